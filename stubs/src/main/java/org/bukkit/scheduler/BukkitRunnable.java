// Stand-in for the Bukkit 1.7 API (the plug-in's host): a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private int taskId = -1;

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this, delay, period);
	}

	public void cancel() {
		// Bukkit throws if the task is not yet scheduled; this stub cancels id -1.
		Bukkit.getServer().getScheduler().cancelTask(taskId);
	}
}
