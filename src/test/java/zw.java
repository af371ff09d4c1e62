import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.World;

// Test fixture shaped like Minecraft 1.5.2's Explosion under its obfuscated name: a() breaks the blocks
// listed in h. The tests rename World to its obfuscated name, aab, before the transformers see it.
public class zw {
    public World k;
    public List h = new ArrayList();
    public List broken = new ArrayList();

    public void a(boolean particles) {
        broken.addAll(h);
    }
}
