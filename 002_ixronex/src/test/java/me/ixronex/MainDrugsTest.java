/*
 * Checks the Drugs plugin by writing a two-drug config before every start, so the plugin must read
 * a prepared file instead of writing its defaults. Steve, an op, and Alex, who is not an op, are
 * online in every test. The tests cover weed points, the shop and the op-only list, what using a
 * drug does, the countdown of the random_slot effect, and the refusal to craft or rename drugs.
 */
package me.ixronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainDrugsTest {
	/**
	 * Effects are written as level|seconds. Weed (item 296, WHEAT) has consChance 0 and overdose
	 * 0. Sugar (353, SUGAR) has both at 100 and a deathMessage with placeholders. Example has a
	 * non-numeric itemID.
	 */
	static final String DRUGS = "drugs:\n"
			+ "  Example: {itemID: IDNumber, desc: Desc here}\n"
			+ "  Weed: {itemID: 296, prosEffect: {resistance: 2|20}, consEffect: {slowness: 1|15}, consChance: 0, overdose: 0, desc: '&aSmoke'}\n"
			+ "  Sugar: {itemID: 353, prosEffect: {speed: 1|10, random_slot: 1|2}, consEffect: {blindness: 1|5}, consChance: 100, overdose: 100,"
			+ " desc: '&bSweet', deathMessage: '[Playername] ate too much [ThisItem]'}\n";
	@TempDir
	File dir;
	File config;
	Server server;

	@BeforeEach
	void start() throws Exception {
		config = new File(dir, "plugins/Drugs/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), DRUGS.getBytes("UTF-8"));
		server = Server.start(dir, new File("target/classes"));
		server.run("@Steve join", "@Alex join", "op Steve");
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(config.toPath()), "UTF-8");
	}

	@Test
	void defaultsOnlyWithoutDrugs() throws Exception {
		assertEquals(DRUGS, config());
		// A second server in a fresh subfolder has no config, so its plugin writes the defaults,
		// which include Example and Weed.
		Server.start(new File(dir, "fresh"), new File("target/classes"));
		String defaults = new String(Files.readAllBytes(new File(dir, "fresh/plugins/Drugs/config.yml").toPath()), "UTF-8");
		assertTrue(defaults.contains("  Example:\n    itemID: IDNumber") && defaults.contains("  Weed:\n    itemID: 296"));
	}

	@Test
	void giveAndTakeWeedPoints() throws Exception {
		server.run("givewp Alex 7", "@Steve /takewp Alex 2", "@Alex /givewp Alex 100", "@Alex /takewp Steve 1");
		// Trace: the console gives Alex 7 and op Steve takes 2, leaving 5. Alex, who is not an op,
		// cannot give points or take them from Steve, so Steve never gets an entry.
		assertTrue(config().contains("Alex:\n    weedPoint: 5") && !config().contains("Steve:"));
	}

	@Test
	void shopSellsARandomDrugForFivePoints() throws Exception {
		// Shop clicks on various slots with 9 points must not make a listener throw.
		assertFalse(server.run("give Steve STONE", "givewp Steve 9", "@Steve /drugs shop", "@Steve click 0", "@Steve click 20", "@Steve click 9", "@Steve click 17").contains("Could not pass event"));
		String look = server.run("@Steve click 4", "@Steve look");
		// Clicking slot 4 buys: the cursor stays empty, the panes stay in place, and pane 1's lore
		// shows the 4 WP left after paying 5.
		assertTrue(!look.contains("cursor") && look.contains("view 0: STAINED_GLASS_PANE x1 data 8") && look.contains("view 1: STAINED_GLASS_PANE x1 data 1 name \" \" lore [§64 WP"), look);
		// The item bought is random, so either of the two real drugs is accepted.
		assertTrue(look.contains("inventory 0: WHEAT x1 data 0 name \"§6Weed\"") || look.contains("inventory 0: SUGAR x1 data 0 name \"§6Sugar\""));
		look = server.run("@Steve click 4", "@Steve look");
		// With only 4 points left, a second purchase gives nothing and the balance stays at 4.
		assertFalse(look.contains("inventory 1:") || look.contains("You buy"));
		assertTrue(config().contains("weedPoint: 4"));
	}

	@Test
	void listGivesCopiesToOpsOnly() throws Exception {
		String look = server.run("@Steve /drugs list", "@Steve click 1", "@Steve look");
		// Only Weed and Sugar are listed, at slots 0 and 1; Example, whose id is not a number, is
		// not.
		assertTrue(look.contains("view 0: WHEAT x1 data 0 name \"§6Weed\" lore [§aSmoke]") && look.contains("view 1: SUGAR") && !look.contains("view 2:"), look);
		assertTrue(look.contains("inventory 0: SUGAR x1 data 0 name \"§6Sugar\" lore [§bSweet]"));
		// For Alex, who is not an op, no list opens and the default crafting view stays.
		assertTrue(server.run("@Alex /drugs list", "@Alex look").contains("view \"Crafting\""));
	}

	@Test
	void usingDrugs() throws Exception {
		// After the stone in slot 0, this puts one Weed in slot 1 and, from two clicks, two Sugar
		// stacked in slot 2.
		server.run("give Steve STONE", "@Steve /drugs list", "@Steve click 0", "@Steve click 1", "@Steve click 1", "@Steve close");
		assertFalse(server.run("@Steve use").contains("You used"));
		String used = server.run("@Steve slot 1", "@Steve use", "@Steve look");
		// Trace: resistance 2|20 becomes DAMAGE_RESISTANCE amplifier 1 (level minus one) for 400
		// ticks (20 s × 20). Weed's consChance of 0 means slowness never applies.
		assertTrue(used.contains("You used Weed") && used.contains("effect DAMAGE_RESISTANCE amplifier 1 for 400 ticks") && !used.contains("SLOW"), used);
		// Using the Weed consumes it, emptying slot 1.
		assertFalse(used.contains("inventory 1:"));
		used = server.run("@Steve slot 2", "@Steve use", "@Steve look");
		// Sugar's 100% chances apply both the overdose death message, with its placeholders filled
		// and broadcast to Alex, and blindness. Only one of the two Sugar is eaten.
		assertTrue(used.contains("[Alex] Steve ate too much Sugar") && used.contains("effect BLINDNESS") && used.contains("inventory 2: SUGAR x1"), used);
		// Steve joined first, so he is the first online player; damaging him by 20 kills him, and
		// Alex sees the death message.
		assertTrue(Server.printed(() -> Bukkit.getOnlinePlayers().iterator().next().damage(20)).contains("[Alex] Steve died"));
	}

	@Test
	void randomSlotCountsDown() throws Exception {
		server.run("@Steve /drugs list", "@Steve click 1", "@Steve close", "@Steve use", "tick 40");
		// Sugar's random_slot 1|2 lasts 2 seconds, so 40 ticks bring the stored counter down to 0.
		assertTrue(config().contains("randomSlot: 0"));
		server.run("tick 20");
		// One more second after reaching 0 removes the entry from the config altogether.
		assertFalse(config().contains("randomSlot"));
	}

	@Test
	void drugsCannotBeCraftedOrRenamed() throws Exception {
		server.run("@Steve /drugs list", "@Steve click 0", "@Steve close", "@Steve open anvil", "@Steve click 3", "@Steve click 0");
		String printed = server.run("@Steve click 0", "@Steve look");
		// A click in the anvil with the Weed is refused, and the Weed stays in inventory slot 0.
		assertTrue(printed.contains("This is a Weed, you cannot rename or craft with this!") && printed.contains("inventory 0: WHEAT"), printed);
		printed = server.run("@Steve click 5", "@Steve click 1", "@Steve click 1", "@Steve look");
		// The next clicks leave the Weed in view slot 1, and they too print the refusal.
		assertTrue(printed.contains("This is a Weed") && printed.contains("view 1: WHEAT"), printed);
	}
}
