// Stand-in for the Bukkit 1.7 API (the plug-in's host): an event a listener can stop.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
