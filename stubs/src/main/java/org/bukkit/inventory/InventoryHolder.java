// Stand-in for the Bukkit 1.7 API (the plug-in's host): what can own an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
