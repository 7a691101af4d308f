/*
 * Builds a frameless Swing window that collects a source path, a destination folder, an optional
 * output name, an archive extension and a repeat interval, and runs a recurring archive job from
 * them. Changes to the overwrite checkbox, the extension box and the four spinners are written
 * straight to AppContext.getSettings(), and start() reads the stored values back through
 * loadSettings() before the window is shown. Pressing Start validates the inputs, sets the running
 * flag, disables the editing controls and calls startBackup, which arms a java.util.Timer. Each
 * tick hands the work to a new thread that cancels that timer, calls the archiver's zipDirectory
 * and then arms a fresh timer with the interval read again from the spinners. Pressing the same
 * button a second time clears the flag, cancels the timer and re-enables the controls; most
 * listeners first return early, or exit the application, when AppContext.isValid() is false.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import me.TelmeRen.asyncbackup.Main;

/**
 * Backup window.
 * Provides file/folder selection, naming, interval settings, and a live log.
 */
public class BackupWindow extends JFrame implements StatusView {
    /**
     * Root panel with a null layout, so every child below is placed by absolute setBounds
     * coordinates sized for the 670-pixel-wide frame; moving or resizing one control means
     * adjusting its neighbours' bounds by hand.
     */
    private JPanel contentPanel;

    /** Source UI: path field + browse button */
    private JTextField sourceField;
    /**
     * Clickable label used as a button; its listeners test isEnabled() themselves, so disabling it
     * during a run is what stops both the hover effect and the chooser.
     */
    private JLabel sourceButton;

    /** Destination UI: path field + browse button */
    private JTextField destField;
    /**
     * Same label-as-button arrangement as sourceButton, but its click opens a directory-only
     * chooser.
     */
    private JLabel destButton;

    /** Misc options: overwrite toggle, output name, output extension, settings link */
    private JCheckBox overwriteBox;
    /**
     * Optional output base name; when it is empty, Start falls back to the source's own name, and
     * its text is saved to settings only at the moment a run starts.
     */
    private JTextField nameField;
    /**
     * Holds four extension strings; the selected one is appended directly to the base name, with
     * no separator added, to form the target file name.
     */
    private JComboBox<String> extensionBox;
    /**
     * Icon label that opens the OPTIONS window on a left click; it is disabled during a run like
     * the other inputs.
     */
    private JLabel folderIcon;

    /** Time inputs (Days → Hours → Minutes → Seconds) for backup interval */
    private JSpinner daysSpinner;
    /**
     * Ranges come from the SpinnerNumberModels in the constructor: days 0..32767, hours 0..24,
     * minutes and seconds 0..60. Because the upper bounds are inclusive, a user may enter 24 hours
     * or 60 minutes, and computeIntervalSeconds simply adds the parts together.
     */
    private JSpinner hoursSpinner;
    private JSpinner minutesSpinner;
    private JSpinner secondsSpinner;

    /** Action buttons + live log viewport */
    private JButton startButton;
    /**
     * Closes this window and starts the DEFAULT window; it is disabled, and its handler returns
     * early, while a run is active.
     */
    private JButton cancelButton;
    private JScrollPane logScroll;
    /**
     * Read-only pane that receives coloured status lines through the view helper's
     * appendColoredLine, called from the event thread, from the Timer thread and from the per-run
     * backup threads.
     */
    private JTextPane logPane;

    /** Window drag state (for draggable header) */
    private int dragX = 0, dragY = 0;

    /** Flag indicating whether a backup job is currently running */
    private boolean running = false;

    /** Scheduler for periodic backups after a successful Start */
    private Timer scheduler;

    /**
     * Load persisted settings into the UI and then reveal the window.
     */
    @Override
    public void start() {
        // Settings are loaded before setVisible so the window does not appear with empty fields;
        // loading may also fire the spinner and combo listeners, which write values back to
        // settings.
        loadSettings();
        this.setVisible(true);
    }

    /**
     * Close the window.
     */
    @Override
    public void close() {
        // dispose() releases the native window resources, after which isDisplayable, and therefore
        // isOpen, reports false.
        this.dispose();
    }

    /**
     * Whether the window is still displayable.
     */
    @Override
    public boolean isOpen() {
        // isDisplayable is false until the frame is first made displayable, so this also reads
        // false before start() shows the window.
        return this.isDisplayable();
    }

    @Override
    public void setSource(String text) {
        // The field cannot be typed into, so this setter and loadSettings are the only routes
        // shown here for a new source path; the same text is also stored so the next loadSettings
        // restores it.
        this.sourceField.setText(text);
        AppContext.getSettings().writeValue(Main.concat("i`qkmf", 14 + (14 + 14) + 14), text);
    }

    @Override
    public void setDestination(String text) {
        // Mirror of setSource for the destination folder: shows the text in the read-only field
        // and stores it under its own settings key.
        this.destField.setText(text);
        AppContext.getSettings().writeValue(Settings.valueOf("1\177,0` r,t-i", (18 + (18 << 2) + (4 << 2)) / (5 << 2), 69), text);
    }

