/*
 * Checks the PremiumSlots plugin, which keeps a number of player slots for listed premium names. A
 * server.properties with max-players=3 is written before every start, so the stub server reports
 * 3. Commands run from the console and from ops, and players join to show who gets kicked when few
 * slots are left.
 */
package me.ixronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PremiumSlotsTest {
	@TempDir
	File dir;
	Server server;

	@BeforeEach
	void start() throws Exception {
		Files.write(new File(dir, "server.properties").toPath(), "max-players=3\n".getBytes("UTF-8"));
		server = Server.start(dir, new File("target/classes"));
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/PremiumSlots/config.yml").toPath()), "UTF-8");
	}

	@Test
	void enableSavesTheDefaults() throws Exception {
		// The defaults are compared byte for byte, including the sample player entry.
		assertEquals("slots: 0\nmessage: '&6You need premium permission to join the premium slots.'\nplayers:\n  sampleuser: '...'\n", config());
	}

	@Test
	void helpForConsoleAndOpsOnly() {
		// The help's bound of 3 comes from the server's max-players.
		assertTrue(server.run("psacc").contains("§e/psacc setslots [Number but lower than 3]"));
		assertTrue(server.run("@Steve join", "op Steve", "@Steve /psacc").contains("[Steve] §e/psacc list"));
		// A player who is not an op gets the refusal, even for list.
		assertTrue(server.run("@Alex join", "@Alex /psacc list").contains("[Alex] §4[§c!§4] U don't have permission for this command"));
	}

	@Test
	void addRemoveListAndSetslotsAreSaved() throws Exception {
		// add with no name only prints the usage line.
		assertTrue(server.run("psacc add").contains("/psacc setslots|add|remove|list"));
		server.run("psacc add Steve", "psacc add CARL", "psacc remove sampleuser", "@Steve join", "op Steve", "@Steve /psacc setslots 2");
		// Names are stored in lower case and keep the order they were added in, and sampleuser is
		// gone.
		assertTrue(config().startsWith("slots: 2\n") && config().endsWith("players:\n  steve: '...'\n  carl: '...'\n"), config());
		assertTrue(server.run("psacc list").endsWith("All premium players:\n§asteve\n§acarl\n"));
	}

	@Test
	void joinKeepsTheReservedSlotsForPremiumPlayers() {
		// Trace: 3 slots with 1 reserved leaves 2 open to anyone. Alex and Bob fill those, Eve is
		// kicked as not premium, premium Carl takes the third slot, and premium Dave finds the
		// server full.
		server.run("psacc setslots 1", "psacc add Carl", "psacc add Dave");
		assertFalse(server.run("@Alex join", "@Bob join").contains("kicked"));
		assertTrue(server.run("@Eve join").contains("Eve was kicked: §6You need premium permission to join the premium slots."));
		assertFalse(server.run("@Carl join").contains("kicked"));
		assertTrue(server.run("@Dave join").contains("Dave was kicked: §6Server is full."));
	}
}
