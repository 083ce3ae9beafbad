package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Converter for CMYK buffer read through a bit unpacker
 */
public class CmykUnpackedBufferConverter extends PixelRowConverter {
    /**
     * Reads pixels whose channels may not be byte aligned; the row start and skip hooks keep its
     * position in step with the row.
     */
    private final BitUnpacker unpacker;
    private MemoryStream2 colorSpace = null;

    /**
     * Instantiates a new <see cref="CmykUnpackedBufferConverter"/> instance.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     * @param unpacker The bit unpacker.
     */
    public CmykUnpackedBufferConverter(int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds, BitUnpacker unpacker) {
        super(bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
        this.unpacker = unpacker;
    }

    /**
     * Instantiates a new <see cref="CmykUnpackedBufferConverter"/> instance.
     * @param colorSpace The color space profile if available, otherwise null.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     * @param unpacker The bit unpacker.
     */
    public CmykUnpackedBufferConverter(MemoryStream2 colorSpace, int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds, BitUnpacker unpacker) {
        super(bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
        this.unpacker = unpacker;
        this.colorSpace = colorSpace;
    }

    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int start, int end, int precedingUnchangedRun) {
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);
        byte[] pos;
        if (colorSpace != null) {
            // With a profile, the four unpacked channel values are packed C, M, Y, K from high to
            // low bits.
            for (int i = 0; i < precedingUnchangedRun; i++) {
                //converting the 4 bytes into one int argument
                int[] position = {start};
                pos = unpacker.readPixel(data, position);
                start = position[0];
                int c = (pos[0] & 0xFF) << 24 |
                        (pos[1] & 0xFF) << 16 |
                        (pos[2] & 0xFF) << 8 |
                        (pos[3] & 0xFF);
                argbBuffer[outputIndex[0]++] = c;
            }
        } else {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                int[] position = {start};
                pos = unpacker.readPixel(data, position);
                start = position[0];
                int c = pos[0] & 0xFF;
                int m = pos[1] & 0xFF;
                int y = pos[2] & 0xFF;
                int k = pos[3] & 0xFF;

                // Without a profile, uses an opaque naive conversion: r = (255-c)(255-k)/255, so
                // c=0, k=128 gives 127.
                c = (0xFF << 24) |
                        (((255 - c) * (255 - k) / 255) << 16) |
                        (((255 - m) * (255 - k) / 255) << 8) |
                        ((255 - y) * (255 - k) / 255);
                argbBuffer[outputIndex[0]++] = c;
            }
        }
    }

    @Override
    protected void onRowStart() {
        // Clears any partial-bit state in the unpacker so a row does not start mid-byte from the
        // previous one.
        unpacker.reset();
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection data, int col, int length, int precedingUnchangedRun) {
        // Skipped pixels still have to move the unpacker past their bits.
        unpacker.skipPixels(data, col, length, precedingUnchangedRun);
    }
}
