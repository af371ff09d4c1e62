package com.brisavio.totalutilities.asm;

import static com.brisavio.totalutilities.Hosts.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AtumTransformerTest {
    private static final String WORLD = "net/minecraft/world/World";
    private static final String ARROW = "rebelkeithy.mods.atum.artifacts.arrow.EntityArrowFire";

    @Test
    public void theFireArrowSetsNoFireInAProtectedDimension() throws Exception {
        settings("protectedDimensions=-1");
        for (int dimensionId : new int[] { -1, 0 }) {
            Object arrow = arrow();
            set(arrow, "q", world(dimensionId));
            call(arrow, "l_");
            // With -1 protected, l_ sets no fire there and one fire in dimension 0.
            assertEquals(dimensionId == -1 ? 0 : 1, get(arrow, "fires"));
        }
    }

    @Test
    public void theFireArrowGainsAnEmptyD() throws Exception {
        Object arrow = arrow();
        // d(int) is looked up by exact signature; calling it lights no fire.
        arrow.getClass().getMethod("d", int.class).invoke(arrow, 3);
        assertEquals(0, get(arrow, "fires"));
    }

    private static Object arrow() throws Exception {
        byte[] obfuscated = rename(classFile(ARROW), WORLD, "aab");
        return define(ARROW, rename(transform(ARROW, obfuscated), "aab", WORLD)).newInstance();
    }
}
