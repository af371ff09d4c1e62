package com.brisavio.totalutilities.asm;

import static com.brisavio.totalutilities.Hosts.*;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

public class VanillaTransformerTest {
    @Test
    public void anExplosionInAProtectedDimensionBreaksNoBlock() throws Exception {
        settings("protectedDimensions=-1");
        assertEquals(0, explode(-1).size());
        assertEquals(1, explode(0).size());
    }

    private static List explode(int dimensionId) throws Exception {
        // Minecraft 1.5.2's classes are Java 6 classes with no stack map frames.
        ClassWriter java6 = new ClassWriter(0);
        // SKIP_FRAMES drops the frames and the version is forced to V1_6, so the writer with flags
        // 0 emits a class without stack map frames.
        new ClassReader(rename(classFile("zw"), "net/minecraft/world/World", "aab")).accept(new ClassVisitor(Opcodes.ASM5, java6) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                super.visit(Opcodes.V1_6, access, name, signature, superName, interfaces);
            }
        }, ClassReader.SKIP_FRAMES);
        // The transformers get the name "zw", the same name define uses below.
        byte[] bytes = rename(transform("zw", java6.toByteArray()), "aab", "net/minecraft/world/World");

        Object explosion = define("zw", bytes).newInstance();
        set(explosion, "k", world(dimensionId));
        ((List) get(explosion, "h")).add(new int[] { 1, 64, 1 });
        call(explosion, "a", true);
        // In dimension -1 h is emptied and broken stays empty; in 0 the position stays and one
        // block is broken.
        assertEquals(dimensionId == -1 ? 0 : 1, ((List) get(explosion, "h")).size());
        return (List) get(explosion, "broken");
    }
}
