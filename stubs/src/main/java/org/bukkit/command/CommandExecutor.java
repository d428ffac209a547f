// Stand-in for the Bukkit 1.7 API (the plug-in's host): what runs a command.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
