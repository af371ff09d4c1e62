package thaumcraft.common.entities.projectile;

import net.minecraft.entity.Entity;

// Test fixture shaped like Thaumcraft's frost shard.
public class EntityFrostShard extends Entity {
    public int frozen;

    public void func_70071_h_() {
        if (frozen <= 0) frozen = 1;
    }
}
