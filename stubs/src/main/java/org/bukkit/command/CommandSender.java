// Stand-in for the Bukkit 1.7 API (the plug-in's host): who types a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String permission);

	boolean isOp();
}
