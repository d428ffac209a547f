// Stand-in for the CraftBukkit 1.7 entity (the plug-in's host): a thing in the world with a place, a
// velocity that moves nothing, and metadata.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R1.CraftServer;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements Entity {
	protected final CraftWorld world;
	private final UUID uuid;
	private final Map<String, MetadataValue> metadata = new HashMap<String, MetadataValue>();
	private Location location;
	private Vector velocity = new Vector();
	private float fallDistance;
	private int fireTicks;
	private boolean dead;

	protected CraftEntity(CraftWorld world, Location location, UUID uuid) {
		this.world = world;
		this.location = location.clone();
		this.uuid = uuid;
		world.addEntity(this);
	}

	protected CraftServer getServer() {
		return world.getServer();
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public CraftWorld getWorld() {
		return world;
	}

	@Override
	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	/**
	 * The velocity is only stored and never moves the entity, unlike the server, which applies it
	 * each tick.
	 */
	@Override
	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	@Override
	public Vector getVelocity() {
		return velocity;
	}

	@Override
	public float getFallDistance() {
		return fallDistance;
	}

	@Override
	public void setFallDistance(float distance) {
		fallDistance = distance;
	}

	@Override
	public int getFireTicks() {
		return fireTicks;
	}

	@Override
	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	/** The other entities within x, y and z blocks of this one on each axis. */
	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity e : world.getEntities()) {
			Location l = e.getLocation();
			if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z)
				near.add(e);
		}
		return near;
	}

	@Override
	public void remove() {
		dead = true;
		world.removeEntity(this);
	}

	@Override
	public boolean isDead() {
		return dead;
	}

	/**
	 * Keeps one value per key, so a later value replaces an earlier one; Bukkit keeps one value
	 * per key for each owning plug-in.
	 */
	@Override
	public void setMetadata(String key, MetadataValue value) {
		metadata.put(key, value);
	}

	@Override
	public boolean hasMetadata(String key) {
		return metadata.containsKey(key);
	}
}
