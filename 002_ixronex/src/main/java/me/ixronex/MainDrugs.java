/*
 * Runs a Bukkit plugin that turns configured items into consumable drugs, with the plugin config
 * serving both as the drug definitions under "drugs" and as a per-player store under
 * "playerDB.<name>" (weedPoint balance, luck and a randomSlot countdown). On enable it writes a
 * default drugs section if none exists and starts a once-a-second task that scrambles the held
 * hotbar slot of anyone with a randomSlot countdown. Commands open a shop or an op-only drug list
 * and change balances. The click handler sells random drugs, hands out list copies and blocks
 * drugs in anvils and crafting grids. Interacting with a drug in hand uses one up, applies its
 * effects and may kill the player, passing a custom message to the death handler through the
 * shared deathMsg field.
 */
package me.ixronex;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Serves as both the plugin and its own event listener; onEnable registers this instance for the
 * three handlers below.
 */
public class MainDrugs extends JavaPlugin implements Listener {
	
	/**
	 * Holds "normal" when no custom death message is pending; onUseDrugs fills it just before
	 * fatal damage and onDeath consumes it. One field is shared by all players.
	 */
	String deathMsg = "normal";
	
	/**
	 * Filler pane for the shop window; notCraft recognises filler only by comparing display names
	 * with this item's.
	 */
	ItemStack blank = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);

	
	public void onEnable()
	{
		// Must run before any shop click, because notCraft reads this display name to spot filler
		// panes.
		ItemMeta blankMeta = blank.getItemMeta();
		blankMeta.setDisplayName(" ");
		blank.setItemMeta(blankMeta);
		
		getServer().getPluginManager().registerEvents(this, this);
		System.out.println("Smoke weeds everyday!");
		
		// Defaults are written only when the whole drugs section is absent; an existing section,
		// even an incomplete one, is left untouched. Every loop over drugs skips the Example key,
		// so it stays a template.
		if (!getConfig().contains("drugs"))
		{
			System.out.println("Seem like your config file is not exist or have some problem, the plugin will create a new config file!");
			getConfig().set("drugs.Example.itemID", "IDNumber");
			getConfig().set("drugs.Example.prosEffect.effect_id", "level|time_inSecs");
			getConfig().set("drugs.Example.consEffect.effect_id", "level|time_inSecs");
			getConfig().set("drugs.Example.consChance", "chance_lowerThan100");
			getConfig().set("drugs.Example.overdose", "chance_lowerThan100");
			getConfig().set("drugs.Example.desc", "Desc here");
			getConfig().set("drugs.Example.deathMessage", "Custom death message after player comsume drug. [Playername] = player name, [ThisItem] = item name");
			
			// Effect values are "level|seconds" strings, and consChance and overdose are
			// percentages compared against a roll of 0–99: Weed's 25 gives consequences on 25 of
			// 100 rolls, and its 2 gives an overdose on 2 of 100.
			getConfig().set("drugs.Weed.itemID", 296);
			getConfig().set("drugs.Weed.prosEffect.resistance", "2|20");
			getConfig().set("drugs.Weed.prosEffect.fire_resistance", "1|480");
			getConfig().set("drugs.Weed.consEffect.slowness", "1|15");
			getConfig().set("drugs.Weed.consEffect.nausea", "1|15");
			getConfig().set("drugs.Weed.consChance", 25);
			getConfig().set("drugs.Weed.overdose", 2);
			getConfig().set("drugs.Weed.desc", "&aSmoke weed everyday");
			getConfig().set("drugs.Weed.deathMessage", "[Playername] died while using [ThisItem]");
			saveConfig();
		}
		
		// Runs on the main thread every 20 ticks, starting 20 ticks after enable. For each online
		// player with a randomSlot entry, it picks a hotbar slot from 0 to 7 and then counts down.
		// A value of 3 scrambles four times (at 3, 2, 1 and 0) before the entry is removed.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
	    {
	        public void run()
	        {
	        	for (Player player : Bukkit.getOnlinePlayers())
	        	{
	        		if (getConfig().contains("playerDB." + player.getName() + ".effect.randomSlot"))
	        		{
	        			Random random = new Random();
	        			int nextSlot = random.nextInt(8);
	        			player.getInventory().setHeldItemSlot(nextSlot);
	        			// The slot has already moved when 0 is seen, so the last run still
	        			// scrambles once before the entry is deleted.
	        			if (getConfig().getInt("playerDB." + player.getName() + ".effect.randomSlot") <= 0)
		        		{
		        			getConfig().set("playerDB." + player.getName() + ".effect.randomSlot", null);
		        			saveConfig();
		        		}
	        			else
		        		{
	        				getConfig().set("playerDB." + player.getName() + ".effect.randomSlot", getConfig().getInt("playerDB." + player.getName() + ".effect.randomSlot") - 1);
		        		}
		        		saveConfig();
	        		}
	        	}
	        }
	    }, 20L, 20L);
	}
	
	/**
	 * Nothing is done here; each config change elsewhere is saved as it is made.
	 */
	public void onDisable()
	{
		
	}
	
	/**
	 * Handles drugs (shop, list), givewp and takewp. Any case not matched ends at return false,
	 * which makes Bukkit show the command's usage: console use of drugs, non-op players giving or
	 * taking points, or too few arguments.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		
		
		if (cmd.getName().equalsIgnoreCase("drugs") && sender instanceof Player)
		{
			Player player = (Player) sender;
			if (args.length >= 1 && args[0].equals("shop"))
			{
				// A first shop visit creates the balance and luck entries at zero.
				if (!getConfig().contains("playerDB." + player.getName() + ".weedPoint"))
				{
					getConfig().set("playerDB." + player.getName() + ".weedPoint", 0);
					getConfig().set("playerDB." + player.getName() + ".luck", 0);
					saveConfig();
				}
				String WP = String.valueOf(getConfig().getInt("playerDB." + player.getName() + ".weedPoint"));
				
				// notCraft finds this window by a title containing Shop and relies on its layout:
				// slot 1 holds the balance and slot 4 the buy button, over nine filler panes.
				Inventory inv = Bukkit.createInventory(null, 9, "Shop");
				for (int i = 0; i < 9; i++)
				{
					inv.setItem(i, blank);
				}
				ItemStack accountBalance = new CustomItem(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 1), " ", "&6" + WP + " WP", "&6Playername: " + player.getName());
				// notCraft rebuilds this button from the same arguments and matches it by equal
				// item meta, so any change to its text here must be repeated there.
				ItemStack buttonBuyDrug = new CustomItem(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5), "&aBuy a drug", "&2Buy a drug then get high!", "&2Cost: 5WP", "&8&oYou will get random drug.");
				inv.setItem(1, accountBalance);
				inv.setItem(4, buttonBuyDrug);
				player.openInventory(inv);
				return true;
			}
			
			if (player.isOp() && args.length >= 1 && args[0].equals("list"))
			{
				// Slots are filled from 0 in the order of the drug keys, one per non-Example drug.
				Inventory inv = Bukkit.createInventory(null, 54, "Drugs");
				int invSlot = 0;
				for (String drugType : getConfig().getConfigurationSection("drugs").getKeys(false))
				{
					if (!drugType.equals("Example"))
					{
						// A drug item is built from its numeric itemID, a gold display name equal
						// to the key and one lore line from desc. notCraft (twice) and onUseDrugs
						// rebuild it the same way and recognise drugs by equal meta, so every copy
						// of this build must stay identical.
						ItemStack currentDrug = new ItemStack(getConfig().getInt("drugs." + drugType + ".itemID"));
						ItemMeta currentMeta = currentDrug.getItemMeta();
						currentMeta.setDisplayName(ChatColor.GOLD + drugType);
						
						String desc = getConfig().getString("drugs." + drugType + ".desc");
						List<String> loreHere = new ArrayList<String>();
						// The regex replaces each & with the § colour prefix; the backslash in the
						// replacement makes § literal. For example, "&aSmoke weed everyday"
						// becomes "§aSmoke weed everyday".
						String newDesc = desc.replaceAll("\\&", "\\§");
						loreHere.add(newDesc);
						currentMeta.setLore(loreHere);
						
						currentDrug.setItemMeta(currentMeta);
						inv.setItem(invSlot, currentDrug);
						invSlot += 1;
					}
				}
				player.openInventory(inv);
				return true;
			}
		}
		
		
		// args[0] is used only as a config key, so any name gets points, online or not. args[1]
		// must parse as an int, or parseInt throws NumberFormatException. For example, a balance
		// of 3 plus "/givewp Sam 10" stores 13. Player senders must be op; the console needs only
		// two arguments.
		if (cmd.getName().equalsIgnoreCase("givewp"))
		{
			if (sender instanceof Player)
			{
				Player player = (Player) sender;
				if (player.isOp() && args.length >= 2)
				{
					if (!getConfig().contains("playerDB." + args[0] + ".weedPoint"))
					{
						getConfig().set("playerDB." + args[0] + ".weedPoint", 0);
					}
					int oldWP = getConfig().getInt("playerDB." + args[0] + ".weedPoint");
					oldWP = oldWP + Integer.parseInt(args[1]);
					getConfig().set("playerDB." + args[0] + ".weedPoint", oldWP);
					saveConfig();
					player.sendMessage(ChatColor.GREEN + "Successuly give to " + args[0] + " " + args[1] + " WeedPoint!");
					return true;
				}
			}
			else
			{
				if (args.length >= 2)
				{
					if (!getConfig().contains("playerDB." + args[0] + ".weedPoint"))
					{
						getConfig().set("playerDB." + args[0] + ".weedPoint", 0);
					}
					int oldWP = getConfig().getInt("playerDB." + args[0] + ".weedPoint");
					oldWP = oldWP + Integer.parseInt(args[1]);
					getConfig().set("playerDB." + args[0] + ".weedPoint", oldWP);
					saveConfig();
					// Printed to standard output, so the ChatColor prefix appears as raw code
					// characters.
					System.out.println(ChatColor.GREEN + "Successuly give to " + args[0] + " " + args[1] + " WeedPoint!");
					return true;
				}
			}
		}
		
		
		// Subtracts with no lower bound: a balance of 3 minus 5 is stored as -2, and such a
		// balance fails the shop's ">= 5" test until points are given.
		if (cmd.getName().equalsIgnoreCase("takewp"))
		{
			if (sender instanceof Player)
			{
				Player player = (Player) sender;
				if (player.isOp() && args.length >= 2)
				{
					if (!getConfig().contains("playerDB." + args[0] + ".weedPoint"))
					{
						getConfig().set("playerDB." + args[0] + ".weedPoint", 0);
					}
					int oldWP = getConfig().getInt("playerDB." + args[0] + ".weedPoint");
					oldWP = oldWP - Integer.parseInt(args[1]);
					getConfig().set("playerDB." + args[0] + ".weedPoint", oldWP);
					saveConfig();
					player.sendMessage(ChatColor.GREEN + "Successuly take from " + args[0] + " " + args[1] + " WeedPoint!");
					return true;
				}
			}
			else
			{
				if (args.length >= 2)
				{
					if (!getConfig().contains("playerDB." + args[0] + ".weedPoint"))
					{
						getConfig().set("playerDB." + args[0] + ".weedPoint", 0);
					}
					int oldWP = getConfig().getInt("playerDB." + args[0] + ".weedPoint");
					oldWP = oldWP - Integer.parseInt(args[1]);
					getConfig().set("playerDB." + args[0] + ".weedPoint", oldWP);
					saveConfig();
					System.out.println(ChatColor.GREEN + "Successuly take from " + args[0] + " " + args[1] + " WeedPoint!");
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Dispatches on the clicked inventory's title. Titles containing Shop go to the shop logic,
	 * then titles containing Drugs go to the op list, and all other windows are checked only if
	 * they are anvils or crafting inventories. Because the checks use contains, any other window
	 * whose title includes these words is treated the same way.
	 */
	@EventHandler
	public void notCraft(InventoryClickEvent event)
	{
		if (event.getInventory().getTitle().contains("Shop"))
		{
			HumanEntity player = event.getWhoClicked();
			ItemStack clicked = event.getCurrentItem();
			// An empty slot or a click outside the window holds no item meta.
			if (clicked == null || clicked.getItemMeta() == null)
			{
				return;
			}
			// Filler is matched by display name alone, and the click is cancelled so the pane
			// cannot be taken.
			if (blank.getItemMeta().getDisplayName().equals(clicked.getItemMeta().getDisplayName()))
			{
				event.setCancelled(true);
			}
			// The balance is read on every shop click but is used only when the buy button is hit.
			int newWP = getConfig().getInt("playerDB." + player.getName() + ".weedPoint");
			ItemStack buttonBuyDrug = new CustomItem(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5), "&aBuy a drug", "&2Buy a drug then get high!", "&2Cost: 5WP", "&8&oYou will get random drug.");
			// Compares the whole meta (name and lore) with a freshly built button.
			if (clicked.getItemMeta().equals(buttonBuyDrug.getItemMeta()))
			{
				event.setCancelled(true);
				// Clicks on the button are cancelled even when the balance is under 5 or the
				// inventory is full; then nothing else happens.
				if (newWP >= 5 && player.getInventory().firstEmpty() != -1)
				{
					event.setCancelled(true);
					Random random = new Random();
					// Counts non-Example drugs so each has an equal chance. With only Weed,
					// maxDrugs is 1 and randomSelected is always 1; with three drugs it is 1, 2 or
					// 3. If Example is the only key, maxDrugs is 0 and nextInt(0) throws
					// IllegalArgumentException before anything is charged.
					int maxDrugs = 0;
					for (String drugType : getConfig().getConfigurationSection("drugs").getKeys(false))
					{
						if (!drugType.equals("Example"))
						{
							maxDrugs += 1;
						}
					}
					
					int randomSelected = random.nextInt(maxDrugs) + 1;
					player.sendMessage(ChatColor.GREEN + "You buy random drug for 5WP");
					
					int giveDrug = 0;
					// A second pass over the keys counts non-Example drugs up to randomSelected
					// and gives only that one. This depends on both passes seeing the keys in the
					// same order.
					for (String drugType : getConfig().getConfigurationSection("drugs").getKeys(false))
					{
						if (!drugType.equals("Example"))
						{
							ItemStack currentDrug = new ItemStack(getConfig().getInt("drugs." + drugType + ".itemID"));
							ItemMeta currentMeta = currentDrug.getItemMeta();
							currentMeta.setDisplayName(ChatColor.GOLD + drugType);
							
							String desc = getConfig().getString("drugs." + drugType + ".desc");
							List<String> loreHere = new ArrayList<String>();
							String newDesc = desc.replaceAll("\\&", "\\§");
							loreHere.add(newDesc);
							currentMeta.setLore(loreHere);
							
							currentDrug.setItemMeta(currentMeta);
							giveDrug += 1;
							if (giveDrug == randomSelected)
							{
								// There is room for this single item because firstEmpty was
								// checked to be a free slot.
								player.getInventory().addItem(currentDrug);
							}
						}
					}
					// Points are charged after the item is given. The new balance is then written
					// into slot 1 of the open shop, so the shown figure updates without reopening:
					// 12 WP becomes 7.
					newWP = newWP - 5;
					getConfig().set("playerDB." + player.getName() + ".weedPoint", newWP); 
					saveConfig();
					ItemStack accountBalance = new CustomItem(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 1), " ", "&6" + newWP + " WP", "&6Playername: " + player.getName());
					Inventory inv = player.getOpenInventory().getTopInventory();
					inv.setItem(1, accountBalance);
				}
			}
		}
		else
		{
			if (event.getInventory().getTitle().contains("Drugs"))
			{
				HumanEntity player = event.getWhoClicked();
				ItemStack clicked = event.getCurrentItem();
				// Ops get a copy of the clicked drug, and the click is cancelled so the list stays
				// intact. Empty slots and the op's own inventory below give nothing. Clicks by
				// non-ops pass through.
				if (player.isOp())
				{
					event.setCancelled(true);
					if (clicked != null && clicked.getItemMeta() != null && event.getRawSlot() < event.getInventory().getSize())
					{
						player.getInventory().addItem(clicked);
					}
				}
			}
			else
			{
				// The view's player is the one who gets the warning and whose window is closed.
				HumanEntity player = event.getView().getPlayer();
				Inventory craftInv = null;
				if (event.getInventory().getType().equals(InventoryType.ANVIL))
				{
					craftInv = event.getInventory();
				}
				else if (event.getInventory() instanceof CraftingInventory)
				{
					craftInv = event.getInventory();
				}
				else
				{
					// Only anvils and crafting grids are guarded
					return;
				}
				// Each drug is rebuilt exactly as in the list, so containsAtLeast, which compares
				// type and meta, matches only real drug items and not plain items of the same ID.
				for (String drugType : getConfig().getConfigurationSection("drugs").getKeys(false))
				{
					if (!drugType.equals("Example"))
					{
						ItemStack currentDrug = new ItemStack(getConfig().getInt("drugs." + drugType + ".itemID"));
						ItemMeta currentMeta = currentDrug.getItemMeta();
						currentMeta.setDisplayName(ChatColor.GOLD + drugType);
						
						String desc = getConfig().getString("drugs." + drugType + ".desc");
						List<String> loreHere = new ArrayList<String>();
						String newDesc = desc.replaceAll("\\&", "\\§");
						loreHere.add(newDesc);
						currentMeta.setLore(loreHere);
						
						currentDrug.setItemMeta(currentMeta);
						
						
						// A match cancels the click, warns the player and closes the window. The
						// loop keeps going, so a grid holding two different drugs sends two
						// messages.
						if (craftInv.containsAtLeast(currentDrug, 1))
						{
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "This is a " + drugType + ", you cannot rename or craft with this!");
							player.closeInventory();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fires on any interaction event while a drug is in hand, including left and right clicks. The
	 * first drug whose rebuilt meta equals the held item's meta is used up. Its prosEffect entries
	 * always apply, its consEffect entries apply on a consChance roll, and an overdose roll can
	 * then kill the player.
	 */
	@EventHandler
	public void onUseDrugs(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		ItemStack holdingDrug = player.getItemInHand();
		// Empty hands carry no item meta
		if (holdingDrug == null || holdingDrug.getItemMeta() == null)
		{
			return;
		}
		for (String drugType : getConfig().getConfigurationSection("drugs").getKeys(false))
		{
			if (!drugType.equals("Example"))
			{
				ItemStack currentDrug = new ItemStack(getConfig().getInt("drugs." + drugType + ".itemID"));
				ItemMeta currentMeta = currentDrug.getItemMeta();
				currentMeta.setDisplayName(ChatColor.GOLD + drugType);
				
				String desc = getConfig().getString("drugs." + drugType + ".desc");
				List<String> loreHere = new ArrayList<String>();
				String newDesc = desc.replaceAll("\\&", "\\§");
				loreHere.add(newDesc);
				currentMeta.setLore(loreHere);
				
				currentDrug.setItemMeta(currentMeta);
				
				if (holdingDrug.getItemMeta().equals(currentMeta))
				{
					// A stack shrinks by one; the last item is removed by setting the hand to
					// null.
					if (holdingDrug.getAmount() > 1)
					{
						ItemStack newHoldingItem = player.getItemInHand();
						newHoldingItem.setAmount(newHoldingItem.getAmount() - 1);
						player.setItemInHand(newHoldingItem);
					}
					else
					{
						player.setItemInHand(null);
					}
					player.sendMessage(ChatColor.GREEN + "You used " + drugType);
					
					Random random = new Random();
					// Drawn once in 0–99 before the pros effects. Consequences apply when the roll
					// is below consChance, so 25 means rolls 0–24; 0 never applies them and 100
					// always does.
					int consRoll = random.nextInt(100);
					
					// Every drug needs a prosEffect section, because a missing section makes
					// getConfigurationSection return null and the loop throws
					// NullPointerException.
					for (String potionEffect : getConfig().getConfigurationSection("drugs." + drugType + ".prosEffect").getKeys(false))
					{
						String effectString = getConfig().getString("drugs." + drugType + ".prosEffect." + potionEffect);
						// The value is split into level and seconds. Seconds become ticks at 20
						// per second, and the level becomes a zero-based amplifier: resistance
						// "2|20" gives 400 ticks at amplifier 1. A value without "|" throws
						// ArrayIndexOutOfBoundsException, and non-numeric parts throw
						// NumberFormatException.
						String[] effectGet = effectString.split("\\|");
						
						// Keys must match these spellings exactly; a key that matches none of them
						// is skipped. The true argument forces the new effect to replace any
						// active effect of the same type.
						if (potionEffect.equals("speed"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("slowness"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("haste"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("mine_fatigure"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("strength"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("insta_heath"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("insta_damage"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.HARM, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("jump_boost"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("nausea"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("regeneration"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("resistance"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("fire_resistance"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("water_breathing"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("invisiblity"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("blindness"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("night_vision"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("hunger"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("weekness"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("posion"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("wither"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("heath_boost"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("absorption"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						if (potionEffect.equals("saturaion"))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
						}
						
						// Only the seconds part is stored, as the countdown read by the repeating
						// task in onEnable. For example, "1|5" stores 5, which gives six slot
						// changes.
						if (potionEffect.equals("random_slot"))
						{
							getConfig().set("playerDB." + player.getName() + ".effect.randomSlot", Integer.parseInt(effectGet[1]));
							saveConfig();
						}
					}
					int chanceOfDrugCons = getConfig().getInt("drugs." + drugType + ".consChance");
					if (consRoll < chanceOfDrugCons)
					{
						// Uses the same key table and "level|seconds" format as prosEffect above.
						// A drug whose consChance can succeed must also define a consEffect
						// section.
						for (String potionEffect : getConfig().getConfigurationSection("drugs." + drugType + ".consEffect").getKeys(false))
						{
							String effectString = getConfig().getString("drugs." + drugType + ".consEffect." + potionEffect);
							String[] effectGet = effectString.split("\\|");
							
							if (potionEffect.equals("speed"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("slowness"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("haste"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("mine_fatigure"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("strength"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("insta_heath"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("insta_damage"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.HARM, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("jump_boost"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("nausea"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("regeneration"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("resistance"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("fire_resistance"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("water_breathing"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("invisiblity"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("blindness"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("night_vision"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("hunger"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("weekness"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("posion"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("wither"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("heath_boost"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("absorption"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("saturaion"))
							{
								player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, Integer.parseInt(effectGet[1]) * 20, Integer.parseInt(effectGet[0]) - 1), true);
							}
							
							if (potionEffect.equals("random_slot"))
							{
								getConfig().set("playerDB." + player.getName() + ".effect.randomSlot", Integer.parseInt(effectGet[1]));
								saveConfig();
							}
						}
					}
					
					// A second, independent roll in 0–99. Weed's overdose of 2 kills on rolls 0
					// and 1.
					int overdoseRoll = random.nextInt(100);
					int chanceOfOverdose = getConfig().getInt("drugs." + drugType + ".overdose");
					if (overdoseRoll < chanceOfOverdose)
					{
						String deathMessage = getConfig().getString("drugs." + drugType + ".deathMessage");
						// Fills in the placeholders. Weed's default message for a player named Sam
						// becomes "Sam died while using Weed".
						deathMessage = deathMessage.replaceAll("\\[Playername\\]", player.getName());
						deathMessage = deathMessage.replaceAll("\\[ThisItem\\]", drugType);
						// Set before the damage so that onDeath, reached through this fatal
						// damage, can read the message.
						deathMsg = deathMessage;
						player.damage(Integer.MAX_VALUE);
						// The death event has taken the message by now; a player who survived leaves
						// it for no later death.
						deathMsg = "normal";
					}
				}
			}
		}
	}
	/**
	 * Replaces the death message only while a custom one is pending, then resets the field so
	 * later deaths keep the server's default message.
	 */
	@EventHandler
	public void onDeath(PlayerDeathEvent event)
	{
		if (!deathMsg.equals("normal"))
		{
			event.setDeathMessage(deathMsg);
			deathMsg = "normal";
		}
	}
}
