// Stand-in for the CraftBukkit 1.7 wolf (the plug-in's host): it keeps its owner and target but never
// walks.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Wolf;

public class CraftWolf extends CraftLivingEntity implements Wolf {
	private LivingEntity target;
	private AnimalTamer owner;
	private boolean angry;
	private boolean tamed;
	private boolean sitting;

	public CraftWolf(CraftWorld world, Location location) {
		super(world, location, UUID.randomUUID(), 8);
	}

	@Override
	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	@Override
	public LivingEntity getTarget() {
		return target;
	}

	@Override
	public void setAngry(boolean angry) {
		this.angry = angry;
	}

	@Override
	public void setOwner(AnimalTamer owner) {
		this.owner = owner;
	}

	@Override
	public AnimalTamer getOwner() {
		return owner;
	}

	/**
	 * Only the flag changes; the server also sets a wolf's max health to 20 when tamed.
	 */
	@Override
	public void setTamed(boolean tamed) {
		this.tamed = tamed;
	}

	@Override
	public void setSitting(boolean sitting) {
		this.sitting = sitting;
	}
}
