/*
 * Writes one zip archive of a directory. The output name comes from the given zip path by regex
 * substitution with a timestamp and the directory's name. ZipEntryCollector walks the tree to list
 * entries, and each entry is then written in walk order with its file contents. Before each entry
 * a usage limit from the settings is checked, and reaching it aborts and deletes the partial
 * archive. The static getChars transform is also called by the other classes for their text
 * arguments.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.TelmeRen.asyncbackup.Main;

/**
 * Creates a ZIP archive of a directory using
 * {@link java.util.zip.ZipOutputStream}.
 */

public class ZipArchiver
{

	public
	ZipArchiver()
	{
	}


	public void
	zipDirectory
	(
		final Path directoryPath,

		final Path zipPath
	)
	{
		File zipFileFolder = zipPath.toFile().getParentFile();

		// Creates missing parent folders so the FileOutputStream below can open the archive.
		if (false == zipFileFolder.isFile() && false == zipFileFolder.exists())
			zipFileFolder.mkdirs();

		// The first replaceAll inserts AppContext.timestamp() and the second the source
		// directory's name, wherever the patterns from AppContext.pattern match in the path.
		File backupFile = new File
		(
			zipPath.toFile().getPath().
			replaceAll
			(
				// 30 + 10 + 30 + 10 = 80
				AppContext.pattern(BackupWindow.lastIndexOf((30 + 10 + 30 + 10), "s39-?~"), BackupWindow.lastIndexOf(50 + (50 + 39) + 39, "=msvy8")),

				AppContext.timestamp()
			).
			replaceAll
			(
				// 23 + (76 + 23) + 76 = 198
				AppContext.pattern(Settings.valueOf("3-10/r", (23 + (76 + 23) + 76), (10 + 3))),

				directoryPath.toFile().getName()
			)
		);

		try
		{
			ZipEntryCollector zipEntryCollector = new ZipEntryCollector(directoryPath);

			// An IOException from the walk reaches the catch before any output file is created.
			Files.walkFileTree(directoryPath, zipEntryCollector);

			FileOutputStream fileOutputStream = new FileOutputStream(backupFile);
			ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);

			byte[] byteBuffer = new byte[2048];

			for (ZipEntry zipEntry : zipEntryCollector.getEntries())
			{
				// Read again for every entry, so a settings change during a run applies to the
				// next entry; with no stored value the limit is 40 << 1 = 80, and a limit of zero
				// or below turns the check off.
				double usageLimit = AppContext.getSettings().hasValue(Main.concat("08+2$", 56 + (5 + (5 + 56)))) ?

				// 17 + (14 + (14 + 17)) = 62
				AppContext.getSettings().getDouble(BackupWindow.lastIndexOf(17 + (14 + (14 + 17)), "(,+.<")) : 40 << 1;

				if
				(
					usageLimit > 0 &&

					AppContext.currentUsage() >= usageLimit
				)
				{
					StringBuilder stringBuilder = new StringBuilder();

					// 46 + (7 + (46 + 7)) = 106
					stringBuilder.append(AppContext.subSequence(46 + (7 + (46 + 7)), ""));

					stringBuilder.append(usageLimit).

					append
					(
						ZipArchiver.getChars("", 101 + (101 + 54 + 54))
					);

					Dialogs.showError(stringBuilder.toString());

					// Closed before delete so the file is no longer held open when it is removed.
					zipOutputStream.close();

					backupFile.delete();

					return;
				}


				zipOutputStream.putNextEntry(zipEntry);

				// Entry names are relative to the directory's parent, so resolving them against
				// that parent gives the source path; directory entries get only a header and no
				// data.
				if (false == Paths.get(directoryPath.getParent().toString(), zipEntry.toString()).toFile().isDirectory())
				{
					FileInputStream in = new FileInputStream(
						Paths.get(directoryPath.getParent().toString(), zipEntry.toString()).toString()
					);

					int bytesReadInt;
					// read returns -1 at end of file; each chunk of up to 2048 bytes is copied as
					// read.
					while ((bytesReadInt = in.read(byteBuffer)) > 0)
						zipOutputStream.write(byteBuffer, 0, bytesReadInt);

					in.close();
				}

				zipOutputStream.closeEntry();
			}

			zipOutputStream.close();
		}


		catch (final FileNotFoundException exception)
		{
			// FileNotFoundException is a subclass of IOException, so it has to be caught first;
			// both go to AppContext.handleError.
			AppContext.handleError(exception);
		}


		catch (final IOException exception)
		{
			AppContext.handleError(exception);
		}
	}

	/**
	 * XORs each character with the masked bits of a running key that starts at key minus 3 and
	 * grows by 13 per character; applying it again with the same key restores the input.
	 */
	public static String
	getChars
	(
		String bytes_,

		int key
	)
	{
		key -= 3;

		char[] readChars = bytes_.toCharArray();

		// (4 << 5) - 1 is 127, and the lower-precedence ^ then clears bit 5, giving the mask 95.
		int twoQuadInt = (4 << (1 + 4)) - 1 ^ 32;

		for (int lengthInt_ = readChars.length, twoInt = 0; twoInt != lengthInt_; ++twoInt)
		{
			// Example: key 10 becomes 7, so the first character is XORed with 7 & 95 = 7 and the
			// second with 20 & 95 = 20.
			readChars[twoInt] ^= (key & twoQuadInt);

			key += 13;
		}

		bytes_ = String.valueOf(readChars, 0, readChars.length);

		// intern returns the pooled instance, so equal results share one String object.
		return bytes_.intern();
	}
}
