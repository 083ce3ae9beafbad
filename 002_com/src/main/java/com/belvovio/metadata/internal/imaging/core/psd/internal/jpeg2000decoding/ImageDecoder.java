/*
 * Decodes a JPEG 2000 style tiled codestream into Raster2 images. All progress lives in a
 * DecoderContext, and its scan-stream flags act as a state machine. decodeImage must run first: it
 * requires flags 0, walks the main header markers up to the first start-of-tile marker, sets flags
 * to 8, copies the template tile into every tile slot and builds per-tile tables. decodeRegion
 * then drives decodeLoop, which alternates decodeScanStep (tile header markers, skipping empty
 * tiles, loading a tile and raising flag 128) with decodeScan (feeding tile data to the block
 * decoder and reading the next marker) and decodeInto. Each stage checks the shared timer and the
 * current cancellation token.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg2000decoding;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.DecodingTimeoutException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.jpeg2000.AngleRange;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg2000codec.CodeBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg2000codec.IntMath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryBoundBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.time.DateTime;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken;

import java.util.Arrays;

/**
 * Subclasses provide parseHeader and decodeFrame. The memory() budget inherited from
 * MemoryBoundBase both turns off the timeout check and is handed to the block decoder.
 */
public abstract class ImageDecoder extends MemoryBoundBase {
    /**
     * Start point for checkTimeout. decodeRegion recaptures it, so the timeout counts from the
     * start of each region decode.
     */
    protected DateTime timer = new DateTime();
    /**
     * Created lazily by getContext and then reused for every later call.
     */
    protected DecoderContext context = null;
    /**
     * Allowed decoding time in milliseconds, compared against the time elapsed since timer.
     */
    private final int timeout;

    /**
     * Returns the cached context, building it once through the overridable createContext.
     */
    public final DecoderContext getContext() {
        if (this.context == null) {
            DecoderContext ctx = this.createContext();
            this.context = ctx;
            return ctx;
        }
        return this.context;
    }

    public ImageDecoder(int timeout) {
        this.timeout = timeout;
    }

    /**
     * When memory() reports a limited budget the check is skipped entirely, so a decode under a
     * memory limit never times out here. Otherwise a DecodingTimeoutException is thrown once more
     * than timeout milliseconds have passed since timer was last captured.
     */
    public final void checkTimeout() {
        if (memory().isLimited()) {
            return;
        }
        if (DateTime.now().elapsedSince(this.timer).getTotalMilliseconds() > this.timeout) {
            throw new DecodingTimeoutException("Decoding timeout has expired.");
        }
    }

    /**
     * initState gives the new context a scan stream, a template tile, frame info and Huffman
     * tables before any header is read.
     */
    public DecoderContext createContext() {
        DecoderContext ctx = new DecoderContext();
        ImageDecoder.initState(ctx);
        return ctx;
    }

    public abstract boolean parseHeader(DecoderContext ctx, SourceStream image);

    public abstract boolean decodeFrame(SourceStream image, DecoderContext ctx, Raster2[] output);

    /**
     * Decodes into a detached copy of the caller's raster, then hands the component offsets and
     * buffers back. It always returns true: a failing step inside decodeLoop just ends the loop
     * early, and the caller's components then receive whatever ctx.component() holds.
     */
    public boolean decodeRegion(DecoderContext ctx, SourceStream image, Raster2[] watermarkedImage, MemoryScope operationScope) {
        DateTime.now().capture(this.timer);
        // copyImage demands a non-null destination element, hence the fresh Raster2 wrapped in a
        // one-element array.
        Raster2 region = new Raster2();
        Raster2[] copyRef = new Raster2[]{region};
        ImageDecoder.copyImage(watermarkedImage[0], copyRef);
        ctx.setImageRef(copyRef[0]);
        this.decodeLoop(ctx, image, operationScope);
        Component[] components = watermarkedImage[0].getComponents();
        Component[] regionComponents = ctx.component().getComponents();
        // The timeout is checked before the caller's components are touched, so an expired decode
        // leaves them unchanged.
        this.checkTimeout();
        // The & 4294967295L masks used throughout treat int and long values as unsigned 32-bit
        // numbers. The count comes from the caller's raster, so ctx.component() must hold at least
        // that many components.
        for (int i = 0; i < (watermarkedImage[0].getComponentCount() & 4294967295L); ++i) {
            components[i].setOffset(regionComponents[i].getOffset());
            components[i].setBuffer(regionComponents[i].getBuffer());
        }
        return true;
    }

