// Stand-in for the Bukkit 1.7 API (the plug-in's host): the potion effects the project uses.
package org.bukkit.potion;

/**
 * Holds only a name, unlike Bukkit's, which also has numeric ids and lookup by name.
 */
public final class PotionEffectType {
	public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
	public static final PotionEffectType SLOW = new PotionEffectType("SLOW");
	public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType("INCREASE_DAMAGE");
	public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
	public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE");
	public static final PotionEffectType POISON = new PotionEffectType("POISON");
	public static final PotionEffectType WITHER = new PotionEffectType("WITHER");
	public static final PotionEffectType ABSORPTION = new PotionEffectType("ABSORPTION");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
