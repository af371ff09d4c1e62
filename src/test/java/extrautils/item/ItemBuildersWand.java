package extrautils.item;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

// Test fixture shaped like Extra Utilities' builders wand: the row of positions in front of the
// clicked face where it would place the clicked block.
public class ItemBuildersWand {
    public int clickedId;
    public int clickedMeta;

    public ArrayList getPotentialBlocks(EntityPlayer player, World world, int x, int y, int z, int side) {
        ArrayList positions = new ArrayList();
        int blockId = clickedId;
        int meta = clickedMeta;
        int offX = side == 4 ? -1 : side == 5 ? 1 : 0;
        int offY = side == 0 ? -1 : side == 1 ? 1 : 0;
        int offZ = side == 2 ? -1 : side == 3 ? 1 : 0;
        for (int i = -1; i <= 1; i++) {
            positions.add(new int[] { x + offX + i, y + offY, z + offZ });
        }
        return positions;
    }

    public boolean func_77648_a(EntityPlayer player, World world, int x, int y, int z, int side) {
        return getPotentialBlocks(player, world, x, y, z, side).size() > 0;
    }
}
