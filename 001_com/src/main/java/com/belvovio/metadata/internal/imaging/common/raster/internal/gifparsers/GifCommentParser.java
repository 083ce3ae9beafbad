/*
 * Checks for and reads a GIF comment extension (0x21 then 0xFE) into a comment block. canParse
 * takes two bytes from the stream when they are there. parse reads the two-byte header again,
 * checks it, and decodes all of the data after it as one text.
 */
package com.belvovio.metadata.internal.imaging.common.raster.internal.gifparsers;

import com.belvovio.metadata.internal.imaging.common.raster.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.raster.SeekableStream;
import com.belvovio.metadata.internal.imaging.common.raster.internal.text.EncodingType;

public class GifCommentParser extends GifExtensionParser {
    @Override
    public boolean canParse(SeekableStream streamContainer) {
        if (streamContainer == null) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.internal.Exceptions.ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] buff = new byte[2];
        // A stream with fewer than two bytes left answers false rather than throwing.
        if (streamContainer.read(buff) == buff.length) {
            result = buff[0] == (byte) 0x21 && buff[1] == (byte) 0xfe;
        }

        return result;
    }

    @Override
    public com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.GifBlock parse(SeekableStream streamContainer, ColorPalette colorPalette) {
        // Comment extension block header consists of:
        // Extension Introducer <1 byte>, expected value: 0x21
        // Extension Label <1 byte>, expected value: 0xFE

        byte[] data = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.GifStreamReader.readBytes(streamContainer, 2);
        if (data[0] != 0x21) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension introducer is unexpected for gif comment block.");
        }

        // The label is compared as a signed byte, so the constant is cast for 0xFE to match.
        if (data[1] != (byte) 0xfe) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension label is unexpected for gif comment block.");
        }

        // Reader 0 gathers the data after the header. The whole result is decoded at once with the
        // default encoding, so the comment text depends on that encoding.
        data = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.DataBlockReaders.create(0).readData(streamContainer);
        String comment = EncodingType.getDefault().getString(data, 0, data.length);
        return new com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifCommentBlock(comment);

    }
}
