/*
 * Holds the fields of an XMP text chunk and rebuilds chunk bytes from them.
 * InternationalTextChunkLoader fills the keyword, compression flag and compression method. encode
 * writes the type, the fixed label, a zero byte, both flags, two zero bytes and then the keyword
 * field's text, in the order the loader reads them.
 */
package com.belvovio.metadata.internal.png.chunk;

import com.belvovio.metadata.internal.embedded.imaging.core.internal.encoding.EncodingType;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.text.BinaryTextHelper;
import com.belvovio.metadata.internal.embedded.imaging.core.system.io.MemoryStream2;

public class XmpChunk extends PngChunk {
    private String keyword;
    private byte compressionFlag;
    private byte compressionMethod;

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String value) {
         keyword = value;
    }

    public void setCompressionFlag(byte value) {
        compressionFlag = value;
    }

    public void setCompressionMethod(byte value) {
       compressionMethod = value;
    }

    @Override
    protected byte[] encode() {
        MemoryStream2 ms = new MemoryStream2();
        try {
            // Every string here goes through the default text encoding, which is the one the
            // loader decodes with.
            BinaryTextHelper encoding = new BinaryTextHelper(EncodingType.getDefaultTextEncoding());
            encoding.writeString(ms, "iTXt");
            encoding.writeString(ms, "XML:com.adobe.xmp");
            // This zero ends the label; the loader skips one byte here before it reads the
            // compression flag.
            ms.writeByte((byte) 0);
            ms.writeByte(compressionFlag);
            ms.writeByte(compressionMethod);
            // The loader skips these two zero bytes as well, which is why it subtracts 5 single
            // bytes from the remaining length.
            ms.writeByte((byte) 0);
            ms.writeByte((byte) 0);
            encoding.writeString(ms, keyword);
            return ms.toArray();
        } finally {
            ms.close();
        }
    }
}
