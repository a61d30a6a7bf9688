/*
 * Builds a new stack from the given one through the ItemStack(ItemStack) constructor, then appends
 * one lore line with '&' codes translated, keeping any existing lore or starting a new list.
 */
package me.ixronex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AddLore extends ItemStack {
	public AddLore(ItemStack item, String loreToAdd) {
		super(item);
		ItemMeta itemMeta = this.getItemMeta();
		List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<String>();
		lore.add(ChatColor.translateAlternateColorCodes('&', loreToAdd));
		itemMeta.setLore(lore);
		this.setItemMeta(itemMeta);
	}
}
