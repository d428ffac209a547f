// Stand-in for the Bukkit 1.7 API (the plug-in's host): the older names of creature kinds.
package org.bukkit.entity;

public enum CreatureType {
	ZOMBIE(EntityType.ZOMBIE);

	private final EntityType type;

	CreatureType(EntityType type) {
		this.type = type;
	}

	public EntityType toEntityType() {
		return type;
	}
}
