// Stand-in for the Bukkit 1.7 API (the plug-in's host): an entity explodes; the blocks left in the list
// break.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityExplodeEvent extends CancellableEvent {
	private final Entity entity;
	private final List<Block> blocks;

	/**
	 * Location and yield are dropped here; Bukkit keeps both.
	 */
	public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks, float yield) {
		this.entity = entity;
		this.blocks = blocks;
	}

	public Entity getEntity() {
		return entity;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
