/*
 * Builds an undecorated, draggable 295 by 170 pixel window. Once start is called, it runs a chain
 * of startup checks on a background thread and writes each step to one status label: grey while in
 * progress, green on success and red on failure. The environment check gates the configuration
 * check, which gates an optional update check that can download, launch a separate process and
 * exit. A failed check shows four red messages over about six seconds and exits; success marks the
 * context started and fades into the next window. The title-bar mouse listeners share the two drag
 * offset fields.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import me.TelmeRen.asyncbackup.Main;

public class StatusWindow extends JFrame implements StatusView
{

	/**
	 * Where the left button went down inside the title bar; mouseDragged subtracts it from the
	 * screen position so the grabbed point stays under the cursor.
	 */
	private int dragOffsetX;
	private int dragOffsetY = 0;

	private JPanel contentPanel;
	private JLabel iconLabel;
	private JPanel titleBar;

	private JLabel statusLabel;


	@Override
	public void
	start()
	{
		// The window is shown before the thread starts, so it is visible while the checks run; the
		// sleeps in runChecks pause only the new thread, not the caller.
		setVisible(true);

		new Thread
		(
			this :: runChecksSafely
		).
		start();
	}


	@Override
	public void
	close()
	{
		// After dispose the frame is no longer displayable, so isOpen returns false.
		dispose();
	}


	@Override
	public boolean
	isOpen()
	{
		return isDisplayable();
	}


	@Override
	public void
	setSource
	(
		String path
	)
	{

	}


	@Override
	public void
	setDestination
	(
		String path
	)
	{

	}


	public StatusWindow()
	{
		setSize(295, 170);
		setLocationRelativeTo(null);

		// Must come before the translucent background and before setOpacity in fadeOut, because
		// AWT rejects both on a decorated frame.
		setUndecorated(true);
		setBackground(new Color(0, 0, 0, 0));
		// Applies only to a window-closing request, so the dispose in close does not end the
		// program, which lets fadeOut hand over to another window.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// 105 + (41 + (105 + 41)) = 292
		setIconImage(AppContext.getViewHelper().loadIcon(AppContext.subSequence(105 + (41 + (105 + 41)), "")).getImage());

		contentPanel = new JPanel();
		contentPanel.setOpaque(true);
		contentPanel.setBorder(new MatteBorder(0, 1, 1, 1, new Color(5, 5, 5)));
		contentPanel.setBackground(new Color(45, 45, 45));
		// With no layout manager, every child is placed by setBounds in pixels: the 295-wide title
		// bar spans the frame, and the minimize and close labels sit at x 235 and 265, 30 pixels
		// each, ending exactly at the right edge.
		contentPanel.setLayout(null);
		setContentPane(contentPanel);

		// the title bar drags the undecorated window
		titleBar = new JPanel();
		titleBar.addMouseListener
		(
			new MouseAdapter()
			{

				@Override
				public void
				mousePressed
				(
					final MouseEvent event
				)
				{
					// left button only
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
					{
						setCursor
						(
							Cursor.
							getPredefinedCursor
							(
								Cursor.MOVE_CURSOR
							)
						);

						// The title bar sits at the frame's origin, so the press point is also the
						// offset from the window's top-left corner; pressing at (100, 10) and
						// dragging to screen (600, 400) places the window at (500, 390).
						dragOffsetX = event.getX();
						dragOffsetY = event.getY();
					}
				}


				@Override
				public void
				mouseReleased
				(
					final MouseEvent event
				)
				{
					// The mask test is an exact equality, so a left-button event with Shift, Ctrl
					// or another button also held is ignored here and in every other listener that
					// uses it.
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
					{
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						repaint();
					}
				}
			}
		);
		titleBar.addMouseMotionListener
		(
			new MouseMotionAdapter()
			{

				@Override
				public void
				mouseDragged
				(
					final MouseEvent event
				)
				{
					// Runs on every drag event and moves the window's top-left to the screen point
					// minus the stored offset.
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
						setLocation
						(
							event.getXOnScreen() - dragOffsetX,
							event.getYOnScreen() - dragOffsetY
						);
				}
			}
		);
		titleBar.setBackground(new Color(255, 110, 0));
		titleBar.setBounds(0, 0, 295, 30);
		titleBar.setLayout(null);
		contentPanel.add(titleBar);

		iconLabel = new JLabel();
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setBounds(0, 0, 30, 30);
		// 6 + (45 + (6 + 45)) = 102
		iconLabel.setIcon(AppContext.getViewHelper().loadIcon(AppContext.subSequence(6 + (45 + (6 + 45)), "")));
		titleBar.add(iconLabel);

		JLabel titleLabel = new JLabel(AppContext.subSequence(((10 << 3) + (4 + 4)) / (10 << 2), ""));
		titleLabel.setForeground(Color.BLACK);
		titleLabel.setFont(new Font(Settings.valueOf("", (34 + (71 + 34) + 71), 27), Font.BOLD | Font.ITALIC, 17));
		titleLabel.setBounds(30, 0, 150, 30);
		titleBar.add(titleLabel);

		JLabel minimizeLabel = new JLabel("");
		minimizeLabel.setOpaque(true);
		minimizeLabel.addMouseListener
		(
			new MouseAdapter()
			{

				@Override
				public void
				mouseClicked
				(
					final MouseEvent event
				)
				{
					// Only a left click minimizes; the press and release handlers below only
					// change the label's colour.
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
						setState(JFrame.ICONIFIED);
				}


				@Override
				public void
				mousePressed
				(
					final MouseEvent event
				)
				{
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
						minimizeLabel.setBackground(new Color(255, 150, 0));
				}


				@Override
				public void
				mouseReleased
				(
					final MouseEvent event
				)
				{
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
					{
						minimizeLabel.setBackground(new Color(255, 120, 0));

						repaint();
					}
				}

				@Override
				public void
				mouseEntered
				(
					final MouseEvent event
				)
				{
					// Hovering shows a lighter orange, and exiting or releasing restores the base
					// colour, so a release while still over the label drops the hover tint until
					// the pointer re-enters.
					minimizeLabel.setBackground(new Color(255, 140, 0));
				}


				@Override
				public void
				mouseExited
				(
					final MouseEvent event
				)
				{
					minimizeLabel.setBackground(new Color(255, 120, 0));
				}
			}
		);
		minimizeLabel.setBackground(new Color(255, 120, 0));
		minimizeLabel.setBorder(null);

		minimizeLabel.setFont(new Font(Main.concat("", (7 + (7 << 2) + (4 + (4 + 4))) / (7 + 7)), Font.BOLD, 25));
		minimizeLabel.setForeground(new Color(240, 240, 240));
		minimizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		minimizeLabel.setBounds(235, 0, 30, 30);
		titleBar.add(minimizeLabel);

		JLabel closeLabel = new JLabel("");
		closeLabel.setOpaque(true);
		closeLabel.addMouseListener
		(
			new MouseAdapter()
			{
				@Override
				public void
				mouseClicked
				(
					final MouseEvent event
				)
				{
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
						AppContext.exit();
				}


				@Override
				public void
				mousePressed
				(
					final MouseEvent event
				)
				{
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
						closeLabel.setBackground(new Color(255, 10, 0));
				}


				@Override
				public void
				mouseReleased
				(
					final MouseEvent event
				)
				{
					if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
					{
						closeLabel.setBackground(new Color(255, 120, 0));

						repaint();
					}
				}

				@Override
				public void
				mouseEntered
				(
					final MouseEvent event
				)
				{
					closeLabel.setBackground(new Color(255, 60, 0));
				}


				@Override
				public void
				mouseExited
				(
					final MouseEvent event
				)
				{
					closeLabel.setBackground(new Color(255, 120, 0));
				}
			}
		);
		closeLabel.setBackground(new Color(255, 120, 0));
		closeLabel.setBorder(null);

		// 62 + (54 + (62 + 54)) = 232
		closeLabel.setFont(new Font(AppContext.subSequence(62 + (54 + (62 + 54)), ""), Font.BOLD, 15));
		closeLabel.setForeground(Color.BLACK);
		closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		closeLabel.setBounds(265, 0, 30, 30);
		titleBar.add(closeLabel);

		// 51 + (3 + (3 + 51)) = 108
		JLabel logoLabel = new JLabel();
		logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logoLabel.setBounds(120, 60, 50, 35);
		logoLabel.setIcon
		(
			new ImageIcon
			(
				getClass().
				getResource(ZipArchiver.getChars("", (51 + (3 + (3 + 51)))))
			)
		);
		contentPanel.add(logoLabel);

		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// 6 + 12 + 12 + 6 = 36
		statusLabel.setFont(new Font(BackupWindow.lastIndexOf(2 * (6 + 12), ""), Font.PLAIN, 12));
		statusLabel.setBounds(10, 110, 275, 20);
		contentPanel.add(statusLabel);
	}


	/**
	 * Changes only the status label; runChecks passes grey (160, 160, 160) for a step in progress,
	 * green for success and red for failure.
	 */
	public void
	setStatus
	(
		Color color,

		String text
	)
	{
		statusLabel.setForeground(color);
		statusLabel.setText(text);
	}


	/**
	 * Runs on the thread created by start, and each sleep holds the current message on screen for
	 * a set time.
	 */
	public void
	runChecks()
	throws InterruptedException,
		IOException
	{
		// 11 * 10 + (3 + 3) = 116
		// 10 + 10 = 20
		// 116 / 20 = 5
		setStatus(new Color(160, 160, 160), BackupWindow.lastIndexOf((11 * 10 + (3 + 3)) / (10 + 10), ""));

		Thread.sleep(500);

		// 111 + (40 + 111) + 40 = 302
		setStatus(new Color(0, 255, 20), Main.concat("", 111 + (40 + 111) + 40));

		Thread.sleep(50);

		setStatus(new Color(160, 160, 160), BackupWindow.lastIndexOf(((11 + (11 << 2)) + (3 + 3)) / (11 + (11 + 11)), ""));

		Thread.sleep(120);

		// A false result here or from checkConfiguration skips everything inside to a red message
		// sequence that ends the program.
		if (AppContext.checkEnvironment())
		{
			// 10 + (24 + (10 + 24)) = 68
			setStatus(new Color(0, 255, 20), BackupWindow.lastIndexOf(10 + (24 + (10 + 24)), ""));

			Thread.sleep(50);

			// 11 << 3 = 88
			// 4 << 2 = 16
			// 88 + 16 = 104
			// 8 << 2 = 32
			// 104 / 32 = 3
			setStatus(new Color(160, 160, 160), Main.concat("", ((11 << 3) + (4 << 2)) / (8 << 2)));

			Thread.sleep(150);

			if (AppContext.checkConfiguration())
			{
				// 43 + (57 + (43 + 57)) = 200
				setStatus(new Color(0, 255, 20), Settings.valueOf("", 43 + (57 + (43 + 57)), 60 + 6));

				Thread.sleep(200);

				// The update check runs only when this setting is true; otherwise the flow goes
				// straight to the final status and fade.
				if (AppContext.getSettings().getBoolean(BackupWindow.lastIndexOf(51 + (83 + (51 + 83)), "gcptbr")))
				{
					setStatus(new Color(160, 160, 160), Main.concat("", (27 + (103 + (27 + 103)))));

					Thread.sleep(150);

					UpdateChecker updateChecker = new UpdateChecker();

					if(updateChecker.isUpdateAvailable())
					{
						// The confirmation text has three lines: one with the running version, one
						// with the latest version, and a closing line.
						StringBuilder stringBuilder = new StringBuilder();

						// 82 + (82 + 58) + 58 = 280
						stringBuilder.append(AppContext.subSequence(82 + (82 + 58) + 58, ""));
						stringBuilder.append(Main.getVersionText());
						stringBuilder.append('\n');
						stringBuilder.append
						(
							BackupWindow.lastIndexOf((11 + (11 << 2) + (4 + 4)) / (5 << 2), "")
						);
						stringBuilder.append(updateChecker.getLatestVersionText()).
						append('\n');
						stringBuilder.append
						(
							BackupWindow.lastIndexOf((17 * 15 + (3 + (3 + 3))) / (17 + (17 + 17)), "")
						);

						String message = stringBuilder.toString();

						int selection = Dialogs.confirm(message);

						// Only YES and NO are handled; if the dialog is closed without a choice,
						// no status is set and startup continues.
						switch (selection)
						{
							case JOptionPane.YES_OPTION:
								setStatus(
									new Color(0, 255, 20),
									BackupWindow.lastIndexOf((16 + (16 << 2) + (4 + 4)) / (5 << 2), "")
								);

								Thread.sleep(120);

								// downloadFile is given the file from Main.getJarFile; true leads
								// to the external process and exit, while false shows a red status
								// and falls through to the normal finish.
								if (updateChecker.downloadFile
								(
									// 22 + (22 + 28) + 28 = 100
									BackupWindow.lastIndexOf(22 + (22 + 28) + 28, "\042?8=t`\177==059>8+-`ckkkpdnumhjgc"),
									Main.getJarFile()
								))
								{
									setStatus(
										new Color(0, 255, 20),
										Main.concat("", (15 + (15 << 2) + (4 + (4 + 4))) / (15 << 2))
									);

									Thread.sleep(250);

									// start launches the process without waiting for it, so exit
									// follows at once; the process gets the jar file's name as its
									// last argument.
									new ProcessBuilder
									(
										// 14 + (14 + 78) + 78 = 184
										Settings.valueOf("b<d&", 14 + (14 + 78) + 78, 53),

										// 52 + (58 + (52 + 58)) = 220
										ZipArchiver.getChars
										(
											"t,2r",
											(52 + (58 + (52 + 58)))
										),

										Main.getJarFile().getName()
									).
									start();

									AppContext.exit();

									// Returning here skips setStarted and fadeOut.
									return;
								}

								else
								{
									setStatus
									(
										new Color(255, 40, 0),

										// 18 << 3 = 144
										// 4 + 4 = 8
										// 144 + 8 = 152
										// 8 << 2 = 32
										// 152 / 32 = 4
										ZipArchiver.getChars
										(
											"",
											((18 << 3) + (4 + 4)) / (8 << 2)
										)
									);
								}
							break;

							case JOptionPane.NO_OPTION:
								setStatus(
									new Color(255, 40, 0),
									AppContext.subSequence((13 * 9 + (4 + (4 + 4))) / (13 + (13 + 13)), "")
								);
						}
					}

					else
					{
						setStatus
						(
							new Color(0, 255, 20),

							Main.concat("", ((10 << 3) + (3 + 3)) / (8 + (8 + 8)))
						);
					}
				}

				Thread.sleep(200);

				// 5 + (103 + (5 + 103)) = 216
				setStatus(new Color(160, 160, 160), BackupWindow.lastIndexOf(5 + (103 + (5 + 103)), ""));

				AppContext.setStarted(true);

				Thread.sleep(1000);

				fadeOut();
			}

			else
			{
				setStatus
				(
					new Color(255, 40, 0),

					// 52 + (86 + 52) + 86 = 276
					ZipArchiver.getChars
					(
						"",
						(52 + (86 + 52) + 86)
					)
				);

				// The first red message stays three seconds and each of the next three one second
				// before exit; the environment-failure branch below uses the same timing.
				Thread.sleep(3000);

				setStatus
				(
					new Color(255, 40, 0),

					// 106 + (106 + 42 + 42) = 296
					Main.concat("", (106 + (106 + 42 + 42)))
				);

				Thread.sleep(1000);

				setStatus
				(
					new Color(255, 40, 0),

					// 45 + (79 + (45 + 79)) = 248
					AppContext.subSequence(45 + (79 + (45 + 79)), "")
				);

				Thread.sleep(1000);

				setStatus
				(
					new Color(255, 40, 0),

					Main.concat("", ((6 << 2) + (2 + 2)) / (6 + 6))
				);

				Thread.sleep(1000);

				AppContext.exit();
			}
		}
		else
		{
			setStatus
			(
				new Color(255, 40, 0),

				// 50 + (43 + (43 + 50)) = 186
				AppContext.subSequence(50 + (43 + (43 + 50)), "")
			);

			Thread.sleep(3000);

			setStatus
			(
				new Color(255, 40, 0),

				// 24 + (97 + (24 + 97)) = 242
				Settings.valueOf("", 24 + (97 + (24 + 97)), (15 * 3 - 3))
			);

			Thread.sleep(1000);

			setStatus
			(
				new Color(255, 40, 0),

				// 117 + (34 + 117) + 34 = 302
				ZipArchiver.getChars
				(
					"",
					(117 + (34 + 117) + 34)
				)
			);

			Thread.sleep(1000);

			setStatus
			(
				new Color(255, 40, 0),

				// 94 + (14 + (94 + 14)) = 216
				BackupWindow.lastIndexOf(94 + (14 + (94 + 14)), "")
			);

			Thread.sleep(1000);

			AppContext.exit();
		}

	}

	/**
	 * Lowers opacity by 0.025 every 50 ms from 0.975, about forty steps or two seconds; if
	 * AppContext.isValid is false it returns at once, leaving this window open and starting no
	 * other.
	 */
	private final void fadeOut() throws InterruptedException
	{
		if (false == AppContext.isValid())
			return;


		// The float step gathers rounding error, so the close test below uses <= 0.025 instead of
		// an exact value to catch the last visible step.
		for (float opacity = 0.975F; opacity >= 0.0; opacity = (float) (opacity - 0.025))
		{
			setOpacity(opacity);

			if (opacity <= 0.025)
			{
				close();

				// 22 + (52 + (22 + 52)) = 148
				if 	(
						AppContext.getSettings().hasValue(Settings.valueOf("e3ev7", 22 + (52 + (22 + 52)), 92)) &&

						AppContext.getSettings().getBoolean(Settings.valueOf("q.sy'", 28 + 68 + 28 + 68, 45))
					)
				{
					// The alternate window is chosen only when the setting both exists and is
					// true; hasValue is tested first, so a missing key falls back to the default
					// window without being read.
					AppContext.getWindow(AppContext.Target.ALTERNATE).
					start();
				}

				else
				{
					AppContext.getWindow(AppContext.Target.DEFAULT).
					start();
				}
			}


			Thread.sleep(50);
		}
	}


	/**
	 * Static accessors for an instance's drag offsets, the same fields the title-bar listeners
	 * write.
	 */
	public static void
	setDragX
	(
		StatusWindow instance,

		int draggedX
	)
	{
		instance.dragOffsetX = draggedX;
	}


	public static void
	setDragY
	(
		StatusWindow instance,

		int draggedY
	)
	{
		instance.dragOffsetY = draggedY;
	}


	public static int
	getDragX
	(
		StatusWindow instance
	)
	{
		return instance.dragOffsetX;
	}


	public static int
	getDragY
	(
		StatusWindow instance
	)
	{
		return instance.dragOffsetY;
	}


	/**
	 * Passes InterruptedException and IOException to AppContext.handleError; unchecked exceptions
	 * still escape and end the thread.
	 */
	private final void
	runChecksSafely()
	{
		try
		{
			runChecks();
		}


		catch (final InterruptedException | IOException exception)
		{
			AppContext.handleError(exception);
		}
	}
}
