// Stand-in for the Bukkit 1.7 API (the plug-in's host): a world of blocks and entities.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public interface World {
	String getName();

	Block getBlockAt(int x, int y, int z);

	<T extends Entity> T spawn(Location location, Class<T> type);

	Entity spawnEntity(Location location, EntityType type);

	LivingEntity spawnCreature(Location location, CreatureType type);

	void strikeLightning(Location location);
}
