package org.bukkit;

import java.io.File;
import java.util.*;

import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for a Bukkit server: runs the plug-in args[0] from console lines (see README). */
public class Server {
	private final World mundo = new World();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> jugadores = new HashMap<>();
	private final ConsoleCommandSender consola = new ConsoleCommandSender() {
	};
	private JavaPlugin plugin;
	private Command comando;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server servidor = new Server();
		JavaPlugin plugin = servidor.plugin = JavaPlugin.cargar(servidor, new File(args[0]));
		// Only the first command in plugin.yml is set up, unlike Bukkit, which registers each one.
		Map.Entry<String, Map<String, Object>> orden = plugin.getDescription().getCommands().entrySet().iterator().next();
		servidor.comando = new Command(orden.getKey(), (List<String>) orden.getValue().get("aliases"));
		plugin.onLoad();
		plugin.onEnable();
		Scanner entrada = new Scanner(System.in);
		for (String linea; entrada.hasNextLine() && !(linea = entrada.nextLine().trim()).equals("stop");)
			if (!linea.isEmpty())
				servidor.ejecutar(linea);
		plugin.onDisable();
	}

	private void ejecutar(String texto) throws Exception {
		Scanner linea = new Scanner(texto);
		switch (linea.next()) {
		case "fill":
			int x1 = linea.nextInt(), y1 = linea.nextInt(), z1 = linea.nextInt(), x2 = linea.nextInt(), y2 = linea.nextInt(),
					z2 = linea.nextInt();
			Material material = Material.valueOf(linea.next());
			for (int x = x1; x <= x2; x++)
				for (int y = y1; y <= y2; y++)
					for (int z = z1; z <= z2; z++)
						mundo.getBlockAt(x, y, z).setType(material);
			break;
		case "break":
			Player jugador = jugador(linea.next());
			Block bloque = mundo.getBlockAt(linea.nextInt(), linea.nextInt(), linea.nextInt());
			pluginManager.callEvent(new BlockBreakEvent(bloque, jugador));
			// The block is broken whatever the listeners did, unlike Bukkit, where a listener can
			// cancel the break.
			bloque.breakNaturally();
			break;
		case "sudo":
			ordenar(jugador(linea.next()), linea.nextLine().trim());
			break;
		case "perm":
			jugador(linea.next()).ponerPermiso(linea.next(), linea.nextBoolean());
			break;
		case "blocks":
			Map<Material, Integer> cuenta = new EnumMap<>(Material.class);
			for (Block cada : mundo.bloques.values())
				if (cada.getType() != Material.AIR)
					cuenta.merge(cada.getType(), 1, Integer::sum);
			System.out.println(cuenta);
			break;
		default:
			ordenar(consola, texto);
		}
	}

	/** The player, made on first mention with the permissions whose default is true. */
	private Player jugador(String nombre) {
		return jugadores.computeIfAbsent(nombre, n -> {
			Map<String, Boolean> permisos = new HashMap<>();
			plugin.getDescription().getPermissions().forEach((nodo, datos) -> permisos.put(nodo, Boolean.TRUE.equals(datos.get("default"))));
			return new Player(n, mundo, permisos);
		});
	}

	/** Hands a command line ("label args...") to the plug-in, which checks the label. */
	private void ordenar(CommandSender emisor, String texto) {
		String[] palabras = texto.split(" +");
		// Every line reaches onCommand with the same Command, unlike Bukkit, which answers unknown
		// labels itself.
		plugin.onCommand(emisor, comando, palabras[0], Arrays.copyOfRange(palabras, 1, palabras.length));
	}
}
