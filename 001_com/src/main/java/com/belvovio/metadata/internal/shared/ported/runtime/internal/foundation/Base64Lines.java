/*
 * Encodes a byte range to Base64 once, at construction, then hands the text out in lines of at
 * most 76 characters. The position field tracks how much has been handed out. encodeLines joins
 * the lines with a caller-given separator and adds no trailing separator.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.lang.Convert;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.lang.MathHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class Base64Lines {
    private final String encoded;
    private int position;
    private static final int LINE_LENGTH = 76;

    public Base64Lines(final byte[] data, final int offset, final int length) {
        encoded = Convert.toBase64String(data, offset, length);
    }

    public String nextLine() {
        // The last line takes whatever remains, so 100 bytes (136 Base64 characters) give lines of
        // 76 and 60.
        final int chunk = MathHelper.min(LINE_LENGTH, encoded.length() - position);
        final String line = StringHelper.substring(encoded, position, chunk);
        position += chunk;

        return line;
    }

    public boolean isAtEnd() {
        return position >= encoded.length();
    }

    public static String encodeLines(final byte[] data, final String eolString) {
        final Base64Lines reader = new Base64Lines(data, 0, data.length);
        final TextBuilder sb = new TextBuilder();

        // Each line is appended before the end check, so empty data still yields one empty line
        // and the result is an empty string.
        while (true) {
            sb.append(reader.nextLine());
            if (reader.isAtEnd()) {
                break;
            }

            sb.append(eolString);
        }

        return sb.toString();
    }
}
