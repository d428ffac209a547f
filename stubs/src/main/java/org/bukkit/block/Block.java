// Stand-in for the Bukkit 1.7 API (the plug-in's host): one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
	Material getType();

	void setType(Material type);

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	Block getRelative(BlockFace face);

	boolean isEmpty();

	BlockState getState();
}
