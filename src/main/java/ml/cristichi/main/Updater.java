package ml.cristichi.main;

import java.io.*;
import java.net.*;
import java.nio.file.*;

import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.*;

/** Asks the Curse servermods files API for a project's latest file, and can download it if newer. */
public class Updater {
	/** Host of the servermods API; the system property cptreecap.servermods changes it. */
	private static final String HOST = System.getProperty("cptreecap.servermods", "https://api.curseforge.com");

	/** If the latest file is also downloaded when newer. */
	public enum UpdateType { DEFAULT, NO_DOWNLOAD }

	/** What the check ended in. */
	public enum UpdateResult { SUCCESS, NO_UPDATE, UPDATE_AVAILABLE, FAIL }

	/** Type of a file in Curse. */
	public enum ReleaseType { ALPHA, BETA, RELEASE }

	/** What the check ended in. */
	private UpdateResult resultado;
	/** Name ("title vVersion"), version and link of the latest file. */
	private String nombre, version, enlace;
	/** Type of the latest file. */
	private ReleaseType tipo;

	/** Asks for project id's latest file; with DEFAULT, downloads it if newer as plugins/update/archivo. */
	public Updater(JavaPlugin plugin, int id, File archivo, UpdateType tipoActualizacion, boolean anunciar) {
		try {
			URL consulta = new URL(HOST + "/servermods/files?projectIds=" + id);
			JSONArray archivos = (JSONArray) JSONValue.parse(new InputStreamReader(consulta.openStream(), "UTF-8"));
			// The last entry of the list is taken as the latest file. An empty list throws here
			// and gives FAIL.
			JSONObject ultimo = (JSONObject) archivos.get(archivos.size() - 1);
			nombre = (String) ultimo.get("name");
			// The version is what follows the last " v", so "CPTreeCap v1.0.1" gives "1.0.1".
			version = nombre.substring(nombre.lastIndexOf(" v") + 2);
			enlace = (String) ultimo.get("downloadUrl");
			// A lower-case "release" becomes RELEASE. A type outside the enum throws and gives
			// FAIL.
			tipo = ReleaseType.valueOf(((String) ultimo.get("releaseType")).toUpperCase());
			resultado = esMasNueva(version, plugin.getDescription().getVersion()) ? UpdateResult.UPDATE_AVAILABLE
					: UpdateResult.NO_UPDATE;
			if (resultado == UpdateResult.UPDATE_AVAILABLE && tipoActualizacion == UpdateType.DEFAULT) {
				// The parent of the data folder, so plugins/CPTreeCap gives plugins/update.
				File carpeta = new File(plugin.getDataFolder().getParentFile(), "update");
				carpeta.mkdirs();
				try (InputStream descarga = new URL(enlace).openStream()) {
					// Saved under the plug-in's own file name, replacing any earlier download
					// there.
					Files.copy(descarga, new File(carpeta, archivo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				// SUCCESS is set only once the copy has finished.
				resultado = UpdateResult.SUCCESS;
				if (anunciar)
					plugin.getLogger().info("Downloaded " + nombre + " into " + carpeta);
			}
		} catch (Exception e) {
			// Any failure ends here, whether network, JSON, cast or number format. Fields already
			// read keep their values and the rest stay null.
			resultado = UpdateResult.FAIL;
			plugin.getLogger().warning("Could not check for updates: " + e);
		}
	}

	/** If version a is newer than version b, compared number by number. */
	private static boolean esMasNueva(String a, String b) {
		// Missing parts count as 0. Every part must be a whole number, or parseInt throws and the
		// caller gets FAIL.
		String[] numerosA = a.split("\\."), numerosB = b.split("\\.");
		for (int i = 0; i < numerosA.length || i < numerosB.length; i++) {
			// For "1.10" against "1.9", 1-1 = 0, then 10-9 = 1 > 0, so it is newer, though a
			// string compare says older.
			int diferencia = (i < numerosA.length ? Integer.parseInt(numerosA[i]) : 0) - (i < numerosB.length ? Integer.parseInt(numerosB[i]) : 0);
			if (diferencia != 0)
				return diferencia > 0;
		}
		// Equal versions, such as "1.0" and "1", are not newer, so they give NO_UPDATE.
		return false;
	}

	/** What the check ended in. */
	public UpdateResult getResult() {
		return resultado;
	}

	/** Name of the latest file. */
	public String getLatestName() {
		return nombre;
	}

	/** Version of the latest file. */
	public String getLatestVersion() {
		return version;
	}

	/** Type of the latest file. */
	public ReleaseType getLatestType() {
		return tipo;
	}

	/** Where the latest file is downloaded from. */
	public String getLatestFileLink() {
		return enlace;
	}
}
