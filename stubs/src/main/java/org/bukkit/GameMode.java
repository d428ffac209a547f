// Stand-in for the Bukkit 1.7 API (the plug-in's host): game modes.
package org.bukkit;

public enum GameMode {
	CREATIVE, SURVIVAL
}
