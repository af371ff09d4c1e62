package ic2.core.block;

// Test fixture shaped like IC2's block with a texture index for each side and metadata.
public class BlockMultiID {
    public static int row = 16;

    public int getTextureSubIndex(int side, int meta, boolean active) {
        int base = row * meta + side;
        if (active) return base + 6;
        return base;
    }
}
