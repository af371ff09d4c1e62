package rebelkeithy.mods.atum.artifacts.arrow;

import net.minecraft.world.World;

// Test fixture shaped like Atum's fire arrow: l_() sets fire where it lands, behind three checks.
// The tests rename World to its obfuscated name, aab, before the transformers see it.
public class EntityArrowFire {
    public World q;
    public boolean inGround = true;
    public boolean burning = true;
    public boolean hit = true;
    public int fires;

    public void l_() {
        if (inGround && burning && hit) fires++;
    }
}
