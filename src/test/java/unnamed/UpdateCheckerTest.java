/*
 * Runs stubs/UpdateServer.java in a separate JVM, first serving version "2" and then "1", and
 * checks that UpdateChecker reads the version and calls only "2" newer. For "2" it also downloads
 * the served jar and compares it byte for byte. With no server left, the check must report no
 * update.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateCheckerTest {

	@Test
	void seesANewerVersionOnlyAndDownloadsTheServedJar(@TempDir Path tmp) throws Exception {
		Desk.start();
		byte[] jar = new byte[5000];
		// Seed 1 gives the same bytes on every run.
		new Random(1).nextBytes(jar);
		Path served = Files.write(tmp.resolve("served.jar"), jar);

		for (String version : new String[] { "2", "1" }) {
			// A single source file is passed straight to the java launcher.
			Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					new File(System.getProperty("basedir"), "stubs/UpdateServer.java").getPath(), version, served.toString())
					.redirectErrorStream(true).start();
			try {
				Desk.waitFor(() -> {
					// The connection succeeds only once the server is listening.
					try (Socket s = new Socket("localhost", 8765)) {
						return true;
					} catch (Exception e) {
						return false;
					}
				});
				UpdateChecker checker = new UpdateChecker();
				assertEquals(version, checker.getLatestVersionText());
				assertEquals(version.equals("2"), checker.isUpdateAvailable());
				if (checker.isUpdateAvailable()) {
					File target = tmp.resolve("got.jar").toFile();
					assertTrue(checker.downloadFile("http://localhost:8765/download", target));
					assertArrayEquals(jar, Files.readAllBytes(target.toPath()));
				}
			} finally {
				server.destroy();
				// Waiting for the server to exit frees port 8765 for the next pass.
				server.waitFor();
			}
		}
		// The server is gone here, so a failed check must count as no update.
		assertFalse(new UpdateChecker().isUpdateAvailable());
	}
}
