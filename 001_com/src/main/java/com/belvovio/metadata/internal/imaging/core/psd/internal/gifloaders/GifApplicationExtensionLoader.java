/*
 * Recognises and parses a GIF application extension into its 8-byte identifier, 3-byte
 * authentication code and the data from its sub-blocks. canLoad checks only the two leading bytes.
 * load reads them again, checks them together with the size byte, and picks a sub-block reader by
 * whether the identifier and code match the XMP marker.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifloaders;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.GifFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blocks.BlobFunction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifblocks.GifApplicationExtensionBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.GifStreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.SubBlockReaderFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.subblocks.SubBlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.AbsFunction;

public class GifApplicationExtensionLoader extends GifBlockBase {
    @Override
    public boolean canLoad(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] bytes = new byte[2];
        // Reads and consumes two bytes: 33 is the extension introducer and -1 is 0xFF as a signed
        // byte, the application extension label. A short read yields false.
        if (stream.read(bytes) == bytes.length) {
            result = bytes[0] == 33 && bytes[1] == -1;
        }
        return result;
    }

    @Override
    public BlobFunction load(StreamContainer streamContainer, ColorPalette header) {
        // Layout of the 14 bytes: introducer, label, block size, identifier at offsets 3 to 10,
        // authentication code at 11 to 13.
        byte[] headBytes = GifStreamReader.readBytes(streamContainer, 14);
        if (headBytes[0] != 33) {
            throw new GifFormatException("Extension introducer is unexpected for gif application extension block.");
        }
        if (headBytes[1] != -1) {
            throw new GifFormatException("Extension label is unexpected for gif application extension block.");
        }
        // The size byte is masked to 0..255; a size below 11 cannot hold the identifier and code.
        if ((headBytes[2] & 255) < 11) {
            throw new GifFormatException("Block size is incorrect for gif application extension block.");
        }
        String applicationIdentifier = AbsFunction.getInstance().getString(headBytes, 3, 8);
        byte[] xmpAplicationIdentifier = AbsFunction.getInstance().getBytes("XMP");
        byte[] applicationAuthCode = new byte[3];
        System.arraycopy(headBytes, 11, applicationAuthCode, 0, 3);
        // XMP is detected only when the identifier reads exactly "XMP Data" and the three code
        // bytes equal those of "XMP". This selects reader kind 1 instead of 0.
        boolean isXmp = "XMP Data".equals(applicationIdentifier) && applicationAuthCode.length == "XMP".length() &&
                applicationAuthCode[0] == xmpAplicationIdentifier[0] &&
                applicationAuthCode[1] == xmpAplicationIdentifier[1] &&
                applicationAuthCode[2] == xmpAplicationIdentifier[2];
        SubBlockReader decoder = SubBlockReaderFactory.create(isXmp ? 1 : 0);
        byte[] data;
        if ((headBytes[2] & 255) > 11) {
            // The identifier is longer than usual: re-read it as part of the data and skip its first 11 bytes
            streamContainer.seek(-12L, 1);
            byte[] dataBlobs = decoder.readData(streamContainer);
            // Expects the read data to begin with the 11 identifier and code bytes, which are
            // dropped here.
            data = new byte[dataBlobs.length - 11];
            System.arraycopy(dataBlobs, 11, data, 0, data.length);
        } else {
            data = decoder.readData(streamContainer);
        }
        return new GifApplicationExtensionBlock(applicationIdentifier, applicationAuthCode, data);
    }
}
