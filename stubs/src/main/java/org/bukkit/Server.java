// Stand-in for the Bukkit 1.7 API (the plug-in's host): the server, as the project calls it.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Declares only a few of the methods of Bukkit's Server.
 */
public interface Server {
	Player getPlayer(String name);

	World getWorld(String name);

	int broadcastMessage(String message);

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	ScoreboardManager getScoreboardManager();

	OfflinePlayer getOfflinePlayer(String name);

	Inventory createInventory(InventoryHolder owner, int size, String title);

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
