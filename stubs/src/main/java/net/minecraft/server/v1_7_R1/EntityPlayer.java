// Stand-in for Minecraft 1.7's server-side player (the plug-in's host), as CraftPlayer.getHandle()
// gives it: the health the older listener reads.
package net.minecraft.server.v1_7_R1;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

public class EntityPlayer {
	private final CraftPlayer bukkitEntity;

	public EntityPlayer(CraftPlayer bukkitEntity) {
		this.bukkitEntity = bukkitEntity;
	}

	public float getHealth() {
		return (float) bukkitEntity.getHealth();
	}

	public float getMaxHealth() {
		return (float) bukkitEntity.getMaxHealth();
	}
}
