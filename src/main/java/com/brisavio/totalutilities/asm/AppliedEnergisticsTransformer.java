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

public class AppliedEnergisticsTransformer implements IClassTransformer
{
	/**
	 * Injects a guard after the second label of the method. It passes local slot 0, which the
	 * call's descriptor requires to be an ItemStack, to TotalUtilities.isSingleStack, and returns
	 * false (0) right there unless the result is nonzero.
	 */
	private class GeneratorHDSlot extends GeneratorAdapter
	{
		/**
		 * Keeps rising past 2 on later labels, so the guard is emitted once only.
		 */
		private int counter;
		
		protected GeneratorHDSlot(MethodVisitor mv, int access, String methodName, String desc)
		{
			super(Opcodes.ASM4, mv, access, methodName, desc);
			
			counter = 0;
		}
		
		@Override
		public void visitLabel(final Label label)
		{
			counter++;
			
			super.visitLabel(label);

			if (counter == 2)
			{
				Label ifLabel = new Label();
				super.visitVarInsn(Opcodes.ALOAD, 0);
				// The owner is TotalUtilities' binary name with dots turned into slashes, as
				// bytecode internal names require.
				super.visitMethodInsn(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "isSingleStack", "(Lnet/minecraft/item/ItemStack;)Z");
				super.visitJumpInsn(Opcodes.IFNE, ifLabel);
				super.visitInsn(Opcodes.ICONST_0);
				super.visitInsn(Opcodes.IRETURN);
				super.visitLabel(ifLabel);
			}
		}

	}
	
	/**
	 * Wraps the first ALOAD of local 1. The value left on the stack becomes the result of
	 * func_77946_l on local 1 when local 1 is non-null, or the null itself otherwise.
	 */
	private class GeneratorFakeSlot extends GeneratorAdapter
	{
		private boolean patched;
		
		protected GeneratorFakeSlot(MethodVisitor mv, int access, String methodName, String desc)
		{
			super(Opcodes.ASM4, mv, access, methodName, desc);
			
			patched = false;
		}
		
		@Override
		public void visitVarInsn(int opcode, int var) 
		{
			super.visitVarInsn(opcode, var);
			
			if (opcode == Opcodes.ALOAD && var == 1 && !patched)
			{
				Label ifLabel = new Label();
				Label endIfLabel = new Label();
				// IFNULL consumes the value just loaded, so both branches push local 1 again
				// before they meet at endIfLabel, leaving the stack depth as it was without the
				// patch.
				super.visitJumpInsn(Opcodes.IFNULL, ifLabel);
				super.visitVarInsn(Opcodes.ALOAD, 1);
				super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/item/ItemStack", "func_77946_l", "()Lnet/minecraft/item/ItemStack;");
				super.visitJumpInsn(Opcodes.GOTO, endIfLabel);
				super.visitLabel(ifLabel);
				// Describes the two join points: locals are this and the ItemStack, and the stack
				// already holds an IInventory and an int beneath the pushed value. The writer uses
				// COMPUTE_FRAMES, which rebuilds frames from the code anyway.
				super.visitFrame(Opcodes.F_NEW, 2, new Object[] { "appeng/slot/SlotFake", "net/minecraft/item/ItemStack" }, 2, new Object[] { "net/minecraft/inventory/IInventory", 1 });
				super.visitVarInsn(Opcodes.ALOAD, 1);
				super.visitLabel(endIfLabel);
				super.visitFrame(Opcodes.F_NEW, 2, new Object[] { "appeng/slot/SlotFake", "net/minecraft/item/ItemStack" }, 3, new Object[] { "net/minecraft/inventory/IInventory", 1, "net/minecraft/item/ItemStack" });
				
				patched = true;
			}
		}
	}

	/**
	 * Right after the first label, adds a check that returns 1 (true) at once when
	 * Platform.isClient() is true, so the original body runs only where isClient is false. IRETURN
	 * requires the method to return an int or boolean.
	 */
	private class GeneratorClientGUI extends GeneratorAdapter
	{		
		private boolean patched;
		
		protected GeneratorClientGUI(MethodVisitor mv, int access, String methodName, String desc)
		{
			super(Opcodes.ASM4, mv, access, methodName, desc);
			
			patched = false;
		}
		
