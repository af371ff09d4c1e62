/*
 * Checks the patched ExtraUtilities classes: banned blocks for the builder's wand, a method rename
 * in two classes and the cursed-earth spread setting. Each call to settings replaces the whole
 * config, so every test states exactly the rules it needs.
 */
package com.brisavio.totalutilities.asm;

import static com.brisavio.totalutilities.Hosts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;

import org.junit.Test;

public class ExtraUtilitiesTransformerTest {
    @Test
    public void theBuildersWandPlacesNoBannedBlock() throws Exception {
        // Only metadata 4 of block 35 is banned: 35:4 yields no positions, while 35:3 yields
        // three.
        settings("buildersWandBannedBlocks=35:4");
        assertEquals(0, positions(35, 4).size());
        assertEquals(3, positions(35, 3).size());
    }

    private static List positions(int blockId, int meta) throws Exception {
        Object wand = patched("extrautils.item.ItemBuildersWand");
        set(wand, "clickedId", blockId);
        set(wand, "clickedMeta", meta);
        // clickedId and clickedMeta are fields set just before this call, so each new wand sees
        // only its own block.
        return (List) call(wand, "getPotentialBlocks", new EntityPlayer(), world(0), 1, 2, 3, 1);
    }

    @Test
    public void func_77648_aComesOutAsOnItemUseFirst() throws Exception {
        for (String name : new String[] { "extrautils.item.ItemBuildersWand", "extrautils.block.BlockCursedEarth" }) {
            boolean renamed = false;
            for (Method method : patched(name).getClass().getDeclaredMethods()) {
                // No declared method may keep the name func_77648_a, and at least one must be
                // named onItemUseFirst.
                assertFalse(name, method.getName().equals("func_77648_a"));
                renamed |= method.getName().equals("onItemUseFirst");
            }
            assertTrue(name, renamed);
        }
    }

    @Test
    public void cursedEarthSpreadsOnlyWhenTheSettingAllowsIt() throws Exception {
        for (boolean spread : new boolean[] { false, true }) {
            settings("canCursedEarthSpread=" + spread);
            Object earth = patched("extrautils.block.BlockCursedEarth");
            call(earth, "func_71847_b", world(0), 1, 2, 3, new Random());
            // With spreading off, no spread is counted; with it on, the full count of 28 is.
            assertEquals(spread ? 28 : 0, get(earth, "spread"));
        }
    }
}
