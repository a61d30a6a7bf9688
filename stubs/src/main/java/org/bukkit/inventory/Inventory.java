// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final InventoryType type;
	private final String title;
	private final ItemStack[] contents;

	public Inventory(InventoryType type) {
		this(type, type.getDefaultSize(), type.getDefaultTitle());
	}

	public Inventory(InventoryType type, int size, String title) {
		this.type = type;
		this.title = title;
		contents = new ItemStack[size];
	}

	public InventoryType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return contents.length;
	}

	/** The item in the slot, or null when it is empty. */
	public ItemStack getItem(int index) {
		return contents[index];
	}

	/** Keeps a copy of the item; null or AIR empties the slot. */
	public void setItem(int index, ItemStack item) {
		contents[index] = item == null || item.getType() == Material.AIR ? null : new ItemStack(item);
	}

	/** Stacks onto similar items up to the stack size, then fills empty slots; what does not fit is lost. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < contents.length && left > 0; i++) {
					if (pass == 0 ? item.isSimilar(contents[i]) : contents[i] == null) {
						if (contents[i] == null) {
							contents[i] = new ItemStack(item);
							contents[i].setAmount(0);
						}
						int moved = Math.max(0, Math.min(left, item.getMaxStackSize() - contents[i].getAmount()));
						contents[i].setAmount(contents[i].getAmount() + moved);
						left -= moved;
					}
				}
			}
		}
	}

	/** The first empty slot, or -1 when there is none. */
	public int firstEmpty() {
		return Arrays.asList(contents).indexOf(null);
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		int found = 0;
		for (ItemStack content : contents) {
			if (item.isSimilar(content)) {
				found += content.getAmount();
			}
		}
		return found >= amount;
	}

	public void clear() {
		Arrays.fill(contents, null);
	}
}
