/*
 * Checks rules the program keeps: how Settings writes, reads and reports its file, the
 * configuration check, zip entry naming, and how the interval is split across the spinners.
 * Desk.start runs first, because some of these paths show dialogs or windows of the running
 * program.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {

	Settings settings = AppContext.getSettings();

	@BeforeEach
	void setUp() throws Exception {
		Desk.start();
	}

	@Test
	void settingsStoreReplacesInPlaceAppendsNewKeysAndTellsEmptyFromSet() throws Exception {
		// A value holding '=' is stored whole. Writing rule.first again replaces its own line, so
		// it stays ahead of rule.empty, which was appended after it.
		settings.writeValue("rule.first", "a=b");
		settings.writeValue("rule.empty", "");
		settings.writeValue("rule.first", 2);
		List<String> lines = Files.readAllLines(Desk.SETTINGS.toPath());
		// Second to last, because only rule.empty was appended after rule.first.
		assertEquals(lines.size() - 2, lines.indexOf("rule.first=2"));
		assertEquals("rule.empty=", lines.get(lines.size() - 1));
		assertEquals(2, settings.getInt("rule.first"));
		assertTrue(settings.hasValue("rule.first"));
		// An empty value counts as not set, just like a missing key.
		assertFalse(settings.hasValue("rule.empty"));
		assertFalse(settings.hasValue("rule.missing"));
	}

	@Test
	void settingsStoreReportsAFileItCannotOpenAndGoesOn(@TempDir Path tmp) throws Exception {
		Settings unreachable = new Settings();
		Field file = Settings.class.getDeclaredField("file");
		file.setAccessible(true);
		// Points the private file field at a path inside a folder that does not exist.
		file.set(unreachable, tmp.resolve("missing").resolve("settings.properties").toFile());
		ExecutorService background = Executors.newSingleThreadExecutor();
		try {
			// Runs on another thread because the write shows modal dialogs. Two are answered with
			// OK, and the write must then return within 20 seconds.
			Future<?> write = background.submit(() -> unreachable.writeValue("rule.kept", 1));
			Desk.answer(0);
			Desk.answer(0);
			write.get(20, TimeUnit.SECONDS);
		} finally {
			background.shutdown();
		}
	}

	@Test
	void configurationCheckRefusesALineWithoutEquals() throws Exception {
		assertTrue(AppContext.checkConfiguration());
		Files.write(Desk.SETTINGS.toPath(), "broken\n".getBytes(), StandardOpenOption.APPEND);
		try {
			assertFalse(AppContext.checkConfiguration());
		} finally {
			List<String> lines = Files.readAllLines(Desk.SETTINGS.toPath());
			// Removes the first "broken" line, so the file holds what it did before the test.
			lines.remove("broken");
			Files.write(Desk.SETTINGS.toPath(), lines);
		}
	}

	@Test
	void entriesAreNamedFromTheSourceFolderWithSlashesAndFoldersEndInSlash(@TempDir Path tmp) throws Exception {
		// Creates root/deep/er; getParent twice gives root.
		Path root = Files.createDirectories(tmp.resolve("root").resolve("deep").resolve("er")).getParent().getParent();
		Files.write(root.resolve("deep").resolve("er").resolve("f.txt"), new byte[1]);
		ZipEntryCollector collector = new ZipEntryCollector(root);
		Files.walkFileTree(root, collector);
		assertEquals(List.of("root/", "root/deep/", "root/deep/er/", "root/deep/er/f.txt"),
				collector.getEntries().stream().map(Object::toString).sorted().collect(Collectors.toList()));
	}

	@Test
	void intervalIsSplitIntoTheSpinnersAndSummedBack() throws Exception {
		// 93784 = 1·86400 + 2·3600 + 3·60 + 4, so the spinners show 1, 2, 3 and 4, and their sum
		// gives 93784 back.
		settings.writeValue("interval", 93784);
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		try {
			assertEquals(List.of(1, 2, 3, 4), List.of(BackupWindow.getDaysSpinner(window).getValue(), BackupWindow.getHoursSpinner(window).getValue(),
					BackupWindow.getMinutesSpinner(window).getValue(), BackupWindow.getSecondsSpinner(window).getValue()));
			assertEquals(93784, BackupWindow.getIntervalSeconds(window));
			assertEquals("1d 2h 3m 4s", AppContext.formatDuration(93784));
		} finally {
			settings.writeValue("interval", 0);
		}
	}
}
