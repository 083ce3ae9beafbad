package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.codecs.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifPaletteReader;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GraphicsControlBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ms.System.ByteConverter;

/// <summary>
/// Specific loader for the graphics control extension from chain of responsibility.
/// See <see cref="GraphicsControlBlock"/> for details.
/// </summary>
/// <seealso cref="BlockLoader" />
public class GraphicsControlLoader extends BlockLoader {
    /// <summary>
    /// Checks if the stream position matches an graphics control extension block identification header.
    /// </summary>
    ///
    /// <param name="stream">The image stream.</param>
    ///
    /// <returns>
    /// Whether the stream position contains a graphics control extension block.
    /// </returns>
    @Override
    public
    boolean matches(StreamHandle stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // Reads two bytes and leaves the stream past them; a short read gives false.
        boolean result = false;
        byte[] data = new byte[2];

        // extension introducer followed by the graphic control label
        if (stream.read(data) == data.length)
            result = ValueConverter.toInt(data[0], 6) == 0x21 &&
                ValueConverter.toInt(data[1], 6) == 0xF9;

        return result;
    }

    /// <summary>
    /// Reads one gif block from the stream and parses the expected values.
    /// </summary>
    ///
    /// <param name="stream">The stream.</param>
    /// <param name="globalPalette">The global palette - not used.</param>
    ///
    /// <returns>The GraphicsControlBlock block.</returns>
    ///
    /// <exception cref="ImageFormatException">
    /// Extension introducer is unexpected.or
    /// Extension label is unexpected.
    /// </exception>
    @Override
    public
    GifBlock load(StreamHandle stream, Palette globalPalette) {
        // store the next 8 bytes in a buffer
        byte[] headerBuffer = GifPaletteReader.readBytes(stream, 8);
        // The 8 bytes are introducer, label, size 4, packed flags, two-byte delay, transparent
        // index and the zero terminator (3 + 1 + 2 + 1 + 1).
        int position = 0;

        // check if the gif graphics control extension header begins here
        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 0x21, 6)) {
            throw new ImageFormatException(
                "Extension introducer is unexpected for graphics control block.");
        }
        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 0xF9, 6)) {
            throw new ImageFormatException(
                "Extension label is unexpected for graphics control block.");
        }
        // The size byte must be 4, as GraphicsControlBlock.writeBlock writes it.
        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 4, 6)) {
            throw new ImageFormatException(
                "Extension block size is unexpected for graphics control block.");
        }

        // The packed byte is passed through unchanged; GraphicsControlBlock decodes its bits.
        byte packedValue = headerBuffer[position++];

        // Delay is read as an unsigned 16-bit value, so it ranges from 0 to 65535.
        int delayTime = ByteConverter.readUInt16(headerBuffer, position);
        position += 2;

        byte transparentColorIndex = headerBuffer[position++];
        // position is now 7, the last byte; it is checked but not advanced, and anything but zero
        // is rejected.
        if (ValueConverter.toInt(headerBuffer[position], 6) !=
            0) {
            throw new ImageFormatException(
                "Extension block terminator value is unexpected for graphics control block.");
        }

        return new GraphicsControlBlock(packedValue, delayTime,
            transparentColorIndex);
    }
}
