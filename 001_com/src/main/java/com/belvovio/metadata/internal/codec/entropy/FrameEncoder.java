/*
 * Encodes the fourth plane of an ImageBuffer (planes[3]) as a chunk with a one-byte header. encode
 * hands off to encodePlane, which packs that plane row by row into a width*height byte array.
 * encodeChunk then collects what writeFrame writes into a byte array. When alpha encoding is
 * enabled, writeFrame spreads each byte into a pixel buffer and runs it through LosslessEncoder,
 * keeping the compressed bytes unless they exceed the raw size. Results come back through
 * one-element out-parameter arrays, and writeFrame may clear the alpha-enabled flag on the private
 * settings object, which then holds for later calls on the same encoder.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.codec.imaging.core.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.FrameWriter;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.ImageBuffer;
import com.belvovio.metadata.internal.codec.imaging.core.internal.lossless.BitWriter;
import com.belvovio.metadata.internal.codec.imaging.core.internal.lossless.LosslessEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.webp2.WebPEncoderSettings;

public class FrameEncoder {
    private final ImageBuffer source;
    private final ArrayPool allocator;
    /**
     * Settings object owned by this encoder and filled through copyTo in the constructor;
     * writeFrame reads and may clear its alpha-enabled flag.
     */
    private final WebPEncoderSettings settings = new WebPEncoderSettings();

    public FrameEncoder(WebPEncoderSettings encoderSettings, ImageBuffer frames, ArrayPool arrayPool) {
        encoderSettings.copyTo(this.settings);
        this.source = frames;
        this.allocator = arrayPool;
    }

    /**
     * size and result must each have at least one slot; with encodeImage false both are cleared
     * and nothing is encoded.
     */
    public final void encode(boolean encodeImage, long[] size, byte[][] result) {
        if (!encodeImage) {
            size[0] = 0L;
            result[0] = null;
            return;
        }
        int i = settings.getMethod();
        long[] planeSize = {0L};
        encodePlane(i, source, result, planeSize);
        // Keeps only the low 32 bits of the chunk length, as an unsigned value.
        size[0] = planeSize[0] & 0xffffffffL;
    }

    /**
     * The alpha flag lands in writeFrame's lossyAlpha slot, 0 fills the header method field, and
     * method lands in the cost slot, which becomes the lossless effort.
     */
    private void encodeChunk(byte[] data, boolean alphaEnabled, int method, byte[][] result, long[] size) {
        ByteOutput output = new ByteOutput();
        writeFrame(data, 0, alphaEnabled, method, output);
        size[0] = output.getLength();
        result[0] = output.toArray();
    }

    /**
     * Copies rowCnt rows of rowLength bytes, moving source and destination by their own strides,
     * so a padded plane is packed tightly when destStride equals rowLength; a rowCnt of zero
     * copies nothing.
     */
    private static void copyRows(ArrayHolder src, int srcStride, byte[] buffer, int destStride, int rowLength, int rowCnt) {
        int index = 0;
        int j = 0;

        while (rowCnt-- > 0) {
            ByteBuffer2.copyTo(src, index, buffer, j, rowLength);
            index += srcStride;
            j += destStride;
        }
    }

    /**
     * Puts each source byte into bits 8-15 of one pixel, so 0x7F becomes 0x7F00; the loop bounds
     * come from the source image size, not from the arguments.
     */
    private void convertRows(ArrayHolder src, int srcStride, PixelBuffer destPtr, int destStride) {
        int index = 0;
        int j = 0;

        for (int i = 0; i < source.getHeight(); i++) {
            for (int k = 0; k < source.getWidth(); k++) {
                destPtr.set(j + k, (src.get(index + k) & 0xFF) << 8);
            }
            index += srcStride;
            j += destStride;
        }
    }

    /**
     * Leaves encoded null and the size 0 when alpha quality is outside 0..100; inside that range,
     * a quality below 100 marks the chunk as lossy.
     */
    private void encodePlane(int method, ImageBuffer data, byte[][] encoded, long[] encodedSize) {
        long totalPixels = ((long) data.getWidth() * data.getHeight());
        boolean lossyAlpha = settings.getAlphaQuality() < 100;
        encodedSize[0] = 0;
        encoded[0] = null;

        if (settings.getAlphaQuality() >= 0 && settings.getAlphaQuality() <= 100) {
            // One byte per pixel with no row padding; width times height must fit an int.
            byte[] plane = new byte[(int) totalPixels];
            copyRows(data.getPlanes()[3], data.getStrides()[3], plane, data.getWidth(), data.getWidth(), data.getHeight());

            encodeChunk(plane, lossyAlpha, method, encoded, encodedSize);
        }
    }

    /**
     * Header byte: bit 0 is the alpha-enabled flag as it stands after any fallback, bits 2 and up
     * hold method, and bit 4 marks lossy; with method 0, lossy set and compression kept, the
     * header is 0x11.
     */
    private void writeFrame(byte[] alphaData, int method, boolean lossyAlpha, int cost, ByteOutput output) {
        if (settings.getAlphaEnabled()) {
            // The raw size is one byte per pixel; it sets the bit writer's capacity and is the
            // threshold for keeping the compressed result.
            int maxSize = source.getWidth() * source.getHeight();
            BitWriter alphaBitWriter = new BitWriter(maxSize, allocator);

            try {
                encodeBitstream(new ByteArrayBuffer(alphaData), cost, alphaBitWriter);
                alphaBitWriter.finish();
                int size = alphaBitWriter.getSize();

                // Compression did not pay off: fall back to raw data
                if (size > maxSize) {
                    // Clearing the flag switches both the header bit and the payload below to the
                    // raw bytes.
                    settings.setAlphaEnabled(false);
                }

                byte header0 = (byte) (
                        (NumericConverter.toByte(settings.getAlphaEnabled()) & 0xFF) | (method << 2)
                );
                if (lossyAlpha) {
                    header0 = (byte) (header0 | (1 << 4));
                }

                byte[] header = {header0};
                output.write(header);
                if (settings.getAlphaEnabled()) {
                    output.write(alphaBitWriter.getBuffer(), 0, size);
                } else {
                    output.write(alphaData);
                }
            } finally {
                // dispose runs on every exit path, including when encoding throws.
                alphaBitWriter.dispose();
            }
        } else {
            // With alpha encoding disabled, the same header is built with bit 0 clear and the
            // bytes are written uncompressed.
            byte header0 = (byte) (
                    (NumericConverter.toByte(settings.getAlphaEnabled()) & 0xFF) | (method << 2)
            );
            if (lossyAlpha) {
                header0 = (byte) (header0 | (1 << 4));
            }
            output.write(new byte[]{header0});
            output.write(alphaData);
        }
    }

    /**
     * Loads the plane into a FrameWriter sized to the source image, then runs LosslessEncoder with
     * auto-filter on, method set to quality and quality set to 8 times it, so 4 gives method 4 and
     * quality 32.0; the nested finally blocks dispose the encoder before the frame writer.
     */
    private void encodeBitstream(ArrayHolder alphaData, int quality, BitWriter alphaBitWriter) {
        FrameWriter frameWriter = new FrameWriter(allocator);
        try {
            frameWriter.allocate(source.getWidth(), source.getHeight());
            convertRows(alphaData, frameWriter.getStride(), frameWriter.getPixels(), frameWriter.getStride());

            WebPEncoderSettings streamSettings = new WebPEncoderSettings(0);
            streamSettings.setAutoFilter(true);
            streamSettings.setMethod(quality);
            streamSettings.setQuality(8.0f * quality);

            LosslessEncoder streamEncoder = new LosslessEncoder(null, streamSettings, allocator);
            try {
                streamEncoder.encode(frameWriter, alphaBitWriter);
            } finally {
                streamEncoder.dispose();
            }
        } finally {
            frameWriter.dispose();
        }
    }
}
