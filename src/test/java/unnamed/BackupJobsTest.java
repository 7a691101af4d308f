/*
 * Drives the running program the way a user does, using robot clicks through Desk, and checks the
 * archives, dialogs and saved settings that result. Before each test, setUp builds a fresh src
 * tree (a.txt and sub/b.txt) and an empty out folder under a temporary directory, then writes
 * every setting the tests rely on. All tests share one program instance and its settings file, so
 * setUp also clears the name fields that a previous test may have filled. Private fields of the
 * DEFAULT frame are reached by reflection through frameField.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.TelmeRen.asyncbackup.Main;

class BackupJobsTest {

	@TempDir
	Path tmp;
	Path src;
	Path out;
	/**
	 * This is the same instance AppContext hands the program, so values written here go into the
	 * file its windows use.
	 */
	Settings settings = AppContext.getSettings();

	@BeforeEach
	void setUp() throws Exception {
		// Launches the program only once per JVM; later tests reuse the windows it already has.
		Desk.start();
		// createDirectories makes src/sub, and getParent then yields src.
		src = Files.createDirectories(tmp.resolve("src").resolve("sub")).getParent();
		Files.write(src.resolve("a.txt"), "alpha".getBytes());
		Files.write(src.resolve("sub").resolve("b.txt"), "beta".getBytes());
		out = Files.createDirectory(tmp.resolve("out"));
		settings.writeValue("source", src);
		settings.writeValue("destination", out);
		// An empty name makes the archive take the source folder's name, so the tests expect
		// src.zip.
		settings.writeValue("name", "");
		settings.writeValue("extension", ".zip");
		settings.writeValue("overwrite", false);
		settings.writeValue("interval", 0);
		settings.writeValue("limit", 0);
		// With async true, a fresh launch opens the ALTERNATE window; with false, it opens DEFAULT
		// (see windowsSwitchAndTheNextStartOpensTheSavedOne).
		settings.writeValue("async", true);
		Desk.onEdt(() -> {
			BackupWindow.getNameField(Desk.window(AppContext.Target.ALTERNATE)).setText("");
			frameText("nameField").setText("");
		});
	}

	@Test
	void chooserSetsAndSavesSourceAndDestination() throws Exception {
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		Path other = Files.createDirectory(tmp.resolve("other"));
		Desk.click(BackupWindow.getSourceButton(window));
		// The source chooser accepts files and folders, but the destination chooser accepts
		// folders only.
		assertEquals(JFileChooser.FILES_AND_DIRECTORIES, Desk.choose(other.toFile()).getFileSelectionMode());
		Desk.click(BackupWindow.getDestButton(window));
		assertEquals(JFileChooser.DIRECTORIES_ONLY, Desk.choose(src.toFile()).getFileSelectionMode());

		assertEquals(other.toString(), BackupWindow.getSourceField(window).getText());
		assertEquals(src.toString(), BackupWindow.getDestField(window).getText());
		assertEquals(other.toString(), Desk.setting("source"));
		assertEquals(src.toString(), Desk.setting("destination"));

		Desk.click(BackupWindow.getSourceButton(window));
		JFileChooser cancelled = Desk.dialog(JFileChooser.class);
		// A file is selected and then cancelled, to show that a cancelled choice changes neither
		// the field nor the saved setting.
		Desk.onEdt(() -> {
			cancelled.setSelectedFile(out.toFile());
			cancelled.cancelSelection();
		});
		Desk.waitFor(() -> !cancelled.isShowing());
		assertEquals(other.toString(), BackupWindow.getSourceField(window).getText());
		assertEquals(other.toString(), Desk.setting("source"));
		// The other window shows the same paths, because both read the shared settings.
		Desk.show(AppContext.Target.DEFAULT);
		assertEquals(other.toString(), frameText("sourceField").getText());
		assertEquals(src.toString(), frameText("destField").getText());
	}

	@Test
	void oneTimeBackupZipsTheSourceFolder() throws Exception {
		Desk.show(AppContext.Target.DEFAULT);
		AbstractButton start = frameField("startButton");
		Desk.click(start);
		// The start button stays disabled while the backup runs, so waiting for it to be enabled
		// again waits for the archive to be complete.
		Desk.waitFor(start::isEnabled);

		try (ZipFile zip = new ZipFile(out.resolve("src.zip").toFile())) {
			Set<String> names = new TreeSet<>();
			zip.stream().forEach(entry -> names.add(entry.getName()));
			// Entry names start with the source folder's name and use '/'. Folder entries end in
			// '/'.
			assertEquals(Set.of("src/", "src/a.txt", "src/sub/", "src/sub/b.txt"), names);
			assertArrayEquals("beta".getBytes(), zip.getInputStream(zip.getEntry("src/sub/b.txt")).readAllBytes());
		}
		// A successful one-time run leaves two lines in the log.
		assertEquals(2, logLines(frameField("logPane")));
	}

	@Test
	void oneTimeBackupRefusesBadInputAndKeepsAnArchiveOnNo() throws Exception {
		// An empty source must be refused with an error dialog before anything is written.
		settings.writeValue("source", "");
		Desk.show(AppContext.Target.DEFAULT);
		Desk.click(frameField("startButton"));
		assertEquals(JOptionPane.ERROR_MESSAGE, Desk.dialog(JOptionPane.class).getMessageType());
		Desk.answer(0);

		settings.writeValue("source", src);
		Desk.show(AppContext.Target.DEFAULT);
		// A name that holds a separator fails the file-name check, so the run is refused and out
		// stays empty.
		Desk.onEdt(() -> frameText("nameField").setText("sub" + File.separator + "name"));
		Desk.click(frameField("startButton"));
		assertEquals(JOptionPane.ERROR_MESSAGE, Desk.dialog(JOptionPane.class).getMessageType());
		Desk.answer(0);
		assertEquals(0, out.toFile().list().length);

		// An existing archive with overwrite off brings up a yes/no question. Answering No (button
		// 1) keeps the old bytes and leaves one log line.
		Path archive = Files.write(out.resolve("src.zip"), "old".getBytes());
		Desk.onEdt(() -> frameText("nameField").setText(""));
		Desk.click(frameField("startButton"));
		assertEquals(JOptionPane.YES_NO_OPTION, Desk.dialog(JOptionPane.class).getOptionType());
		Desk.answer(1);
		assertArrayEquals("old".getBytes(), Files.readAllBytes(archive));
		assertEquals(1, logLines(frameField("logPane")));
	}

	@Test
	void scheduledBackupRunsAtEachIntervalUntilStop() throws Exception {
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		Desk.click(BackupWindow.getStartButton(window));
		// Interval is 0 here, so a scheduled start is refused, and the window stays stopped with
		// its inputs enabled.
		assertEquals(JOptionPane.ERROR_MESSAGE, Desk.dialog(JOptionPane.class).getMessageType());
		Desk.answer(0);
		assertFalse(BackupWindow.isRunning(window));
		assertTrue(BackupWindow.getSourceButton(window).isEnabled());

		Desk.onEdt(() -> BackupWindow.getDaysSpinner(window).setValue(25));
		Desk.onEdt(BackupWindow.getStartButton(window)::doClick);
		// The log shows the interval in AppContext.formatDuration's form, and a second click stops
		// the schedule.
		assertTrue(BackupWindow.getLogPane(window).getText().contains("25d 0h 0m 0s"));
		Desk.onEdt(BackupWindow.getStartButton(window)::doClick);
		assertFalse(BackupWindow.isRunning(window));
		Desk.onEdt(() -> BackupWindow.getDaysSpinner(window).setValue(0));

		Desk.onEdt(() -> BackupWindow.getSecondsSpinner(window).setValue(1));
		// A spinner change is saved at once, with no start click needed.
		assertEquals("1", Desk.setting("interval"));
		Desk.click(BackupWindow.getStartButton(window));
		assertTrue(BackupWindow.getLogPane(window).getText().contains("0d 0h 0m 1s"));
		// While the schedule runs, the inputs that would change the job are disabled.
		for (JComponent input : new JComponent[] { BackupWindow.getSourceButton(window), BackupWindow.getNameField(window),
				BackupWindow.getCancelButton(window), BackupWindow.getSecondsSpinner(window) })
			assertFalse(input.isEnabled());

		File archive = out.resolve("src.zip").toFile();
		// Each run makes src.zip again. Deleting it after each run lets the next run's archive be
		// seen, which proves the interval fired twice.
		for (int run = 0; run < 2; run++) {
			Desk.waitFor(archive::exists);
			Desk.waitFor(() -> BackupWindow.getStartButton(window).isEnabled());
			assertTrue(archive.delete());
		}
		Desk.click(BackupWindow.getStartButton(window));
		assertFalse(BackupWindow.isRunning(window));
		assertTrue(BackupWindow.getSourceButton(window).isEnabled());
		assertTrue(BackupWindow.getSecondsSpinner(window).isEnabled());
		// The spinner change is saved (see above), so setting it back to 0 returns the interval
		// setting to 0 for later tests.
		Desk.onEdt(() -> BackupWindow.getSecondsSpinner(window).setValue(0));
	}

	@Test
	void nameTakesPlaceholdersAndIsRemembered() throws Exception {
		Desk.show(AppContext.Target.DEFAULT);
		Desk.onEdt(() -> frameText("nameField").setText("%name%_%date%_%time%"));
		AbstractButton start = frameField("startButton");
		Desk.click(start);
		Desk.waitFor(start::isEnabled);

		String[] made = out.toFile().list();
		assertEquals(1, made.length);
		// %name% becomes the source folder's name. Both %date% and %time% become the same
		// yyyy-MM-dd_HH-mm-ss text, as the back-reference \1 requires.
		assertTrue(made[0].matches("src_(\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d)_\\1\\.zip"), made[0]);
		assertEquals("%name%_%date%_%time%", Desk.setting("name"));
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		assertEquals("%name%_%date%_%time%", BackupWindow.getNameField(window).getText());
	}

	@Test
	void overwriteAndExtensionAreRememberedInBothWindows() throws Exception {
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		Desk.click(BackupWindow.getOverwriteBox(window));
		assertEquals("true", Desk.setting("overwrite"));
		// Selecting item 1 saves that item's text as the extension.
		Desk.onEdt(() -> BackupWindow.getExtensionBox(window).setSelectedIndex(1));
		assertEquals(BackupWindow.getExtensionBox(window).getItemAt(1), Desk.setting("extension"));

		Desk.show(AppContext.Target.DEFAULT);
		assertTrue(this.<AbstractButton>frameField("overwriteBox").isSelected());
		Desk.click(frameField("overwriteBox"));
		JComboBox<?> typeCombo = frameField("typeCombo");
		assertEquals(".zip", typeCombo.getSelectedItem());
		// Selecting item 1 and then item 0 fires a change that saves ".zip" again, so the defaults
		// are back for later tests.
		Desk.onEdt(() -> {
			typeCombo.setSelectedIndex(1);
			typeCombo.setSelectedIndex(0);
		});
		assertEquals("false", Desk.setting("overwrite"));
		assertEquals(".zip", Desk.setting("extension"));
		Desk.show(AppContext.Target.ALTERNATE);
		assertFalse(BackupWindow.getOverwriteBox(window).isSelected());
		assertEquals(".zip", BackupWindow.getExtensionBox(window).getSelectedItem());
	}

	@Test
	void windowsSwitchAndTheNextStartOpensTheSavedOne() throws Exception {
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		// The cancel button of ALTERNATE saves async=false and switches to DEFAULT. A relaunch
		// then opens DEFAULT, and its close button switches back and saves true.
		Desk.click(BackupWindow.getCancelButton(window));
		assertEquals("false", Desk.setting("async"));
		assertTrue(Desk.showing(AppContext.Target.DEFAULT));
		assertFalse(window.isOpen());

		Desk.launch();
		assertTrue(Desk.showing(AppContext.Target.DEFAULT));
		Desk.click(frameField("closeButton"));
		assertEquals("true", Desk.setting("async"));
		assertTrue(Desk.showing(AppContext.Target.ALTERNATE));
		assertFalse(Desk.showing(AppContext.Target.DEFAULT));
	}

	@Test
	void optionsDialogShowsSavesAndClosesWithoutSaving() throws Exception {
		settings.writeValue("name", "kept");
		settings.writeValue("limit", 12.5);
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		// The folder icon opens the options dialog, which shows name, destination (as its path),
		// limit, sound and update.
		Desk.click(BackupWindow.getFolderIcon(window));
		OptionsDialog options = Desk.dialog(OptionsDialog.class);
		assertEquals("kept", OptionsDialog.getNameField(options).getText());
		assertEquals(out.toString(), OptionsDialog.getPathField(options).getText());
		assertEquals(12.5, OptionsDialog.getLimitSpinner(options).getValue());
		assertFalse(OptionsDialog.getSoundBox(options).isSelected());
		assertFalse(OptionsDialog.getUpdateBox(options).isSelected());

		Desk.onEdt(() -> {
			OptionsDialog.getNameField(options).setText("saved");
			OptionsDialog.getPathField(options).setText(src.toString());
			OptionsDialog.getLimitSpinner(options).setValue(50.5);
			OptionsDialog.getUpdateBox(options).setSelected(true);
		});
		Desk.click(OptionsDialog.getSaveButton(options));
		// Saving shows a plain message. The dialog closes once that message is answered.
		assertEquals(JOptionPane.PLAIN_MESSAGE, Desk.dialog(JOptionPane.class).getMessageType());
		Desk.answer(0);
		Desk.waitFor(() -> !options.isShowing());
		assertEquals("saved", Desk.setting("name"));
		assertEquals(src.toString(), Desk.setting("destination"));
		assertEquals("50.5", Desk.setting("limit"));
		assertEquals("false", Desk.setting("sound"));
		assertEquals("true", Desk.setting("update"));
		settings.writeValue("update", false);

		Desk.click(BackupWindow.getFolderIcon(window));
		Desk.dialog(OptionsDialog.class);
		Desk.onEdt(() -> OptionsDialog.getNameField(options).setText("dropped"));
		// A click at 365,15 of the dialog closes it without saving, so "dropped" never reaches the
		// file.
		Desk.clickAt(options, 365, 15);
		Desk.waitFor(() -> !options.isShowing());
		assertEquals("saved", Desk.setting("name"));
	}

	@Test
	void diskUseLimitStopsTheBackup() throws Exception {
		// A 0.001 percent limit is far below the used share of a real disk, so the run stops with
		// an error and writes no archive.
		settings.writeValue("limit", 0.001);
		Desk.show(AppContext.Target.DEFAULT);
		Desk.click(frameField("startButton"));
		assertEquals(JOptionPane.ERROR_MESSAGE, Desk.dialog(JOptionPane.class).getMessageType());
		Desk.answer(0);
		Desk.waitFor(this.<AbstractButton>frameField("startButton")::isEnabled);
		assertFalse(out.resolve("src.zip").toFile().exists());
	}

	@Test
	void titleBarDragsAndMinimizeLabelIconifies() throws Exception {
		BackupWindow window = Desk.show(AppContext.Target.ALTERNATE);
		Point before = window.getLocation();
		// Dragging from 300,15 by 40,30 moves the window by the same amount, and a click at 625,15
		// iconifies it. The window is restored afterwards so later tests can click it.
		Desk.drag(window, 300, 15, 40, 30);
		Desk.waitFor(() -> window.getLocation().equals(new Point(before.x + 40, before.y + 30)));
		Desk.clickAt(window, 625, 15);
		Desk.waitFor(() -> window.getState() == Frame.ICONIFIED);
		Desk.onEdt(() -> window.setState(Frame.NORMAL));
	}

	@Test
	void closeLabelEndsTheProgram() throws Exception {
		Desk.onEdt(() -> {
			// The windows of this JVM are hidden so they cannot cover the second program's window.
			for (Window w : Window.getWindows()) w.setVisible(false);
		});
		// started from a folder whose path holds a space
		Path built = new File(System.getProperty("basedir"), "target/classes").toPath();
		Path classes = Files.createDirectory(tmp.resolve("with space")).resolve("classes");
		try (Stream<Path> files = Files.walk(built)) {
			for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, classes.resolve(built.relativize(file).toString()));
		}
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classes.toString(), Main.class.getName())
				.directory(tmp.toFile()).redirectErrorStream(true).start();
		try {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// These are the screen coordinates at which a centred 670 by 550 window would have its
			// top-left corner.
			int x = (screen.width - 670) / 2, y = (screen.height - 550) / 2;
			// Polls until the pixel at 300,15 of that window has the expected colour, which shows
			// the window has painted. Robot errors count as not yet.
			Desk.waitFor(() -> {
				try {
					return Desk.robot().getPixelColor(x + 300, y + 15).equals(new Color(255, 120, 0));
				} catch (Exception e) {
					return false;
				}
			});
			Desk.clickScreen(x + 655, y + 15);
			// The click at 655,15 must end the process, with exit code 0, within 20 seconds.
			assertTrue(program.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, program.exitValue());
		} finally {
			// Kills the process in case it is still running, so it never outlives the test.
			program.destroyForcibly();
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T frameField(String name) {
		try {
			return (T) Desk.field(Desk.window(AppContext.Target.DEFAULT), name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JTextField frameText(String name) {
		return frameField(name);
	}

	private static int logLines(JTextPane log) {
		// split drops trailing empty strings, so a final newline does not add to the count.
		return log.getText().split("\n").length;
	}
}
