// Stand-in for the Bukkit 1.7 API (the plug-in's host): kinds of entity.
package org.bukkit.entity;

public enum EntityType {
	ZOMBIE(Zombie.class), WOLF(Wolf.class);

	private final Class<? extends Entity> clazz;

	EntityType(Class<? extends Entity> clazz) {
		this.clazz = clazz;
	}

	public Class<? extends Entity> getEntityClass() {
		return clazz;
	}
}
