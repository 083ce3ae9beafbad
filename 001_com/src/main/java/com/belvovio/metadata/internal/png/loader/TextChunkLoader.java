/*
 * Splits a text chunk body at its first zero byte into keyword and text, decoding both with the
 * default text encoding.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.internal.encoding.EncodingType;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.png.chunk.TextChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class TextChunkLoader extends ChunkLoader {

    @Override
    public int getChunkType() {
        return 1950701684;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        TextChunk result = new TextChunk();
        byte[] data = new byte[chunkDataLength];
        reader.read(data, 0, data.length);
        int separator;
        int index = 0;
        // keyword ends at the first zero byte
        while (index < data.length && (data[index] & 255) != 0) index++;
        separator = index;

        // An empty body gives an empty keyword and empty text, without decoding any range.
        if (chunkDataLength == 0) {
            result.setKeyword(StringConcat.EMPTY);
            result.setText(StringConcat.EMPTY);
        } else {
            result.setKeyword(EncodingType.getDefaultTextEncoding().getString(data, 0, separator));
            // The text starts after the separator. For the 11-byte body "Title", zero, "Hello",
            // the separator is 5; the keyword covers bytes 0-4 and the text bytes 6-10 (length 11
            // - 5 - 1 = 5).
            result.setText(EncodingType.getDefaultTextEncoding().getString(data, separator + 1, (data.length - separator - 1)));
        }

        return result;
    }
}
