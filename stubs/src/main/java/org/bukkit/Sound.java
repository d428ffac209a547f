// Stand-in for the Bukkit 1.7 API (the plug-in's host): sounds; the stand-in plays none.
package org.bukkit;

public enum Sound {
	NOTE_PLING, WITHER_SHOOT, FIREWORK_LARGE_BLAST
}
