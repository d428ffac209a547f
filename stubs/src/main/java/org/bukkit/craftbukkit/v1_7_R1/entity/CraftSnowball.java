// Stand-in for the CraftBukkit 1.7 snowball (the plug-in's host): it hits what the caller damages with
// it, for its shooter.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Snowball;

public class CraftSnowball extends CraftEntity implements Snowball {
	private LivingEntity shooter;

	public CraftSnowball(CraftWorld world, Location location) {
		super(world, location, UUID.randomUUID());
	}

	@Override
	public LivingEntity getShooter() {
		return shooter;
	}

	@Override
	public void setShooter(LivingEntity shooter) {
		this.shooter = shooter;
	}
}
