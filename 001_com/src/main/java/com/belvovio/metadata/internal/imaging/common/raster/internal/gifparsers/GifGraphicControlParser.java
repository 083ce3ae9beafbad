/*
 * Checks for and reads a GIF graphic control extension (0x21 then 0xF9) into a graphics control
 * block. canParse takes two bytes from the stream when they are there. parse reads the fixed
 * 8-byte layout, checks four of its bytes, and passes the packed fields, the delay and the
 * transparent index to the block.
 */
package com.belvovio.metadata.internal.imaging.common.raster.internal.gifparsers;

import com.belvovio.metadata.internal.imaging.common.raster.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.raster.SeekableStream;
import com.belvovio.metadata.internal.imaging.common.raster.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.raster.internal.lang.ByteConverter;

public class GifGraphicControlParser extends GifExtensionParser {
    @Override
    public boolean canParse(SeekableStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] buff = new byte[2];
        if (streamContainer.read(buff) == buff.length) {
            // Both bytes are masked to unsigned before comparing, so 0xF9 matches without a cast.
            result = ((buff[0] & 0xFF) == 0x21) && ((buff[1] & 0xFF) == 0xF9);
        }

        return result;
    }

    @Override
    public com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.GifBlock parse(SeekableStream streamContainer, ColorPalette colorPalette) {
        // Graphic control block has fixed structure:
        // Extension Introducer <1 byte> - expected: 0x21
        // Graphic Control Label <1 byte> - expected: 0xF9
        // Block Size <1 byte> - expected: 0x04
        // Packed Fields <1 byte>
        // Delay Time <2 bytes>
        // Transparent Color Index <1 byte>
        // Block Terminator <1 byte> - expected: 0x00

        byte[] data = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.GifStreamReader.readBytes(streamContainer, 8);
        if ((data[0] & 0xFF) != 0x21) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension introducer is unexpected for graphics control block.");
        }

        if ((data[1] & 0xFF) != 0xf9) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension label is unexpected for graphics control block.");
        }

        // The layout is fixed, so any size other than 4 is rejected instead of being skipped over.
        if ((data[2] & 0xFF) != 0x04) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension block size is unexpected for graphics control block.");
        }

        // Byte 7 must be the zero terminator. No further sub-blocks are read, so the stream ends
        // right after this block.
        if ((data[7] & 0xFF) != 0) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension block terminator value is unexpected for graphics control block.");
        }

        // The packed fields stay as one raw byte. Their bits are not split out here.
        byte fields = data[3];
        // Bytes 4 and 5 are combined into an unsigned delay in the range 0 to 65535.
        int delayTime = ByteConverter.toUInt16(data, 4);
        // The index stays as a raw signed byte. Callers mask it to get 0 to 255.
        byte transparentColorIndex = data[6];

        return new com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifGraphicsControlBlock(fields, delayTime, transparentColorIndex);

    }
}
