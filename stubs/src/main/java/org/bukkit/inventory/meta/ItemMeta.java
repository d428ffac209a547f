// Stand-in for the Bukkit 1.7 API (the plug-in's host): an item's display name and the like.
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable {
	boolean hasDisplayName();

	String getDisplayName();

	void setDisplayName(String name);

	ItemMeta clone();
}
