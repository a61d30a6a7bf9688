// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** The one world of the stand-in server: AIR wherever nothing was set. */
public class World {
	private final Map<String, Block> blocks = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "|" + y + "|" + z, key -> new Block(this, x, y, z));
	}
}
