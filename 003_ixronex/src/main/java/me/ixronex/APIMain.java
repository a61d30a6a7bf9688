/*
 * Bukkit plugin entry class whose only job on enable is announcing the load on the console in
 * yellow.
 */
package me.ixronex;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class APIMain extends JavaPlugin
{
	public void onEnable()
	{
		getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "Successuly loaded ixronexAPI" + ChatColor.WHITE);
	}
}
