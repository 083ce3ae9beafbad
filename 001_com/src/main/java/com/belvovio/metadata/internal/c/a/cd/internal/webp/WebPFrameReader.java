/*
 * Walks a RIFF/WEBP container chunk by chunk and hands out decoded frames through the enumerator
 * interface. On its first call, while frame is null, hasNext reads the RIFF and WEBP signatures.
 * It then loops: each chunk header goes into the shared WebPHeaderInfo, and the chunk id picks a
 * handler, until a handler sets frameReady. next only returns the frame left in the frame field.
 * All handlers share one stream, the BitStreamReader over it, info and alphaOffset, so an alpha
 * chunk must be read before the image chunk that applies it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.thirdparty.imaging.cad.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.bits.BitArray;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.chunks.WebPChunkType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.ImageBuffer;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.WebPImage;
import com.belvovio.metadata.internal.shaded.libs.cad.internal.lossless.LosslessDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.macroblock.MacroblockDecoder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.io.Stream;

/**
 * WebP frame reader.
 */
public class WebPFrameReader implements IGenericEnumerator {

    /**
     * The same stream is wrapped by chunkReader; handlers also seek it directly, which is why the
     * bit buffer is reset after decoders run.
     */
    private final Stream stream;
    /**
     * Only getOptions is used, to configure the decoders and new ImageBuffer instances.
     */
    private final WebPImage vp8Decoder;
    private final BitStreamReader chunkReader;
    /**
     * Mutable header state shared by every handler and passed into the decoders; chunk id and size
     * are overwritten for each chunk.
     */
    private final WebPHeaderInfo info;

    /**
     * Stream position just past the first byte of the last alpha chunk; readImageChunk seeks here
     * to apply alpha, then sets it back to zero.
     */
    private long alphaOffset;
    /**
     * Last decoded or built frame; null means the container signatures still have to be read by
     * hasNext.
     */
    private ImageBuffer frame;
    /**
     * Cleared before each scan in hasNext; the frame-producing handlers set it so the scan stops
     * after the current chunk.
     */
    private boolean frameReady;
    private ColorMap dataInfo;
    /**
     * When true, readChunkHeader fails on chunk ids not defined in WebPChunkType.
     */
    private boolean skipHeader = false;

    /**
     * Initializes a new instance of the WebP frame reader.
     *
     * @param source File stream.
     * @param dataInfo Data information.
     */
    public WebPFrameReader(Stream source, ColorMap dataInfo) {
        // Uses a fresh header and no decoder image; with a null dataInfo, chunk ids are not
        // validated.
        this(source, null, new WebPHeaderInfo(), dataInfo);
    }

    /**
     * Initializes a new instance of the WebP frame reader.
     *
     * @param source File stream.
     * @param vp8Decoder Image supplying the decoder options.
     * @param info Header info.
     * @param dataInfo Data information.
     */
    public WebPFrameReader(Stream source, WebPImage vp8Decoder, WebPHeaderInfo info, ColorMap dataInfo) {
        if (source == null) {
            throw new com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.Exceptions.Exception("Source is null");
        }
        this.stream = source;
        this.vp8Decoder = vp8Decoder;
        // The reader wraps the same stream, so its reads and the direct seeks below share one
        // position.
        chunkReader = new BitStreamReader(stream);
        this.info = info;
        this.dataInfo = dataInfo;
        // chunk ids are only validated when the data type is 0
        skipHeader = (dataInfo != null) && (dataInfo.getType() == 0);
    }

    /**
     * Gets current frame.
     *
     */
    public final ImageBuffer getCurrentFrame() {
        return frame;
    }

    /**
     * Reads and validates header.
     *
     * @return <c>true</c> if header is valid; otherwise, <c>false</c>.
     */
    public final boolean isValidHeader() {
        // read riff header
        if (!readRiffHeader()) {
            return false;
        }

        // read webp chunk signature
        if (!readWebpSignature()) {
            return false;
        }

        return true;
    }

