// Stand-in for the CraftBukkit 1.7 scheduler (the plug-in's host): tasks wait for ticks, which pass
// only when the server is told to run them.
package org.bukkit.craftbukkit.v1_7_R1;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftScheduler implements BukkitScheduler {
	private static class Task {
		int id;
		Runnable runnable;
		long due;
		long period;
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;
	private int nextId = 1;

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
		return scheduleSyncRepeatingTask(plugin, runnable, delay, -1);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.id = nextId++;
		task.runnable = runnable;
		task.due = currentTick + Math.max(1, delay);
		// A period of 0 runs once here, where CraftBukkit makes it 1 and repeats every tick; the
		// plugin argument is never checked.
		task.period = period;
		tasks.add(task);
		return task.id;
	}

	@Override
	public void cancelTask(int taskId) {
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.id == taskId)
				tasks.remove(task);
		}
	}

	void tick() {
		currentTick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.due > currentTick || !tasks.contains(task))
				continue;
			if (task.period > 0)
				task.due += task.period;
			else
				tasks.remove(task);
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
