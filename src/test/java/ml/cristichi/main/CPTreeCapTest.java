/*
 * Runs the plug-in end to end: curse.ServerMods is started once on a free port over a shared
 * temporary folder, and each test starts org.bukkit.Server in its own JVM in a fresh folder.
 * Console lines go to the server's standard input, which is then closed so it disables the plug-in
 * and exits; assertions read the captured output and the files written.
 */
package ml.cristichi.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Drives the stand-in server as a user does. */
class CPTreeCapTest {
	/** 5 logs with 24 leaves round their top, on 25 dirt. */
	static final String ARBOL = "fill 0 0 0 4 0 4 DIRT\nfill 1 3 1 3 5 3 LEAVES\nfill 2 1 2 2 5 2 LOG\n", STEVE = "Steve: §2[CPTreeCap] §a";
	@TempDir
	static Path api;
	static String host;
	/**
	 * Each served file gets a modified time one second past the last, and ServerMods sorts by it,
	 * so the last name given to servir is the latest file.
	 */
	static long hora = 1000000000000L;
	@TempDir
	Path carpeta;

	@BeforeAll
	static void iniciarApi() throws Exception {
		// Port 0 yields a free port, released again before ServerMods binds it; host holds only
		// that port number.
		try (ServerSocket libre = new ServerSocket(0)) {
			host = "" + libre.getLocalPort();
		}
		curse.ServerMods.main(new String[] {host, api.toString()});
	}

	/** Serves these files, each newer than the one before. */
	static void servir(String... nombres) throws Exception {
		for (String nombre : nombres)
			Files.writeString(Files.createDirectories(api.resolve("294976")).resolve(nombre), nombre).toFile().setLastModified(hora += 1000);
	}

	Process iniciar(String puerto) throws Exception {
		// The property points Updater at the local API; output goes to carpeta/salida and plugins/
		// is made under carpeta.
		return new ProcessBuilder("java", "-Dcptreecap.servermods=http://localhost:" + puerto,
				"-cp", System.getProperty("java.class.path"), "org.bukkit.Server", new File("target/classes").getAbsolutePath())
				.directory(carpeta.toFile()).redirectErrorStream(true).redirectOutput(carpeta.resolve("salida").toFile()).start();
	}

	/** Sends the lines and checks that the server printed each part. */
	String terminar(Process servidor, String lineas, String... partes) throws Exception {
		servidor.getOutputStream().write(lineas.getBytes());
		// Closing input ends the server's read loop, so it disables the plug-in and exits before
		// waitFor returns.
		servidor.getOutputStream().close();
		servidor.waitFor();
		for (String parte : partes)
			assertTrue(leer("salida").contains(parte), leer("salida"));
		return leer("salida");
	}

	String servidor(String lineas, String... partes) throws Exception {
		return terminar(iniciar(host), lineas, partes);
	}

	String leer(String archivo) throws Exception {
		return Files.readString(carpeta.resolve(archivo));
	}

	@Test
	void arrancaSinApiYPara() throws Exception {
		terminar(iniciar("1"), "", "[CPTreeCap] Enabled", "[CPTreeCap] Disabled");
		assertTrue(leer("plugins/CPTreeCap/config.yml").matches("# Maximun number of blocks(.|\n)*\nmax_destroy_at_once: 1300\n"));
	}

	@Test
	void talaArboles() throws Exception {
		// 24 leaves: 27 leaf cells less the 3 the logs cover; Steve's leaf break leaves 23, and
		// Alex without cristreecapitator.user fells nothing.
		assertFalse(servidor(ARBOL + "break Steve 1 3 1\nperm Alex cristreecapitator.user false\nbreak Alex 2 1 2\nblocks\n"
				+ "break Steve 2 2 2\nblocks\n", "{DIRT=25, LOG=4, LEAVES=23}\n{DIRT=25}\n").contains("destroyed"));
		// 29 tree blocks before and 19 after: 4 logs and 6 leaves make the 10.
		servidor(ARBOL + "tc setmax 10\nbreak Steve 2 1 2\nblocks\n", STEVE + "You destroyed 10 blocks.\n{DIRT=25, LOG=1, LEAVES=18}");
	}

	@Test
	void ayuda() throws Exception {
		assertFalse(servidor("treecapitator\nperm Alex cristreecapitator.admin true\nsudo Alex tc help\nsudo Steve tc\n",
				"\n /treecapitator reload:", "\n /treecapitator update:", "Alex:  /tc setmax", "Steve:  /tc version:")
				.matches("(?s).*(Alex:  /tc (reload|update:)|Steve:  /tc setmax).*"));
	}

	@Test
	void versionFuncionaYRecarga() throws Exception {
		Process servidor = iniciar(host);
		// Waits until the plug-in is enabled before writing the config that tc reload must read.
		while (!leer("salida").contains("Enabled"))
			Thread.sleep(100);
		Files.writeString(carpeta.resolve("plugins/CPTreeCap/config.yml"), "max_destroy_at_once: 50\n");
		terminar(servidor, "tc version\ntc works?\ntc reload\nsudo Steve tc reload\n", "Version 1.0", "contact@mail.example",
				"max_destroy_at_once= 50", STEVE + "Only the server console");
	}

	@Test
	void cambiaElLimite() throws Exception {
		servidor("tc setmax 42\ntc changemax 42\ntc setlimit x\ntc changelimit\nsudo Steve tc setmax 5\n", "from \"1300\" to \"42\"",
				"already 42.", "an integer value.", "Usage: /tc changelimit <max", STEVE + "You can't use this");
		assertTrue(leer("plugins/CPTreeCap/config.yml").contains("\nmax_destroy_at_once: 42\n"));
	}

	@Test
	void niegaLosComandos() throws Exception {
		servidor("perm Steve cristreecapitator.user false\nsudo Steve tc version\n", STEVE + "You can't use our commands.");
	}

	@Test
	void avisaDeActualizaciones() throws Exception {
		// 1.10 beats 1.0 number by number, 10 against 0.
		servir("CPTreeCap v1.0.jar", "CPTreeCap v1.10.jar");
		servidor("tc update?\n", "Update available (from v1.0 to v1.10), use /treecapitator update", "An update is available!");
		// v1.0 is served last, so it is the latest and equals the running version even though v9.0
		// exists.
		servir("CPTreeCap v9.0.jar", "CPTreeCap v1.0.jar");
		servidor("tc update?\n", "Your version is the lastest! 1.0 - 1.0");
	}

	@Test
	void actualiza() throws Exception {
		servir("CPTreeCap v1.0.1.jar");
		servidor("sudo Steve tc update\ntc update\n", STEVE + "You can't use this", "Done!");
		// The download is named after the plug-in's file, here target/classes, and holds the text
		// servir wrote.
		assertEquals("CPTreeCap v1.0.1.jar", leer("plugins/update/classes"));
		servir("CPTreeCap v0.9.jar");
		servidor("tc update\n", "Your version is the lastest!");
	}
}
