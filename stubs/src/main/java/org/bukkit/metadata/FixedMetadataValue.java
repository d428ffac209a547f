// Stand-in for the Bukkit 1.7 API (the plug-in's host): a metadata value that never changes.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.value = value;
	}

	@Override
	public Object value() {
		return value;
	}
}