		@Override
		public void visitLabel(final Label label)
		{
			super.visitLabel(label);
			
			if (!patched)
			{
				Label ifLabel = new Label();
				super.visitMethodInsn(Opcodes.INVOKESTATIC, "appeng/util/Platform", "isClient", "()Z");
				super.visitJumpInsn(Opcodes.IFEQ, ifLabel);
				super.visitInsn(Opcodes.ICONST_1);
				super.visitInsn(Opcodes.IRETURN);
				super.visitLabel(ifLabel);
			
				patched = true;
			}
		}
	}
	
	/**
	 * After the first label, reads the static TotalUtilities.dummyAppEngBool and returns from the
	 * void method at once when it is false, so the original body runs only while the flag is true.
	 */
	private class GeneratorMEGridEvents extends GeneratorAdapter
	{
		private boolean patched;
		
		protected GeneratorMEGridEvents(MethodVisitor mv, int access, String methodName, String desc)
		{
			super(Opcodes.ASM4, mv, access, methodName, desc);
			
			patched = false;
		}
		
		@Override
		public void visitLabel(final Label label)
		{
			super.visitLabel(label);
			
			if (!patched)
			{
				Label ifLabel = new Label();
				super.visitFieldInsn(Opcodes.GETSTATIC, TotalUtilities.class.getName().replace('.', '/'), "dummyAppEngBool", "Z");
				super.visitJumpInsn(Opcodes.IFNE, ifLabel);
				super.visitInsn(Opcodes.RETURN);
				super.visitLabel(ifLabel);
			
				patched = true;
			}
		}
	}
	
