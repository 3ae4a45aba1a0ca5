package org.bukkit;

// Stand-in for the Bukkit API: the chat colours the plug-in uses, printing as their colour codes.
public enum ChatColor {
	RED('c'), GREEN('a'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
