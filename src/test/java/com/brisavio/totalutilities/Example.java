/*
 * Passes each class file named on the command line through the coremod's transformers in order and
 * prints which of them changed its bytes. It then adds two Armor Assembler recipes, loads the NEI
 * config and prints the registered handler's lookups and drawing calls. The handler is read as the
 * first entry of API.recipeHandlers, so loadConfig has to run before that read.
 */
package com.brisavio.totalutilities;

import com.brisavio.totalutilities.nei.NEIComboArmorsConfig;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.API;
import codechicken.nei.forge.GuiContainerManager;
import codechicken.nei.recipe.TemplateRecipeHandler;

import cpw.mods.fml.relauncher.IClassTransformer;

import ic2ca.common.ArmorAssemblerRecipes;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.ClassReader;

import unnamed.wm;

/**
 * Does the hosts' part: FML passing the class files named on the command line through the
 * coremod's transformers, then NEI loading the Armor Assembler recipe handler.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        List<IClassTransformer> transformers = Hosts.transformers();
        for (String file : args) {
            byte[] bytes = Files.readAllBytes(Paths.get(file));
            // The class name is read from the bytes themselves, with slashes turned to dots, and
            // is passed as both name and transformedName.
            String name = new ClassReader(bytes).getClassName().replace('/', '.');
            List<String> changedBy = new ArrayList<String>();
            for (IClassTransformer transformer : transformers) {
                byte[] transformed = transformer.transform(name, name, bytes);
                // Arrays.equals compares contents, so a transformer that returns a new array with
                // the same bytes is not listed.
                if (!Arrays.equals(bytes, transformed)) {
                    changedBy.add(transformer.getClass().getSimpleName());
                }
                // Each transformer's output feeds the next, even when unchanged, as
                // Hosts.transform does.
                bytes = transformed;
            }
            System.out.println(name + " changed by: " + (changedBy.isEmpty() ? "none" : String.join(", ", changedBy)));
        }

        // As Combo Armors does: two Armor Assembler recipes.
        ArmorAssemblerRecipes.assembly().getRecipeList().put(Arrays.asList(30171, 30100), new wm(30172, 1, 0));
        // This recipe takes the first one's output, 30172, as an input; the "item 30173" lookup
        // below asks for its output.
        ArmorAssemblerRecipes.assembly().getRecipeList().put(Arrays.asList(30172, 30101), new wm(30173, 1, 0));

        new NEIComboArmorsConfig().loadConfig();
        TemplateRecipeHandler handler = API.recipeHandlers.get(0);
        // Hosts.lookup makes a fresh handler instance for each lookup, so the two results don't
        // pile up in one arecipes list.
        print("armor.assembler", Hosts.lookup(handler, "armor.assembler"));
        print("item 30173", Hosts.lookup(handler, "item", new wm(30173, 1, 0)));

        GuiContainerManager gui = new GuiContainerManager();
        // Both calls record into gui; the tests show three rectangles in drawn after them.
        handler.drawBackground(gui, 0);
        handler.drawExtras(gui, 0);
        System.out.println("texture " + gui.boundTexture);
        for (int[] rect : gui.drawn) {
            // Each rectangle holds six ints: destination x and y, source x and y, width and
            // height.
            System.out.println("  drawn at (" + rect[0] + ", " + rect[1] + ") from (" + rect[2] + ", " + rect[3] + "), " + rect[4] + " x " + rect[5]);
        }
    }

    private static void print(String lookup, List<TemplateRecipeHandler.CachedRecipe> recipes) {
        System.out.println(lookup + ": " + recipes.size() + " recipe(s)");
        for (TemplateRecipeHandler.CachedRecipe recipe : recipes) {
            List<String> inputs = new ArrayList<String>();
            // getIngredients hands back plain Objects, so each is cast to PositionedStack.
            for (Object input : recipe.getIngredients()) {
                inputs.add(describe((PositionedStack) input));
            }
            System.out.println("  " + String.join(" + ", inputs) + " -> " + describe(recipe.getResult()));
        }
    }

    private static String describe(PositionedStack stack) {
        // Prints stackSize, the item's c and k() values, then the stack's position relative to the
        // recipe.
        return stack.item.stackSize + " x " + stack.item.c + ":" + stack.item.k() + " at (" + stack.relx + ", " + stack.rely + ")";
    }
}
