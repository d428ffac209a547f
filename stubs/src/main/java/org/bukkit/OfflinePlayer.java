// Stand-in for the Bukkit 1.7 API (the plug-in's host): a player known by name, online or not.
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
