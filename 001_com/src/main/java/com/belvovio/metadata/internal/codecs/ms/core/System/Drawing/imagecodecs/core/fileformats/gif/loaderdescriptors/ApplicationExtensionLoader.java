package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.codecs.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifPaletteReader;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.ApplicationExtensionBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.codecs.ms.System.Text.TextEncoding;

/// <summary>
/// Specific reader for the application extension block from chain of responsibility.
/// See <see cref="ApplicationExtensionBlock">gif application extension block</see> for details.
/// </summary>
/// <seealso cref="BlockLoader"/>
public class ApplicationExtensionLoader extends BlockLoader {
    /// <summary>
    /// Checks if the stream position matches an application extension block identification header.
    /// </summary>
    ///
    /// <param name="stream">The image stream.</param>
    ///
    /// <returns>
    /// Whether the stream position contains an application extension block.
    /// </returns>
    @Override
    public boolean matches(StreamHandle stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // Reads two bytes and does not move the stream back; a short read leaves the result false.
        boolean result = false;
        byte[] data = new byte[2];

        // extension introducer followed by the application label
        if (stream.read(data) == data.length)
            result = ValueConverter.toInt(data[0], 6) == ValueConverter.toInt((byte) 0x21, 6) &&
                ValueConverter.toInt(data[1], 6) == ValueConverter.toInt((byte) 0xFF, 6);

        return result;
    }

    /// <summary>
    /// Reads one gif block from the stream and parses the expected values.
    /// </summary>
    ///
    /// <param name="stream">The stream.</param>
    /// <param name="globalPalette">The global palette - not used.</param>
    ///
    /// <returns>The application extension block.</returns>
    ///
    /// <exception cref="ImageFormatException">
    /// Extension introducer is unexpected.or
    /// Extension label is unexpected.or
    /// Block size is incorrect.
    /// </exception>
    @Override
    public GifBlock load(StreamHandle stream, Palette globalPalette) {
        // store the next 14 bytes in a buffer
        byte[] headerBuffer = GifPaletteReader.readBytes(stream, 14);
        // The 14 bytes are introducer, label, size byte, an 8-byte application identifier and a
        // 3-byte authentication code (3 + 8 + 3 = 14).
        int position = 0;
        // check if the gif application extension header begins here
        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 0x21, 6)) {
            throw new ImageFormatException(
                "Extension introducer is unexpected for gif application extension block.");
        }

        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 0xFF, 6)) {
            throw new ImageFormatException(
                "Extension label is unexpected for gif application extension block.");
        }

        // The size byte must be 11, the identifier and authentication code together (8 + 3).
        if (ValueConverter.toInt(headerBuffer[position++], 6) !=
            ValueConverter.toInt((byte) 11, 6)) {
            throw new ImageFormatException(
                "Block size is incorrect for gif application extension block.");
        }

        // Length determined by gif format specification
        String applicationIdentifierBuffer = TextEncoding.getDefault()
            .decode(headerBuffer, 3, 8);

        // After the three checks position is 3; skipping the 8-byte identifier, which is decoded
        // with the default text encoding, puts it at 11.
        position += 8;

        // Bytes 11 to 13 of the header hold the authentication code.
        byte[] appAuthenticationCode = new byte[3];
        ArrayUtils.copy(ArrayUtils.toSignedBytes(headerBuffer),
            position, ArrayUtils.toSignedBytes(appAuthenticationCode), 0,
            appAuthenticationCode.length);

        // Everything after the fixed header is the application data, stored as data sub-blocks.
        byte[] appData = GifPaletteReader.readDataSubBlocks(stream);

        ApplicationExtensionBlock applicationExtensionBlock =
            new ApplicationExtensionBlock(
                applicationIdentifierBuffer, appAuthenticationCode,
                appData);

        return applicationExtensionBlock;
    }
}
