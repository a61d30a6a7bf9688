// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DIRT(3), IRON_BLOCK(42), CROPS(59), SOIL(60), CARROT(141), POTATO(142), STAINED_GLASS_PANE(160),
	DIAMOND_SWORD(276, 1), STICK(280), SEEDS(295), WHEAT(296), BOOK(340), WATCH(347), SUGAR(353),
	CARROT_ITEM(391), POTATO_ITEM(392), QUARTZ(406);

	private final int id;
	private final int maxStackSize;

	Material(int id) {
		this(id, 64);
	}

	Material(int id, int maxStackSize) {
		this.id = id;
		this.maxStackSize = maxStackSize;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	/** A material by its name or numeric id, as the console takes it. */
	public static Material matchMaterial(String name) {
		return name.matches("\\d+") ? getMaterial(Integer.parseInt(name)) : valueOf(name.toUpperCase());
	}
}
