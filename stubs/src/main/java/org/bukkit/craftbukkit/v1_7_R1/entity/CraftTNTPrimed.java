// Stand-in for the CraftBukkit 1.7 lit TNT (the plug-in's host): its fuse runs down one a tick; then
// it explodes, and the blocks around it that the explode event leaves in its list break.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityExplodeEvent;

public class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
	private int fuseTicks = 80;
	private boolean incendiary;

	public CraftTNTPrimed(CraftWorld world, Location location) {
		super(world, location, UUID.randomUUID());
	}

	@Override
	public int getFuseTicks() {
		return fuseTicks;
	}

	@Override
	public void setFuseTicks(int ticks) {
		fuseTicks = ticks;
	}

	@Override
	public void setIsIncendiary(boolean incendiary) {
		this.incendiary = incendiary;
	}

	public void tick() {
		if (isDead() || --fuseTicks > 0)
			return;
		Location at = getLocation();
		List<Block> blocks = new ArrayList<Block>();
		for (int x = -1; x <= 1; x++)
			for (int y = -1; y <= 1; y++)
				for (int z = -1; z <= 1; z++) {
					Block block = world.getBlockAt(at.getBlockX() + x, at.getBlockY() + y, at.getBlockZ() + z);
					if (!block.isEmpty())
						blocks.add(block);
				}
		// Breaks just the 3x3x3 cube with yield 1 and hurts no entity; Bukkit TNT has yield 4.
		EntityExplodeEvent event = new EntityExplodeEvent(this, at, blocks, 1);
		getServer().callEvent(event);
		if (!event.isCancelled())
			for (Block block : event.blockList())
				block.setType(Material.AIR);
		remove();
	}
}
