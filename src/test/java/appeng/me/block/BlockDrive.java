package appeng.me.block;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

// Test fixture shaped like an Applied Energistics block that opens its GUI when clicked.
public class BlockDrive {
    public int opened;

    public boolean onBlockActivated(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
        opened++;
        return false;
    }
}
