// Stand-in for the Bukkit 1.7 API (the plug-in's host): an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
	public enum DamageCause {
		ENTITY_ATTACK, PROJECTILE, FALL, LIGHTNING, CUSTOM
	}

	private final Entity entity;
	private final DamageCause cause;
	private double damage;

	public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
		this.entity = damagee;
		this.cause = cause;
		this.damage = damage;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageCause getCause() {
		return cause;
	}

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}
}
