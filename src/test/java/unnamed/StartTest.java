/*
 * Deletes the settings file and restarts the program through Main, so this is a first start. It
 * checks that the status window shows and then closes as the ALTERNATE window appears, that
 * defaults based on the home folder were written, and that a second launch reads the same values
 * back into the window without changing the file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void firstStartWritesDefaultsAndFadesIntoScheduledWindowSecondReadsThemBack() throws Exception {
		// Without a settings file, the program must write its defaults.
		Files.deleteIfExists(Desk.SETTINGS.toPath());
		Desk.onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
		});
		me.TelmeRen.asyncbackup.Main.main(new String[0]);
		StatusWindow status = Desk.window(AppContext.Target.MAIN);
		assertTrue(status.isShowing());
		Desk.waitFor(() -> Desk.showing(AppContext.Target.ALTERNATE));
		assertTrue(AppContext.isValid());
		// By the time the backup window shows, the started flag is set and the status window is
		// closed.
		assertTrue(!status.isOpen());

		String home = FileSystemView.getFileSystemView().getHomeDirectory().getPath();
		// The home folder comes from the same FileSystemView the test uses, so the expected paths
		// match on any machine.
		List<String> expected = Arrays.asList("source=" + home, "destination=" + home, "name=", "extension=.zip",
				"overwrite=false", "sound=false", "interval=0", "limit=80.0", "update=false", "async=true");
		assertTrue(Files.readAllLines(Desk.SETTINGS.toPath()).containsAll(expected));

		for (int start = 0; start < 2; start++) {
			BackupWindow window = Desk.window(AppContext.Target.ALTERNATE);
			assertEquals(home, BackupWindow.getSourceField(window).getText());
			assertEquals(home, BackupWindow.getDestField(window).getText());
			assertEquals(".zip", BackupWindow.getExtensionBox(window).getSelectedItem());
			for (javax.swing.JSpinner spinner : Arrays.asList(BackupWindow.getDaysSpinner(window), BackupWindow.getHoursSpinner(window),
					BackupWindow.getMinutesSpinner(window), BackupWindow.getSecondsSpinner(window)))
				assertEquals(0, spinner.getValue());
			// Relaunches only after the first pass, so the second pass checks values read back
			// from the file.
			if (start == 0) Desk.launch();
		}
		assertTrue(Files.readAllLines(Desk.SETTINGS.toPath()).containsAll(expected));
	}
}