    /**
     * Returns a value indicating whether this instance has next frame.
     *
     * @return <c>true</c> if this instance has next frame; otherwise, <c>false</c>.
     */
    @Override
    public final boolean hasNext() {
        // An exhausted stream ends enumeration before any signature check, so an empty stream
        // yields no frames instead of throwing.
        if (stream.getPosition() >= stream.getLength()) {
            return false;
        }

        // frame is null before the first produced frame and after reset; readRiffHeader then
        // rewinds to position 0 and both signatures are reread.
        if (frame == null) {
            // read riff header
            if (!readRiffHeader()) {
                throw new ImageLoadException("Invalid RIFF header");
            }

            // read webp chunk signature
            if (!readWebpSignature()) {
                throw new ImageLoadException("Invalid WEBP header");
            }
        }

        // Metadata chunks only update info or are skipped, so the loop keeps reading until a chunk
        // produces a frame or the stream ends.
        frameReady = false;
        while (stream.getPosition() < stream.getLength()) {
            // read next header
            if (!readChunkHeader(skipHeader)) {
                throw new ImageLoadException("Invalid VP8 header");
            }

            // check chunk id
            switch (info.getChunkId()) {
                case 1095520328: // "ALPH"
                    readAlphaChunk();
                    break;

                case 1095649613: // "ANIM"
                    readVp8xChunk();
                    break;

                case 1095650630: // "ANMF"
                    readVp8lChunk();
                    break;

                case 1163413830: // "EXIF"
                    skipChunk();
                    break;

                case 1229144912: // "ICCP"
                    readMetadataChunk();
                    break;

                case 1448097824: // "VP8 "
                    readImageChunk();
                    break;

                case 1448097868: // "VP8L"
                    readAnimFrame();
                    break;

                case 1448097880: // "VP8X"
                    readAnimParams();
                    break;

                case 1481461792: // "XMP "
                    readUnknownChunk();
                    break;

                // Any other id is skipped by its declared size without being read.
                default:
                    skipChunk();
                    break;
            }

            // pad to even position
            padToEven();

            // Padding has already run, so the stream sits on the next chunk header when true is
            // returned and the next hasNext resumes from there.
            if (frameReady) {
                return true;
            }
        }

        // Reaching the end without a frame-producing chunk returns false; the previous frame stays
        // in frame.
        return false;
    }