    /**
     * Decodes the data of tile base after decodeScanStep has loaded it, then reads the marker that
     * follows. It returns false unless flag 128 is set and base matches the context's tile
     * position. decodeScanStep sets both, so the two calls must run in that order with the same
     * tile index.
     */
    public boolean decodeScan(DecoderContext ctx, long base, byte[][] input, long inputEnd, SourceStream image) {
        byte[] markerBytes = new byte[2];
        StreamUtils.sync(ctx, image);
        if ((ctx.scanStream().getFlags() & 4294967295L & 128L & 4294967295L) == 0L || (base & 4294967295L) != ctx.getPosition()) {
            return false;
        }
        Tile tile = ctx.frameInfo().tiles()[(int)base];
        // A tile with no data array cannot be decoded. decodeScanStep skips such tiles, so this
        // guards a direct call.
        if (tile.getData() == null) {
            return false;
        }
        // A failed block preparation adds flag 32768 on top of 8 and 128. The flags then no longer
        // equal the plain value 8, so a later decodeScanStep call rejects the state.
        if (!BlockDecoder.prepareBlock(ctx.blockDecoder(), tile.getData(), tile.getDataLength(), base, this)) {
            ctx.scanStream().setFlags((ctx.scanStream().getFlags() & 4294967295L | 32768L) & 4294967295L);
            return false;
        }
        this.checkTimeout();
        // input[0] must hold at least inputEnd bytes. decodeLoop grows its buffer to the tile's
        // data size before calling.
        if (!ctx.blockDecoder().consume(input[0], inputEnd)) {
            return false;
        }
        this.checkTimeout();
        // Clearing flag 128 returns the flags to the value decodeScanStep accepts. The tile and
        // the block decoder are reset before the next tile is loaded.
        ctx.scanStream().setActive(false);
        ctx.scanStream().setFlags(ctx.scanStream().getFlags() & ~128L & 4294967295L);
        tile.reset();
        ctx.blockDecoder().reset();
        // Flag 64 is set when the stream was found exhausted. With nothing left to read, the scan
        // counts as finished successfully.
        if (StreamUtils.available(image) == 0L && ctx.scanStream().getFlags() == 64L) {
            return true;
        }
        // Once the end marker has set flags to 256 there is no further marker to read. Otherwise
        // the next two bytes must be one of two markers. The end marker rewinds the tile position
        // to 0 and sets flags to 256. Another start-of-tile marker leaves the state ready for the
        // next decodeScanStep.
        if ((ctx.scanStream().getFlags() & 4294967295L) != 256L) {
            long[] positionRef = new long[]{0L};
            long read = StreamUtils.readBytes(image, markerBytes, positionRef, 2L);
            long position = positionRef[0];
            if ((read & 4294967295L) != 2L) {
                return false;
            }
            long[] markerRef = new long[]{0L};
            StreamUtils.readU16(markerBytes, position, markerRef, 2L);
            long marker = markerRef[0];
            // 0xFFD9: end of codestream
            if (marker == 65497L) {
                ctx.setPosition(0);
                ctx.scanStream().setFlags(256L);
            } else if ((marker & 4294967295L) != 65424L) {
                // Any other marker is accepted only when the stream is exhausted. Flag 64 then
                // records that, and the call still succeeds.
                if (StreamUtils.available(image) == 0L) {
                    ctx.scanStream().setFlags(64L);
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Parses tile header markers and loads the next tile that has data into the block decoder. All
     * the reference arrays are outputs. outputEnd receives the tile index and inputEnd its data
     * size. comp, level, layer, component and resolution receive the tile bounds' X0, Y0, X1, Y1
     * and component count, in that order. frame is set to false when no tile remains.
     */
    public boolean decodeScanStep(DecoderContext ctx, long[] outputEnd, long[] inputEnd, int[] comp, int[] level, int[] layer, int[] component, long[] resolution, boolean[] frame, SourceStream image, MemoryScope operationScope) {
        // 0xFF90: start of tile
        long marker = 65424L;
        long length = 0L;
        long nextMarker = 0L;
        // The marker starts as start-of-tile, so processMarkers first reads that tile's header
        // segments.
        StreamUtils.sync(ctx, image);
        // Flags of 256 mean the end marker was already seen, so the loop is skipped. Any state
        // other than exactly 8 is rejected, for example 8 with 128 still set because decodeScan
        // was never called.
        if (ctx.scanStream().getFlags() == 256L) {
            marker = 65497L;
        } else if ((ctx.scanStream().getFlags() & 4294967295L) != 8L) {
            return false;
        }
        // Each pass reads header segments up to the start-of-data marker. Without a pending
        // marker, the registry reads a header and the next marker decides whether to continue.
        // With one, processMarkers has already skipped ctx.getLength() bytes; the flags are reset
        // to 8 and the following marker is read. Consecutive tile parts are walked this way until
        // the stream ends or the end marker arrives.
        while (!ctx.scanStream().isEnded() && marker != 65497L) {
            long[] lengthRef = new long[]{length};
            boolean failed = !ImageDecoder.processMarkers(ctx, image, marker, nextMarker, lengthRef);
            length = lengthRef[0];
            if (failed) {
                return false;
            }
            // An exhausted stream flagged with 64 ends header parsing without an error.
            if (StreamUtils.available(image) == 0L && ctx.scanStream().getFlags() == 64L) {
                break;
            }
            if (!ctx.scanStream().isMarkerPending()) {
                if (!MarkerRegistry.getInstance().readHeader(ctx, image)) {
                    return false;
                }
                if (!ctx.scanStream().isEnded()) {
                    byte[] buffer = ctx.scanStream().getBuffer();
                    long[] positionRef = new long[]{ctx.scanStream().getPosition()};
                    long read = StreamUtils.readBytes(image, buffer, positionRef, 2L);
                    long position = positionRef[0];
                    ctx.scanStream().setBuffer(buffer);
                    ctx.scanStream().setPosition(position);
                    if ((read & 4294967295L) != 2L) {
                        return false;
                    }
                    long[] markerRef = new long[]{nextMarker};
                    StreamUtils.readU16(buffer, ctx.scanStream().getPosition(), markerRef, 2L);
                    nextMarker = markerRef[0];
                    // The stream position moves past the two marker bytes just decoded.
                    ctx.scanStream().setPosition((ctx.scanStream().getPosition() & 4294967295L) + 2L & 4294967295L);
                    marker = nextMarker & 4294967295L;
                }
                continue;
            }
            ctx.scanStream().setEnabled(false);
            ctx.scanStream().setActive(false);
            ctx.scanStream().setFlags(8L);
            byte[] buffer = ctx.scanStream().getBuffer();
            long[] positionRef = new long[]{ctx.scanStream().getPosition()};
            long read = StreamUtils.readBytes(image, buffer, positionRef, 2L);
            long position = positionRef[0];
            ctx.scanStream().setBuffer(buffer);
            ctx.scanStream().setPosition(position);
            if ((read & 4294967295L) != 2L) {
                return false;
            }
            long[] markerRef = new long[]{nextMarker};
            StreamUtils.readU16(buffer, ctx.scanStream().getPosition(), markerRef, 2L);
            nextMarker = markerRef[0];
            ctx.scanStream().setPosition((ctx.scanStream().getPosition() & 4294967295L) + 2L & 4294967295L);
            marker = nextMarker & 4294967295L;
        }
        // An end marker seen inside the loop is recorded the same way decodeScan records it: tile
        // position back to 0 and flags 256.
        if (marker == 65497L && (ctx.scanStream().getFlags() & 4294967295L) != 256L) {
            ctx.setPosition(0);
            ctx.scanStream().setFlags(256L);
        }
        if (!ctx.scanStream().isEnded()) {
            Tile[] tiles = ctx.frameInfo().tiles();
            int tileCount = ctx.frameInfo().tilesDown() * ctx.frameInfo().tilesAcross();
            // skip tiles that carry no data
            for (long index = ctx.getPosition() & 4294967295L; ctx.getPosition() < tileCount
                    && (tiles[(int)index].getData() == null || tiles[(int)index].getData().length == 0); index += 1L) {
                ctx.setPosition(ctx.getPosition() + 1);
            }
            // Reaching tileCount means every remaining tile was empty. frame then reports that no
            // work is left, while the call still succeeds. For example, in a 2 by 2 grid at
            // position 2 with tiles 2 and 3 empty, the skip loop stops at 4.
            if (ctx.getPosition() == tileCount) {
                frame[0] = false;
                return true;
            }
        }
        // loadTile runs with the current tile position even after the end marker or an ended
        // stream.
        if (!BlockDecoder.loadTile(ctx.blockDecoder(), ctx.getPosition() & 4294967295L, operationScope)) {
            return false;
        }
        outputEnd[0] = ctx.getPosition() & 4294967295L;
        frame[0] = true;
        inputEnd[0] = BlockDecoder.dataSize(ctx.blockDecoder());
        TileBounds bounds = ctx.blockDecoder().getTileImage().getTiles()[0];
        comp[0] = bounds.getX0();
        level[0] = bounds.getY0();
        layer[0] = bounds.getX1();
        component[0] = bounds.getY1();
        resolution[0] = bounds.getComponentCount();
        // Flag 128 is the permission that decodeScan checks before decoding this tile.
        ctx.scanStream().setFlags((ctx.scanStream().getFlags() & 4294967295L | 128L) & 4294967295L);
        return true;
    }

    /**
     * Reads marker segments, starting with the marker in offsetHeader, until the start-of-data
     * marker, and hands each segment to its registered handler. It also returns true when the
     * stream runs out, after setting flag 64. outputLength ends up holding the last segment's
     * payload length. discarded only carries the next marker code between iterations.
     */
    private static boolean processMarkers(DecoderContext state, SourceStream image, long offsetHeader, long discarded, long[] outputLength) {
        // 0xFF93: start of data
        while (offsetHeader != 65427L) {
            ScanStream ctx = state.scanStream();
            if (StreamUtils.available(image) == 0L) {
                ctx.setFlags(64L);
                break;
            }
            byte[] header = ctx.getBuffer();
            ctx.setPosition(0L);
            long[] positionRef = new long[]{0L};
            long read = StreamUtils.readBytes(image, header, positionRef, 2L);
            long position = positionRef[0];
            ctx.setBuffer(header);
            ctx.setPosition(position);
            if ((read & 4294967295L) != 2L) {
                return false;
            }
            // The two bytes just read are the segment length field.
            StreamUtils.readU16(header, ctx.getPosition(), outputLength, 2L);
            ctx.setPosition((ctx.getPosition() & 4294967295L) + 2L & 4294967295L);
            // For this marker code, an empty stream after the length field counts as exhaustion
            // rather than an error.
            if ((offsetHeader & 4294967295L) == 32896L && StreamUtils.available(image) == 0L) {
                ctx.setFlags(64L);
                break;
            }
            // With flag 16 set, the offset is the stored length minus the whole segment including
            // the length field. For example, a stored length of 100 and a length field of 10 give
            // an offset of 88.
            if ((ctx.getFlags() & 16L & 4294967295L) > 0L) {
                ctx.setOffset((ctx.getLength() & 4294967295L) - ((outputLength[0] & 4294967295L) + 2L & 4294967295L) & 4294967295L);
            }
            // the segment length includes its own two bytes
            if ((outputLength[0] & 4294967295L) < 2L) {
                return false;
            }
            // A length field of 10 leaves 8 payload bytes to read.
            outputLength[0] = (outputLength[0] & 4294967295L) - 2L & 4294967295L;
            MarkerInfo markerInfo = MarkerRegistry.getInstance().getMarker(offsetHeader);
            // The marker's mask must share a bit with the current flags, so each marker is
            // accepted only in the states it is registered for.
            if ((ctx.getFlags() & (markerInfo.getMask() & 4294967295L) & 4294967295L) == 0L) {
                return false;
            }
            // The scan buffer grows to exactly the payload size and keeps its old bytes; the
            // payload is then read from position 0. Without growth it is read at the current
            // position.
            if ((outputLength[0] & 4294967295L) > (ctx.getCapacity() & 4294967295L)) {
                byte[] grown = (byte[])ArrayAllocator.forKind(0).newPrimitiveArray(Byte.TYPE, outputLength[0] & 4294967295L);
                System.arraycopy(ctx.getBuffer(), 0, grown, 0, (int)ctx.getCapacity());
                ctx.setBuffer(grown);
                ctx.setCapacity(outputLength[0]);
                ctx.setPosition(0L);
            }
            byte[] segment = ctx.getBuffer();
            positionRef[0] = ctx.getPosition();
            long segmentRead = StreamUtils.readBytes(image, segment, positionRef, outputLength[0]);
            long segmentEnd = positionRef[0];
            ctx.setBuffer(segment);
            ctx.setPosition(segmentEnd);
            if ((segmentRead & 4294967295L) != (outputLength[0] & 4294967295L)) {
                return false;
            }
            if (markerInfo.getHandler() == null) {
                return false;
            }
            // The handler gets the scan buffer, ctx's position after the read and the payload
            // length. A false result aborts parsing.
            if (!markerInfo.getHandler().process(state, ctx.getBuffer(), (int)ctx.getPosition(), (int)outputLength[0])) {
                return false;
            }
            // The segment is recorded for the current tile. Its size is the payload plus four,
            // covering the two-byte marker and the two-byte length field, and its offset is
            // derived from image.length(). A length field of 10 gives a recorded size of 12.
            if (!StreamUtils.fillRegion(state.getPosition() & 4294967295L, state.tables(), markerInfo.getCode() & 4294967295L,
                    ((image.length() & 4294967295L) - (outputLength[0] & 4294967295L) & 4294967295L) - 4L & 4294967295L,
                    (outputLength[0] & 4294967295L) + 4L & 4294967295L)) {
                return false;
            }
            // For start-of-tile segments the remaining count is only ever raised, so it keeps the
            // largest value seen.
            if (markerInfo.getCode() == 65424L) {
                long remaining = ((image.length() & 4294967295L) - (outputLength[0] & 4294967295L) & 4294967295L) - 4L & 4294967295L;
                if ((remaining & 4294967295L) > ctx.getRemaining()) {
                    ctx.setRemaining(remaining & 4294967295L);
                }
            }
            // When a handler leaves a marker pending, ctx.getLength() bytes are skipped straight
            // from the stream. The loop is then closed by acting as if the start-of-data marker
            // had been read.
            if (ctx.isMarkerPending()) {
                if (SourceStream.readBytes(image, ctx.getLength() & 4294967295L) != (ctx.getLength() & 4294967295L)) {
                    return false;
                }
                offsetHeader = 65427L;
                continue;
            }
            // Otherwise the next two bytes are the following marker code, which drives the next
            // pass.
            byte[] buffer = ctx.getBuffer();
            positionRef[0] = ctx.getPosition();
            long markerRead = StreamUtils.readBytes(image, buffer, positionRef, 2L);
            long markerEnd = positionRef[0];
            ctx.setBuffer(buffer);
            ctx.setPosition(markerEnd);
            if ((markerRead & 4294967295L) != 2L) {
                return false;
            }
            long[] discardedRef = new long[]{discarded};
            StreamUtils.readU16(buffer, ctx.getPosition(), discardedRef, 2L);
            discarded = discardedRef[0];
            ctx.setPosition((ctx.getPosition() & 4294967295L) + 2L & 4294967295L);
            offsetHeader = discarded & 4294967295L;
        }
        return true;
    }

    /**
     * Sets the tile range and per-component geometry of input for a clip in image coordinates: x
     * start clipU, y start clipR, x end clipD and y end clipL. It acts only in state 8, and
     * all-zero clips select the whole tile grid. An out-of-range start or end returns early: the
     * fields set so far are kept and the scan stream is never marked ready.
     */
    public static void clipRegion(DecoderContext cim, Raster2 input, int clipU, int clipR, int clipD, int clipL) {
        FrameInfo frame = cim.frameInfo();
        Raster2 target = cim.image();
        if ((cim.scanStream().getFlags() & 4294967295L) != 8L) {
            return;
        }
        if (clipU != 0 || clipR != 0 || clipD != 0 || clipL != 0) {
            // The negative checks run before the unsigned comparisons below, which would otherwise
            // treat negative values as huge.
            if (clipU < 0 || clipR < 0) {
                throw new AngleRange("x and y start coordinates must be non negative");
            }
            if ((clipU & 4294967295L) > (target.right() & 4294967295L)) {
                return;
            }
            if ((clipU & 4294967295L) < (target.left() & 4294967295L)) {
                cim.scanStream().setStartX(0L);
                input.setLeft(target.left());
            } else {
                // The start tile is rounded down by integer division. With originX 0 and stepX
                // 256, an x start of 600 gives tile column 2.
                cim.scanStream().setStartX(((clipU & 4294967295L) - (frame.originX() & 4294967295L) & 4294967295L) / (frame.stepX() & 4294967295L) & 4294967295L);
                input.setLeft(clipU & 4294967295L);
            }
            if ((clipR & 4294967295L) > (target.bottom() & 4294967295L)) {
                return;
            }
            if ((clipR & 4294967295L) < (target.top() & 4294967295L)) {
                cim.scanStream().setStartY(0L);
                input.setTop(target.top());
            } else {
                cim.scanStream().setStartY(((clipR & 4294967295L) - (frame.originY() & 4294967295L) & 4294967295L) / (frame.stepY() & 4294967295L) & 4294967295L);
                input.setTop(clipR & 4294967295L);
            }
            if (clipD < 0 || clipL < 0) {
                throw new AngleRange("x and y end coordinates must be non negative");
            }
            if ((clipD & 4294967295L) < (target.left() & 4294967295L)) {
                return;
            }
            if ((clipD & 4294967295L) > (target.right() & 4294967295L)) {
                cim.scanStream().setEndX(frame.tilesAcross() & 4294967295L);
                input.setRight(target.right());
            } else {
                // The end tile uses IntMath.ceilDiv rather than the plain division used for the
                // start.
                cim.scanStream().setEndX(IntMath.ceilDiv(clipD - (int)frame.originX(), (int)frame.stepX()) & 4294967295L);
                input.setRight(clipD & 4294967295L);
            }
            if ((clipL & 4294967295L) < (target.top() & 4294967295L)) {
                return;
            }
            if ((clipL & 4294967295L) > (target.bottom() & 4294967295L)) {
                cim.scanStream().setEndY(frame.tilesDown() & 4294967295L);
                input.setBottom(target.bottom());
            } else {
                cim.scanStream().setEndY(IntMath.ceilDiv(clipL - (int)frame.originY(), (int)frame.stepY()) & 4294967295L);
                input.setBottom(clipL & 4294967295L);
            }
            cim.scanStream().setReady(true);
            Component[] components = input.getComponents();
            // Each component's origin and size follow the clipped rectangle divided by its
            // sampling factors and adjusted for its level. A negative width or height stops the
            // update, leaving earlier components already changed.
            for (int i = 0; i < (input.getComponentCount() & 4294967295L); i++) {
                components[i].setX(IntMath.ceilDiv((int)input.left(), (int)components[i].getSampleX()) & 4294967295L);
                components[i].setY(IntMath.ceilDiv((int)input.top(), (int)components[i].getSampleY()) & 4294967295L);
                int right = IntMath.ceilDiv((int)input.right(), (int)components[i].getSampleX());
                int bottom = IntMath.ceilDiv((int)input.bottom(), (int)components[i].getSampleY());
                int width = IntMath.ceilDivPow2(right, (int)components[i].getLevel()) - IntMath.ceilDivPow2((int)components[i].getX(), (int)components[i].getLevel());
                if (width < 0) {
                    return;
                }
                components[i].setWidth(width & 4294967295L);
                int height = IntMath.ceilDivPow2(bottom, (int)components[i].getLevel()) - IntMath.ceilDivPow2((int)components[i].getY(), (int)components[i].getLevel());
                if (height < 0) {
                    return;
                }
                components[i].setHeight(height & 4294967295L);
            }
            return;
        }
        // Without a clip, the whole grid from tile 0,0 to tilesAcross by tilesDown is selected.
        // Ready is not set on this path.
        cim.scanStream().setStartX(0L);
        cim.scanStream().setStartY(0L);
        cim.scanStream().setEndX(frame.tilesAcross() & 4294967295L);
        cim.scanStream().setEndY(frame.tilesDown() & 4294967295L);
    }

    /**
     * Builds one quantisation table per tile, tilesAcross times tilesDown. Each is set to quality
     * 100 and type 0 and given a fresh Huffman array sized by its own getHuffmanCount. Entries
     * already present in the array are reused rather than replaced. Always returns true.
     */
    protected static boolean initComponents(DecoderContext state) {
        state.tables().setCount(state.frameInfo().tilesAcross() * state.frameInfo().tilesDown());
        int limit = state.tables().getCount();
        state.tables().setQuant(ArrayAllocator.forKind(1).newArray(QuantTable.class, limit));
        QuantTable[] tables = state.tables().getQuant();
        int i = 0;
        while (i < limit) {
            if (tables[i] == null) {
                tables[i] = new QuantTable();
            }
            tables[i].setQuality(100L);
            tables[i].setType(0);
            tables[i].setHuffman(ArrayAllocator.forKind(1).newArray(HuffmanTable.class, tables[i].getHuffmanCount() & 4294967295L));
            ++i;
        }
        return true;
    }

    /**
     * Replaces every tile slot with a copy of the scan stream's template tile, then configures the
     * block decoder for the output raster and frame info. decodeImage calls it right after
     * readStartMarker.
     */
    protected final void prepareTiles(DecoderContext dec, SourceStream image) {
        StreamUtils.sync(dec, image);
        Raster2 output = dec.image();
        int numTiles = dec.frameInfo().tilesDown() * dec.frameInfo().tilesAcross();
        Tile[] tiles = dec.frameInfo().tiles();
        long componentCount = output.getComponentCount();
        Tile oldTile = dec.scanStream().getTile();
        // The float array is sized as componentCount squared, so 3 components give 9 floats copied
        // from the template. The template's floats must hold at least that many.
        long len = (output.getComponentCount() & 4294967295L) * (output.getComponentCount() & 4294967295L) & 4294967295L;
        int olen = (int)len;
        for (long index = 0L; (index & 4294967295L) < numTiles; index += 1L) {
            // Each slot keeps its own brushes array across the copy. The first componentCount
            // entries are then overwritten with copies of the template's brushes, so that array
            // must already exist with enough entries.
            Coefficients[] oldBrushes = tiles[(int)index].getBrushes();
            tiles[(int)index] = (Tile)oldTile.copy();
            tiles[(int)index].setCount(0L);
            tiles[(int)index].setBrushes(oldBrushes);
            if (oldTile.getFloats() != null) {
                tiles[(int)index].setFloats((float[])ArrayAllocator.forKind(1).newPrimitiveArray(Float.TYPE, len & 4294967295L));
                System.arraycopy(oldTile.getFloats(), 0, tiles[(int)index].getFloats(), 0, olen);
            }
            // The block array itself is the template's. Only the block data arrays are reallocated
            // to each block's length and refilled from the template.
            tiles[(int)index].setBlocks(oldTile.getBlocks());
            CodeBlock[] oldBlocks = oldTile.getBlocks();
            CodeBlock[] newBlocks = tiles[(int)index].getBlocks();
            for (long idx = 0L; (idx & 4294967295L) < (oldTile.getBlockCount() & 4294967295L); idx += 1L) {
                if (oldBlocks[(int)idx].getData() != null) {
                    newBlocks[(int)idx].setData((byte[])ArrayAllocator.forKind(0).newPrimitiveArray(Byte.TYPE, oldBlocks[(int)idx].getLength() & 4294967295L));
                    System.arraycopy(oldBlocks[(int)idx].getData(), 0, newBlocks[(int)idx].getData(), 0, (int)oldBlocks[(int)idx].getLength());
                }
            }
            tiles[(int)index].setExtra(oldTile.getExtra());
            Coefficients[] newBrushes = oldTile.getBrushes();
            for (int c = 0; c < (componentCount & 4294967295L); c++) {
                oldBrushes[c] = (Coefficients)newBrushes[c].copy();
            }
        }
        // After all slots are built, a fresh segment is added and the block decoder receives this
        // decoder's memory budget before setup.
        dec.addSegment(new Segment());
        dec.blockDecoder().setMemory(this.memory());
        dec.blockDecoder().setup(output, dec.frameInfo());
    }

    /**
     * Copies bounds, flags and data from sourceImage into destinationImage[0]. The component array
     * is new, but it holds the same Component objects as the source. Their buffers are set to
     * null, so the source's component buffers are cleared as well. Data is copied only when the
     * length is positive; otherwise it becomes null.
     */
    protected static void copyImage(Raster2 sourceImage, Raster2[] destinationImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }
        if (destinationImage[0] == null) {
            throw new ArgumentNullException("destinationImage");
        }
        destinationImage[0].setLeft(sourceImage.left());
        destinationImage[0].setTop(sourceImage.top());
        destinationImage[0].setRight(sourceImage.right());
        destinationImage[0].setBottom(sourceImage.bottom());
        // The destination's old component buffers are dropped before its array is replaced.
        for (int i = 0; i < (destinationImage[0].getComponentCount() & 4294967295L); i++) {
            destinationImage[0].getComponents()[i].setBuffer(null);
        }
        destinationImage[0].setComponents(null);
        destinationImage[0].setComponentCount(sourceImage.getComponentCount());
        Component[] componentsSource = sourceImage.getComponents();
        Component[] componentsDest = ArrayAllocator.forKind(1).newArray(Component.class, sourceImage.getComponentCount() & 4294967295L);
        destinationImage[0].setComponents(componentsDest);
        for (int i = 0; i < (destinationImage[0].getComponentCount() & 4294967295L); i++) {
            componentsDest[i] = componentsSource[i];
            componentsDest[i].setBuffer(null);
        }
        destinationImage[0].setFlags(sourceImage.getFlags());
        destinationImage[0].setLength(sourceImage.getLength());
        if ((destinationImage[0].getLength() & 4294967295L) > 0L) {
            destinationImage[0].setData((byte[])ArrayAllocator.forKind(0).newPrimitiveArray(Byte.TYPE, destinationImage[0].getLength() & 4294967295L));
            System.arraycopy(sourceImage.getData(), 0, destinationImage[0].getData(), 0, (int)destinationImage[0].getLength());
        } else {
            destinationImage[0].setData(null);
        }
    }

    /**
     * Builds the initial table set with capacity 100, base 0 and one fresh HuffmanTable per
     * getHuffmanCount slot. Quantisation tables stay null until initComponents.
     */
    protected static TableSet createHuffmanTables() {
        TableSet tables = new TableSet();
        tables.setCapacity(100);
        tables.setBase(0);
        int numTables = tables.getHuffmanCount();
        tables.setHuffman(ArrayAllocator.forKind(1).newArray(HuffmanTable.class, numTables));
        HuffmanTable[] elements = tables.getHuffman();
        int i = 0;
        while (i < numTables) {
            elements[i] = new HuffmanTable();
            ++i;
        }
        tables.setQuant(null);
        return tables;
    }

    /**
     * Decodes tiles one at a time until every tile slot has been processed, the stream is
     * exhausted with flag 64 set, or a step fails. Failures and running out of tiles simply
     * return. Cancellation throws OperationInterruptedException, and an expired timer throws from
     * checkTimeout.
     */
    protected final void decodeLoop(DecoderContext ctx, SourceStream image, MemoryScope operationScope) {
        long pos = 0L;
        long outputEnd = 0L;
        int iComp = 0;
        int iLayer = 0;
        int iResolution = 0;
        int iComponent = 0;
        long posEnd = 0L;
        long posStart = 0L;
        // Scratch buffer for tile data. It starts at 1000 bytes and grows with Arrays.copyOf when
        // a tile's data size exceeds it.
        byte[] buffer = (byte[])ArrayAllocator.forKind(0).newPrimitiveArray(Byte.TYPE, 1000L);
        long bufferSize = 1000L;
        CancellationToken token = Cancellation.current();
        long[] posRef = new long[]{0L};
        long[] outputEndRef = new long[]{0L};
        int[] compRef = new int[]{0};
        int[] layerRef = new int[]{0};
        int[] resolutionRef = new int[]{0};
        int[] componentRef = new int[]{0};
        long[] posEndRef = new long[]{0L};
        boolean[] frame = new boolean[]{true};
        byte[][] bufferRef = new byte[][]{buffer};
        while (true) {
            if (token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            // Locals are copied into and back out of the reference arrays on each pass, so the
            // values decodeScanStep writes carry over to the next iteration.
            posRef[0] = pos;
            outputEndRef[0] = outputEnd;
            compRef[0] = iComp;
            layerRef[0] = iLayer;
            resolutionRef[0] = iResolution;
            componentRef[0] = iComponent;
            posEndRef[0] = posEnd;
            frame[0] = true;
            boolean stepFailed = !this.decodeScanStep(ctx, posRef, outputEndRef, compRef, layerRef, resolutionRef, componentRef, posEndRef, frame, image, operationScope);
            pos = posRef[0];
            outputEnd = outputEndRef[0];
            iComp = compRef[0];
            iLayer = layerRef[0];
            iResolution = resolutionRef[0];
            iComponent = componentRef[0];
            posEnd = posEndRef[0];
            boolean more = frame[0];
            if (stepFailed) {
                return;
            }
            this.checkTimeout();
            if (!more) {
                return;
            }
            // outputEnd holds the tile data size from decodeScanStep, and decodeScan needs that
            // many bytes. A 2500-byte tile grows the buffer from 1000 to 2500.
            if ((outputEnd & 4294967295L) > (bufferSize & 4294967295L)) {
                buffer = Arrays.copyOf(buffer, (int)outputEnd);
                bufferSize = outputEnd;
            }
            bufferRef[0] = buffer;
            boolean scanFailed = !this.decodeScan(ctx, pos, bufferRef, outputEnd, image);
            byte[] scanned = bufferRef[0];
            if (scanFailed) {
                return;
            }
            this.checkTimeout();
            bufferRef[0] = scanned;
            // decodeInto may replace the buffer through bufferRef, so the local is refreshed from
            // it.
            boolean decodeFailed = !ctx.blockDecoder().decodeInto(bufferRef, ctx.component(), this.memory());
            buffer = bufferRef[0];
            if (decodeFailed) {
                return;
            }
            this.checkTimeout();
            // posStart counts decoded tiles, so the loop ends after tilesDown times tilesAcross
            // passes even if markers remain. A 3 by 2 grid allows six passes.
            if (StreamUtils.available(image) == 0L && ctx.scanStream().getFlags() == 64L
                    || ((posStart += 1L) & 4294967295L) == (long)ctx.frameInfo().tilesDown() * ctx.frameInfo().tilesAcross()) {
                break;
            }
            // Between tiles the memory manager may reclaim space when memory is low.
            this.memory().collectIfLowMemory();
        }
    }

    /**
     * Gives a fresh context its scan stream with an initialized template tile and a 1000-byte
     * buffer whose capacity field matches. It also sets tile index -1, remaining 0, frame index 0
     * and default tables.
     */
    protected static void initState(DecoderContext ctx) {
        ctx.setScanStream(new ScanStream());
        ctx.scanStream().setTile(new Tile());
        ctx.scanStream().getTile().initialize();
        ctx.scanStream().setBuffer((byte[])ArrayAllocator.forKind(0).newPrimitiveArray(Byte.TYPE, 1000L));
        ctx.scanStream().setCapacity(1000L);
        ctx.scanStream().setTileIndex(-1);
        ctx.scanStream().setRemaining(0L);
        ctx.setFrameInfo(new FrameInfo());
        ctx.frameInfo().setIndex(0L);
        ctx.setTables(ImageDecoder.createHuffmanTables());
    }

    /**
     * Entry point for a fresh context: the flags must still be 0, otherwise AngleRange is thrown.
     * It reads the main header, prepares the tiles, puts a copy of dec.image() into output[0] and
     * builds the per-tile tables.
     */
    protected final boolean decodeImage(SourceStream image, DecoderContext dec, Raster2[] output) {
        StreamUtils.sync(dec, image);
        dec.setImage(new Raster2());
        if ((dec.scanStream().getFlags() & 4294967295L) != 0L) {
            throw new AngleRange("Decoder state is invalid");
        }
        ImageDecoder.readStartMarker(dec, image);
        this.prepareTiles(dec, image);
        output[0] = new Raster2();
        ImageDecoder.copyImage(dec.image(), output);
        return ImageDecoder.initComponents(dec);
    }

    /**
     * Reads the main header. Flags are set to 1 so header markers are accepted, then the first
     * marker is read and segments are processed up to the first start-of-tile marker. The table
     * limit (stream length minus 2) and state 8 are set only on success. On failure the flags stay
     * 1, so later decodeScanStep calls return false.
     */
    protected static void readStartMarker(DecoderContext dec, SourceStream image) {
        long length = 0L;
        StreamUtils.sync(dec, image);
        dec.scanStream().setFlags(1L);
        MarkerRegistry.getInstance().reset(dec, image);
        byte[] buffer = dec.scanStream().getBuffer();
        StreamUtils.readBytes(image, buffer, new long[]{0L}, 2L);
        long[] header = new long[]{0L};
        StreamUtils.readU16(dec.scanStream().getBuffer(), 0L, header, 2L);
        if (!ImageDecoder.processMarkersStart(dec, image, header[0], length)) {
            return;
        }
        dec.tables().setLimit(image.length() - 2L);
        dec.scanStream().setFlags(8L);
    }

    /**
     * Processes main header segments until the start-of-tile marker. It returns false on a code
     * below the marker range, a marker not allowed by the current flags, a short read or a handler
     * failure. Markers whose registry entry has code 0 go to MarkerRegistry.readMarker, which may
     * move on to a different marker code.
     */
    private static boolean processMarkersStart(DecoderContext state, SourceStream image, long offsetHeader, long outputLength) {
        while ((offsetHeader & 4294967295L) != 65424L) {
            // marker codes start at 0xFF00
            if ((offsetHeader & 4294967295L) < 65280L) {
                return false;
            }
            MarkerInfo markerInfo = MarkerRegistry.getInstance().getMarker(offsetHeader & 4294967295L);
            if (markerInfo.getCode() == 0L) {
                long[] header = new long[]{offsetHeader};
                boolean failed = !MarkerRegistry.getInstance().readMarker(state, image, header);
                offsetHeader = header[0];
                if (failed) {
                    return false;
                }
                // If that read reaches the start-of-tile marker, the header is complete.
                if (offsetHeader == 65424L) {
                    return true;
                }
                markerInfo = MarkerRegistry.getInstance().getMarker(offsetHeader & 4294967295L);
            }
            if ((state.scanStream().getFlags() & (markerInfo.getMask() & 4294967295L) & 4294967295L) == 0L) {
                return false;
            }
            byte[] atHeader = state.scanStream().getBuffer();
            long[] position = new long[]{0L};
            if ((StreamUtils.readBytes(image, atHeader, position, 2L) & 4294967295L) != 2L) {
                return false;
            }
            long[] nextLen = new long[]{outputLength};
            StreamUtils.readU16(atHeader, 0L, nextLen, 2L);
            // the segment length includes its own two bytes
            if ((nextLen[0] & 4294967295L) < 2L) {
                return false;
            }
            outputLength = (nextLen[0] & 4294967295L) - 2L & 4294967295L;
            // The scan buffer is grown to the payload size, but the payload itself is read into a
            // separate, freshly allocated array of exactly that size.
            if ((outputLength & 4294967295L) > (state.scanStream().getCapacity() & 4294967295L)) {
                state.scanStream().setBuffer(ArrayHelper.resize(state.scanStream().getBuffer(), (int)outputLength));
                state.scanStream().setCapacity(outputLength);
            }
            byte[] buffer = (byte[])ArrayAllocator.forKind(0).newPrimitiveArray(Byte.TYPE, outputLength & 4294967295L);
            position[0] = 0L;
            if ((StreamUtils.readBytes(image, buffer, position, outputLength) & 4294967295L) != (outputLength & 4294967295L)) {
                return false;
            }
            if (!markerInfo.getHandler().process(state, buffer, 0, (int)outputLength)) {
                return false;
            }
            // The segment is registered with a size of payload plus four, the same layout
            // processMarkers records, but without a tile index.
            if (!MarkerRegistry.getInstance().placeMarker(state.tables(), markerInfo.getCode() & 4294967295L,
                    ((image.length() & 4294967295L) - (outputLength & 4294967295L) & 4294967295L) - 4L & 4294967295L,
                    (outputLength & 4294967295L) + 4L & 4294967295L)) {
                return false;
            }
            // Reads the next marker code, which decides whether the loop continues.
            byte[] array = new byte[2];
            position[0] = 0L;
            if ((StreamUtils.readBytes(image, array, position, 2L) & 4294967295L) != 2L) {
                return false;
            }
            long[] header = new long[]{offsetHeader};
            StreamUtils.readU16(array, 0L, header, 2L);
            offsetHeader = header[0];
        }
        return true;
    }
}
