// Stand-in for Minecraft 1.5.2's ItemStack, under the obfuscated name the NEI handler uses.
package unnamed;

public class wm {
    /** The item id. */
    public int c;
    public int stackSize;
    private int damage;

    public wm(int itemId, int stackSize, int damage) {
        this.c = itemId;
        this.stackSize = stackSize;
        this.damage = damage;
    }

    /** The damage. */
    public int k() {
        return damage;
    }

    /** The item with this stack's id. */
    public wk b() {
        return wk.items[c];
    }
}
