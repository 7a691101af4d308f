/*
 * Shared Swing helpers that load icons and sounds from bundled resources, build multi-line
 * tooltips, give spinner text fields a dark color scheme, append colored lines to text panes, and
 * push a chosen path into every open status window. Resource names are built by wrapping the given
 * name in a fixed prefix and suffix.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import me.TelmeRen.asyncbackup.Main;

public class ViewHelper {
	
	public ImageIcon loadIcon(String iconFile) {
		ImageIcon icon = null;
		// If the resource is missing or anything else fails, the error is logged and the method
		// returns null.
		try {
			icon = new ImageIcon(getClass().getResource(Settings.valueOf("", 134, 42) + iconFile + Settings.valueOf("", 182, 32)));
		} catch (Exception e) {
			AppContext.logError(e);
		}
		return icon;
	}
	
	public void playSound(String sound) {
		// No sound plays when this setting is off; otherwise playback runs on its own thread, so
		// the caller does not wait for the clip to finish.
		if(!AppContext.getSettings().getBoolean(Main.concat("ypag:", 168))) {
			return;
		}
		new Thread(() -> playSoundNow(sound)).start();
	}
	
	public void setTooltipLines(JComponent comp, String... s) {
		// Every line, the last one included, is followed by the same separator, and the whole text
		// sits between a fixed start and end; with no lines, only those two remain.
		StringBuilder sb = new StringBuilder();
		sb.append(Main.concat("", 298));
		for(int i=0; i<s.length; i++) {
			sb.append(s[i] + BackupWindow.lastIndexOf(254, ""));
		}
		sb.append(BackupWindow.lastIndexOf(1, ""));
		comp.setToolTipText(sb.toString());
	}
	
	public void styleSpinner(JSpinner spinner, String... s) {
		// Works only for spinners whose editor is a JSpinner.DefaultEditor; any other editor makes
		// this cast throw.
		JTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		field.setBackground(new Color(35, 35, 35));
		field.setForeground(new Color(170, 170, 170));
		field.setCaretColor(new Color(170, 170, 170));
		field.setSelectionColor(new Color(80, 80, 80));
		setTooltipLines(field, s);
	}
	
	public void showFileChooser(AppContext.ChooserMode mode, String startDirectory) {
		JFileChooser chooser = new JFileChooser(startDirectory);
		// FILE_OR_DIRECTORY lets the user pick files or folders; every other mode allows folders
		// only.
		chooser.setFileSelectionMode(mode == AppContext.ChooserMode.FILE_OR_DIRECTORY ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		int result = chooser.showDialog(null, Settings.valueOf("", 4, 123));
		
		File selected = chooser.getSelectedFile();
		// Cancelling or closing the dialog leaves every window unchanged.
		if(result != JFileChooser.APPROVE_OPTION || selected == null) {
			return;
		}
		
		for(AppContext.Target target : AppContext.Target.values()) {
			StatusView view = AppContext.getWindow(target);
			if(!view.isOpen()) {
				continue;
			}
			String path = selected.getPath();
			// The same path goes to every open window, as the source in FILE_OR_DIRECTORY mode and
			// as the destination in DIRECTORY mode.
			switch(mode) {
			case FILE_OR_DIRECTORY:
				view.setSource(path);
				break;
			case DIRECTORY:
				view.setDestination(path);
				break;
			default:
				break;
			}
		}
	}
	
	public void appendColoredLine(JTextPane jtp, Color c, String msg) {
		StyledDocument doc = jtp.getStyledDocument();
		Style style = jtp.addStyle(ZipArchiver.getChars("", 4), null);
		StyleConstants.setForeground(style, c);
		try {
			// The text is inserted at the current end with a trailing newline, and the caret then
			// moves past it so the pane keeps the newest line in view.
			doc.insertString(doc.getLength(), msg + '\n', style);
		} catch (BadLocationException e) {
			AppContext.logError(e);
		}
		jtp.setDocument(doc);
		moveCaretToEnd(jtp);
	}
	
	public void moveCaretToEnd(JTextComponent component) {
		component.setCaretPosition(component.getDocument().getLength());
	}
	
	private static void playSoundNow(String sound) {
		URL url = ViewHelper.class.getResource(AppContext.subSequence(156, "") + sound + BackupWindow.lastIndexOf(164, ""));
		try {
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(url);
			AudioFormat audioFormat = audioInputStream.getFormat();
			SourceDataLine line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, audioFormat));
			line.open(audioFormat);
			line.start();
			int count;
			// Audio is copied to the line through a 512 KiB buffer (1024 << 9 bytes) until the
			// stream ends; drain then waits for the queued audio to finish before the line is
			// closed.
			byte buffer[] = new byte[1024 << 9];
			while ((count = audioInputStream.read(buffer, 0, buffer.length)) != -1) {
				line.write(buffer, 0, count);
			}
			line.drain();
			line.close();
		} catch (UnsupportedAudioFileException | LineUnavailableException | IOException e) {
			AppContext.logError(e);
		}
	}
}
