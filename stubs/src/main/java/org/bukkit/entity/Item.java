// Stand-in for the Bukkit 1.7 API (the plug-in's host): a dropped item lying in the world.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();
}
