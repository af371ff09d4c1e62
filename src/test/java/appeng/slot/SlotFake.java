package appeng.slot;

import net.minecraft.item.ItemStack;

// Test fixture shaped like Applied Energistics' fake slot: it keeps the stack put in it.
public class SlotFake {
    public ItemStack stored;

    public void func_75215_d(ItemStack stack) {
        stored = stack;
    }
}
