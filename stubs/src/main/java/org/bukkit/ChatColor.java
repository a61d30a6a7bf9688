// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/** Turns altChar followed by a colour or format code into the section sign. */
	public static String translateAlternateColorCodes(char altChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
				chars[i] = '\u00a7';
			}
		}
		return new String(chars);
	}
}
