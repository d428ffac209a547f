// Stand-in for the Bukkit 1.7 API (the plug-in's host): chat colours as '§' codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	/**
	 * Far fewer constants than Bukkit, which has every colour and format code.
	 */
	BLACK('0'), DARK_BLUE('1'), DARK_RED('4'), GOLD('6'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'),
	MAGIC('k'), BOLD('l');

	public static final char COLOR_CHAR = '\u00A7';
	private static final Pattern STRIP_COLOR = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");
	private final String code;

	ChatColor(char code) {
		this.code = new String(new char[] { COLOR_CHAR, code });
	}

	@Override
	public String toString() {
		return code;
	}

	public static String stripColor(String input) {
		return input == null ? null : STRIP_COLOR.matcher(input).replaceAll("");
	}
}
