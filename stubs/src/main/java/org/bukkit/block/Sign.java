// Stand-in for the Bukkit 1.7 API (the plug-in's host): a sign and its four lines.
package org.bukkit.block;

public interface Sign extends BlockState {
	String getLine(int index);

	void setLine(int index, String line);
}
