package com.belvovio.metadata.internal.c.a.i.internal.fontdirs;

import com.belvovio.metadata.internal.bundled.render.imaging.internal.logging.Logger;
import com.belvovio.metadata.internal.bundled.render.imaging.system.collections.Generic.ObjectList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TreeMap;

/**
 * FontDirectoryCollector collects font directories from the system font cache by running the fc-list utility.
 */
public final class FontDirectoryCollector {

	/**
	 * Collects the directories from the system font cache and stores them in the list. The method only collects the
	 * directories containing files whose entries mention .ttf, .otf or .ttc, additionally checking the read access of
	 * the file.
	 */
	public static void collectFontDirectories(String[] ignoredDirectories, ObjectList<String> list) {
		String fcListPath = findFcListPath();
		if (fcListPath == null) {
			return;
		}
		try {
			String home = System.getProperty("user.home");
			Process fcList = new ProcessBuilder(fcListPath, ":", "file").start();
			InputStream in = fcList.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			// Stores the directories of the font files sorted in ascending order.
			TreeMap<String, String> map = new TreeMap<String, String>();
			while (line != null) {
				// Only font files with extension .otf, .ttf and .ttc are considered.
				if (line.contains(".otf") || line.contains(".ttf") || line.contains(".ttc")) {
					// Checks the presence of style descriptors.
					int styleDescPosition = line.lastIndexOf(':');
					// If there are no style descriptors, sets the font file name end position to string's end minus two
					// characters.
					if (styleDescPosition == -1) {
						// With no colon the path is taken as the line minus its last two
						// characters, so a trailing suffix of that length is dropped.
						styleDescPosition = line.length() - 2;
					}
					if (line.startsWith("~")) {
						// Only lines starting with a tilde are expanded, and replace swaps every
						// tilde in the line, not just the leading one.
						line = line.replace("~", home);
					}
					File fontFile = new File(line.substring(0, styleDescPosition));
					if (fontFile.exists() && fontFile.isFile() && fontFile.canRead()) {
						String parentDir = fontFile.getParent();
						map.put(parentDir + File.separator, parentDir);
					} else {
						Logger.log("Does not exist or have no access to font: " + fontFile.getPath());
					}
				}
				line = reader.readLine();
			}
			// Waits for fc-list only after its output is fully read, so the process cannot block
			// on a full output pipe.
			fcList.waitFor();
			String skipStart = null;
			// Keys end with a separator and come in ascending order, so a directory's subdirectories
			// follow it directly and the prefix check drops them.
			for (String dirName : map.values()) {
				// Skips directories whose path starts with the previously kept one.
				if (skipStart != null && dirName.startsWith(skipStart)) {
					continue;
				}
				// The prefix ends with a separator, so a sibling such as "/fonts2" is not hidden by "/fonts".
				skipStart = dirName.endsWith(File.separator) ? dirName : dirName + File.separator;
				if (dirName.startsWith("~")) {
					dirName = dirName.replace("~", home);
				}
				for (String ignoredItem : ignoredDirectories) {
					if ((dirName + File.separator).startsWith(ignoredItem + File.separator)) {
						dirName = null;
						break;
					}
				}
				if (dirName != null) {
					list.add(dirName);
				}
			}
		} catch (Exception e) {
			// Any failure, including a null PATH, ends collection quietly and keeps whatever was
			// added to the list so far.
			Logger.log("Error during the font directory collecting: " + e.getMessage());
		}
	}

	private static String findFcListPath() {
		// Search for fc-list utility on the PATH environment variable.
		for (String pathItem : System.getenv("PATH").split(File.pathSeparator)) {
			File fcListFile = new File(pathItem + File.separator + "fc-list");
			if (fcListFile.exists()) {
				return fcListFile.getAbsolutePath();
			}
		}
		return null;
	}

}
