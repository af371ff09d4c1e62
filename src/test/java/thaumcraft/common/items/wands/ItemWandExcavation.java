/*
 * Counts each use tick in dug while the inputs stay non-negative.
 */
package thaumcraft.common.items.wands;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

// Test fixture shaped like Thaumcraft's excavation wand.
public class ItemWandExcavation {
    public int dug;

    public void onUsingItemTick(ItemStack stack, EntityPlayer player, int count) {
        // A negative count, stack size or dug skips the increment; a null stack throws.
        if (count >= 0 && stack.stackSize >= 0 && dug >= 0) dug++;
    }
}
