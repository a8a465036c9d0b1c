package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's FileConfiguration: a YAML file's values and header. */
public class FileConfiguration {
	private final Map<String, Object> valores = new LinkedHashMap<>(), defectos = new LinkedHashMap<>();
	private final FileConfigurationOptions opciones = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return opciones;
	}

	public void addDefault(String path, Object value) {
		defectos.put(path, value);
	}

	/**
	 * Keeps the path as one flat key and stores null as a value; Bukkit splits dotted paths into
	 * sections and removes a key set to null.
	 */
	public void set(String path, Object value) {
		valores.put(path, value);
	}

	public int getInt(String path, int def) {
		Object valor = valores.get(path);
		return valor instanceof Number ? ((Number) valor).intValue() : def;
	}

	/** Reads the values, and the header from the top comment lines. */
	public void load(File file) throws IOException {
		String texto = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		String cabecera = texto.replaceAll("(?s)^((# [^\n]*\n)*).*", "$1").replaceAll("(?m)^# ", "");
		if (!cabecera.isEmpty())
			opciones.header = cabecera.substring(0, cabecera.length() - 1);
		Map<String, Object> leidos = new Yaml().load(texto);
		if (leidos != null)
			valores.putAll(leidos);
	}

	public void save(File file) throws IOException {
		Map<String, Object> todos = new LinkedHashMap<>(opciones.copyDefaults ? defectos : Collections.emptyMap());
		todos.putAll(valores);
		String cabecera = opciones.header == null ? "" : "# " + opciones.header.replace("\n", "\n# ") + "\n\n";
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (cabecera + new Yaml().dumpAsMap(todos)).getBytes("UTF-8"));
	}
}
