// Stand-in for the Bukkit 1.7 API (the plug-in's host): something that happened on the server.
package org.bukkit.event;

public abstract class Event {
}
