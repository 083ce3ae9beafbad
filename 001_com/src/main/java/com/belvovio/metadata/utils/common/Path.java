package com.belvovio.metadata.utils.common;

import java.io.File;

/**
 * The {@code Path} class.
 */
public class Path {

    /**
     * Creates an instance of {@code Path}.
     */
    private Path() {
    }

    /**
     * Concatenates a variable number of strings into a single path string. A separator is automatically inserted in
     * front of each part, and repeated slash characters are collapsed into the current platform File.separator.
     *
     * @param paths path elements (could start with {@link File#separator} or not, it's not important)
     * @return String
     */
    @Public
    public static String combine(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            // Every part gets a separator in front, so "a", "b" first becomes "/a/b" on Unix.
            sb.append(File.separator).append(path);
        }
        String result = sb.toString();

        // Each pattern is replaced repeatedly, so any run of mixed slashes collapses to a single
        // File.separator.
        String[] errors = new String[]{"//", "\\\\", "/\\", "\\/", File.separator + File.separator};
        for (String item : errors) {
            while (result.contains(item)) {
                result = result.replace(item, File.separator);
            }
        }

        // A drive-style path like "/C:\x" loses its leading separator.
        if (result.startsWith(File.separator) && result.contains(":")) {
            result = result.substring(1);
        }
        return result;
    }
}
