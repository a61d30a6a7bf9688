package me.ixronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Updater writes to plugins/ under the working folder, which the pom sets to target/. */
class UpdaterTest {
	@TempDir
	File dir;

	@Test
	void enableWritesTheExampleUrl() throws Exception {
		Server.start(dir, new File("classes"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "plugins/Updater/config.yml").toPath()), "UTF-8").startsWith("pluginURL:\n  Example: https://"));
	}

	@Test
	void updateDownloadsEachUrl() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		String host = "127.0.0.1:" + http.getAddress().getPort();
		new File(dir, "plugins/Updater").mkdirs();
		Files.write(new File(dir, "plugins/Updater/config.yml").toPath(),
				("pluginURL:\n  Alpha: http://" + host + "/a.jar\n  Broken: " + host + "/b.jar\n  Gamma: http://" + host + "/c.jar\n").getBytes("UTF-8"));
		new File("plugins").mkdirs();
		for (String name : new String[] { "Alpha", "Broken", "Gamma" }) {
			new File("plugins", name + "-lastest.jar").delete();
		}
		Server server = Server.start(dir, new File("classes"));
		try {
			assertTrue(server.run("@Alex join", "@Alex /update").contains("You are not allowed to use this command!"));
			assertFalse(new File("plugins", "Alpha-lastest.jar").exists());
			String printed = server.run("update");
			assertTrue(printed.contains("Do you check if url has 'http://' or 'https://' yet?") && printed.contains("Now updating: §aGamma"), printed);
			assertEquals("/a.jar", new String(Files.readAllBytes(new File("plugins", "Alpha-lastest.jar").toPath()), "UTF-8"));
			assertFalse(new File("plugins", "Broken-lastest.jar").exists());
			new File("plugins", "Gamma-lastest.jar").delete();
			assertTrue(server.run("op Steve", "@Steve join", "@Steve /update").contains("[Steve] §aUpdated all plugins."));
			assertEquals("/c.jar", new String(Files.readAllBytes(new File("plugins", "Gamma-lastest.jar").toPath()), "UTF-8"));
		} finally {
			http.stop(0);
		}
	}
}
