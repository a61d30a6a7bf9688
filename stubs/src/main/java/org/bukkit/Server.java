// Stand-in for the Bukkit API and server, not the real ones: the members that the plug-ins here call, and a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server is an interface implemented by the running game. This class is concrete: it
 * holds its own single world, players, ops and recipes, and adds start, stop and a scripted
 * console for tests.
 */
public class Server {
	private final int maxPlayers;
	private final File updateFolder;
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Set<String> ops = new HashSet<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final World world = new World();
	private final List<ShapedRecipe> recipes = new ArrayList<>();

	private Server(File folder) {
		Properties properties = new Properties();
		File file = new File(folder, "server.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		maxPlayers = Integer.parseInt(properties.getProperty("max-players", "20").trim());
		updateFolder = new File(folder, "plugins/update");
		pluginManager = new PluginManager(updateFolder.getParentFile(), updateFolder);
	}

	/** Starts a server in the folder: loads the jars of its plugins folder and the given jars or classes folders, and enables them. */
	public static Server start(File folder, File... plugins) {
		Server server = new Server(folder);
		Bukkit.setServer(server);
		server.pluginManager.loadPlugins(plugins);
		return server;
	}

	/** Runs in the working folder and takes console lines until stop or the end of input. */
	public static void main(String[] args) throws IOException {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = start(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.console(line);
		}
		server.stop();
	}

	public void stop() {
		scheduler.awaitAsyncTasks();
		pluginManager.disablePlugins();
	}

	/** Runs console lines, as main does, and gives back what they printed. */
	public String run(String... lines) {
		return printed(() -> {
			for (String line : lines) {
				console(line);
			}
		});
	}

	/** Gives back what the action printed, and prints it too. */
	public static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			action.run();
			String text = printed.toString("UTF-8");
			out.print(text);
			return text;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} finally {
			System.setOut(out);
		}
	}

	/** A console line: a plug-in command, op, give, setblock, tick, or @NAME and a player's action. */
	public void console(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "":
				break;
			case "op":
				ops.add(words[1].toLowerCase());
				System.out.println("Made " + words[1] + " a server operator");
				break;
			case "give":
				ItemStack item = new ItemStack(Material.matchMaterial(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1, words.length > 4 ? Short.parseShort(words[4]) : 0);
				online(words[1]).getInventory().addItem(item);
				System.out.println("Gave " + item + " to " + words[1]);
				break;
			case "setblock":
				Block block = block(words, 1);
				block.setType(Material.matchMaterial(words[4]));
				block.setData(words.length > 5 ? Byte.parseByte(words[5]) : 0);
				break;
			case "tick":
				scheduler.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
				break;
			default:
				if (words[0].startsWith("@")) {
					player(words[0].substring(1), words, line.trim().substring(words[0].length()).trim());
				} else {
					dispatchCommand(console, line.trim().replaceFirst("^/", ""));
				}
			}
		} catch (RuntimeException e) {
			// A failing line is printed and skipped, so the later lines of the same run still
			// execute.
			System.out.println("Cannot run '" + line + "': " + e);
		}
	}

	private void player(String name, String[] words, String action) {
		if (words[1].equals("join")) {
			Player player = new Player(name);
			players.put(name, player);
			System.out.println(name + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return;
		}
		Player player = online(name);
		switch (words[1]) {
		case "quit":
			quit(player);
			System.out.println(name + " left the game");
			break;
		case "slot":
			player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
			break;
		case "use":
		case "hit":
			interact(player, words);
			break;
		case "open":
			player.openInventory(words[2].equals("anvil") ? new AnvilInventory() : new CraftingInventory(InventoryType.WORKBENCH));
			break;
		case "click":
			InventoryView view = player.getOpenInventory();
			int slot = Integer.parseInt(words[2]);
			InventoryClickEvent click = new InventoryClickEvent(view, slot, words.length > 3 && words[3].equals("right"));
			pluginManager.callEvent(click);
			// A click applies only when no listener cancelled it and the same view is still open.
			// It then simply swaps the slot and the cursor, which is far fewer kinds of click than
			// the game handles.
			if (!click.isCancelled() && player.getOpenInventory() == view) {
				ItemStack clicked = view.getItem(slot);
				view.setItem(slot, player.getItemOnCursor());
				player.setItemOnCursor(clicked);
			}
			break;
		case "close":
			player.closeInventory();
			break;
		case "look":
			look(player);
			break;
		default:
			if (!action.startsWith("/")) {
				throw new IllegalArgumentException("no such player action");
			}
			dispatchCommand(player, action.substring(1));
		}
	}

	/** use: a right click in the air, or on a block (top face unless named); hit: a left click on a block. */
	private void interact(Player player, String[] words) {
		boolean right = words[1].equals("use");
		Block block = words.length > 4 ? block(words, 2) : null;
		BlockFace face = words.length > 5 ? BlockFace.valueOf(words[5].toUpperCase()) : BlockFace.UP;
		Action action = block == null ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR) : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
		PlayerInteractEvent event = new PlayerInteractEvent(player, action, block, face);
		pluginManager.callEvent(event);
		ItemStack item = player.getItemInHand();
		Material crop = item.getType() == Material.SEEDS ? Material.CROPS : item.getType() == Material.CARROT_ITEM ? Material.CARROT : item.getType() == Material.POTATO_ITEM ? Material.POTATO : null;
		// As in the game, planting follows the event: only an uncancelled right click on the top
		// face of farmland, holding seeds, carrot or potato, with air above, sets the crop at data
		// 0 and uses up one item.
		if (!event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK && face == BlockFace.UP && block.getType() == Material.SOIL && crop != null && block.getRelative(face).getType() == Material.AIR) {
			block.getRelative(face).setType(crop);
			block.getRelative(face).setData((byte) 0);
			item.setAmount(item.getAmount() - 1);
			player.setItemInHand(item.getAmount() > 0 ? item : null);
		}
	}

	private void look(Player player) {
		System.out.println(player.getName() + " holds slot " + player.getInventory().getHeldItemSlot());
		for (int i = 0; i < player.getInventory().getSize(); i++) {
			if (player.getInventory().getItem(i) != null) {
				System.out.println("  inventory " + i + ": " + player.getInventory().getItem(i));
			}
		}
		InventoryView view = player.getOpenInventory();
		System.out.println("  view \"" + view.getTitle() + "\" of " + view.getTopInventory().getSize() + " slots");
		for (int i = 0; i < view.getTopInventory().getSize(); i++) {
			if (view.getItem(i) != null) {
				System.out.println("  view " + i + ": " + view.getItem(i));
			}
		}
		if (player.getItemOnCursor() != null) {
			System.out.println("  cursor: " + player.getItemOnCursor());
		}
		for (PotionEffect effect : player.getActivePotionEffects()) {
			System.out.println("  effect " + effect);
		}
	}

	private Block block(String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private Player online(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** Takes the player offline. */
	public void quit(Player player) {
		players.remove(player.getName());
	}

	/** Holds for a player who is not online yet. */
	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public World getWorld() {
		return world;
	}

	public List<ShapedRecipe> getRecipes() {
		return new ArrayList<>(recipes);
	}

	public boolean addRecipe(ShapedRecipe recipe) {
		return recipes.add(recipe);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	/** A jar here replaces the jar of the same name in the plugins folder at the next start. */
	public File getUpdateFolderFile() {
		return updateFolder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		// This is a copy of the online players, where Bukkit's server gives an unmodifiable live
		// view.
		return new ArrayList<>(players.values());
	}

	public int broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return players.size();
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		return pluginManager.dispatch(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
