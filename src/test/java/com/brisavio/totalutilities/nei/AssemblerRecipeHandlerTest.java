/*
 * Checks the NEI handler that NEIComboArmorsConfig registers: lookups by the "armor.assembler" id,
 * by "item" with a result stack, by any other id, and what it draws. The recipe map and NEI's
 * handler list are both static, so each test starts by clearing them and loading the config again;
 * registered is then the handler that load added. Recipes are map entries keyed by the primary and
 * secondary ids, and the describe and inputs helpers sort their output so the map's iteration
 * order does not matter.
 */
package com.brisavio.totalutilities.nei;

import static com.brisavio.totalutilities.Hosts.lookup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.API;
import codechicken.nei.forge.GuiContainerManager;
import codechicken.nei.recipe.TemplateRecipeHandler;
import codechicken.nei.recipe.TemplateRecipeHandler.CachedRecipe;

import ic2.api.item.IElectricItem;

import ic2ca.common.ArmorAssemblerRecipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import unnamed.wk;
import unnamed.wm;

public class AssemblerRecipeHandlerTest {
    /**
     * A wk that also implements IElectricItem, used for the recipe whose output is 504.
     */
    static class ElectricItem extends wk implements IElectricItem {
        ElectricItem(int id) {
            super(id, 0);
        }
    }

    private TemplateRecipeHandler registered;

    @Before
    public void load() {
        // Without these clears, recipes from an earlier test would still be listed and get(0)
        // could return an older handler.
        ArmorAssemblerRecipes.assembly().getRecipeList().clear();
        API.recipeHandlers.clear();
        new NEIComboArmorsConfig().loadConfig();
        registered = API.recipeHandlers.get(0);
    }

    private static void recipe(int primary, int secondary, int output, int damage) {
        // The key is the pair of input ids, so a second recipe with the same pair replaces the
        // first.
        ArmorAssemblerRecipes.assembly().getRecipeList().put(Arrays.asList(primary, secondary), new wm(output, 1, damage));
    }

    /** Each recipe as "primary + secondary -> output", each stack as "size x id:damage @ x,y". */
    private static List<String> describe(List<CachedRecipe> recipes) {
        List<String> described = new ArrayList<String>();
        for (CachedRecipe recipe : recipes) {
            List<String> stacks = new ArrayList<String>();
            for (Object stack : recipe.getIngredients()) {
                stacks.add(describe((PositionedStack) stack));
            }
            // Exactly two ingredients are expected; with fewer, stacks.get(1) throws.
            described.add(stacks.get(0) + " + " + stacks.get(1) + " -> " + describe(recipe.getResult()));
        }
        Collections.sort(described);
        return described;
    }

    private static String describe(PositionedStack stack) {
        return stack.item.stackSize + " x " + stack.item.c + ":" + stack.item.k() + " @ " + stack.relx + "," + stack.rely;
    }

    @Test
    public void theAssemblerIdListsEveryRecipe() throws Exception {
        recipe(301, 401, 501, 0);
        recipe(302, 402, 502, 7);
        // The primary sits at 38,14, the secondary at 64,14 and the output at 118,32; the output
        // keeps its damage of 7.
        assertEquals(Arrays.asList(
                "1 x 301:0 @ 38,14 + 1 x 401:0 @ 64,14 -> 1 x 501:0 @ 118,32",
                "1 x 302:0 @ 38,14 + 1 x 402:0 @ 64,14 -> 1 x 502:7 @ 118,32"),
                describe(lookup(registered, "armor.assembler")));
    }

    @Test
    public void aResultListsOnlyTheRecipesWhoseOutputMatchesIt() throws Exception {
        // These are created before the recipes so each output id exists when matched; 505 is built
        // with 100 as its second argument, the others with 0.
        new wk(501, 0);
        new wk(503, 0);
        new ElectricItem(504);
        new wk(505, 100);
        recipe(1, 1, 501, 0);
        recipe(2, 2, 501, 3);
        recipe(3, 3, 503, -1);
        recipe(4, 4, 504, 5);
        recipe(5, 5, 505, 7);

        // Asking for 501 with damage 0 finds only the damage-0 recipe, while damage -1 finds both.
        // 503 with damage 9 finds the recipe stored with damage -1, the electric 504 with damage 0
        // finds the damage-5 recipe, and 505 with damage 0 finds the damage-7 one.
        assertEquals(Arrays.asList("1:1"), inputs(lookup(registered, "item", new wm(501, 1, 0))));
        assertEquals(Arrays.asList("1:1", "2:2"), inputs(lookup(registered, "item", new wm(501, 1, -1))));
        assertEquals(Arrays.asList("3:3"), inputs(lookup(registered, "item", new wm(503, 1, 9))));
        assertEquals(Arrays.asList("4:4"), inputs(lookup(registered, "item", new wm(504, 1, 0))));
        assertEquals(Arrays.asList("5:5"), inputs(lookup(registered, "item", new wm(505, 1, 0))));
        // No recipe outputs 502, and a null result finds nothing.
        assertTrue(lookup(registered, "item", new wm(502, 1, 0)).isEmpty());
        assertTrue(lookup(registered, "item", (Object) null).isEmpty());
    }

    private static List<String> inputs(List<CachedRecipe> recipes) {
        List<String> inputs = new ArrayList<String>();
        for (CachedRecipe recipe : recipes) {
            inputs.add(((PositionedStack) recipe.getIngredients().get(0)).item.c + ":" + ((PositionedStack) recipe.getIngredients().get(1)).item.c);
        }
        Collections.sort(inputs);
        return inputs;
    }

    @Test
    public void anyOtherIdListsNothing() throws Exception {
        recipe(301, 401, 501, 0);
        // Any id other than "armor.assembler" and "item" lists no recipe.
        assertTrue(lookup(registered, "liquid").isEmpty());
    }

    @Test
    public void theAssemblersPictureIsDrawn() {
        GuiContainerManager gui = new GuiContainerManager();
        registered.drawBackground(gui, 0);
        registered.drawExtras(gui, 0);
        assertEquals("/ic2ca/gui/GuiArmorAssembler.png", gui.boundTexture);
        assertEquals(3, gui.drawn.size());
        // The rectangles are compared in the order drawn: the background at 0,0 taken from 4,3 at
        // 168 x 65, then two pieces taken from x 176.
        assertArrayEquals(new int[] { 0, 0, 4, 3, 168, 65 }, gui.drawn.get(0));
        assertArrayEquals(new int[] { 75, 32, 176, 14, 24, 16 }, gui.drawn.get(1));
        assertArrayEquals(new int[] { 52, 33, 176, 0, 14, 14 }, gui.drawn.get(2));
    }
}
