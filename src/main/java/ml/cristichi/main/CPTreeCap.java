package ml.cristichi.main;

import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.FileConfigurationOptions;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * TreeCapitator enhanced. A plugin capable of breaking entire trees by breaking just one log block.
 *
 */
public class CPTreeCap extends JavaPlugin implements Listener {
	/** The ID of this plugin in Curse */
	private static final int CURSE_ID = 294976;

	/** The last updater. */
	Updater	updater;
	/** If there is an update to download available. */
	boolean descargaDisponible;
	/** Name of the latest version available if descargaDisponible == true. */
	String	nombre,
			/** Version of the latest avalilable version if descargaDisponible == true. */
			version,
			/** ULR of the latest avalilable version if descargaDisponible == true. */
			url;
	/** Type (Beta, Alpha, Relese...) of the the latest avalilable version if descargaDisponible == true. */
	Updater.ReleaseType	tipo;
	
	/** Header for all the messages. */
	private final String encabezado = ChatColor.DARK_GREEN + "[" + getName() + "] " + ChatColor.GREEN;
	/**
	 * Here we store the limit number of block that will be destroyed by breaking one block on a tree.
	 * This prevents lag. If a sever has a big performance, the limit can be rised, if not, just don't change the limit
	 * The default value is 1.300, long enough to take down any tree. If this value is negative there is no limit, but
	 * I don't recommend that unless you are the owner and you now your server has a good enough performance.
	 */
	private int maxBloques = 1300;
	/** Caption of the max_destroy_at_once on config.yml. */
	private final String cabecera = "Maximun number of blocks that can be destroyed at one log block destroy.\n"
			+ "(a higher number can increase lag)\n(USE AT YOUR OWN RISK: -1 for unbounded)\nDefault: " + maxBloques;
	/** Variable name of max_destroy_at_once on config.yml. */
	private static final String configMaxBloques = "max_destroy_at_once";

