/*
 * Checks the ItemManager plugin end to end by driving the stub server with console scripts and
 * reading back its printed output and its saved config. Each test gets its own temporary folder
 * and a freshly started server, so config and clipboard files never leak between tests. Setup
 * leaves the op Steve holding a diamond sword in slot 0, with five stone in slot 1. The clipboard
 * test is the one that stops and restarts the server on the same folder, to show that saved state
 * survives a restart.
 */
package me.ixronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemManagerTest {
	@TempDir
	File dir;
	Server server;

	@BeforeEach
	void start() throws Exception {
		// Besides this project's classes, the built classes of the 003_ixronex project are loaded
		// as a second plugin. Both folders are resolved against the working directory, so both
		// projects must be compiled before this runs.
		server = Server.start(dir, new File("target/classes"), new File("../003_ixronex/target/classes"));
		// Order matters here: the sword goes in first and lands in slot 0, then the stone in slot
		// 1, and the tests below rely on those slots.
		server.run("@Steve join", "op Steve", "give Steve DIAMOND_SWORD", "give Steve STONE 5");
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/ItemManager/config.yml").toPath()), "UTF-8");
	}

	@Test
	void enableWritesConfig() throws Exception {
		assertTrue(config().contains("configCheck: Just a line of config"));
	}

	@Test
	void helpAndRefusal() throws Exception {
		assertTrue(server.run("@Steve /item").contains("ItemManager v1.0.0"));
		assertTrue(server.run("@Steve /item bogus").contains("/item perm"));
		assertTrue(server.run("@Alex join", "@Alex /item").contains("You don't have permission to use this command!"));
	}

	@Test
	void addnameAddloreSetlore() throws Exception {
		server.run("@Steve /item addname &cFire Sword", "@Steve /item addlore &7one", "@Steve /item addlore &7two", "@Steve /item setlore 1 &eTWO");
		String look = server.run("@Steve look");
		// The expected text shows a trace: setlore 1 replaces the second lore line, because lore
		// is indexed from zero. The name and every stored lore line end in a space, and "&" codes
		// become section signs.
		assertTrue(look.contains("inventory 0: DIAMOND_SWORD x1 data 0 name \"§cFire Sword \" lore [§7one , §eTWO ]"), look);
		// Slot 1 holds the plain stone, which has no lore, so any setlore there is refused rather
		// than creating a line.
		assertTrue(server.run("@Steve slot 1", "@Steve /item setlore 0 x").contains("This item does not have any lore yet!"));
	}

	@Test
	void flags() throws Exception {
		// Flag names are accepted in any case. Each flag becomes one gold, green or yellow lore
		// line in the order applied, and the perm line carries the given permission name.
		server.run("@Steve /item flag cannot_craft", "@Steve /item flag CANNOT_USE", "@Steve /item flag unlimited", "@Steve /item flag perm vip");
		assertTrue(server.run("@Steve /item flag help").contains("CANNOT_CRAFT, CANNOT_USE, UNLIMITED, PERM"));
		assertTrue(server.run("@Steve /item flag perm").contains("Usage: /item flag PERM (permission)"));
		assertTrue(server.run("@Steve look").contains("lore [§6This item cannot use in crafting table, §6This item cannot use (Building, Right-click, etc), §aThis item is ulimited, §eYou need to have permission vip to use this item!]"));
	}

	@Test
	void clipboardKeepsItemsAcrossRestarts() throws Exception {
		// /item get opens a view whose last slot, 53 of a 54-slot chest, holds the clipboard's
		// book.
		assertTrue(server.run("@Steve /item get", "@Steve look").contains("view 53: BOOK"));
		server.run("@Steve /item addname &cSword", "@Steve /item copy", "@Steve slot 1", "@Steve /item addname &7Rock", "@Steve /item copy");
		// Stopping disables the plugin, so the two copied items must be written to disk by then
		// for the restart to see them.
		server.stop();
		server = Server.start(dir, new File("target/classes"), new File("../003_ixronex/target/classes"));
		String look = server.run("@Steve join", "op Steve", "@Steve /item get", "@Steve look");
		assertTrue(look.contains("view 0: DIAMOND_SWORD x1 data 0 name \"§cSword \"") && look.contains("view 1: STONE x5 data 0 name \"§7Rock \""), look);
		assertTrue(look.contains("view 53: BOOK x1 data 0 name \"§2Welcome to clipboard!\""));
		// Steve's inventory is empty after the restart. A left click on view slot 0 must give him
		// a copy of the sword and leave the original in the clipboard. A right click on slot 1
		// must delete Rock from both the view and the config, and none of the clicks may print a
		// listener error.
		look = server.run("@Steve click 0", "@Steve click 1 right", "@Steve click 54", "@Steve click 5", "@Steve click 5 right", "@Steve look");
		assertTrue(look.contains("inventory 0: DIAMOND_SWORD x1 data 0 name \"§cSword \"") && look.contains("view 0: DIAMOND_SWORD"), look);
		assertFalse(look.contains("inventory 1:") || look.contains("Could not pass event"), look);
		assertFalse(look.contains("view 1:") || config().contains("Rock"));
	}

	@Test
	void permissionManager() throws Exception {
		assertTrue(server.run("@Steve /item perm").contains("/item perm pladd (Playername) (Permission)"));
		server.run("@Steve /item perm add vip", "@Steve /item perm add gold", "@Steve /item perm remove gold", "@Steve /item perm pladd Alex vip");
		// Gold was added and removed again, so only vip is left in the list.
		assertEquals("[Steve] Permission: vip", server.run("@Steve /item perm list").trim());
		// pladd stores the permission under the player's name as "vip: enable", even for a player
		// who never joined.
		assertTrue(config().contains("Alex:\n    vip: enable"));
		server.run("@Steve /item perm plremove Alex vip");
		assertFalse(config().contains("Alex:\n    vip"));
	}

	@Test
	void usingFlaggedItems() throws Exception {
		// Using an unlimited item and using an empty slot (5) must both run without a listener
		// error.
		assertFalse(server.run("@Steve use", "@Steve /item flag unlimited", "@Steve use", "@Steve slot 5", "@Steve use", "@Steve slot 0").contains("Could not pass event"));
		// The perm vip flag goes on the sword in slot 0, and cannot_use goes on the stone in slot
		// 1.
		server.run("@Steve /item perm add vip", "@Steve /item flag perm vip", "@Steve slot 1", "@Steve /item flag cannot_use");
		assertTrue(server.run("@Steve use").contains("You cannot use this item!"));
		server.run("@Steve /item perm pladd Steve vip");
		// A left click on a block with the cannot_use stone is refused just like a right click,
		// even though Steve now has vip.
		assertTrue(server.run("@Steve hit 1 1 1").contains("You cannot use this item!"));
		assertFalse(server.run("@Steve slot 0", "@Steve use").contains("You need permission vip"));
		server.run("@Steve /item perm plremove Steve vip");
		// Once plremove takes vip from Steve, the sword's perm flag refuses him and names the
		// missing permission.
		assertTrue(server.run("@Steve use").contains("You need permission vip to use this item!"));
	}

	@Test
	void cannotCraftClosesAnvilAndWorkbench() throws Exception {
		server.run("@Steve /item flag cannot_craft");
		// With the flagged sword, a click inside an open anvil is refused with the craft-or-rename
		// message.
		assertTrue(server.run("@Steve open anvil", "@Steve click 3").contains("You cannot craft or rename this item!"));
		// The look shows the player's own five-slot "Crafting" view again, which means the click
		// closed the workbench.
		assertTrue(server.run("@Steve open workbench", "@Steve click 10", "@Steve look").contains("view \"Crafting\" of 5 slots"));
		String printed = server.run("@Steve open workbench", "@Steve click 11", "@Steve click 15");
		// Clicks on other workbench slots must bring neither the refusal nor a listener error.
		assertFalse(printed.contains("You cannot craft") || printed.contains("Could not pass event"), printed);
	}

	@Test
	void unlimitedIsRefilled() throws Exception {
		// The refill runs on a 20-tick cycle, so after 19 ticks the stone is still at 5.
		server.run("@Steve slot 1", "@Steve /item flag unlimited", "tick 19");
		assertTrue(server.run("@Steve look").contains("STONE x5"));
		// The 20th tick fills the stack to 64, which is STONE's max stack size in the Material
		// enum.
		assertTrue(server.run("tick 1", "@Steve look").contains("STONE x64"));
	}

	@Test
	void addLoreAddsALineWithOrWithoutLore() {
		// AddLore is itself an ItemStack; it turns "&a" into a section sign and adds a lore line
		// even when the item had none.
		ItemStack stone = new AddLore(new ItemStack(Material.STONE), "&aone");
		// A second AddLore on that result appends after the existing line instead of replacing it.
		ItemMeta meta = new AddLore(stone, "two").getItemMeta();
		assertEquals(Arrays.asList("§aone", "two"), meta.getLore());
	}
}
