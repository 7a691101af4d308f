/*
 * Collects one ZipEntry for every directory and file met during a Files.walkFileTree walk, in
 * visit order. Each name is relative to the root's parent, so every name starts with the root
 * directory's own name. Directories are visited before their contents, so a folder's entry
 * precedes its files. A failed visit stops the walk, and the caller then gets whatever was
 * collected so far.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

public class ZipEntryCollector extends SimpleFileVisitor<Path>
{

	private Path rootDirectory;
	private List<ZipEntry> zipEntries;


	public
	ZipEntryCollector
	(
		Path rootDirectory_
	)
	throws IOException
	{
		rootDirectory = rootDirectory_;
		zipEntries = new ArrayList<>();
	}


	@Override
	public FileVisitResult
	visitFile
	(
		Path visitedFilePath,

		final BasicFileAttributes unused
	)
	throws IOException
	{
		// Example: root /data/docs and file /data/docs/a/b.txt give docs/a/b.txt; backslashes
		// become forward slashes for zip names.
		String filePathString =

		rootDirectory.getParent().relativize(visitedFilePath).toString().
		replace("\\", "/");

		ZipEntry zipEntry = new ZipEntry(filePathString);

		zipEntries.add(zipEntry);

		return FileVisitResult.CONTINUE;
	}


	@Override
	public FileVisitResult
	preVisitDirectory
	(
		Path visitedDirectoryPath,

		final BasicFileAttributes unused
	)
	throws IOException
	{
		String directoryPathString =

		rootDirectory.getParent().relativize(visitedDirectoryPath).toString().
		replace("\\", "/");

		// The trailing slash marks a directory entry; for the example root the first entry is
		// docs/.
		ZipEntry zipEntry = new ZipEntry(directoryPathString + "/");

		zipEntries.add(zipEntry);

		return FileVisitResult.CONTINUE;
	}


	@Override
	public FileVisitResult
	visitFileFailed
	(
		Path filePath,

		IOException exception
	)
	throws IOException
	{
		System.err.format(
			// 55 + (49 + 55) + 49 = 208
			ZipArchiver.getChars("", 55 + (49 + 55) + 49),
			filePath
		);

		// TERMINATE ends the walk without an exception, so walkFileTree returns normally with a
		// partial list.
		return FileVisitResult.TERMINATE;
	}


	public List<ZipEntry>
	getEntries()
	{
		// Returns the internal list itself, not a copy.
		return zipEntries;
	}
}
