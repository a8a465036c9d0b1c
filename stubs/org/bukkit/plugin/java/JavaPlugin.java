package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for Bukkit's JavaPlugin, whose description is set before its constructor runs. */
public abstract class JavaPlugin {
	/** The stand-in server loads one plug-in only. */
	private static Server servidor;
	private static File archivo;
	private static PluginDescriptionFile descripcion;
	private FileConfiguration config;

	/** Loads a plug-in jar or folder as Bukkit does. */
	public static JavaPlugin cargar(Server servidor, File archivo) throws Exception {
		URLClassLoader cargador = new URLClassLoader(new URL[] {archivo.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		descripcion = new PluginDescriptionFile(cargador.findResource("plugin.yml").openStream());
		JavaPlugin.servidor = servidor;
		JavaPlugin.archivo = archivo;
		return (JavaPlugin) cargador.loadClass(descripcion.getMain()).getDeclaredConstructor().newInstance();
	}

	public String getName() {
		return descripcion.getName();
	}

	public PluginDescriptionFile getDescription() {
		return descripcion;
	}

	public Server getServer() {
		return servidor;
	}

	protected File getFile() {
		return archivo;
	}

	public File getDataFolder() {
		return new File("plugins", getName());
	}

	public Logger getLogger() {
		return Logger.getLogger(getName());
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/**
	 * Unlike Bukkit, no config.yml inside the plug-in is read as defaults.
	 */
	public void reloadConfig() {
		config = new FileConfiguration();
		try {
			config.load(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			// No config.yml yet: the configuration stays empty
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			getLogger().severe("Could not save config.yml: " + e);
		}
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
