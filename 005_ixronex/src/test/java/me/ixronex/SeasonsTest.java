/*
 * Checks the CropsSeasons plugin: its default config, the clock-and-quartz recipe for its crop
 * indexer, the season clock counted in ticks, crops recorded when planted on farmland, and the
 * /season commands. Most tests restart on an edited config through restart, which also puts the op
 * Steve online with seeds and the clock. All times assume 20 ticks per second of season time, as
 * the traced numbers show.
 */
package me.ixronex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeasonsTest {
	@TempDir
	File dir;
	Server server;

	@BeforeEach
	void start() {
		server = Server.start(dir, new File("target/classes"));
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/CropsSeasons/config.yml").toPath()), "UTF-8");
	}

	/** Restarts the server on its config with one text replaced, then a player Steve, op, on farmland at 1 64 1 with seeds and the clock. */
	void restart(String text, String replacement) throws Exception {
		// The server is stopped before the file is edited, so the restarted plugin reads the
		// edited text.
		server.stop();
		Files.write(new File(dir, "plugins/CropsSeasons/config.yml").toPath(), config().replace(text, replacement).getBytes("UTF-8"));
		server = Server.start(dir, new File("target/classes"));
		// Steve joins fresh each time, so the seeds take slot 0 and the clock from /season clock
		// comes after them.
		server.run("@Steve join", "op Steve", "setblock 1 64 1 SOIL", "give Steve SEEDS", "@Steve /season clock");
	}

	@Test
	void enableWritesDefaults() throws Exception {
		assertTrue(config().startsWith("seasonTiming: 20\nseasons:\n  Spring:\n    plantsSpeed: 150\n"));
		assertTrue(config().contains("  Winter:\n    plantsSpeed: 0\n    destroyPlants: 'yes'\n    nextSeason: Spring\n"));
		// The default cropData entry stores the recipe's quartz id 406 and watch id 347 and the
		// enabled flag.
		assertTrue(config().contains("secPerSeason: 3600\ncropData:\n  0|0|0: ") && config().contains("        q: 406\n        c: 347\n    enabled: 'yes'"));
	}

	@Test
	void indexerRecipeIsAddedOnEveryEnable() throws Exception {
		// Replacing "" with "" leaves the config unchanged; this is a plain restart.
		restart("", "");
		// Exactly one recipe shows that the recipe is added on each enable and not duplicated.
		assertEquals(1, server.getRecipes().size());
		ShapedRecipe recipe = server.getRecipes().get(0);
		assertArrayEquals(new String[] { "-q-", "qcq", "-q-" }, recipe.getShape());
		assertEquals(Material.QUARTZ, recipe.getIngredientMap().get('q').getItemType());
		assertEquals(Material.WATCH, recipe.getIngredientMap().get('c').getItemType());
		assertEquals("§6Crops Status Indexer", recipe.getResult().getItemMeta().getDisplayName());
		// Setting enabled to 'no' is the only change needed for no recipe to be added.
		restart("enabled: 'yes'", "enabled: 'no'");
		assertTrue(server.getRecipes().isEmpty());
	}

	@Test
	void seasonClockChangesToNextSeason() throws Exception {
		restart("secPerSeason: 3600", "secPerSeason: 2");
		// Three seconds of ticks write the season data for the first time.
		assertTrue(server.run("tick 60").contains("Created season data"));
		// At 2/2 seconds the season has not changed yet; it changes one second later.
		assertTrue(server.run("tick 40", "@Steve /season view").contains("[§6Spring§7] (§a2/2 seconds"));
		String changed = server.run("tick 20", "@Steve /season view");
		assertTrue(changed.contains("[Steve] §eSeason changed to Summer") && changed.contains("[§6Summer§7] (§a0/2 seconds"), changed);
	}

	@Test
	void plantingRecordsAndLeftClickDropsCrops() throws Exception {
		restart("", "");
		server.run("setblock 2 64 1 SOIL", "setblock 3 64 1 SOIL", "give Steve CARROT_ITEM", "give Steve POTATO_ITEM 2");
		// The potato use with face NORTH plants nothing, because the stub server only plants on
		// the top face; the next use plants it.
		server.run("@Steve use 1 64 1", "@Steve slot 2", "@Steve use 2 64 1", "@Steve slot 3", "@Steve use 3 64 1 NORTH", "@Steve use 3 64 1");
		// Records are keyed x|y|z by the crop block, one above the farmland, with a time that
		// starts at 0.
		assertTrue(config().contains("  1|65|1:\n    cropID: wheat\n    time: 0\n  2|65|1:\n    cropID: carrot\n    time: 0\n  3|65|1:\n    cropID: potato\n"), config());
		server.run("@Steve hit 2 65 1");
		// A left click on the carrot removes its record.
		assertFalse(config().contains("2|65|1"));
	}

	@Test
	void cropsGrowAndDieInWinter() throws Exception {
		// A plantsSpeed of 1 lets the crop advance within a few seconds. The quit, 100 ticks and
		// rejoin show that growth goes on while Steve is away.
		restart("plantsSpeed: 150", "plantsSpeed: 1");
		server.run("@Steve use 1 64 1", "@Steve quit", "tick 100", "@Steve join", "op Steve", "@Steve /season clock");
		assertTrue(server.run("@Steve use 1 65 1").contains("§6State: §eGERMINATED"));
		// Two more seconds move the crop one state further.
		assertTrue(server.run("tick 40", "@Steve use 1 65 1").contains("§6State: §eVERY_SMALL"));
		server.run("@Steve /season change Winter", "tick 20", "@Steve /season saveconfig");
		assertFalse(config().contains("1|65|1"));
		// Winter destroys plants, so after saving the record is gone and using the indexer on that
		// block prints nothing.
		assertEquals("", server.run("@Steve use 1 65 1"));
	}

	@Test
	void indexerShowsATrackedCrop() throws Exception {
		restart("", "");
		String shown = server.run("@Steve use 1 64 1", "@Steve /season view", "@Steve slot 1", "@Steve use 1 65 1");
		// The indexer reports a crop just planted as SEEDED, at 0 out of Spring's plantsSpeed of
		// 150.
		assertTrue(shown.contains("[Steve] §6This is Wheat crop\n[Steve] §6Time passed until next state: §e0/150\n[Steve] §6State: §eSEEDED\n"), shown);
	}

	@Test
	void seasonCommands() throws Exception {
		restart("", "");
		assertTrue(server.run("@Steve /season").contains("§6/season reload §eReload plugin"));
		assertTrue(server.run("@Steve /season sensor", "@Steve look").contains("inventory 2: IRON_BLOCK x1 data 0 name \"§cBad Season Sensor\""));
		server.run("tick 200");
		// Season names must match in case, so "fall" changes nothing.
		assertFalse(server.run("@Steve /season change fall").contains("Season changed"));
		String changed = server.run("@Alex join", "@Steve /season change Fall", "@Steve /season view");
		assertTrue(changed.contains("[Alex] §eSeason changed to Fall") && changed.contains("[§6Fall§7] (§a0/3600"), changed);
		assertTrue(server.run("@Steve /season saveconfig").contains("Save config successuly!") && config().contains("season: Fall"));
		server.run("tick 20");
		String reloaded = server.run("@Steve /season reload");
		// A reload after one second keeps the elapsed time, saved as timeSec 1.
		assertTrue(reloaded.contains("Plugin is now reloaded") && config().contains("timeSec: 1"));
		assertTrue(server.run("@Steve /season view").contains("§a1/3600"));
		// A player who is not an op gets the refusal even for view.
		assertTrue(server.run("@Alex /season view").contains("Man, cheating is not good."));
	}
}
