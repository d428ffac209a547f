// Stand-in for the CraftBukkit 1.7 zombie (the plug-in's host): it keeps a target but never walks.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;

public class CraftZombie extends CraftLivingEntity implements Zombie {
	private LivingEntity target;

	public CraftZombie(CraftWorld world, Location location) {
		super(world, location, UUID.randomUUID(), 20);
	}

	@Override
	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	@Override
	public LivingEntity getTarget() {
		return target;
	}

	/**
	 * Always one rotten flesh; the server drops a random amount.
	 */
	@Override
	protected List<ItemStack> drops() {
		List<ItemStack> drops = new ArrayList<ItemStack>();
		drops.add(new ItemStack(Material.ROTTEN_FLESH));
		return drops;
	}
}
