// Stand-in for Forge's PlayerInteractEvent: a player's click on a block's side.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerInteractEvent {
    /**
     * Only RIGHT_CLICK_BLOCK here; Forge's Action also has RIGHT_CLICK_AIR and LEFT_CLICK_BLOCK.
     */
    public enum Action {
        RIGHT_CLICK_BLOCK
    }

    public final EntityPlayer entityPlayer;
    public final Action action;
    public final int x;
    public final int y;
    public final int z;
    public final int face;

    public PlayerInteractEvent(EntityPlayer player, Action action, int x, int y, int z, int face) {
        this.entityPlayer = player;
        this.action = action;
        this.x = x;
        this.y = y;
        this.z = z;
        this.face = face;
    }
}
