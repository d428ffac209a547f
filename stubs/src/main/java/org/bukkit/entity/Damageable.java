// Stand-in for the Bukkit 1.7 API (the plug-in's host): an entity with health.
package org.bukkit.entity;

public interface Damageable extends Entity {
	void damage(double amount, Entity source);

	double getHealth();

	void setHealth(double health);

	double getMaxHealth();

	void setMaxHealth(double health);
}
