// Stand-in for the Bukkit 1.7 API (the plug-in's host): a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class BlockPlaceEvent extends CancellableEvent {
	private final Player player;

	/**
	 * The block is ignored in this stub; Bukkit keeps it for getBlockPlaced.
	 */
	public BlockPlaceEvent(Block block, Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
