// Stand-in for Minecraft 1.5.2's Item: an item put in the item table under its id when made.
package unnamed;

public class wk {
    public static final wk[] items = new wk[32000];

    private final int maxDamage;

    public wk(int id, int maxDamage) {
        this.maxDamage = maxDamage;
        items[id] = this;
    }

    /** Whether the item takes damage. */
    public boolean o() {
        return maxDamage > 0;
    }
}
