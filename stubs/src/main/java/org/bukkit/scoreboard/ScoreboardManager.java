// Stand-in for the Bukkit 1.7 API (the plug-in's host): makes scoreboards.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
	Scoreboard getMainScoreboard();

	Scoreboard getNewScoreboard();
}
