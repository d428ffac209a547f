// Stand-in for the Bukkit 1.7 API (the plug-in's host): a creature that can target another.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
	void setTarget(LivingEntity target);

	LivingEntity getTarget();
}
