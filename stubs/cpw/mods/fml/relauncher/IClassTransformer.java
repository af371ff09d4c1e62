// Stand-in for FML (Minecraft Forge 1.5.2), which hands every class it loads to the coremods' transformers.
package cpw.mods.fml.relauncher;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] bytes);
}
