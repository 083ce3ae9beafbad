package com.belvovio.metadata.internal.c.a.ms.e.g;

/**
 * Operations on strings that hold file or directory paths (System.IO.Path).
 */
public final class Path {
    private Path() {
    }

    /**
     * Returns the extension of the path with its period, an empty string when it has none, or
     * null for a null path.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        for (int index = path.length() - 1; index >= 0; index--) {
            char c = path.charAt(index);
            if (c == '.') {
                return index == path.length() - 1 ? "" : path.substring(index);
            }
            if (c == '/' || c == '\\' || c == ':') {
                break;
            }
        }
        return "";
    }

    /**
     * Creates an empty file with a unique name in the temporary folder and returns its full path
     * (Path.GetTempFileName).
     */
    public static String getTempFileName() {
        try {
            return java.io.File.createTempFile("tmp", ".tmp").getAbsolutePath();
        } catch (java.io.IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }
}
