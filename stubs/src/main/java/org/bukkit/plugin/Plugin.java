// Stand-in for the Bukkit 1.7 API (the plug-in's host): a plug-in as the server sees it.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin extends CommandExecutor {
	Server getServer();

	File getDataFolder();

	FileConfiguration getConfig();

	void onEnable();

	void onDisable();
}
