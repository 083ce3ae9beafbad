/*
 * Base64-encodes a byte range once in the constructor and hands the text out in slices of at most
 * 76 characters. position records how far nextLine has read, and isAtEnd becomes true once it
 * reaches the encoded length. joinLines drives a reader over a whole array and puts the separator
 * between slices but not after the last one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class Base64LineReader {
    private static final int LINE_LENGTH = 76;

    private final String encoded;
    private int position;

    public Base64LineReader(byte[] bytes, int index, int count) {
        encoded = ObjectConverter.toBase64String(bytes, index, count);
    }

    public String nextLine() {
        // Takes 76 characters or whatever remains, so only the final slice can be shorter; e.g.
        // 100 encoded characters give 76, then 24.
        int length = MathHelper.min(LINE_LENGTH, encoded.length() - position);
        String line = StringHelper.substring(encoded, position, length);
        position += length;
        return line;
    }

    public boolean isAtEnd() {
        return position >= encoded.length();
    }

    public static String joinLines(byte[] bytes, String newLine) {
        Base64LineReader reader = new Base64LineReader(bytes, 0, bytes.length);

        TextBuilder buffer = new TextBuilder();
        // The slice is appended before isAtEnd is tested, so an empty array yields an empty string
        // with no separator.
        for (; ; ) {
            String line = reader.nextLine();
            buffer.append(line);

            if (reader.isAtEnd()) {
                break;
            }

            buffer.append(newLine);
        }

        return buffer.toString();
    }
}
