/*
 * Patches EntityArrowFire as it loads. In method l_ it adds a TotalUtilities.canChangeWorld check
 * beside the third IFEQ branch, and it appends a public method d(int) whose body only returns. The
 * rewritten class is dumped to a .class file and returned, while other classes pass through
 * unchanged.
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

public class AtumTransformer implements IClassTransformer
{
	/**
	 * Counts IFEQ jumps and, after the third, emits a second IFEQ to the same target. The code
	 * after that branch therefore runs only when both the original test and canChangeWorld(this.q)
	 * are nonzero.
	 */
	private class GeneratorAtumArrow extends GeneratorAdapter
	{
		/**
		 * Starts at the default 0 and stops rising once the patch is placed.
		 */
		private int count;
		
		private boolean patched;
		
		protected GeneratorAtumArrow(MethodVisitor mv, int access, String methodName, String desc)
		{
			super(Opcodes.ASM4, mv, access, methodName, desc);
			
			patched = false;
		}
		
		@Override
		public void visitJumpInsn(int opcode, Label label)
		{
			super.visitJumpInsn(opcode, label);
			
			if (opcode == Opcodes.IFEQ && !patched)
			{
				count++;
				
				if (count == 3)
				{
					visitVarInsn(Opcodes.ALOAD, 0);
					// The owner, name and descriptor must match the field exactly, or the GETFIELD
					// fails at run time.
					visitFieldInsn(Opcodes.GETFIELD, "rebelkeithy/mods/atum/artifacts/arrow/EntityArrowFire", "q", "Laab;");
					visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Laab;)Z");
					super.visitJumpInsn(Opcodes.IFEQ, label);
					patched = true;
				}
			}
		}
	}
	
	@Override
	public byte[] transform(String name, final String srgName, byte[] bytes)
	{
		if (srgName.equals("rebelkeithy.mods.atum.artifacts.arrow.EntityArrowFire"))
		{
			ClassReader reader = new ClassReader(bytes);
			final ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
			ClassVisitor visitor = new ClassVisitor(Opcodes.ASM4, writer)
			{
				@Override
				public MethodVisitor visitMethod(int access, String methodName, String desc, String signature, String[] exceptions)
				{
					MethodVisitor mv = super.visitMethod(access, methodName, desc, signature, exceptions);
					
					if ("l_".equals(methodName))
					{
						return new GeneratorAtumArrow(mv, access, methodName, desc);
					}
					
					return mv;
				}

				@Override
				public void visitEnd()
				{
					// This test repeats the one in transform, so d(int) is always added.
					if (srgName.equals("rebelkeithy.mods.atum.artifacts.arrow.EntityArrowFire"))
					{
						// The added method ignores its int argument and returns at once.
						MethodVisitor mv = super.visitMethod(Opcodes.ACC_PUBLIC, "d", "(I)V", null, null);
						Label startLabel = new Label();
						Label endLabel = new Label();
						mv.visitLocalVariable("this", "Lrebelkeithy/mods/atum/artifacts/arrow/EntityArrowFire;", null, startLabel, endLabel, 0);
						mv.visitLocalVariable("par1", "I", null, startLabel, endLabel, 1);
						mv.visitLabel(startLabel);
						mv.visitInsn(Opcodes.RETURN);
						mv.visitLabel(endLabel);
						mv.visitMaxs(2, 1);
						mv.visitEnd();
					}
					
					super.visitEnd();
				}
			};
			
			// EXPAND_FRAMES is required by GeneratorAdapter.
			reader.accept(visitor, ClassReader.EXPAND_FRAMES);
			
			return write(writer, srgName);
		}
		
		return bytes;
	}
	
	/**
	 * Writes "<class name>.class" under the working directory and only prints failures, returning
	 * the bytes either way.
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
