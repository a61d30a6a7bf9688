/*
 * Reserves a configured number of server slots for players listed in the plugin config. The psacc
 * command edits that config (slot count, player names) and saves each change to disk at once,
 * while the join handler reads the same config on every join, counts who is online and kicks a
 * joining player who overflows the slots open to them. Names are stored lowercased and the join
 * check lowercases too, so matching ignores case.
 */
package me.ixronex;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PremiumSlots extends JavaPlugin implements Listener {

	/**
	 * Both fields are set once when the plugin object is built, so maxPlayers keeps that value for
	 * the help text and every join check.
	 */
	ConsoleCommandSender console = this.getServer().getConsoleSender();
	int maxPlayers = this.getServer().getMaxPlayers();
	
	public void onEnable() {
		System.out.println("Plugin PremiunSlots has been enabled!");
		// Registering this object as a listener is what makes onJoin run on each join.
		this.getServer().getPluginManager().registerEvents(this, this);
		// Defaults are only written when "slots" is missing, and are saved to the file at once.
		if (!(this.getConfig().contains("slots"))) {
			this.getConfig().set("slots", 0);
			this.getConfig().set("message", "&6You need premium permission to join the premium slots.");
			this.getConfig().set("players.sampleuser","...");
			this.saveConfig();
			System.out.println("Please edit the config file so you will have some PremiumSlots!");
		}
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only psacc is handled; any other command name falls through to return false.
		if (cmd.getName().equalsIgnoreCase("psacc")) {
			if (!sender.hasPermission("premiumslots.modify")) {
				sender.sendMessage("§4[§c!§4] U don't have permission for this command");
				return true;
			}
			// With no arguments the help text is sent to the player or, for any other sender, to
			// the console.
			if (args.length == 0) {
				if (sender instanceof Player) {
					Player player = (Player) sender;
					player.sendMessage("§bPremiumSlots §3by sampleuser");
					player.sendMessage("§e/psacc setslots [Number but lower than " + maxPlayers + "] §6Change max. slots so this plugin will claim avalible slots.");
					player.sendMessage("§e/psacc add [Playername] §6Add [Playername] to list of Premium players.");
					player.sendMessage("§e/psacc remove [Playername] §6Remove [Playername] to list of Premium players.");
					player.sendMessage("§e/psacc list §6Show all premium players.");
				} else {
					console.sendMessage("§bPremiumSlots §3by sampleuser");
					console.sendMessage("§e/psacc setslots [Number but lower than " + maxPlayers + "] §6Change max. slots so this plugin will claim avalible slots.");
					console.sendMessage("§e/psacc add [Playername] §6Add [Playername] to list of Premium players.");
					console.sendMessage("§e/psacc remove [Playername] §6Remove [Playername] to list of Premium players.");
					console.sendMessage("§e/psacc list §6Show all premium players.");
				}
				return true;
			}
			
			if (args.length >= 1) {
				if (args[0].equalsIgnoreCase("list")) {
					if (sender instanceof Player) {
						Player player = (Player) sender;
						player.sendMessage("§2All premium players:");
						// Only keys directly under players are listed, so the default sampleuser
						// entry shows up until it is removed.
						for (String playerEX : this.getConfig().getConfigurationSection("players").getKeys(false)) {
							player.sendMessage("§a" + playerEX);
						}
					} else {
						console.sendMessage("§2All premium players:");
						for (String playerEX : this.getConfig().getConfigurationSection("players").getKeys(false)) {
							console.sendMessage("§a" + playerEX);
						}
					}
					return true;
				}
				if (args.length >= 2 && args[0].equalsIgnoreCase("add")) {
					// The key is lowercased to match the lowercased lookup in onJoin; its value is
					// never read, only the key's presence counts.
					this.getConfig().set("players." + args[1].toLowerCase(), "...");
					this.saveConfig();
					if (sender instanceof Player) {
						Player player = (Player) sender;
						player.sendMessage("§aSuccessuly add player " + args[1] + " to config file!");
					} else {
						console.sendMessage("§aSuccessuly add player " + args[1] + " to config file!");
					}
					return true;
				}
				if (args.length >= 2 && args[0].equalsIgnoreCase("remove")) {
					// Setting the key to null deletes the entry from the config.
					this.getConfig().set("players." + args[1].toLowerCase(), null);
					this.saveConfig();
					if (sender instanceof Player) {
						Player player = (Player) sender;
						player.sendMessage("§aSuccessuly remove player " + args[1] + " from config file!");
					} else {
						console.sendMessage("§aSuccessuly remove player " + args[1] + " from config file!");
					}
					return true;
				}
				if (args.length >= 2) {
					if (args[0].equalsIgnoreCase("setslots")) {
						// A value that is not a whole number makes Integer.parseInt throw, so
						// nothing is saved or sent.
						this.getConfig().set("slots", Integer.parseInt(args[1]));
						this.saveConfig();
						if (sender instanceof Player) {
							Player player = (Player) sender;
							player.sendMessage("§aMax. premium slots is now " + args[1]);
						} else {
							console.sendMessage("§aMax. premium slots is now " + args[1]);
						}
						return true;
					}
				}
			}
		}
		// Reached for unknown subcommands or add, remove or setslots without a name or number,
		// letting Bukkit show the command's usage text.
		return false;
	}
	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// getInt gives 0 when slots is missing, meaning no slots are reserved.
		int prePlayers = this.getConfig().getInt("slots");
		int currentPlayers = 0;
		for (Player playerEX : this.getServer().getOnlinePlayers()) {
			currentPlayers++;
		}
		int calc = 0;
		// Non-premium players may only fill the slots that are not reserved for premium players
		if (!(this.getConfig().contains("players." + player.getName().toLowerCase()))) {
			// Online count includes the joining player, so with 20 max, 5 slots and 16 online,
			// calc is -1 and the non-premium player is kicked.
			calc = maxPlayers - prePlayers - currentPlayers;
			System.out.println(calc);
			if (calc < 0) {
				String msg = this.getConfig().getString("message");
				player.kickPlayer(ChatColor.translateAlternateColorCodes('&', msg));
			}
		} else {
			// Premium players skip the reservation and are only held to the server maximum, e.g.
			// 20 max and 21 online gives -1 and a kick.
			calc = maxPlayers - currentPlayers;
			if (calc < 0) {
				player.kickPlayer("§6Server is full.");
			}
		}
	}
}
