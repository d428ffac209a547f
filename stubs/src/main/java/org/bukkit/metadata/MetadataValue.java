// Stand-in for the Bukkit 1.7 API (the plug-in's host): one metadata value.
package org.bukkit.metadata;

public interface MetadataValue {
}
