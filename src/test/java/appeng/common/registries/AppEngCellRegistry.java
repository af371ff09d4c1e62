package appeng.common.registries;

import net.minecraft.item.ItemStack;

// Test fixture shaped like Applied Energistics' cell registry.
public class AppEngCellRegistry {
    public static boolean isCell(ItemStack stack) {
        if (stack == null) return false;
        return stack.stackSize > 0;
    }
}
