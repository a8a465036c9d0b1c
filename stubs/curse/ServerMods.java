package curse;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import org.json.simple.*;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the Curse servermods files API: java curse.ServerMods PORT FOLDER serves FOLDER/projectId/. */
public class ServerMods {
	public static void main(String[] args) throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		servidor.createContext("/", intercambio -> {
			String pedido = intercambio.getRequestURI().getPath(), consulta = intercambio.getRequestURI().getQuery();
			byte[] respuesta;
			if (pedido.equals("/servermods/files")) {
				File[] archivos = new File(args[1], consulta.replace("projectIds=", "")).listFiles();
				Arrays.sort(archivos, Comparator.comparingLong(File::lastModified));
				JSONArray lista = new JSONArray();
				for (File archivo : archivos) {
					JSONObject datos = new JSONObject();
					datos.put("name", archivo.getName().replaceFirst("\\.[^.]*$", ""));
					datos.put("downloadUrl", "http://localhost:" + args[0] + "/" + archivo.getParentFile().getName() + "/" + archivo.getName().replace(" ", "%20"));
					// Every file is reported as a release here, while the real servermods API
					// gives each file its own type.
					datos.put("releaseType", "release");
					lista.add(datos);
				}
				respuesta = lista.toJSONString().getBytes("UTF-8");
			} else
				respuesta = Files.readAllBytes(new File(args[1], pedido).toPath());
			intercambio.sendResponseHeaders(200, respuesta.length);
			intercambio.getResponseBody().write(respuesta);
			intercambio.close();
		});
		servidor.start();
	}
}
