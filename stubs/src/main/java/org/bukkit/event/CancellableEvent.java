// Stand-in helper for the Bukkit 1.7 API (the plug-in's host): the cancelled flag the cancellable
// events share.
package org.bukkit.event;

public abstract class CancellableEvent extends Event implements Cancellable {
	private boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
