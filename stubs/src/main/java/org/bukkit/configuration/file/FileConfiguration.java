// Stand-in for the Bukkit 1.7 API (the plug-in's host): a configuration that loads from and saves to
// a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
	protected FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}

	public abstract String saveToString();

	/**
	 * No InvalidConfigurationException is declared here, while in Bukkit loadFromString and load
	 * throw it for text that can't be parsed.
	 */
	public abstract void loadFromString(String contents);

	public void save(File file) throws IOException {
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(saveToString());
		}
	}

	public void load(File file) throws IOException {
		load(new FileInputStream(file));
	}

	public void load(InputStream stream) throws IOException {
		StringBuilder text = new StringBuilder();
		try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			char[] buffer = new char[4096];
			for (int n; (n = reader.read(buffer)) > 0;)
				text.append(buffer, 0, n);
		}
		loadFromString(text.toString());
	}
}
