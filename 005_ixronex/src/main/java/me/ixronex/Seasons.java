/*
 * Runs a season cycle and a growth timer for each tracked crop on a Bukkit server, keeping all of
 * its state in the plugin config. onEnable registers the listener and schedules a repeating task
 * that advances the season counter and each crop's counter. It then writes default settings if
 * they are absent and adds the indexer recipe. The interact handler adds a cropData entry keyed
 * "X|Y|Z" when seeds, carrots or potatoes are used on top of farmland, and deletes the entry at
 * any left-clicked block. It also prints a crop's timer when that crop is right-clicked with the
 * indexer item, and op players drive the season and the config through /season.
 */
package me.ixronex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.CropState;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Crops;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin and its event listener, which is why onEnable passes itself twice to
 * registerEvents.
 */
public class Seasons extends JavaPlugin implements Listener{
	/**
	 * Resolved when the plugin object is constructed; console then receives the log lines from
	 * onEnable, the task and the reload subcommand.
	 */
	Server server = Bukkit.getServer();
	ConsoleCommandSender console = server.getConsoleSender();
	
	@Override
	public void onEnable() {
		
		server.getPluginManager().registerEvents(this, this);
		console.sendMessage(ChatColor.GREEN + "Plugin Seasons has been enable successuly!");
		// The first run comes 60 ticks after enable and then every 20 ticks, about once a second
		// at the normal tick rate. Because of that delay, the defaults written further down in
		// onEnable already exist when the task first reads secPerSeason and cropData.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
			@Override
			public void run() {
				
				// When season data is missing it is created and saved, and this run does not
				// advance the season counter.
				if(!(getConfig().contains("thisSeason"))) {
					getConfig().set("thisSeason.season", "Spring");
					getConfig().set("thisSeason.timeSec", 0);
					console.sendMessage(ChatColor.YELLOW + "[LOG] Created season data");
					saveConfig();
					} else {
					String thisSeason = getConfig().getString("thisSeason.season");
					int time = getConfig().getInt("thisSeason.timeSec");
					
					// Counters change only in memory here. They reach the file when saveConfig is
					// called elsewhere, such as on planting, by the saveconfig and reload
					// commands, and on disable.
					getConfig().set("thisSeason.timeSec", time+1);
					
					int secPerSeason = getConfig().getInt("secPerSeason");
					// The test uses the value read before the increment. With secPerSeason 3600
					// and a counter starting at 0, runs see 0 through 3600, so the change happens
					// on the 3601st run and the counter goes back to 0.
					if(time>=secPerSeason) {
						
						// The next name comes from the current season's own entry, so the default
						// chain Spring, Summer, Fall, Winter loops back to Spring.
						String nextSeason = getConfig().getString("seasons."+thisSeason+".nextSeason");
						getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&eSeason changed to "+nextSeason));
						getConfig().set("thisSeason.season", nextSeason);
						getConfig().set("thisSeason.timeSec", 0);
						
					}
				}
				
				// Every key directly under cropData is a block position written as X|Y|Z.
				for(String crops : getConfig().getConfigurationSection("cropData").getKeys(false)) {
					// The 0|0|0 placeholder holds a plain string rather than a time, so it is
					// passed over.
					if(crops.equals("0|0|0")) {
						
					} else {
					String cropKey = "cropData."+crops;
					int time = getConfig().getInt(cropKey+".time");
					String thisSeason = getConfig().getString("thisSeason.season");
					// The threshold comes from the current season, so a crop keeps its counter
					// across a season change but is measured against the new season's plantsSpeed.
					int maxTime = getConfig().getInt("seasons."+thisSeason+".plantsSpeed");
					getConfig().set(cropKey+".time", time+1);
					
					// Same read-before-increment rule as the season: with plantsSpeed 150, a
					// counter starting at 0 triggers a growth step on the 151st run. Winter's
					// default of 0 makes every run pass this test.
					if(time>=maxTime) {
						
						// Splitting on the escaped pipe turns "10|64|-5" into 10, 64 and -5.
						String[] split = crops.split("\\|");
						int X = Integer.parseInt(split[0]);
						int Y = Integer.parseInt(split[1]);
						int Z = Integer.parseInt(split[2]);
						
						int c = 0;
						World world = Bukkit.getWorlds().get(0);
						
						// The keys hold no world, so the first online player's world is used. If
						// nobody is online, the server's first world is.
						for (Player player : Bukkit.getOnlinePlayers()) {
						    if(c>=1) {break;}
						    c++;
						    world = player.getWorld();
						}
						
						Location loc = new Location(world, X, Y, Z);
						Block block = loc.getBlock();
						
						// With destroyPlants set to yes, as in the Winter default, the block is
						// broken naturally with the named stick as the tool and its entry is
						// deleted. The continue then skips the growth step, so together with a
						// plantsSpeed of 0 every tracked crop is broken on the next run.
						if(getConfig().getString("seasons."+thisSeason+".destroyPlants").equals("yes")) {
							
							ItemStack dedCrop = new ItemStack(Material.STICK);
							ItemMeta dedCropMeta = dedCrop.getItemMeta();
							List<String> dedCropLore = new ArrayList<String>();
							dedCropLore.add(ChatColor.GRAY+"This is dead crops, try to handle from the winter :(");
							dedCropMeta.setLore(dedCropLore);
							dedCropMeta.setDisplayName(ChatColor.GOLD+"Dead Crops");
							dedCrop.setItemMeta(dedCropMeta);
							
							block.breakNaturally(dedCrop);
							// The key is rebuilt from the parsed numbers, which gives the same
							// text as cropKey for keys written by the interact handler.
							getConfig().set("cropData."+X+"|"+Y+"|"+Z, null);
							continue;
							
						}
						// Each match moves the block's data value one CropState forward. RIPE has
						// no branch, so a ripe crop stays ripe, and a block whose data matches
						// none of these states is left as it is; the counter is still reset below.
						if(block.getData()==CropState.SEEDED.getData()) {
							block.setData(CropState.GERMINATED.getData());
							} else if (block.getData()==CropState.GERMINATED.getData()) {
							block.setData(CropState.VERY_SMALL.getData());
							} else if (block.getData()==CropState.VERY_SMALL.getData()) {
							block.setData(CropState.SMALL.getData());
							} else if (block.getData()==CropState.SMALL.getData()) {
							block.setData(CropState.MEDIUM.getData());
							} else if (block.getData()==CropState.MEDIUM.getData()) {
							block.setData(CropState.TALL.getData());
							} else if (block.getData()==CropState.TALL.getData()) {
							block.setData(CropState.VERY_TALL.getData());
							} else if (block.getData()==CropState.VERY_TALL.getData()) {
							block.setData(CropState.RIPE.getData());
						}
						// Resetting to 0 makes the next stage wait another full plantsSpeed runs.
						getConfig().set(cropKey+".time", 0);
					}
				}
				}
				
			}
			
			},60,20);
		
		// Defaults are written only when seasonTiming is absent. The recipe below is built and
		// added on every enable.
		if(!(getConfig().contains("seasonTiming"))) {
			
			console.sendMessage(ChatColor.YELLOW+"Because you don't have config file, the plugin created new one.");
			getConfig().set("seasonTiming", 20);
			getConfig().set("seasons.Spring.plantsSpeed", 150);
			getConfig().set("seasons.Spring.destroyPlants", "no");
			getConfig().set("seasons.Spring.nextSeason", "Summer");
			
			getConfig().set("seasons.Summer.plantsSpeed", 125);
			getConfig().set("seasons.Summer.destroyPlants", "no");
			getConfig().set("seasons.Summer.nextSeason", "Fall");
			
			getConfig().set("seasons.Fall.plantsSpeed", 170);
			getConfig().set("seasons.Fall.destroyPlants", "no");
			getConfig().set("seasons.Fall.nextSeason", "Winter");
			
			getConfig().set("seasons.Winter.plantsSpeed", 0);
			getConfig().set("seasons.Winter.destroyPlants", "yes");
			getConfig().set("seasons.Winter.nextSeason", "Spring");
			
			getConfig().set("debugMode", "no");
			getConfig().set("secPerSeason", 3600);
			// This entry keeps the cropData section present even when no crop is tracked, since
			// the task looks that section up on every run.
			getConfig().set("cropData.0|0|0", "Removing this will cause a error in console!");
			
			getConfig().set("craftingRecipe.indexer.recipe.line1", "-q-");
			getConfig().set("craftingRecipe.indexer.recipe.line2", "qcq");
			getConfig().set("craftingRecipe.indexer.recipe.line3", "-q-");
			// Ingredient values are numeric item ids that become MaterialData when the recipe is
			// built below. Each key under char is a one-letter symbol used in the three shape
			// lines.
			getConfig().set("craftingRecipe.indexer.recipe.char.q", 406);
			getConfig().set("craftingRecipe.indexer.recipe.char.c", 347);
			getConfig().set("craftingRecipe.indexer.enabled", "yes");
			
			// Writes the defaults to the file at once, before the task's first run.
			saveConfig();
		}
			
			// This item is built the same way in onCommand and in the interact handler, because
			// the handler recognises it only by comparing display name and lore.
			ItemStack clock = new ItemStack(Material.WATCH);
			ItemMeta clockMeta = clock.getItemMeta();
			List<String> clockLore = new ArrayList<String>();
			clockLore.add(ChatColor.AQUA+"Right click "+ChatColor.DARK_AQUA+"to crop to see all information");
			
			clockMeta.setLore(clockLore);
			clockMeta.setDisplayName(ChatColor.GOLD+"Crops Status Indexer");
			clock.setItemMeta(clockMeta);
			
			if(getConfig().getString("craftingRecipe.indexer.enabled").equals("yes")) {
				
				ShapedRecipe clockRecipe = new ShapedRecipe(clock);
				String line1 = getConfig().getString("craftingRecipe.indexer.recipe.line1");
				String line2 = getConfig().getString("craftingRecipe.indexer.recipe.line2");
				String line3 = getConfig().getString("craftingRecipe.indexer.recipe.line3");
				
				// The three strings form a 3x3 grid. In the default shape q sits above, below and
				// on both sides of c, and the '-' corners get no ingredient below.
				clockRecipe.shape(line1, line2, line3);
				
				for(String charr : getConfig().getConfigurationSection("craftingRecipe.indexer.recipe.char").getKeys(false)) {
					
					int id = getConfig().getInt("craftingRecipe.indexer.recipe.char."+charr);
					MaterialData mtr = new MaterialData(id);
					// Only the first character of each key is used as the recipe symbol.
					char[] cc = charr.toCharArray();
					
					clockRecipe.setIngredient(cc[0], mtr);
					
				}
				
				getServer().addRecipe(clockRecipe);
			} else {return;}
	}

	@Override
	public void onDisable() {
		// Writes the in-memory season counter and crop entries to the file on shutdown.
		saveConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		ItemStack clock = new ItemStack(Material.WATCH);
		ItemMeta clockMeta = clock.getItemMeta();
		List<String> clockLore = new ArrayList<String>();
		clockLore.add(ChatColor.AQUA+"Right click "+ChatColor.DARK_AQUA+"to crop to see all information");
		
		clockMeta.setLore(clockLore);
		clockMeta.setDisplayName(ChatColor.GOLD+"Crops Status Indexer");
		clock.setItemMeta(clockMeta);
		
		ItemStack sensorNearKillCrops = new ItemStack(Material.IRON_BLOCK);
		ItemMeta sensor1Meta = sensorNearKillCrops.getItemMeta();
		List<String> sensor1Lore = new ArrayList<String>();
		sensor1Lore.add(ChatColor.AQUA+"Right click "+ChatColor.DARK_AQUA+"to place down sensor");
		sensor1Lore.add(ChatColor.DARK_AQUA+"Use this sensor will send redstone signal to tell you that the bad season is going to kill your crops.");
		sensor1Meta.setLore(sensor1Lore);
		sensor1Meta.setDisplayName(ChatColor.RED+"Bad Season Sensor");
		sensorNearKillCrops.setItemMeta(sensor1Meta);
		
		if(cmd.getName().equalsIgnoreCase("season")) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				if(player.isOp()) {
					// With no subcommand, the help lines are sent one per message after color
					// codes are translated.
					if(args.length<1) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6CropsSeasons by plugindev"));
						String[] msg = 
								{
									"&6/season view &eShow this season",
									"&6/season change [Season name] &eChange season",
									"&6/season clock &eGive you Crops Status Indexer",
									"&6/season saveConfig &eSave config (if you want to use /rl)",
									"&6/season reload &eReload plugin"
								};
						
						for(String s: msg) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
						}
						return true;
					}
					if(args[0].equalsIgnoreCase("view")) {
						
						// Creates season data the same way the task does, so view works even
						// before the task's first run.
						if(!(getConfig().contains("thisSeason"))) {
							getConfig().set("thisSeason.season", "Spring");
							getConfig().set("thisSeason.timeSec", 0);
							console.sendMessage(ChatColor.YELLOW + "[LOG] Created season data");
							saveConfig();
							}
						String seasonNow = getConfig().getString("thisSeason.season");
						int secPass = getConfig().getInt("thisSeason.timeSec");
						int secPerSeason = getConfig().getInt("secPerSeason");
						
						player.sendMessage(ChatColor.GRAY+"["+ChatColor.GOLD+seasonNow+ChatColor.GRAY+"] ("+ChatColor.GREEN+secPass+"/"+secPerSeason+" seconds passed until next season"+ChatColor.GRAY+")");
						} else if(args[0].equalsIgnoreCase("clock")) {
							player.getInventory().addItem(clock);
						} else if(args[0].equalsIgnoreCase("sensor")) {
							player.getInventory().addItem(sensorNearKillCrops);
						} else if(args[0].equalsIgnoreCase("change") && args.length>=2 && getConfig().contains("seasons."+args[1])) {
							getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&eSeason changed to "+args[1]));
							getConfig().set("thisSeason.season", args[1]);
							getConfig().set("thisSeason.timeSec", 0);
						} else if(args[0].equalsIgnoreCase("saveconfig")) {
							saveConfig();
							player.sendMessage(ChatColor.GREEN+"Save config successuly!");
						} else if(args[0].equalsIgnoreCase("reload")) {
							// Saving first keeps the in-memory counters, because reloadConfig
							// rereads the file and would drop unsaved values.
							saveConfig();
							player.sendMessage(ChatColor.GREEN+"Plugin is now reloading");
							console.sendMessage(ChatColor.GREEN+"Plugin is now reloading (reload by "+player.getName()+")");
							// Looks up the plugin registered under the name CropsSeasons and
							// reloads that plugin's config.
							Plugin pl = Bukkit.getServer().getPluginManager().getPlugin("CropsSeasons");
							pl.reloadConfig();
							player.sendMessage(ChatColor.GREEN+"Plugin is reloaded");
							console.sendMessage(ChatColor.GREEN+"Plugin is now reloaded");
						}
					} else {
						player.sendMessage(ChatColor.DARK_RED+"["+ChatColor.RED+"!"+ChatColor.DARK_RED+"] Man, cheating is not good. If u want go ask ur admin.");
					}
			}
		}
		return true;
	}
	
	
	@EventHandler
	public void placeBlock(PlayerInteractEvent event) {
		
		ItemStack clock = new ItemStack(Material.WATCH);
		ItemMeta clockMeta = clock.getItemMeta();
		List<String> clockLore = new ArrayList<String>();
		clockLore.add(ChatColor.AQUA+"Right click "+ChatColor.DARK_AQUA+"to crop to see all information");
		
		clockMeta.setLore(clockLore);
		clockMeta.setDisplayName(ChatColor.GOLD+"Crops Status Indexer");
		clock.setItemMeta(clockMeta);
		
		ItemStack sensorNearKillCrops = new ItemStack(Material.IRON_BLOCK);
		ItemMeta sensor1Meta = sensorNearKillCrops.getItemMeta();
		List<String> sensor1Lore = new ArrayList<String>();
		sensor1Lore.add(ChatColor.AQUA+"Right click "+ChatColor.DARK_AQUA+"to place down sensor");
		sensor1Lore.add(ChatColor.DARK_AQUA+"Use this sensor will send redstone signal to tell you that the bad season is going to kill your crops.");
		sensor1Meta.setLore(sensor1Lore);
		sensor1Meta.setDisplayName(ChatColor.RED+"Bad Season Sensor");
		sensorNearKillCrops.setItemMeta(sensor1Meta);
		
		Player player = event.getPlayer();
		// Only a right click on the top face of farmland counts as planting, and the entry goes to
		// the block above, Y+1, where the crop stands. For farmland at 10|63|-5 the key is
		// cropData.10|64|-5, with cropID naming the crop and time starting at 0.
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && event.getClickedBlock().getType().equals(Material.SOIL) && 
				event.getBlockFace().equals(BlockFace.UP)) {
			
			
			ItemStack item = player.getItemInHand();
			if(item.getType().equals(Material.SEEDS)) {
				int X = event.getClickedBlock().getX();
				int Y = event.getClickedBlock().getY()+1;
				int Z = event.getClickedBlock().getZ();
				
				getConfig().set("cropData."+X+"|"+Y+"|"+Z+".cropID", "wheat");
				getConfig().set("cropData."+X+"|"+Y+"|"+Z+".time", 0);
				saveConfig();
				
			} 
			if(item.getType().equals(Material.CARROT_ITEM)) {
				int X = event.getClickedBlock().getX();
				int Y = event.getClickedBlock().getY()+1;
				int Z = event.getClickedBlock().getZ();
				
				getConfig().set("cropData."+X+"|"+Y+"|"+Z+".cropID", "carrot");
				getConfig().set("cropData."+X+"|"+Y+"|"+Z+".time", 0);
				saveConfig();
			}
			if(item.getType().equals(Material.POTATO_ITEM)) {
				int X = event.getClickedBlock().getX();
				int Y = event.getClickedBlock().getY()+1;
				int Z = event.getClickedBlock().getZ();
				
				getConfig().set("cropData."+X+"|"+Y+"|"+Z+".cropID", "potato");
				getConfig().set("cropData."+X+"|"+Y+"|"+Z+".time", 0);
				saveConfig();
			}
		}
		// A left click on any block deletes the entry at that block's own position, since setting
		// a path to null removes it. Hitting a tracked crop at 10|64|-5 therefore stops its timer.
		if(event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			
			int X = event.getClickedBlock().getX();
			int Y = event.getClickedBlock().getY();
			int Z = event.getClickedBlock().getZ();
			
			getConfig().set("cropData."+X+"|"+Y+"|"+Z, null);
			saveConfig();
			
		}
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && (event.getClickedBlock().getType().equals(Material.CROPS) || 
				event.getClickedBlock().getType().equals(Material.CARROT)|| 
				event.getClickedBlock().getType().equals(Material.POTATO))) {
			
			ItemStack item = player.getItemInHand();
			// The held item counts as the indexer only when its meta equals the freshly built
			// clock's meta, so the name and lore must match exactly.
			if(item.getItemMeta() != null && item.getItemMeta().equals(clock.getItemMeta())) {
				
				int X = event.getClickedBlock().getX();
				int Y = event.getClickedBlock().getY();
				int Z = event.getClickedBlock().getZ();
				
				// Crops with no entry produce no message.
				if(getConfig().contains("cropData."+X+"|"+Y+"|"+Z)) {
					
					String id = getConfig().getString("cropData."+X+"|"+Y+"|"+Z+".cropID");
					int time = getConfig().getInt("cropData."+X+"|"+Y+"|"+Z+".time");
					String thisSeason = getConfig().getString("thisSeason.season");
					int maxTime = getConfig().getInt("seasons."+thisSeason+".plantsSpeed");
					
					String disID = null;
					
					// Maps the stored lowercase id to the capitalised name shown in the message.
					if(id.equalsIgnoreCase("wheat")) {
						disID = "Wheat";
					}
					if(id.equalsIgnoreCase("carrot")) {
						disID = "Carrot";
					}
					if(id.equalsIgnoreCase("potato")) {
						disID = "Potato";
					}
					// The block's material data is cast to Crops to read its current growth stage
					// for the message.
					Crops crop = (Crops) event.getClickedBlock().getState().getData();
					String[] msg = 
						new String[] {
						"&e------------------------------------------------------",
						"&6This is "+disID+" crop",
						"&6Time passed until next state: &e"+time+"/"+maxTime,
						"&6State: &e"+crop.getState().toString(),
						"&e------------------------------------------------------"
					};
				for(String s: msg) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
				}
				// Returns once the information has been sent.
				return;
				}
			}
		}
	}
	@EventHandler
	public void breakBlock(BlockBreakEvent event) {
		
	}
}
