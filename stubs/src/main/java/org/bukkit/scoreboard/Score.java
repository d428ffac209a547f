// Stand-in for the Bukkit 1.7 API (the plug-in's host): one entry's score.
package org.bukkit.scoreboard;

public interface Score {
	int getScore();

	void setScore(int score);
}
