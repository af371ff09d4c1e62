/*
 * Patches two extrautils classes as they load. getPotentialBlocks of ItemBuildersWand gains an
 * early return governed by TotalUtilities.canBuildersWandBuild. func_71847_b of BlockCursedEarth
 * gains two extra branches on the TotalUtilities.canCursedEarthSpread flag. A method named
 * func_77648_a in either class is renamed to onItemUseFirst, results are dumped to a .class file
 * and returned, and other classes pass through unchanged.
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

public class ExtraUtilitiesTransformer implements IClassTransformer
{
	/**
	 * At the 16th label of the method, passes int locals 8 and 9 to canBuildersWandBuild. When
	 * that returns false, the method returns the object in local 7 at once instead of running the
	 * rest.
	 */
	private class GeneratorBuildersWand extends GeneratorAdapter
	{
		private int counter;
		
		protected GeneratorBuildersWand(MethodVisitor mv, int access, String methodName, String desc)
		{
			super(Opcodes.ASM4, mv, access, methodName, desc);
			
			counter = 0;
		}
		
		@Override
		public void visitLabel(final Label label)
		{
			counter++;
			
			super.visitLabel(label);
			
			if (counter == 16)
			{
				Label ifLabel = new Label();
				super.visitVarInsn(Opcodes.ILOAD, 8);
				super.visitVarInsn(Opcodes.ILOAD, 9);
				super.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canBuildersWandBuild", "(II)Z");
				super.visitJumpInsn(Opcodes.IFNE, ifLabel);
				super.visitVarInsn(Opcodes.ALOAD, 7);
				super.visitInsn(Opcodes.ARETURN);
				super.visitLabel(ifLabel);
			}
		}
	}
	
	/**
	 * Counts IF_ICMPGE and IFNE jumps separately. After the third IF_ICMPGE and the fifth IFNE it
	 * adds a jump to the same target when canCursedEarthSpread is false, so the fall-through code
	 * of those two branches runs only while the flag is true.
	 */
	private class GeneratorCursedEarth extends GeneratorAdapter
	{
		private int ifIcmpgeCounter;
		private int ifneCounter;

		protected GeneratorCursedEarth(MethodVisitor mv, int access, String methodName, String desc)
		{
			super(Opcodes.ASM4, mv, access, methodName, desc);

			ifIcmpgeCounter = 0;
			ifneCounter = 0;
		}

		@Override
		public void visitJumpInsn(int opcode, Label label)
		{
			super.visitJumpInsn(opcode, label);

			if (opcode == Opcodes.IF_ICMPGE)
			{
				ifIcmpgeCounter++;

				if (ifIcmpgeCounter == 3)
				{
					visitPatch(label);
				}
			}
			else if (opcode == Opcodes.IFNE)
			{
				ifneCounter++;

				if (ifneCounter == 5)
				{
					visitPatch(label);
				}
			}
		}

		/**
		 * Reads the static flag and takes the original branch's target when it is 0.
		 */
		private void visitPatch(Label label)
		{
			super.visitFieldInsn(Opcodes.GETSTATIC, TotalUtilities.class.getName().replace('.', '/'), "canCursedEarthSpread", "Z");
			super.visitJumpInsn(Opcodes.IFEQ, label);
		}
	}
	
	@Override
	public byte[] transform(String name, final String srgName, byte[] bytes)
	{
		if (srgName.equals("extrautils.item.ItemBuildersWand") || srgName.equals("extrautils.block.BlockCursedEarth"))
		{
			ClassReader reader = new ClassReader(bytes);
			final ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
			ClassVisitor visitor = new ClassVisitor(Opcodes.ASM4, writer)
			{
				@Override
				public MethodVisitor visitMethod(int access, String methodName, String desc, String signature, String[] exceptions)
				{
					// Only the name given to the writer changes; the checks below still compare
					// the name as read.
					MethodVisitor mv = super.visitMethod(access, ("func_77648_a".equals(methodName)) ? "onItemUseFirst" : methodName, desc, signature, exceptions);
					
					if (methodName.equals("getPotentialBlocks"))
					{
						return new GeneratorBuildersWand(mv, access, methodName, desc);
					}
					else if (methodName.equals("func_71847_b"))
					{
						return new GeneratorCursedEarth(mv, access, methodName, desc);
					}
					
					return mv;
				}
			};
			
			reader.accept(visitor, ClassReader.EXPAND_FRAMES);
			
			return write(writer, srgName);
		}
		
		return bytes;
	}
	
	/**
	 * Writes "<class name>.class" under the working directory, only prints failures, and returns
	 * the bytes regardless.
	 */
	private byte[] write(ClassWriter writer, String className)
	{
		byte[] classBytes = writer.toByteArray();
		FileOutputStream out = null;
		try 
		{
			out = new FileOutputStream(new File(className + ".class"));
			out.write(classBytes);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			try 
			{
				if (out != null) 
				{
					out.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return classBytes;
	}

}
