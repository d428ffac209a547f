// Stand-in for the Bukkit 1.7 API (the plug-in's host): a wolf, tameable.
package org.bukkit.entity;

public interface Wolf extends Creature {
	void setAngry(boolean angry);

	void setOwner(AnimalTamer owner);

	AnimalTamer getOwner();

	void setTamed(boolean tamed);

	void setSitting(boolean sitting);
}
