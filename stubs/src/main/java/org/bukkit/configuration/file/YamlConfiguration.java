// Stand-in for the Bukkit 1.7 API (the plug-in's host): a configuration in YAML, read and written by
// SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		return new Yaml(options);
	}

	@Override
	public String saveToString() {
		return map.isEmpty() ? "" : yaml().dump(map);
	}

	@Override
	public void loadFromString(String contents) {
		map.clear();
		Object root = yaml().load(contents);
		// A top level that is not a map leaves the configuration empty here, where Bukkit throws
		// InvalidConfigurationException; malformed YAML throws SnakeYAML's unchecked exception
		// instead.
		if (root instanceof Map)
			map.putAll(stringKeys((Map<?, ?>) root));
	}

	private static Map<String, Object> stringKeys(Map<?, ?> source) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : source.entrySet())
			result.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
		return result;
	}

	private static Object plain(Object value) {
		if (value instanceof Map)
			return stringKeys((Map<?, ?>) value);
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<?>) value)
				list.add(plain(o));
			return list;
		}
		return value;
	}

	/** Loads the file, or gives an empty configuration when it is missing or can't be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists())
				config.load(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}
}
