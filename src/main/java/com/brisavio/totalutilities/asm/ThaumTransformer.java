/*
 * Makes four Thaumcraft item and entity classes consult TotalUtilities.canChangeWorld before they
 * alter the world. transform checks the class name, and the anonymous ClassVisitor sends each
 * class's matching method to a GeneratorAdapter that injects a guard while bytes stream from
 * reader to writer. Each guard is placed by counting: the third IFLT, the first IFGT, the 156th
 * label, or the first variable access. Because of this, the guards depend on the exact instruction
 * layout of those methods. The patched class is written to a file and returned, and other classes
 * pass through unchanged.
 */
package com.brisavio.totalutilities.asm;

import com.brisavio.totalutilities.common.TotalUtilities;

import cpw.mods.fml.relauncher.IClassTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.GeneratorAdapter;

public class ThaumTransformer implements IClassTransformer {
    public byte[] transform(String name, String srgName, byte[] bytes) {
        if (srgName.equals("thaumcraft.common.items.wands.ItemWandExcavation")
                || srgName.equals("thaumcraft.common.entities.projectile.EntityFrostShard")
                || srgName.equals("thaumcraft.common.items.wands.ItemWandTrade")
                || srgName.equals("thaumcraft.common.items.ItemPortableHole")) {
            ClassReader reader = new ClassReader(bytes);
            // COMPUTE_FRAMES is needed because every injected conditional jump adds a branch whose
            // frames must be rebuilt.
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
            ClassVisitor visitor = new ClassVisitor(Opcodes.ASM4, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                    MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);

                    if ("onUsingItemTick".equals(name) && srgName.equals("thaumcraft.common.items.wands.ItemWandExcavation")) {
                        return new GeneratorExcavationWand(mv, access, name, desc);
                    } else if ("func_70071_h_".equals(name) && srgName.equals("thaumcraft.common.entities.projectile.EntityFrostShard")) {
                        return new GeneratorFrostShard(mv, access, name, desc);
                    } else if ("onItemUseFirst".equals(name)
                            && (srgName.equals("thaumcraft.common.items.wands.ItemWandTrade")
                            || srgName.equals("thaumcraft.common.items.ItemPortableHole"))) {
                        return new GeneratorTradeWand(mv, access, name, desc);
                    }

                    return mv;
                }
            };

            // GeneratorAdapter expects expanded frames as its input.
            reader.accept(visitor, ClassReader.EXPAND_FRAMES);
            bytes = writer.toByteArray();

            // Dump the transformed class to the working directory
            FileOutputStream out = null;
            try {
                // A failed write is only printed, and the transformed bytes are returned
                // regardless.
                out = new FileOutputStream(new File(srgName + ".class"));
                out.write(bytes);
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) out.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes;
    }

    /**
     * In onUsingItemTick, a second test is added after the third IFLT. It jumps to the same target
     * when canChangeWorld is false for the world of local 2, so the code the IFLT guards runs only
     * if both tests allow it.
     */
    private class GeneratorExcavationWand extends GeneratorAdapter {
        private int counter = 0;

        protected GeneratorExcavationWand(MethodVisitor mv, int access, String name, String desc) {
            super(Opcodes.ASM4, mv, access, name, desc);
        }

        @Override
        public void visitJumpInsn(int opcode, Label label) {
            super.visitJumpInsn(opcode, label);

            if (opcode == Opcodes.IFLT) {
                // The count is taken after the original jump is emitted, and the injected IFEQ
                // goes through super, so it is never counted and the count runs 1, 2, 3 over the
                // original IFLTs.
                counter++;

                if (counter == 3) {
                    // if (TotalUtilities.canChangeWorld(((Entity)player).worldObj))
                    super.visitVarInsn(Opcodes.ALOAD, 2);
                    super.visitFieldInsn(Opcodes.GETFIELD, "net/minecraft/entity/Entity", "field_70170_p", "Lnet/minecraft/world/World;");
                    super.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Lnet/minecraft/world/World;)Z");
                    super.visitJumpInsn(Opcodes.IFEQ, label);
                }
            }
        }
    }

    /**
     * Guards func_70071_h_ in two places: the code after its first IFGT, and the stretch between
     * the 156th and 157th labels. Both are skipped when canChangeWorld is false for this entity's
     * world.
     */
    private class GeneratorFrostShard extends GeneratorAdapter {
        private boolean patched = false;
        private int counter = 0;
        /**
         * ifLabel is placed right after the 157th original label, which makes it the skip target
         * of the check added at the 156th.
         */
        private Label ifLabel = new Label();

        protected GeneratorFrostShard(MethodVisitor mv, int access, String name, String desc) {
            super(Opcodes.ASM4, mv, access, name, desc);
        }

        @Override
        public void visitJumpInsn(int opcode, Label label) {
            super.visitJumpInsn(opcode, label);

            if (opcode == Opcodes.IFGT && !patched) {
                // if (TotalUtilities.canChangeWorld(((Entity)this).worldObj))
                super.visitVarInsn(Opcodes.ALOAD, 0);
                super.visitFieldInsn(Opcodes.GETFIELD, "net/minecraft/entity/Entity", "field_70170_p", "Lnet/minecraft/world/World;");
                super.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Lnet/minecraft/world/World;)Z");
                // Reusing the IFGT's own target means a false world check takes the same exit as
                // the original branch.
                super.visitJumpInsn(Opcodes.IFEQ, label);

                patched = true;
            }
        }

        // Skips the code between the 156th and 157th label when the world can't be changed
        @Override
        public void visitLabel(Label label) {
            super.visitLabel(label);
            // Only labels arriving from the reader are counted, because labels emitted through
            // super bypass this override.
            counter++;

            if (counter == 156) {
                super.visitVarInsn(Opcodes.ALOAD, 0);
                super.visitFieldInsn(Opcodes.GETFIELD, "net/minecraft/entity/Entity", "field_70170_p", "Lnet/minecraft/world/World;");
                super.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Lnet/minecraft/world/World;)Z");
                super.visitJumpInsn(Opcodes.IFEQ, ifLabel);

                // This fresh label starts a new block after the IFEQ. It goes through super, so
                // the count stays on the original labels.
                super.visitLabel(new Label());
            } else if (counter == 157) super.visitLabel(ifLabel);
        }
    }

    /**
     * Guards the start of onItemUseFirst, before its first variable instruction. If canChangeWorld
     * on local 3 is false, the method returns 0 before any original code runs. The trade wand and
     * the portable hole share this adapter, so both are taken to hold the world in local 3.
     */
    private class GeneratorTradeWand extends GeneratorAdapter {
        private boolean patched = false;

        protected GeneratorTradeWand(MethodVisitor mv, int access, String name, String desc) {
            super(Opcodes.ASM4, mv, access, name, desc);
        }

        @Override
        public void visitVarInsn(int opcode, int offset) {
            if (!patched) {
                Label ifLabel = new Label();

                // if (TotalUtilities.canChangeWorld(world))
                super.visitVarInsn(Opcodes.ALOAD, 3);
                super.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Lnet/minecraft/world/World;)Z");
                super.visitJumpInsn(Opcodes.IFNE, ifLabel);

                // Return false if we can't change world
                super.visitInsn(Opcodes.ICONST_0);
                super.visitInsn(Opcodes.IRETURN);

                super.visitLabel(ifLabel);
                patched = true;
            }
            // The triggering instruction is still emitted after the guard, so the original body is
            // unchanged past it.
            super.visitVarInsn(opcode, offset);
        }
    }
}
