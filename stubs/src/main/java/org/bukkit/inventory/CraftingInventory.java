// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** The player's own 2x2 grid (CRAFTING) or a workbench (WORKBENCH); slot 0 is the result. */
public class CraftingInventory extends Inventory {
	public CraftingInventory(InventoryType type) {
		super(type);
	}
}
