package com.brisavio.totalutilities.asm;

import cpw.mods.fml.relauncher.IClassTransformer;

/**
 * Listed in UtilitiesCoreMod, which FML loads by name. Nothing in the project says which of this
 * mod's classes to patch, so every class is handed back unchanged.
 */
public class RailcraftTransformer implements IClassTransformer {
	public byte[] transform(String name, String transformedName, byte[] bytes) {
		return bytes;
	}
}
