// Stand-in for the Bukkit 1.7 API (the plug-in's host): a set of objectives.
package org.bukkit.scoreboard;

public interface Scoreboard {
	Objective registerNewObjective(String name, String criteria);

	Objective getObjective(DisplaySlot slot);
}
