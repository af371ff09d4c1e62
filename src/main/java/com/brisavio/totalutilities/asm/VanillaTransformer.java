/*
 * Patches the class zw with the ASM tree API. Before the first ALOAD of each method named a, it
 * inserts a check of TotalUtilities.canChangeWorld on this.k. When the check is false, the
 * inserted code calls this.h.clear(), and the original code then runs in either case. Every other
 * class is returned untouched.
 */
package com.brisavio.totalutilities.asm;

import com.brisavio.totalutilities.common.TotalUtilities;

import cpw.mods.fml.relauncher.IClassTransformer;

import java.util.Iterator;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class VanillaTransformer implements IClassTransformer {
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // The match uses name, the untransformed class name, rather than transformedName.
        if (name.equals("zw")) {
            ClassNode classNode = new ClassNode();
            ClassReader classReader = new ClassReader(bytes);
            classReader.accept(classNode, 0);

            Iterator<MethodNode> methods = classNode.methods.iterator();

            while (methods.hasNext()) {
                MethodNode m = methods.next();

                // Any descriptor matches, so every overload named a is patched.
                if ("a".equals(m.name)) {
                    for (int i = 0; i < m.instructions.size(); i++) {
                        AbstractInsnNode node = m.instructions.get(i);

                        // If a method has no ALOAD, it is left unchanged.
                        if (node.getType() == AbstractInsnNode.VAR_INSN && node.getOpcode() == Opcodes.ALOAD) {
                            InsnList toInject = new InsnList();
                            LabelNode ifLabelNode = new LabelNode();

                            // if (!TotalUtilities.canChangeWorld(this.k))
                            toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "zw", "k", "Laab;"));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, TotalUtilities.class.getName().replace('.', '/'), "canChangeWorld", "(Laab;)Z"));
                            toInject.add(new JumpInsnNode(Opcodes.IFNE, ifLabelNode));

                            // this.h.clear();
                            toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "zw", "h", "Ljava/util/List;"));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEINTERFACE, "java/util/List", "clear", "()V"));

                            // Label to jump into if we can change world
                            toInject.add(ifLabelNode);

                            // Inject before ALOAD
                            m.instructions.insertBefore(node, toInject);
                            // The injected nodes now sit at index i, so without the break the loop
                            // would reach the injected ALOAD 0 and keep inserting.
                            break;
                        }
                    }
                }
            }

            // COMPUTE_MAXS recomputes stack and local sizes for the added instructions.
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            classNode.accept(writer);
            return writer.toByteArray();
        }
        return bytes;
    }
}
