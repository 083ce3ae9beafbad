/*
 * Checks for and reads a GIF application extension block (0x21 then 0xFF) into an application
 * block holding its 8-byte name, its 3-byte code and the data that follows. canParse takes two
 * bytes from the stream when they are there, so it does not leave the stream where it found it.
 * parse reads the 14-byte header again from wherever the stream stands, checks it, and then uses
 * the name and code to choose the data block reader that gathers the remaining data.
 */
package com.belvovio.metadata.internal.imaging.common.raster.internal.gifparsers;

import com.belvovio.metadata.internal.imaging.common.raster.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.raster.SeekableStream;
import com.belvovio.metadata.internal.imaging.common.raster.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.raster.internal.text.EncodingType;

public class GifApplicationExtensionParser extends GifExtensionParser {
    @Override
    public boolean canParse(SeekableStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] buff = new byte[2];
        // At the end of the stream fewer than two bytes come back, and the method answers false
        // instead of throwing.
        if (streamContainer.read(buff) == buff.length) {
            result = buff[0] == (byte) 0x21 && buff[1] == (byte) 0xff;
        }

        return result;
    }

    @Override
    public com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.GifBlock parse(SeekableStream streamContainer, ColorPalette colorPalette) {
        // Application extension block header consists of:
        // Extension Introducer <1 byte>, expected value: 0x21
        // Extension Label <1 byte>, expected value: 0xFF
        // Application name size <1 byte>, expected value: at least 0x0B
        // Application name <8 bytes> - this is what we are interested in
        // Application authentication code <3 bytes>

        byte[] data = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.GifStreamReader.readBytes(streamContainer, 14);
        if (data[0] != 0x21) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension introducer is unexpected for gif application extension block.");
        }

        if (data[1] != (byte) 0xFF) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension label is unexpected for gif application extension block.");
        }

        // The size byte is read as unsigned. Exactly 11 covers the name plus the code. A larger
        // size means the header holds extra bytes, which the branch further down keeps.
        if ((data[2] & 0xFF) < 11) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Block size is incorrect for gif application extension block.");
        }

        // Bytes 3 to 10 are decoded with the default encoding. The "XMP Data" test below depends
        // on this encoding.
        String applicationName = EncodingType.getDefault().getString(data, 3, 8);
        final byte[] additional = EncodingType.getDefault().getBytes("XMP");
        final byte[] codeOrBlockId = new byte[3];
        System.arraycopy(data, 11, codeOrBlockId, 0, 3);

        int blockId = 0;
        // Reader 1 is chosen only for name "XMP Data" with code bytes equal to the encoded "XMP".
        // The length check makes sure the three-byte comparison lines up.
        if ("XMP Data".equals(applicationName) && additional.length == "XMP".length() && codeOrBlockId[0] == additional[0] &&
                codeOrBlockId[1] == additional[1] && codeOrBlockId[2] == additional[2]) {
            blockId = 1;
        }

        // A block with null data is built only to ask isRecognized. A recognized block gets reader
        // 2, which replaces reader 1 if both tests matched.
        if (com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifApplicationBlock.isRecognized(new com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifApplicationBlock(applicationName, codeOrBlockId, null))) {
            blockId = 2;
        }

        com.belvovio.metadata.internal.imaging.common.raster.internal.datablocks.DataBlockReader parser = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.DataBlockReaders.create(blockId);
        byte[] blockData;

        // application extension block isn't parsed yet, thus there may be some remaining data. use it, if any.
        if ((data[2] & 0xFF) > 11) {
            // Seeking back 12 bytes from the current position (origin 1) lands on the size byte at
            // offset 2. The reader then treats the oversized header as a first sub-block whose
            // payload starts with the 11 name and code bytes. For example, size 14 leaves 3 extra
            // bytes after the trim.
            streamContainer.seek(-12, 1);
            byte[] tmp = parser.readData(streamContainer);

            // drop the 11 bytes of application name and authentication code read again
            blockData = new byte[tmp.length - 11];
            System.arraycopy(tmp, 11, blockData, 0, blockData.length);

        } else {
            // With a size of exactly 11, the stream already sits at the first data sub-block.
            blockData = parser.readData(streamContainer);
        }

        return new com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifApplicationBlock(applicationName, codeOrBlockId, blockData);

    }
}
