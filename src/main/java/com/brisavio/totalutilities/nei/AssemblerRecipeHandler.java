/*
 * Shows the armor assembler's recipes in NEI, each as two inputs and one result drawn over the
 * assembler's GUI texture. Both loadCraftingRecipes overloads walk the ArmorAssemblerRecipes map,
 * rebuild the two inputs from each key and ask the registry for their result. One overload lists
 * every recipe for the "armor.assembler" id; the other keeps only recipes whose result matches the
 * requested stack. Matches go into the inherited arecipes list.
 */
package com.brisavio.totalutilities.nei;

import codechicken.nei.PositionedStack;
import codechicken.nei.forge.GuiContainerManager;
import codechicken.nei.recipe.TemplateRecipeHandler;

import ic2.api.item.IElectricItem;

import ic2ca.common.ArmorAssemblerRecipes;
import ic2ca.common.gui.GuiArmorAssembler;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;

import unnamed.wm;

public class AssemblerRecipeHandler extends TemplateRecipeHandler
{

    /**
     * Single shared handler; NEIComboArmorsConfig registers this same object.
     */
    public static AssemblerRecipeHandler instance = new AssemblerRecipeHandler();

    public class AARecipe extends CachedRecipe
    {
		PositionedStack primaryInput;
        PositionedStack secondaryInput;
        PositionedStack resultOutput;

        public AARecipe(wm pri, wm sec, wm res)
        {
            // Coordinates are relative to the recipe panel that drawBackground fills from 0,0.
            primaryInput = new PositionedStack(pri, 38, 14);
            secondaryInput = new PositionedStack(sec, 64, 14);
            resultOutput = new PositionedStack(res, 118, 32);
        }

        @Override
        public ArrayList getIngredients()
        {
			// A fresh list is built on each call, always with the primary input first.
			ArrayList<PositionedStack> inputs = new ArrayList<PositionedStack>();
			inputs.add(primaryInput);
			inputs.add(secondaryInput);
			return inputs;
        }

        @Override
        public PositionedStack getResult()
        {
            return resultOutput;
        }

    }

    public Class getGuiClass()
    {
        return GuiArmorAssembler.class;
    }

	@Override
    public String getRecipeName()
    {
        return "Armor Assembler";
    }

    @Override
    public void loadTransferRects()
    {
        // Clicking this 22x15 area at 75,24 requests the "armor.assembler" id, which the first
        // loadCraftingRecipes overload answers.
        transferRects.add(new RecipeTransferRect(new Rectangle(75, 24, 22, 15), "armor.assembler", new Object[ 0 ]));
    }

    @Override
    public void loadCraftingRecipes(String outputId, Object... results)
    {
        // The exact-class check keeps subclasses from inheriting this listing; they, and any other
        // id, fall through to the template's default handling.
        if (outputId.equals("armor.assembler") && getClass() == AssemblerRecipeHandler.class)
        {
			HashMap<List<Integer>, wm> recipeList = ArmorAssemblerRecipes.assembly().getRecipeList();
			
			for (Map.Entry<List<Integer>, wm> recipe : recipeList.entrySet())
			{
				// The key's first and second elements rebuild the inputs, with the constructor's
				// other arguments fixed at 1 and 0.
				wm primaryInput = new wm(recipe.getKey().get(0), 1, 0);
				wm secondaryInput = new wm(recipe.getKey().get(1), 1, 0);
				// The result comes from getAssemblyResult on the rebuilt inputs, not from the map
				// entry's value.
				wm output = ArmorAssemblerRecipes.assembly().getAssemblyResult(primaryInput, secondaryInput);
				
				this.arecipes.add(new AARecipe(primaryInput, secondaryInput, output));
			}
        }
        else
        {
            super.loadCraftingRecipes(outputId, results);
        }
    }

    @Override
    public void loadCraftingRecipes(wm result)
    {
		HashMap<List<Integer>, wm> recipeList = ArmorAssemblerRecipes.assembly().getRecipeList();
			
		for (Map.Entry<List<Integer>, wm> recipe : recipeList.entrySet())
		{
			wm primaryInput = new wm(recipe.getKey().get(0), 1, 0);
			wm secondaryInput = new wm(recipe.getKey().get(1), 1, 0);
			wm output = ArmorAssemblerRecipes.assembly().getAssemblyResult(primaryInput, secondaryInput);

			// Only the recipe output gets the electric or o() leniency. For example, output k() 5
			// and requested k() 3 still match when both c fields agree and the output's b() is an
			// IElectricItem.
			if (areStacksSameTypeCraftingIc2(output, result))
			{
				this.arecipes.add(new AARecipe(primaryInput, secondaryInput, output));
			}
		}
    }

	@Override
	public String getGuiTexture()
    {
        return "/ic2ca/gui/GuiArmorAssembler.png";
    }

	/**
	 * Draws the progress bars
	 */
	@Override
	public void drawExtras(GuiContainerManager gui, int recipe)
	{
		// Both bars animate over 48 ticks, copying texture regions from x 176.
		drawProgressBar(gui, 75, 32, 176, 14, 24, 16, 48, 0);
		drawProgressBar(gui, 52, 33, 176, 0, 14, 14, 48, 3);
	}

    @Override
    public void drawBackground(GuiContainerManager gui, int recipe)
    {

		// Resets the GL colour so the texture is not tinted by earlier colour state.
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(getGuiTexture());
		gui.drawTexturedModalRect(0, 0, 4, 3, 168, 65);

    }

	@Override
    public String getOverlayIdentifier()
    {
        return "armor.assembler";
    }

	/**
	 * Same item and matching damage, where a wildcard damage (-1), an electric
	 * item or a damageable item counts as matching.
	 */
	public boolean areStacksSameTypeCraftingIc2(wm stack1, wm stack2)
    {
        // A null on either side gives false.
        if (stack1 != null && stack2 != null)
        {
            return (stack1.c == stack2.c)
					&& 
					(stack1.k() == stack2.k() ||
					stack1.k() == -1 || stack2.k() == -1 ||
					(stack1.b() instanceof IElectricItem) || stack1.b().o());
        }
        else
        {
            return false;
        }
    }

}
