/*
 * Builds an item stack copied from a given one, with a display name and lore lines whose '&'
 * colour codes become chat colours.
 */
package me.ixronex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CustomItem extends ItemStack {

	public CustomItem(ItemStack item, String displayName, String... lore) {
		super(item);
		ItemMeta itemMeta = getItemMeta();
		itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
		List<String> lines = new ArrayList<String>();
		for (String line : lore) lines.add(ChatColor.translateAlternateColorCodes('&', line));
		itemMeta.setLore(lines);
		// Writes the edited meta back onto this stack so the name and lore apply.
		setItemMeta(itemMeta);
	}

}
