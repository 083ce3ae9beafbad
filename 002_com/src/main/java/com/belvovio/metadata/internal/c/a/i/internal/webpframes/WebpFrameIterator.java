/*
 * Walks the RIFF chunks of a WebP stream and yields one decoded ImageFrame per VP8 or VP8L
 * bitstream. hasNext does all the reading: on the first call it validates the RIFF and WEBP
 * headers, then it consumes chunks, recording header, alpha, metadata and frame-header data in the
 * shared WebPHeaderInfo, until a bitstream has been decoded into currentFrame. next only returns
 * that frame. An ANMF header creates currentFrame first so the following bitstream decodes into
 * it, and the position of an ALPH chunk is remembered so its data can be decoded after the lossy
 * frame.
 */
package com.belvovio.metadata.internal.c.a.i.internal.webpframes;

import com.belvovio.metadata.internal.thirdparty.graphics.core.LoadOptions2;
import com.belvovio.metadata.internal.thirdparty.graphics.core.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.thirdparty.graphics.core.fileformats.webp.WebPImage;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.bits.BitPacker;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.chunks.ChunkType;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.vp8.MotionVectorUtil;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.vp8l.LosslessImageDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.core.system.EnumHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.core.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class WebpFrameIterator implements Enumerator {
    private final Stream2 stream;
    private final WebPImage frameFactory;
    /**
     * Shares the stream with direct seeks made in this class, so its bit state is reset after each
     * frame decode.
     */
    private final BitReader reader;
    private final WebPHeaderInfo state;
    /**
     * Position just past an ALPH chunk's first byte; set by readAlphaChunk and cleared once
     * readAnimFrame has decoded the alpha.
     */
    private long frameDataStart;
    /**
     * Set only by the two bitstream readers; hasNext returns as soon as it is set.
     */
    private boolean frameReady;
    private final boolean strictParsing;
    private ImageFrame currentFrame;

    public WebpFrameIterator(Stream2 stream, LoadOptions2 loadOptions) {
        this(stream, null, new WebPHeaderInfo(), loadOptions);
    }

    public WebpFrameIterator(Stream2 stream, WebPImage frameFactory, WebPHeaderInfo state, LoadOptions2 loadOptions) {
        if (stream == null) {
            throw new CssExceptionFactory("Source is null");
        }
        this.stream = stream;
        this.frameFactory = frameFactory;
        this.reader = new BitReader(this.stream);
        this.state = state;
        // True only with load options whose recovery mode is 0. Then any chunk id outside
        // ChunkType ends iteration with a DecodeException; otherwise unknown chunks are skipped.
        this.strictParsing = loadOptions != null
                && loadOptions.getDataRecoveryMode() == 0;
    }

    public final ImageFrame getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Seeks to 0 and, when both checks pass, leaves the stream just after the WEBP signature.
     */
    public final boolean hasValidHeaders() {
        return readRiffHeader() && readWebpSignature();
    }

    @Override
    public final boolean hasNext() {
        // At end of stream hasNext is false without touching the state.
        if (this.stream.getPosition() >= this.stream.getLength()) {
            return false;
        }
        // Headers are checked only before the first frame, since readRiffHeader seeks back to
        // position 0.
        if (currentFrame == null) {
            if (!readRiffHeader()) {
                throw new DecodeException("Invalid RIFF header");
            }
            if (!readWebpSignature()) {
                throw new DecodeException("Invalid WEBP header");
            }
        }
        frameReady = false;
        while (this.stream.getPosition() < this.stream.getLength()) {
            if (!readFrameChunkHeader(this.strictParsing)) {
                throw new DecodeException("Invalid VP8 header");
            }
            switch (state.getChunkId()) {
                case 1095520328: // ALPH
                    readAlphaChunk();
                    break;
                case 1095649613: // ANIM
                    readImageHeader();
                    break;
                case 1095650630: // ANMF
                    readVp8Frame();
                    break;
                case 1163413830: // EXIF
                    skipChunk();
                    break;
                case 1229144912: // ICCP
                    readMetadataChunk();
                    break;
                case 1448097824: // VP8 (lossy)
                    readAnimFrame();
                    break;
                case 1448097868: // VP8L
                    readLosslessFrame();
                    break;
                case 1448097880: // VP8X
                    readFrameFlags();
                    break;
                case 1481461792: // XMP
                    skipUnknownChunk();
                    break;
                default:
                    skipChunk();
                    break;
            }
            // Chunks are padded to even length, so an odd position such as 1001 moves to 1002
            // before the next chunk header.
            alignToEvenPosition();
            if (frameReady) {
                return true;
            }
        }
        // Chunks ran out without producing a frame, as in a stream holding only metadata chunks.
        return false;
    }

    @Override
    public final void dispose() {
    }

    private boolean readRiffHeader() {
        this.stream.setPosition(0);
        // "RIFF"
        if (this.reader.readFourCc(true) != 1380533830) {
            return false;
        }
        state.setRiffSize(this.reader.readUInt32());
        return true;
    }

    private boolean readFrameChunkHeader(boolean strictParsing) {
        int chunkId = this.reader.readFourCc(true);
        state.setChunkId(chunkId);
        if (strictParsing
                && !EnumHelper.isDefined(ObjectConverter.getTypeInfo(ChunkType.class), state.getChunkId())) {
            return false;
        }
        // VP8L
        state.setLossless(state.getChunkId() == 1448097868);
        state.setChunkSize(this.reader.readUInt32());
        return true;
    }

    private boolean readWebpSignature() {
        // "WEBP"
        return this.reader.readFourCc(true) == 1464156752;
    }

    private void readAlphaChunk() {
        // Rounds an odd payload up by one, so 7 becomes 8.
        state.setPaddedSize(state.getPayloadSize() + (state.getPayloadSize() & 1));
        byte[] alphaByte = this.reader.readBytes(1);
        state.setAlphaFlag(alphaByte[0]);
        state.setAlphaChunkPresent(true);
        // Only the position is recorded and the alpha data is skipped; readAnimFrame decodes it
        // later, so the ALPH chunk must precede its VP8 chunk.
        frameDataStart = this.reader.getStream().getPosition();
        this.reader.getStream().setPosition(this.reader.getStream().getPosition() + (state.getFrameLength() - 1));
    }

    /**
     * Stores the payload size and reads a 32-bit and a 16-bit value into the state under the
     * setters' names; no frame is produced here.
     */
    private void readImageHeader() {
        state.setImageOffset(state.getPayloadSize());
        state.setImageWidth(this.reader.readInt32());
        state.setImageFlags((short) this.reader.readUInt16());
    }

    /**
     * Reads six 24-bit fields in order, doubling the offsets and adding one to the sizes, so raw
     * 4, 0, 99, 49 give left 8, top 0 and size 100 by 50. A false flags.getBit(1) sets blending
     * and getBit(0) sets disposal, the fields WebPFrameStream.applyFrameInfo reads back.
     */
    private void readVp8Frame() {
        state.setImageHeight(state.getPayloadSize());
        resetCurrentFrame();
        ImageFrame frame = new ImageFrame(frameFactory.getPixelFormat());
        frame.setPitch(this.reader.readUInt24() * 2);
        frame.setOffset(this.reader.readUInt24() * 2);
        frame.setWidth(this.reader.readUInt24() + 1);
        frame.setHeight(this.reader.readUInt24() + 1);
        frame.setBitDepth(this.reader.readUInt24());
        BitPacker flags = this.reader.readBitPacker(8);
        frame.setFlipVertical(!flags.getBit(1));
        frame.setInterlaced(flags.getBit(0));
        currentFrame = frame;
    }

    /**
     * A still image starts from no frame, while an animated one decodes into the frame made from
     * the preceding ANMF header.
     */
    private void readAnimFrame() {
        if (!state.isAnimated()) {
            resetCurrentFrame();
        }
        // The canvas size is saved because alpha decoding overwrites the state size with the frame
        // size.
        int canvasWidth = this.state.getWidth();
        int canvasHeight = this.state.getHeight();
        MotionVectorUtil animReader = new MotionVectorUtil(this.reader, this.state, this.frameFactory.getPixelFormat());
        try {
            currentFrame = animReader.decodeFrame(state.getPayloadSize(), currentFrame);
            // A non-zero alpha flag means an earlier ALPH chunk was read. The decoder seeks back
            // to its data and fills the frame's alpha, then the stream returns to the current
            // position and the flag is cleared so the next frame does not reuse it.
            if ((state.getAlphaFlag() & 0xFF) != 0) {
                long position = this.stream.getPosition();
                this.stream.setPosition(frameDataStart);
                LosslessImageDecoder decoder = new LosslessImageDecoder(this.reader, this.state, this.frameFactory.getPixelFormat());
                this.state.setWidth(currentFrame.getWidth());
                this.state.setHeight(currentFrame.getHeight());
                decoder.outputPixels(currentFrame);
                stream.setPosition(position);
                state.setAlphaFlag((byte) 0);
                frameDataStart = 0;
            }
            // Still images take the frame size as the image size; animations restore the canvas
            // size from VP8X.
            if (!state.isAnimated()) {
                state.setWidth(currentFrame.getWidth());
                state.setHeight(currentFrame.getHeight());
            } else {
                state.setWidth(canvasWidth);
                state.setHeight(canvasHeight);
            }
        } finally {
            animReader.dispose();
        }
        // Seeking around the reader makes any buffered bits stale, so they are dropped before the
        // next chunk header.
        this.reader.resetBits();
        frameReady = true;
    }

    private void readLosslessFrame() {
        if (!state.isAnimated()) {
            resetCurrentFrame();
        }
        state.setChunkSize(state.getPayloadSize() + (state.getPayloadSize() & 1));
        // The end is computed before decoding, so the stream lands just after the payload however
        // far the decoder read; hasNext then skips any pad byte.
        long frameEnd = this.stream.getPosition() + state.getPayloadSize();
        currentFrame = new LosslessImageDecoder(this.stream, this.state, frameFactory.getPixelFormat())
                .readImage(currentFrame);
        if (!state.isAnimated()) {
            state.setWidth(currentFrame.getWidth());
            state.setHeight(currentFrame.getHeight());
        }
        stream.setPosition(frameEnd);
        this.reader.resetBits();
        frameReady = true;
    }

    /**
     * Reads a flags byte followed by three ignored bytes, then the canvas width and height stored
     * as value minus one, so 799 becomes 800.
     */
    private void readFrameFlags() {
        byte[] header = this.reader.readBytes(4);
        state.setFlags(header[0]);
        state.setWidth(this.reader.readUInt24() + 1);
        state.setHeight(this.reader.readUInt24() + 1);
    }

    private void skipUnknownChunk() {
        state.setUnknownSize(state.getPayloadSize());
        this.stream.setPosition(this.stream.getPosition() + state.getUnknownSize());
    }

    private void skipChunk() {
        state.setSkipSize(state.getPayloadSize());
        this.stream.setPosition(this.stream.getPosition() + state.getSkipSize());
    }

    private void alignToEvenPosition() {
        long position = this.stream.getPosition();
        if (position % 2 == 1) {
            this.stream.setPosition(position + 1);
        }
    }

    private void readMetadataChunk() {
        state.setMetadataSize(state.getPayloadSize());
        long remaining = this.stream.getLength() - this.stream.getPosition();
        // Rejects negative sizes and sizes beyond the remaining bytes before reading; a 200-byte
        // ICCP chunk with 100 bytes left throws.
        if (state.getMetadataSize() < 0 || state.getMetadataSize() > remaining) {
            throw new DecodeException("Invalid ICCP chunk size");
        }
        state.setMetadata(this.reader.readBytes(state.getMetadataSize()));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not advance: calling it twice returns the same frame, and before the first hasNext it
     * returns null.
     */
    @Override
    public Object next() {
        return getCurrentFrame();
    }

    private void resetCurrentFrame() {
        currentFrame = null;
    }
}
