/*
 * Checks how TotalUtilities reads its config: each key sets its rule, a missing file brings back
 * every default, and isSingleStack accepts only a stack of one. settings writes a temporary file
 * and loads it, replacing whatever an earlier test left.
 */
package com.brisavio.totalutilities.common;

import static com.brisavio.totalutilities.Hosts.settings;
import static com.brisavio.totalutilities.Hosts.world;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.minecraft.item.ItemStack;

import org.junit.Test;

public class TotalUtilitiesTest {
    @Test
    public void aConfigFileSetsEachRule() throws Exception {
        // The spaces after commas are trimmed by list(), so " 7" and " 35:4" still match.
        settings("protectedDimensions=-1, 7", "buildersWandBannedBlocks=12, 35:4", "canCursedEarthSpread=false", "quantumLeggingsBoost=2.5");

        assertFalse(TotalUtilities.canChangeWorld(world(-1)));
        assertFalse(TotalUtilities.canChangeWorld(world(7)));
        assertTrue(TotalUtilities.canChangeWorld(world(0)));
        assertFalse(TotalUtilities.canBuildersWandBuild(12, 0));
        // A bare "12" bans every metadata of block 12, while "35:4" bans only metadata 4, so 35:3
        // stays allowed.
        assertFalse(TotalUtilities.canBuildersWandBuild(12, 9));
        assertFalse(TotalUtilities.canBuildersWandBuild(35, 4));
        assertTrue(TotalUtilities.canBuildersWandBuild(35, 3));
        assertTrue(TotalUtilities.canBuildersWandBuild(4, 0));
        assertFalse(TotalUtilities.canCursedEarthSpread);
        assertEquals(2.5f, TotalUtilities.quantumLeggingsBoost, 0);
    }

    @Test
    public void aMissingFileKeepsTheDefaults() throws Exception {
        settings("protectedDimensions=-1", "buildersWandBannedBlocks=12", "canCursedEarthSpread=false", "quantumLeggingsBoost=2.5");
        // loadConfig rebuilds every field from a fresh Properties, so a missing file resets values
        // loaded before rather than keeping them.
        TotalUtilities.loadConfig(new File("no-such-folder", "TotalUtilities.cfg"));

        assertTrue(TotalUtilities.canChangeWorld(world(-1)));
        assertTrue(TotalUtilities.canBuildersWandBuild(12, 0));
        assertTrue(TotalUtilities.canCursedEarthSpread);
        assertEquals(1.0f, TotalUtilities.quantumLeggingsBoost, 0);
        // dummyAppEngBool is never read from the file, so it stays false.
        assertFalse(TotalUtilities.dummyAppEngBool);
    }

    @Test
    public void onlyAStackOfOneIsSingle() {
        assertTrue(TotalUtilities.isSingleStack(new ItemStack(1)));
        assertFalse(TotalUtilities.isSingleStack(new ItemStack(2)));
    }
}
