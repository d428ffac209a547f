// Stand-in for the Bukkit 1.7 API (the plug-in's host): a command that a plug-in declares in its
// plugin.yml; it runs on the plug-in until another executor is set.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases, Plugin owner) {
		super(name, aliases);
		this.owner = owner;
		this.executor = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor == null ? owner : executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Skips Bukkit's enabled, permission and usage checks.
		return executor.onCommand(sender, this, label, args);
	}
}
