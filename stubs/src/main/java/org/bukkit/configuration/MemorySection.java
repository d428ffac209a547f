// Stand-in for the Bukkit 1.7 API (the plug-in's host): a section kept in nested maps, falling back to
// its defaults for a missing path.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
	protected Map<String, Object> map;
	protected ConfigurationSection defaults;

	public MemorySection(Map<String, Object> map) {
		this.map = map;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored here, so nested paths never appear, whereas Bukkit lists them
		// when deep is true.
		return new LinkedHashSet<String>(map.keySet());
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		if (value == null && defaults != null)
			return defaults.get(path);
		return value;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null)
					return;
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null)
			section.remove(keys[keys.length - 1]);
		else
			section.put(keys[keys.length - 1], value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
	}

	@Override
	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof Map ? null : String.valueOf(value);
	}

	@Override
	public int getInt(String path) {
		Object value = get(path);
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			// Text such as "5" is parsed here, but Bukkit's getInt gives 0 for any value that is
			// not a number.
			return value instanceof String ? Integer.parseInt(((String) value).trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				if (o != null)
					list.add(String.valueOf(o));
			}
		}
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
	}
}
