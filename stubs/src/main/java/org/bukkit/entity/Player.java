// Stand-in for the Bukkit 1.7 API (the plug-in's host): an online player.
package org.bukkit.entity;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	String getDisplayName();

	boolean isSneaking();

	void setSneaking(boolean sneak);

	int getFoodLevel();

	void setFoodLevel(int level);

	void chat(String message);

	boolean performCommand(String command);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void playEffect(Location location, Effect effect, int data);

	void updateInventory();

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard scoreboard);
}
