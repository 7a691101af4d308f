/*
 * Builds an undecorated Swing window where the user picks a source path and a destination
 * directory, sets an archive name, suffix and overwrite flag, and starts an archive job. Each form
 * value is written to AppContext's settings as it changes, and loadSettings, which start calls
 * before showing the window, copies stored values back into the form. The start button checks the
 * fields, builds the target file, sets the running flag and disables the inputs, then calls
 * AppContext.getArchiver().zipDirectory on a new thread. That thread logs to the log pane and
 * re-enables the inputs when the call returns. Most listeners first check AppContext.isValid();
 * several show an error and exit the application when it is false.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

import me.TelmeRen.asyncbackup.Main;

/**
 * Implements StatusView, so other code can show, close, query and fill this window through start,
 * close, isOpen, setSource and setDestination.
 */
public class BackupFrame extends JFrame implements StatusView {
	private JPanel contentPanel;

	/**
	 * Where the press landed inside the title bar, recorded on a button-1 press. Dragging
	 * subtracts it from the screen position so the window keeps the same grip point under the
	 * cursor.
	 */
	private int dragOffsetX = 0, dragOffsetY = 0;

	/**
	 * Set when a job is launched and cleared only by the worker thread when zipDirectory returns.
	 * While it is set, the minimize label and the close button ignore input.
	 */
	private boolean running = false;

	private JTextField sourceField;
	private JTextField destField;
	/**
	 * Labels used as buttons. Their handlers check isEnabled themselves, so setEnabled(false)
	 * during a job is what blocks their actions.
	 */
	private JLabel sourceButton, destButton;
	
	private JCheckBox overwriteBox;
	private JLabel optionsButton;
	
	private JComboBox<String> typeCombo;
	private JTextField nameField;
	private JButton startButton, closeButton;
	private JTextPane logPane;
	private JScrollPane logScroll;

	@Override
	public void start() {
		// Settings are loaded before the window is made visible, so the fields already hold stored
		// values when it first paints.
		loadSettings();
		setVisible(true);
	}

	@Override
	public void close() {
		// After dispose, isDisplayable turns false, which is what isOpen reports.
		dispose();
	}

	@Override
	public boolean isOpen() {
		return isDisplayable();
	}
	
	@Override
	public void setSource(String path) {
		sourceField.setText(path);
		// Also stores the path in the settings, so it outlives this window; loadSettings later
		// fills the source field from the settings.
		AppContext.getSettings().writeValue(Main.concat(";rgu\177t", 92 + (92 + 7) + 7), path);
	}

	@Override
	public void setDestination(String path) {
		destField.setText(path);
		// Same as setSource, but for the destination field and its own settings key.
		AppContext.getSettings().writeValue(Settings.valueOf("<1#8!*!(1;>", 18 + (50 + (50 + 18)), 124), path);
	}

