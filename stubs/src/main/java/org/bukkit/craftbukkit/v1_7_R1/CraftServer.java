// Stand-in for the CraftBukkit 1.7 server (the plug-in's host): loads plug-ins by their plugin.yml,
// hands events to their listeners, runs commands, keeps the players of its one world, and advances its
// scheduler only when told. No AI, physics or rendering.
package org.bukkit.craftbukkit.v1_7_R1;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R1.scoreboard.CraftScoreboard;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class CraftServer implements Server, PluginManager, ScoreboardManager {
	private final File root;
	private final CraftScheduler scheduler = new CraftScheduler();
	private final CraftWorld world = new CraftWorld(this, "world");
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Scoreboard mainScoreboard = new CraftScoreboard();
	private PrintStream out;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("[console] " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public boolean isOp() {
			return true;
		}
	};

	/** A server whose plug-ins keep their data under root/plugins/. */
	public CraftServer(File root) {
		this.root = root;
		Bukkit.setServer(this);
	}

	/** Where the messages players receive are printed, without colour codes; none when null. */
	public void setOut(PrintStream out) {
		this.out = out;
	}

	public void print(String text) {
		if (out != null)
			out.println(ChatColor.stripColor(text));
	}

	/** Loads a plug-in from a jar or a classes folder by its plugin.yml, and enables it. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		URL descriptionFile = loader.findResource("plugin.yml");
		if (descriptionFile == null)
			throw new IllegalArgumentException(file + " holds no plugin.yml");
		YamlConfiguration description;
		try (InputStream in = descriptionFile.openStream()) {
			description = YamlConfiguration.loadConfiguration(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader).newInstance();
		Map<String, PluginCommand> own = new HashMap<String, PluginCommand>();
		ConfigurationSection section = description.getConfigurationSection("commands");
		for (String label : section == null ? new ArrayList<String>() : section.getKeys(false)) {
			// Only aliases are read from plugin.yml here, while Bukkit also takes each command's
			// description, usage and permission and checks that permission before running it.
			PluginCommand command = new PluginCommand(label, description.getStringList("commands." + label + ".aliases"), plugin);
			own.put(label.toLowerCase(), command);
			// A later plug-in's label or alias replaces an earlier one here, where Bukkit keeps
			// the first and reaches the later one only through its plug-in name prefix.
			commands.put(label.toLowerCase(), command);
			for (String alias : command.getAliases())
				commands.put(alias.toLowerCase(), command);
		}
		plugin.init(this, new File(root, "plugins/" + description.getString("name")), loader, own);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
		plugins.clear();
		listeners.clear();
	}

	/** The online player of that name, who joins first if not yet online. */
	public CraftPlayer player(String name) {
		CraftPlayer player = players.get(name);
		if (player == null) {
			player = new CraftPlayer(world, name);
			players.put(name, player);
			callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	public void quit(CraftPlayer player) {
		callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
		player.remove();
	}

	/** Runs the scheduler and the world for that many ticks. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			world.tick();
		}
	}

	public CraftWorld getWorld() {
		return world;
	}

	/** The listeners the plug-ins registered, in order. */
	public List<Listener> getListeners() {
		return listeners;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Player getPlayer(String name) {
		// Only exact names match here, but Bukkit 1.7's getPlayer also matches the start of a
		// name, ignoring case.
		return players.get(name);
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public int broadcastMessage(String message) {
		for (CraftPlayer player : new ArrayList<CraftPlayer>(players.values()))
			player.sendMessage(message);
		return players.size();
	}

	@Override
	public CraftScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ScoreboardManager getScoreboardManager() {
		return this;
	}

	@Override
	public Scoreboard getMainScoreboard() {
		return mainScoreboard;
	}

	@Override
	public Scoreboard getNewScoreboard() {
		return new CraftScoreboard();
	}

	@Override
	public OfflinePlayer getOfflinePlayer(final String name) {
		Player player = getPlayer(name);
		return player != null ? player : () -> name;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is dropped and any size is taken here, whereas CraftBukkit keeps the owner as
		// holder and rejects a size that is not a multiple of 9.
		return new CraftInventory(size, title);
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// The plug-in is ignored here, while Bukkit refuses a listener from a plug-in that is not
		// enabled.
		listeners.add(listener);
	}

	/**
	 * Hands the event to every @EventHandler method whose parameter type it is an instance of: all of a
	 * lower priority first, then by name.
	 */
	@Override
	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Listener listener : new ArrayList<Listener>(listeners)) {
				// Only public methods are found here, while Bukkit also calls non-public handlers
				// declared on the listener's class.
				Method[] methods = listener.getClass().getMethods();
				Arrays.sort(methods, Comparator.comparing(Method::getName));
				for (Method method : methods) {
					EventHandler handler = method.getAnnotation(EventHandler.class);
					if (handler != null && handler.priority() == priority && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						} catch (InvocationTargetException e) {
							System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + method.getName());
							e.getCause().printStackTrace();
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}
	}
}
