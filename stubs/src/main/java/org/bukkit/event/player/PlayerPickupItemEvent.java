// Stand-in for the Bukkit 1.7 API (the plug-in's host): a player is about to pick up an item.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends PlayerEvent {

	/**
	 * Item and remaining are dropped here; Bukkit keeps both.
	 */
	public PlayerPickupItemEvent(Player player, Item item, int remaining) {
		super(player);
	}
}
