// Stand-in for the Bukkit 1.7 API (the plug-in's host): anything that lives in a world.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {
	UUID getUniqueId();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	void setVelocity(Vector velocity);

	Vector getVelocity();

	float getFallDistance();

	void setFallDistance(float distance);

	int getFireTicks();

	void setFireTicks(int ticks);

	List<Entity> getNearbyEntities(double x, double y, double z);

	void remove();

	boolean isDead();
}
