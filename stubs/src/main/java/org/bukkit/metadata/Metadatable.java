// Stand-in for the Bukkit 1.7 API (the plug-in's host): what can carry plug-in metadata.
package org.bukkit.metadata;

public interface Metadatable {
	void setMetadata(String key, MetadataValue value);

	boolean hasMetadata(String key);
}
