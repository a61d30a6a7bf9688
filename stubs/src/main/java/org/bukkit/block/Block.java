// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	/**
	 * This stub only sets AIR and reports true, and it ignores the tool, unlike Bukkit, which also
	 * spawns the block's drops.
	 */
	public boolean breakNaturally(ItemStack tool) {
		type = Material.AIR;
		data = 0;
		return true;
	}

	public BlockState getState() {
		return new BlockState(type, data);
	}
}
