// Stand-in for Minecraft's ItemStack.
package net.minecraft.item;

public class ItemStack {
    public int stackSize;

    public ItemStack(int stackSize) {
        this.stackSize = stackSize;
    }

    /** A copy of this stack. */
    public ItemStack func_77946_l() {
        return new ItemStack(stackSize);
    }
}
