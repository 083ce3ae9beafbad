/*
 * Parses a chunk whose data starts with the XMP keyword: the data is copied into a memory stream,
 * the keyword prefix is checked, the compression fields are read and the rest is returned as UTF-8
 * XMP text. Any other keyword yields a new TextChunkData with no fields set.
 */
package com.belvovio.metadata.internal.png.chunks;

import com.belvovio.metadata.internal.imaging.engine.core.internal.binary.BinaryStreamReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ChunkData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.TextChunkData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.XmpChunkData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.ByteStream;

public class XmpChunk extends Chunk {

    @Override
    public int chunkType() {
        return 1767135348;
    }

    @Override
    protected ChunkData parseChunk(PngStreamReader data, int dataLength) {
        BinaryStreamReader reader = new BinaryStreamReader(com.belvovio.metadata.internal.encoding.Encoding.getUtf8());
        byte[] array = new byte[dataLength];
        data.read(array, 0, array.length);

        ByteStream ms = new ByteStream(array);
        try {
            if ("XML:com.adobe.xmp".equals(reader.readString(ms, "XML:com.adobe.xmp".length()))) {
                XmpChunkData result = new XmpChunkData();
                // Skip the keyword terminator, then read the compression flag and method
                BinaryStreamReader.readByte(ms);
                result.setCompressionFlag(BinaryStreamReader.readByte(ms));
                result.setCompressionMethod(BinaryStreamReader.readByte(ms));

                // Skip the empty language tag and translated keyword terminators
                BinaryStreamReader.readByte(ms);
                BinaryStreamReader.readByte(ms);

                // The remaining length subtracts the keyword and five single bytes (terminator,
                // two compression bytes, two empty-field terminators); e.g. 100 data bytes leave
                // 100 - 17 - 5 = 78 bytes of XMP.
                result.setXmpData(reader.readString(ms, array.length - "XML:com.adobe.xmp".length() - 5));
                return result;

            } else {
                return new TextChunkData();
            }
        } finally {
            // The memory stream is disposed on both branches, including when a read throws.
            ms.dispose();
        }
    }
}
