package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.MessageFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.StringBuilderUtils;

/**
 * Path and URI string helpers. Except where noted, a null argument is dereferenced directly.
 */
public class UriUtils {

    private static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * '%' is absent here but present in isUnsafeChar. needsEncoding tests '%' separately, while
     * encodeUri escapes every '%'. For example, "a b%20" encodes to "a%20b%2520".
     */
    private static final char[] unsafeChars = {' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'};
    private static final char[] slashChars = {'/', '\\'};

    /**
     * Checks if provided string is an absolute file system path.
     * <p>
     * Determines whether the string is a Windows drive path ("C:\")
     * or a UNC path ("\\server").
     *
     * @param path String to check for absolute path format.
     * @return true if string represents an absolute file system path.
     */
    public static boolean isAbsolutePath(String path) {
        return isWindowsDrivePath(path) || isUncPath(path);
    }

    /**
     * Checks if provided string is a Windows drive letter path.
     * <p>
     * Validates if string matches Windows drive format ("[A-Za-z]:\" or "[A-Za-z]:/").
     *
     * @param path String to check for Windows drive path format.
     * @return true if string represents a Windows drive path.
     */
    public static boolean isWindowsDrivePath(String path) {
        // The length must be over 2, so "C:" alone is not a drive path but "C:\" and "C:/" are.
        return (path.length() > 2) &&
                isAsciiLetter(path.charAt(0)) &&
                (path.charAt(1) == ':') &&
                ((path.charAt(2) == '\\') || (path.charAt(2) == '/'));
    }

    /**
     * Checks if provided string is a UNC (Universal Naming Convention) path.
     * <p>
     * Validates if string represents a UNC path (starting with "\\").
     *
     * @param path String to check for UNC path format.
     * @return true if string represents a UNC path.
     */
    public static boolean isUncPath(String path) {
        // Only two backslashes count. "//server" is not a UNC path here.
        return path.startsWith("\\\\");
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Combines directory path and file path.
     *
     * @param directory Directory path. May be empty string or null.
     * @param file      File path.
     * @return Combined path.
     */
    public static String combinePath(String directory, String file) {
        // A null or empty directory returns file unchanged.
        if (!StringUtils.isNotEmpty(directory))
            return file;

        // Any backslash in the directory selects backslash as the separator. For example, "C:\dir"
        // + "a.txt" gives "C:\dir\a.txt", and "dir/" + "a" gives "dir/a".
        String dirSeparator = directory.indexOf("\\") != -1 ? "\\" : "/";

        if (directory.endsWith(dirSeparator))
            return directory + file;

        return directory + dirSeparator + file;
    }

    /**
     * Checks if string represents fragment.
     * <p>
     * Strings starts from '#' character.
     *
     * @param uriString String to check.
     * @return True - if string represents fragment, False otherwise.
     */
    public static boolean isFragment(String uriString) {
        return uriString.startsWith("#");
    }

    /**
     * Normalizes URI string.
     * Leaves the string unchanged if it doesn't need encoding.
     *
     * @param uriString URI string to normalize.
     * @return Normalized URI string.
     */
    public static String normalizeUri(String uriString) {
        return needsEncoding(uriString) ? encodeUri(uriString) : uriString;
    }

    /**
     * Encodes URI string.
     *
     * @param uriString URI string to encode.
     * @return Escaped URI string.
     */
    public static String encodeUri(String uriString) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uriString.length(); i++) {
            char c = uriString.charAt(i);
            if (isUnsafeChar(c))
                sb.append(percentEncodeChar(c));
            else
                sb.append(c);
        }
        return StringBuilderUtils.asString(sb);
    }

    /**
     * Checks if character is unsafe for URI.
     */
    private static boolean isUnsafeChar(char c) {
        // Unlike unsafeChars, this set includes '%'.
        return " <>{}|^[]`\"%".indexOf(c) >= 0;
    }

    /**
     * Checks if URI string needs encoding.
     * Excludes percent-encoded characters from consideration.
     */
    private static boolean needsEncoding(String uriString) {
        if (!StringUtils.isNotEmpty(uriString))
            return false;

        // Skip if it's already a rooted path.
        if (isWindowsDrivePath(uriString) || isUncPath(uriString))
            return false;

        // Check for characters that definitely need encoding, ignoring % if part of valid encoding.
        if (MessageFormatter.indexOfAny(uriString, unsafeChars) >= 0)
            return true;
        for (int i = 0; i < uriString.length(); i++) {
            if (uriString.charAt(i) == '%') {
                // Check if it's a valid percent-encoding sequence.
                if (i + 2 < uriString.length()) {
                    String possibleEncoding = uriString.substring(i, i + 3);
                    if (!isPercentEncodedTriplet(possibleEncoding))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if string is a valid percent-encoded triplet (%XX).
     */
    private static boolean isPercentEncodedTriplet(String s) {
        return s.length() == 3 &&
                s.charAt(0) == '%' &&
                StringUtils.isHexDigit(s.charAt(1)) &&
                StringUtils.isHexDigit(s.charAt(2));
    }

    /**
     * Unescapes XML string by converting entities back to their original characters.
     *
     * @param escapedString XML string with escaped entities. May be null.
     * @return XML string with entities restored, or an empty string for null.
     */
    public static String unescapeXml(String escapedString) {
        if (escapedString == null)
            return "";

        // "&amp;" is replaced last so "&amp;lt;" becomes "&lt;" rather than "<". Only these three
        // entities are handled.
        escapedString = MessageFormatter.replace(
                escapedString,
                "&lt;",
                "<");
        escapedString = MessageFormatter.replace(
                escapedString,
                "&gt;",
                ">");
        escapedString = MessageFormatter.replace(
                escapedString,
                "&amp;",
                "&");
        return escapedString;
    }

    /**
     * Percent encodes a char.
     */
    private static String percentEncodeChar(char chr) {
        StringBuilder sb = new StringBuilder(3);
        // Setting the length first makes indices 0 to 2 valid for setCharAt.
        sb.setLength(3);
        sb.setCharAt(0, '%');
        // The high nibble comes first, then the low one. For example, ' ' (0x20) becomes "%20".
        sb.setCharAt(1, hexDigits[(chr & 0xF0) >> 4]);
        sb.setCharAt(2, hexDigits[chr & 0x0F]);
        return StringBuilderUtils.asString(sb);
    }

}
