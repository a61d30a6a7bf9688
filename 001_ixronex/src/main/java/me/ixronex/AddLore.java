package me.ixronex;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AddLore extends ItemStack {
	public AddLore(ItemStack item, String loreToAdd) {
		super(item);
		ItemMeta itemMeta = this.getItemMeta();
		// Lore is appended only when the item already has some; an item without lore comes back as
		// an unchanged copy.
		if (itemMeta.hasLore()) {
			List<String> lore = itemMeta.getLore();
			lore.add(ChatColor.translateAlternateColorCodes('&', loreToAdd));
			itemMeta.setLore(lore);
			this.setItemMeta(itemMeta);
		}
	}
}
