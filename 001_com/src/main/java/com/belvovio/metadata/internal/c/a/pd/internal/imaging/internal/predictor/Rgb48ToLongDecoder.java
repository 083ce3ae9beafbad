package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts 48-bit RGB rows to 64-bit ARGB pixel values (with fully-opaque alpha = 0xFFFF).
 * Each channel is read as a 16-bit value in the byte order chosen in the constructor and packed as
 * {@code 0xFFFF000000000000 | (R << 32) | (G << 16) | B}.
 */
public class Rgb48ToLongDecoder extends PixelRowConverter {

    private final boolean littleEndian;
    private final int bytesPerPixel;

    public Rgb48ToLongDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders, int byteOrder) {
        super(bitsPerPixel, width, height, borders.Clone());
        // The 6-byte stride comes from the 48 bits per pixel; a wider bitsPerPixel skips the
        // trailing bytes of each pixel.
        bytesPerPixel = bitsPerPixel / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order marker
        littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex, ByteStreamCollection inputStream, int inputPos, int y, int pixelCount) {
        long[] dst = ValueConverter.castTo(outputBuffer, long[].class);
        boolean le = littleEndian;
        for (int i = 0; i < pixelCount; i++) {
            int r, g, b;
            if (le) {
                // Little-endian reads the high byte from the second position; for example bytes
                // 0x34 0x12 give 0x1234.
                r = ((inputStream.readByte(inputPos + 1) & 0xFF) << 8) | (inputStream.readByte(inputPos) & 0xFF);
                g = ((inputStream.readByte(inputPos + 3) & 0xFF) << 8) | (inputStream.readByte(inputPos + 2) & 0xFF);
                b = ((inputStream.readByte(inputPos + 5) & 0xFF) << 8) | (inputStream.readByte(inputPos + 4) & 0xFF);
            } else {
                r = ((inputStream.readByte(inputPos) & 0xFF) << 8) | (inputStream.readByte(inputPos + 1) & 0xFF);
                g = ((inputStream.readByte(inputPos + 2) & 0xFF) << 8) | (inputStream.readByte(inputPos + 3) & 0xFF);
                b = ((inputStream.readByte(inputPos + 4) & 0xFF) << 8) | (inputStream.readByte(inputPos + 5) & 0xFF);
            }
            // Channels keep their full 16 bits and are not scaled; each is at most 0xFFFF, so the
            // shifts by 32 and 16 never overlap.
            dst[outputIndex[0]++] = 0xFFFF_0000_0000_0000L
                    | (((long) r) << 32)
                    | (((long) g) << 16)
                    | ((long) b);
            inputPos += bytesPerPixel;
        }
    }
}
