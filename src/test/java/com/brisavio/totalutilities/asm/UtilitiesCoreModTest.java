/*
 * Checks that every class name the coremod lists loads as a transformer, and that each one returns
 * the bytes of a class it does not target, Hosts here, with identical contents.
 */
package com.brisavio.totalutilities.asm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brisavio.totalutilities.Hosts;

import cpw.mods.fml.relauncher.IClassTransformer;

import java.util.List;

import org.junit.Test;

public class UtilitiesCoreModTest {
    @Test
    public void everyListedTransformerLoadsAndHandsOtherClassesBackUnchanged() throws Exception {
        List<IClassTransformer> transformers = Hosts.transformers();
        // A name that failed to load would throw in Hosts.transformers, and a count mismatch would
        // show a name skipped.
        assertEquals(new UtilitiesCoreMod().getASMTransformerClass().length, transformers.size());

        byte[] bytes = Hosts.classFile("com.brisavio.totalutilities.Hosts");
        for (IClassTransformer transformer : transformers) {
            assertArrayEquals(transformer.getClass().getName(), bytes, transformer.transform("com.brisavio.totalutilities.Hosts", "com.brisavio.totalutilities.Hosts", bytes));
        }
    }
}
