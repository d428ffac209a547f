package me.midelix.kitbattle;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.CraftServer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with this part's plug-in loaded by its plugin.yml, as a server does.
 */
abstract class ServerTest {
	/**
	 * Each test gets a fresh folder, so config files never carry over.
	 */
	@TempDir
	File dir;
	CraftServer server;
	main plugin;

	@BeforeEach
	void startServer() throws Exception {
		server = new CraftServer(dir);
		// The plugin is loaded from the compiled classes folder.
		plugin = (main) server.loadPlugin(new File("target/classes"));
	}

	@AfterEach
	void stopServer() {
		// Disabling after each test also runs the plugin's disable path.
		server.disablePlugins();
	}

	Location at(double x, double y, double z) {
		return new Location(server.getWorld(), x, y, z);
	}

	/** An operator makes the arena "default" at 10 64 10, then walks away. */
	void makeArena() {
		CraftPlayer admin = server.player("admin");
		// As operator, the admin passes the addarena permission check.
		admin.setOp(true);
		admin.teleport(at(10, 64, 10));
		admin.performCommand("kb addarena default");
		// Moving the admin away keeps the spawn free for the tested players.
		admin.teleport(at(0, 64, 0));
	}

	/** A player who typed /kb join, the arena made first. */
	CraftPlayer joined(String name) {
		// The arena is made once per test; later calls reuse it.
		if (!plugin.getArenasConfig().contains("Arenas.default"))
			makeArena();
		CraftPlayer p = server.player(name);
		p.chat("/kb join");
		return p;
	}

	/** A player in the game with that kit unlocked and selected. */
	CraftPlayer withKit(String name, String kitname) {
		CraftPlayer p = joined(name);
		// Unlocks the kit by writing the config directly, without buying it.
		plugin.getPlayersConfig().set("Players." + name + ".Kits", Arrays.asList("PvP", kitname));
		p.chat("/kitbattle " + kitname);
		return p;
	}

	/** The slot of the first stack of that material, or -1. */
	static int slotOf(CraftPlayer p, Material type) {
		// Slots 0 to 35 are the hotbar and the main inventory.
		for (int slot = 0; slot < 36; slot++)
			if (p.getInventory().getItem(slot) != null && p.getInventory().getItem(slot).getType() == type)
				return slot;
		return -1;
	}

	static String last(CraftPlayer p) {
		// Throws if the player has no messages.
		return p.getMessages().get(p.getMessages().size() - 1);
	}
}
