package ic2.core;

import net.minecraft.world.World;

// Test fixture shaped like IC2's explosion.
public class ExplosionIC2 {
    public World worldObj;
    public int blocksBroken;

    public void doExplosion() {
        blocksBroken++;
    }
}
