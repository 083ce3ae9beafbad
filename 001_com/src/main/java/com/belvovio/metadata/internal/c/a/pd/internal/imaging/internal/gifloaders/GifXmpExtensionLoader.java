/*
 * Reads a GIF application extension and keeps its payload. canLoad accepts any block with
 * introducer 0x21 and label 0xFF, not only XMP. load reads the identifier and authentication code,
 * picks converter type 1 for XMP, 2 for a Netscape extension or 0 otherwise, and returns an
 * ApplicationExtension with the payload bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters2.StreamBytesConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.GifStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.StreamBytesConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.ApplicationExtension;

public class GifXmpExtensionLoader extends GifBlockLoader {
    /// <summary>
    /// Application identifier string for Xmp
    /// </summary>
    private static final String APPLICATION_ID = "XMP Data";

    /// <summary>
    /// Authentication code for Xmp
    /// </summary>
    private static final String AUTHENTICATION_CODE = "XMP";

    @Override
    public boolean canLoad(DataStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] tempBuffer = new byte[2];
        if (streamContainer.read(tempBuffer) == tempBuffer.length) {
            // -1 is the signed form of the application label 0xFF.
            result = (tempBuffer[0] == 33) && (tempBuffer[1] == -1);
        }

        return result;
    }

    @Override
    public Block load(DataStream streamContainer, Palette palette) {
        // Fourteen bytes: introducer, label, block size, an 8-byte identifier at offset 3 and a
        // 3-byte authentication code at offset 11.
        byte[] block = GifStreamReader.readBytes(streamContainer, 14);
        if (block[0] != 33) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension introducer is unexpected for gif application extension block.");
        }

        if (block[1] != -1) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension label is unexpected for gif application extension block.");
        }

        // The size must cover at least the 11 bytes of identifier and code; larger sizes are
        // handled below.
        if (((int) block[2] & 0xFF) < 11) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Block size is incorrect for gif application extension block.");
        }

        String id = CodePageEncoding.getAscii().getString(block, 3, 8);
        byte[] reference = CodePageEncoding.getAscii().getBytes(AUTHENTICATION_CODE);
        byte[] authCode = new byte[3];
        System.arraycopy(block, 11, authCode, 0, authCode.length);

        int type = 0;
        // The length comparison holds for the three-letter ASCII code, so the deciding test is
        // that the identifier and all three code bytes match.
        if (APPLICATION_ID.equals(id) && reference.length == AUTHENTICATION_CODE.length()
                && (authCode[0] == reference[0]) && (authCode[1] == reference[1]) && (authCode[2] == reference[2])) {
            type = 1;
        }

        ApplicationExtension applicationExtension = new ApplicationExtension(id, authCode, null);
        // The Netscape check runs second, so if both tests matched, type 2 would win over 1.
        if (ApplicationExtension.isNetscapeExtension(applicationExtension)) {
            type = 2;
        }

        StreamBytesConverter converter = StreamBytesConverterFactory.create(type);
        byte[] bytes;
        if (((int) block[2] & 0xFF) > 11) {
            // With a size above 11, the first sub-block holds more than the identifier and code.
            // The stream therefore goes back 12 bytes to the block size byte at offset 2, the
            // converter reads that whole sub-block, and the first 11 bytes of its output are
            // dropped.
            streamContainer.seek(-12L, 1);
            byte[] allBytes = converter.toBytes(streamContainer);
            bytes = new byte[allBytes.length - 11];
            System.arraycopy(allBytes, 11, bytes, 0, bytes.length);
        } else {
            bytes = converter.toBytes(streamContainer);
        }

        return new ApplicationExtension(id, authCode, bytes);
    }
}
