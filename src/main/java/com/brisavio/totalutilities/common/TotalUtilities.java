package com.brisavio.totalutilities.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * Decides what the patched classes may do. Settings come from config/TotalUtilities.cfg in the
 * game folder, read when this class loads.
 */
public class TotalUtilities {
	public static boolean canCursedEarthSpread;
	public static float quantumLeggingsBoost;
	// Stays false, so the patched MEGridEvents.onPlayerInteract always returns at once.
	public static boolean dummyAppEngBool = false;

	private static Set<Integer> protectedDimensions;
	// Each entry is "id" for every metadata of a block, or "id:meta" for one.
	private static Set<String> buildersWandBannedBlocks;

	static {
		loadConfig(new File("config", "TotalUtilities.cfg"));
	}

	/**
	 * Reads the settings from a properties file. A missing file or key keeps the default.
	 */
	public static void loadConfig(File file) {
		Properties config = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				config.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		canCursedEarthSpread = Boolean.parseBoolean(config.getProperty("canCursedEarthSpread", "true").trim());
		quantumLeggingsBoost = Float.parseFloat(config.getProperty("quantumLeggingsBoost", "1.0").trim());
		protectedDimensions = new HashSet<Integer>();
		for (String id : list(config.getProperty("protectedDimensions"))) {
			protectedDimensions.add(Integer.valueOf(id));
		}
		buildersWandBannedBlocks = list(config.getProperty("buildersWandBannedBlocks"));
	}

	private static Set<String> list(String value) {
		Set<String> entries = new HashSet<String>();
		if (value != null) {
			for (String entry : value.split(",")) {
				if (!entry.trim().isEmpty()) {
					entries.add(entry.trim());
				}
			}
		}
		return entries;
	}

	public static boolean canChangeWorld(World world) {
		return !protectedDimensions.contains(world.provider.dimensionId);
	}

	public static boolean isSingleStack(ItemStack stack) {
		return stack.stackSize == 1;
	}

	public static boolean canBuildersWandBuild(int blockId, int metadata) {
		return !buildersWandBannedBlocks.contains(String.valueOf(blockId))
				&& !buildersWandBannedBlocks.contains(blockId + ":" + metadata);
	}
}
