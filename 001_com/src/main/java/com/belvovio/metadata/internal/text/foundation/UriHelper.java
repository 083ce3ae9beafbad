package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.base.engine.internal.encoding2.TextBuilder;

/**
 * Path and URI helpers that work on plain strings and encode only a short list of unsafe
 * characters.
 */
public class UriHelper {
	/**
	 * Includes '%', which the array below leaves out, so encode escapes every '%' while
	 * needsEncoding judges '%' on its own.
	 */
	private static final String UNSAFE_CHARS = " <>{}|^[]`\"%";
	private static final char[] UNSAFE_CHAR_ARRAY = {' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'};
	private static final char[] PATH_SEPARATORS = {'/', '\\'};

	/**
	 * Combines an path with relative reference. Both are assumed to be already encoded.
	 */
	public static String resolve(String path, String reference) {
		return isAbsolute(reference) ? reference : combine(path, reference);
	}

	/**
	 * Resolves a reference considering the path as encoded. Reference is expected to be in encoded form too.
	 */
	public static String resolveEncoded(String path, String reference) {
		// The reference is decoded before the absolute check, so the result is decoded even when
		// it is joined to the encoded path.
		String original = decode(reference);
		return isAbsolute(original) ? original : combine(path, original);
	}

	public static String stripFragment(String path) {
		int fragIndex = StringUtils.indexOfChar(path, '#');
		if (fragIndex < 0) return path;
		return StringUtils.substring(path, 0, fragIndex);
	}

	public static String getFragment(String path) {
		int fragIndex = StringUtils.indexOfChar(path, '#');
		if (fragIndex < 0) return StringUtils.EMPTY;
		return StringUtils.substringFrom(path, fragIndex + 1);
	}

	public static String appendFragment(String path, String fragment) {
		if (path == null) {
			path = StringUtils.EMPTY;
		}
		if (BinaryHelper.isNotEmpty(fragment)) {
			return StringUtils.concat(new String[]{path, "#", fragment});
		}
		return path;
	}

	public static boolean isAbsolute(String path) {
		return UriHelper.hasScheme(path) || UriHelper.isDrivePath(path) || UriHelper.isUnc(path);
	}

	/**
	 * Requires ':' at index 2 or later: "http:x" counts as a scheme, while "C:" does not, and a
	 * path with no ':' returns false.
	 */
	public static boolean hasScheme(String path) {
		// a one-character prefix may be a drive letter, so it does not count as a scheme
		return StringUtils.indexOfChar(path, ':') > 1;
	}

	public static boolean isAbsoluteOrUnc(String path) {
		return isDrivePath(path) || isUnc(path);
	}

	public static boolean isDrivePath(String path) {
		// A null or empty path counts as a drive path, so isAbsolute is true for it and resolve
		// returns such a reference unchanged.
		if (StringUtils.isNullOrEmpty(path)) return true;
		return path.length() > 2 && UriHelper.isAsciiLetter(path.charAt(0)) &&
				path.charAt(1) == ':' && (path.charAt(2) == '\\' || path.charAt(2) == '/');
	}

	public static boolean isUnc(String path) {
		return StringUtils.startsWith(path, "\\\\");
	}

	public static boolean isCid(String path) {
		return StringUtils.startsWith(path, "cid:");
	}

	private static boolean isAsciiLetter(char c) {
		return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
	}

	public static String combine(String basePath, String resolved) {
		// An empty or null base returns the reference unchanged, so no separator is added in
		// front.
		if (!BinaryHelper.isNotEmpty(basePath)) {
			return resolved;
		}
		// Any backslash in the base picks "\" as the separator; otherwise "/". For example "a\\b"
		// + "c" gives "a\\b\\c".
		String dirSeparator = StringUtils.indexOf(basePath, "\\") != -1 ? "\\" : "/";
		if (StringUtils.endsWith(basePath, dirSeparator)) {
			return StringUtils.concat(new String[]{basePath, resolved});
		}
		return StringUtils.concat(new String[]{basePath, dirSeparator, resolved});
	}

