// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private final CraftingInventory crafting = new CraftingInventory(InventoryType.CRAFTING);
	private InventoryView view = new InventoryView(crafting, this);
	private ItemStack cursor;

	public HumanEntity(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public boolean isOp() {
		return Bukkit.getServer().isOp(name);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** With nothing open, the view has the player's 2x2 crafting grid on top. */
	public InventoryView getOpenInventory() {
		return view;
	}

	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		view = new InventoryView(inventory, this);
		return view;
	}

	/** What lies in a workbench or an anvil, and on the cursor, goes back to the player. */
	public void closeInventory() {
		Inventory top = view.getTopInventory();
		if (top instanceof AnvilInventory || top.getType() == InventoryType.WORKBENCH) {
			for (int i = 0; i < top.getSize(); i++) {
				if (top.getItem(i) != null) {
					inventory.addItem(top.getItem(i));
				}
			}
			top.clear();
		}
		if (cursor != null) {
			inventory.addItem(cursor);
		}
		cursor = null;
		view = new InventoryView(crafting, this);
	}

	public ItemStack getItemOnCursor() {
		return cursor;
	}

	public void setItemOnCursor(ItemStack item) {
		cursor = item;
	}
}
