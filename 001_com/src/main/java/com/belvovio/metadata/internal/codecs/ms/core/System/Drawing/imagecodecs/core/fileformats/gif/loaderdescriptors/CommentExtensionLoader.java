package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.codecs.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifPaletteReader;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.CommentBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ms.System.Text.TextEncoding;

/// <summary>
/// Specific loader for the comment extension from chain of responsibility.
/// </summary>
/// <seealso cref="BlockLoader" />
public class CommentExtensionLoader extends BlockLoader {
    /// <summary>
    /// Checks if the stream position matches an comment extension block identification header.
    /// </summary>
    ///
    /// <param name="stream">The image stream.</param>
    ///
    /// <returns>
    /// Whether the stream position contains a comment extension block.
    /// </returns>
    @Override
    public boolean matches(StreamHandle stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // Reads two bytes without restoring the position; fewer than two bytes available gives
        // false.
        boolean result = false;
        byte[] data = new byte[2];

        // extension introducer followed by the comment label
        if (stream.read(data) == data.length)
            result = ValueConverter.toInt(data[0], 6) == ValueConverter.toInt((byte) 0x21, 6) &&
                ValueConverter.toInt(data[1], 6) == ValueConverter.toInt((byte) 0xFE, 6);

        return result;
    }

    /// <summary>
    /// Reads one gif block from the stream and parses the expected values.
    /// </summary>
    ///
    /// <param name="stream">The stream.</param>
    /// <param name="globalPalette">The global palette - not used.</param>
    ///
    /// <returns>The CommentBlock block.</returns>
    ///
    /// <exception cref="ImageFormatException">
    /// Extension introducer is unexpected.or
    /// Extension label is unexpected.
    /// </exception>
    @Override
    public GifBlock load(StreamHandle stream, Palette globalPalette) {
        // store the next 2 bytes in a buffer
        byte[] headerBuffer = GifPaletteReader.readBytes(stream, 2);
        // The comment header is only introducer and label; unlike the other extensions here there
        // is no size byte to check.
        int position = 0;

        // check if the gif comment extension header begins here
        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 0x21, 6)) {
            throw new ImageFormatException(
                "Extension introducer is unexpected for gif comment block.");
        }

        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 0xFE, 6)) {
            throw new ImageFormatException(
                "Extension label is unexpected for gif comment block.");
        }

        // The whole comment body is the data sub-blocks that follow the label.
        byte[] commentBytes = GifPaletteReader.readDataSubBlocks(stream);
        // The body is decoded in one piece with the default text encoding.
        String comment = TextEncoding.getDefault().decode(commentBytes, 0, commentBytes.length);

        return new CommentBlock(comment);
    }
}
