// Stand-in for the Bukkit 1.7 API (the plug-in's host): what can own a tamed animal.
package org.bukkit.entity;

public interface AnimalTamer {
	String getName();
}
