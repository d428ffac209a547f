// Stand-in for the Bukkit 1.7 API (the plug-in's host): a class whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener {
}
