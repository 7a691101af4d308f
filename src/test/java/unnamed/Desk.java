/*
 * Starts the program through Main in the test JVM and drives its windows with one shared
 * java.awt.Robot. Swing state is read or changed only on the event thread, through onEdt and get.
 * waitFor polls a condition up to 300 times, 50 ms apart (about 15 seconds), before failing the
 * test, and dialog, answer and choose build on it to find and answer modal windows. setting reads
 * the settings file straight from disk, so assertions see what was actually saved.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import me.TelmeRen.asyncbackup.Main;

/** Starts the program as its users do and drives its windows with the mouse. */
final class Desk {

	/**
	 * A relative path, so it resolves against the test JVM's working folder.
	 */
	static final File SETTINGS = new File("settings.properties");
	/**
	 * Made on first use by robot() and kept for the whole JVM.
	 */
	private static Robot robot;

	/** Starts the program unless it runs already, with the settings kept so far. */
	static synchronized void start() throws Exception {
		// The MAIN entry stays null until AppContext.startApp has run, so only the first caller
		// launches the program.
		if (AppContext.getWindow(AppContext.Target.MAIN) == null) {
			launch();
		}
	}

	/** Closes every window and starts the program again through Main. */
	static void launch() throws Exception {
		onEdt(() -> {
			// Every window is disposed, dialogs included, so the relaunch starts with no windows
			// left over.
			for (Window w : Window.getWindows()) w.dispose();
		});
		Main.main(new String[0]);
		// Waits for either backup window, because the async setting decides which one opens.
		// waitForIdle then drains pending events before the first click.
		waitFor(() -> showing(AppContext.Target.ALTERNATE) || showing(AppContext.Target.DEFAULT));
		robot().waitForIdle();
	}

	@SuppressWarnings("unchecked")
	static <T> T window(AppContext.Target target) {
		return (T) AppContext.getWindow(target);
	}

	static boolean showing(AppContext.Target target) {
		return ((Component) AppContext.getWindow(target)).isShowing();
	}

	/** Shows one backup window the way the program does, the other closed. */
	static <T> T show(AppContext.Target target) throws Exception {
		onEdt(() -> {
			// Closing and starting happen in one event-thread task, so no other event runs between
			// them.
			for (AppContext.Target t : AppContext.Target.values()) AppContext.getWindow(t).close();
			AppContext.getWindow(target).start();
		});
		waitFor(() -> showing(target));
		robot().waitForIdle();
		return window(target);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition runs on the calling thread, not on the event thread.
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	static void click(Component c) throws Exception {
		clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** Clicks the point of the window, as x and y within it. */
	static void clickAt(Component window, int x, int y) throws Exception {
		// The window's screen position is read on the event thread, and x and y are added to it.
		Point p = get(window::getLocationOnScreen);
		clickScreen(p.x + x, p.y + y);
	}

	static void clickScreen(int x, int y) throws Exception {
		robot().mouseMove(x, y);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot().waitForIdle();
	}

	/** Presses at the point of the window, moves the mouse by dx and dy and lets go. */
	static void drag(Component window, int x, int y, int dx, int dy) throws Exception {
		Point p = get(window::getLocationOnScreen);
		robot().mouseMove(p.x + x, p.y + y);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moves in ten equal steps, so listeners see the motion in between. For dx 40, the offsets
		// are 4, 8, ... 40.
		for (int i = 1; i <= 10; i++) robot().mouseMove(p.x + x + dx * i / 10, p.y + y + dy * i / 10);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot().waitForIdle();
	}

	/** Waits for a showing dialog that holds a component of the given type. */
	static <T extends Component> T dialog(Class<T> type) throws InterruptedException {
		// A one-element array lets the lambda hand its match back. Only showing windows are
		// searched, in the order Window.getWindows returns them.
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (found[0] = find(w, type)) != null) return true;
			return false;
		});
		return type.cast(found[0]);
	}

	/** Answers the open message or confirm dialog with its button at the index (0 OK or Yes, 1 No). */
	static void answer(int button) throws Exception {
		JOptionPane pane = dialog(JOptionPane.class);
		// Buttons are indexed in depth-first component order, and the click runs on the event
		// thread.
		onEdt(() -> buttons(pane).get(button).doClick());
		waitFor(() -> !pane.isShowing());
	}

	/** Picks the file in the open file chooser and approves it. */
	static JFileChooser choose(File file) throws Exception {
		JFileChooser chooser = dialog(JFileChooser.class);
		onEdt(() -> {
			// approveSelection closes the chooser as if the user had picked the file.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> !chooser.isShowing());
		robot().waitForIdle();
		return chooser;
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not at its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The value the settings file holds for the key. */
	static String setting(String key) throws Exception {
		for (String line : Files.readAllLines(SETTINGS.toPath()))
			if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
		return null;
	}

	static void onEdt(Runnable r) throws Exception {
		// Blocks until r has run. An exception thrown by r arrives wrapped in
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T get(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		// Exceptions thrown by the callable are caught on the event thread and thrown again on the
		// caller's thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static List<JButton> buttons(Container c) {
		List<JButton> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (child instanceof JButton) found.add((JButton) child);
			else if (child instanceof Container) found.addAll(buttons((Container) child));
		}
		return found;
	}

	private static <T> T find(Component c, Class<T> type) {
		// Checks the component itself before its children, depth first.
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) return t;
			}
		return null;
	}

	static Robot robot() throws Exception {
		if (robot == null) {
			robot = new Robot();
			// Adds a 20 ms pause after each robot event.
			robot.setAutoDelay(20);
		}
		return robot;
	}
}
