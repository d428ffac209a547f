// Stand-in for the Bukkit 1.7 API (the plug-in's host): visual effects; the stand-in shows none.
package org.bukkit;

public enum Effect {
	ENDER_SIGNAL
}
