/*
 * Writes a container header at the stream position captured on construction, then frame data, then
 * patches the size field. writeImage picks the chunk kind from the header's flags and stores it in
 * options through setFrameOffsetX, and writeFrame switches on that stored value to choose an
 * encoder. writeImage must therefore run before writeFrame, and finalizeLength, which overwrites
 * the size that writeImage wrote, runs last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.AnimationFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.ChunkWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.EncoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossy.ImageWriter2;
import com.belvovio.metadata.internal.imaging.internal.webp.lossless.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Writes RIFF container with WebP image data
 */
public class ImageRecordWriter {
    private final DataStream stream;
    private final BinaryWriter writer;
    private final long startPosition;
    private WebpFrameHeader options;
    private final MemoryScope renderer;

    public ImageRecordWriter(DataStream stream, WebpFrameHeader options, MemoryScope renderer) {
        this.stream = stream;
        // Lets the header and the size patch land at the container start even when the stream
        // already holds earlier data.
        this.startPosition = stream.getPosition();
        this.writer = new BinaryWriter(this.stream);
        this.options = options;
        this.renderer = renderer;
    }

    public final MemoryScope getRenderer() {
        return renderer;
    }

    public final WebpFrameHeader getOptions() {
        return options;
    }

    public final void setOptions(WebpFrameHeader value) {
        options = value;
    }

    public final void writeImage() {
        // The ICC flag selects one kind and its absence another; the data-end or alpha flag then
        // overrides either with the extended kind.
        if (options.getHasIcc()) {
            options.setFrameOffsetX(1448097868);
        } else {
            options.setFrameOffsetX(1448097824);
        }
        if (options.getHasDataEnd() || options.getHasAlpha()) {
            options.setFrameOffsetX(1448097880);
        }

        stream.setPosition(startPosition);

        writer.writeInt(1179011410);
        // Provisional size; finalizeLength overwrites these four bytes.
        writer.writeInt(BigEndianCodec.toBigEndian((int) stream.getLength()));

        writer.writeInt(1346520407);

        if (options.getFrameOffsetX() == 1448097880) {
            writer.writeInt(BigEndianCodec.toBigEndian(options.getFrameOffsetX()));
            // Size of the extended header, matching what writeDimensions writes: 1 flag byte, 3
            // reserved, 3 for width and 3 for height.
            writer.writeInt(10);

            writeDimensions();
            writeAlphaData();

            // The extended kind stays in force only with the data-end flag; otherwise options
            // falls back to a single-image kind, so writeFrame picks a plain encoder.
            if (options.getHasDataEnd()) {
                new ChunkWriter(stream).write(options);
            } else if (options.getHasIcc()) {
                options.setFrameOffsetX(1448097868);
            } else {
                options.setFrameOffsetX(1448097824);
            }
        }
    }

    public final void writeFrame(AnimationFrame frame) {
        // Write frame data
        switch (options.getFrameOffsetX()) {
            case 1448097824: {
                // Uses the quality default for the case without alpha.
                ImageWriter2 encoder = new ImageWriter2(stream, options.getQualityOrDefault(false), renderer);
                try {
                    encoder.write(frame.getBuffer(), options.getCanvasWidth(), options.getCanvasHeight());
                } finally {
                    encoder.close();
                }
                break;
            }
            case 1448097868: {
                EncoderOptions encOptions = new EncoderOptions(0);
                encOptions.setAlphaEnabled(true);
                encOptions.setQuality(options.getQualityOrDefault(true));
                // Very large canvases are forced to quality 0; for example, 4000x3000 = 12,000,000
                // pixels exceeds the 10,000,000 limit.
                if (options.getCanvasHeight() * options.getCanvasWidth() > 10000000) {
                    encOptions.setQuality(0);
                }
                ImageContext encoder = new ImageContext(stream, encOptions.getFlags(), renderer);
                try {
                    encoder.write(frame, options.getCanvasWidth(), options.getCanvasHeight());
                } finally {
                    encoder.close();
                }
                break;
            }
            case 1448097880:
                new ChunkWriter(stream).write(frame, options);
                break;
        }
    }

    public final void finalizeLength() {
        stream.setPosition(startPosition + 4);
        // The size excludes the 4-byte tag and the size field itself, hence - 8, so start 0 with
        // length 1000 stores 992; the stream then seeks back to the end so later writes append.
        writer.writeInt((int) (stream.getLength() - startPosition) - 8);
        stream.setPosition(stream.getLength());
    }

    private void writeDimensions() {
        writer.writeBytes(new byte[]{options.encodeFlags()}); // Flags
        writer.writeBytes(new byte[]{0, 0, 0}); // 3xRsvd
        // Canvas width
        byte[] bytes = ByteConverter.toBytes(options.getCanvasWidth() - 1);
        writer.writeBytes(bytes, 0, 3);
        // Canvas height
        bytes = ByteConverter.toBytes(options.getCanvasHeight() - 1);
        writer.writeBytes(bytes, 0, 3);
    }

    private void writeAlphaData() {
        byte[] payload = options.getPayload();
        // Written only with the alpha flag and a non-empty payload; getDataLength bytes are copied
        // from the payload, so that length must not exceed the payload's.
        if (options.getHasAlpha() && (payload != null) && (payload.length > 0)) {
            writer.writeBytes(BigEndianCodec.toBigEndianBytes(1229144912), 0, 4);
            writer.writeInt(options.getDataLength());

            writer.writeBytes(payload, 0, options.getDataLength());
        }
    }
}
