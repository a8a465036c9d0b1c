package org.bukkit;

/** Stand-in for Bukkit's ChatColor. */
public enum ChatColor {
	/**
	 * Only four of Bukkit's codes.
	 */
	DARK_GREEN('2'), GREEN('a'), BLUE('9'), BOLD('l');

	private final char codigo;

	ChatColor(char codigo) {
		this.codigo = codigo;
	}

	public String toString() {
		return "\u00a7" + codigo;
	}
}
