package appeng.common.grid;

import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// Test fixture shaped like Applied Energistics' grid event handler.
public class MEGridEvents {
    public int handled;

    public void onPlayerInteract(PlayerInteractEvent event) {
        handled++;
    }
}
