// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.material;

import org.bukkit.CropState;
import org.bukkit.Material;

public class Crops extends MaterialData {
	public Crops(Material type, byte data) {
		super(type, data);
	}

	public CropState getState() {
		return CropState.values()[getData() & 7];
	}
}