	/**
	 * Retrieves the directory path from specified {@code path} by removing everything from the last '/' or '\' character.
	 *
	 * @param path Filename path.
	 * @return The directory path, or '.' if current directory.
	 */
	public static String getDirectory(String path) {
		int index = StringUtils.lastIndexOfAny(path, PATH_SEPARATORS);
		// Keeps at least one character, so "/file" gives "/" and not an empty string; a path with
		// no separator gives ".".
		return index < 0 ? "." : StringUtils.substring(path, 0, MathUtils.max(index, 1));
	}

	/**
	 * Determines whether specified path has an extension.
	 */
	public static boolean hasExtension(String path) {
		int lastDot = StringUtils.lastIndexOf(path, '.');
		int lastBacks = StringUtils.lastIndexOfAny(path, PATH_SEPARATORS);
		int nameEnd = StringUtils.indexOf(path, "://");

		// a dot after '://' with no further separator belongs to the host name
		return lastDot > lastBacks
				&& (nameEnd < 0 || (nameEnd + 2) != lastBacks);
	}

	/**
	 * Determines whether specified path is a fragment-only reference.
	 */
	public static boolean hasFragment(String path) {
		return StringUtils.startsWith(path, "#");
	}

	public static String encodeIfNeeded(String path) {
		return needsEncoding(path) ? encode(path) : path;
	}

	private static boolean isEscapedChar(char c) {
		return StringUtils.indexOfChar(UNSAFE_CHARS, c) >= 0;
	}

	/**
	 * Encodes the value for use in URI. Only
	 * encodes invalid charactes that may break the functionality of some implementations.
	 */
	public static String encode(String value) {
		TextBuilder encoded = new TextBuilder();
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			if (isEscapedChar(c)) {
				appendEscaped(encoded, c);
			} else {
				encoded.append(c);
			}
		}
		return encoded.toString();
	}

	/**
	 * Decodes the percent escapes of the specified string.
	 */
	public static String decode(String value) {
		if (!BinaryHelper.isNotEmpty(value)) {
			return value;
		}
		TextBuilder builder = new TextBuilder();

		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			// A '%' needs two characters after it; a '%' within the last two characters is copied
			// as written.
			if (c == '%' && ((i + 2) < value.length())) {
				String escape = StringUtils.substring(value, i, 3);
				if (UriHelper.isEscapeSequence(escape)) {
					builder.append(UriHelper.decodeHexEscape(escape));
					i += 3 - 1; // skip escaped chars, -1 to account for increment in for statement
					continue;
				}
			}
			builder.append(c);
		}
		return builder.toString();
	}

	private static boolean needsEncoding(String compressed) {
		if (!BinaryHelper.isNotEmpty(compressed)) {
			return false;
		}
		// don't try to encode paths in form 'D:\', 'C:\\file', '\\share'
		if (UriHelper.isDrivePath(compressed) || UriHelper.isUnc(compressed)) {
			return false;
		}
		// Any character from the unsafe list is enough; a well-formed escape such as "%41" alone
		// does not cause encoding.
		if (StringUtils.indexOfAny(compressed, UNSAFE_CHAR_ARRAY) >= 0) {
			return true;
		}
		for (int i = 0; i < compressed.length(); ++i) {
			if (compressed.charAt(i) == '%') {
				if (i + 2 < compressed.length()
						&& !UriHelper.isEscapeSequence(StringUtils.substring(compressed, i, 3))) {
					// treat % char as invalid (thus encodable) if the escape after it is invalid
					// i + 2 is last index of % + 2 following chars
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isEscapeSequence(String escape) {
		return escape.length() == 3
				&& escape.charAt(0) == '%'
				&& BinaryHelper.isHexDigit(escape.charAt(1))
				&& BinaryHelper.isHexDigit(escape.charAt(2));
	}

	private static char decodeHexEscape(String escape) {
		// Two hex digits give a value from 0 to 255; "%4A" becomes 16*4 + 10 = 74.
		return (char) (16 * BinaryHelper.hexValue(escape.charAt(1)) +
				BinaryHelper.hexValue(escape.charAt(2)));
	}

	private static void appendEscaped(TextBuilder encoded, char c) {
		encoded.append('%');
		// The cast keeps only the low eight bits, so each escaped character is written as exactly
		// two hex digits.
		encoded.appendString(BinaryHelper.toHex((byte) c));
	}
}
