package org.bukkit;

/** Stand-in for Bukkit's Material. */
public enum Material {
	AIR, DIRT, LOG, LOG_2, LEAVES, LEAVES_2
}
