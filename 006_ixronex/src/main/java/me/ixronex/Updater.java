/*
 * Fetches a jar for each entry in the pluginURL config section into the server's update folder
 * when the update command is run. On enable, the config gets one example entry if the section is
 * missing. The command checks the updater.check permission, then one async task walks the
 * section's keys and streams each URL to a file named after its key.
 */
package me.ixronex;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Updater extends JavaPlugin {

	@Override
	public void onEnable() {
		System.out.println("[Updater] Successuly enabled Updater!!!");
		// The example is written only when no pluginURL path exists yet, so entries an admin has
		// added are kept.
		if(!getConfig().contains("pluginURL")) {
			getConfig().set("pluginURL.Example", "https://dev.bukkit.org/projects/exampleplugin/files/latest");
			saveConfig();
		}
	}
	
	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("update")) {
			if(!sender.hasPermission("updater.check")) {
				sender.sendMessage(ChatColor.RED + "You are not allowed to use this command!");
				return true;
			}
			// Downloads run off the main thread, so the server goes on while they last.
			Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
				@Override
				public void run() {
					// With getKeys(false) only direct children are read; each key is both the
					// label shown and the jar's file name.
					for(String pluginName : getConfig().getConfigurationSection("pluginURL").getKeys(false)) {
						String urlString = getConfig().getString("pluginURL." + pluginName);
						sender.sendMessage(ChatColor.YELLOW + "Now updating: " + ChatColor.GREEN + pluginName);
						// The try sits inside the loop, so a bad URL or failed download is
						// reported and the next entry still runs.
						try {
							URL website = new URL(urlString);
							// At the next start the server puts a jar of the update folder in place of
							// the plug-in jar of the same name.
							getServer().getUpdateFolderFile().mkdirs();
							try (ReadableByteChannel rbc = Channels.newChannel(website.openStream());
									FileOutputStream fos = new FileOutputStream(new File(getServer().getUpdateFolderFile(), pluginName + ".jar"))) {
								// Starting at position 0 with a Long.MAX_VALUE limit copies the
								// whole stream.
								fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
							}
						} catch(Exception e) {
							System.out.println("[Updater] Plugin cause some error. Do you check if url has 'http://' or 'https://' yet?");
							System.out.println("If so, please send error to plugin-dev!:");
							e.printStackTrace();
							sender.sendMessage(ChatColor.RED + "Could not update " + pluginName + "!");
						}
					}
					System.out.println("NOTE: All plugins has been successuly updated to latest version. Please restart the server to take effect!");
					sender.sendMessage(ChatColor.GREEN + "Updated all plugins. Please restart your server to take effects!");
				}
			});
			return true;
		}
		// Returning false for any other command lets Bukkit show its usage message.
		return false;
	}
	
}
