// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.Crops;
import org.bukkit.material.MaterialData;

public class BlockState {
	private final MaterialData data;

	BlockState(Material type, byte data) {
		boolean crop = type == Material.CROPS || type == Material.CARROT || type == Material.POTATO;
		this.data = crop ? new Crops(type, data) : new MaterialData(type, data);
	}

	public MaterialData getData() {
		return data;
	}
}
