package com.brisavio.totalutilities;

import com.brisavio.totalutilities.asm.UtilitiesCoreMod;
import com.brisavio.totalutilities.common.TotalUtilities;

import codechicken.nei.recipe.TemplateRecipeHandler;

import cpw.mods.fml.relauncher.IClassTransformer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.World;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.RemappingClassAdapter;
import org.objectweb.asm.commons.SimpleRemapper;

/** Does the hosts' part for the tests and the example: what FML, NEI and Minecraft do. */
public class Hosts {
    /** As FML does: every class the coremod names, loaded by name. */
    public static List<IClassTransformer> transformers() throws Exception {
        List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
        for (String name : new UtilitiesCoreMod().getASMTransformerClass()) {
            transformers.add((IClassTransformer) Class.forName(name).newInstance());
        }
        return transformers;
    }

    /** As FML does: a class passed through every transformer in order. */
    public static byte[] transform(String name, byte[] bytes) throws Exception {
        for (IClassTransformer transformer : transformers()) {
            bytes = transformer.transform(name, name, bytes);
        }
        return bytes;
    }

    public static byte[] classFile(String name) throws Exception {
        return Files.readAllBytes(Paths.get(Hosts.class.getResource("/" + name.replace('.', '/') + ".class").toURI()));
    }

    /** Defines the class in a class loader of its own; its neighbours come from the tests'. */
    public static Class<?> define(final String name, final byte[] bytes) {
        return new ClassLoader(Hosts.class.getClassLoader()) {
            Class<?> defined = defineClass(name, bytes, 0, bytes.length);
        }.defined;
    }

    /** The fixture class of that name as it loads after the coremod's transformers. */
    public static Object patched(String name) throws Exception {
        return define(name, transform(name, classFile(name))).newInstance();
    }

    /**
     * Renames a class wherever the bytes name it: the obfuscated game names World "aab", and FML's
     * deobfuscation maps it back after the coremod's transformers have run.
     */
    public static byte[] rename(byte[] bytes, String from, String to) {
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(new RemappingClassAdapter(writer, new SimpleRemapper(from, to)), ClassReader.EXPAND_FRAMES);
        return writer.toByteArray();
    }

    /** As NEI does: a fresh instance of the registered handler's class for each lookup. */
    public static List<TemplateRecipeHandler.CachedRecipe> lookup(TemplateRecipeHandler registered, String outputId, Object... results) throws Exception {
        TemplateRecipeHandler handler = registered.getClass().newInstance();
        handler.loadCraftingRecipes(outputId, results);
        return handler.arecipes;
    }

    /** Writes the game folder's settings file with these lines and loads it. */
    public static void settings(String... lines) throws Exception {
        File file = File.createTempFile("TotalUtilities", ".cfg");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines));
        TotalUtilities.loadConfig(file);
    }

    public static World world(int dimensionId) {
        World world = new World();
        world.provider.dimensionId = dimensionId;
        return world;
    }

    public static Object call(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    public static Object get(Object target, String field) throws Exception {
        return target.getClass().getField(field).get(target);
    }

    public static void set(Object target, String field, Object value) throws Exception {
        target.getClass().getField(field).set(target, value);
    }
}
