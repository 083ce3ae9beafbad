/*
 * Recognizes and parses a GIF application extension block from an image source. canLoad reads the
 * first two bytes to decide whether the block is this type. load then reads a fixed 14-byte header
 * and checks its introducer, label and block size. It splits out an 8-character ASCII identifier
 * and a 3-byte code, then collects the trailing data sub-blocks into an ApplicationExtension. load
 * checks the introducer again from byte 0, so it expects the source to be positioned at the start
 * of the block, not after the bytes canLoad read.
 */
package com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.ported.dotnet.ms.System.Text.EncodingBase;
import com.belvovio.metadata.internal.ported.dotnet.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.ms.System.ArrayBase;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.ApplicationExtension;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class GifApplicationExtensionDescriptor extends GifBlockDescriptor {
    public GifApplicationExtensionDescriptor() {
    }

    // Reads the extension introducer and label and checks them against this block type.
    @Override
    public boolean canLoad(IccProfileSource streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        } else {
            // A short read, such as fewer than two bytes left in the source, leaves the result
            // false rather than failing.
            boolean matches = false;
            byte[] signature = new byte[2];
            if (streamContainer.read(signature) == signature.length) {
                // (byte) -1 is how Java writes the byte 0xFF.
                matches = ValueConverter.toInt32(Byte.valueOf(signature[0]), 6) == ValueConverter.toInt32(Byte.valueOf((byte) 33), 6) && ValueConverter.toInt32(Byte.valueOf(signature[1]), 6) == ValueConverter.toInt32(Byte.valueOf((byte) -1), 6);
            }

            return matches;
        }
    }

    @Override
    public GifBlock load(IccProfileSource streamContainer, ColorPalette globalColorTable) {
        // Fourteen bytes: introducer, label and block size at 0 to 2, then 11 bytes of payload, 8
        // for the identifier at 3 to 10 and 3 for the code at 11 to 13.
        byte[] header = BlockIo.readBytes(streamContainer, 14);
        if (ValueConverter.toInt32(Byte.valueOf(header[0]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) 33), 6)) {
            throw new ImageFormatException("Extension introducer is unexpected for gif application extension block.");
        } else if (ValueConverter.toInt32(Byte.valueOf(header[1]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) -1), 6)) {
            throw new ImageFormatException("Extension label is unexpected for gif application extension block.");
        } else if (ValueConverter.toInt32(Byte.valueOf(header[2]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) 11), 6)) {
            throw new ImageFormatException("Block size is incorrect for gif application extension block.");
        } else {
            // Only reached when the block size is 11, so the identifier and code exactly fill
            // bytes 3 through 13.
            String identifier = EncodingBase.getAsciiEncoding().getString(header, 3, 8);
            byte[] applicationCode = new byte[3];
            ArrayBase.copyRange(ArrayBase.wrap(header), 11, ArrayBase.wrap(applicationCode), 0, 3);
            byte[] data = BlockIo.readDataSubBlocks(streamContainer);
            return new ApplicationExtension(identifier, applicationCode, data);
        }
    }
}
