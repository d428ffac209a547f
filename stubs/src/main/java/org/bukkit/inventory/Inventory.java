// Stand-in for the Bukkit 1.7 API (the plug-in's host): slots of item stacks with a title.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public interface Inventory {
	String getName();

	int getSize();

	/** Stacks onto similar stacks first, then into empty slots; what doesn't fit is returned by argument index. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	HashMap<Integer, ItemStack> removeItem(ItemStack... items);

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	ItemStack[] getContents();

	boolean contains(Material material);

	void clear();
}
