package com.belvovio.metadata.utils;

import com.belvovio.metadata.utils.common.Public;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The {@code PathUtils} class.
 */
public class PathUtils {

    /**
     * Creates an instance of {@code PathUtils}.
     */
    private PathUtils() {
    }

    /**
     * Concatenates a variable number of strings into a single path. Trailing slashes are removed from each part, and
     * a separator is inserted in front of each part that contains no colon.
     *
     * @param paths params
     * @return Path
     */
    @Public
    public static Path combineAsPath(String... paths) {
        // The base is empty, so the result starts with a separator unless the first part contains
        // a colon.
        return Paths.get(combine(Paths.get(""), paths));
    }

    /**
     * Concatenates a variable number of strings into a single path string. Trailing slashes are removed from each
     * part, and a separator is inserted in front of each part that contains no colon.
     *
     * @param paths params
     * @return String
     */
    @Public
    public static String combine(String... paths) {
        return combine(Paths.get(""), paths);
    }

    /**
     * Concatenates a variable number of strings with the base path into a single path string. Trailing slashes are
     * removed from each part, and a separator is inserted in front of each part that contains no colon.
     *
     * @param base  base path
     * @param paths params
     * @return String
     */
    @Public
    public static String combine(Path base, String... paths) {
        StringBuilder sb = new StringBuilder(base.toString());
        for (String path : paths) {
            // Trailing slashes of the accumulated path are removed before each part. Leading
            // slashes of a part are kept.
            while (sb.toString().endsWith("/")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
            while (sb.toString().endsWith("\\")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }

            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            while (path.endsWith("\\")) {
                path = path.substring(0, path.length() - 1);
            }

            // A part containing a colon, such as "C:", is appended without a separator. For
            // example, on Unix, "C:" and "x" give "C:/x".
            if (!path.contains(":")) {
                sb.append(File.separator);
            }
            sb.append(path);
        }
        return sb.toString();
    }
}
