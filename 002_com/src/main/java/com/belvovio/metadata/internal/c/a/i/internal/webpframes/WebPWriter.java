/*
 * Writes a WebP file to a stream in three steps that must run in order. writeHeader emits the RIFF
 * and WEBP headers and, for animated or metadata-bearing images, the VP8X and ICCP chunks.
 * writeFrame then encodes each frame according to the chunk id that writeHeader left in the shared
 * WebPHeaderInfo. updateRiffSize finally patches the RIFF size and moves to the stream end. All
 * offsets are relative to the stream position at construction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.webpframes;

import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.encoding.ExtendedWebPWriter;
import com.belvovio.metadata.internal.lib.image.imaging.internal.webp.WebPEncoderConfig;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.WebPFrameStream;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.losslessencoding.QrCodeLocator;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.lossyencoding.DecodeResult;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class WebPWriter {
    private final ImageOptions imageFactory;
    private final Stream2 stream;
    private final BinaryWriter chunkWriter;
    private final long startPosition;
    private WebPHeaderInfo state;

    public WebPWriter(Stream2 stream, WebPHeaderInfo state, ImageOptions imageFactory) {
        this.stream = stream;
        // Captured before anything is written, so writeHeader and updateRiffSize can seek back to
        // the RIFF header.
        startPosition = stream.getPosition();
        chunkWriter = new BinaryWriter(this.stream);
        this.state = state;
        this.imageFactory = imageFactory;
    }

    public final ImageOptions getImageFactory() {
        return imageFactory;
    }

    /**
     * The chunk id chosen by writeHeader lives in the state, so replacing the state between
     * writeHeader and writeFrame changes which encoder writeFrame uses.
     */
    public final void setState(WebPHeaderInfo state) {
        this.state = state;
    }

    /**
     * The chunk id is chosen first because writeFrame dispatches on it. Example: a lossless still
     * image with metadata gets VP8X here, writes the VP8X and ICCP chunks, and then has its id set
     * back to VP8L so its bitstream follows directly.
     */
    public final void writeHeader() {
        // VP8L or VP8 (lossy)
        if (state.isLossless()) {
            state.setChunkId(1448097868);
        } else {
            state.setChunkId(1448097824);
        }
        // VP8X
        if (state.isAnimated() || state.hasMetadata()) {
            state.setChunkId(1448097880);
        }
        // Seeking back means a repeated call overwrites the same header bytes.
        stream.setPosition(startPosition);
        // "RIFF"
        chunkWriter.writeInt32(0x46464952);
        // Filled with the current stream length for now; updateRiffSize rewrites this field after
        // all frames.
        chunkWriter.writeInt32(PlaneCopy.toLittleEndian((int) stream.getLength()));
        // "WEBP"
        chunkWriter.writeInt32(0x50424557);
        if (state.getChunkId() == 1448097880) {
            chunkWriter.writeInt32(PlaneCopy.toLittleEndian(state.getChunkId()));
            chunkWriter.writeInt32(10);
            writeVp8xChunk();
            writeMetadataChunk();
            if (state.isAnimated()) {
                new ExtendedWebPWriter(stream).writeHeader(state);
            } else {
                if (state.isLossless()) {
                    state.setChunkId(1448097868);
                } else {
                    state.setChunkId(1448097824);
                }
            }
        }
    }

    /**
     * Each case creates its own encoder over the stream and closes it in finally, so nothing is
     * kept between frames; an unknown chunk id writes nothing.
     */
    public final void writeFrame(WebPFrameStream frame) {
        switch (state.getChunkId()) {
            case 1448097824: // VP8 (lossy)
                DecodeResult decodeResult = new DecodeResult(stream, state.getEncoderConfig(false), imageFactory);
                try {
                    decodeResult.writePixels(frame.getPixelBuffer(), state.getWidth(), state.getHeight());
                } finally {
                    decodeResult.close();
                }
                break;
            case 1448097868: // VP8L
                WebPEncoderConfig config = new WebPEncoderConfig(0);
                config.setEmulateJpeg(true);
                config.setOptions(state.getEncoderConfig(true));
                // Images over ten million pixels, such as 4000 by 3000 (twelve million), are
                // forced to method 0.
                if (state.getHeight() * state.getWidth() > 10000000) {
                    config.setMethod(0);
                }
                // The encoder receives a copy of the config.
                QrCodeLocator locator = new QrCodeLocator(stream, config.copy(), imageFactory);
                try {
                    locator.encodeFrame(frame, state.getWidth(), state.getHeight());
                } finally {
                    locator.close();
                }
                break;
            case 1448097880: // VP8X
                new ExtendedWebPWriter(stream).writeImage(frame, state);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bytes since startPosition minus the eight bytes of RIFF id and size field, so a
     * 1000-byte file starting at 0 stores 992. Leaves the stream at its end.
     */
    public final void updateRiffSize() {
        stream.setPosition(startPosition + 4);
        chunkWriter.writeInt32((int) (stream.getLength() - startPosition) - 8);
        stream.setPosition(stream.getLength());
    }

    /**
     * Writes a flags byte and three zero bytes, then width and height minus one using the first
     * three bytes of each 32-bit encoding; a width of 800 is stored as 799.
     */
    private void writeVp8xChunk() {
        chunkWriter.writeBytes(new byte[]{state.getFlags()});
        chunkWriter.writeBytes(new byte[]{0, 0, 0});
        byte[] widthBytes = ByteConverter.getBytesInt32(state.getWidth() - 1);
        chunkWriter.writeBytes(widthBytes, 0, 3);
        byte[] heightBytes = ByteConverter.getBytesInt32(state.getHeight() - 1);
        chunkWriter.writeBytes(heightBytes, 0, 3);
    }

    /**
     * Writes only when the state flags metadata and holds a non-empty array. The size field and
     * the byte count both come from getMetadataSize, not the array length.
     */
    private void writeMetadataChunk() {
        byte[] metadata = state.getMetadata();
        if (state.hasMetadata() && metadata != null && metadata.length > 0) {
            // ICCP
            chunkWriter.writeBytes(PlaneCopy.toFourCc(1229144912), 0, 4);
            chunkWriter.writeInt32(state.getMetadataSize());
            chunkWriter.writeBytes(metadata, 0, state.getMetadataSize());
        }
    }
}
