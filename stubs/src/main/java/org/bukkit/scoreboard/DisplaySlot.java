// Stand-in for the Bukkit 1.7 API (the plug-in's host): where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	/**
	 * Only SIDEBAR here; Bukkit also has BELOW_NAME and PLAYER_LIST.
	 */
	SIDEBAR
}
