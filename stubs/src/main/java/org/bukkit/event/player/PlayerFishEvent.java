// Stand-in for the Bukkit 1.7 API (the plug-in's host): a player fishes, maybe hooking an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerEvent {
	public enum State {
		CAUGHT_ENTITY
	}

	private final Entity caught;
	private final State state;

	public PlayerFishEvent(Player player, Entity caught, State state) {
		super(player);
		this.caught = caught;
		this.state = state;
	}

	public Entity getCaught() {
		return caught;
	}

	public State getState() {
		return state;
	}
}
