// Stand-in for the Bukkit 1.7 API (the plug-in's host): the materials the project uses, with their 1.7
// numeric ids and stack sizes.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
	AIR(0), STONE(1), SPONGE(19), TNT(46), CHEST(54), SIGN_POST(63, 1), REDSTONE_TORCH_ON(76),
	FENCE(85), IRON_FENCE(101), ENDER_CHEST(130), FLINT_AND_STEEL(259, 1), BOW(261, 1), ARROW(262),
	IRON_SWORD(267, 1), WOOD_AXE(271, 1), STONE_SWORD(272, 1), DIAMOND_SWORD(276, 1), DIAMOND_AXE(279, 1),
	STICK(280), BOWL(281), MUSHROOM_SOUP(282, 1), FEATHER(288), WOOD_HOE(290, 1), DIAMOND_HOE(293, 1),
	IRON_CHESTPLATE(307, 1), DIAMOND_CHESTPLATE(311, 1), REDSTONE(331), SNOW_BALL(332, 16), FISHING_ROD(346, 1),
	BONE(352), ROTTEN_FLESH(367), BLAZE_ROD(369), WRITTEN_BOOK(387, 1), EMERALD(388), NETHER_STAR(399),
	FIREWORK(401);

	private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
	static {
		for (Material m : values())
			BY_ID.put(m.id, m);
	}

	private final int id;
	private final int maxStack;

	Material(int id) {
		this(id, 64);
	}

	Material(int id, int maxStack) {
		this.id = id;
		this.maxStack = maxStack;
	}

	public int getMaxStackSize() {
		return maxStack;
	}

	/**
	 * A real 1.7 id that is not listed here gives null, where Bukkit returns its material.
	 */
	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}
}
