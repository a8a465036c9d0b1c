package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml. */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream stream) {
		yml = new Yaml().load(stream);
	}

	public String getName() {
		return yml.get("name").toString();
	}

	public String getVersion() {
		return yml.get("version").toString();
	}

	public String getMain() {
		return yml.get("main").toString();
	}

	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yml.get("commands");
	}

	/**
	 * Bukkit returns a list of Permission objects; here the raw YAML map.
	 */
	public Map<String, Map<String, Object>> getPermissions() {
		return (Map<String, Map<String, Object>>) yml.get("permissions");
	}
}
