// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private final short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		durability = damage;
	}

	/** The material with this numeric id. */
	public ItemStack(int typeId) {
		this(Material.getMaterial(typeId));
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		setItemMeta(stack.meta);
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** A copy of the meta; null for AIR. */
	public ItemMeta getItemMeta() {
		return type == Material.AIR ? null : meta == null ? new ItemMeta() : meta.clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	/** Same type, data value and meta; the amount may differ. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && type == stack.type && durability == stack.durability && Objects.equals(getItemMeta(), stack.getItemMeta());
	}

	/** What a config file keeps of an item. */
	public Map<String, Object> serialize() {
		// Unlike Bukkit, which names the durability damage, leaves out an amount of 1 and a damage
		// of 0, and nests the meta under meta, this stub always writes amount and data and puts
		// name and lore at the top.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("data", (int) durability);
		ItemMeta itemMeta = getItemMeta();
		if (itemMeta != null && itemMeta.getDisplayName() != null) {
			map.put("name", itemMeta.getDisplayName());
		}
		if (itemMeta != null && itemMeta.hasLore()) {
			map.put("lore", itemMeta.getLore());
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<?, ?> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"), ((Integer) map.get("data")).shortValue());
		if (map.containsKey("name") || map.containsKey("lore")) {
			ItemMeta itemMeta = item.getItemMeta();
			itemMeta.setDisplayName((String) map.get("name"));
			itemMeta.setLore((List<String>) map.get("lore"));
			item.setItemMeta(itemMeta);
		}
		return item;
	}

	@Override
	public String toString() {
		ItemMeta itemMeta = getItemMeta();
		String text = type + " x" + amount + " data " + durability;
		if (itemMeta != null && itemMeta.getDisplayName() != null) {
			text += " name \"" + itemMeta.getDisplayName() + "\"";
		}
		return itemMeta != null && itemMeta.hasLore() ? text + " lore " + itemMeta.getLore() : text;
	}
}
