/*
 * Encodes a frame's alpha plane into one block. encode resets the outputs, copies plane 3 into a
 * tightly packed byte array and hands it to writeBlock. When the copied config has auto filter on,
 * writeBlock compresses the bytes through encodeCoefficients and FrameEncoder; when that result is
 * longer than the raw size, it clears the flag. writeBlock then emits a one-byte header followed
 * by either the compressed bytes or the raw alpha bytes. The config is copied in the constructor,
 * so clearing the flag affects only this instance and lasts for its later calls.
 */
package com.belvovio.metadata.internal.imaging.encoder;

import com.belvovio.metadata.internal.codecs.shared.graphics.internal.arrays.BytePlane;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.buffers.Int32PixelWriter;
import com.belvovio.metadata.internal.lib.image.imaging.internal.webp.WebPEncoderConfig;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.diagnostics.Log;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.helpers.ObjectConverter;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.WebPFrameStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.vp8enc.EncodedBuffer;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.vp8enc.FrameEncoder;

public class BlockEncoder {
    private final WebPEncoderConfig config = new WebPEncoderConfig();
    private final ImageFrame geometry;
    private final ImageOptions pool;

    /**
     * Copies the caller's settings into a private config, because writeBlock may change the
     * auto-filter flag.
     */
    public BlockEncoder(WebPEncoderConfig config, ImageFrame geometry, ImageOptions pool) {
        config.copyTo(this.config);
        this.geometry = geometry;
        this.pool = pool;
    }

    /**
     * When disabled, both outputs are cleared and nothing is encoded; otherwise lengthRef receives
     * the low 32 bits of the encoded length as an unsigned value.
     */
    public final void encode(boolean enabled, long[] lengthRef, byte[][] dataRef) {
        if (!enabled) {
            lengthRef[0] = 0;
            dataRef[0] = null;
            return;
        }
        int method = config.getMethod();
        long[] length = {0L};
        encodeImage(method, geometry, dataRef, length);
        lengthRef[0] = length[0] & 0xFFFFFFFFL;
    }

    /**
     * Always writes with filter 0, then reports the length and contents of the bytes written to
     * the RowGrid.
     */
    private void encodeBlockData(byte[] data, boolean preprocessed, int method, byte[][] output, long[] outputLength) {
        RowGrid stream = new RowGrid();
        writeBlock(data, 0, preprocessed, method, stream);
        outputLength[0] = stream.getLength();
        output[0] = stream.toArray();
    }

    /**
     * Copies rowBytes from each strided source row into the destination; for example, with
     * srcStride 8, destStride 3 and rows 2, source offsets 0 and 8 go to destination offsets 0 and
     * 3.
     */
    private static void copyRows(ByteSource source, int srcStride, byte[] dest, int destStride, int rowBytes, int rows) {
        for (int srcOffset = 0, destOffset = 0; rows-- > 0; srcOffset += srcStride, destOffset += destStride) {
            BufferProxy.copyToArray(source, srcOffset, dest, destOffset, rowBytes);
        }
    }

    /**
     * Puts each alpha byte into bits 8 to 15 of an int pixel and leaves the other bits zero, so
     * 0xAB becomes 0xAB00.
     */
    private void loadSamples(ByteSource source, int srcStride, Int32PixelWriter dest, int destStride) {
        for (int srcOffset = 0, destOffset = 0, y = 0; y < geometry.getHeight(); srcOffset += srcStride, destOffset += destStride, y++) {
            for (int x = 0; x < geometry.getWidth(); x++) {
                dest.setValue(destOffset + x, (source.getByte(srcOffset + x) & 0xff) << 8);
            }
        }
    }

    /**
     * Both outputs are cleared before the range check, so an alpha quality outside 0 to 100 leaves
     * a null array and a length of 0. Any quality below 100 marks the data as preprocessed.
     */
    private void encodeImage(int method, ImageFrame frame, byte[][] output, long[] outputLength) {
        long pixelCount = ((long) frame.getWidth() * frame.getHeight());
        boolean preprocessed = config.getAlphaQuality() < 100;
        outputLength[0] = 0;
        output[0] = null;
        if (config.getAlphaQuality() < 0 || config.getAlphaQuality() > 100) return;
        byte[] alpha = new byte[(int) pixelCount];
        // plane 3 holds the alpha samples
        copyRows(frame.getPlanes()[3], frame.getStrides()[3], alpha, frame.getWidth(), frame.getWidth(), frame.getHeight());
        encodeBlockData(alpha, preprocessed, method, output, outputLength);
    }

    /**
     * Compression is tried only while auto filter is on. Otherwise the header is built the same
     * way and the raw bytes follow it.
     */
    private void writeBlock(byte[] bytes, int filter, boolean preprocessed, int method, RowGrid output) {
        if (this.config.isAutoFilter()) {
            int rawSize = geometry.getWidth() * geometry.getHeight();
            EncodedBuffer encoded = new EncodedBuffer(rawSize, pool);
            try {
                encodeCoefficients(new BytePlane(bytes), method, encoded);
                encoded.finish();
                int encodedLength = encoded.getLength();
                // A compressed stream longer than the raw pixel count clears the flag, so this
                // block's header says raw and the raw bytes are written. Every later call on this
                // instance also skips compression.
                if (encodedLength > rawSize) {
                    this.config.setAutoFilter(false);
                }
                // header byte: flag in bit 0, filter from bit 2, preprocessing in bit 4
                byte header = (byte) (255 & ObjectConverter.toByte(Boolean.valueOf(this.config.isAutoFilter())) | (filter << 2));
                if (preprocessed) {
                    header = (byte) (255 & header | (1 << 4));
                }
                output.write(new byte[]{header});
                if (this.config.isAutoFilter()) {
                    output.write(encoded.getBuffer(), 0, encodedLength);
                } else {
                    output.write(bytes);
                }
            } finally {
                // Releases the pooled buffer even when encoding throws.
                encoded.dispose();
            }
        } else {
            byte header = (byte) (255 & ObjectConverter.toByte(Boolean.valueOf(this.config.isAutoFilter())) | (filter << 2));
            if (preprocessed) {
                header = (byte) (255 & header | (1 << 4));
            }
            output.write(new byte[]{header});
            output.write(bytes);
        }
    }

    /**
     * Uses the canvas frame width as the stride both for the packed alpha bytes and for the pixel
     * buffer. Quality is 8 times the method, so method 4 gives 32, and only methods 0 to 12 keep
     * quality within the asserted 0 to 100 range.
     */
    private void encodeCoefficients(ByteSource source, int method, EncodedBuffer output) {
        WebPFrameStream canvas = new WebPFrameStream(pool);
        try {
            canvas.allocateCanvas(geometry.getWidth(), geometry.getHeight());
            loadSamples(source, canvas.getFrameWidth(), canvas.getPixelBuffer(), canvas.getFrameWidth());
            WebPEncoderConfig encoderConfig = new WebPEncoderConfig(0);
            encoderConfig.setEmulateJpeg(true);
            encoderConfig.setMethod(method);
            encoderConfig.setQuality(8.0f * method);
            Log.assertTrue(encoderConfig.getQuality() >= 0 && encoderConfig.getQuality() <= 100.0f, "config.Quality >= 0 && config.Quality <= 100.0f");
            FrameEncoder frameEncoder = new FrameEncoder(null, encoderConfig, pool);
            try {
                frameEncoder.encode(canvas, output);
            } finally {
                // The encoder and the canvas are disposed in nested finally blocks, so each is
                // released even if encoding fails.
                frameEncoder.dispose();
            }
        } finally {
            canvas.dispose();
        }
    }
}
