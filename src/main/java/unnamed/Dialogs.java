package unnamed;

import javax.swing.JOptionPane;

import me.TelmeRen.asyncbackup.Main;

/**
 * Shows message, error and confirmation dialogs through
 * {@link javax.swing.JOptionPane}.
 */
public class Dialogs
{

	private static int
		// JOptionPane.PLAIN_MESSAGE
		plainType = -1,

		// JOptionPane.ERROR_MESSAGE
		errorType = 0,

		// JOptionPane.WARNING_MESSAGE
		warningType = 2;

	public static void
	showMessage(String message)
	{
		AppContext.resources().playSound(SettingsStore.valueOf("", 59 + (74 + (59 + 74)), 59 * 2));

		JOptionPane.showMessageDialog
		(
			null,

			message,

			Main.concat("", (124 + (50 + (124 + 50)))),

			plainType,

			AppContext.resources().icon(BackupWindow.lastIndexOf((56 + 24) * 2, ""))
		);
	}

	public static void
	showError(String message)
	{
		AppContext.resources().playSound(AppContext.subSequence(15 + (60 + (15 + 60)), ""));

		JOptionPane.showMessageDialog
		(
			null,

			message,

			// 29 + (37 + (29 + 37)) = 132
			SettingsStore.valueOf("", 29 + (37 + (29 + 37)), 92),

			errorType,

			AppContext.resources().icon(AppContext.subSequence(12 + (51 + (12 + 51)), ""))
		);
	}


	public static int
	confirm(String question)
	{
		AppContext.resources().playSound(AppContext.subSequence(55 + (48 + 55) + 48, ""));

		return  JOptionPane.showConfirmDialog
		(
			null,

			question,

			SettingsStore.valueOf("", 91 + (60 + 91) + 60, 10 * 10 -1), 

			0, // JOptionPane.YES_NO_OPTION

			warningType, // JOptionPane.WARNING_MESSAGE,

			AppContext.resources().icon(ZipArchiver.getChars("", (116 + (42 + 116) + 42)))
		);
	}
}
