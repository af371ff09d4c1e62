/*
 * Checks the patched IC2 classes: explosions and the mining laser stop in a protected dimension,
 * the quantum leggings speed scales with the boost setting, and texture indexes out of range give
 * 0.
 */
package com.brisavio.totalutilities.asm;

import static com.brisavio.totalutilities.Hosts.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IC2ClassTransformerTest {
    @Test
    public void anExplosionInAProtectedDimensionReturnsAtOnce() throws Exception {
        settings("protectedDimensions=-1");
        for (int dimensionId : new int[] { -1, 0 }) {
            Object explosion = patched("ic2.core.ExplosionIC2");
            set(explosion, "worldObj", world(dimensionId));
            call(explosion, "doExplosion");
            // In dimension -1 doExplosion returns before breaking any block; in 0 it breaks one.
            assertEquals(dimensionId == -1 ? 0 : 1, get(explosion, "blocksBroken"));
        }
    }

    @Test
    public void theMiningLaserMinesNothingInAProtectedDimension() throws Exception {
        settings("protectedDimensions=-1");
        for (int dimensionId : new int[] { -1, 0 }) {
            Object laser = patched("ic2.core.item.tool.EntityMiningLaser");
            set(laser, "field_70170_p", world(dimensionId));
            // canMine gives false only in the protected dimension.
            assertEquals(dimensionId != -1, call(laser, "canMine", 1, 2, 3));
        }
    }

    @Test
    public void theQuantumLeggingsSpeedIsBoosted() throws Exception {
        for (float boost : new float[] { 1, 2 }) {
            settings("quantumLeggingsBoost=" + boost);
            Object suit = patched("ic2.core.item.armor.ItemArmorQuantumSuit");
            call(suit, "onArmorTickUpdate");
            // The speed must equal 0.22 times the boost exactly (delta 0): 0.22 with boost 1 and
            // 0.44 with boost 2.
            assertEquals(0.22F * boost, (Float) get(suit, "speed"), 0);
        }
    }

    @Test
    public void aTextureIndexOutsideTheSixSidesIsZero() throws Exception {
        Object block = patched("ic2.core.block.BlockMultiID");
        // In range, the result is 16 times the second argument plus the first, plus 6 when the
        // third is true: 16*5+2+6 = 88, and 16*1+0 = 16.
        assertEquals(16 * 5 + 2 + 6, call(block, "getTextureSubIndex", 2, 5, true));
        assertEquals(16 * 1 + 0, call(block, "getTextureSubIndex", 0, 1, false));
        // A first argument of 6 or -1, or a second of 6 or -1, gives 0.
        assertEquals(0, call(block, "getTextureSubIndex", 6, 1, true));
        assertEquals(0, call(block, "getTextureSubIndex", -1, 1, false));
        assertEquals(0, call(block, "getTextureSubIndex", 2, 6, true));
        assertEquals(0, call(block, "getTextureSubIndex", 2, -1, false));
    }
}
