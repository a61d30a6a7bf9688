// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
	private final Inventory top;
	private final HumanEntity player;

	public InventoryView(Inventory top, HumanEntity player) {
		this.top = top;
		this.player = player;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public String getTitle() {
		return top.getTitle();
	}

	/** A raw slot: the top inventory's slots first, then the player's 36. */
	public ItemStack getItem(int rawSlot) {
		return rawSlot < top.getSize() ? top.getItem(rawSlot) : player.getInventory().getItem(rawSlot - top.getSize());
	}

	public void setItem(int rawSlot, ItemStack item) {
		if (rawSlot < top.getSize()) {
			top.setItem(rawSlot, item);
		} else {
			player.getInventory().setItem(rawSlot - top.getSize(), item);
		}
	}
}
