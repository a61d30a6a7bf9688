/*
 * Checks the Updater plugin, whose /update command downloads each configured plugin URL into the
 * server's update folder in the background. A local HTTP server answers with the request path as
 * the body, so each saved file shows which URL produced it. Each answer is held back until the
 * test releases it, which proves the command returns before the downloads finish. Stopping the
 * server then waits for the downloads, and a second start moves the updated jar into place.
 */
package me.ixronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class UpdaterTest {
	@TempDir
	File dir;

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(dir, path).toPath()), "UTF-8");
	}

	@Test
	void enableWritesTheExampleUrl() throws Exception {
		Server.start(dir, new File("target/classes"));
		// Without a config, enable writes an Example entry with an https URL.
		assertTrue(read("plugins/Updater/config.yml").startsWith("pluginURL:\n  Example: https://"));
	}

	/** Each answer waits until the test releases it, so the command has to come back before the downloads end. */
	@Test
	void updateDownloadsEachUrlForTheNextStart() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger answered = new AtomicInteger();
		// Port 0 picks a free port, which is read back below to build the URLs.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			try {
				// Each answer blocks until release, or for at most 5 seconds, so the downloads
				// stay pending while the command runs.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			answered.incrementAndGet();
		});
		http.start();
		String host = "127.0.0.1:" + http.getAddress().getPort();
		new File(dir, "plugins/Updater").mkdirs();
		// Broken has no scheme, so it cannot be downloaded and should only bring the scheme
		// warning.
		Files.write(new File(dir, "plugins/Updater/config.yml").toPath(),
				("pluginURL:\n  Alpha: http://" + host + "/a.jar\n  Broken: " + host + "/b.jar\n  Gamma: http://" + host + "/c.jar\n").getBytes("UTF-8"));
		// The current Alpha.jar must survive the update and be replaced only at the next start.
		Files.write(new File(dir, "plugins/Alpha.jar").toPath(), "old".getBytes("UTF-8"));
		Server server = Server.start(dir, new File("target/classes"));
		try {
			assertTrue(server.run("@Alex join", "@Alex /update").contains("You are not allowed to use this command!"));
			String printed = Server.printed(() -> {
				server.console("@Steve join");
				server.console("op Steve");
				server.console("@Steve /update");
				// No answer has been sent yet, so the command came back before any download ended.
				assertEquals(0, answered.get());
				release.countDown();
				// stop waits for async tasks, so after this every download has finished or failed.
				server.stop();
			});
			assertTrue(printed.contains("Do you check if url has 'http://' or 'https://' yet?") && printed.contains("[Steve] §aUpdated all plugins."), printed);
			// Gamma.jar is new to the plugins folder but still lands in the update folder.
			assertEquals("/c.jar", read("plugins/update/Gamma.jar"));
			assertFalse(new File(dir, "plugins/update/Broken.jar").exists());
			assertEquals("old", read("plugins/Alpha.jar"));
			// This start copies update/Alpha.jar over plugins/Alpha.jar and removes it from the
			// update folder.
			Server.start(dir, new File("target/classes"));
			assertEquals("/a.jar", read("plugins/Alpha.jar"));
			assertFalse(new File(dir, "plugins/update/Alpha.jar").exists());
		} finally {
			// The HTTP server is stopped even when an assertion fails.
			http.stop(0);
		}
	}
}
