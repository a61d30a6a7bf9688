/*
 * Runs a server plugin whose /item command edits the held item's name and lore, keeps a per-player
 * clipboard of items and manages its own permission lists, all stored in the plugin config. Flags
 * are plain lore lines with fixed colored text: the command appends them, and the listeners and
 * the repeating refill task look for the exact same strings, so both sides must change together.
 * The clipboard lives under clipboard.<player>.<display name>. Item permissions are names under
 * permissions, and grants are entries under playerDB.<player>.<permission>, apart from the
 * server's own permission system.
 */
package me.ixronex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One object acts as plugin, command handler and listener, and its config is the only state shared
 * by the commands, the handlers and the refill task.
 */
public class ItemManager extends JavaPlugin implements Listener {
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		System.out.println("ItemManager is loaded!");
		getConfig().set("configCheck", "Just a line of config");
		saveConfig();
		// Runs on the main thread after 20 ticks and then every 2000 ticks, about 100 seconds at
		// the normal 20 ticks per second, so an unlimited item refills only on those passes, not
		// at the moment it is used up.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for (Player player : Bukkit.getOnlinePlayers()) {
					ItemStack holdingItem = player.getItemInHand();
					// Only the item in hand is checked, so an unlimited stack elsewhere in the
					// inventory waits until it is held. Example: a held stack of 5 cobblestone
					// with the marker becomes 64, its max stack size.
					if (holdingItem.hasItemMeta() && holdingItem.getItemMeta().hasLore()
							&& holdingItem.getItemMeta().getLore().contains(ChatColor.GREEN + "This item is ulimited")) {
						holdingItem.setAmount(holdingItem.getMaxStackSize());
						player.setItemInHand(holdingItem);
					}
				}
			}
		}, 20L, 2000L);
	}

	/**
	 * Handles /item for players with itemmanager.op, and other senders get no reply. It always
	 * returns true, so the server never prints the command's usage text. Exactly one argument
	 * selects copy, get or perm, two or more select the editing and permission commands, and zero
	 * arguments or a single unknown one fall through to the help list.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("item")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("itemmanager.op")) {
					if (args.length == 1) {
						if (args[0].equals("copy")) {
							ItemStack itemInHand = player.getItemInHand();
							// An empty hand has no item meta, so there is nothing to copy.
							if (itemInHand.getItemMeta() == null) {
								return true;
							}
							String name = itemInHand.getItemMeta().getDisplayName();
							// Keyed by display name, so copying a second item with the same name
							// overwrites the first in this player's clipboard.
							getConfig().set("clipboard." + player.getName() + "." + name, itemInHand);
							saveConfig();
							player.sendMessage(ChatColor.GREEN + "Successuly copy item into clipboard!");
							return true;
						} else if (args[0].equals("get")) {
							// 54 slots make six rows. Slot 53 is taken by the help book, so
							// only the first 53 clipboard items are shown.
							Inventory inv = Bukkit.createInventory(null, 54, ChatColor.GREEN + "" + ChatColor.BOLD + "ItemManager - Clipboard");
							int c = 0;
							// Before the first copy the player has no clipboard section.
							if (getConfig().contains("clipboard." + player.getName())) {
								// getKeys(false) lists only the direct children, one per stored
								// item name.
								for (String itemName : getConfig().getConfigurationSection("clipboard." + player.getName()).getKeys(false)) {
									if (c >= 53) {
										break;
									}
									ItemStack item = getConfig().getItemStack("clipboard." + player.getName() + "." + itemName);
									inv.setItem(c, item);
									c++;
								}
							}
							// CustomItem gets the book, a name string and two lines of '&'-coded
							// text, and it goes in the one slot the loop never fills.
							ItemStack help = new CustomItem(new ItemStack(Material.BOOK), "&2Welcome to clipboard!", new String[]{"&6Left click &ato item to get.", "&6Right click &ato remove item."});
							inv.setItem(53, help);
							player.openInventory(inv);
							return true;
						} else if (args[0].equals("perm")) {
							player.sendMessage(ChatColor.YELLOW + "ItemManager >> Permission manager");
							player.sendMessage(ChatColor.GOLD + "/item perm " + ChatColor.YELLOW + "Show this list");
							player.sendMessage(ChatColor.GOLD + "/item perm add (Permission) " + ChatColor.YELLOW + "Add a new permission");
							player.sendMessage(ChatColor.GOLD + "/item perm remove (Permission) " + ChatColor.YELLOW + "Remove permission");
							player.sendMessage(ChatColor.GOLD + "/item perm list " + ChatColor.YELLOW + "Show permissions list");
							player.sendMessage(ChatColor.GOLD + "/item perm pladd (Playername) (Permission) " + ChatColor.YELLOW + "Give player permission");
							player.sendMessage(ChatColor.GOLD + "/item perm plremove (Playername) (Permission) " + ChatColor.YELLOW + "Take player permission");
							return true;
						}
						// Command addname.
					} if (args.length >= 2) {
						if (args[0].equals("addname")) {
							ItemStack itemInHand = player.getItemInHand();
							if (itemInHand.getItemMeta() == null) {
								return true;
							}
							// Joins args[1] onward, each followed by a space, so /item addname
							// &aFire Sword yields "&aFire Sword " with a trailing space.
							String name = "";
							int count = 0;
							for (String arg : args) {
								if (count >= 1) {
									name = name + arg + " ";
								}
								count++;
							}
							// Unlike addlore, the '&' codes are not translated here; the raw text
							// and a one-entry array go to CustomItem, whose result replaces the
							// held item.
							ItemStack newItemInHand = new CustomItem(itemInHand, name, new String[]{"@null"});
							player.setItemInHand(newItemInHand);
							return true;
						} else if (args[0].equals("addlore")) {
							ItemStack itemInHand = player.getItemInHand();
							if (itemInHand.getItemMeta() == null) {
								return true;
							}
							String name = "";
							int count = 0;
							for (String arg : args) {
								if (count >= 1) {
									name = name + arg + " ";
								}
								count++;
							}
							// Turns '&' codes into ChatColor codes, so "&cHot " is stored as a red
							// "Hot ".
							name = ChatColor.translateAlternateColorCodes('&', name);
							// The new line always goes last: existing lore is kept and extended,
							// and an item without lore starts a one-line list.
							if (itemInHand.getItemMeta().hasLore()) {
								List<String> loreCC = itemInHand.getItemMeta().getLore();
								loreCC.add(name);
								ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
								player.setItemInHand(newItemInHand);
								return true;
							} else {
								List<String> loreCC = new ArrayList<String>();
								loreCC.add(name);
								ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
								player.setItemInHand(newItemInHand);
								return true;
							}
						} else if (args[0].equals("flag")) {
							// help must match exactly, while flag names are matched ignoring case;
							// an unknown flag name changes nothing and sends no message.
							if (args[1].equals("help")) {
								player.sendMessage(ChatColor.YELLOW + "All flags: " + ChatColor.GOLD + "CANNOT_CRAFT, CANNOT_USE, UNLIMITED, PERM");
							} else if (player.getItemInHand().getItemMeta() == null) {
								// An empty hand has no item meta to flag.
							} else if (args[1].equalsIgnoreCase("cannot_craft")) {
								// Each flag appends its fixed marker even if it is already
								// present, so repeating the command shows the line twice; onCraft
								// looks for this exact text.
								ItemStack itemInHand = player.getItemInHand();
								if (itemInHand.getItemMeta().hasLore()) {
									List<String> loreCC = itemInHand.getItemMeta().getLore();
									loreCC.add(ChatColor.GOLD + "This item cannot use in crafting table");
									ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
									player.setItemInHand(newItemInHand);
								} else {
									List<String> loreCC = new ArrayList<String>();
									loreCC.add(ChatColor.GOLD + "This item cannot use in crafting table");
									ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
									player.setItemInHand(newItemInHand);
								}
							} else if (args[1].equalsIgnoreCase("cannot_use")) {
								// onBuild looks for this exact text and cancels any interaction
								// while the item is held.
								ItemStack itemInHand = player.getItemInHand();
								if (itemInHand.getItemMeta().hasLore()) {
									List<String> loreCC = itemInHand.getItemMeta().getLore();
									loreCC.add(ChatColor.GOLD + "This item cannot use (Building, Right-click, etc)");
									ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
									player.setItemInHand(newItemInHand);
								} else {
									List<String> loreCC = new ArrayList<String>();
									loreCC.add(ChatColor.GOLD + "This item cannot use (Building, Right-click, etc)");
									ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
									player.setItemInHand(newItemInHand);
								}
							} else if (args[1].equalsIgnoreCase("unlimited")) {
								// Only the refill task reads this marker, so the stack size does
								// not change until its next pass.
								ItemStack itemInHand = player.getItemInHand();
								if (itemInHand.getItemMeta().hasLore()) {
									List<String> loreCC = itemInHand.getItemMeta().getLore();
									loreCC.add(ChatColor.GREEN + "This item is ulimited");
									ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
									player.setItemInHand(newItemInHand);
								} else {
									List<String> loreCC = new ArrayList<String>();
									// Must match the marker the refill task looks for.
									loreCC.add(ChatColor.GREEN + "This item is ulimited");
									ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
									player.setItemInHand(newItemInHand);
								}
							} else if (args[1].equalsIgnoreCase("perm")) {
								// The permission name is embedded in the sentence, and onBuild
								// finds it only by rebuilding this sentence for each name
								// registered under permissions, so a name never added with /item
								// perm add is not enforced.
								if (args.length >= 3) {
									ItemStack itemInHand = player.getItemInHand();
									if (itemInHand.getItemMeta().hasLore()) {
										List<String> loreCC = itemInHand.getItemMeta().getLore();
										loreCC.add(ChatColor.YELLOW + "You need to have permission " + args[2] + " to use this item!");
										ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
										player.setItemInHand(newItemInHand);
									} else {
										List<String> loreCC = new ArrayList<String>();
										loreCC.add(ChatColor.YELLOW + "You need to have permission " + args[2] + " to use this item!");
										ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
										player.setItemInHand(newItemInHand);
									}
								} else {
									player.sendMessage(ChatColor.YELLOW + "Usage: /item flag PERM (permission)");
								}
							}
							// setlore.
						} else if (args[0].equals("setlore")) {
							// The line is a zero-based index into the existing lore: /item setlore
							// 0 &cHot replaces the first line with a red "Hot ". The value must
							// parse as an int and lie within the lore list, and with no text after
							// it the line becomes empty.
							int line = Integer.parseInt(args[1]);

							String text = "";
							int c = 0;
							for (String arg : args) {
								if (c >= 2) {
									text = text + arg + " ";
								}
								c++;
							}
							// The player sees the text before its '&' codes are translated.
							player.sendMessage(text);
							text = ChatColor.translateAlternateColorCodes('&', text);
							ItemStack itemInHand = player.getItemInHand();
							if (itemInHand.hasItemMeta() && itemInHand.getItemMeta().hasLore()) {
								List<String> loreCC = itemInHand.getItemMeta().getLore();
								loreCC.set(line, text);
								ItemStack newItemInHand = new CustomItem(itemInHand, loreCC);
								player.setItemInHand(newItemInHand);
								return true;
							} else {
								player.sendMessage(ChatColor.RED + "This item does not have any lore yet!");
								return true;
							}
							// Permission manager.
						} else if (args[0].equals("perm")) {
							// Each action needs its own minimum argument count; a known action
							// with too few arguments, or an unknown action, falls through and
							// returns true with no message.
							if (args[1].equals("add") && args.length >= 3) {
								// Only the key matters: "enable" is never read back, and onBuild
								// checks grants with contains.
								getConfig().set("permissions." + args[2], "enable");
								saveConfig();
								player.sendMessage(ChatColor.GREEN + "Successuly add new permission!");
							} else if (args[1].equals("remove") && args.length >= 3) {
								// Setting a path to null removes it from the config.
								getConfig().set("permissions." + args[2], null);
								saveConfig();
								player.sendMessage(ChatColor.GREEN + "Successuly removed permission!");
							} else if (args[1].equals("list")) {
								// Before the first perm add there is no permissions section.
								if (getConfig().contains("permissions")) {
									for (String perm : getConfig().getConfigurationSection("permissions").getKeys(false)) {
										player.sendMessage("Permission: " + perm);
									}
								}
								return true;
							} else if (args[1].equals("pladd") && args.length >= 4) {
								// Grants are keyed by the typed player name, the same key onBuild
								// builds from the player's name, so the typed name must match it
								// exactly.
								getConfig().set("playerDB." + args[2] + "." + args[3], "enable");
								saveConfig();
								player.sendMessage(ChatColor.GREEN + "Successuly add permission " + args[3] + " to " + args[2] + "!");
							} else if (args[1].equals("plremove") && args.length >= 4) {
								getConfig().set("playerDB." + args[2] + "." + args[3], null);
								saveConfig();
								player.sendMessage(ChatColor.GREEN + "Successuly remove permission " + args[3] + " to " + args[2] + "!");
							}
						}
						// Help.
					} else {
						player.sendMessage(ChatColor.AQUA + "ItemManager v1.0.0 by exampledev");
						player.sendMessage(ChatColor.DARK_AQUA + "/item " + ChatColor.AQUA + "Show this list");
						player.sendMessage(ChatColor.DARK_AQUA + "/item copy " + ChatColor.AQUA + "Copy item to your clipboard");
						player.sendMessage(ChatColor.DARK_AQUA + "/item get " + ChatColor.AQUA + "Open GUI to allow you can get item");
						player.sendMessage(ChatColor.DARK_AQUA + "/item addname (Text) " + ChatColor.AQUA + "Add display name (Support color code like &)");
						player.sendMessage(ChatColor.DARK_AQUA + "/item addlore (Text) " + ChatColor.AQUA + "Add lore to item (Support color code)");
						player.sendMessage(ChatColor.DARK_AQUA + "/item setlore (Line) (Text) " + ChatColor.AQUA + "Change lore by select line.");
						player.sendMessage(ChatColor.DARK_AQUA + "/item flag " + ChatColor.GOLD + "help " + ChatColor.AQUA + "See all flags");
						player.sendMessage(ChatColor.DARK_AQUA + "/item flag (Flag) " + ChatColor.AQUA + "Set flag for item (Like cannot craft with it, cannot drop, need permission, etc).");
						player.sendMessage(ChatColor.DARK_AQUA + "/item perm " + ChatColor.AQUA + "ItemManager Permission manager");
					}
				} else {
					player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "!" + ChatColor.DARK_RED + "]-You don't have permission to use this command!");
				}
			}
		}
		// Reached by non-player senders and by branches that sent a message or nothing at all.
		return true;
	}

	/**
	 * Keeps the clipboard window from being edited: clicks on empty slots and the lower inventory
	 * are cancelled, a left click gives the item and a right click deletes it.
	 */
	@EventHandler
	public void onInvClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		Inventory inv = event.getInventory();
		// The clipboard GUI is recognised only by its title, which must match the title set in the
		// get command. A click on an empty slot, outside the window or in the player's own
		// inventory below is only cancelled.
		if (inv.getTitle().contains(ChatColor.GREEN + "" + ChatColor.BOLD + "ItemManager - Clipboard") && (event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null || event.getRawSlot() >= inv.getSize())) {
			event.setCancelled(true);
		} else if (inv.getTitle().contains(ChatColor.GREEN + "" + ChatColor.BOLD + "ItemManager - Clipboard") && event.isLeftClick()) {
			// Adds the clicked item to the player's inventory and cancels the click, so the GUI
			// slot and the config stay as they were.
			player.getInventory().addItem(event.getCurrentItem());
			event.setCancelled(true);
		} else if (inv.getTitle().contains(ChatColor.GREEN + "" + ChatColor.BOLD + "ItemManager - Clipboard") && event.isRightClick()) {
			// The display name is the clipboard key, so this removes the entry copied under that
			// name; re-running get reopens the window built from the updated config.
			String name = event.getCurrentItem().getItemMeta().getDisplayName();
			getConfig().set("clipboard." + player.getName() + "." + name, null);
			saveConfig();
			event.setCancelled(true);
			this.getServer().dispatchCommand(player, "item get");
		}
	}

	/**
	 * Runs for every interaction, such as left and right clicks on air or blocks. A cannot-use
	 * marker cancels it outright; otherwise each registered permission is tried, and every one
	 * required by the lore without a playerDB grant for this player cancels the event and sends
	 * its own message.
	 */
	@EventHandler
	public void onBuild(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		ItemStack holdingItem = player.getItemInHand();
		// An empty hand or an item without lore carries no flag.
		if (!holdingItem.hasItemMeta() || !holdingItem.getItemMeta().hasLore()) {
			return;
		}
		if (!holdingItem.getItemMeta().getLore().contains(ChatColor.GOLD + "This item cannot use (Building, Right-click, etc)")) {
			if (getConfig().contains("permissions")) {
				for (String perm : getConfig().getConfigurationSection("permissions").getKeys(false)) {
					if (holdingItem.getItemMeta().getLore().contains(ChatColor.YELLOW + "You need to have permission " + perm + " to use this item!") && !getConfig().contains("playerDB." + player.getName() + "." + perm)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "You need permission " + perm + " to use this item!");
					}
				}
			}
		} else {
			event.setCancelled(true);
			player.sendMessage(ChatColor.RED + "You cannot use this item!");
		}
	}

	/**
	 * Listens to the same click event as onInvClick. A click on an item with the cannot-craft
	 * marker while an anvil or crafting table window is open closes the window instead of
	 * cancelling the click.
	 */
	@EventHandler
	public void onCraft(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		Inventory inv = event.getInventory();
		if (inv.getType().equals(InventoryType.ANVIL) || player.getOpenInventory().getTopInventory().getType().equals(InventoryType.WORKBENCH)) {
			// An empty slot, a click outside the window or an item without lore carries no flag.
			if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasLore() && event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.GOLD + "This item cannot use in crafting table")) {
				player.closeInventory();
				player.sendMessage(ChatColor.RED + "You cannot craft or rename this item!");
			}
		}
	}
}
