package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.arrays2.LongConverter;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.common.platform.dotnet.internal.text.TextBuilder;

/**
 * Breaks long lines to chunks.
 */
public class LineChunker {
    /**
     * Maximum number of characters per chunk.
     */
    private static final int CHUNK_SIZE = 76;

    private final String text;

    private int position;

    /**
     * Initializes a new instance of the {@see LineChunker} class.
     *
     * @param b The bytes to convert to text.
     * @param offset The offset of the first byte.
     * @param length The number of bytes.
     */
    public LineChunker(byte[] b, int offset, int length) {
        text = LongConverter.bytesToString(b, offset, length);
    }

    /**
     * Returns a new chunk.
     *
     * @return A new chunk.
     */
    public String nextChunk() {
        // The third argument to substring is passed as a length, not an end index. Past the end,
        // len is zero and the chunk is empty.
        int len = MathUtils.min(CHUNK_SIZE, text.length() - position);
        String chunk = StringUtils.substring(text, position, len);
        position += len;
        return chunk;
    }

    /**
     * Returns a value indicating whether the current position is at the end of the text.
     *
     * @return {@value true} if the current position is at the end of the text; {@value false} otherwise.
     */
    public boolean atEnd() {
        return position >= text.length();
    }

    /**
     * Wraps the long lines.
     *
     * @param data The data.
     * @param newLine The line separator.
     * @return The result.
     */
    public static String wrapLines(byte[] data, String newLine) {
        // The first chunk is appended before the end test, so empty data yields an empty string
        // rather than a bare separator. The separator goes only between chunks. For example, 100
        // characters give 76 characters, newLine, then 24 characters.
        LineChunker chunker = new LineChunker(data, 0, data.length);
        TextBuilder sb = new TextBuilder();
        while (true) {
            sb.append(chunker.nextChunk());
            if (chunker.atEnd()) {
                return sb.toString();
            }
            sb.append(newLine);
        }
    }
}
