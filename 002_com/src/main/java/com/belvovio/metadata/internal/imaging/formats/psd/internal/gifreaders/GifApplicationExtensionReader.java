/*
 * Recognises and parses a GIF application extension block: matches() reads two bytes and tests for
 * introducer 0x21 and label 0xFF, and readBlock() reads the 14-byte header, checks it and collects
 * the data sub-blocks after it into an ApplicationExtension holding an 8-byte identifier, a 3-byte
 * authentication code and the payload.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.gifreaders;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.BoundedStream;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pixels.Palette;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifformat.GifFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifblocks.ApplicationExtension;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.GifIO;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifio.PsdBlock;

public class GifApplicationExtensionReader extends GifExtensionReader {

    @Override
    public boolean matches(BoundedStream streamContainer) {
        if (streamContainer == null) throw new ArgumentNullException("streamContainer");

        boolean result = false;
        byte[] labels = new byte[2];
        // A short read returns false instead of raising an error.
        if (streamContainer.read(labels) == labels.length) {
            result = (labels[0] == 0x21 && labels[1] == (byte) 0xFF);
        }

        return result;
    }

    @Override
    public PsdBlock readBlock(BoundedStream streamContainer, Palette pal) {
        // Fourteen bytes are the introducer, the label, the size byte and the 11 header bytes.
        Object tempVar = GifIO.readBytes(streamContainer, 14);
        byte[] appData = (byte[]) ((tempVar instanceof byte[]) ? tempVar : null);

        if (appData[0] != 0x21) //extension introducer
            throw new GifFormatException("Extension introducer is unexpected for gif application extension block.");

        if (appData[1] != (byte) 0xFF) //extension label
            throw new GifFormatException("Extension label is unexpected for gif application extension block.");

        //Application Extension Header
        int blockSize = appData[2] & 0xFF;
        CodePageEncoding ascii = CodePageEncoding.getAscii();
        // A size other than 11 is accepted only when the header bytes equal the fixed ASCII
        // identifier and the size is above 11. The extra bytes are then skipped so that sub-block
        // reading starts after the header; for example, size 13 skips 2 bytes.
        if (blockSize != 11) {
            if (!ascii.decodeToString(appData, 3, 11).equals("ICCRGBG1012") || blockSize <= 11) {
                throw new GifFormatException("Block size is incorrect for gif application extension block.");
            }
            // non-standard block: skip the extra header bytes
            streamContainer.seek(blockSize - 11, 1);
        }
        // The identifier is bytes 3 to 10 and the authentication code is bytes 11 to 13, even when
        // extra header bytes were skipped.
        String appIdentifier = ascii.decodeToString(appData, 3, 8); //Application identifier
        byte[] authCode = new byte[3];
        System.arraycopy(appData, 11, authCode, 0, 3);
        byte[] appExtensionData = GifIO.readDataBlocks(streamContainer);

        return new ApplicationExtension(appIdentifier, authCode, appExtensionData);
    }
}
