/*
 * Parses the fixed eight-byte GIF graphic control extension: canLoad tests the introducer and
 * label, and load validates the header, block size and terminator before building a
 * GraphicControlExtension from the packed flags, delay and transparent color index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.GifStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.GraphicControlExtension;

/**
 * Represents graphics control extension block loader.
 *
 */
public class GifGraphicsControlLoader extends GifBlockLoader {
    @Override
    public boolean canLoad(DataStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] tempBuffer = new byte[2];
        if (streamContainer.read(tempBuffer) == tempBuffer.length) {
            // Masking with 0xff turns each byte into 0 to 255, so 249 matches the label byte 0xF9
            // instead of its signed form -7.
            result = (((int) tempBuffer[0] & 0xff) == 33) && (((int) tempBuffer[1] & 0xff) == 249);
        }

        return result;
    }

    @Override
    public Block load(DataStream streamContainer, Palette globalPalette) {
        // Layout read here: introducer, label, size 4, flags, two delay bytes, transparent index,
        // terminator 0; any mismatch throws ImageLoadException.
        byte[] buffer = GifStreamReader.readBytes(streamContainer, 8);
        if (((int) buffer[0] & 0xff) != 33) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension introducer is unexpected for graphics control block.");
        }

        if (((int) buffer[1] & 0xff) != 249) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension label is unexpected for graphics control block.");
        }

        if (((int) buffer[2] & 0xff) != 4) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension block size is unexpected for graphics control block.");
        }

        // Checking the terminator inside this fixed read means no sub-block reader is needed; the
        // whole extension is these eight bytes.
        if (((int) buffer[7] & 0xff) != 0x00) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension block terminator value is unexpected for graphics control block.");
        }

        // flags is kept packed and undecoded; delay is the unsigned 16-bit value from bytes 4 and
        // 5, so it ranges from 0 to 65535.
        byte flags = buffer[3];
        int delay = ByteConverter.readUInt16(buffer, 4);
        byte transparentColorIndex = buffer[6];

        return new GraphicControlExtension(flags, delay, transparentColorIndex);
    }
}
