package extrautils.block;

import java.util.Random;

import net.minecraft.world.World;

// Test fixture shaped like Extra Utilities' cursed earth: it spreads to the blocks around it, and
// onto the block above when nothing keeps it back.
public class BlockCursedEarth {
    public boolean day, lit, raining, covered, peaceful;
    public int spread;

    public void func_71847_b(World world, int x, int y, int z, Random random) {
        for (int dx = -1; dx < 2; dx++) {
            for (int dy = -1; dy < 2; dy++) {
                for (int dz = -1; dz < 2; dz++) {
                    spread++;
                }
            }
        }
        if (!day && !lit && !raining && !covered && !peaceful) spread++;
    }

    public boolean func_77648_a(World world, int x, int y, int z, int side) {
        return false;
    }
}
