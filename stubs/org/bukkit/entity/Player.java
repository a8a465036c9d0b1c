package org.bukkit.entity;

import java.util.Map;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player, whose messages are printed after the name. */
public class Player implements CommandSender {
	private final String nombre;
	private final World mundo;
	private final Map<String, Boolean> permisos;

	public Player(String nombre, World mundo, Map<String, Boolean> permisos) {
		this.nombre = nombre;
		this.mundo = mundo;
		this.permisos = permisos;
	}

	public World getWorld() {
		return mundo;
	}

	public void sendMessage(String message) {
		System.out.println(nombre + ": " + message);
	}

	public boolean hasPermission(String name) {
		// An unknown node is false here; Bukkit grants it to operators.
		return permisos.getOrDefault(name, false);
	}

	public void ponerPermiso(String nodo, boolean valor) {
		permisos.put(nodo, valor);
	}
}
