package appeng.slot;

import net.minecraft.item.ItemStack;

// Test fixture shaped like Applied Energistics' crafting terminal slot: it keeps the stack put in it.
public class SlotCraftingTerminal {
    public ItemStack stored;

    public void func_75215_d(ItemStack stack) {
        stored = stack;
    }
}
