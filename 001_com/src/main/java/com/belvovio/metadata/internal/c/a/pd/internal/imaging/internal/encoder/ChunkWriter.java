/*
 * Writes animation chunks to a DataStream: writeHeader writes one header chunk with the frame
 * size, and writeImage writes one frame chunk per image, whose length is known only after
 * encoding. writeImage writes the frame header with size 0, lets one of two encoders append the
 * compressed pixels, then seeks back to patch the size and returns to the end. The stream position
 * is the only state these steps share, so each call starts at the current position and leaves it
 * after the chunk.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.BigEndianCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.WebpFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.AnimationFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossy.ImageWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.imaging.internal.webp.lossless.ImageContext;

public class ChunkWriter {
    private final DataStream output;

    public ChunkWriter(DataStream output) {
        this.output = output;
    }

    /**
     * Only the first bytes of each encoded value are written: four for the tag, the size and the
     * width, and two for the height.
     */
    public final void writeHeader(WebpFrameHeader header) {
        // "ANIM" chunk tag
        output.write(BigEndianCodec.encodeTag(1095649613), 0, 4);
        output.write(BigEndianCodec.encodeValue(6), 0, 4);
        output.write(BigEndianCodec.encodeValue((header.getFrameWidth())), 0, 4);
        output.write(BigEndianCodec.encodeValue((header.getFrameHeight())), 0, 2);
    }

    public final void writeImage(AnimationFrame animationFrame, WebpFrameHeader header) {
        long startPosition = output.getPosition();
        // This placeholder with size 0 puts the encoder output at the right offset; it is
        // overwritten once the length is known.
        writeFrameHeader(animationFrame, 0);
        long startDataPosition = output.getPosition();

        // Frames whose header reports getHasIcc go through ImageContext with strong filtering and
        // the quality from getQualityOrDefault(true). All others use ImageWriter2 on the raw
        // buffer. Either encoder is disposed even if encoding throws.
        if (header.getHasIcc()) {
            EncoderOptions options = new EncoderOptions(0);
            options.setStrongFilter(true);
            options.setQuality(header.getQualityOrDefault(true));
            ImageContext encoder = new ImageContext(output, options.copy(), animationFrame.getRenderer());
            try {
                encoder.encodeFrame(animationFrame, animationFrame.getWidth8(), animationFrame.getHeight8());
            } finally {
                encoder.dispose();
            }
        } else {
            ImageWriter2 encoder = new ImageWriter2(output, header.getQualityOrDefault(false), animationFrame.getRenderer());
            try {
                encoder.encodeFrame(animationFrame.getBuffer(), animationFrame.getWidth8(), animationFrame.getHeight8(), false);
            } finally {
                encoder.dispose();
            }
        }

        long endPosition = output.getPosition();

        output.setPosition(startPosition);
        // writeFrameHeader always emits 24 bytes (4 + 4 + 5 × 3 + 1), so rewriting it at
        // startPosition overwrites the placeholder exactly and leaves the pixel data untouched.
        writeFrameHeader(animationFrame, (int) (endPosition - startDataPosition));
        output.setPosition(endPosition);
    }

    private void writeFrameHeader(AnimationFrame animationFrame, int dataSize) {
        // "ANMF" chunk tag
        output.write(BigEndianCodec.encodeTag(1095650630), 0, 4);
        // The 16 counts the five 3-byte fields and the flags byte that follow the size. For
        // example, 100 bytes of image data give 116.
        output.write(BigEndianCodec.encodeValue(dataSize + 16), 0, 4);
        output.write(BigEndianCodec.encodeValue(animationFrame.getLeft() / 2), 0, 3);
        output.write(BigEndianCodec.encodeValue(animationFrame.getTop() / 2), 0, 3);
        output.write(BigEndianCodec.encodeValue(animationFrame.getWidth8() - 1), 0, 3);
        output.write(BigEndianCodec.encodeValue(animationFrame.getHeight8() - 1), 0, 3);
        output.write(BigEndianCodec.encodeValue(animationFrame.getFrameTime()), 0, 3);
        // Bit 0 is set when the frame is blended and bit 1 when it has no alpha, so a blended
        // frame without alpha gives 1 + 2 = 3.
        byte byte0 = (byte) (TypeConverter.toInt32(animationFrame.isBlended()) + (TypeConverter.toInt32(!animationFrame.hasAlpha()) << 1));
        output.writeByte(byte0);
    }
}
