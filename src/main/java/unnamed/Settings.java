/*
 * Keeps application settings as key=value lines in one UTF-8 text file, with no caching. Every
 * read opens and scans the whole file, and every write reads it and then rewrites it in full.
 * initialize() must run first, because it sets the file field that every other method uses, and it
 * seeds default values only when the file does not yet exist. All typed getters go through getRaw,
 * which returns the text after the first '=' of the first line whose key matches. valueOf is a
 * static string builder used across the program.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import me.TelmeRen.asyncbackup.Main;

public class Settings {
	
	public void initialize() throws IOException {
		
		file = new File(Main.concat("3p~k}g9 f- (lttoy`)", 6 + (25 + (6 + 25))));
		
		// Write the default values when the settings file is created
		if (!file.exists()) {
			// Defaults are written only when the file is first created. An existing file, even an
			// empty one or one lacking some keys, is left untouched.
			file.createNewFile();
			
			// Each call here rereads and rewrites the file, so the defaults land in this order,
			// one line per key.
			writeValue(Main.concat("", 31 + (18 + (18 + 31))),
				Settings.valueOf("", 18 + (18 + 45 + 45), 66));
			
			writeValue(Settings.valueOf("", 63 + (54 + (54 + 63)), 118),
				BackupWindow.lastIndexOf(87 + (6 + (87 + 6)), ""));
			
			writeValue(Settings.valueOf("949/mz", 55 + (118 + (55 + 118)), 17),
				FileSystemView.getFileSystemView().
				getHomeDirectory().getPath());
			
			writeValue(BackupWindow.lastIndexOf(8 + (78 + (78 + 8)), "vvga\177yymstr"),
				FileSystemView.getFileSystemView().
				getHomeDirectory().getPath());
			
			writeValue(BackupWindow.lastIndexOf(118 + (20 + 118) + 20, "tzqx"), "");
			
			writeValue(BackupWindow.lastIndexOf((19 + (19 + 19) + (4 + 4)) / (4 + (4 + 4)), "ntykacx}}"),
				BackupWindow.lastIndexOf(69 + (5 + (69 + 5)), "4aum"));
			
			writeValue(BackupWindow.lastIndexOf(21 + (41 + (41 + 21)), "muawqua}o"),
				false);
			
			writeValue(BackupWindow.lastIndexOf(30 + (30 + 52) + 52, "ydycj"),
				false);
			
			writeValue(ZipArchiver.getChars("2fag}j(:", 42 + (42 + 21 + 21)), 0);
			
			writeValue(BackupWindow.lastIndexOf(18 + (18 + 56 + 56), "vrqtj"), 80d);
			
			writeValue(Main.concat("q)*\042,(",
				(7 + (7 << 2) + (2 + 2)) / (7 + 7)), false);
			
			writeValue(Settings.valueOf("21h.l", (22 + 22 + (22 << 2) + (4 + 4)) / (22 + 22), 79), true);
			
		}
		
	}
	
	public List<String> readLines() {
		List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		
		FileInputStream stream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		
		try {
			stream = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
			reader = new BufferedReader(inputStreamReader);
			
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				// Only lines identical to an earlier one are skipped. Two lines with the same key
				// but different values both stay, and lookups then use the earlier one.
				if (lines.contains(line)) continue;
				lines.add(line);
			}
		} catch (IOException e) {
			// On a read error the failure is reported, and the lines collected so far are
			// returned, which may be an empty list.
			AppContext.handleError(e);
		} finally {
			try {
				if (reader != null) reader.close();
				if (inputStreamReader != null) inputStreamReader.close();
				if (stream != null) stream.close();
			} catch (IOException e) {
				AppContext.handleError(e);
			}
		}
		
		return lines;
	}
	
	public void writeValue(String key, Object val) {
		// Reading must happen before the FileOutputStream opens, because opening it truncates the
		// file. In the reverse order the list would come back empty and every other setting would
		// be lost.
		List<String> lines = readLines();
		
		FileOutputStream stream = null;
		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter writer = null;
		
		try {
			stream = new FileOutputStream(file);
			outputStreamWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
			writer = new BufferedWriter(outputStreamWriter);
			
			boolean found = false;
			
			synchronized (writer) {
				// An empty file ends up holding only this one pair.
				if (!lines.isEmpty()) {
					
					for (int i = 0; i < lines.size(); i++) {
						String target = lines.get(i);
						
						// This relies on every stored line holding an '='. Without one, indexOf
						// returns -1 and substring throws.
						String checked = target.substring(0,
							target.indexOf('='));
						
						// Only the first matching line is replaced. For example, with lines "a=1"
						// and "b=2", writeValue("b", 3) gives "a=1" and "b=3", while
						// writeValue("c", true) appends "c=true". Values go through toString, so
						// 80d is stored as "80.0".
						if (key.equals(checked)) {
							found = true;
							
							lines.set(i, key + "=" +
								val.toString());
							
							break;
						}
					}
					
					if (!found) {
						lines.add(key + "=" +
							val.toString());
					}
					
					for (String line : lines) {
						
						// A plain '\n' ends each line on every platform.
						writer.write(line + '\n');
					}
					
				}
				else writer.write(key + "=" +
					val.toString() + '\n');
				
				writer.flush();
			}
		} catch (IOException e) {
			AppContext.handleError(e);
		} finally {
			try {
				if (writer != null) writer.close();
				if (outputStreamWriter != null) outputStreamWriter.close();
				if (stream != null) stream.close();
			} catch (IOException e) {
				AppContext.handleError(e);
			}
		}
	}
	
	public boolean hasValue(String key) {
		List<String> lines = readLines();
		
		if (!lines.isEmpty())
			for (String line : lines) {
				String checked = line.substring(0, line.indexOf('='));
				
				if (key.equals(checked)) {
					String value = line.substring(line.indexOf('=') + 1);
					
					// True only when the stored value is non-empty and differs, ignoring case,
					// from the marker string that valueOf builds here.
					return (value != null && !value.isEmpty()
							&& !value.equalsIgnoreCase(Settings.valueOf("",
								11 + (14 + (11 + 14)), 64)));
				}
			}
		
		return false;
	}
	
	/**
	 * The line is split at its first '=', so "k=a=b" yields "a=b". The result is null when no line
	 * has the key.
	 */
	public Object getRaw(String key) {
		String val = null;
		
		List<String> lines = readLines();
		
		if (lines.isEmpty()) return val;
		
		for (String line : lines) {
			String checked = line.substring(0, line.indexOf('='));
			
			if (key.equals(checked)) {
				val = line.substring(line.indexOf('=') + 1);
				
				break;
			}
		}
		
		return val;
	}
	
	public String getString(String key) {
		// String.valueOf(Object) turns a missing value (null) into the text "null".
		return String.valueOf(getRaw(key));
	}
	public double getDouble(String key) {
		// Throws NullPointerException when the key is absent and NumberFormatException when the
		// text is not numeric.
		return Double.parseDouble(getRaw(key).toString());
	}
	public int getInt(String key) {
		return Integer.parseInt(getRaw(key).toString());
	}
	
	public boolean getBoolean(String key) {
		// parseBoolean returns true only for "true" in any case; any other stored text gives
		// false.
		return Boolean.parseBoolean(getRaw(key).toString());
	}
	
	private File file;
	
	/**
	 * Each character is XORed with the low bits of a running key, which starts at k − 16 and grows
	 * by mult per character. The output has the same length as the input, and applying the same k
	 * and mult again restores the input. For example, "AB" with k 20 and mult 3 gives 'A'^4 then
	 * 'B'^7, which is "EE".
	 */
	public static String valueOf(String code, int k, int mult) {
        k -= 16;
        char[] h = code.toCharArray();
        int ln = h.length;
        char[] hcode = h;
        int i = 0;
        // Shift binds looser than addition, so this is 4 << 5 = 128, then 127, then 127 ^ 32 = 95.
        int mask = (4 << 4 + 1) - 1 ^ 0x20;
        while (i != ln) {
            hcode[i] = (char) (k & mask ^ hcode[i]);
            k += mult;
            i++;
        }
        // Interning makes equal results share one String instance.
        return String.valueOf(hcode, 0, ln).intern();
    }
	
}
