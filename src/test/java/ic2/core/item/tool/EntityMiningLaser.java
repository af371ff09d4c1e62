package ic2.core.item.tool;

import net.minecraft.entity.Entity;

// Test fixture shaped like IC2's mining laser shot.
public class EntityMiningLaser extends Entity {
    public boolean canMine(int x, int y, int z) {
        return true;
    }
}
