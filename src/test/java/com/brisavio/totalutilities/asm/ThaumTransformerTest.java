/*
 * Checks that the patched Thaumcraft wands, frost shard and portable hole do nothing in a
 * protected dimension while still working in dimension 0. The setting is static, so it is written
 * again before every test.
 */
package com.brisavio.totalutilities.asm;

import static com.brisavio.totalutilities.Hosts.*;
import static org.junit.Assert.assertEquals;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import org.junit.Before;
import org.junit.Test;

public class ThaumTransformerTest {
    @Before
    public void protectTheNether() throws Exception {
        settings("protectedDimensions=-1");
    }

    @Test
    public void theExcavationWandDigsNothingInAProtectedDimension() throws Exception {
        for (int dimensionId : new int[] { -1, 0 }) {
            Object wand = patched("thaumcraft.common.items.wands.ItemWandExcavation");
            EntityPlayer player = new EntityPlayer();
            // The excavation wand gets its world from the player's field_70170_p, not from an
            // argument, so the dimension is set there.
            player.field_70170_p = world(dimensionId);
            call(wand, "onUsingItemTick", new ItemStack(1), player, 5);
            assertEquals(dimensionId == -1 ? 0 : 1, get(wand, "dug"));
        }
    }

    @Test
    public void theFrostShardFreezesNothingInAProtectedDimension() throws Exception {
        for (int dimensionId : new int[] { -1, 0 }) {
            Object shard = patched("thaumcraft.common.entities.projectile.EntityFrostShard");
            set(shard, "field_70170_p", world(dimensionId));
            call(shard, "func_70071_h_");
            // In -1 the update freezes nothing; in 0 it freezes once.
            assertEquals(dimensionId == -1 ? 0 : 1, get(shard, "frozen"));
        }
    }

    @Test
    public void theTradeWandAndPortableHoleAreRefusedInAProtectedDimension() throws Exception {
        for (String name : new String[] { "thaumcraft.common.items.wands.ItemWandTrade", "thaumcraft.common.items.ItemPortableHole" }) {
            for (int dimensionId : new int[] { -1, 0 }) {
                // onItemUseFirst returns false in dimension -1 and true in dimension 0, for both
                // classes.
                Object used = call(patched(name), "onItemUseFirst", new ItemStack(1), new EntityPlayer(), world(dimensionId), 1, 2, 3, 0, 0F, 0F, 0F);
                assertEquals(name, dimensionId != -1, used);
            }
        }
    }
}
