// Stand-in for the CraftBukkit 1.7 block (the plug-in's host): a place in the world, read and written
// through it.
package org.bukkit.craftbukkit.v1_7_R1;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class CraftBlock implements Block {
	private final CraftWorld world;
	private final int x;
	private final int y;
	private final int z;

	CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Material getType() {
		return world.getType(x, y, z);
	}

	@Override
	public void setType(Material type) {
		world.setType(x, y, z, type);
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public Block getRelative(BlockFace face) {
		return new CraftBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	@Override
	public boolean isEmpty() {
		return getType() == Material.AIR;
	}

	/** A sign's state writes its lines straight into the world. */
	@Override
	public BlockState getState() {
		final Material type = getType();
		if (type != Material.SIGN_POST)
			return () -> type;
		final String[] lines = world.getSignLines(x, y, z);
		// Nothing like update() exists here, while in CraftBukkit a block state is a snapshot that
		// changes the world only when update() is called.
		return new Sign() {
			@Override
			public Material getType() {
				return type;
			}

			@Override
			public String getLine(int index) {
				return lines[index];
			}

			@Override
			public void setLine(int index, String line) {
				lines[index] = line;
			}
		};
	}
}
