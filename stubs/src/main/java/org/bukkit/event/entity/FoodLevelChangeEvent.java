// Stand-in for the Bukkit 1.7 API (the plug-in's host): a human's food level is about to change.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;

public class FoodLevelChangeEvent extends CancellableEvent {
	private final HumanEntity entity;

	/**
	 * The level is dropped here; Bukkit has getFoodLevel.
	 */
	public FoodLevelChangeEvent(HumanEntity what, int level) {
		this.entity = what;
	}

	public HumanEntity getEntity() {
		return entity;
	}
}
