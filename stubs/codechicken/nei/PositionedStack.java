// Stand-in for NEI: an item stack shown at a position in a recipe.
package codechicken.nei;

import unnamed.wm;

public class PositionedStack {
    public wm item;
    public int relx;
    public int rely;

    public PositionedStack(wm item, int relx, int rely) {
        this.item = item;
        this.relx = relx;
        this.rely = rely;
    }
}