    /**
     * Constructor: builds the entire UI, wires listeners, and applies visual styling.
     */
    public BackupWindow() {
        // The frame width matches the title bar width of 670 and the close label's right edge at
        // 640 + 30; changing one requires changing the others.
        setSize(670, 550);
        setLocationRelativeTo(null);       // center on screen
        // An undecorated frame is required before the translucent background colour on the next
        // line can be set, and this choice has to be made while the frame is not yet displayable.
        setUndecorated(true);              // frameless for custom title bar
        setBackground(new Color(0, 0, 0, 0));
        // Closing through the window system ends the JVM; the custom close label instead goes
        // through AppContext.exit().
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Window icon
        this.setIconImage(AppContext.getViewHelper().loadIcon(Settings.valueOf("", 30 + (23 + (30 + 23)), 81)).getImage());

        // Main content panel
        contentPanel = new JPanel();
        contentPanel.setOpaque(true);
        // The matte border draws a one-pixel dark edge on the left, bottom and right only; the
        // orange title bar covers the top edge.
        contentPanel.setBorder(new MatteBorder(0, 1, 1, 1, new Color(5, 5, 5)));
        contentPanel.setBackground(new Color(45, 45, 45));
        contentPanel.setLayout(null);
        setContentPane(contentPanel);

        // Custom title bar (draggable)
        JPanel titleBar = new JPanel();
        titleBar.setOpaque(true);
        // Press and release only switch the cursor and record the grab offset; the actual window
        // movement happens in the motion listener below.
        titleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isValid()) return;
                // Exact equality with BUTTON1_MASK means the left button with no Shift, Ctrl, Alt
                // or Meta held, so any held modifier key makes the event ignored; the other click
                // handlers in this window use the same test.
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    BackupWindow.setDragX(BackupWindow.this, e.getX());
                    BackupWindow.setDragY(BackupWindow.this, e.getY());
                }
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                    // Restores the normal cursor once the drag ends and repaints to clear any
                    // leftover drawing from the move.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    repaint();
                }
            }
        });
        titleBar.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                    int x = e.getXOnScreen();
                    int y = e.getYOnScreen();
                    // Example: pressing at x=100 inside the bar and dragging until the pointer is
                    // at screen x=600 puts the window's left edge at 500, keeping the grab point
                    // under the pointer.
                    setLocation(x - BackupWindow.getDragX(BackupWindow.this), y - BackupWindow.getDragY(BackupWindow.this));
                }
            }
        });
        // The bar colour (255, 120, 0) is also the resting colour of the minimize and close
        // labels, so those labels blend in until hovered.
        titleBar.setBackground(new Color(255, 120, 0));
        titleBar.setBounds(0, 0, 670, 30);
        titleBar.setLayout(null);
        contentPanel.add(titleBar);

        // App icon in header
        JLabel titleIcon = new JLabel();
        titleIcon.setHorizontalAlignment(SwingConstants.CENTER);
        titleIcon.setBounds(5, 0, 30, 30);
        ViewHelper viewHelper = AppContext.getViewHelper();
        // Sits at x=5 in the title bar, followed by the title text at x=40 and the minimize and
        // close labels at 610 and 640.
        titleIcon.setIcon(viewHelper.loadIcon(Main.concat("", (9 + ((9 + 9) + ((9 + 9) + (9 + 9))) + (2 + 2)) / (9 + 9))));
        titleBar.add(titleIcon);

        // App title text
        JLabel titleLabel = new JLabel(AppContext.subSequence(92 + (92 + 10 + 10), ""));
        titleLabel.setFont(new Font(Main.concat("", (7 + 7 + (7 << 2) + (3 + (3 + 3))) / (6 + (6 + 6))), Font.BOLD | Font.ITALIC, 17));
        titleLabel.setForeground(Color.BLACK);
        titleLabel.setBounds(40, 0, 300, 30);
        titleBar.add(titleLabel);

        // Minimize icon; disabled while running
        JLabel minimizeLabel = new JLabel("");
        minimizeLabel.setOpaque(true);
        minimizeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isValid()) return;
                // Minimizing is blocked during a run, and the colour feedback in the handlers
                // below is blocked the same way.
                if (BackupWindow.isRunning(BackupWindow.this)) return;
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                    setState(JFrame.ICONIFIED);  // minimize to taskbar
                }
            }
            @Override
            public void mousePressed(MouseEvent e) {
                // Unlike the hover handlers, a press while AppContext is invalid shows an error
                // and exits the application instead of just returning.
                if (!AppContext.isValid()) { Dialogs.showError(AppContext.subSequence(22 + (53 + (53 + 22)), "")); AppContext.exit(); return; }
                if (BackupWindow.isRunning(BackupWindow.this)) return;
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) minimizeLabel.setBackground(new Color(255, 150, 0));
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (BackupWindow.isRunning(BackupWindow.this)) return;
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) { minimizeLabel.setBackground(new Color(255, 120, 0)); repaint(); }
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (BackupWindow.isRunning(BackupWindow.this)) return;
                minimizeLabel.setBackground(new Color(255, 140, 0));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (BackupWindow.isRunning(BackupWindow.this)) return;
                minimizeLabel.setBackground(new Color(255, 120, 0));
            }
        });
        // The resting colour matches the title bar, so the label only stands out on hover (140) or
        // press (150) and goes back to 120 on release or exit.
        minimizeLabel.setBackground(new Color(255, 120, 0));
        minimizeLabel.setBorder(null);
        minimizeLabel.setFont(new Font(lastIndexOf(50 + (13 + (50 + 13)), ""), Font.BOLD, 25));
        minimizeLabel.setForeground(new Color(240, 240, 240));
        minimizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        minimizeLabel.setBounds(610, 0, 30, 30);
        titleBar.add(minimizeLabel);

        // Close icon; exits the application
        JLabel closeLabel = new JLabel("");
        closeLabel.setOpaque(true);
        // These handlers skip both the AppContext.isValid() test and the running test, so a left
        // click exits the application even while a backup is active.
        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) { if (e.getModifiers() == InputEvent.BUTTON1_MASK) AppContext.exit(); }
            @Override
            public void mousePressed(MouseEvent e) { if (e.getModifiers() == InputEvent.BUTTON1_MASK) closeLabel.setBackground(new Color(255, 10, 0)); }
            @Override
            public void mouseReleased(MouseEvent e) { if (e.getModifiers() == InputEvent.BUTTON1_MASK) { closeLabel.setBackground(new Color(255, 120, 0)); repaint(); } }
            @Override
            public void mouseEntered(MouseEvent e) { closeLabel.setBackground(new Color(255, 60, 0)); }
            @Override
            public void mouseExited(MouseEvent e) { closeLabel.setBackground(new Color(255, 120, 0)); }
        });
        closeLabel.setBackground(new Color(255, 120, 0));
        closeLabel.setBorder(null);
        closeLabel.setFont(new Font(Main.concat("", (14 + ((14 + 14) + ((14 + 14) + (14 + 14))) + (3 + 3)) / (14 + 14)), Font.BOLD, 15));
        closeLabel.setForeground(Color.BLACK);
        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setBounds(640, 0, 30, 30);
        titleBar.add(closeLabel);

        // ====== Source Row ======
        JLabel sourceLabel = new JLabel(Main.concat("", 25 + (81 + (25 + 81))));
        sourceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        sourceLabel.setForeground(new Color(210, 210, 210));
        sourceLabel.setFont(new Font(lastIndexOf(36 + (26 + (26 + 36)), ""), Font.PLAIN, 13));
        sourceLabel.setBounds(45, 60, 60, 20);
        contentPanel.add(sourceLabel);

        sourceField = new JTextField();
        // Read-only; the path arrives through setSource or loadSettings, and the Start handler
        // reads it back from here.
        sourceField.setEditable(false);
        sourceField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        sourceField.setBackground(new Color(35, 35, 35));
        sourceField.setForeground(new Color(170, 170, 170));
        sourceField.setCaretColor(new Color(170, 170, 170));
        sourceField.setSelectionColor(new Color(80, 80, 80));
        sourceField.setFont(new Font(ZipArchiver.getChars("", 22 + (22 + 85) + 85), Font.PLAIN, 12));
        sourceField.setBounds(115, 60, 400, 20);
        AppContext.getViewHelper().setTooltipLines(sourceField, lastIndexOf(33 + (33 + 33) + 33, ""));
        contentPanel.add(sourceField);

        // Browse button for source
        this.sourceButton = new JLabel(AppContext.subSequence(42 + (81 + 42 + 81), ""));
        // Each handler below tests isEnabled() itself; Start disables this label during a run,
        // which freezes the hover colours, the bevel feedback and the chooser together.
        this.sourceButton.setOpaque(true);
        this.sourceButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getSourceButton(BackupWindow.this).isEnabled()) return;
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) return;
                AppContext.getViewHelper().playSound(lastIndexOf(12 + (20 + (12 + 20)), ""));
                // Opens a chooser that accepts files or directories, starting from the current
                // source text; the selection is not read in this handler.
                AppContext.getViewHelper().showFileChooser(AppContext.ChooserMode.FILE_OR_DIRECTORY,
                        getSourceField(BackupWindow.this).getText());
            }
            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(AppContext.subSequence(39 + (17 + 39) + 17, "")); AppContext.exit(); return; }
                if (!getSourceButton(BackupWindow.this).isEnabled()) return;
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) return;
                // A lowered bevel on press and a raised bevel on release give the label a
                // push-button look; both are skipped for other buttons or held modifiers.
                getSourceButton(BackupWindow.this).setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getSourceButton(BackupWindow.this).isEnabled()) return;
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) return;
                getSourceButton(BackupWindow.this).setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getSourceButton(BackupWindow.this).isEnabled()) return;
                getSourceButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                // Hover lightens the background from 190 to 210 grey and shows a hand cursor;
                // mouseExited restores both.
                getSourceButton(BackupWindow.this).setBackground(new Color(210, 210, 210));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getSourceButton(BackupWindow.this).isEnabled()) return;
                getSourceButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                getSourceButton(BackupWindow.this).setBackground(new Color(190, 190, 190));
            }
        });
        this.sourceButton.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.sourceButton.setBackground(new Color(190, 190, 190));
        this.sourceButton.setFont(new Font(lastIndexOf((10 + ((10 + 10) + ((10 + 10) + (10 + 10))) + (3 + 3)) / (7 + 7), ""), Font.BOLD, 12));
        this.sourceButton.setHorizontalAlignment(SwingConstants.CENTER);
        this.sourceButton.setBounds(525, 60, 70, 20);
        AppContext.getViewHelper().setTooltipLines(this.sourceButton, ZipArchiver.getChars("", 35 + (65 + 35) + 65));
        contentPanel.add(this.sourceButton);

        // ====== Destination Row ======
        JLabel destLabel = new JLabel(lastIndexOf(93 + (27 + (93 + 27)), ""));
        destLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        destLabel.setForeground(new Color(210, 210, 210));
        destLabel.setFont(new Font(AppContext.subSequence((19 * 9 + (4 + 4)) / (9 << 2), ""), Font.PLAIN, 13));
        destLabel.setBounds(45, 95, 60, 20);
        contentPanel.add(destLabel);

        destField = new JTextField();
        // Same read-only arrangement as sourceField; its text is set through setDestination or
        // loadSettings.
        destField.setEditable(false);
        destField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        destField.setBackground(new Color(35, 35, 35));
        destField.setForeground(new Color(170, 170, 170));
        destField.setCaretColor(new Color(170, 170, 170));
        destField.setSelectionColor(new Color(80, 80, 80));
        destField.setFont(new Font(ZipArchiver.getChars("", (21 * 9 + (4 + 4)) / (9 << 2)), Font.PLAIN, 12));
        destField.setBounds(115, 95, 400, 20);
        AppContext.getViewHelper().setTooltipLines(destField, Settings.valueOf("", 21 + (41 + (21 + 41)), 116));
        contentPanel.add(destField);

        // Browse button for destination
        destButton = new JLabel(Main.concat("", 21 + (21 + 9) + 9));
        destButton.setOpaque(true);
        destButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getDestButton(BackupWindow.this).isEnabled()) return;
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) return;
                AppContext.getViewHelper().playSound(ZipArchiver.getChars("", 73 + (15 + (15 + 73))));
                // DIRECTORY mode because the destination is the folder the archive is written
                // into; the Start handler joins it with the output name.
                AppContext.getViewHelper().showFileChooser(AppContext.ChooserMode.DIRECTORY,
                        getDestField(BackupWindow.this).getText());
            }
            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(AppContext.subSequence(11 + (14 + (11 + 14)), "")); AppContext.exit(); return; }
                if (!getDestButton(BackupWindow.this).isEnabled()) return;
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) return;
                getDestButton(BackupWindow.this).setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getDestButton(BackupWindow.this).isEnabled()) return;
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) return;
                getDestButton(BackupWindow.this).setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getDestButton(BackupWindow.this).isEnabled()) return;
                getDestButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                getDestButton(BackupWindow.this).setBackground(new Color(210, 210, 210));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getDestButton(BackupWindow.this).isEnabled()) return;
                getDestButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                getDestButton(BackupWindow.this).setBackground(new Color(190, 190, 190));
            }
        });
        destButton.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        destButton.setBackground(new Color(190, 190, 190));
        destButton.setFont(new Font(AppContext.subSequence(93 + (60 + 93 + 60), ""), Font.BOLD, 12));
        destButton.setHorizontalAlignment(SwingConstants.CENTER);
        destButton.setBounds(525, 95, 70, 20);
        AppContext.getViewHelper().setTooltipLines(destButton, lastIndexOf((13 * 9 + (3 + (3 + 3))) / (9 + (9 + 9)), ""));
        contentPanel.add(destButton);

        // ====== Overwrite & Name & Extension ======
        overwriteBox = new JCheckBox(ZipArchiver.getChars("", 61 + (46 + (46 + 61))));
        // The hand cursor is shown only while the checkbox is enabled, which gives a hint that it
        // is locked during a run.
        overwriteBox.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getOverwriteBox(BackupWindow.this).isEnabled()) return;

                getOverwriteBox(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getOverwriteBox(BackupWindow.this).isEnabled()) return;

                getOverwriteBox(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        overwriteBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(Settings.valueOf("", 83 + (56 + 83) + 56, 123));
                    AppContext.exit(); return; }
                if (!getOverwriteBox(BackupWindow.this).isEnabled()) return;

                // Reads the state after the click has already toggled it and stores it; the Start
                // handler later checks this stored setting, not the checkbox, to decide whether to
                // ask before replacing an existing file.
                boolean overwrite = getOverwriteBox(BackupWindow.this).isSelected();
                AppContext.getSettings().writeValue(
                        lastIndexOf(56 + (12 + (56 + 12)), "ayucea}as"),
                        overwrite
                );
            }
        });
        overwriteBox.setOpaque(true);
        overwriteBox.setBackground(new Color(45, 45, 45));
        overwriteBox.setForeground(new Color(210, 210, 210));
        overwriteBox.setFont(new Font(ZipArchiver.getChars("", 46 + (50 + (50 + 46))),
                Font.PLAIN, 12));
        overwriteBox.setHorizontalAlignment(SwingConstants.CENTER);
        overwriteBox.setBounds(350, 130, 80, 20);
        AppContext.getViewHelper().setTooltipLines(
                overwriteBox,
                lastIndexOf(23 + (42 + (23 + 42)), ""),
                AppContext.subSequence(52 + 50 + 50 + 52, "")
        );
        contentPanel.add(overwriteBox);

        JLabel nameLabel = new JLabel(ZipArchiver.getChars("", 19 + (42 + (19 + 42))));
        nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        nameLabel.setForeground(new Color(210, 210, 210));
        nameLabel.setFont(new Font(Settings.valueOf("", 31 + (31 + 116 + 116), 122), Font.PLAIN, 13));
        nameLabel.setBounds(45, 130, 60, 20);
        contentPanel.add(nameLabel);

        nameField = new JTextField();
        nameField.setSelectionColor(new Color(80, 80, 80));
        nameField.setForeground(new Color(185, 185, 185));
        nameField.setFont(new Font(lastIndexOf(61 + (61 + 8 + 8), ""), Font.PLAIN, 12));
        nameField.setCaretColor(new Color(185, 185, 185));
        nameField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        nameField.setBackground(new Color(35, 35, 35));
        nameField.setBounds(115, 130, 150, 20);
        // Multi-line tooltip; the empty string becomes a blank line separating two groups of
        // lines.
        AppContext.getViewHelper().setTooltipLines(nameField,
                lastIndexOf((10 + (10 << 2) + (4 + (4 + 4))) / (10 << 2), ""),
                Settings.valueOf("", 34 + (19 + 34 + 19), 2),
                "",                                 // blank separator
                AppContext.subSequence(7 + (100 + (7 + 100)), ""),
                AppContext.subSequence(46 + (46 + 63) + 63, ""),
                lastIndexOf((9 * 9 + (2 + 2)) / (9 + 9), "")
        );
        contentPanel.add(nameField);

        //- Extension dropdown built from an array of supported formats
        extensionBox = new JComboBox<>();
        // The array order is the drop-down order; the first entry is selected by default until
        // loadSettings selects a stored value.
        String[] extensions = {
                ZipArchiver.getChars("qvpv", 43 + (43 + 86) + 86),
                ZipArchiver.getChars("", 8 + (111 + (8 + 111))),
                Main.concat("", (18 * 9 + (4 + (4 + 4))) / (9 << 2)),
                Main.concat("", 59 + (8 + (59 + 8)))
        };
        for (String ext : extensions) extensionBox.addItem(ext);
        extensionBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(Main.concat("", 31 + (46 + (31 + 46)))); AppContext.exit(); return; }
                // JComboBox fires a DESELECTED event for the old item and a SELECTED event for the
                // new one; filtering to SELECTED stores each change once.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String newValue = getExtensionBox(BackupWindow.this).getSelectedItem().toString();
                    AppContext.getSettings().writeValue(lastIndexOf(64 + (36 + (36 + 64)), "+7$4< =:8"), newValue);
                }
            }
        });
        extensionBox.setFont(new Font(Main.concat("", 36 + (48 + (36 + 48))), Font.BOLD, 12));
        extensionBox.setBounds(275, 130, 60, 20);
        contentPanel.add(extensionBox);

        // Small icon → opens the settings window
        folderIcon = new JLabel();
        folderIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(Main.concat("", (13 + (13 << 2) + (4 + 4)) / (13 + 13))); AppContext.exit(); return; }
                if (!getFolderIcon(BackupWindow.this).isEnabled()) return;

                if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                    // Opens the OPTIONS window through AppContext without closing this one.
                    AppContext.getWindow(AppContext.Target.OPTIONS)
                            .start();
                }
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getFolderIcon(BackupWindow.this).isEnabled()) return;

                getFolderIcon(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getFolderIcon(BackupWindow.this).isEnabled()) return;

                getFolderIcon(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        folderIcon.setHorizontalAlignment(SwingConstants.CENTER);
        folderIcon.setBounds(440, 125, 30, 30);
        folderIcon.setIcon(AppContext.getViewHelper().loadIcon(Main.concat("", 62 + 15 + 62 + 15)));
        contentPanel.add(folderIcon);

        // ====== Interval Inputs ======
        daysSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 32767, 1));
        // Each spinner listener recomputes the total from all four spinners and stores that, so
        // the stored value is a single number of seconds rather than separate parts; a change to
        // any spinner rewrites it.
        daysSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(lastIndexOf((19 * 17 + (4 + (4 + 4))) / (19 + (19 + 19)), "")); AppContext.exit(); return; }
                int seconds = getIntervalSeconds(BackupWindow.this);
                AppContext.getSettings().writeValue(Settings.valueOf("muf,2!oi", 38 + (36 + (38 + 36)), 23), seconds);
            }
        });
        daysSpinner.setFont(new Font(Main.concat("", 97 + (17 + (97 + 17))), Font.PLAIN, 12));
        daysSpinner.setBounds(140, 170, 45, 20);
        contentPanel.add(daysSpinner);

        JLabel daysLabel = new JLabel(Main.concat("", 6 + (61 + 6 + 61)));
        daysLabel.setHorizontalAlignment(SwingConstants.CENTER);
        daysLabel.setForeground(new Color(210, 210, 210));
        daysLabel.setFont(new Font(lastIndexOf(41 + (6 + (41 + 6)), ""), Font.PLAIN, 13));
        daysLabel.setBounds(190, 170, 35, 20);
        contentPanel.add(daysLabel);

        // Because 24 is allowed, 1 day 0 hours and 0 days 24 hours both give 86400 seconds;
        // applyIntervalFields only ever puts 0..23 here when it splits a stored total.
        hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 24, 1));
        hoursSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(lastIndexOf(((16 << 4) + (3 + (3 + 3))) / (16 + (16 + 16)), "")); AppContext.exit(); return; }
                int seconds = getIntervalSeconds(BackupWindow.this);
                AppContext.getSettings().writeValue(ZipArchiver.getChars("t$#!#(jt", 22 + (10 + (22 + 10))), seconds);
            }
        });
        hoursSpinner.setFont(new Font(ZipArchiver.getChars("", 58 + (76 + (58 + 76))), Font.PLAIN, 12));
        hoursSpinner.setBounds(230, 170, 45, 20);
        contentPanel.add(hoursSpinner);

        JLabel hoursLabel = new JLabel(ZipArchiver.getChars("", 51 + (33 + (51 + 33))));
        hoursLabel.setHorizontalAlignment(SwingConstants.CENTER);
        hoursLabel.setForeground(new Color(210, 210, 210));
        hoursLabel.setFont(new Font(lastIndexOf(31 + (86 + (31 + 86)), ""), Font.PLAIN, 13));
        hoursLabel.setBounds(280, 170, 35, 20);
        contentPanel.add(hoursLabel);

        minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 60, 1));
        minutesSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(Main.concat("", 99 + (5 + (99 + 5)))); AppContext.exit(); return; }
                int seconds = getIntervalSeconds(BackupWindow.this);
                AppContext.getSettings().writeValue(lastIndexOf(85 + (45 + (45 + 85)), "cexh|yq}"), seconds);
            }
        });
        minutesSpinner.setFont(new Font(AppContext.subSequence(117 + (40 + (117 + 40)), ""), Font.PLAIN, 12));
        minutesSpinner.setBounds(320, 170, 45, 20);
        contentPanel.add(minutesSpinner);

        JLabel minutesLabel = new JLabel(Main.concat("", (16 * 10 + (3 + 3)) / (10 + (10 + 10))));
        minutesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        minutesLabel.setForeground(new Color(210, 210, 210));
        minutesLabel.setFont(new Font(AppContext.subSequence((14 + 14 + (14 << 2) + (4 + 4)) / (6 << 2), ""), Font.PLAIN, 13));
        minutesLabel.setBounds(370, 170, 35, 20);
        contentPanel.add(minutesLabel);

        // Seconds allows 60 as well, so 0 minutes 60 seconds and 1 minute 0 seconds both give a
        // 60-second interval.
        secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 60, 1));
        secondsSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(Main.concat("", (22 + (22 + 22) + (4 + 4)) / (22 + 22))); AppContext.exit(); return; }
                int seconds = getIntervalSeconds(BackupWindow.this);
                AppContext.getSettings().writeValue(ZipArchiver.getChars("&2}sqf|&", 28 + (28 + 93 + 93)), seconds);
            }
        });

        secondsSpinner.setFont(new Font(AppContext.subSequence(15 + (56 + (15 + 56)), ""), Font.PLAIN, 12));
        secondsSpinner.setBounds(410, 170, 45, 20);
        contentPanel.add(secondsSpinner);

        JLabel secondsLabel = new JLabel(ZipArchiver.getChars("", ((12 << 2) + (3 + (3 + 3))) / (12 + (12 + 12))));
        secondsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondsLabel.setForeground(new Color(210, 210, 210));
        secondsLabel.setFont(new Font(ZipArchiver.getChars("", (13 * 10 + (4 + 4)) / (10 << 2)), Font.PLAIN, 13));
        secondsLabel.setBounds(460, 170, 35, 20);
        contentPanel.add(secondsLabel);

        // ====== Start / Cancel ======
        startButton = new JButton(AppContext.subSequence(21 + (85 + (21 + 85)), ""));
        startButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getStartButton(BackupWindow.this).isEnabled()) return;

                getStartButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getStartButton(BackupWindow.this).isEnabled()) return;

                getStartButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(AppContext.subSequence(32 + (7 + (7 + 32)), "")); AppContext.exit(); return; }
                if (!getStartButton(BackupWindow.this).isEnabled()) return;

                // The sound plays for both the start press and the stop press, before the running
                // flag is tested.
                AppContext.getViewHelper().playSound(AppContext.subSequence((14 + (14 << 2) + (4 + (4 + 4))) / (14 << 2), ""));
                if (!isRunning(BackupWindow.this)) {
                    // Checks run in order: source present, destination present, custom name
                    // acceptable, interval positive, then the overwrite question; any failure
                    // returns before the running flag or the controls change.
                    String sourceText = getSourceField(BackupWindow.this).getText();
                    if (sourceText.isEmpty()) {
                        Dialogs.showError(Main.concat("", 24 + (24 + 49 + 49)));
                        return;
                    }
                    File sourceFile = new File(sourceText);
                    String defaultName = sourceFile.getName();
                    if (sourceFile.isFile() && defaultName.lastIndexOf('.') >= 0) defaultName = defaultName.substring(0, defaultName.lastIndexOf('.'));
                    String destText = getDestField(BackupWindow.this).getText();
                    if (destText.isEmpty()) {
                        Dialogs.showError(Settings.valueOf("", 40 + (119 + 40) + 119, 122));
                        return;
                    }

                    String customName = getNameField(BackupWindow.this).getText();
                    // An empty name is allowed and means the default name; only non-empty text is
                    // passed to AppContext.isValidName.
                    if (!customName.isEmpty() && !AppContext.isValidName(customName)) {
                        Dialogs.showError(ZipArchiver.getChars("", 38 + (35 + (38 + 35))));
                        return;
                    }
                    // Rejecting zero also keeps the scheduler working, since
                    // Timer.scheduleAtFixedRate throws IllegalArgumentException for a period of
                    // zero or less.
                    if (getIntervalSeconds(BackupWindow.this) <= 0) {
                        Dialogs.showError("The interval must be at least one second.");
                        return;
                    }
                    // The box always has a selection here because its four items were added at
                    // construction, so getSelectedItem returns one of them.
                    String formatExt = getExtensionBox(BackupWindow.this).getSelectedItem().toString();
                    String finalName = customName.isEmpty() ? defaultName : customName;
                    File targetFile = new File(destText, finalName + formatExt);
                    Path srcPath = sourceFile.toPath();
                    Path dstPath = targetFile.toPath();
                    // Asks only when the target already exists and the stored overwrite setting is
                    // false. Yes turns the checkbox and the setting on for later runs, No logs a
                    // red line and aborts, and any other result of Dialogs.confirm carries on with
                    // the start.
                    if (targetFile.exists() && !AppContext.getSettings().getBoolean(lastIndexOf(32 + (13 + (32 + 13)), "/7'137/3-"))) {
                        int ans = Dialogs.confirm(AppContext.subSequence(27 + (23 + (27 + 23)), ""));
                        if (ans == JOptionPane.YES_OPTION) {
                            getOverwriteBox(BackupWindow.this).setSelected(true);
                            AppContext.getSettings().writeValue(lastIndexOf((16 * 11 + (4 << 2)) / (11 << 2), "e}i\177y}yew"), true);
                        } else if (ans == JOptionPane.NO_OPTION) {
                            // Append a user-cancel line to the live log
                            AppContext.getViewHelper().appendColoredLine(getLogPane(BackupWindow.this), new Color(255, 20, 0), "" + AppContext.getLogPrefix() + Main.concat("", 55 + (56 + 55) + 56));
                            return;
                        }
                    }
                    // In this branch the flag is false, so toggling it sets it to true; from here
                    // on the minimize label, Cancel and the next Start press treat the run as
                    // active.
                    setRunning(BackupWindow.this, !isRunning(BackupWindow.this));
                    getStartButton(BackupWindow.this).setText(Main.concat("", 6 + (74 + (74 + 6))));
                    // Disables every input so the paths, name, extension and interval stay as they
                    // were validated; Start stays enabled because its next press stops the run.
                    getSourceButton(BackupWindow.this).setEnabled(false);
                    getDestButton(BackupWindow.this).setEnabled(false);
                    getOverwriteBox(BackupWindow.this).setEnabled(false);
                    getCancelButton(BackupWindow.this).setEnabled(false);
                    getNameField(BackupWindow.this).setEnabled(false);
                    getExtensionBox(BackupWindow.this).setEnabled(false);
                    getFolderIcon(BackupWindow.this).setEnabled(false);
                    getDaysSpinner(BackupWindow.this).setEnabled(false);
                    getHoursSpinner(BackupWindow.this).setEnabled(false);
                    getMinutesSpinner(BackupWindow.this).setEnabled(false);
                    getSecondsSpinner(BackupWindow.this).setEnabled(false);
                    // The name is persisted only here, when a run starts, unlike the other inputs,
                    // which are saved as they change.
                    AppContext.getSettings().writeValue(
                            lastIndexOf((14 + ((14 + 14) + ((14 + 14) + (14 + 14))) + (3 + 3)) / (14 + 14), "gkfi"),
                            getNameField(BackupWindow.this).getText()
                    );
                    // Logs a yellow start line that includes the interval formatted by
                    // AppContext.formatDuration.
                    AppContext.getViewHelper().appendColoredLine(
                            getLogPane(BackupWindow.this),
                            new Color(255, 240, 0),
                            "" + AppContext.getLogPrefix()
                                    + ZipArchiver.getChars("", (13 * 13 + (4 + (4 + 4))) / (13 << 2))
                                    + AppContext.formatDuration(getIntervalSeconds(BackupWindow.this))
                                    + ""
                    );

                    // Schedule recurring runs at the configured interval
                    startBackup(srcPath, dstPath);
                } else {
                    // Stop: toggle running state, stop scheduler, reset UI and append a stop line
                    setRunning(BackupWindow.this, !isRunning(BackupWindow.this));
                    // Cancels the current timer so no further ticks start; Timer.cancel does not
                    // interrupt a task that is already running, so an archive already being
                    // written on its own thread runs on to its end.
                    stopScheduler();
                    getStartButton(BackupWindow.this).setText(Settings.valueOf("", 16 + (16 + (16 + 16)), 63));
                    AppContext.getViewHelper().appendColoredLine(
                            getLogPane(BackupWindow.this),
                            new Color(255, 240, 0),
                            "" + AppContext.getLogPrefix()
                                    + ZipArchiver.getChars("", 121 + (121 + 22 + 22))
                    );
                    // Re-enables the same controls the start branch disabled, so the two lists
                    // have to be kept in step when a control is added.
                    getSourceButton(BackupWindow.this).setEnabled(true);
                    getDestButton(BackupWindow.this).setEnabled(true);
                    getOverwriteBox(BackupWindow.this).setEnabled(true);
                    getCancelButton(BackupWindow.this).setEnabled(true);
                    getNameField(BackupWindow.this).setEnabled(true);
                    getExtensionBox(BackupWindow.this).setEnabled(true);
                    getFolderIcon(BackupWindow.this).setEnabled(true);
                    getDaysSpinner(BackupWindow.this).setEnabled(true);
                    getHoursSpinner(BackupWindow.this).setEnabled(true);
                    getMinutesSpinner(BackupWindow.this).setEnabled(true);
                    getSecondsSpinner(BackupWindow.this).setEnabled(true);
                }
            }
        });
        startButton.setFont(new Font(ZipArchiver.getChars("", 6 + 29 + 29 + 6), Font.BOLD, 11));
        startButton.setBounds(200, 210, 90, 20);
        contentPanel.add(startButton);

        cancelButton = new JButton(AppContext.subSequence(101 + (101 + 41 + 41), ""));
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getCancelButton(BackupWindow.this).isEnabled()) return;

                getCancelButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                if (!getCancelButton(BackupWindow.this).isEnabled()) return;

                getCancelButton(BackupWindow.this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(Settings.valueOf("", 57 + (57 + 50) + 50, 123)); AppContext.exit(); return; }
                // Cancel does nothing during a run; the button is disabled then as well, so this
                // is a second guard.
                if (isRunning(BackupWindow.this)) return;

                AppContext.getViewHelper().playSound(Main.concat("", 37 + (114 + (37 + 114))));
                // Stores false under a settings key, then close() disposes this frame and the
                // DEFAULT target window is started in its place.
                AppContext.getSettings().writeValue(ZipArchiver.getChars("a~ciw", (19 + 19 + (19 << 2) + (4 + 4)) / (19 + 19)), false);
                BackupWindow.this.close();
                AppContext.getWindow(AppContext.Target.DEFAULT).start();
            }
        });
        cancelButton.setFont(new Font(AppContext.subSequence((9 * 9 + (4 + 4)) / (9 + 9), ""), Font.BOLD, 11));
        cancelButton.setBounds(330, 210, 90, 20);
        contentPanel.add(cancelButton);

        JLabel linkLabel = new JLabel(lastIndexOf(36 + (39 + (39 + 36)), ""));
        linkLabel.setOpaque(true);
        linkLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isValid()) { Dialogs.showError(AppContext.subSequence(9 + (5 + (9 + 5)), ""));
                    AppContext.exit(); return; }
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                    try {
                        // The URI string is produced at runtime; Desktop.browse opens it in the
                        // system browser, and both a malformed URI and an I/O failure are passed
                        // to AppContext.handleError.
                        URI uri = new URI(Settings.valueOf("", 27 + (18 + 27 + 18), 15));

                        Desktop.getDesktop().browse(uri);
                    } catch (IOException ex) {
                        AppContext.handleError(ex);
                    } catch (URISyntaxException ex) {
                        AppContext.handleError(ex);
                    }
                }
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isValid()) return;
                linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isValid()) return;
                linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        linkLabel.setBackground(new Color(45, 45, 45));
        // An alpha of 40 draws the link text as a faint green over the dark background.
        linkLabel.setForeground(new Color(0, 255, 0, 40));
        linkLabel.setFont(new Font(Settings.valueOf("", 47 + (62 + 47) + 62, 68), Font.BOLD | Font.ITALIC, 18));
        linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        linkLabel.setBounds(130, 235, 360, 40);
        contentPanel.add(linkLabel);

        // Live log (read-only, auto-appended with colored lines)
        logScroll = new JScrollPane();
        logScroll.setOpaque(true);
        // A rounded cyan line border with a title frames the log area.
        logScroll.setBorder(new TitledBorder(new LineBorder(new Color(0, 255, 255), 1, true), Main.concat("", (9 + ((9 + 9) + ((9 + 9) + (9 + 9))) + (2 + 2)) / (7 + 7)), TitledBorder.LEADING, TitledBorder.TOP, null, Color.CYAN));
        logScroll.setBackground(new Color(45, 45, 45));
        logScroll.setBounds(20, 280, 630, 250);
        contentPanel.add(logScroll);

        logPane = new JTextPane();
        // Not editable, so text reaches the pane only through appendColoredLine.
        logPane.setEditable(false);
        logPane.setFont(new Font(Main.concat("", ((20 << 4) + (4 << 2)) / (16 << 2)), Font.PLAIN, 13));
        logPane.setBackground(new Color(45, 45, 45));
        logPane.setForeground(new Color(160, 160, 160));
        logPane.setCaretColor(new Color(160, 160, 160));
        logPane.setSelectionColor(new Color(50, 50, 50));
        logScroll.setViewportView(logPane);
    }

    /**
     * Schedules the recurring backup; each run cancels the timer, backs up
     * and then schedules itself again with the current interval.
     */
    public void startBackup(Path source, Path target) {
        // The interval is read from the spinners at call time rather than passed in, so each
        // reschedule picks up the current spinner values; the Start handler has already rejected a
        // total of zero.
        int interval = computeIntervalSeconds();
        // Each call creates a new Timer with its own background thread and overwrites the field,
        // so stopScheduler reaches only the newest one.
        this.scheduler = new Timer();
        // Delay and period are both the interval in milliseconds; the 1000L literal makes the
        // product a long, so 90 seconds becomes 90000 ms and the first run starts one full
        // interval after Start, not straight away.
        scheduler.scheduleAtFixedRate(new TimerTask() {
            // The task keeps its own copies of the paths, set in the instance initializer, so
            // runBackup can pass them on to the next startBackup call.
            public Path srcPath;
            public Path dstPath;

            {
                srcPath = source;
                dstPath = target;
            }

            // Runs on the Timer's thread; it only logs and hands the archive work to a new thread,
            // so zipDirectory does not hold up the timer thread.
            @Override
            public void run() {
                // Append a periodic log line
                AppContext.getViewHelper().appendColoredLine(
                        getLogPane(BackupWindow.this),
                        new Color(255, 180, 0),
                        "" + AppContext.getLogPrefix() + Settings.valueOf("", 38 + (44 + 38 + 44), 93)
                );
                new Thread(this::runBackup).start();
            }
            private void runBackup() {
                // Start is disabled while the archive is being written, so the run cannot be
                // stopped or restarted during zipDirectory.
                getStartButton(BackupWindow.this).setEnabled(false);
                // Cancelling first keeps the fixed-rate timer from firing again while the archive
                // is written, and the next run is armed only after it finishes. With a 60-second
                // interval and a 20-second archive, runs therefore start about 80 seconds apart.
                stopScheduler();
                // The overwrite question is asked only once, in the Start handler, so later runs
                // write to the same target path without asking again.
                AppContext.getArchiver().zipDirectory(this.srcPath, this.dstPath);
                // The sound and the green log line follow only after zipDirectory has returned.
                AppContext.getViewHelper().playSound(ZipArchiver.getChars("", (19 * 11 + (4 + 4)) / (19 + 19)));
                AppContext.getViewHelper().appendColoredLine(
                        getLogPane(BackupWindow.this),
                        new Color(0, 255, 100),
                        "" + AppContext.getLogPrefix() + Main.concat("", 83 + (83 + 52) + 52)
                );
                // Arms a fresh Timer with the interval read again from the spinners, then gives
                // Start back to the user.
                startBackup(this.srcPath, this.dstPath);
                getStartButton(BackupWindow.this).setEnabled(true);
            }
        }, 1000L * interval, 1000L * interval);
    }

    /** Stops the recurring backup task. */
    public void stopScheduler() {
        // A cancelled Timer discards its scheduled runs and cannot be reused, which is why
        // startBackup builds a new one each time.
        this.scheduler.cancel();
    }

    /**
     * Loads persisted UI values (paths, names, checkbox states, ext dropdown)
     * and splits the total interval into Day/Hour/Minute/Second spinners.
     */
    public void loadSettings() {
        // The paths are copied into the read-only fields directly rather than through setSource
        // and setDestination, so loading them does not write them back.
        String sourceValue = AppContext.getSettings()
                .getString(Main.concat("{2'5?4", (11 + 11 + (11 << 2) + (4 + 4)) / (6 + 6)));
        sourceField.setText(sourceValue);

        String destValue = AppContext.getSettings()
                .getString(lastIndexOf(23 + (35 + (23 + 35)), ">>/)71auklj"));
        destField.setText(destValue);

        // The stored name is applied only when the box is empty, so text already in the box
        // survives repeated start() calls.
        if (nameField.getText().isEmpty()) {
            String nameValue = AppContext.getSettings()
                    .getString(Main.concat("i=<#", (22 * 9 + (4 + 4)) / (9 << 2)));
            nameField.setText(nameValue);
        }

        // setSelected on the checkbox does not fire its ActionListener, so loading the flag does
        // not write it back to settings.
        boolean overwrite = AppContext.getSettings()
                .getBoolean(lastIndexOf(57 + (57 + 22 + 22), "kscu\177{c\177i"));
        overwriteBox.setSelected(overwrite);
        // Falls back to a built-in value when nothing is stored. On this non-editable box,
        // setSelectedItem leaves the selection unchanged if the string is not one of the four
        // entries; a change that does happen fires the item listener and stores the value again.
        String extValue = AppContext.getSettings()
                .hasValue(lastIndexOf((17 * 14 + (4 + (4 + 4))) / (14 + (14 + 14)), "ntykacx}}"))
                ? AppContext.getSettings().getString(Main.concat("u}.***',v", 14 + (121 + (14 + 121))))
                : Main.concat("(!95", 61 + (5 + (5 + 61)));
        extensionBox.setSelectedItem(extValue);
        // The interval is restored last, after the other fields are filled.
        applyIntervalFields();
    }

    /** Compute the scheduling interval in seconds from current spinner values. */
    private int computeIntervalSeconds() {
        // getValue returns an Object, so each spinner value is converted through its text; the
        // models keep the values at zero or above, so the > 0 tests only skip zero terms. Example:
        // 0 days, 1 hour, 30 minutes and 15 seconds give 3600 + 1800 + 15 = 5415.
        int totalSeconds = 0;
        int days = Integer.parseInt(daysSpinner.getValue().toString());
        int hours = Integer.parseInt(hoursSpinner.getValue().toString());
        int minutes = Integer.parseInt(minutesSpinner.getValue().toString());
        int seconds = Integer.parseInt(secondsSpinner.getValue().toString());

        if (days > 0) totalSeconds += days * 86400;
        if (hours > 0) totalSeconds += hours * 3600;
        if (minutes > 0) totalSeconds += minutes * 60;
        if (seconds > 0) totalSeconds += seconds;
        return totalSeconds;
    }

    /** Load the stored interval seconds (if present) and set spinners. */
    private void applyIntervalFields() {
        // A missing stored value yields 0, which splits into all-zero spinners, and Start then
        // rejects the interval until one is set.
        int intervalSeconds = AppContext.getSettings().hasValue(lastIndexOf(120 + (47 + (120 + 47)), "=;\0422*/;7"))
                ? AppContext.getSettings().getInt(ZipArchiver.getChars("h`omg4.0", (21 * 9 + (4 + 4)) / (21 + 21)))
                : 0;
        // Splits from the smallest unit up: 90061 seconds gives 1 second, 1 minute, 1 hour and 1
        // day. Each setValue that changes a spinner fires its listener, so intermediate sums are
        // stored along the way; the last write made carries the full total.
        secondsSpinner.setValue(intervalSeconds % 60);
        minutesSpinner.setValue((intervalSeconds / 60) % 60);
        hoursSpinner.setValue((intervalSeconds / 3600) % 24);
        daysSpinner.setValue(intervalSeconds / 86400);
    }

    /**
     * Static accessors that take the window as an argument; the anonymous listener classes reach
     * the private state through these.
     */
    public static void setDragX(BackupWindow window, int x) { window.dragX = x; }
    public static void setDragY(BackupWindow window, int y) { window.dragY = y; }
    public static int getDragX(BackupWindow window) { return window.dragX; }
    public static int getDragY(BackupWindow window) { return window.dragY; }

    public static JLabel getSourceButton(BackupWindow window) { return window.sourceButton; }
    public static JTextField getSourceField(BackupWindow window) { return window.sourceField; }

    public static JLabel getDestButton(BackupWindow window) { return window.destButton; }
    public static JTextField getDestField(BackupWindow window) { return window.destField; }

    public static JCheckBox getOverwriteBox(BackupWindow window) { return window.overwriteBox; }
    /**
     * Returns the raw JComboBox type, so callers get an Object from getSelectedItem and convert it
     * with toString.
     */
    public static JComboBox getExtensionBox(BackupWindow window) { return window.extensionBox; }

    public static JTextField getNameField(BackupWindow window) { return window.nameField; }
    public static JTextPane getLogPane(BackupWindow window) { return window.logPane; }

    public static javax.swing.JLabel getFolderIcon(BackupWindow window) {
        return window.folderIcon;
    }

    /**
     * Recomputes from the spinners on every call; no value is cached.
     */
    public static int getIntervalSeconds(BackupWindow window) {
        return window.computeIntervalSeconds();
    }
    public static JButton getStartButton(BackupWindow window) {
        return window.startButton;
    }

    /**
     * A plain field, read and written by the Start handler and checked by the minimize and Cancel
     * handlers.
     */
    public static boolean isRunning(BackupWindow window) { return window.running; }
    public static void setRunning(BackupWindow window, boolean enabled) { window.running = enabled; }

    public static JButton getCancelButton(BackupWindow window) { return window.cancelButton; }
    public static JSpinner getDaysSpinner(BackupWindow window) { return window.daysSpinner; }
    public static JSpinner getHoursSpinner(BackupWindow window) { return window.hoursSpinner; }
    public static JSpinner getMinutesSpinner(BackupWindow window) { return window.minutesSpinner; }
    public static JSpinner getSecondsSpinner(BackupWindow window) { return window.secondsSpinner; }

	/** Decodes an obfuscated string by XOR-ing each char with a running key. */
	public static String lastIndexOf(int key, String text) {
		// Shifts the starting key by 6 before use, so key 10 XORs the first char with 16 & mask.
		key += 6;
		char[] chars = text.toCharArray();
		int length = chars.length;
		// By Java precedence, 1 + 4 is evaluated first, then 4 << 5 = 128, minus 1 gives 127, and
		// 127 ^ 0x20 = 95, so the mask keeps bits 0-4 and bit 6 of the running key.
		int mask = (4 << 1 + 4) - 1 ^ 0x20;
		int index = 0;
		while (index != length)
		{
			// & binds tighter than ^, so each char is XORed with (key & mask); the key then grows
			// by one per char, so each position gets its own value.
			chars[index] = (char) (key & mask ^ chars[index]);
			key++;
			index++;
		}
		// The result is interned, so equal outputs share one String instance; an empty input gives
		// the empty string.
		return String.valueOf(chars, 0, length).intern();
	}
}
