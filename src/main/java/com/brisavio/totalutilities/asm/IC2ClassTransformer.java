/*
 * Rewrites four IC2 classes as they load so that their world-changing code first asks
 * TotalUtilities.canChangeWorld, and scales one quantum-suit constant. transform matches the class
 * name. Its anonymous ClassVisitor then hands each selected method to one of four GeneratorAdapter
 * subclasses, which inject bytecode while events stream from reader to writer. Each adapter keeps
 * its own flag or counter, so it acts once per method. The patched bytes are also written to a
 * file before being returned, and every other class passes through unchanged.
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

public class IC2ClassTransformer implements IClassTransformer {
	public byte[] transform(String name, String srgName, byte[] bytes) {
		if (srgName.equals("ic2.core.ExplosionIC2")
				|| srgName.equals("ic2.core.item.tool.EntityMiningLaser") 
				|| srgName.equals("ic2.core.item.armor.ItemArmorQuantumSuit")
				|| srgName.equals("ic2.core.block.BlockMultiID")) {
			ClassReader reader = new ClassReader(bytes);
			// Passing the reader lets the writer reuse its constant pool. The injected jumps
			// require stack map frames and maximum stack sizes to be recomputed.
			ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
			ClassVisitor visitor = new ClassVisitor(Opcodes.ASM4, writer) {
				@Override
				public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
					MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);

					// The doExplosion and canMine checks match in whichever of the four classes
					// declares those methods; the last two checks are narrowed by class name or by
					// descriptor.
					if ("doExplosion".equals(name)) {
						return new GeneratorIC2Explosion(mv, access, name, desc);
					} else if (name.equals("canMine")) {
						return new GeneratorIC2EntityMiningLaser(mv, access, name, desc);
					} else if (name.equals("onArmorTickUpdate") && srgName.equals("ic2.core.item.armor.ItemArmorQuantumSuit")) {
						return new GeneratorQuantumLeggingsBoost(mv, access, name, desc);
					} else if (name.equals("getTextureSubIndex") && desc.equals("(IIZ)I")) {
						return new GeneratorBlockMultiID(mv, access, name, desc);
					}

					return mv;
				}
			};

			// EXPAND_FRAMES is the input GeneratorAdapter expects.
			reader.accept(visitor, ClassReader.EXPAND_FRAMES);
			bytes = writer.toByteArray();

			// Dump the transformed class to the working directory
			FileOutputStream out = null;
			try {
				// A failed write is only printed, and the patched bytes are still returned.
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
	 * Guards doExplosion at its first ALOAD, so the method returns early when
	 * canChangeWorld(worldObj) is false.
	 */
	private class GeneratorIC2Explosion extends GeneratorAdapter {
		private boolean patched = false;

		protected GeneratorIC2Explosion(MethodVisitor mv, int access, String name, String desc) {
			super(Opcodes.ASM4, mv, access, name, desc);
		}

		@Override
		public void visitVarInsn(int opcode, int arg) {
			// The guard is emitted once, and the ALOAD that triggered it still follows the guard.
			if (opcode == Opcodes.ALOAD && !patched) {
				Label ifLabel = new Label();

				// if (!TotalUtilities.canChangeWorld(this.worldObj)) return;
				super.visitVarInsn(Opcodes.ALOAD, 0);
				// The opening ALOAD 0 goes through super so that it does not re-enter this
				// override. The other this.visit calls are not overridden here and pass straight
				// through.
				this.visitFieldInsn(Opcodes.GETFIELD, "ic2/core/ExplosionIC2", "worldObj", "Lnet/minecraft/world/World;");
				this.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Lnet/minecraft/world/World;)Z");
				// IFNE skips the bare RETURN when the check yields true. A bare RETURN fits only a
				// void doExplosion.
				this.visitJumpInsn(Opcodes.IFNE, ifLabel);
				this.visitInsn(Opcodes.RETURN);

				// Label to jump into if checking have succeeded
				this.visitLabel(ifLabel);

				patched = true;
			}
			super.visitVarInsn(opcode, arg);
		}
	}

	/**
	 * In canMine, the first ICONST_1 is replaced by the result of canChangeWorld, so that spot
	 * yields 0 when the world may not be changed; later ICONST_1 instructions are untouched.
	 */
	private class GeneratorIC2EntityMiningLaser extends GeneratorAdapter {
		private boolean patched = false;

		protected GeneratorIC2EntityMiningLaser(MethodVisitor mv, int access, String name, String desc) {
			super(Opcodes.ASM4, mv, access, name, desc);
		}

		@Override
		public void visitInsn(int opcode) {
			if (opcode == Opcodes.ICONST_1 && !patched) { // return 1;

                // replaced by TotalUtilities.canChangeWorld(this.field_70170_p)
                this.visitVarInsn(Opcodes.ALOAD, 0);
                // The original ICONST_1 is never passed on, and these three instructions leave the
                // same single int on the stack in its place.
                this.visitFieldInsn(Opcodes.GETFIELD, "ic2/core/item/tool/EntityMiningLaser", "field_70170_p", "Lnet/minecraft/world/World;");
                this.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Lnet/minecraft/world/World;)Z");

				patched = true;
            } else {
				super.visitInsn(opcode);
			}
		}
	}

	/**
	 * After the first LDC of 0.22f in onArmorTickUpdate, the constant is multiplied by
	 * quantumLeggingsBoost. For example, a boost of 2.0 gives 0.44.
	 */
	private class GeneratorQuantumLeggingsBoost extends GeneratorAdapter {
		private boolean patched = false;

		protected GeneratorQuantumLeggingsBoost(MethodVisitor mv, int access, String name, String desc) {
			super(Opcodes.ASM4, mv, access, name, desc);
		}

		@Override
		public void visitLdcInsn(Object cst) {
            super.visitLdcInsn(cst);

			if (!patched && cst instanceof Float && cst.equals(0.22f)) {
				// 0.22F * TotalUtilities.quantumLeggingsBoost
				super.visitFieldInsn(Opcodes.GETSTATIC, TotalUtilities.class.getName().replace('.', '/'), "quantumLeggingsBoost", "F");

                super.visitInsn(Opcodes.FMUL);

				patched = true;
			}
		}
	}

	/**
	 * Before the first GETSTATIC in getTextureSubIndex(IIZ)I, both int parameters are checked
	 * against 0..5. Any value outside that range jumps to a return of 0 that is appended after the
	 * second IRETURN.
	 */
	private class GeneratorBlockMultiID extends GeneratorAdapter {
		private boolean patched = false;
		private int counter = 0;
		private Label jumpLabel;

		protected GeneratorBlockMultiID(MethodVisitor mv, int access, String name, String desc) {
			super(Opcodes.ASM4, mv, access, name, desc);
		}

		@Override
		public void visitFieldInsn(int opcode, String owner, String name, String desc) {
			 if (opcode == Opcodes.GETSTATIC && !patched) {
				 // Both int arguments must lie within 0..5, otherwise jump to "return 0"
				 super.visitVarInsn(Opcodes.ILOAD, 1);
				 // jumpLabel is created here, so a GETSTATIC must come before the second IRETURN.
				 // For example, arguments (6, 2) fail the first IF_ICMPGT and return 0, while (3,
				 // 4) fall through to the original code.
				 super.visitJumpInsn(Opcodes.IFLT, jumpLabel = new Label());

				 super.visitVarInsn(Opcodes.ILOAD, 1);
				 super.visitInsn(Opcodes.ICONST_5);
				 super.visitJumpInsn(Opcodes.IF_ICMPGT, jumpLabel);

				 super.visitVarInsn(Opcodes.ILOAD, 2);
				 super.visitJumpInsn(Opcodes.IFLT, jumpLabel);

				 super.visitVarInsn(Opcodes.ILOAD, 2);
				 super.visitInsn(Opcodes.ICONST_5);
				 super.visitJumpInsn(Opcodes.IF_ICMPGT, jumpLabel);
				 patched = true;
			 }
			super.visitFieldInsn(opcode, owner, name, desc);
		}

		@Override
		public void visitInsn(int opcode) {
			super.visitInsn(opcode);

			if (opcode == Opcodes.IRETURN) {
				counter++;

			    // The appended code follows an IRETURN, so it is reached only through the injected
			    // jumps.
			    if (counter == 2) {
					super.visitLabel(jumpLabel);
					super.visitInsn(Opcodes.ICONST_0);
					super.visitInsn(Opcodes.IRETURN);
			    }
            }
		}
	}
}
