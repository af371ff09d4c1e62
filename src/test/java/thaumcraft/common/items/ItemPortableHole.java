/*
 * Treats first use of the hole as handled whenever a world is given, whatever was clicked.
 */
package thaumcraft.common.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

// Test fixture shaped like Thaumcraft's portable hole.
public class ItemPortableHole {
    public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        // Stack, player, position, side and hit point never change the result.
        return world != null;
    }
}
