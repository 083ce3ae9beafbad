package com.belvovio.metadata.internal.imaging.common.raster.internal.gifparsers;

import com.belvovio.metadata.internal.imaging.common.raster.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.raster.SeekableStream;
import com.belvovio.metadata.internal.imaging.common.raster.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.raster.internal.lang.ByteConverter;

/**
 * Parses a plain text extension (0x21 0x01). The header is fixed and the raw text sub-blocks
 * follow it.
 */
public class GifPlainTextParser extends GifExtensionParser {
    @Override
    public boolean canParse(SeekableStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] buff = new byte[2];
        if (streamContainer.read(buff) == buff.length) {
            result = ((buff[0] & 0xFF) == 0x21) && ((buff[1] & 0xFF) == 0x01);
        }

        return result;
    }

    @Override
    public com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.GifBlock parse(SeekableStream streamContainer, ColorPalette colorPalette) {
        // Plain text extension block header consists of:
        // Extension Introducer <1 byte>, expected value: 0x21
        // Extension Label <1 byte>, expected value: 0x01
        // Block Size <1 byte>, expected value: 0x0C (12)
        // Start Of Text Grid X Coord <2 bytes>
        // Start Of Text Grid Y Coord <2 bytes>
        // Text Grid Width <2 bytes>
        // Text Grid Height <2 bytes>
        // Character Cell Width <1 byte>
        // Character Cell Height <1 byte>
        // Text Foreground Color Index <1 byte>
        // Text Background Color Index <1 byte>

        byte[] data = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.GifStreamReader.readBytes(streamContainer, 15);
        if ((data[0] & 0xFF) != 0x21) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension introducer is unexpected for plain text extension block.");
        }

        if ((data[1] & 0xff) != 0x01) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension label is unexpected for plain text extension block.");
        }

        // Only size 12 is accepted. It matches the 15 header bytes read, and other sizes are
        // rejected rather than skipped.
        if ((data[2] & 0xFF) != 12) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension block size is unexpected for plain text extension block.");
        }

        // Four unsigned 16-bit values at offsets 3, 5, 7 and 9, each in the range 0..65535.
        int startOfTextGridXCoord = ByteConverter.toUInt16(data, 3);
        int startOfTextGridYCoord = ByteConverter.toUInt16(data, 5);
        int textWidth = ByteConverter.toUInt16(data, 7);
        int textHeight = ByteConverter.toUInt16(data, 9);

        // Cell sizes and color indexes are kept as signed bytes. Values above 127 read as negative
        // unless masked with 0xFF.
        byte cellWidth = data[11];
        byte cellHeight = data[12];

        byte textForegroundColorIndex = data[13];
        byte textBackgroundColorIndex = data[14];

        // The text is collected with reader 0, as for comments, but is left as raw bytes and not
        // decoded.
        byte[] textData = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.DataBlockReaders.create(0).readData(streamContainer);

        return new com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifPlainTextBlock(
                startOfTextGridXCoord,
                startOfTextGridYCoord,
                textWidth,
                textHeight,
                cellWidth,
                cellHeight,
                textForegroundColorIndex,
                textBackgroundColorIndex,
                textData);

    }
}
