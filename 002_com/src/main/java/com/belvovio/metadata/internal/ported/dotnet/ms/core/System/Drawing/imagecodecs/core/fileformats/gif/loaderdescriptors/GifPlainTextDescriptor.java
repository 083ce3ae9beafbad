/*
 * Recognizes and parses a GIF plain text extension. canLoad checks the first two bytes for the
 * extension introducer and the plain text label. load reads a fixed header and checks the
 * introducer, the label and a block size of 12. It then decodes the text grid position and size,
 * the character cell size and two color indices, and reads the text data sub-blocks into a
 * PlainTextExtension. load rereads the header from byte 0, so it needs the source at the block
 * start.
 */
package com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.ported.dotnet.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.ms.System.MemoryStream;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.PlainTextExtension;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class GifPlainTextDescriptor extends GifBlockDescriptor {
    public GifPlainTextDescriptor() {
    }

    // Reads the extension introducer and label and checks them against this block type.
    @Override
    public boolean canLoad(IccProfileSource streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        } else {
            // A read that returns fewer than two bytes leaves this false.
            boolean matches = false;
            byte[] signature = new byte[2];
            if (streamContainer.read(signature) == signature.length) {
                matches = ValueConverter.toInt32(Byte.valueOf(signature[0]), 6) == ValueConverter.toInt32(Byte.valueOf((byte) 33), 6) && ValueConverter.toInt32(Byte.valueOf(signature[1]), 6) == ValueConverter.toInt32(Byte.valueOf((byte) 1), 6);
            }

            return matches;
        }
    }

    @Override
    public GifBlock load(IccProfileSource streamContainer, ColorPalette globalColorTable) {
        // Fields are read from indices 3 to 14, so PlainTextExtension.HEADER_SIZE has to cover at
        // least 15 bytes: three leading bytes plus the 12 that the block size declares.
        byte[] header = BlockIo.readBytes(streamContainer, ValueConverter.toInt32(PlainTextExtension.HEADER_SIZE, 6));
        if (ValueConverter.toInt32(Byte.valueOf(header[0]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) 33), 6)) {
            throw new ImageFormatException("Extension introducer is unexpected for plain text extension block.");
        } else if (ValueConverter.toInt32(Byte.valueOf(header[1]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) 1), 6)) {
            throw new ImageFormatException("Extension label is unexpected for plain text extension block.");
        } else if (ValueConverter.toInt32(Byte.valueOf(header[2]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) 12), 6)) {
            throw new ImageFormatException("Extension block size is unexpected for plain text extension block.");
        } else {
            // Each grid value takes two bytes: left at 3 and 4, top at 5 and 6, width at 7 and 8,
            // height at 9 and 10; readInt16 decides their byte order.
            int left = MemoryStream.readInt16(header, 3);
            int top = MemoryStream.readInt16(header, 5);
            int width = MemoryStream.readInt16(header, 7);
            int height = MemoryStream.readInt16(header, 9);
            // The last four header bytes are single-byte values, passed on unchanged as bytes.
            byte cellWidth = header[11];
            byte cellHeight = header[12];
            byte foregroundColorIndex = header[13];
            byte backgroundColorIndex = header[14];
            // Text follows the fixed header as data sub-blocks and is kept as raw bytes, not
            // decoded.
            byte[] textData = BlockIo.readDataSubBlocks(streamContainer);
            return new PlainTextExtension(left, top, width, height, cellWidth, cellHeight, foregroundColorIndex, backgroundColorIndex, textData);
        }
    }
}
