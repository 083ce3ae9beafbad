/*
 * Splits and joins path strings using java.io.File, returning empty strings rather than null when
 * a part is absent. The trailing-separator checks accept both backslash and slash on every
 * platform, so a path ending in either counts as naming a directory.
 */
package com.belvovio.metadata.internal.io.codec;

import com.belvovio.metadata.internal.core.common.system.base.util.Dimensions;
import com.belvovio.metadata.internal.core.common.system.base.util.Strings;

import java.io.File;
import java.io.IOException;

/**
 * A collection of File name operations, similar to the .NET Path class.
 */
public final class FilePathUtils {

    public static final char SEPARATOR_CHAR = File.separatorChar;

    public static final String SEPARATOR = File.separator;

    private static final char[] EMPTY_CHARS = {};


    public static String getFileName(String path) {
        if (!Strings.isNotNullOrEmpty(path))
            return "";
        // A path such as "dir/" names no file, so the result is empty.
        if (isSeparator(path.charAt(path.length() - 1)))
            return "";
        File f = new File(path);
        return f.getName();
    }

    public static String getFileNameWithoutExtension(String path) {
        if (!Strings.isNotNullOrEmpty(path))
            return "";
        if (isSeparator(path.charAt(path.length() - 1)))
            return "";
        String fileName = new File(path).getName();
        int pos = fileName.lastIndexOf('.');
        // pos > 0 keeps a leading-dot name whole: ".bashrc" stays ".bashrc", while "a.tar.gz"
        // becomes "a.tar".
        if (pos > 0)
            return fileName.substring(0, pos);
        return fileName;
    }

    public static String getExtension(String path) {
        if (!Strings.isNotNullOrEmpty(path))
            return "";
        String fileName = new File(path).getName();
        int pos = fileName.lastIndexOf('.');
        // Unlike the name methods, there is no trailing-separator check here: "a.txt" yields
        // ".txt", ".bashrc" yields the whole name, and a name without a dot yields "".
        if (pos > 0)
            return fileName.substring(pos);
        else if (pos == 0)
            return fileName;
        else
            return "";
    }

    public static String getDirectoryName(String path) {
        if (!Strings.isNotNullOrEmpty(path))
            return "";
        File f = new File(path);
        // For "a/b/", File drops the trailing separator, so getPath returns "a/b" rather than the
        // parent "a".
        if (isSeparator(path.charAt(path.length() - 1))) {
            if (Strings.isNotNullOrEmpty(f.getName()))
                return f.getPath();
        }
        String dir = f.getParent();
        // A bare name such as "c.txt" has no parent and so gives "".
        return dir == null ? "" : dir;
    }

    public static String combinePath(String parent, String child) {
        if (parent == null)
            throw new NullPointerException("parent");
        if (child == null)
            throw new NullPointerException("child");
        if (Dimensions.isPathRooted(child))
            return child;
        // A null parent makes File(parent, child) resolve child on its own, so "" combined with a
        // child gives that child.
        if ("".equals(parent))
            parent = null;
        try {
            File f = new File(parent, child);
            // Absolute results are canonicalized, which resolves "." and ".." segments; the
            // checked IOException this can raise is rethrown unchecked.
            if (f.isAbsolute())
                return f.getCanonicalPath();
            return f.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isAbsolutePath(String path) {
        return new File(path).isAbsolute();
    }


    private static boolean isSeparator(char ch) {
        return ch == '\\' || ch == '/';
    }

}
