// Stand-in for the Bukkit 1.7 API (the plug-in's host): something a player did.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/**
 * Every player event is cancellable here; Bukkit's join and quit events are not.
 */
public abstract class PlayerEvent extends CancellableEvent {
	protected final Player player;

	protected PlayerEvent(Player who) {
		player = who;
	}

	public final Player getPlayer() {
		return player;
	}
}
