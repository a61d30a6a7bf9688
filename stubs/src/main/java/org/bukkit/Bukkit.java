// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Each start replaces any earlier server, while Bukkit's own setServer throws once a server is
	 * already set.
	 */
	static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static List<World> getWorlds() {
		return Collections.singletonList(server.getWorld());
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(InventoryType.CHEST, size, title);
	}
}