	/**
	 * Create frame.
	 */
	public BackupFrame() {
		// Every child below is placed with absolute bounds against this 670 by 500 size. Resizing
		// means moving the title bar, the two right-hand labels at x 610 and 640, and the log area
		// as well.
		setSize(670, 500);
		setLocationRelativeTo(null);
		// Without native decorations the frame draws its own title bar. A fully transparent
		// background colour is accepted only on an undecorated frame, so the order of these two
		// calls matters.
		setUndecorated(true);
		setBackground(new Color(0, 0, 0, 0));
		// Closing through the window system ends the whole application, not just this frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		setIconImage(AppContext.getViewHelper().loadIcon(Settings.valueOf("", 16 + (7 + (7 + 16)), 110)).getImage());

		contentPanel = new JPanel();
		contentPanel.setOpaque(true);
		contentPanel.setBorder(new MatteBorder(0, 1, 1, 1, new Color(5, 5, 5)));
		contentPanel.setBackground(new Color(45, 45, 45));
		// Null layout: nothing is sized automatically, and every component is positioned by
		// setBounds.
		contentPanel.setLayout(null);
		setContentPane(contentPanel);

		// The window is undecorated, so dragging the title bar moves it
		JPanel titleBar = new JPanel();
		titleBar.setOpaque(true);
		titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Ignores presses while AppContext reports it is not valid.
				if (!AppContext.isValid())
					return;
				
				// getModifiers must equal BUTTON1_MASK exactly. A press with Shift or Ctrl held,
				// or with another button, does not start a drag.
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					dragOffsetX = e.getX();
					dragOffsetY = e.getY();
				}
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					repaint();
				}
			}
		});
		titleBar.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					int posX = e.getXOnScreen();
					int posY = e.getYOnScreen();
					// Example: pressing at (100, 10) inside the bar and dragging to screen point
					// (500, 300) moves the window corner to (400, 290), so the cursor stays over
					// the same spot.
					setLocation(posX - dragOffsetX,posY - dragOffsetY);
				}
			}
		});
		titleBar.setBackground(new Color(255, 120, 0));
		// Spans the full 670-pixel width; the minimize and exit labels occupy its last 60 pixels.
		titleBar.setBounds(0, 0, 670, 30);
		titleBar.setLayout(null);
		contentPanel.add(titleBar);
		
		JLabel windowLabel = new JLabel();
		windowLabel.setHorizontalAlignment(SwingConstants.CENTER);
		windowLabel.setBounds(5, 0, 30, 30);
		windowLabel.setIcon(AppContext.getViewHelper().loadIcon(AppContext.subSequence(53 + (37 + (53 + 37)), "")));
		titleBar.add(windowLabel);

		JLabel titleLabel = new JLabel(ZipArchiver.getChars("", 43 + (48 + (48 + 43))));
		titleLabel.setFont(new Font(AppContext.subSequence(104 + (40 + (40 + 104)), ""), Font.BOLD | Font.ITALIC, 17));
		titleLabel.setForeground(Color.BLACK);
		titleLabel.setBounds(40, 0, 300, 30);
		titleBar.add(titleLabel);

		JLabel minimizeLabel = new JLabel("");
		minimizeLabel.setOpaque(true);
		minimizeLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				// Minimizing is refused while a job is running.
				if (running)
					return;
				
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					setState(JFrame.ICONIFIED);
				}
			}
			@Override
			public void mousePressed(MouseEvent e) {
				// On press, an invalid context shows an error and shuts the application down,
				// whereas the other handlers of this label only return.
				if (!AppContext.isValid()) {
					Dialogs.showError(Settings.valueOf("",
							(10 * 8 + (4 + 4)) / (10 + 10), 81));
					AppContext.exit();
					return;
				}
				
				if (running)
					return;
				
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					// Pressed colour 255,150,0 and hover colour 255,140,0; release and exit
					// restore the bar's own 255,120,0 so the label blends in again.
					minimizeLabel.setBackground(new Color(255, 150, 0));
				}
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (running)
					return;
				
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					minimizeLabel.setBackground(new Color(255, 120, 0));
					repaint();
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (running)
					return;
				
				minimizeLabel.setBackground(new Color(255, 140, 0));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (running)
					return;
				
				minimizeLabel.setBackground(new Color(255, 120, 0));
			}
		});
		minimizeLabel.setBackground(new Color(255, 120, 0));
		minimizeLabel.setBorder(null);
		minimizeLabel.setFont(new Font(Settings.valueOf("", 
				33 + (44 + 33) + 44, 58), Font.BOLD, 25));
		minimizeLabel.setForeground(new Color(240, 240, 240));
		minimizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		minimizeLabel.setBounds(610, 0, 30, 30);
		titleBar.add(minimizeLabel);

		JLabel exitLabel = new JLabel("");
		exitLabel.setOpaque(true);
		exitLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The exit label has no validity or running check, so it ends the application even
				// while a job runs.
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					AppContext.exit();
				}
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					exitLabel.setBackground(new Color(255, 10, 0));
				}
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					exitLabel.setBackground(new Color(255, 120, 0));
					repaint();
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				// Hover turns the label a deeper red-orange, and pressing it turns it nearly pure
				// red.
				exitLabel.setBackground(new Color(255, 60, 0));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				exitLabel.setBackground(new Color(255, 120, 0));
			}
		});
		exitLabel.setBackground(new Color(255, 120, 0));
		exitLabel.setBorder(null);
		exitLabel.setFont(new Font(Main.concat("", 113 + (31 + (113 + 31))), Font.BOLD, 15));
		exitLabel.setForeground(Color.BLACK);
		exitLabel.setHorizontalAlignment(SwingConstants.CENTER);
		exitLabel.setBounds(640, 0, 30, 30);
		titleBar.add(exitLabel);

		JLabel sourceLabel = new JLabel(ZipArchiver.getChars("", 31 + (84 + (31 + 84))));
		sourceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		sourceLabel.setForeground(new Color(210, 210, 210));
		sourceLabel.setFont(new Font(Main.concat("", 24 + (24 + 34 + 34)), Font.PLAIN, 13));
		sourceLabel.setBounds(45, 60, 60, 20);
		contentPanel.add(sourceLabel);

		sourceField = new JTextField();
		// The user cannot type here; the field changes only through setSource and loadSettings.
		sourceField.setEditable(false);
		sourceField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		sourceField.setBackground(new Color(35, 35, 35));
		sourceField.setForeground(new Color(170, 170, 170));
		sourceField.setCaretColor(new Color(170, 170, 170));
		sourceField.setSelectionColor(new Color(80, 80, 80));
		sourceField.setFont(new Font(ZipArchiver.getChars("", 17 + (17 + 56 + 56)), Font.PLAIN, 12));
		sourceField.setBounds(115, 60, 400, 20);
		AppContext.getViewHelper().setTooltipLines(sourceField, BackupWindow.lastIndexOf(49 + (49 + 20 + 20), ""));
		contentPanel.add(sourceField);

		sourceButton = new JLabel(Main.concat("", 32 + (43 + (43 + 32))));
		sourceButton.setOpaque(true);
		sourceButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				// A disabled label still gets this click, so the explicit check is what blocks it
				// during a job.
				if (!sourceButton.isEnabled())
					return;
				
				if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
					return;

				AppContext.getViewHelper().playSound(AppContext.subSequence(78 + (59 + (78 + 59)), ""));
				// Opens a chooser that accepts files or directories, starting at the current field
				// text. The chosen path is not read in this handler.
				AppContext.getViewHelper().showFileChooser(AppContext.ChooserMode.FILE_OR_DIRECTORY,
						sourceField.getText());
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if (!AppContext.isValid()) {
					Dialogs.showError(AppContext.subSequence(14 + (14 + 27 + 27), ""));
					AppContext.exit();
					return;
				}
				
				if (!sourceButton.isEnabled())
					return;
				
				if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
					return;

				// Press lowers the bevel and release raises it again, giving the label a
				// pushed-button look.
				sourceButton.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!sourceButton.isEnabled())
					return;
				
				if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
					return;

				sourceButton.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!sourceButton.isEnabled())
					return;

				sourceButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				// Hover lightens the label from gray 190 to 210 and shows a hand cursor;
				// mouseExited undoes both.
				sourceButton.setBackground(new Color(210, 210, 210));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!sourceButton.isEnabled())
					return;

				sourceButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				sourceButton.setBackground(new Color(190, 190, 190));
			}
		});
		sourceButton.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		sourceButton.setBackground(new Color(190, 190, 190));
		sourceButton.setFont(new Font(Settings.valueOf("", (15 * 12 + (4 + (4 + 4))) / (12 << 2), 14), Font.BOLD, 12));
		sourceButton.setHorizontalAlignment(SwingConstants.CENTER);
		sourceButton.setBounds(525, 60, 70, 20);
		AppContext.getViewHelper().setTooltipLines(sourceButton, ZipArchiver.getChars("",
				84 + (6 + 84) + 6));
		contentPanel.add(sourceButton);

		JLabel destLabel = new JLabel(Settings.valueOf("", 93 + (93 + 50) + 50, 49));
		destLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		destLabel.setForeground(new Color(210, 210, 210));
		destLabel.setFont(new Font(AppContext.subSequence(42 + (28 + (28 + 42)), ""), Font.PLAIN, 13));
		destLabel.setBounds(45, 95, 60, 20);
		contentPanel.add(destLabel);

		destField = new JTextField();
		destField.setEditable(false);
		destField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		// Same look and read-only rule as the source field, 35 pixels lower.
		destField.setBackground(new Color(35, 35, 35));
		destField.setForeground(new Color(170, 170, 170));
		destField.setCaretColor(new Color(170, 170, 170));
		destField.setSelectionColor(new Color(80, 80, 80));
		destField.setFont(new Font(AppContext.subSequence(11 + (31 + 11) + 31, ""), Font.PLAIN, 12));
		destField.setBounds(115, 95, 400, 20);
		AppContext.getViewHelper().setTooltipLines(destField, BackupWindow.lastIndexOf(48 + (120 + 48 + 120), ""));
		contentPanel.add(destField);

		destButton = new JLabel(Main.concat("", 58 + (13 + (58 + 13))));
		destButton.setOpaque(true);
		destButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!destButton.isEnabled())
					return;
				
				if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
					return;

				AppContext.getViewHelper().playSound(BackupWindow.lastIndexOf((14 * 12 + (4 + 4)) / (12 << 2), ""));
				// Accepts directories only, because the start button creates the archive file
				// inside the chosen directory.
				AppContext.getViewHelper().showFileChooser(AppContext.ChooserMode.DIRECTORY,
						destField.getText());
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if (!AppContext.isValid()) {
					// On press, an invalid context shows an error and exits; the other handlers of
					// this label only return.
					Dialogs.showError(Settings.valueOf("",
							(23 * 14 + (4 << 2)) / (23 << 2), 35));
					AppContext.exit();
					return;
				}
				
				if (!destButton.isEnabled())
					return;
				
				if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
					return;

				destButton.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!destButton.isEnabled())
					return;
				
				if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
					return;

				destButton.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!destButton.isEnabled())
					return;

				destButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				destButton.setBackground(new Color(210, 210, 210));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!destButton.isEnabled())
					return;

				destButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				destButton.setBackground(new Color(190, 190, 190));
			}
		});
		destButton.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		destButton.setBackground(new Color(190, 190, 190));
		destButton.setFont(new Font(AppContext.subSequence(11 + (58 + (11 + 58)), ""), Font.BOLD, 12));
		destButton.setHorizontalAlignment(SwingConstants.CENTER);
		destButton.setBounds(525, 95, 70, 20);
		AppContext.getViewHelper().setTooltipLines(destButton, Main.concat("", 40 + (112 + 40) + 112));
		contentPanel.add(destButton);

		overwriteBox = new JCheckBox(Settings.valueOf("", (18 + (36 + (36 + 36)) + (4 + (4 + 4))) / (18 + (18 + 18)), 91));
		overwriteBox.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				// The hand cursor is shown only while the box is enabled, so it stays plain during
				// a job.
				if (!overwriteBox.isEnabled())
					return;

				overwriteBox.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!overwriteBox.isEnabled())
					return;

				overwriteBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		overwriteBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!AppContext.isValid()) {
					Dialogs.showError(Main.concat("", 29 + (66 + 29 + 66)));
					AppContext.exit();
					return;
				}
				
				if (!overwriteBox.isEnabled())
					return;

				// Writes the checkbox state at once. The start button later reads an overwrite
				// flag from the settings, not from this checkbox.
				boolean sel = overwriteBox.isSelected();
				AppContext.getSettings().writeValue(ZipArchiver.getChars("0z|td2$.\042", (10 + (20 + (20 + 20)) + (3 + 3)) / (10 + (10 + 10))), sel);
			}
		});
		overwriteBox.setOpaque(true);
		overwriteBox.setBackground(new Color(45, 45, 45));
		overwriteBox.setForeground(new Color(210, 210, 210));
		overwriteBox.setFont(new Font(BackupWindow.lastIndexOf((23 + (23 << 2) + (4 + 4)) / (23 + 23), ""), Font.PLAIN, 12));
		overwriteBox.setHorizontalAlignment(SwingConstants.CENTER);
		overwriteBox.setBounds(350, 130, 80, 20);
		AppContext.getViewHelper().setTooltipLines(overwriteBox, AppContext.subSequence(12 + 29 + 29 + 12, ""), BackupWindow.lastIndexOf((9 * 9 + (2 + 2)) / (9 + 9), ""));
		contentPanel.add(overwriteBox);

		optionsButton = new JLabel();
		optionsButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!AppContext.isValid()) {
					Dialogs.showError(Main.concat("", (15 * 12 + (4 + 4)) / (12 + 24)));
					AppContext.exit();
					return;
				}
				
				if (!optionsButton.isEnabled())
					return;
				
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					// Opens the options window through AppContext; this frame stays open behind
					// it.
					AppContext.getWindow(AppContext.Target.OPTIONS).start();
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!optionsButton.isEnabled())
					return;

				optionsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!optionsButton.isEnabled())
					return;

				optionsButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		optionsButton.setHorizontalAlignment(SwingConstants.CENTER);
		optionsButton.setBounds(440, 125, 30, 30);
		optionsButton.setIcon(AppContext.getViewHelper().loadIcon(Main.concat("", 75 + (12 + (12 + 75)))));
		contentPanel.add(optionsButton);

		JLabel nameLabel = new JLabel(Settings.valueOf("", 
				(19 + 19 + (19 << 2) + (4 << 2)) / (19 << 2), 47));
		nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		nameLabel.setForeground(new Color(210, 210, 210));
		nameLabel.setFont(new Font(Settings.valueOf("", (22 * 19 + (4 << 2)) / (22 << 2), 104), Font.PLAIN, 13));
		nameLabel.setBounds(45, 130, 60, 20);
		contentPanel.add(nameLabel);

		nameField = new JTextField();
		nameField.setSelectionColor(new Color(80, 80, 80));
		nameField.setForeground(new Color(185, 185, 185));
		nameField.setFont(new Font(Settings.valueOf("", 
				84 + (9 + (9 + 84)), 77), Font.PLAIN, 12));
		nameField.setCaretColor(new Color(185, 185, 185));
		nameField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		nameField.setBackground(new Color(35, 35, 35));
		nameField.setBounds(115, 130, 150, 20);
		AppContext.getViewHelper().setTooltipLines(nameField, Main.concat("", 125 + (44 + (125 + 44))),
				BackupWindow.lastIndexOf(42 + (12 + (12 + 42)), ""), "", AppContext.subSequence(91 + 31 + 31 + 91, ""),
				Settings.valueOf("", 15 + (73 + 15) + 73, 71), 
				BackupWindow.lastIndexOf(57 + (48 + (48 + 57)), ""));
		contentPanel.add(nameField);

		typeCombo = new JComboBox<String>();
		// Four suffix choices. The start handler appends the selected text verbatim to the archive
		// file name.
		String[] itemValues = new String[] {
				Main.concat("<}5!", 36 + (36 + 36 + 36)),
				ZipArchiver.getChars("", 17 + (35 + (17 + 35))),
				Main.concat("", 35 + (53 + (35 + 53))),
				ZipArchiver.getChars("", 103 + (16 + (103 + 16)))
		};
		for (String value : itemValues) {
			typeCombo.addItem(value);
		}
		typeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!AppContext.isValid()) {
					Dialogs.showError(Settings.valueOf("",
							58 + (35 + (58 + 35)), 60));
					AppContext.exit();
					return;
				}
				
				// A change fires one event to deselect the old item and one to select the new.
				// Only SELECTED is stored, so each change writes the setting once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					AppContext.getSettings().writeValue(
							BackupWindow.lastIndexOf(102 + (58 + (58 + 102)), "#?<,$8%\042 "),
							typeCombo.getSelectedItem().toString());
				}
			}
		});
		typeCombo.setFont(new Font(Main.concat("", 
				((18 << 2) + (4 + (4 + 4))) / (18 + (18 + 18))), Font.BOLD, 12));
		typeCombo.setBounds(275, 130, 60, 20);
		contentPanel.add(typeCombo);

		startButton = new JButton(Main.concat("", 44 + (125 + 44) + 125));
		startButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!startButton.isEnabled())
					return;

				startButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!startButton.isEnabled())
					return;

				startButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		startButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!AppContext.isValid()) {
					Dialogs.showError(Main.concat("", (17 * 17 + (3 + 3)) / (17 + (17 + 17))));
					AppContext.exit();
					return;
				}
				
				if (!startButton.isEnabled())
					return;

				AppContext.getViewHelper().playSound(ZipArchiver.getChars("", 14 + (52 + (14 + 52))));
				// An empty source stops here with an error and leaves every control enabled.
				String sourcePath = sourceField.getText();
				if (sourcePath.isEmpty()) {
					Dialogs.showError(AppContext.subSequence((10 * 10 + (3 + 3)) / (10 + (10 + 10)), ""));
					return;
				}
				File sourceFile = new File(sourcePath);
				// Default archive name: a regular file loses its last extension, while a directory
				// keeps its whole name. Example: report.tar.gz gives report.tar, a directory
				// photos.old stays photos.old, and a file named .bashrc gives an empty name.
				String path2zip = sourceFile.getName();
				if (sourceFile.isFile() && path2zip.lastIndexOf('.') >= 0) {
					path2zip = path2zip.substring(0, path2zip.lastIndexOf('.'));
				}
				String destPath = destField.getText();
				if (destPath.isEmpty()) {
					Dialogs.showError(ZipArchiver.getChars("", 18 + (8 + (18 + 8))));
					return;
				}
				String archiveName = nameField.getText();
				// An empty name is allowed and falls back to the derived name; a non-empty name
				// must pass AppContext.isValidName.
				if (!archiveName.isEmpty() && !AppContext.isValidName(archiveName)) {
					Dialogs.showError(ZipArchiver.getChars("", 75 + (56 + (75 + 56))));
					return;
				}
				
				String archiveExt = typeCombo.getSelectedItem().toString();
				
				// Example: destination /backup, empty name field and source /home/u/notes.txt give
				// /backup/notes followed by the selected suffix.
				File zipFile = new File(destPath, (archiveName.isEmpty() ? path2zip : archiveName) + archiveExt);
				Path src = sourceFile.toPath();
				Path dst = zipFile.toPath();
				// Asks only when the target exists and the stored overwrite flag is false. Only an
				// explicit NO_OPTION aborts, logging a red line before any control is disabled;
				// any other answer continues.
				if (zipFile.exists() && !AppContext.getSettings().getBoolean(BackupWindow.lastIndexOf(90 + (24 + (24 + 90)), "%=)?9=9%7"))) {
					if (Dialogs.confirm(Settings.valueOf("",
							5 + (80 + (80 + 5)), 71)) == JOptionPane.NO_OPTION) {
						AppContext.getViewHelper().appendColoredLine(logPane, new Color(255, 20, 0), "" + AppContext.getLogPrefix() + Main.concat("",
								59 + (31 + 59 + 31)));
						return;
					}
				}

				// Set before the controls are disabled, so minimize and close ignore input for the
				// whole job. The eight controls disabled here are the same eight the worker
				// re-enables.
				running = true;
				sourceButton.setEnabled(false);
				destButton.setEnabled(false);
				overwriteBox.setEnabled(false);
				startButton.setEnabled(false);
				closeButton.setEnabled(false);
				nameField.setEnabled(false);
				typeCombo.setEnabled(false);
				optionsButton.setEnabled(false);

				// The name is stored only after validation, so a rejected name never reaches the
				// settings.
				AppContext.getSettings().writeValue(ZipArchiver.getChars("}a`\177", 78 + (61 + 78) + 61), nameField.getText());

				AppContext.getViewHelper().appendColoredLine(logPane, new Color(255, 180, 0), "" + AppContext.getLogPrefix() + ZipArchiver.getChars("",
						42 + (85 + (42 + 85))));
				// The archive runs off the event thread so the window keeps repainting. src and
				// dst are computed beforehand, so this thread does not read the form fields.
				new Thread(() -> {
					AppContext.getArchiver().zipDirectory(src, dst);
					// The sound and the green log line follow the return of zipDirectory.
					AppContext.getViewHelper().playSound(Main.concat("",
							(11 + (22 + (22 + 22)) + (3 + (3 + 3))) / (7 + (7 + 7))));
					AppContext.getViewHelper().appendColoredLine(logPane, new Color(0, 255, 100), "" + AppContext.getLogPrefix() + Main.concat("",
							32 + (75 + (75 + 32))));
					// Restores every control disabled before the job and clears the flag, making
					// the window usable for another run.
					if (running) {
						sourceButton.setEnabled(true);
						destButton.setEnabled(true);
						overwriteBox.setEnabled(true);
						startButton.setEnabled(true);
						closeButton.setEnabled(true);
						nameField.setEnabled(true);
						typeCombo.setEnabled(true);
						optionsButton.setEnabled(true);
						running = false;
					}
				}).start();
			}
		});
		startButton.setBorder(null);
		startButton.setFont(new Font(AppContext.subSequence(105 + (10 + (105 + 10)), ""), Font.BOLD, 11));
		startButton.setBounds(200, 165, 90, 20);
		contentPanel.add(startButton);

		closeButton = new JButton(BackupWindow.lastIndexOf(21 + (61 + (61 + 21)), ""));
		closeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!closeButton.isEnabled())
					return;

				closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				if (!closeButton.isEnabled())
					return;

				closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!AppContext.isValid()) {
					Dialogs.showError(ZipArchiver.getChars("",
							(10 + (20 + (20 + 20)) + (4 + (4 + 4))) / (7 << 2)));
					AppContext.exit();
					return;
				}
				
				// Ignored while a job is running.
				if (running)
					return;

				AppContext.getViewHelper().playSound(ZipArchiver.getChars("", 53 + (53 + 29 + 29)));
				// Stores a true flag, then disposes this frame before starting the alternate
				// window that AppContext returns.
				AppContext.getSettings().writeValue(Main.concat("g()+9", (15 * 11 + (4 << 2)) / (11 << 2)), true);
				close();
				AppContext.getWindow(AppContext.Target.ALTERNATE).start();
			}
		});
		closeButton.setBorder(null);
		closeButton.setFont(new Font(Main.concat("", 57 + (51 + 57) + 51), Font.BOLD, 11));
		closeButton.setBounds(330, 165, 90, 20);
		contentPanel.add(closeButton);
 
		JLabel linkLabel = new JLabel(ZipArchiver.getChars("", (21 * 11 + (4 + 4)) / (11 << 2)));
		linkLabel.setOpaque(true);
		linkLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!AppContext.isValid()) {
					Dialogs.showError(BackupWindow.lastIndexOf((13 + (13 + 13) + (3 + 3)) / (13 + 13), ""));
					AppContext.exit();
					return;
				}
				
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					try {
						// A malformed link string and a failed browse call both go to
						// AppContext.handleError, so the click never throws out of the handler.
						URI hpUrl = new URI(BackupWindow.lastIndexOf(88 + (52 + (88 + 52)), ""));
						Desktop.getDesktop().browse(hpUrl);
					} catch (IOException ex) {
						AppContext.handleError(ex);
					} catch (URISyntaxException ex) {
						AppContext.handleError(ex);
					}
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (!AppContext.isValid())
					return;
				
				linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		linkLabel.setBackground(new Color(45, 45, 45));
		// Green at alpha 40 makes the link text faint against the dark background.
		linkLabel.setForeground(new Color(0, 255, 0, 40));
		linkLabel.setFont(new Font(Main.concat("", 117 + (19 + (117 + 19))), Font.BOLD | Font.ITALIC, 18));
		linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
		linkLabel.setBounds(130, 190, 360, 40);
		contentPanel.add(linkLabel);

		logScroll = new JScrollPane();
		logScroll.setOpaque(true);
		// Rounded one-pixel cyan line with a cyan title at the top left, framing the log area.
		logScroll.setBorder(new TitledBorder(new LineBorder(new Color(0, 255, 255), 1, true), 
				BackupWindow.lastIndexOf((6 + (6 << 2) + (4 + (4 + 4))) / (5 << 2), ""), TitledBorder.LEADING,
				TitledBorder.TOP, null, Color.CYAN));
		logScroll.setBackground(new Color(45, 45, 45));
		logScroll.setBounds(20, 230, 630, 250);
		contentPanel.add(logScroll);

		logPane = new JTextPane();
		logPane.setEditable(false);
		logPane.setFont(new Font(AppContext.subSequence(
				(11 + (11 << 2) + (3 + (3 + 3))) / (5 + (5 + 5)), ""), Font.PLAIN, 13));
		logPane.setBackground(new Color(45, 45, 45));
		logPane.setForeground(new Color(160, 160, 160));
		logPane.setCaretColor(new Color(160, 160, 160));
		logPane.setSelectionColor(new Color(80, 80, 80));
		// The pane is the scroll pane's viewport view, so lines added by appendColoredLine scroll
		// inside the 630 by 250 area.
		logScroll.setViewportView(logPane);
	}

	/**
	 * Copies stored values into the form; start calls it each time the window is shown.
	 */
	public void loadSettings() {
		String source = AppContext.getSettings().getString(
				Settings.valueOf("!:mi=$", ((10 << 3) + (4 + 4)) / (10 << 2), 99));
		// Unlike setSource, setText here does not write the settings back.
		sourceField.setText(source);
		String dest = AppContext.getSettings().getString(Main.concat("<(1#%/w\177izd", 14 + (14 + 109 + 109)));
		destField.setText(dest);
		
		// The stored name is used only when the field is empty, so text already in the field
		// survives a later start call.
		if (nameField.getText().isEmpty()) {
			String name = AppContext.getSettings().getString(BackupWindow.lastIndexOf(((13 << 3) + (3 + 3)) / (13 + 13), "djah"));
			nameField.setText(name);
		}
		
		boolean overwrite = AppContext.getSettings().getBoolean(BackupWindow.lastIndexOf(28 + (120 + (120 + 28)), "ayucea}as"));
		// setSelected does not fire the checkbox's ActionListener, so loading does not rewrite the
		// overwrite setting.
		overwriteBox.setSelected(overwrite);
		String type;
		// Without a stored type a built-in default is used. setSelectedItem leaves this
		// non-editable combo unchanged if the value is not one of its items, and otherwise fires
		// the item listener, which writes the type back.
		if (AppContext.getSettings().hasValue(BackupWindow.lastIndexOf(56 + (32 + 56 + 32), "sol|thurp"))) {
			type = AppContext.getSettings().getString(ZipArchiver.getChars(",.wusy~+?", 7 + (7 + 47) + 47));
		} else {
			type = Main.concat("6wkg", 75 + (16 + (75 + 16)));
		}
		typeCombo.setSelectedItem(type);
	}
}
