// Stand-in for NEI's base recipe handler: the members a handler overrides or calls.
package codechicken.nei.recipe;

import codechicken.nei.PositionedStack;
import codechicken.nei.forge.GuiContainerManager;

import java.awt.Rectangle;
import java.util.ArrayList;

import unnamed.wm;

public abstract class TemplateRecipeHandler {
    public abstract class CachedRecipe {
        public abstract ArrayList getIngredients();

        public abstract PositionedStack getResult();
    }

    public static class RecipeTransferRect {
        public final Rectangle rect;
        public final String outputId;
        public final Object[] results;

        public RecipeTransferRect(Rectangle rect, String outputId, Object... results) {
            this.rect = rect;
            this.outputId = outputId;
            this.results = results;
        }
    }

    public ArrayList<CachedRecipe> arecipes = new ArrayList<CachedRecipe>();
    public ArrayList<RecipeTransferRect> transferRects = new ArrayList<RecipeTransferRect>();

    public TemplateRecipeHandler() {
        loadTransferRects();
    }

    public abstract String getRecipeName();

    public abstract String getGuiTexture();

    public void loadTransferRects() {
    }

    /** The default handling: the id "item" asks for the recipes of one result. */
    public void loadCraftingRecipes(String outputId, Object... results) {
        if (outputId.equals("item")) {
            loadCraftingRecipes((wm) results[0]);
        }
    }

    public void loadCraftingRecipes(wm result) {
    }

    public void drawBackground(GuiContainerManager gui, int recipe) {
    }

    public void drawExtras(GuiContainerManager gui, int recipe) {
    }

    /** Draws the bar's whole rectangle; the renderer's animation over the ticks is not rebuilt. */
    public void drawProgressBar(GuiContainerManager gui, int x, int y, int textureX, int textureY, int width, int height, int ticks, int direction) {
        gui.drawTexturedModalRect(x, y, textureX, textureY, width, height);
    }

    public String getOverlayIdentifier() {
        return null;
    }
}
