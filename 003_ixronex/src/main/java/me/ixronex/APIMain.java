package me.ixronex;

import java.awt.Color;

import org.bukkit.plugin.java.JavaPlugin;

public class APIMain extends JavaPlugin
{
	/**
	 * Called by Bukkit when the plugin is enabled; it only logs.
	 */
	public void onEnable()
	{
		System.out.println(Color.yellow + "Successuly loaded ixronexAPI" + Color.white);
	}
}
