/*
 * Shows a borderless, modal options form. Its fields are filled from the shared settings store
 * each time start() opens it, and written back to that store when the save button is pressed. The
 * constructor builds every widget at an absolute position on a null-layout content pane. That
 * includes a custom title bar that drags the window and a label that acts as a close button. Drag
 * state lives in dragX/dragY, which are set on press and read on drag. Static accessors hand the
 * private widgets and drag offsets to other classes in the package.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;

import me.TelmeRen.asyncbackup.Main;

public class OptionsDialog extends JDialog implements StatusView {

	@Override
	public void start() {
		// Settings are reread on every open, so values saved since the last open show up. This
		// must come before setVisible, because setVisible(true) on a modal dialog does not return
		// until the dialog is hidden or disposed.
		loadSettings();
		this.requestFocus();
		this.setModal(true);
		this.setVisible(true);
	}
	@Override
	public void close() {
		this.dispose();
	}
	@Override
	public boolean isOpen() {
		// isDisplayable turns false once dispose() releases the native window, so after close()
		// this reports false even though the object still exists.
		return this.isDisplayable();
	}
	/**
	 * The StatusView interface requires these two methods; this dialog has no source or
	 * destination to show, so both do nothing.
	 */
	@Override
	public void setSource(String path) {
	}
	@Override
	public void setDestination(String path) {
	}

	public OptionsDialog() {
		this.setSize(380, 295);
		this.setLocationRelativeTo(null);
		// setUndecorated has to run before the dialog becomes displayable. Swing allows the
		// translucent background on the next line only on an undecorated window and throws
		// otherwise, so these two calls must stay in this order.
		this.setUndecorated(true);
		this.setBackground(new Color(0, 0, 0, 0));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setIconImage(AppContext.getViewHelper().loadIcon(Main.concat("", ((8 << 3) + (3 + 3)) / (8 + 8))).getImage());
		contentPanel = new JPanel();
		contentPanel.setOpaque(true);
		contentPanel.setBorder(new MatteBorder(0, 1, 1, 1, new Color(5, 5, 5)));
		contentPanel.setBackground(new Color(9 * (3 + 2), 9 * (3 + 2), 9 * (3 + 2)));
		// With a null layout, each child is placed with setBounds in pixels against the 380×295
		// size set above, so changing the size means adjusting those bounds by hand.
		contentPanel.setLayout(null);
		
		this.setContentPane(contentPanel);
		
		JPanel titlepanel = new JPanel();
		titlepanel.setOpaque(true);
		
		// Dragging the title bar moves the undecorated dialog
		titlepanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				if (!AppContext.isValid()) return;
				
				// The exact comparison passes only when the modifier bits equal 16, the value of
				// InputEvent.BUTTON1_MASK. Holding Shift or Ctrl adds bits, so the press is then
				// ignored.
				if (evt.getModifiers() == (1 << 4)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
						
					// The press point is relative to the title panel. That panel sits at (0,0) of
					// the content pane of an undecorated dialog, so the point is also the offset
					// from the dialog's top-left corner.
					dragX = evt.getX();
					dragY = evt.getY();
				}
			}
			public void mouseReleased(MouseEvent evt) {
				if (!AppContext.isValid()) return;
				
				if (evt.getModifiers() == (1 << 4)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					repaint();
				}
			}
		});
		
		titlepanel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (!AppContext.isValid()) return;
				
				if (e.getModifiers() == (1 << 4)) {
					int X = e.getXOnScreen();
					int Y = e.getYOnScreen();

					// Subtracting the stored offset keeps the grabbed point under the cursor. For
					// example, a press at (50,10) followed by a drag to screen (600,300) moves the
					// dialog to (550,290).
					setLocation(X - dragX, Y - dragY);
				}
			}
		});
		
		titlepanel.setBackground(new Color(255, 120, 0));
		titlepanel.setBounds(0, 0, 380, 30);
		titlepanel.setLayout(null);
		
		contentPanel.add(titlepanel);
		
		JLabel titlelogo = new JLabel();
		titlelogo.setHorizontalAlignment(SwingConstants.CENTER);
		titlelogo.setBounds(5, 0, 30, 30);
		titlelogo.setIcon(AppContext.getViewHelper().loadIcon(BackupWindow.lastIndexOf(50 + (10 + (10 + 50)), "")));
		
		titlepanel.add(titlelogo);
		
		JLabel titlelabel = new JLabel(BackupWindow.lastIndexOf(35 + (43 + (35 + 43)), ""));
		titlelabel.setFont(new Font(AppContext.subSequence(8 + (57 + 8) + 57, ""), Font.BOLD | Font.ITALIC, 17));
		titlelabel.setForeground(Color.BLACK);
		titlelabel.setBounds(40, 0, 200, 30);
		
		titlepanel.add(titlelabel);
		
		JLabel closeBtn = new JLabel("");
		
		closeBtn.setOpaque(true);

		closeBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// Closing goes through the window that AppContext registers under OPTIONS, rather
				// than calling this dialog's own close().
				if (evt.getModifiers() == (1 << 4)) AppContext.getWindow(AppContext.Target.OPTIONS).close();
			}
			public void mousePressed(MouseEvent evt) {
				if (evt.getModifiers() == (1 << 4)) {
					// Pressing shows the reddest shade, hovering shows a middle shade, and release
					// or exit restores the resting shade.
					closeBtn.setBackground(new Color(0xff, 0x0a, 0x00));
				}
			}
			public void mouseReleased(MouseEvent evt) {
				if (evt.getModifiers() == (1 << 4)) {
					closeBtn.setBackground(new Color(0xff,0x78,0x00));
					
					repaint();
				}
			}
			public void mouseEntered(MouseEvent evt) {
				closeBtn.setBackground(new Color(0xff,0x3c,0x00));
			}
			public void mouseExited(MouseEvent evt) {
				closeBtn.setBackground(new Color(0xff,0x78,0x00));
			}
		});
		
		// The resting colour (255,120,0) matches the title bar, so the close label blends into the
		// bar until the mouse is over it.
		closeBtn.setBackground(new Color(0xff, 0x78, 0));
		closeBtn.setBorder(null);
		closeBtn.setFont(new Font(Main.concat("", ((9 << 2) + (3 + 3)) / (9 + 9)), Font.BOLD, 15));
		closeBtn.setForeground(Color.BLACK);
		closeBtn.setHorizontalAlignment(SwingConstants.CENTER);
		// It fills the last 30 pixels of the 380-pixel-wide bar.
		closeBtn.setBounds(350, 0, 30, 30);
		
		titlepanel.add(closeBtn);
		
		JLabel nameLabel = new JLabel(ZipArchiver.getChars("", 39 + 29 + 39 + 29));
		nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		nameLabel.setForeground(new Color(210, 210, 210));
		nameLabel.setFont(new Font(Settings.valueOf("", (22 + (44 + (44 + 44)) + (4 + 4)) / (22 + 22), 29),
			Font.PLAIN, 13));
		// Labels fill a right-aligned column from x 5 to 170, and inputs start at x 180. Rows sit
		// 35 pixels apart, at y 60, 95, 130, 165 and 200.
		nameLabel.setBounds(5, 60, 165, 20);
		
		contentPanel.add(nameLabel);
		
		nameField = new JTextField();
		nameField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		nameField.setBackground(new Color(35, 35, 35));
		nameField.setForeground(new Color(170, 170, 170));
		nameField.setCaretColor(new Color(170, 170, 170));
		nameField.setSelectionColor(new Color((8 * 9) + 8, (1 * 10) + 70, (5 * 8) + 40));
		nameField.setFont(new Font(Settings.valueOf("", 5 + (119 + 5 + 119), 36), Font.PLAIN, 12));
		nameField.setBounds(180, 60, 150, 20);
		
		contentPanel.add(nameField);
		
		JLabel directoryLabel = new JLabel(Main.concat("", 109 + (35 + (35 + 109))));
		directoryLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		directoryLabel.setForeground(new Color(210, 210, 210));
		directoryLabel.setFont(new Font(Main.concat("", 6 + (6 + 99) + 99), Font.PLAIN, 13));
		directoryLabel.setBounds(5, 95, 165, 20);
		
		contentPanel.add(directoryLabel);
		
		pathField = new JTextField();
		pathField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		pathField.setBackground(new Color(35, 35, 35));
		pathField.setForeground(new Color(170, 170, 170));
		pathField.setCaretColor(new Color(170, 170, 170));
		pathField.setSelectionColor(new Color((8 * 9) + 8, (1 * 10) + 70, (5 * 8) + 40));
		pathField.setFont(new Font(AppContext.subSequence(99 + (20 + (99 + 20)), ""), Font.PLAIN, 12));
		pathField.setBounds(180, 95, 150, 20);
		
		contentPanel.add(pathField);
		
		JLabel limitLabel = new JLabel(Main.concat("", (11 + 11 + (11 << 2) + (4 + (4 + 4))) / (6 << 2)));
		limitLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		limitLabel.setForeground(new Color(210, 210, 210));
		limitLabel.setFont(new Font(Settings.valueOf("", 51 + (105 + (105 + 51)), 39), Font.PLAIN, 13));
		limitLabel.setBounds(5, 130, 165, 20);
		
		contentPanel.add(limitLabel);
		
		limitSpinner = new JSpinner();
		// The model holds doubles: initial value 0, range 0 to 100, and the arrows step by 0.1.
		limitSpinner.setModel(new SpinnerNumberModel(0d, 0d, 100d, 0.1d));
		limitSpinner.setFont(new Font(AppContext.subSequence(29 + (91 + (29 + 91)), ""), Font.PLAIN, 12));
		limitSpinner.setBounds(180, 130, 60, 20);
		AppContext.getViewHelper().styleSpinner(limitSpinner,
			Settings.valueOf("", 64 + (60 + (60 + 64)), 51),
			AppContext.subSequence((14 * 10 + (3 + (3 + 3))) / (14 + (14 + 14)), ""),
			Settings.valueOf("", (23 * 9 + (4 + (4 + 4))) / (9 << 2), 51),
			ZipArchiver.getChars("", ((16 << 3) + (4 + 4)) / (16 + 16)));
		
		contentPanel.add(limitSpinner);
		
		JLabel lblMin = new JLabel("");
		lblMin.setHorizontalAlignment(SwingConstants.CENTER);
		lblMin.setForeground(new Color(210, 210, 210));
		lblMin.setFont(new Font(Main.concat("", 32 + (48 + (48 + 32))), Font.PLAIN, 13));
		lblMin.setBounds(240, 130, 20, 20);
		
		contentPanel.add(lblMin);
		
		JLabel soundLabel = new JLabel(Settings.valueOf("", 50 + (50 + 24 + 24), 21));
		soundLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		soundLabel.setForeground(new Color(210, 210, 210));
		soundLabel.setFont(new Font(Settings.valueOf("", 36 + (36 + 86) + 86, 60), Font.PLAIN, 13));
		soundLabel.setBounds(5, 165, 165, 20);
		
		contentPanel.add(soundLabel);
		
		// The check boxes are non-opaque so the grey panel shows through. At x 175 they sit just
		// right of the label column.
		soundBox = new JCheckBox();
		soundBox.setOpaque(false);
		soundBox.setHorizontalAlignment(SwingConstants.CENTER);
		soundBox.setBounds(175, 165, 20, 20);
		
		contentPanel.add(soundBox);
		
		JLabel updateLabel = new JLabel(Settings.valueOf("", (9 + 9 + (9 << 2) + (3 + 3)) / (9 + (9 + 9)), 13));
		updateLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		updateLabel.setForeground(new Color(210, 210, 210));
		updateLabel.setFont(new Font(BackupWindow.lastIndexOf(39 + (112 + (39 + 112)), ""), Font.PLAIN, 13));
		updateLabel.setBounds(5, 200, 165, 20);
		
		contentPanel.add(updateLabel);
		
		updateBox = new JCheckBox();
		updateBox.setOpaque(false);
		updateBox.setHorizontalAlignment(SwingConstants.CENTER);
		updateBox.setBounds(175, 200, 20, 20);
		
		contentPanel.add(updateBox);
		
		saveButton = new JButton(Settings.valueOf("", 44 + (44 + 24 + 24), 57));
		saveButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evt) {
				if (!AppContext.isValid()) return;
				
				// The hand cursor appears only while the button is enabled; a disabled button
				// keeps its current cursor.
				if (!saveButton.isEnabled()) return;
				saveButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseExited(MouseEvent evt) {
				if (!AppContext.isValid()) return;
				
				if (!saveButton.isEnabled()) return;
				saveButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!AppContext.isValid()) return;
				
				// The sound plays before any value is written.
				AppContext.getViewHelper().playSound(Main.concat("", 23 + 103 + 103 + 23));
				
				String name = nameField.getText();
				// Each writeValue call rereads and rewrites the whole settings file, so saving
				// rewrites it five times in this order. A failed write goes to
				// AppContext.handleError, and the remaining writes still run.
				AppContext.getSettings().writeValue(Main.concat("h:= ", 34 + (32 + 34) + 32), name);
				
				String path = pathField.getText();
				AppContext.getSettings().writeValue(Main.concat(">*7mgmyyk8\042", 84 + (84 + 24 + 24)), path);
				
				// The value is read back through its text form. Because the model holds Doubles,
				// this gives the same number, for example 2.5 becomes "2.5" and then 2.5.
				double limit = Double.parseDouble(limitSpinner.getValue().toString());
				AppContext.getSettings().writeValue(Main.concat("rzetf", 46 + (48 + (48 + 46))), limit);
				
				boolean sound = soundBox.isSelected();
				AppContext.getSettings().writeValue(BackupWindow.lastIndexOf(48 + (109 + (48 + 109)), "3.7- "), sound);
				
				boolean update = updateBox.isSelected();
				AppContext.getSettings().writeValue(Main.concat("7gh`bn", 102 + (58 + 102 + 58)), update);
				
				// The confirmation comes before close(), which disposes the dialog so that
				// isOpen() then reports false.
				Dialogs.showMessage(Main.concat("", ((15 << 3) + (3 + 3)) / (15 + 15)));
				close();
			}
		});
		saveButton.setFont(new Font(Settings.valueOf("", 107 + (46 + (46 + 107)), 24), Font.BOLD, 11));
		saveButton.setBounds(145, 240, 90, 20);
		
		contentPanel.add(saveButton);
	}
	
	private JPanel contentPanel;
	
	private JTextField nameField;
	
	private JTextField pathField;
	
	private JSpinner limitSpinner;
	
	private JCheckBox soundBox;
	
	private JCheckBox updateBox;
	
	private JButton saveButton;
	
	/**
	 * These hold the offset of the last left-button press on the title bar; both stay 0 until the
	 * first press.
	 */
	private int dragX = 0;
	private int dragY = 0;
	
	/**
	 * getString yields the text "null" for an absent key. getDouble and getBoolean throw
	 * NullPointerException for an absent key, so the settings file must already hold all of these
	 * keys.
	 */
	private final void loadSettings() {
		String name = AppContext.getSettings().getString(BackupWindow.lastIndexOf(61 + (51 + (51 + 61)), "(&%,"));
		nameField.setText(name);
		
		String directory = AppContext.getSettings().getString(ZipArchiver.getChars("5;xll|~80)=", 112 + (10 + 112) + 10));
		pathField.setText(directory);
		
		double limit = AppContext.getSettings().getDouble(ZipArchiver.getChars("mgvaa", ((17 << 4) + (4 << 2)) / (17 << 2)));
		limitSpinner.setValue(limit);
		
		boolean sound = AppContext.getSettings().getBoolean(ZipArchiver.getChars(",clhw", (7 + (14 + (14 + 14)) + (4 + 4)) / (7 << 2)));
		soundBox.setSelected(sound);
		
		boolean update = AppContext.getSettings().getBoolean(Main.concat("kcl<&\042", 50 + (28 + (50 + 28))));
		updateBox.setSelected(update);
	}
	
	/**
	 * These static accessors take the dialog as an argument and give package code access to its
	 * private drag state and widgets.
	 */
	public static void setDragX(OptionsDialog dialog, int val) {
		dialog.dragX = val;
	}
	public static void setDragY(OptionsDialog dialog, int val) {
		dialog.dragY = val;
	}
	
	public static int getDragX(OptionsDialog dialog) {
		return dialog.dragX;
	}
	public static int getDragY(OptionsDialog dialog) {
		return dialog.dragY;
	}
	
	public static JButton getSaveButton(OptionsDialog dialog) {
		return dialog.saveButton;
	}
	
	public static JTextField getNameField(OptionsDialog dialog) {
		return dialog.nameField;
	}
	public static JTextField getPathField(OptionsDialog dialog) {
		return dialog.pathField;
	}
	
	public static JSpinner getLimitSpinner(OptionsDialog dialog) {
		return dialog.limitSpinner;
	}
	
	public static JCheckBox getSoundBox(OptionsDialog dialog) {
		return dialog.soundBox;
	}
	
	public static JCheckBox getUpdateBox(OptionsDialog dialog) {
		return dialog.updateBox;
	}
}
