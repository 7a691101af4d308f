/*
 * Sets the program's version number, version text and the location of its own jar, then
 * initializes settings, applies the platform look and feel, starts the application and opens the
 * main window. Until main has run, the static getters return 0 or null.
 */
package me.TelmeRen.asyncbackup;

import java.io.File;

import javax.swing.UIManager;

import unnamed.AppContext;

public class Main {
	
	private static int version;
	private static String versionText;
	private static File jarFile;
	
	public static int getVersion() {
		return version;
	}
	public static String getVersionText() {
		return versionText;
	}
	public static File getJarFile() {
		return jarFile;
	}
	
	public static void main(String[] args) throws Exception {
		// initialize version
		versionText = concat("3", 288);
		// If the version text is not a plain integer, parseInt throws and main ends before any
		// window opens.
		version = Integer.parseInt(versionText.replace("", "").replace("", ""));
		jarFile = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		
		// initialize settings
		AppContext.getSettings().initialize();
		
		// load system look and feel
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		
		// start up application
		AppContext.startApp();
		
		// start main window
		AppContext.getWindow(AppContext.Target.MAIN).start();
	}
	/**
	 * Rebuilds a string by XOR-ing each character with (num & 95), where 95 is 127 ^ 32; num is
	 * raised by 2 first and lowered by 11 after every character, so for num 10 the first character
	 * is XOR-ed with 12 and the second with 1.
	 */
	public static String concat(String a, int num) {
		num += 2;
		char[] chars = a.toCharArray();
		final char[] field_array = chars;
		final int field_length = field_array.length;
		int field_index = 0;
		final int field_mask = (4 << 5) - 1;
		final int field_switcherer = 0x20 ^ field_mask;
		while (field_index != field_length) {
			int current_index = field_index;
			final int field_encoded = field_array[current_index] ^ num & field_switcherer;
			num -= (1 << 3) + (1 << 1) + 1;
			field_index += 1;
			field_array[current_index] = (char) field_encoded;
		}
		return String.valueOf(field_array, 0, field_length).intern();
	}
}
