package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.codecs.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.ArgbPalette;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifImageData;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifPaletteReader;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GifGraphicControlBlock;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ms.System.ByteConverter;
import com.belvovio.metadata.internal.codecs.ms.System.MathHelper;

/// <summary>
/// Gif loader for table based image descriptors. Part of the chain of responsibility pattern.
/// </summary>
/// <seealso cref="BlockLoader" />
public class ImageDescriptorLoader extends BlockLoader {
    /// <summary>
    /// Checks if the stream position matches an image descriptor block identification header.
    /// </summary>
    ///
    /// <param name="stream">The image stream.</param>
    ///
    /// <returns>
    /// Whether the stream position contains an image descriptor block.
    /// </returns>
    @Override
    public
    boolean matches(StreamHandle stream) {
        // Consumes one byte and does not seek back.
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // image separator
        return stream.readByte() == 0x2C;
    }

    /// <summary>
    /// Reads one gif block from the stream and parses the expected values.
    /// </summary>
    ///
    /// <param name="stream">The stream.</param>
    /// <param name="globalPalette">The global palette.</param>
    ///
    /// <returns>The image block.</returns>
    ///
    /// <exception cref="ImageFormatException">
    /// Image label is unexpected.
    /// </exception>
    @Override
    public
    GifBlock load(StreamHandle stream, Palette globalPalette) {
        // store the next 10 bytes in a buffer.
        byte[] imageDescriptorBuffer = GifPaletteReader.readBytes(stream, 10);
        // The 10 bytes are the 0x2C separator, left, top, width and height as two bytes each, and
        // the packed flags byte (1 + 8 + 1).
        int position = 0;

        // check if the gif image descriptor header begins here
        if (ValueConverter.toInt(imageDescriptorBuffer[position++], 6) !=
            0x2C) {
            throw new ImageFormatException(
                "Extension label is unexpected for image descriptor block.");
        }

        int left = ByteConverter.readUInt16(imageDescriptorBuffer, position);
        position += 2;

        int top = ByteConverter.readUInt16(imageDescriptorBuffer, position);
        position += 2;

        int width = ByteConverter.readUInt16(imageDescriptorBuffer, position);
        position += 2;

        int height = ByteConverter.readUInt16(imageDescriptorBuffer, position);
        // Steps past height and the packed byte, so position - 1 now indexes the packed flags byte
        // (index 9).
        position += 3;

        // Stays null when the local color table flag 0x80 is clear; otherwise the table has 2 << N
        // entries, so N = 0 gives 2 and N = 7 gives 256.
        Palette localPalette = null;

        // the packed fields byte: local color table flag
        if ((ValueConverter.toInt(imageDescriptorBuffer[position - 1], 6) &
            0x80) != 0)
            localPalette = GifPaletteReader.readPalette(stream,
                //2^(N+1) entries, N - the low 3 bits of the flags.
                (2 <<
                    (ValueConverter.toInt(imageDescriptorBuffer[position - 1],
                        6) & 0x07)));

        // The minimum code size byte follows the descriptor and any local color table.
        byte minCodeSize = ValueConverter.toByte(stream.readByte(), 9);

        // store position after minimum code size
        long tmpStartPosition = stream.getPosition();
        long tmpPosition = tmpStartPosition;
        // skip the data sub-blocks; the image data reads them later from the start position.
        long tmpStreamLength = stream.getLength();
        // read the first block size
        byte blockSize = 0x01;
        // blockSize starts at 1 so the loop runs at least once; a zero size byte ends it after
        // that byte has been consumed.
        while (ValueConverter.toInt(blockSize, 6) !=
            0) {
            int result = stream.readByte();
            // A negative read result ends the scan at the end of the stream.
            if (result < 0) {
                // failsafe
                break;
            }

            blockSize = ValueConverter.toByte(result, 9);

            // tmpPosition is tracked by hand after each size byte rather than read back from the
            // stream.
            tmpPosition++;

            // clamp the block end to the stream length
            long blockEnd = MathHelper.min(tmpPosition + ValueConverter.toLong(blockSize, 6), tmpStreamLength);

            // A declared size running past the stream end: position 100, size 200 and length 250
            // give blockEnd 250, so 150 bytes are skipped and the scan stops.
            if (ValueConverter.toInt(blockSize, 6) !=
                blockEnd - tmpPosition) {
                stream.seek(blockEnd - tmpPosition, 1);
                //seek to end of stream.
                break;
            }

            // go the next block
            stream.seek(ValueConverter.toLong(blockSize, 6), 1);
            tmpPosition += ValueConverter.toLong(blockSize, 6);
        }

        // The image data gets the start position recorded before the scan, not the current stream
        // position, which is now past the sub-blocks.
        GifImageData imageData = new GifImageData(stream, tmpStartPosition,
            (ValueConverter.toInt(imageDescriptorBuffer[position - 1], 6) &
                0x40) != 0,
            new ArgbPalette(GifGraphicControlBlock.resolvePalette(localPalette,
                globalPalette).getArgb32Entries()), width, height,
            ValueConverter.toInt(minCodeSize, 6));

        // Bit 0x20 of the packed byte is the sort flag and bit 0x40 the interlace flag, as in the
        // GIF image descriptor.
        GifGraphicControlBlock result =
            new GifGraphicControlBlock(imageData, left, top, width,
                height,
                localPalette,
                (ValueConverter.toInt(imageDescriptorBuffer[position - 1],
                    6) & 0x20) > 0,
                (ValueConverter.toInt(imageDescriptorBuffer[position - 1],
                    6) & 0x40) > 0,
                minCodeSize);
        result.readData(stream);

        return result;
    }
}