	/**
	 * Dumps the finished bytes to a file named after the class, e.g. "appeng.slot.SlotFake.class",
	 * relative to the working directory. A failure to write or close is only printed, and the same
	 * bytes are returned either way.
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

	@Override
	public byte[] transform(String name, final String srgName, byte[] bytes)
	{
		// The contains test takes in every class whose name includes "appeng.me.block.", and every
		// name not listed is returned as given.
		if (srgName.equals("appeng.common.registries.AppEngCellRegistry") || srgName.equals("appeng.slot.SlotFake") || srgName.equals("appeng.slot.SlotCraftingTerminal") || srgName.contains("appeng.me.block.") || srgName.equals("appeng.common.grid.MEGridEvents"))
		{
			ClassReader reader = new ClassReader(bytes);
			// COMPUTE_FRAMES and COMPUTE_MAXS make the writer rebuild stack map frames and stack
			// and local sizes, so injected code needs no hand-kept frames and the sizes passed to
			// visitMaxs are recomputed.
			final ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
			ClassVisitor visitor = new ClassVisitor(Opcodes.ASM4, writer)
			{
				@Override
				public MethodVisitor visitMethod(int access, String methodName, String desc, String signature, String[] exceptions)
				{
					MethodVisitor mv = super.visitMethod(access, methodName, desc, signature, exceptions);
					
					// Names are checked in every matched class, so an isCell or func_75215_d in
					// any of them is patched too, not only in the registry or slot classes.
					if ("isCell".equals(methodName))
					{
						return new GeneratorHDSlot(mv, access, methodName, desc);
					}
					else if ("func_75215_d".equals(methodName))
					{
						return new GeneratorFakeSlot(mv, access, methodName, desc);
					}
					else if ("onBlockActivated".equals(methodName) && srgName.contains("appeng.me.block.") && !srgName.contains("BlockCable"))
					{
						return new GeneratorClientGUI(mv, access, methodName, desc);
					}
					else if ("onPlayerInteract".equals(methodName) && srgName.equals("appeng.common.grid.MEGridEvents"))
					{
						return new GeneratorMEGridEvents(mv, access, methodName, desc);
					}
					
					return mv;
				}
				
				@Override
				public void visitEnd()
				{
					// Appends onBlockActivated(World, x, y, z, player, side). On the server it
					// fetches the tile entity at x, y, z with func_72796_p. If that tile is a
					// TileStorageMonitor, it builds a RIGHT_CLICK_BLOCK PlayerInteractEvent from
					// player, x, y, z and side and passes it to the tile's onPlayerInteract. The
					// client path and the non-matching path both jump to ifLabel, so the method
					// returns true in every case.
					if (srgName.equals("appeng.me.block.BlockStorageMonitor"))
					{
						MethodVisitor mv = super.visitMethod(Opcodes.ACC_PUBLIC, "onBlockActivated", "(Lnet/minecraft/world/World;IIILnet/minecraft/entity/player/EntityPlayer;I)Z", null, null);
						Label startLabel = new Label();
						Label ifLabel = new Label();
						Label endLabel = new Label();
						mv.visitLocalVariable("this", "Lappeng/me/block/BlockStorageMonitor;", null, startLabel, endLabel, 0);
						mv.visitLocalVariable("world", "Lnet/minecraft/world/World;", null, startLabel, endLabel, 1);
						mv.visitLocalVariable("x", "I", null, startLabel, endLabel, 2);
						mv.visitLocalVariable("y", "I", null, startLabel, endLabel, 3);
						mv.visitLocalVariable("z", "I", null, startLabel, endLabel, 4);
						mv.visitLocalVariable("player", "Lnet/minecraft/entity/player/EntityPlayer;", null, startLabel, endLabel, 5);
						mv.visitLocalVariable("side", "I", null, startLabel, endLabel, 6);
						// Slots 7 and 8 hold the tile and the event created below.
						mv.visitLocalVariable("tile", "Lnet/minecraft/tileentity/TileEntity;", null, startLabel, endLabel, 7);
						mv.visitLocalVariable("evt", "Lnet/minecraftforge/event/entity/player/PlayerInteractEvent;", null, startLabel, endLabel, 8);
						mv.visitLabel(startLabel);
						mv.visitMethodInsn(Opcodes.INVOKESTATIC, "appeng/util/Platform", "isServer", "()Z");
						mv.visitJumpInsn(Opcodes.IFEQ, ifLabel);
						mv.visitVarInsn(Opcodes.ALOAD, 1);
						mv.visitVarInsn(Opcodes.ILOAD, 2);
						mv.visitVarInsn(Opcodes.ILOAD, 3);
						mv.visitVarInsn(Opcodes.ILOAD, 4);
						mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World", "func_72796_p", "(III)Lnet/minecraft/tileentity/TileEntity;");
						mv.visitVarInsn(Opcodes.ASTORE, 7);
						mv.visitLabel(new Label());
						mv.visitVarInsn(Opcodes.ALOAD, 7);
						mv.visitTypeInsn(Opcodes.INSTANCEOF, "appeng/me/tile/TileStorageMonitor");
						mv.visitJumpInsn(Opcodes.IFEQ, ifLabel);
						mv.visitLabel(new Label());
						mv.visitTypeInsn(Opcodes.NEW, "net/minecraftforge/event/entity/player/PlayerInteractEvent");
						mv.visitInsn(Opcodes.DUP);
						mv.visitVarInsn(Opcodes.ALOAD, 5);
						mv.visitFieldInsn(Opcodes.GETSTATIC, "net/minecraftforge/event/entity/player/PlayerInteractEvent$Action", "RIGHT_CLICK_BLOCK", "Lnet/minecraftforge/event/entity/player/PlayerInteractEvent$Action;");
						mv.visitVarInsn(Opcodes.ILOAD, 2);
						mv.visitVarInsn(Opcodes.ILOAD, 3);
						mv.visitVarInsn(Opcodes.ILOAD, 4);
						mv.visitVarInsn(Opcodes.ILOAD, 6);
						mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "net/minecraftforge/event/entity/player/PlayerInteractEvent", "<init>", "(Lnet/minecraft/entity/player/EntityPlayer;Lnet/minecraftforge/event/entity/player/PlayerInteractEvent$Action;IIII)V");
						mv.visitVarInsn(Opcodes.ASTORE, 8);
						mv.visitLabel(new Label());
						mv.visitVarInsn(Opcodes.ALOAD, 7);
						mv.visitTypeInsn(Opcodes.CHECKCAST, "appeng/me/tile/TileStorageMonitor");
						mv.visitVarInsn(Opcodes.ALOAD, 8);
						mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "appeng/me/tile/TileStorageMonitor", "onPlayerInteract", "(Lnet/minecraftforge/event/entity/player/PlayerInteractEvent;)V");
						mv.visitLabel(ifLabel);
						mv.visitInsn(Opcodes.ICONST_1);
						mv.visitInsn(Opcodes.IRETURN);
						mv.visitLabel(endLabel);
						mv.visitMaxs(8, 1);
						mv.visitEnd();
					}
					
					// The new method has to be added before super.visitEnd, which closes the class
					// in the writer.
					super.visitEnd();
				}
			};
			
			// EXPAND_FRAMES is needed because GeneratorAdapter, through LocalVariablesSorter,
			// rejects compressed frames.
			reader.accept(visitor, ClassReader.EXPAND_FRAMES);
			
			return write(writer, srgName);
		}
		
		return bytes;
	}

}
