// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final InventoryView view;
	private final int rawSlot;
	private final boolean rightClick;

	/** rawSlot counts the top inventory's slots first, then the player's 36. */
	public InventoryClickEvent(InventoryView view, int rawSlot, boolean rightClick) {
		this.view = view;
		this.rawSlot = rawSlot;
		this.rightClick = rightClick;
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public InventoryView getView() {
		return view;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ItemStack getCurrentItem() {
		return view.getItem(rawSlot);
	}

	public boolean isLeftClick() {
		return !rightClick;
	}

	public boolean isRightClick() {
		return rightClick;
	}
}
