/*
 * Turns a byte range into Base64 text and hands it out in pieces of at most 76 characters. decode
 * joins those pieces with a separator, and position is the only state that moves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class ChunkedStringReader {

    private final String text;
    private int position;

    /**
     * This is the maximum length of each chunk that readChunk returns.
     */
    private static final int CHUNK_SIZE = 76;

    public ChunkedStringReader(byte[] buffer, int offset, int size) {
        // The bytes are kept as Base64 text and handed out in fixed-size chunks.
        text = TypeConverter.toBase64String(buffer, offset, size);
    }

    public String readChunk() {
        // The last chunk is whatever remains, e.g. 100 characters give 76 and then 24; at the end
        // count is 0 and an empty string comes back.
        int count = MathUtils.min(CHUNK_SIZE, text.length() - position);
        String result = StringHelper.substring(this.text, position, count);
        position += count;
        return result;
    }

    public boolean isEnd() {
        return position >= text.length();
    }

    public static String decode(byte[] src, String chunkSeparator) {
        ChunkedStringReader reader = new ChunkedStringReader(src, 0, src.length);
        TextBuilder builder = new TextBuilder();
        // The separator goes only between chunks, never after the last one. Empty text yields a
        // single empty chunk and no separator.
        while (true) {
            builder.append(reader.readChunk());
            if (reader.isEnd()) {
                break;
            }
            builder.append(chunkSeparator);
        }
        return builder.toString();
    }
}
