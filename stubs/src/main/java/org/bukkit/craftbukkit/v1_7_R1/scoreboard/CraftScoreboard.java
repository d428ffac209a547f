// Stand-in for the CraftBukkit 1.7 scoreboard (the plug-in's host): objectives with their scores by
// entry name, in the order they were first asked for.
package org.bukkit.craftbukkit.v1_7_R1.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class CraftScoreboard implements Scoreboard {
	private final List<CraftObjective> objectives = new ArrayList<CraftObjective>();

	private static class CraftObjective implements Objective {
		private final Map<String, CraftScore> scores = new LinkedHashMap<String, CraftScore>();
		private String displayName;
		private DisplaySlot slot;

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public DisplaySlot getDisplaySlot() {
			return slot;
		}

		/**
		 * Unlike the server, this doesn't clear another objective from the same slot; getObjective
		 * then gives the first registered one there.
		 */
		@Override
		public void setDisplaySlot(DisplaySlot slot) {
			this.slot = slot;
		}

		@Override
		public Score getScore(OfflinePlayer entry) {
			if (!scores.containsKey(entry.getName()))
				scores.put(entry.getName(), new CraftScore());
			return scores.get(entry.getName());
		}
	}

	private static class CraftScore implements Score {
		private int score;

		@Override
		public int getScore() {
			return score;
		}

		@Override
		public void setScore(int score) {
			this.score = score;
		}
	}

	/**
	 * The criteria is ignored and a name already in use does not throw, unlike the server.
	 */
	@Override
	public Objective registerNewObjective(String name, String criteria) {
		CraftObjective objective = new CraftObjective();
		objective.setDisplayName(name);
		objectives.add(objective);
		return objective;
	}

	@Override
	public Objective getObjective(DisplaySlot slot) {
		for (CraftObjective objective : objectives) {
			if (objective.getDisplaySlot() == slot)
				return objective;
		}
		return null;
	}

	/** The sidebar as one line, "title: entry score, …", or null when nothing is shown there. */
	public String sidebarText() {
		CraftObjective sidebar = (CraftObjective) getObjective(DisplaySlot.SIDEBAR);
		if (sidebar == null)
			return null;
		StringBuilder text = new StringBuilder(sidebar.getDisplayName() + ":");
		for (Map.Entry<String, CraftScore> entry : sidebar.scores.entrySet())
			text.append(" ").append(entry.getKey()).append(" ").append(entry.getValue().getScore()).append(",");
		return text.substring(0, text.length() - (sidebar.scores.isEmpty() ? 0 : 1));
	}
}
