// Stand-in for the Bukkit 1.7 API (the plug-in's host): how a player interacts.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
