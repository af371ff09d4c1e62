/*
 * Registers the shared armor assembler recipe handler with NEI and reports this plugin's name and
 * version.
 */
package com.brisavio.totalutilities.nei;

import codechicken.nei.api.API;
import codechicken.nei.api.IConfigureNEI;

public class NEIComboArmorsConfig implements IConfigureNEI
{
	public void loadConfig()
	{
		API.registerRecipeHandler(AssemblerRecipeHandler.instance);
	}

	public String getName()
	{
		return "Combo Armors";
	}

	public String getVersion()
	{
		return "1.14.3";
	}
}
