/*
 * Checks what the coremod's transformers change in patched copies of the appeng classes: the cell
 * check, slot storage, block clicks on each side and grid events. Platform.client is static and
 * shared by every test, so it is reset to the server after each one; otherwise a test that left it
 * true would run the next test as the client.
 */
package com.brisavio.totalutilities.asm;

import static com.brisavio.totalutilities.Hosts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import appeng.me.tile.TileStorageMonitor;
import appeng.util.Platform;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.After;
import org.junit.Test;

public class AppliedEnergisticsTransformerTest {
    @After
    public void backToTheServer() {
        Platform.client = false;
    }

    @Test
    public void theCellRegistryRefusesStackedCells() throws Exception {
        Object registry = patched("appeng.common.registries.AppEngCellRegistry");
        assertEquals(true, call(registry, "isCell", new ItemStack(1)));
        // Unpatched, a stack of two has stackSize above zero and would count as a cell; after
        // patching it is refused, and null still gives false.
        assertEquals(false, call(registry, "isCell", new ItemStack(2)));
        assertEquals(false, call(registry, "isCell", (Object) null));
    }

    @Test
    public void fakeSlotsStoreACopy() throws Exception {
        for (String name : new String[] { "appeng.slot.SlotFake", "appeng.slot.SlotCraftingTerminal" }) {
            Object slot = patched(name);
            ItemStack stack = new ItemStack(3);
            call(slot, "func_75215_d", stack);
            ItemStack stored = (ItemStack) get(slot, "stored");
            // The slot must keep a different object from the one passed in, with the same size of
            // 3.
            assertNotSame(name, stack, stored);
            assertEquals(name, 3, stored.stackSize);
            // Null goes through as null rather than being copied.
            call(slot, "func_75215_d", (Object) null);
            assertNull(name, get(slot, "stored"));
        }
    }

    @Test
    public void blocksOpenNothingOnTheClientButTheCable() throws Exception {
        // On the client the drive returns true without running its body (opened stays 0); on the
        // server its body runs and returns false. The cable runs its body on both sides.
        for (boolean client : new boolean[] { true, false }) {
            Platform.client = client;
            Object drive = patched("appeng.me.block.BlockDrive");
            assertEquals(client, call(drive, "onBlockActivated", world(0), 1, 2, 3, new EntityPlayer(), 1, 0F, 0F, 0F));
            assertEquals(client ? 0 : 1, get(drive, "opened"));

            Object cable = patched("appeng.me.block.BlockCable");
            assertEquals(false, call(cable, "onBlockActivated", world(0), 1, 2, 3, new EntityPlayer(), 1, 0F, 0F, 0F));
            assertEquals(1, get(cable, "opened"));
        }
    }

    @Test
    public void theStorageMonitorHandsItsTileTheClickOnTheServer() throws Exception {
        for (boolean client : new boolean[] { true, false }) {
            Platform.client = client;
            World world = world(0);
            TileStorageMonitor tile = new TileStorageMonitor();
            // Tile entities are looked up by a list of the three coordinates.
            world.tileEntities.put(Arrays.asList(1, 2, 3), tile);
            EntityPlayer player = new EntityPlayer();

            // The fixture declares no onBlockActivated, yet the patched class has one with six
            // parameters; it returns true on both sides, and only on the server does the tile at
            // 1,2,3 get a right-click event carrying the player and face 4.
            assertEquals(true, call(patched("appeng.me.block.BlockStorageMonitor"), "onBlockActivated", world, 1, 2, 3, player, 4));
            if (client) {
                assertNull(tile.clicked);
            } else {
                assertSame(player, tile.clicked.entityPlayer);
                assertEquals(PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, tile.clicked.action);
                assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(tile.clicked.x, tile.clicked.y, tile.clicked.z, tile.clicked.face));
            }
        }
    }

    @Test
    public void gridEventsIgnoreEveryInteraction() throws Exception {
        Object events = patched("appeng.common.grid.MEGridEvents");
        call(events, "onPlayerInteract", new PlayerInteractEvent(new EntityPlayer(), PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, 1, 2, 3, 4));
        // handled staying 0 shows the method body never ran.
        assertEquals(0, get(events, "handled"));
    }
}
