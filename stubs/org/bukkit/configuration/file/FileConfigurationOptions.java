package org.bukkit.configuration.file;

/** Stand-in for Bukkit's FileConfigurationOptions. */
public class FileConfigurationOptions {
	boolean copyDefaults;
	String header;

	public void copyDefaults(boolean value) {
		copyDefaults = value;
	}

	public void header(String value) {
		header = value;
	}

	/** Bukkit takes the defaults' header; there is none here. */
	public void copyHeader(boolean value) {
	}
}
