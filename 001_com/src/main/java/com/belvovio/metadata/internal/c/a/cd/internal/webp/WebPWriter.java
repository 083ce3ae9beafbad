/*
 * Writes a WebP file into a stream, starting at the position the stream had at construction.
 * writeHeader picks a chunk id from the lossless, animated and alpha flags and writes the
 * container header, adding the extended header and ICC payload when they are needed. writeImage
 * dispatches on that chunk id to the lossy, lossless or animation encoder. finish overwrites the
 * size field once the full length is known. The calls must come in that order: writeImage depends
 * on the chunk id set by writeHeader, and the size from writeHeader is the stream length before
 * any image was written.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.conversion.BitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.webp2.WebPEncoderSettings;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.FrameWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.losslessencoding.LosslessEncoder;
import com.belvovio.metadata.internal.codec.entropy.LossyEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.streams.ObjectWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.io.Stream;

/**
 * Basic WebP encoder.
 */
public class WebPWriter {

    /**
     * Passed to both the lossy and the lossless encoder.
     */
    private final ArrayPool reader;
    private final Stream stream;
    private final ObjectWriter writer;
    /**
     * Every absolute seek is relative to this, so the WebP data can follow other content already
     * in the stream.
     */
    private final long startPosition;
    private WebPHeaderInfo info;

    /**
     * Initializes a new instance of the WebP encoder.
     *
     * @param stream File stream.
     * @param info Header information.
     * @param reader Array pool passed to the encoders.
     */
    public WebPWriter(Stream stream, WebPHeaderInfo info, ArrayPool reader) {
        this.stream = stream;
        this.startPosition = stream.getPosition();
        this.writer = new ObjectWriter(this.stream);
        this.info = info;
        this.reader = reader;
    }

    /**
     * Gets the array pool.
     *
     * @return The array pool.
     */
    public final ArrayPool getReader() {
        return reader;
    }

    /**
     * Gets or sets header information.
     *
     *
     */
    public final WebPHeaderInfo getInfo() {
        return info;
    }

    public final void setInfo(WebPHeaderInfo value) {
        info = value;
    }

    /**
     * Writes header information into stream.
     */
    public final void writeHeader() {
        // check the chunk id: "VP8L" or "VP8 "
        if (info.getLossless()) {
            info.setChunkId(1448097868);
        } else {
            info.setChunkId(1448097824);
        }

        // "VP8X"
        if (info.getAnimated() || info.getHasAlpha()) {
            // Animation or alpha overrides the plain id with the extended one; without either, no
            // extended header is written.
            info.setChunkId(1448097880);
        }

        // start from begin
        stream.setPosition(startPosition);

        // write RIFF header
        writer.writeInt32(1179011410);

        // write data length
        writer.writeInt32(ByteConverter.reverseInt32((int) stream.getLength()));

        // write WEBP header
        writer.writeInt32(1346520407);

        // The extended header is ten bytes: a flag byte, three zero bytes and two 24-bit sizes,
        // all written by writeCanvasInfo.
        if (info.getChunkId() == 1448097880) {
            // write VP8X id.
            writer.writeInt32(ByteConverter.reverseInt32(info.getChunkId()));

            // write VP8X header size.
            writer.writeInt32(10);

            // write data of VP8X header.
            writeCanvasInfo();

            // The ICC payload goes right after the extended header, before any image data.
            writeAlphaChunk();

            // write animation header.
            if (info.getAnimated()) {
                new com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.encoding.WebPWriter(stream)
                        .writeHeader(info);
            } else {
                // For a still image with alpha the id returns to the plain lossy or lossless one,
                // so writeImage encodes a single frame after the extended header.
                if (info.getLossless()) {
                    info.setChunkId(1448097868);
                } else {
                    info.setChunkId(1448097824);
                }
            }
        }
    }

    /**
     * Writes image information into stream.
     *
     * @param frameWriter The frame writer.
     */
    public final void writeImage(FrameWriter frameWriter) {
        switch (info.getChunkId()) {
            case 1448097824: // "VP8 "
                // getValidQuality(false) caps lossy quality at 80.
                LossyEncoder leEncoder = new LossyEncoder(stream, info.getValidQuality(false), reader);
                try {
                    leEncoder.encode(frameWriter.getImage(), info.getWidth(), info.getHeight());
                } finally {
                    leEncoder.close();
                }
                break;
            case 1448097868: // "VP8L"
                WebPEncoderSettings settings = new WebPEncoderSettings(0);
                settings.setAutoFilter(true);
                settings.setQuality(info.getValidQuality(true));
                // e.g. 4000 by 3000 is 12,000,000 pixels, over the limit, so method 0 is used.
                if (info.getHeight() * info.getWidth() > 10000000) {
                    // Use fastest method for large image
                    settings.setMethod(0);
                }

                LosslessEncoder vp8LEncoder = new LosslessEncoder(stream, settings.copy(), reader);
                try {
                    vp8LEncoder.encode(frameWriter, info.getWidth(), info.getHeight());
                } finally {
                    vp8LEncoder.close();
                }
                break;
            // Reached only when writeHeader left the extended id, that is for animated output; any
            // id without a case writes nothing.
            case 1448097880: // "VP8X"
                // write animation frames.
                new com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.encoding.WebPWriter(stream)
                        .writeImage(frameWriter, info);
                break;

        }
    }

    /**
     * Complete the memory stream with webp file format header.
     */
    public final void finish() {
        //Write file size
        stream.setPosition(startPosition + 4);
        // The size field excludes itself and the id before it, hence minus 8; e.g. 1,000 bytes
        // from startPosition store 992.
        writer.writeInt32((int) (stream.getLength() - startPosition) - 8);
        // Leaves the stream at its end so later writes append.
        stream.setPosition(stream.getLength());
    }

    /**
     * Writes header information into stream.
     */
    private void writeCanvasInfo() {
        // Sizes are written minus one using the first three bytes from BitConverter.getBytes, so a
        // width of 1 is stored as zero.
        writer.write(new byte[]{info.getFlagsByte()});
        writer.write(new byte[]{0, 0, 0});
        byte[] data = BitConverter.getBytes(info.getWidth() - 1);
        writer.write(data, 0, 3);
        data = BitConverter.getBytes(info.getHeight() - 1);
        writer.write(data, 0, 3);
    }

    /**
     * Writes the alpha chunk.
     */
    private void writeAlphaChunk() {
        byte[] alphaData = info.getAlphaData();
        // Nothing is written unless alpha is flagged and payload exists; the length written comes
        // from alphaLength, not alphaData.length.
        if (info.getHasAlpha() && (alphaData != null) && (alphaData.length > 0)) {
            // "ICCP"
            writer.write(ByteConverter.toInt32BigEndianBytes(1229144912), 0, 4);
            writer.writeInt32(info.getAlphaLength());
            writer.write(alphaData, 0, info.getAlphaLength());
        }
    }
}
