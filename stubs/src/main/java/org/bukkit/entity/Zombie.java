// Stand-in for the Bukkit 1.7 API (the plug-in's host): a zombie.
package org.bukkit.entity;

public interface Zombie extends Creature {
}
