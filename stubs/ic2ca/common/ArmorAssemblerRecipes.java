// Stand-in for Combo Armors: the Armor Assembler's recipes, from [primary item id, secondary item id]
// to the output.
package ic2ca.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.wm;

public class ArmorAssemblerRecipes {
    private static final ArmorAssemblerRecipes instance = new ArmorAssemblerRecipes();

    private final HashMap<List<Integer>, wm> recipeList = new HashMap<List<Integer>, wm>();

    public static ArmorAssemblerRecipes assembly() {
        return instance;
    }

    public HashMap<List<Integer>, wm> getRecipeList() {
        return recipeList;
    }

    public wm getAssemblyResult(wm primary, wm secondary) {
        return recipeList.get(Arrays.asList(primary.c, secondary.c));
    }
}
