package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager. */
public class PluginManager {
	private final List<Listener> escuchas = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		escuchas.add(listener);
	}

	/**
	 * A handler's exception propagates; Bukkit logs it and continues.
	 */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener escucha : escuchas)
			for (Method metodo : escucha.getClass().getMethods())
				if (metodo.isAnnotationPresent(EventHandler.class) && metodo.getParameterTypes()[0].isInstance(event))
					metodo.invoke(escucha, event);
	}
}
