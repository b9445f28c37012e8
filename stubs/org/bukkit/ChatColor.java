// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only three colours exist here, while Bukkit's ChatColor defines every colour and format
	 * code.
	 */
	GREEN('a'), RED('c'), GOLD('6');

	char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
