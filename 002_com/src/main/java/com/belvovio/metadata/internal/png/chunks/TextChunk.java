/*
 * Parses a keyword/text chunk by reading all data bytes, splitting them at the first null byte and
 * decoding both parts as UTF-8.
 */
package com.belvovio.metadata.internal.png.chunks;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class TextChunk extends Chunk {

    @Override
    public int chunkType() {
        return 1950701684;
    }

    @Override
    protected com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ChunkData parseChunk(com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader data, int dataLength) {
        com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.TextChunkData result = new com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.TextChunkData();

        int keywordLength, textLength;
        byte[] array = new byte[dataLength];
        data.read(array, 0, array.length);

        // The keyword is terminated by a null byte
        for (keywordLength = 0; keywordLength < array.length; keywordLength++) {
            if ((array[keywordLength] & 0xff) == 0) {
                break;
            }
        }

        // Empty data yields an empty keyword and text; without this check textLength below would
        // be 0 - 1 - 0 = -1.
        if (dataLength == 0) {
            result.setKeyword(StringHelper.empty);
            result.setText(StringHelper.empty);
        } else {
            result.setKeyword(com.belvovio.metadata.internal.encoding.Encoding.getUtf8().getString(array, 0, keywordLength));
            // Text is everything after the separator; e.g. 10 bytes with the null at index 4 give
            // a 4-byte keyword and 10 - 1 - 4 = 5 bytes of text.
            textLength = array.length - 1 - keywordLength;
            result.setText(com.belvovio.metadata.internal.encoding.Encoding.getUtf8().getString(array, keywordLength + 1, textLength));
        }
        return result;
    }
}
