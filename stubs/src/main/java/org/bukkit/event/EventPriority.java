// Stand-in for the Bukkit 1.7 API (the plug-in's host): when a handler runs; lower ones run first.
package org.bukkit.event;

public enum EventPriority {
	LOW, NORMAL
}
