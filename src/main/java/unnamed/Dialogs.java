/*
 * Each helper plays a sound through the view helper and then opens a modal JOptionPane with no
 * parent component. The dialog is therefore centred on the screen, and the call blocks until the
 * user dismisses it. The title and icon come from helper lookups.
 */
package unnamed;

import javax.swing.JOptionPane;

import me.TelmeRen.asyncbackup.Main;

/**
 * Shows message, error and confirmation dialogs through
 * {@link javax.swing.JOptionPane}.
 */
public class Dialogs
{

	public static void
	showMessage(String message)
	{
		AppContext.getViewHelper().playSound(Settings.valueOf("", 59 + (74 + (59 + 74)), 59 * 2));

		JOptionPane.showMessageDialog
		(
			null,

			message,

			Main.concat("", (124 + (50 + (124 + 50)))),

			JOptionPane.PLAIN_MESSAGE,

			AppContext.getViewHelper().loadIcon(BackupWindow.lastIndexOf((56 + 24) * 2, ""))
		);
	}

	public static void
	showError(String message)
	{
		AppContext.getViewHelper().playSound(AppContext.subSequence(15 + (60 + (15 + 60)), ""));

		JOptionPane.showMessageDialog
		(
			null,

			message,

			Settings.valueOf("", 29 + (37 + (29 + 37)), 92),

			JOptionPane.ERROR_MESSAGE,

			AppContext.getViewHelper().loadIcon(AppContext.subSequence(12 + (51 + (12 + 51)), ""))
		);
	}


	/**
	 * Returns JOptionPane.YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is closed
	 * without a choice, so a result that is not yes is not always no.
	 */
	public static int
	confirm(String question)
	{
		AppContext.getViewHelper().playSound(AppContext.subSequence(55 + (48 + 55) + 48, ""));

		return  JOptionPane.showConfirmDialog
		(
			null,

			question,

			Settings.valueOf("", 91 + (60 + 91) + 60, 10 * 10 -1), 

			JOptionPane.YES_NO_OPTION,

			JOptionPane.WARNING_MESSAGE,

			AppContext.getViewHelper().loadIcon(ZipArchiver.getChars("", (116 + (42 + 116) + 42)))
		);
	}
}
