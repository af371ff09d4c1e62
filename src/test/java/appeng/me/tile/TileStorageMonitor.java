package appeng.me.tile;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// Test fixture shaped like Applied Energistics' storage monitor tile: it keeps the click it is handed.
public class TileStorageMonitor extends TileEntity {
    public PlayerInteractEvent clicked;

    public void onPlayerInteract(PlayerInteractEvent event) {
        clicked = event;
    }
}
