// Stand-in for the Bukkit 1.7 API (the plug-in's host): what a block holds.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
	Material getType();
}
