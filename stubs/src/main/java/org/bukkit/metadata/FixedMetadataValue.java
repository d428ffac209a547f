// Stand-in for the Bukkit 1.7 API (the plug-in's host): a fixed metadata value; the project only asks
// whether an entity has one, so the value itself is not kept.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	public FixedMetadataValue(Plugin owningPlugin, Object value) {
	}
}
