/*
 * Holds the program's single Settings, ViewHelper and ZipArchiver, made when the class loads, and
 * a map from Target to the four windows that startApp fills. getWindow gives null for every target
 * until startApp has run, and the tests use that to tell whether the program is up. The started
 * flag is written through setStarted and read back by isValid. checkEnvironment and
 * checkConfiguration are the start-up checks, and the static helpers format times, durations and
 * percentages, test file names, build regex alternations and read text from a URL for the other
 * classes.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.TelmeRen.asyncbackup.Main;

/**
 * Ties the program together: its windows, settings, view helper and
 * archiver, the start-up checks and the small helpers they share.
 */
public class AppContext {
	
	/**
	 * Keys of the windows map; startApp binds each constant to one window instance.
	 */
	public enum Target {
		MAIN, OPTIONS, ALTERNATE, DEFAULT
	}
	
	public enum ChooserMode {
		FILE_OR_DIRECTORY, DIRECTORY
	}
	
	private static final Settings settings = new Settings();
	private static final ViewHelper viewHelper = new ViewHelper();
	private static final ZipArchiver archiver = new ZipArchiver();
	/**
	 * Empty until startApp runs. A second startApp replaces all four entries with new instances.
	 */
	private static final Map<Target, StatusView> windows = new EnumMap<>(Target.class);
	/**
	 * Volatile, so a value set on one thread is seen by isValid on any other.
	 */
	private static volatile boolean started = false;
	
	public static void startApp() {
		windows.put(Target.MAIN, new StatusWindow());
		windows.put(Target.OPTIONS, new OptionsDialog());
		windows.put(Target.ALTERNATE, new BackupWindow());
		windows.put(Target.DEFAULT, new BackupFrame());
	}
	
	public static StatusView getWindow(Target target) {
		return windows.get(target);
	}
	public static Settings getSettings() {
		return settings;
	}
	public static ViewHelper getViewHelper() {
		return viewHelper;
	}
	public static ZipArchiver getArchiver() {
		return archiver;
	}
	
	public static void setStarted(boolean value) {
		started = value;
	}
	public static boolean isValid() {
		return started;
	}
	
	// the update check writes over the program's own jar
	public static boolean checkEnvironment() {
		// True only when the file that Main reports as its jar exists.
		return Main.getJarFile().exists();
	}
	
	// Settings reads only key=value lines
	public static boolean checkConfiguration() {
		// Passes when every line holds an '=' anywhere, including at the start. A file with no
		// lines passes, because allMatch on an empty stream is true.
		return settings.readLines().stream().allMatch(line -> line.indexOf('=') >= 0);
	}
	
	public static void exit() {
		System.exit(0);
	}
	public static void logError(Exception e) {
		System.err.print(getLogPrefix());
		e.printStackTrace();
	}
	public static void handleError(Exception e) {
		logError(e);
		// e.toString() gives the exception's class name, followed by its message when there is
		// one.
		Dialogs.showError(e.toString());
	}
	
	public static String getLogPrefix() {
		// A new formatter is made on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between threads.
		return new SimpleDateFormat("[HH:mm:ss] ").format(new Date());
	}
	public static String timestamp() {
		// Uses dashes and an underscore only, with no colons or slashes, so the result can go into
		// a file name.
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
	}
	public static String formatDuration(int seconds) {
		// For 93784: 93784/86400 = 1 day; 93784/3600 = 26, and 26 % 24 = 2 hours; 93784/60 = 1563,
		// and 1563 % 60 = 3 minutes; 93784 % 60 = 4 seconds; so "1d 2h 3m 4s". Days have no upper
		// bound.
		return String.format("%dd %dh %dm %ds", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
	}
	
	public static boolean isValidName(String name) {
		// File.getName keeps only the last path segment, so any name that holds a separator fails.
		// For example, "sub/name" gives "name", which does not equal the input.
		return new File(name).getName().equals(name);
	}
	
	public static String pattern(String... texts) {
		// Each text is quoted, so its regex characters match literally. For example, ("a.b", "c")
		// gives "\Qa.b\E|\Qc\E".
		return Arrays.stream(texts).map(Pattern::quote).collect(Collectors.joining("|"));
	}
	
	public static String fetchText(String address) {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new URL(address).openStream(), StandardCharsets.UTF_8))) {
			// Lines are joined with no separator, so line breaks are lost. On IOException the
			// error is logged and an empty string is returned, so callers cannot tell a failure
			// from an empty body.
			return reader.lines().collect(Collectors.joining());
		} catch (IOException e) {
			logError(e);
			return "";
		}
	}
	
	public static double roundPercent(double percent) {
		// Rounds to one decimal place. For example, 42.46 becomes 424.6, which rounds to 425 and
		// gives 42.5.
		return Math.round(percent * 10) / 10.0;
	}
	
	// used share of the disk that holds the working folder
	public static double currentUsage() {
		File disk = new File("").getAbsoluteFile();
		// For a total of 500 and 100 free, (500 - 100) * 100.0 / 500 = 80.0. The arithmetic is in
		// double, so a total of 0 gives NaN, not an exception.
		return (disk.getTotalSpace() - disk.getFreeSpace()) * 100.0 / disk.getTotalSpace();
	}
	
	/** Stand-in for the string decoder: decodes nothing and gives back its text. */
	public static String subSequence(int key, String text) {
		return text;
	}
}
