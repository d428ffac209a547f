// Stand-in for the Bukkit 1.7 API (the plug-in's host): a living entity.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Damageable {
	Location getEyeLocation();

	boolean addPotionEffect(PotionEffect effect);

	void removePotionEffect(PotionEffectType type);

	Collection<PotionEffect> getActivePotionEffects();

	Player getKiller();

	String getCustomName();

	void setCustomName(String name);

	void setCanPickupItems(boolean pickup);
}
