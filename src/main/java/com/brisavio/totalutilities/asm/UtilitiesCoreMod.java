/*
 * Registers the mod's bytecode transformers through FML's loading-plugin hooks and leaves the
 * other hooks empty.
 */
package com.brisavio.totalutilities.asm;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.util.Map;

/**
 * The exclusion stops FML from passing this package's own classes through the transformers.
 */
@IFMLLoadingPlugin.MCVersion("1.5.2")
@IFMLLoadingPlugin.TransformerExclusions(value = "com.brisavio.totalutilities.asm")
public class UtilitiesCoreMod implements IFMLLoadingPlugin {
	/**
	 * Returning null here and in the hooks below requests no libraries, mod container or setup
	 * class.
	 */
	public String[] getLibraryRequestClass() {
		return null;
	}

	/**
	 * FML loads each fully qualified name as an IClassTransformer.
	 */
	public String[] getASMTransformerClass() {
		return new String[] {
			"com.brisavio.totalutilities.asm.AppliedEnergisticsTransformer",
			"com.brisavio.totalutilities.asm.AtumTransformer",
			"com.brisavio.totalutilities.asm.ComboArmorsTransformer",
			"com.brisavio.totalutilities.asm.ExtraUtilitiesTransformer",
			"com.brisavio.totalutilities.asm.GraviSuiteTransformer", 
			"com.brisavio.totalutilities.asm.IC2ClassTransformer",
			"com.brisavio.totalutilities.asm.ProjectRedTransformer",
			"com.brisavio.totalutilities.asm.RailcraftTransformer",
			"com.brisavio.totalutilities.asm.ThaumTransformer",
			"com.brisavio.totalutilities.asm.VanillaTransformer"
		};
	}

	public String getModContainerClass() {
		return null;
	}

	public String getSetupClass() {
		return null;
	}

	public void injectData(Map data) {
	}
}
