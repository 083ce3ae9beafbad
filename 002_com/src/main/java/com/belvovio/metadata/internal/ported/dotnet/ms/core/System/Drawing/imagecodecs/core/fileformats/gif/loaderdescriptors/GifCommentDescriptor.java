/*
 * Recognizes and parses a GIF comment extension. canLoad reads two bytes and reports whether they
 * are the extension introducer followed by the comment label. load reads those same two bytes
 * again and rejects the block with an ImageFormatException if either differs. It then gathers the
 * data sub-blocks that follow and decodes them as ASCII text for a CommentExtension. Because load
 * rechecks byte 0, the source must sit at the block start when it is called.
 */
package com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.ported.dotnet.ms.System.Text.EncodingBase;
import com.belvovio.metadata.internal.ported.dotnet.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.CommentExtension;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class GifCommentDescriptor extends GifBlockDescriptor {
    public GifCommentDescriptor() {
    }

    // Reads the extension introducer and label and checks them against this block type.
    @Override
    public boolean canLoad(IccProfileSource streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        } else {
            // Stays false when fewer than two bytes could be read.
            boolean matches = false;
            byte[] signature = new byte[2];
            if (streamContainer.read(signature) == signature.length) {
                // (byte) -2 is how Java writes the byte 0xFE.
                matches = ValueConverter.toInt32(Byte.valueOf(signature[0]), 6) == ValueConverter.toInt32(Byte.valueOf((byte) 33), 6) && ValueConverter.toInt32(Byte.valueOf(signature[1]), 6) == ValueConverter.toInt32(Byte.valueOf((byte) -2), 6);
            }

            return matches;
        }
    }

    @Override
    public GifBlock load(IccProfileSource streamContainer, ColorPalette globalColorTable) {
        // Unlike the application and plain text loaders, the header here is only two bytes: no
        // fixed block-size byte precedes the sub-blocks.
        byte[] header = BlockIo.readBytes(streamContainer, 2);
        if (ValueConverter.toInt32(Byte.valueOf(header[0]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) 33), 6)) {
            throw new ImageFormatException("Extension introducer is unexpected for gif comment block.");
        } else if (ValueConverter.toInt32(Byte.valueOf(header[1]), 6) != ValueConverter.toInt32(Byte.valueOf((byte) -2), 6)) {
            throw new ImageFormatException("Extension label is unexpected for gif comment block.");
        } else {
            byte[] data = BlockIo.readDataSubBlocks(streamContainer);
            // All bytes returned for the sub-blocks are decoded in one call, from offset 0 to
            // data.length.
            String comment = EncodingBase.getAsciiEncoding().getString(data, 0, data.length);
            return new CommentExtension(comment);
        }
    }
}
