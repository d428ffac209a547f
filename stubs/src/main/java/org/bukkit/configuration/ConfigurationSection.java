// Stand-in for the Bukkit 1.7 API (the plug-in's host): a tree of values read by dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
	/** The keys directly under this section, in file order. */
	Set<String> getKeys(boolean deep);

	Object get(String path);

	boolean contains(String path);

	/** Sets a value; null removes the path. */
	void set(String path, Object value);

	/** The text of any value there, or null. */
	String getString(String path);

	/** 0 when the path holds no number. */
	int getInt(String path);

	/** false when the path holds no boolean. */
	boolean getBoolean(String path);

	/** An empty list when the path holds no list. */
	List<String> getStringList(String path);

	ConfigurationSection getConfigurationSection(String path);
}
