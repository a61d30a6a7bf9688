// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-ins by their plugin.yml, and passes them commands and events. */
public class PluginManager {
	private final File folder;
	private final File updateFolder;
	private final Map<String, Map<String, Object>> descriptions = new LinkedHashMap<>();
	private final Map<String, List<URL>> classpaths = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(File folder, File updateFolder) {
		this.folder = folder;
		this.updateFolder = updateFolder;
	}

	/** Loads each jar of the plugins folder, first replaced by its namesake in the update folder, and each given jar or classes folder, that holds a plugin.yml; then enables them, dependencies first. */
	public void loadPlugins(File... extra) {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		List<File> files = new ArrayList<>(Arrays.asList(jars == null ? new File[0] : jars));
		Collections.sort(files);
		files.addAll(Arrays.asList(extra));
		for (File file : files) {
			File update = new File(updateFolder, file.getName());
			if (update.isFile() && !update.renameTo(file)) {
				System.out.println("Could not update " + file);
			}
			try (URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, null)) {
				URL yml = loader.findResource("plugin.yml");
				if (yml != null) {
					try (InputStream in = yml.openStream()) {
						Map<String, Object> description = new Yaml().load(in);
						String name = (String) description.get("name");
						descriptions.put(name, description);
						classpaths.put(name, new ArrayList<>(Arrays.asList(loader.getURLs())));
					}
				}
			} catch (Exception e) {
				System.out.println("Could not read " + file + ": " + e);
			}
		}
		for (String name : descriptions.keySet()) {
			try {
				load(name);
			} catch (Exception e) {
				System.out.println("Could not load " + name + ": " + e);
			}
		}
		for (JavaPlugin plugin : plugins.values()) {
			System.out.println("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + descriptions.get(plugin.getName()).get("version"));
			try {
				plugin.onEnable();
			} catch (Throwable e) {
				System.out.println("Error occurred while enabling " + plugin.getName());
				e.printStackTrace(System.out);
			}
		}
	}

	/** Each plug-in gets its own class loader, which also sees the jars of the plug-ins it depends on. */
	@SuppressWarnings("unchecked")
	private void load(String name) throws Exception {
		Map<String, Object> description = descriptions.get(name);
		if (description == null) {
			throw new IllegalStateException("unknown dependency " + name);
		}
		if (plugins.containsKey(name)) {
			return;
		}
		// Only depend is read in this stub, whereas Bukkit also orders loading by softdepend and
		// loadbefore.
		List<String> depend = (List<String>) description.get("depend");
		for (String dependency : depend == null ? Collections.<String>emptyList() : depend) {
			load(dependency);
			classpaths.get(name).addAll(classpaths.get(dependency));
		}
		URLClassLoader loader = new URLClassLoader(classpaths.get(name).toArray(new URL[0]), Server.class.getClassLoader());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(folder, name));
		plugins.put(name, plugin);
	}

	public void disablePlugins() {
		List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
		Collections.reverse(enabled);
		for (JavaPlugin plugin : enabled) {
			plugin.onDisable();
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Finds the command by name among the plugin.yml files; on false the sender gets its usage. */
	@SuppressWarnings("unchecked")
	public boolean dispatch(CommandSender sender, String label, String[] args) {
		for (JavaPlugin plugin : plugins.values()) {
			Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) descriptions.get(plugin.getName()).get("commands");
			// Only the command's own name is matched here, unlike Bukkit, which also accepts the
			// aliases listed in plugin.yml and a plugin-name prefix.
			for (String name : commands == null ? Collections.<String>emptySet() : commands.keySet()) {
				if (name.equalsIgnoreCase(label)) {
					try {
						if (!plugin.onCommand(sender, new Command(name), label, args)) {
							sender.sendMessage(String.valueOf(commands.get(name).get("usage")).replace("<command>", label));
						}
					} catch (Throwable e) {
						sender.sendMessage("An internal error occurred while attempting to perform this command");
						e.printStackTrace(System.out);
					}
					return true;
				}
			}
		}
		sender.sendMessage("Unknown command");
		return false;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	/** Every handler whose parameter takes the event gets it; one that throws is reported and the others still run. */
	public void callEvent(Event event) {
		// Handlers run in registration order in this stub, ignoring the EventHandler priority and
		// ignoreCancelled that Bukkit honours, and registerEvents finds only public methods where
		// Bukkit also finds declared ones.
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					System.out.println("Could not pass event " + event.getEventName() + " to " + handler.plugin.getName());
					(e.getCause() == null ? e : e.getCause()).printStackTrace(System.out);
				}
			}
		}
	}

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}
}
