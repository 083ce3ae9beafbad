/*
 * Finds the directories that hold font files by running the fc-list tool found on PATH and reading
 * its output line by line. collectFontDirectories gets the tool from findFontConfigTool and turns
 * each font line into the parent directory of a readable file. It gathers those directories in a
 * sorted TreeMap, then appends to the caller's pathList only the top-most ones that no exclude
 * path covers. If fc-list is missing, the method returns without adding anything; if any step
 * throws, it traces the error and returns without rethrowing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.TreeMap;

public final class FontDirectoryCollector {

    private FontDirectoryCollector() {
    }

    /**
     * Only appends to pathList and never clears it, so earlier contents stay in place.
     */
    public static void collectFontDirectories(String[] excludePaths, ObjectList<String> pathList) {
        String command = findFontConfigTool();
        if (command == null) {
            return;
        }

        try {
            String homePath = System.getProperty("user.home");
            // The ":" pattern and the "file" element ask fc-list for each font's file path, one
            // per line.
            Process process = new ProcessBuilder(command, ":", "file").start();

            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();

            TreeMap<String, String> directories = new TreeMap<>();

            while (line != null) {
                if (line.contains(".otf") || line.contains(".ttf") || line.contains(".ttc")) {
                    // The path ends at the last colon, so "/f/a.ttf: " gives "/f/a.ttf"; a line
                    // without a colon loses its last two characters instead.
                    int end = line.lastIndexOf(':');
                    if (end == -1) {
                        end = line.length() - 2;
                    }

                    if (line.startsWith("~")) {
                        line = line.replace("~", homePath);
                    }

                    java.io.File file = new java.io.File(line.substring(0, end));
                    if (file.exists() && file.isFile() && file.canRead()) {
                        String path = file.getParent();
                        // TreeMap keys, ending with a separator, remove duplicate directories and
                        // sort them, so a parent comes just before its subdirectories.
                        directories.put(path + File.separator, path);
                    } else {
                        Trace.error("Does not exists or have no access to font: " + file.getPath());
                    }
                }

                line = reader.readLine();
            }

            // The output is read to its end before waiting, because a child whose output pipe
            // fills up blocks and waitFor would not return.
            process.waitFor();

            Iterator<String> iterator = directories.values().iterator();
            String prevItem = null;

            // prevItem is the last kept directory plus a separator, so with "/a" kept, "/a/b" is
            // skipped but "/ab" is not; a skipped entry leaves prevItem unchanged.
            while (iterator.hasNext()) {
                String currentItem = iterator.next();

                // If previous item exists and current item starts with previous item,
                // then it includes an already collected directory so skip the current item.
                if ((prevItem == null) || !currentItem.startsWith(prevItem)) {
                    prevItem = currentItem + File.separator;

                    if (currentItem.startsWith("~")) {
                        currentItem = currentItem.replace("~", homePath);
                    }

                    // excludePaths must not be null; each entry is matched as a leading
                    // directory.
                    for (String path : excludePaths) {
                        // Adding the separator to both sides stops an exclude of "/usr/share" from
                        // matching "/usr/shared".
                        if ((currentItem + File.separator).startsWith(path + File.separator)) {
                            currentItem = null;
                            break;
                        }
                    }

                    if (currentItem != null) {
                        pathList.add(currentItem);
                    }
                }
            }
        } catch (Exception ex) {
            Trace.error("Error during the font directory collecting: " + ex.getMessage());
        }
    }

    /**
     * Checks PATH entries in order and returns the absolute path of the first fc-list that exists,
     * or null if there is none.
     */
    private static String findFontConfigTool() {
        String[] pathDirs = System.getenv("PATH").split(File.pathSeparator);

        for (String pathDir : pathDirs) {
            File file = new File(pathDir + File.separator + "fc-list");
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }

        return null;
    }
}
