// Stand-in for the CraftBukkit 1.7 dropped item (the plug-in's host): a stack lying in the world.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
	private final ItemStack item;

	public CraftItem(CraftWorld world, Location location, ItemStack item) {
		super(world, location, UUID.randomUUID());
		this.item = item;
	}

	@Override
	public ItemStack getItemStack() {
		return item;
	}
}
