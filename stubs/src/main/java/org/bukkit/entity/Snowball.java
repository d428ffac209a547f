// Stand-in for the Bukkit 1.7 API (the plug-in's host): a thrown snowball.
package org.bukkit.entity;

public interface Snowball extends Entity {
	LivingEntity getShooter();

	void setShooter(LivingEntity shooter);
}
