/*
 * Builds item stacks as copies of a given stack with edited meta, which can be raw lore,
 * colour-translated name and lore, or a hidden enchantment that makes the item glow.
 */
package me.ixronex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CustomItem extends ItemStack
{
	public CustomItem(ItemStack item, List<String> lore)
	{
		super(item);
		ItemMeta itemMeta = this.getItemMeta();
		itemMeta.setLore(lore);
		this.setItemMeta(itemMeta);
	}
	
	public CustomItem(ItemStack item, String displayName, String... lore)
	{
		super(item);
		ItemMeta itemMeta = this.getItemMeta();
		// "@null" marks a display name or lore line that is left out
		if(!displayName.equals("@null")) itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
		List<String> lines = new ArrayList<>();
		
		// Marker lines are dropped, not left blank, so three arguments with one marker give two
		// lore lines.
		for(String line : lore) if(!line.equals("@null")) lines.add(ChatColor.translateAlternateColorCodes('&', line));
		
		itemMeta.setLore(lines);
		this.setItemMeta(itemMeta);
	}
	
	public CustomItem(ItemStack item, Boolean glowing)
	{
		super(item);
		ItemMeta itemMeta = this.getItemMeta();
		// Null or false leaves the copy unchanged.
		if(Boolean.TRUE.equals(glowing))
		{
			// The true argument lifts the level limit so level 0 is accepted; with the enchantment
			// hidden below, only the glint shows.
			itemMeta.addEnchant(Enchantment.OXYGEN, 0, true);
			itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			this.setItemMeta(itemMeta);
		}
	}
}
