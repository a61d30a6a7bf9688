// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27, "Chest"), PLAYER(36, "Player"), CRAFTING(5, "Crafting"), WORKBENCH(10, "Crafting"), ANVIL(3, "Repairing");

	private final int defaultSize;
	private final String defaultTitle;

	InventoryType(int defaultSize, String defaultTitle) {
		this.defaultSize = defaultSize;
		this.defaultTitle = defaultTitle;
	}

	public int getDefaultSize() {
		return defaultSize;
	}

	public String getDefaultTitle() {
		return defaultTitle;
	}
}
