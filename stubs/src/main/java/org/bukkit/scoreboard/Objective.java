// Stand-in for the Bukkit 1.7 API (the plug-in's host): a titled list of scores.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Objective {
	String getDisplayName();

	void setDisplayName(String displayName);

	DisplaySlot getDisplaySlot();

	void setDisplaySlot(DisplaySlot slot);

	Score getScore(OfflinePlayer entry);
}
