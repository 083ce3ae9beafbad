/*
 * Copies the whole body into memory and checks whether it begins with the fixed XMP label. If it
 * does, the result is an XmpChunk carrying the compression flag, the compression method and the
 * remaining text. Otherwise it returns an empty TextChunk, and nothing from the body reaches it.
 * XmpChunk.encode writes the same field order back.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.internal.encoding.EncodingType;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.png.chunk.TextChunk;
import com.belvovio.metadata.internal.png.chunk.XmpChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.text.BinaryTextHelper;
import com.belvovio.metadata.internal.embedded.imaging.core.system.io.MemoryStream2;

public class InternationalTextChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1767135348;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        BinaryTextHelper encoding = new BinaryTextHelper(EncodingType.getDefaultTextEncoding());
        MemoryStream2 ms;
        byte[] chunkData = new byte[chunkDataLength];
        reader.read(chunkData, 0, chunkData.length);
        ms = new MemoryStream2(chunkData);
        try {
            // Reads a string of the label's length (17); only this prefix is compared with the
            // label.
            String keyword = encoding.readString(ms, "XML:com.adobe.xmp".length());
            if ("XML:com.adobe.xmp".equals(keyword)) {
                XmpChunk xmp = new XmpChunk();
                // Skips the zero byte that ends the label.
                BinaryTextHelper.readByte(ms);
                xmp.setCompressionFlag(BinaryTextHelper.readByte(ms));
                xmp.setCompressionMethod(BinaryTextHelper.readByte(ms));
                // Two more bytes are skipped unread before the text.
                BinaryTextHelper.readByte(ms);
                BinaryTextHelper.readByte(ms);
                // The text length is the total minus the 17 label bytes and the 5 single bytes, so
                // a 100-byte body leaves 78 bytes.
                xmp.setKeyword(encoding.readString(ms, (chunkData.length - "XML:com.adobe.xmp".length() - 5)));
                return xmp;
            }

            return new TextChunk();
        } finally {
            // The in-memory stream is disposed on both the XMP and the plain text path.
            ms.dispose();
        }
    }
}
