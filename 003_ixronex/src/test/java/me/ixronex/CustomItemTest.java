/*
 * Checks the CustomItem helper, which is an ItemStack built from a base item and then given a
 * name, lore or a hidden enchantment glow, and also the message that plugin prints when it is
 * enabled.
 */
package me.ixronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomItemTest {
	@TempDir
	File dir;

	@Test
	void enablePrintsTheLoadedMessage() {
		assertTrue(Server.printed(() -> Server.start(dir, new File("target/classes"))).contains("Successuly loaded ixronexAPI"));
	}

	@Test
	void loreListIsSetAsGiven() {
		// With a list, lore is stored exactly as given, and "&" codes are not translated.
		assertEquals(Arrays.asList("&aone", "two"), new CustomItem(new ItemStack(Material.STONE), Arrays.asList("&aone", "two")).getItemMeta().getLore());
	}

	@Test
	void nameAndLoreAreTranslatedAndNullMarkersLeftOut() {
		// In the varargs form the first string is the name and the rest are lore lines; codes are
		// translated and "@null" lines are dropped.
		ItemMeta meta = new CustomItem(new ItemStack(Material.STONE), "&6Rock", "&aone", "@null", "two").getItemMeta();
		assertEquals("§6Rock", meta.getDisplayName());
		assertEquals(Arrays.asList("§aone", "two"), meta.getLore());
		// A name of "@null" keeps the name the base item already had, and all-"@null" lore leaves
		// the lore null.
		meta = new CustomItem(new CustomItem(new ItemStack(Material.STONE), "&6Rock"), "@null", "@null").getItemMeta();
		assertEquals("§6Rock", meta.getDisplayName());
		assertEquals(null, meta.getLore());
	}

	@Test
	void glowingAddsTheHiddenEnchantmentOnlyWhenTrue() {
		ItemStack named = new CustomItem(new ItemStack(Material.STONE), "&6Rock", "one");
		ItemMeta expected = named.getItemMeta();
		expected.addEnchant(Enchantment.OXYGEN, 0, true);
		expected.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		// True adds OXYGEN at level 0 with HIDE_ENCHANTS; false and a null Boolean leave the meta
		// equal to the base item's.
		assertEquals(expected, new CustomItem(named, true).getItemMeta());
		assertEquals(named.getItemMeta(), new CustomItem(named, false).getItemMeta());
		assertEquals(named.getItemMeta(), new CustomItem(named, (Boolean) null).getItemMeta());
	}
}
