// Stand-in for the Bukkit 1.7 API (the plug-in's host): the faces of a block.
package org.bukkit.block;

public enum BlockFace {
	/**
	 * Only DOWN here; Bukkit defines every face.
	 */
	DOWN(0, -1, 0);

	private final int modX;
	private final int modY;
	private final int modZ;

	BlockFace(int modX, int modY, int modZ) {
		this.modX = modX;
		this.modY = modY;
		this.modZ = modZ;
	}

	public int getModX() {
		return modX;
	}

	public int getModY() {
		return modY;
	}

	public int getModZ() {
		return modZ;
	}
}