    /**
     * Restarts enumeration of frames.
     */
    @Override
    public final void reset() {
        // Clearing frame makes the next hasNext reread the signatures from position 0; info keeps
        // its values, including the animated flag.
        frame = null;
        stream.setPosition(0L);
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
     */
    @Override
    public final void dispose() {
    }

    /**
     * Clear current frame.
     */
    private void clearFrame() {
        frame = null;
    }

    /**
     * Reads header.
     */
    private boolean readRiffHeader() {
        // Always rewinds first, so isValidHeader and hasNext both read from the start whatever the
        // current position.
        stream.setPosition(0L);
        int chunkId = chunkReader.readUInt32(true);

        // "RIFF"
        if (chunkId != 1380533830) {
            return false;
        }

        info.setDataOffset(chunkReader.readInt32());
        return true;
    }

    /**
     * Reads the next header.
     */
    private boolean readChunkHeader(boolean useCheck) {
        // read FourCC
        int chunkId = chunkReader.readUInt32(true);
        // The id is stored before validation, so info holds it even when false is returned and
        // hasNext throws.
        info.setChunkId(chunkId);
        if (useCheck && !com.belvovio.metadata.internal.thirdparty.imaging.cad.system.Enum.isDefined(
                TypeConverter.getTypeInfo(WebPChunkType.class), info.getChunkId())) {
            return false;
        }

        // "VP8L"
        info.setLossless(info.getChunkId() == 1448097868);

        // read chunk size
        info.setChunkSize(chunkReader.readInt32());
        return true;
    }

    /**
     * Reads the webp signature.
     */
    private boolean readWebpSignature() {
        // Reads the four bytes after the RIFF size, so readRiffHeader must run first to leave the
        // stream there.
        int chunkId = chunkReader.readUInt32(true);
        // "WEBP"
        return chunkId == 1464156752;
    }

    /**
     * Reads the image chunk.
     */
    private void readImageChunk() {
        // A still image drops the previous frame before decoding; with the animated flag set, the
        // previous frame is passed to decode.
        if (!info.getAnimated()) {
            clearFrame();
        }

        // Canvas size saved because the alpha step below overwrites width and height with the
        // frame size.
        int oldWidth = info.getWidth();
        int oldHeight = info.getHeight();

        MacroblockDecoder macroblockDecoder = new MacroblockDecoder(chunkReader, info, vp8Decoder.getOptions());
        try {
            frame = macroblockDecoder.decode(info.getChunkSize(), frame);

            // getBitsByte is rebuilt from the offset and duration fields that setBitsByte filled
            // from the alpha chunk's first byte; nonzero means alpha data is waiting.
            if (info.getBitsByte() != 0) {
                // Position after the image data, restored once the alpha data has been read from
                // alphaOffset.
                long position = stream.getPosition();
                // decode and add the alpha channel
                stream.setPosition(alphaOffset);
                LosslessDecoder ld = new LosslessDecoder(chunkReader, info, vp8Decoder.getOptions());
                // info is shared with the lossless decoder created above, so it carries the
                // decoded frame size into the alpha step.
                info.setWidth(frame.getWidth());
                info.setHeight(frame.getHeight());

                // add alpha data to each pixel
                ld.readTransformHeader(frame);

                stream.setPosition(position);
                // Clearing the bits byte and offset makes the alpha apply once; a later image
                // chunk without its own alpha chunk skips this step.
                info.setBitsByte((byte) 0);
                alphaOffset = 0;
            }

            if (!info.getAnimated()) {
                info.setWidth(frame.getWidth());
                info.setHeight(frame.getHeight());
            } else {
                // restore the header size which was changed for the alpha step
                info.setWidth(oldWidth);
                info.setHeight(oldHeight);
            }
        } finally {
            if (macroblockDecoder != null) {
                macroblockDecoder.dispose();
            }
        }

        // reset the bit buffer of the chunk reader
        chunkReader.resetBitBuffer();

        // hasNext pads to even and then returns true.
        frameReady = true;
    }

    /**
     * Reads the vp8L chunk.
     */
    private void readVp8lChunk() {
        // store the frame chunk size
        info.setFrameX(info.getChunkSize());

        // The previous frame is dropped here whatever the animated flag says.
        clearFrame();

        // Five 24-bit little-endian fields follow: offsets are stored halved and sizes minus one,
        // e.g. a stored offset 5 gives 10 and a stored width 99 gives 100.
        ImageBuffer losslessFrame = new ImageBuffer(vp8Decoder.getOptions());
        losslessFrame.setOffsetX(chunkReader.readUInt24LittleEndian() * 2);
        losslessFrame.setOffsetY(chunkReader.readUInt24LittleEndian() * 2);
        losslessFrame.setWidth(chunkReader.readUInt24LittleEndian() + 1);
        losslessFrame.setHeight(chunkReader.readUInt24LittleEndian() + 1);
        losslessFrame.setDuration(chunkReader.readUInt24LittleEndian());
        BitArray b = chunkReader.readBits(8);

        // Flag bit 1 is inverted into blending and bit 0 becomes dispose, in BitArray's bit
        // numbering.
        losslessFrame.setBlending(!b.get(1));
        losslessFrame.setDispose(b.get(0));

        // No pixels are decoded and frameReady stays false, so scanning continues; a following
        // image chunk decodes into this frame when info is marked animated.
        frame = losslessFrame;
    }

    /**
     * Reads the vp8X chunk.
     */
    private void readVp8xChunk() {
        // Reads six payload bytes: the chunk size goes to blend mode, a 32-bit value to dispose
        // mode and a 16-bit value to loop count, where the short cast turns values above 32767
        // negative.
        info.setBlendMode(info.getChunkSize());
        info.setDisposeMode(chunkReader.readUInt32LittleEndian());
        info.setLoopCount((short) chunkReader.readUInt16LittleEndian());
    }

    /**
     * Reads the alpha chunk.
     */
    private void readAlphaChunk() {
        // Size rounded up to even, e.g. 7 becomes 8, so the skip below also passes the pad byte.
        info.setDataSize(info.getChunkSize() + (info.getChunkSize() & 1));

        // setBitsByte splits this first payload byte into the offset and duration fields that
        // readImageChunk checks; hasIcc is set as well.
        byte[] f = chunkReader.readBytes(1);
        info.setBitsByte(f[0]);
        info.setHasIcc(true);

        // save the offset of the alpha data
        alphaOffset = chunkReader.getStream().getPosition();
        // Skips the rest of the padded payload, dataSize minus the byte already read, without
        // decoding; readImageChunk returns to alphaOffset later.
        chunkReader.getStream().setPosition(chunkReader.getStream().getPosition() + (info.getDataSize() - 1));
    }

    /**
     * Reads the anim parameters.
     */
    private void readAnimParams() {
        // Four bytes are read but only the first is kept; setFlagsByte unpacks it into the alpha,
        // ICC, EXIF, XMP and animated flags.
        byte[] flagsData = chunkReader.readBytes(4);
        info.setFlagsByte(flagsData[0]);
        // Sizes are stored minus one in 24 bits, so a stored 0 means one pixel.
        info.setWidth(chunkReader.readUInt24LittleEndian() + 1);
        info.setHeight(chunkReader.readUInt24LittleEndian() + 1);
    }

    /**
     * Reads the anim frame.
     */
    private void readAnimFrame() {
        if (!info.getAnimated()) {
            // clear last frame if new animation sequence starts
            clearFrame();
        }

        // Padded size, e.g. 13 becomes 14, so nextChunk falls on the even boundary whatever the
        // decoder consumes.
        info.setChunkSize(info.getChunkSize() + (info.getChunkSize() & 1));

        long nextChunk = stream.getPosition() + info.getChunkSize();
        // The lossless decoder reads the stream directly rather than through chunkReader, hence
        // the explicit seek and bit-buffer reset below.
        frame = new LosslessDecoder(stream, info, vp8Decoder.getOptions()).decodeImage(frame);

        if (!info.getAnimated()) {
            info.setWidth(frame.getWidth());
            info.setHeight(frame.getHeight());
        }

        // Seeking to nextChunk discards whatever the decoder read ahead or left unread.
        stream.setPosition(nextChunk);

        // reset the bit buffer of the chunk reader
        chunkReader.resetBitBuffer();

        frameReady = true;
    }

    /**
     * Reads the unknown chunk.
     */
    private void readUnknownChunk() {
        // The payload is skipped by its declared size; the size is kept in the alpha size field.
        info.setAlphaSize(info.getChunkSize());
        stream.setPosition(stream.getPosition() + info.getAlphaSize());
    }

    /**
     * Skips the chunk.
     */
    private void skipChunk() {
        info.setSkipSize(info.getChunkSize());
        stream.setPosition(stream.getPosition() + info.getSkipSize());
    }

    /**
     * Pads to even position.
     */
    private void padToEven() {
        // RIFF chunks start on even offsets, so one pad byte is skipped after an odd-sized
        // payload.
        if (stream.getPosition() % 2 == 1) {
            stream.setPosition(stream.getPosition() + 1);
        }
    }

    /**
     * Read chunk with metadata.
     */
    private void readMetadataChunk() {
        // The declared size is checked against the bytes left before allocating, so a negative or
        // oversized size throws instead of reading past the end.
        info.setAlphaLength(info.getChunkSize());
        if (info.getAlphaLength() < 0 || info.getAlphaLength() > stream.getLength() - stream.getPosition()) {
            throw new ImageLoadException("Invalid ICCP chunk size");
        }
        // The whole payload is kept in alphaData, which WebPWriter.writeAlphaChunk writes back
        // out.
        info.setAlphaData(chunkReader.readBytes(info.getAlphaLength()));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns whatever hasNext left in frame without advancing; called before any hasNext it
        // returns null.
        return getCurrentFrame();
    }
}