	private boolean comprobarActualizacion(){
		getLogger().info("Checking updates");
		// NO_DOWNLOAD only checks for an update. The name, version, type and link fields are
		// refreshed on every check.
		updater = new Updater(this, CURSE_ID, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
		descargaDisponible = updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE;
		nombre = updater.getLatestName();
		version = updater.getLatestVersion();
		tipo = updater.getLatestType();
		url = updater.getLatestFileLink();
		if (descargaDisponible)
			getLogger().info("Update available (from v" + getDescription().getVersion() + " to v" + version + ")"
					+ ", use /treecapitator update");
		return descargaDisponible;
	}
	
	private void cargarConfig(){
		// The cached config is dropped first so that edits made to the file by hand are read.
		reloadConfig();
		FileConfiguration config = this.getConfig();
		FileConfigurationOptions opts = config.options();
		// The current in-memory limit becomes the default. copyDefaults then writes it into the
		// file only when the key is absent.
		config.addDefault(configMaxBloques, maxBloques);
		opts.copyDefaults(true);
		// The header text was built when the plugin was constructed, so it always shows the
		// starting value, not the current limit.
		opts.header(cabecera);
		opts.copyHeader(true);
		// If the key is missing or not a number, the limit keeps its previous value.
		maxBloques = config.getInt(configMaxBloques, maxBloques);
	}
	
	@Override
	public void onEnable(){
		comprobarActualizacion();
		cargarConfig();
		// Saving writes the copied default and the header to disk, so config.yml exists after the
		// first start.
		saveConfig();
		
		getServer().getPluginManager().registerEvents(this, this);
		
		
		getLogger().info("Enabled");
	}

	@Override
	public void onDisable() {
		getLogger().info("Disabled");
	}

	@Override
	public void onLoad(){
		super.onLoad();
		// Loading the config here makes the limit available before onEnable runs.
		cargarConfig();
	}

	/**
	 * Breaks a tree (or part of it) from its base (xNueva, yNueva, zNueva).
	 *
	 * @param bloquesRotos
	 *            Starts with 0, it's the accumulated number of blocks destroyed in the last recursive calls.
	 * @param jugador
	 *            The player who has destroyed the tree, so we can get the world.
	 * @param xNueva
	 *            The X coordinate where it will destroy the block. Starts with ther block's X.
	 * @param yNueva
	 *            The Y coordinate where it will destroy the block. Starts with ther block's Y.
	 * @param zNueva
	 *            The Z coordinate where it will destroy the block. Starts with ther block's Z.
	 * @return The total blocks destroyed when it's done.
	 */
	private int romperArbol(int bloquesRotos, Player jugador, int xNueva, int yNueva, int zNueva){
		// The world comes from the player, so this assumes the player is in the same world as the
		// block being visited.
		World mundo = jugador.getWorld();
		Block bloque = mundo.getBlockAt(xNueva, yNueva, zNueva);
		Material tipo = bloque.getType();
		//If it is a tree...
		if (tipo.equals(Material.LOG)
				|| tipo.equals(Material.LOG_2)
				|| tipo.equals(Material.LEAVES)
				|| tipo.equals(Material.LEAVES_2)
				){
			// A negative limit means no limit. Otherwise a block is broken only while fewer than
			// maxBloques have been broken, so with 1300 the 1301st block is left standing. Leaves
			// count toward the limit as well as logs.
			if (bloquesRotos < maxBloques || maxBloques < 0) {
				//And we shouldn't stop because we have destroyed enough...
				bloque.breakNaturally();
				// The block is broken before its neighbours are visited, so a later call that
				// comes back here finds a non-tree block and stops. This keeps neighbours from
				// recursing into each other forever, and each block is counted only once.
				bloquesRotos++;

				if(tipo.equals(Material.LOG) || tipo.equals(Material.LOG_2)
						|| tipo.equals(Material.LEAVES) || tipo.equals(Material.LEAVES_2)){
					//Then we continue with the neighbouring blocks
					try {
						// These ten calls are the neighbour pattern the search follows, and the
						// order sets which parts of a capped tree are broken first. Each call
						// takes the running total and returns it increased.
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva, yNueva - 1, zNueva);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva - 1, yNueva, zNueva);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva, yNueva, zNueva - 1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva + 1, yNueva, zNueva + 1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva + 1, yNueva, zNueva - 1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva - 1, yNueva, zNueva + 1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva - 1, yNueva, zNueva - 1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva, yNueva + 1, zNueva);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva, yNueva, zNueva + 1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, xNueva + 1, yNueva, zNueva);
					} catch (StackOverflowError e) {}
				}
			}
		}
		return bloquesRotos;
	}

	/**
	 * This makes the plugin working, it calls romperArbol().
	 *
	 * @param event
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
		//We get the player who broke the block
		Player jug = event.getPlayer();
		//And we check if it has permission
		if(jug.hasPermission("cristreecapitator.user")){
			//If it has permission, we get the broken block
			Block bloque = event.getBlock();
			//And it was a log block
			if(bloque.getType().equals(Material.LOG) || bloque.getType().equals(Material.LOG_2)){
				//We get the position of it
				int x = bloque.getX();
				// At this point the event block is still a log, so romperArbol breaks and counts
				// it too. A chop that hits nothing but the clicked log returns 1. The message
				// threshold is integer arithmetic: 1300 * 2 / 3 = 866. With a negative limit it is
				// 0, or less, so every chop reports its count.
				int y = bloque.getY();
				int z = bloque.getZ();
				//And we break the tree
				int bloques = romperArbol(0, jug, x, y, z);
				//And if there was lots of blocks destroyed so there was a big tree...
				if (bloques > maxBloques * 2 / 3) {
					//We send a message to the player that broke the block saying the number of blocks broken
					jug.sendMessage(encabezado + "You destroyed " + bloques + " blocks.");
				}
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		//If jug doesn't have permission to use THIS plugin's commands...
		if(!sender.hasPermission("cristreecapitator.user")){
			//We send a message to the player que can't use this plugin's commands
			sender.sendMessage(encabezado.concat("You can't use our commands."));
			//And we stop here saying that we used the command
			return true;
		}
		//Variable to return if the command has been executed correctly or if it was an incorrect label (name)
		boolean correcto = false;
		//Variable to store the possible aliases for our command
		List<String> aliases = cmd.getAliases();
		Iterator<String> iterator = aliases.iterator();
		//If no arguments have been provided, then we show the help
		if(args.length == 0){
			// An empty argument list is turned into "help", so args[0] below always exists.
			args = new String[]{"help"};
		}
		//While the command is not executed correctly and there is possible names
		while(!correcto && iterator.hasNext()){
			//And if the label (name of the command used) is the name or an alias...
			if(label.equalsIgnoreCase(cmd.getName()) || label.equalsIgnoreCase(iterator.next())){
				//Now we check wich command has been used
				switch (args[0].toLowerCase()) {
				//If it is the help command
				case "help":
					//We send the sender what is available
					sender.sendMessage(encabezado.concat("Arguments:"));
					sender.sendMessage(" /" + label + " help: Shows this message.");
					sender.sendMessage(" /" + label + " version: Shows this plugin's version.");
					// The console always sees the update and setmax lines, whatever its
					// permissions.
					if (sender instanceof ConsoleCommandSender || sender.hasPermission("cristreecapitator.update")) {
						sender.sendMessage(" /"
								+ label
								+ " update: Updates if an update is available (always recommended).");
					}
					sender.sendMessage(" /" + label + " update?: Shows if an update is available.");
					if (sender instanceof ConsoleCommandSender || sender.hasPermission("cristreecapitator.admin")) {
						sender.sendMessage(" /" + label + " setmax <number>: Changes the limit of blocks that can be destroyed at once.");
					}
					if (sender instanceof ConsoleCommandSender) {
						sender.sendMessage(" /" + label + " reload: Reload config.yml changes.");
					}
					correcto = true;
					break;
					
				//If it is the version command
				case "version":
					sender.sendMessage(encabezado + "Version " + getDescription().getVersion());
					
					correcto = true;
					break;

				case "reload":
					if (sender instanceof ConsoleCommandSender) {
						cargarConfig();
						
						sender.sendMessage(encabezado + "Configuration reloaded.");
						sender.sendMessage(encabezado + configMaxBloques + "= " + maxBloques);
					}
					else sender.sendMessage(encabezado + "Only the server console can use this command.");
					correcto = true;
					break;
				
				case "update?":
					if (comprobarActualizacion()) {
						sender.sendMessage(encabezado
								+ "An update is available! Ask the server owner to update this plugin, it is always a "
								+ "good choice.");
					} else {
						sender.sendMessage(encabezado + "Your version is the lastest! " + getDescription().getVersion() + " - " + version);
					}
					
					correcto = true;
					break;
				case "update":
					if (sender instanceof ConsoleCommandSender
							|| sender.hasPermission("cristreecapitator.update")) {
						// The check is run again here so a result from an earlier check is not
						// used.
						comprobarActualizacion();
						if (descargaDisponible) {
							sender.sendMessage(encabezado + "Updating...");
							updater = new Updater(this, CURSE_ID, this.getFile(), Updater.UpdateType.DEFAULT, true);
							updater.getResult();
							sender.sendMessage(encabezado + "Done! Now, reload or restart the server to apply changes.");
						} else {
							sender.sendMessage(encabezado + "Your version is the lastest!");
						}
					} else {
						sender.sendMessage(encabezado + "You can't use this command.");
					}
					
					correcto = true;
					break;
					
				case "works?":
					sender.sendMessage(encabezado + "If it doesn't, contact server owner or " + ChatColor.BOLD
							+ "contact@mail.example");
					sender.sendMessage(encabezado + ChatColor.BLUE + "Have a good day :)");
					
					correcto = true;
					break;
					
				case "setmax":
				case "changemax":
				case "setlimit":
				case "changelimit":
					if (sender instanceof ConsoleCommandSender
							|| sender.hasPermission("cristreecapitator.admin")) {
						//If there is only two arguments (the command and a value)
						if(args.length == 2){
							try {
								// antes is read before parsing. If parseInt throws, maxBloques is
								// left unchanged.
								String antes = maxBloques < 0 ? "unbounded" : maxBloques + "";
								//Then we try to parse the second argument as an integer
								maxBloques = Integer.parseInt(args[1]);
								String despues = maxBloques < 0 ? "unbounded" : maxBloques + "";
								
								// The file is reloaded before the key is set, so other hand edits
								// to it survive the save.
								reloadConfig();
								// Any negative value is stored as -1, while the in-memory value
								// keeps what was typed. Going from -1 to -5 reports "already
								// unbounded", because the display strings are compared, not the
								// numbers.
								getConfig().set(configMaxBloques, maxBloques < 0 ? -1: maxBloques);
								saveConfig();
								
								if (antes.equals(despues)) {
									sender.sendMessage(encabezado + "The value is already " + despues + ".");
								}
								else {
									sender.sendMessage(encabezado + "Limit number of blocks to destroy changed from \""
											+ antes + "\" to \"" + despues + "\".");
								}
							} catch (NumberFormatException e) {
								//If the second argument can't be parsed to integer
								sender.sendMessage(encabezado + "You have to use an integer value.");
							}

							//If there isn't exactly one value, we ask for it
						} else sender.sendMessage(encabezado + "Usage: /" + label + " " + args[0]
								+ " <max blocks to destroy value>");
					} else {
						sender.sendMessage(encabezado + "You can't use this command.");
					}

					correcto = true;
					break;

				// Unknown arguments are accepted with no reply, so Bukkit prints no usage message
				// for them.
				default:
					correcto = true;
					break;
			}
		}
		}
		//Now we return the resulting variable for onCommand (this is always needed)
		return correcto;
	}
}
