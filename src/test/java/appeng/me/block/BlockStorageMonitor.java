package appeng.me.block;

// Test fixture shaped like Applied Energistics' storage monitor block, which has no onBlockActivated of its own.
public class BlockStorageMonitor {
}
