package com.belvovio.metadata.internal.c.a.ms.e.g;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static operations on files (System.IO.File). Mode and access values are those of {@link FileStream}.
 */
public final class f {
    private f() {
    }

    /**
     * True when the path names an existing file (not a directory); false for null or empty.
     */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    /**
     * Opens a file with the given mode and access (File.Open).
     */
    public static FileStream open(String path, int mode, int access) {
        return new FileStream(path, mode, access);
    }

    /**
     * Opens a file with the given mode, for writing only when appending, else for reading and
     * writing (File.Open).
     */
    public static FileStream open(String path, int mode) {
        return new FileStream(path, mode, mode == 6 ? 2 : 3);
    }

    /**
     * Opens an existing file for reading (File.OpenRead).
     */
    public static p qW(String path) {
        return new FileStream(path, 3, 1);
    }

    /**
     * Creates or overwrites the file with the given bytes (File.WriteAllBytes).
     */
    public static void writeAllBytes(String path, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    /**
     * Deletes the file; a file that does not exist is no error (File.Delete).
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            throw new SystemIOException("Could not delete the file '" + path + "'.");
        }
    }

    /**
     * The whole text of the file, read as {@link StreamReader} reads it (File.ReadAllText).
     */
    public static String readAllText(String path) {
        StreamReader reader = new StreamReader(qW(path));
        try {
            return reader.readToEnd();
        } finally {
            reader.dispose();
        }
    }
}
