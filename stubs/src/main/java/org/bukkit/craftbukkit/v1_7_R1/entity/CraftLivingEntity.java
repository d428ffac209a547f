// Stand-in for the CraftBukkit 1.7 living entity (the plug-in's host): health, potion effects and a
// custom name; damage goes through the damage event, and at no health it dies.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private double health;
	private double maxHealth;
	private String customName;
	private Player killer;

	protected CraftLivingEntity(CraftWorld world, Location location, UUID uuid, double maxHealth) {
		super(world, location, uuid);
		this.health = maxHealth;
		this.maxHealth = maxHealth;
	}

	/**
	 * Adds a player's eye height of 1.62 for every kind of entity; the server uses each entity's
	 * own eye height.
	 */
	@Override
	public Location getEyeLocation() {
		return getLocation().add(0, 1.62, 0);
	}

	@Override
	public void damage(double amount, Entity source) {
		damage(amount, source, source instanceof Snowball ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK);
	}

	/** Fires the damage event; what it leaves is taken from the health, and at 0 the entity dies. */
	public void damage(double amount, Entity source, DamageCause cause) {
		if (isDead())
			return;
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount) : new EntityDamageByEntityEvent(source, this, cause, amount);
		getServer().callEvent(event);
		if (event.isCancelled())
			return;
		if (source instanceof Snowball)
			source = ((Snowball) source).getShooter();
		if (source instanceof Player)
			killer = (Player) source;
		health = Math.max(0, health - event.getDamage());
		if (health == 0)
			die();
	}

	/** Dies at once, killed by that player (or by nothing when null). */
	public void kill(Player killer) {
		this.killer = killer;
		health = 0;
		die();
	}

	/** What it drops when it dies. */
	protected List<ItemStack> drops() {
		return new ArrayList<ItemStack>();
	}

	protected void die() {
		EntityDeathEvent event = new EntityDeathEvent(this, drops(), 0);
		getServer().callEvent(event);
		for (ItemStack drop : event.getDrops())
			world.dropItem(getLocation(), drop);
		remove();
	}

	@Override
	public double getHealth() {
		return health;
	}

	@Override
	public void setHealth(double health) {
		if (health < 0 || health > maxHealth)
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth);
		this.health = health;
	}

	@Override
	public double getMaxHealth() {
		return maxHealth;
	}

	@Override
	public void setMaxHealth(double health) {
		maxHealth = health;
		this.health = Math.min(this.health, health);
	}

	/**
	 * Always replaces an active effect of the same type and returns true; the server keeps the old
	 * effect and returns false unless forced.
	 */
	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	@Override
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	@Override
	public Player getKiller() {
		return killer;
	}

	protected void setKiller(Player killer) {
		this.killer = killer;
	}

	@Override
	public String getCustomName() {
		return customName;
	}

	@Override
	public void setCustomName(String name) {
		customName = name;
	}

	/**
	 * Ignores the flag, unlike the server, which stores it.
	 */
	@Override
	public void setCanPickupItems(boolean pickup) {
	}
}
