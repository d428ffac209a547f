// Stand-in for the Bukkit 1.7 API (the plug-in's host): lit TNT whose fuse runs down.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
	int getFuseTicks();

	void setFuseTicks(int ticks);

	void setIsIncendiary(boolean incendiary);
}
