// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
	public AnvilInventory() {
		super(InventoryType.ANVIL);
	}
}
