/*
 * Recognizes and parses a GIF application extension block. isSignatureMatch checks two bytes read
 * from the stream for introducer 0x21 and label 0xFF. readExtension then reads a fixed 14-byte
 * header, validates it, splits out the 8-byte identifier and 3-byte authentication code, and
 * collects the data sub-blocks that follow into an ApplicationExtension.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.gifreaders;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.text.Encoding;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.BoundedStream;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gif.ColorTableWriter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gif.GifBlock;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gifblocks.ApplicationExtension;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gifformat.GifFormatException;

public class GifApplicationExtensionReader extends GifExtensionReader {
    @Override
    public boolean isSignatureMatch(BoundedStream stream) {
        // Null is rejected with an exception instead of producing a false result.
        if (stream == null)
            throw new ArgumentNullException("streamContainer");

        boolean result = false;
        final byte[] signatureBuffer = new byte[2];
        // A short read, such as a stream with fewer than two bytes left, leaves the result false
        // instead of throwing.
        if (stream.read(signatureBuffer) == signatureBuffer.length)
            result = signatureBuffer[0] == 0x21
                    && signatureBuffer[1] == (byte) 0xFF;
        return result;
    }

    @Override
    public GifBlock readExtension(BoundedStream streamContainer, ColorPalette globalPalette) {
        // The 14 bytes are the introducer, the label, the block-size byte, and the 11 bytes of
        // identifier plus authentication code that a standard block declares.
        final byte[] applicationExtension = ColorTableWriter.readBytes(streamContainer, 14);
        if (applicationExtension[0] != 0x21)
            throw new GifFormatException("Extension introducer is unexpected for gif application extension block.");

        if (applicationExtension[1] != (byte) 0xFF)
            throw new GifFormatException("Extension label is unexpected for gif application extension block.");

        // Masking turns the signed byte into 0..255, so a size byte of 0xFF reads as 255 rather
        // than -1.
        int blockSize = applicationExtension[2] & 0xFF;
        final byte[] applicationAuthCode = new byte[3];
        final Encoding ascii = Encoding.getAscii();
        // The standard size is 11 (14 minus the three leading bytes). For example, a declared size
        // of 16 on an ICCRGBG1012 block skips 5 more bytes before the sub-blocks.
        if (blockSize != applicationExtension.length - 3) {
            // Only an ICC profile block may declare a larger block; skip its extra bytes.
            final String iccRgb = ascii.getString(applicationExtension, 3, applicationExtension.length - 3);
            if (!iccRgb.equals("ICCRGBG1012") || blockSize <= applicationExtension.length - 3) {
                throw new GifFormatException("Block size is incorrect for gif application extension block.");
            } else {
                streamContainer.seek(blockSize - (applicationExtension.length - 3), 1);
            }
        }

        // The identifier is bytes 3..10 and the code is bytes 11..13, taken from the first 11
        // bytes even when extra header bytes were skipped.
        final String applicationIdentifierString = ascii.getString(applicationExtension, 3, 8);
        System.arraycopy(applicationExtension, 11, applicationAuthCode, 0, applicationAuthCode.length);
        // Sub-blocks follow the header, so they are read only after any extra header bytes have
        // been passed.
        final byte[] subBlocks = ColorTableWriter.readSubBlocks(streamContainer);
        return new ApplicationExtension(applicationIdentifierString, applicationAuthCode, subBlocks);
    }
}
