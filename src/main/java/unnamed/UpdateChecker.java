/*
 * Compares the running version with a version number fetched as text, and downloads a file over
 * HTTP while showing progress in the main window's status. The field initializers read the current
 * version from Main and fetch the remote text during construction, so Main.main must have set the
 * version before an instance is created.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import me.TelmeRen.asyncbackup.Main;

public class UpdateChecker {
	
	private int currentVersion = Main.getVersion();
	private String latestVersionText = AppContext.fetchText(Settings.valueOf("r{p)tlw!-tmm~ds!pgc\177+<~x`t5>(", 170, 117));
	private int latestVersion;
	
	public UpdateChecker() {
		// If the cleaned text is not an integer, the error is logged and latestVersion keeps its
		// default of 0.
		latestVersionText = latestVersionText.replaceAll(AppContext.pattern(""), "");
		try {
			latestVersion = Integer.parseInt(latestVersionText.replace("", ""));
		} catch(NumberFormatException e) {
			AppContext.logError(e);
		}
	}
	
	public String getLatestVersionText() {
		return latestVersionText;
	}
	public boolean isUpdateAvailable() {
		if(currentVersion < latestVersion)
			return true;
		return false;
	}
	
	/**
	 * Returns true only when the whole stream was copied and flushed; every caught exception is
	 * logged and leads to false.
	 */
	public boolean downloadFile(String downloadLink, File destination) {
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			if(destination == null || (!destination.exists() && destination.isFile())) {
				destination.createNewFile();
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(downloadLink).openConnection();
			is = connection.getInputStream();
			bis = new BufferedInputStream(is);
			fos = new FileOutputStream(destination);
			bos = new BufferedOutputStream(fos);
			
			byte data[] = new byte[1024];
			int read = 0;
			int totalread = 0;
			// The content length comes from the response header and is -1 when the server does not
			// send one.
			int fileSize = connection.getContentLength();
			
			// Now start writing to destination...
			while((read = bis.read(data)) != -1) {
				bos.write(data, 0, read);
				totalread += read;
				// Percentage of bytes received so far, refreshed in the status after every chunk
				// of up to 1024 bytes; for example, 512 of 2048 bytes gives 25.0.
				double perc = AppContext.roundPercent(totalread * 100.0D / fileSize);
				((StatusWindow) AppContext.getWindow(AppContext.Target.MAIN)).setStatus(new Color(255, 188, 0), Settings.valueOf("", 5, 115) + perc + "");
				// A 5 ms pause per chunk slows the copy, and an interrupt during the pause ends
				// the download with false.
				Thread.sleep(5);
			}
			bos.flush();
			return true;
		} catch(InterruptedException e) {
			AppContext.logError(e);
		} catch(MalformedURLException e) {
			AppContext.logError(e);
		} catch(FileNotFoundException e) {
			AppContext.logError(e);
		} catch(IOException e) {
			AppContext.logError(e);
		} finally {
			try {
				if(bos != null)
					bos.close();
				if(fos != null)
					fos.close();
				if(bis != null)
					bis.close();
				if(is != null)
					is.close();
			} catch(IOException e) {
				AppContext.logError(e);
			}
		}
		return false;
	}
}
