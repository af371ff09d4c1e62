// Stand-in for Minecraft's World: its dimension, and the tile entities at block positions.
package net.minecraft.world;

import net.minecraft.tileentity.TileEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class World {
    public WorldProvider provider = new WorldProvider();
    public final Map<List<Integer>, TileEntity> tileEntities = new HashMap<List<Integer>, TileEntity>();

    /** The tile entity at x, y, z, or null. */
    public TileEntity func_72796_p(int x, int y, int z) {
        return tileEntities.get(Arrays.asList(x, y, z));
    }
}
