/*
 * Drives tile-by-tile decoding of a JPEG 2000 codestream into an image header. Subclasses call
 * decodeWithState first, which reads the main header (readHeaderMarker, then scanMarkers), clones
 * the default tile into every tile (resizeComponents) and sets up coding styles
 * (allocateComponents). decodeImage then runs decodeAll, which repeats readNextSegment,
 * decodeSegment and the coding parameters' write for each tile. All methods share the
 * CodestreamReader state, whose header flags act as a state machine: 0 is fresh, 1 means the main
 * header is being read, 8 means ready for tile parts, 0x80 is OR-ed in while a block is pending,
 * 0x100 means the end marker was seen and 0x40 means the stream ran out. checkTimeout is called
 * between steps and measures from the stopwatch that decodeImage restarts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec.Band;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.time.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.RasterException;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.decoding.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.CancellationToken;

import java.util.Arrays;

/**
 * Image cropper class.
 */
public abstract class ImageCropper extends PixelSource {
    public static final int LIMIT = 130;
    /**
     * Time budget in milliseconds; it is set once in the constructor and compared against the
     * elapsed time in checkTimeout.
     */
    private final int timeout;

    /**
     * Initializes a new instance of the ImageCropper class.
     *
     * @param limit Decoding timeout in milliseconds.
     */
    public ImageCropper(int limit) {
        this.timeout = limit;
    }

    /**
     * Restarted at the beginning of every decodeImage call, so the timeout measures a single
     * decode and not the lifetime of this object.
     */
    protected DateTimeValue stopwatch = new DateTimeValue();

    /**
     * Cached by getState; because the field is protected, subclasses can also assign it directly
     * and skip createState.
     */
    protected CodestreamReader state = null;

    /**
     * Gets the state.
     *
     * @return CodestreamReader.
     */
    public final CodestreamReader getState() {
        // Lazy initialization: the first call builds the state through the overridable createState
        // and stores it, and later calls return that same instance.
        CodestreamReader value = this.state;
        if (value == null) {
            value = this.createState();
            this.state = value;
        }
        return value;
    }

    /**
     * Throws if the decoding timeout has expired, unless the memory scope is limited.
     */
    public final void checkTimeout() {
        // When the memory scope reports that it is limited, no timeout is ever enforced.
        if (this.getMemoryScope().isLimited())
            return;
        // The comparison is strict: with a 5000 ms timeout, 5000 ms elapsed passes and 5001 ms
        // throws RasterException.
        if (DateTimeValue.now().since(this.stopwatch).getTotalMilliseconds() > this.timeout)
            throw new RasterException("Decoding timeout has expired.");
    }

    /**
     * Creates a new initialized decoding state.
     *
     * @return CodestreamReader.
     */
    public CodestreamReader createState() {
        // initState gives the reader a header with a 1000-byte buffer, a header tile index of -1
        // and the default coding table.
        CodestreamReader reader = new CodestreamReader();
        ImageCropper.initState(reader);
        return reader;
    }

    /**
     * Decodes the codestream into a copy of the image and moves the decoded component data into the image.
     *
     * @param state Internal codec's state.
     * @param codestream codestream data.
     * @param original Image whose components receive the decoded data.
     * @param scope Memory scope.
     * @return Always true.
     */
    public boolean decodeImage(CodestreamReader state, CodestreamReader2 codestream, ImageHeader[] original, MemoryScope scope) {
        DateTimeValue.now().start(this.stopwatch);

        // copyImage throws when destination[0] is null, so an empty header is created first. The
        // copy's component array holds the original's own ChannelData objects, and copyImage
        // clears their data.
        ImageHeader wrapper = new ImageHeader();
        ImageHeader[] outputImage = {wrapper};
        ImageCropper.copyImage(original[0], outputImage);

        // The chroma component is the output image that decodeAll and the coding parameters' write
        // fill in.
        state.setChromaComponent(outputImage[0]);
        // decodeAll stops silently on any failed step, so the true returned below does not mean
        // that every tile was decoded.
        this.decodeAll(state, codestream, scope);

        ChannelData[] org = original[0].getComponents();
        ChannelData[] rec = state.getChromaComponent().getComponents();
        this.checkTimeout();

        // Copies each decoded component's length and data back by index, which requires the output
        // image to have at least as many components as the original.
        for (int i = 0; i < original[0].getNumComponents(); ++i) {
            org[i].setDataLength(rec[i].getDataLength());
            org[i].setData(rec[i].getData());
        }

        return true;
    }

    /**
     * Decodes the segment.
     *
     * @param state Internal codec's state.
     * @param index Index.
     * @param buffer Buffer.
     * @param length Length.
     * @param source codestream data.
     * @return true, if segment successfully decoded, otherwise false.
     */
    public boolean decodeSegment(CodestreamReader state, long index, byte[][] buffer, long length, CodestreamReader2 source) {
        // Two-byte scratch buffer for the marker that follows the tile's data.
        byte[] marker = new byte[2];
        PacketHelper.checkArguments(state, source);
        // Bit 0x80 is set by readNextSegment once it has located a block, and only the tile it
        // announced may be decoded. Any other index, or a call with no pending block, returns
        // false without changing anything.
        if ((state.getHeader().getFlags() & 0x80) == 0 || index != state.getTileIndex())
            return false;

        Tile tile = state.getRegion().getTiles()[(int) index];
        if (tile.getBuffer() == null)
            return false;

        // On failure, bit 0x8000 is OR-ed in and 0x80 is kept. For example, flags 0x88 become
        // 0x8088, which is neither 8 nor 0x100, so the next readNextSegment returns false and
        // decodeAll ends.
        if (!CodeBlockDecoder.decodeBlock(state.getCodingParams(), tile.getBuffer(), tile.getBufferSize(), index, this)) {
            state.getHeader().setFlags(state.getHeader().getFlags() | 0x8000);
            return false;
        }

        this.checkTimeout();

        if (!state.getCodingParams().read(buffer[0], length))
            return false;

        this.checkTimeout();

        // Clearing 0x80 returns the flags to the value readNextSegment expects (0x88 becomes 8).
        // The tile buffer and the coding parameters are also reset so the next tile starts empty.
        state.getHeader().setReady(false);
        state.getHeader().setFlags(state.getHeader().getFlags() & ~0x80);
        tile.clearBuffer();
        state.getCodingParams().reset();

        // decodeSegments set 0x40 when the stream ran out, and reaching this point after that
        // counts as a successful last segment.
        if (PacketHelper.getRemainingLength(source) == 0 && state.getHeader().getFlags() == 0x40)
            return true;

        // Once the end state (0x100) is set, no marker is read. Otherwise the next two bytes
        // decide the state: the end marker switches to the end state and resets the tile index to
        // 0, the tile-start marker keeps flags at 8, and any other value succeeds only if the
        // stream is now empty.
        if (state.getHeader().getFlags() != 0x100) {
            long[] offset = {0};
            long step2 = PacketHelper.readPacketData(source, marker, offset, 2);
            if (step2 != 2)
                return false;

            long next = PacketHelper.readUInt32(marker, offset[0], 2);
            if (next == 0xFFD9) { // EOC marker
                state.setTileIndex(0);
                state.getHeader().setFlags(0x100);
            } else if (next != 0xFF90) { // SOT marker
                if (PacketHelper.getRemainingLength(source) == 0) {
                    state.getHeader().setFlags(0x40);
                    return true;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Parses the header of the codestream.
     *
     * @param state Internal codec's state.
     * @param codestream Codestream content.
     * @return true, if header has been successfully parsed, otherwise false.
     */
    public abstract boolean parseHeader(CodestreamReader state, CodestreamReader2 codestream);

    /**
     * Decodes specified frame of the image.
     *
     * @param codestream codestream data.
     * @param state Internal codec's state.
     * @param images Array holding the image.
     * @return true, if decoding successful, otherwise false.
     */
    public abstract boolean decodeFrame(CodestreamReader2 codestream, CodestreamReader state, ImageHeader[] images);

    /**
     * Converts the state to tile parameters.
     *
     * @param state Decoding/encoding state with main codestream info.
     * @return TileParameters.
     */
    public static TileParameters toTileParameters(CodestreamReader state) {
        // The luma component count sets how many precinct entries are copied, so the default
        // tile's precinct array must hold at least that many.
        long numberOfTiles = state.getLumaComponent().getNumComponents();
        TileParameters info = new TileParameters();
        info.setSubsamplingY((int) state.getLumaComponent().getNumComponents());

        CodestreamHeader state_image = state.getRegion();

        info.setLeft((int) state_image.getImageWidth());
        info.setTop((int) state_image.getImageHeight());
        info.setWidth((int) state_image.getTileOffsetX());
        info.setHeight((int) state_image.getTileOffsetY());

        info.setBitDepth(state_image.getNumComponents());
        info.setSubsamplingX(state_image.getProgressionOrder());
        info.setSecondaryInfo(null);

        Tile state_info = state.getHeader().getTile();

        ComponentInfo info_primarylayer = info.getPrimaryInfo();

        info_primarylayer.setIndex(state_info.getIndex());
        info_primarylayer.setOrigin(state_info.getStartX());
        info_primarylayer.setOrigin(state_info.getLeft());
        info_primarylayer.setExtent(state_info.getBottom());

        // The allocated entries are used without a null check below.
        info_primarylayer.setPrecincts(AllocatorFactory.get(1).allocateObjects(PrecinctInfo.class, numberOfTiles));
        for (long i = 0; i < numberOfTiles; ++i) {
            Precinct prec = state_info.getPrecincts()[(int) i];
            PrecinctInfo dt = info_primarylayer.getPrecincts()[(int) i];
            dt.setMinX(prec.getMinX());
            dt.setMinY(prec.getMinY());
            dt.setMaxX(prec.getMaxX());
            dt.setMaxY(prec.getMaxY());
            dt.setCbStartX(prec.getCbStartX());
            dt.setCbStartY(prec.getCbStartY());
            // Offsets and lengths are copied only when MinY is at most 32, and MinY gives the
            // count. For example, MinY 5 copies 5 entries of each; larger values leave dt's arrays
            // as allocated.
            if (prec.getMinY() < 0x21) {
                int z = (int) prec.getMinY();
                System.arraycopy(prec.getOffsets(), 0, dt.getOffsets(), 0, z);
                System.arraycopy(prec.getLengths(), 0, dt.getLengths(), 0, z);
            }

            dt.setCbEndX(prec.getCbEndX());
            dt.setCbEndY(prec.getCbEndY());
            // cap is 1 when CbEndX is 1, and 3*MinY-2 otherwise; for example, MinY 4 gives 10.
            // Arrays are built only when cap is below 0x61 (97).
            int cap = prec.getCbEndX() == 1 ? 1 : 3 * (int) prec.getMinY() - 2;

            if (cap < 0x61) {
                dt.setHeights((long[]) (long[]) AllocatorFactory.get(1).allocatePrimitives(long.class, cap));
                dt.setWidths((long[]) (long[]) AllocatorFactory.get(1).allocatePrimitives(long.class, cap));

                long[] h = dt.getHeights();
                long[] w = dt.getWidths();
                Dimensions[] sz = prec.getSizes();
                for (int b = 0; b < cap; ++b) {
                    // Masking keeps the low 32 bits as a non-negative long, so an int size of -1
                    // is stored as 4294967295.
                    h[b] = sz[b].getHeight() & 0xffffffffL;
                    w[b] = sz[b].getWidth() & 0xffffffffL;
                }
            }

            dt.setNumBands((int) prec.getNumBands());
        }

        return info;
    }

    /**
     * Read next segment.
     *
     * @param state Internal codec's state.
     * @param i Receives the tile index.
     * @param length Receives the buffer length.
     * @param x0 Receives the left coordinate.
     * @param x1 Receives the right coordinate.
     * @param y0 Receives the top coordinate.
     * @param y1 Receives the bottom coordinate.
     * @param blen Receives the number of bytes.
     * @param more Receives whether a segment is available.
     * @param codestream codestream data.
     * @param scope Memory scope.
     * @return true, if segment read successfully and result is valid, otherwise false.
     */
    public boolean readNextSegment(CodestreamReader state, long[] i, long[] length, int[] x0, int[] x1, int[] y0, int[] y1, long[] blen, boolean[] more, CodestreamReader2 codestream, MemoryScope scope) {
        // Despite its name, this receives the body length of the last marker segment parsed by
        // decodeSegments.
        long offset = 0;
        long next = 0xFF90; // SOT marker

        PacketHelper.checkArguments(state, codestream);
        // In the end state the loop below is skipped by starting with the end marker. Any flags
        // other than 8 or 0x100 (for example 0x88 with a block pending, or 0x40 after exhaustion)
        // fail at once.
        if (state.getHeader().getFlags() == 0x100)
            next = 0xFFD9; // EOC marker
        else if (state.getHeader().getFlags() != 8)
            return false;

        // Each pass parses one tile-part header through decodeSegments, up to its data-start
        // marker, and then either skips or reads the tile-part data.
        while (!state.getHeader().isComplete() && next != 0xFFD9) {
            long[] a = {offset};
            boolean ok = ImageCropper.decodeSegments(state, codestream, next, a);
            offset = a[0];
            if (!ok)
                return false;

            // The stream ran out inside a tile-part header, so parsing stops and the tile search
            // below proceeds with what was read.
            if (PacketHelper.getRemainingLength(codestream) == 0 && state.getHeader().getFlags() == 0x40)
                break;

            // In the restart case decodeSegments has already skipped the rest of the tile part.
            // The header is reset to flags 8, and the next two-byte marker is read into the header
            // buffer at its current offset, which is then advanced past it.
            if (state.getHeader().isRestart()) {
                state.getHeader().setSkip(false);
                state.getHeader().setReady(false);
                state.getHeader().setFlags(8);

                byte[] data = state.getHeader().getBuffer();
                long dataOffset = state.getHeader().getOffset();
                long[] b = {dataOffset};
                long step2 = PacketHelper.readPacketData(codestream, data, b, 2);
                dataOffset = b[0];
                state.getHeader().setBuffer(data);
                state.getHeader().setOffset(dataOffset);

                if (step2 != 2)
                    return false;

                long next2 = PacketHelper.readUInt32(data, state.getHeader().getOffset(), 2);
                state.getHeader().setOffset(state.getHeader().getOffset() + 2);

                next = next2;
                continue;
            }

            // Otherwise the tile-part data is read. If more header parts remain, the next marker
            // is read the same way before looping.
            if (!Jpeg2000MarkerReader.readTilePart(state, codestream))
                return false;
            if (!state.getHeader().isComplete()) {
                byte[] data = state.getHeader().getBuffer();
                long dataOffset = state.getHeader().getOffset();
                long[] b = {dataOffset};
                long step2 = PacketHelper.readPacketData(codestream, data, b, 2);
                dataOffset = b[0];
                state.getHeader().setBuffer(data);
                state.getHeader().setOffset(dataOffset);

                if (step2 != 2)
                    return false;

                long next2 = PacketHelper.readUInt32(data, state.getHeader().getOffset(), 2);
                state.getHeader().setOffset(state.getHeader().getOffset() + 2);

                next = next2;
            }
        }

        // The first time the end marker is met, the reader moves to the end state and its tile
        // index restarts at 0; a state already at 0x100 is left as it is.
        if (next == 0xFFD9 && state.getHeader().getFlags() != 0x100) {
            state.setTileIndex(0);
            state.getHeader().setFlags(0x100);
        }

        if (!state.getHeader().isComplete()) {
            Tile[] tiles = state.getRegion().getTiles();
            // The product of these two region getters is the tile count, the same total that
            // resizeComponents and decodeAll use.
            int totalCount = state.getRegion().getProgressionOrder() * state.getRegion().getNumComponents();
            // skip tiles that have no data
            for (long k = state.getTileIndex() & 0xffffffffL; state.getTileIndex() < totalCount; ++k)
                if (tiles[(int) k].getBuffer() == null || tiles[(int) k].getBuffer().length == 0)
                    state.setTileIndex(state.getTileIndex() + 1);
                else
                    break;

            // Advancing past empty tiles, for example from index 2 over empty tiles 2 and 3 to
            // tile 4, can run off the end. Then more is false and true is returned, which
            // decodeAll treats as a normal finish.
            if (state.getTileIndex() == totalCount) {
                more[0] = false;
                return true;
            }
        }

        // findBlock locates the block for the current tile. Its first CodeBlockInfo supplies the
        // output bounds and byte count, and setting 0x80 lets decodeSegment accept this tile.
        if (!CodeBlockDecoder.findBlock(state.getCodingParams(), state.getTileIndex() & 0xffffffffL, scope))
            return false;

        i[0] = state.getTileIndex() & 0xffffffffL;
        more[0] = true;
        length[0] = CodeBlockDecoder.getBlockLength(state.getCodingParams());
        CodeBlockInfo codeblock = state.getCodingParams().getBlockState().getBlocks()[0];
        x0[0] = codeblock.getX0();
        x1[0] = codeblock.getX1();
        y0[0] = codeblock.getY0();
        y1[0] = codeblock.getY1();
        blen[0] = codeblock.getLength();
        state.getHeader().setFlags(state.getHeader().getFlags() | 0x80);
        return true;
    }

    /**
     * Sets the crop region.
     *
     * @param state Internal codec's state.
     * @param prototype Decoded image to determine the limits.
     * @param x Left edge of crop area.
     * @param y Top edge of crop area.
     * @param width Right edge of the crop area.
     * @param height Bottom edge of the crop area.
     */
    public static void setCropRegion(CodestreamReader state, ImageHeader prototype, int x, int y, int width, int height) {
        // The region provides the tile grid, and the luma component provides the full image bounds
        // that the request is clamped to.
        CodestreamHeader outstate = state.getRegion();
        ImageHeader outprototype = state.getLumaComponent();
        // Cropping is accepted only in state 8, after the main header has been read and before any
        // block is pending; otherwise the call is silently ignored.
        if (state.getHeader().getFlags() != 8)
            return;

        // All zeros selects the whole image: the start tiles are 0, and the end tiles are the
        // region's two tile-count getters (NumComponents across, ProgressionOrder down).
        if (x == 0 && y == 0 && width == 0 && height == 0) {
            state.getHeader().setStartX(0);
            state.getHeader().setStartY(0);
            state.getHeader().setEndX(outstate.getNumComponents() & 0xffffffffL);
            state.getHeader().setEndY(outstate.getProgressionOrder() & 0xffffffffL);
            return;
        }

        if (x < 0 || y < 0)
            throw new DecodeException("x and y start coordinates must be non negative");

        // A start beyond the image's right edge returns without changes; a start left of the image
        // is clamped to the image edge.
        if (x > outprototype.getX1())
            return;
        if (x < outprototype.getX0()) {
            state.getHeader().setStartX(0);
            prototype.setX0(outprototype.getX0());
        } else {
            // Here ImageWidth acts as the tile grid origin and TileOffsetX as the tile width. For
            // example, origin 0, tile width 256 and x 600 give start tile column 2.
            state.getHeader().setStartX((x - outstate.getImageWidth() & 0xffffffffL) / outstate.getTileOffsetX());
            prototype.setX0(x);
        }

        if (y > outprototype.getY1())
            return;
        if (y < outprototype.getY0()) {
            state.getHeader().setStartY(0);
            prototype.setY0(outprototype.getY0());
        } else {
            state.getHeader().setStartY((y - outstate.getImageHeight() & 0xffffffffL) / outstate.getTileOffsetY());
            prototype.setY0(y);
        }

        if (width < 0 || height < 0)
            throw new DecodeException("x and y end coordinates must be non negative");
        // Returning here keeps the start values already written but never sets the cropped flag;
        // the checks on height below behave the same way.
        if (width < outprototype.getX0())
            return;
        if (width > outprototype.getX1()) {
            state.getHeader().setEndX(outstate.getNumComponents() & 0xffffffffL);
            prototype.setX1(outprototype.getX1());
        } else {
            // The end tile is rounded down. For example, end 1000, origin 0 and tile width 256
            // give column 3. The width and height parameters are end coordinates, not sizes.
            state.getHeader().setEndX(MathUtils.floorDiv(width - (int) outstate.getImageWidth(), (int) outstate.getTileOffsetX()) & 0xffffffffL);
            prototype.setX1(width);
        }

        if (height < outprototype.getY0())
            return;
        if (height > outprototype.getY1()) {
            state.getHeader().setEndY(outstate.getProgressionOrder() & 0xffffffffL);
            prototype.setY1(outprototype.getY1());
        } else {
            state.getHeader().setEndY(MathUtils.floorDiv(height - (int) outstate.getImageHeight(), (int) outstate.getTileOffsetY()) & 0xffffffffL);
            prototype.setY1(height);
        }

        state.getHeader().setCropped(true);
        ChannelData[] outcomponents = prototype.getComponents();

        // Each component's bounds are divided by its Left/Top divisors and then measured in
        // BlockSize units. For example, X0 100, X1 900, Left 2 and BlockSize 2 give LowSamples 50
        // and a width of ceil(450/2)-ceil(50/2)=200.
        for (int c = 0; c < prototype.getNumComponents(); ++c) {
            outcomponents[c].setLowSamples(MathUtils.floorDiv((int) prototype.getX0(), (int) outcomponents[c].getLeft()) & 0xffffffffL);
            outcomponents[c].setHighSamples(MathUtils.floorDiv((int) prototype.getY0(), (int) outcomponents[c].getTop()) & 0xffffffffL);

            int x1_sub = MathUtils.floorDiv((int) prototype.getX1(), (int) outcomponents[c].getLeft());
            int y1_sub = MathUtils.floorDiv((int) prototype.getY1(), (int) outcomponents[c].getTop());
            int x_sub = MathUtils.ceilDiv(x1_sub, (int) outcomponents[c].getBlockSize()) - MathUtils.ceilDiv((int) outcomponents[c].getLowSamples(), (int) outcomponents[c].getBlockSize());
            // A negative extent returns immediately, leaving this and all later components without
            // updated extents.
            if (x_sub < 0)
                return;
            outcomponents[c].setRight(x_sub);
            int y_sub = MathUtils.ceilDiv(y1_sub, (int) outcomponents[c].getBlockSize()) - MathUtils.ceilDiv((int) outcomponents[c].getHighSamples(), (int) outcomponents[c].getBlockSize());
            if (y_sub < 0)
                return;
            outcomponents[c].setBottom(y_sub);
        }
    }

    /**
     * Allocates the coding style entries for all tiles.
     */
    protected static boolean allocateComponents(CodestreamReader state) {
        // Sizes the progression for one entry per tile. Each coding style then gets defaults
        // (MaxValue 100, mode 0) and a quantization array sized by that entry's own
        // QuantizationCount; the result is always true.
        state.getProgression().setSize(state.getRegion().getNumComponents() * state.getRegion().getProgressionOrder());
        int count = state.getProgression().getCodeBlockHeight();
        state.getProgression().setCodingStyles(AllocatorFactory.get(1).allocateObjects(CodingStyleInfo.class, count));
        CodingStyleInfo[] cod = state.getProgression().getCodingStyles();
        for (int i = 0; i < count; ++i) {
            // The allocator's entries are filled in when they come back null.
            if (cod[i] == null)
                cod[i] = new CodingStyleInfo();
            cod[i].setMaxValue(100L);
            cod[i].setMode(0);
            cod[i].setQuantizations(AllocatorFactory.get(1).allocateObjects(MarkerEntry.class, cod[i].getQuantizationCount() & 0xffffffffL));
        }

        return true;
    }

    /**
     * Initializes all tiles from the default tile and creates the coding parameters.
     *
     * @param state The state.
     * @param codestream codestream data.
     */
    protected final void resizeComponents(CodestreamReader state, CodestreamReader2 codestream) {
        PacketHelper.checkArguments(state, codestream);

        ImageHeader prototype = state.getLumaComponent();
        // Every one of the tiles in the grid is overwritten with a copy of the header's default
        // tile.
        int count = state.getRegion().getProgressionOrder() * state.getRegion().getNumComponents();
        Tile[] tiles = state.getRegion().getTiles();

        long c = prototype.getNumComponents();

        Tile prevTile = state.getHeader().getTile();
        // LowPass is copied as NumComponents squared floats; for example, 3 components copy 9
        // values into a separate array for each tile.
        int len = (int) ((prototype.getNumComponents() * prototype.getNumComponents()));
        for (long i = 0, j = 0L; i < count; i++) {
            // The tile's own precinct array is saved before the tile is replaced and put back
            // afterwards, so each tile keeps its precinct storage.
            Precinct[] prec = tiles[(int) i].getPrecincts();
            tiles[(int) i] = (Tile) prevTile.copy();
            tiles[(int) i].setNumLevels(0);
            tiles[(int) i].setPrecincts(prec);
            if (prevTile.getLowPass() != null) {
                tiles[(int) i].setLowPass((float[]) (float[]) AllocatorFactory.get(1).allocatePrimitives(float.class, len));
                System.arraycopy(prevTile.getLowPass(), 0, tiles[(int) i].getLowPass(), 0, len);
            }

            tiles[(int) i].setSubBands(prevTile.getSubBands());
            Band[] source = prevTile.getSubBands();
            Band[] dest = tiles[(int) i].getSubBands();
            // Sub-bands that hold data receive newly allocated byte arrays of the default tile's
            // band size, so tiles do not write into one shared data array.
            for (j = 0; j < prevTile.getOffsetX(); ++j) {
                if (source[(int) j].getData() != null) {
                    dest[(int) j].setData((byte[]) (byte[]) AllocatorFactory.get(0).allocatePrimitives(byte.class, source[(int) j].getSize()));
                    System.arraycopy(source[(int) j].getData(), 0, dest[(int) j].getData(), 0, (int) source[(int) j].getSize());
                }
            }

            tiles[(int) i].setBandInfos(prevTile.getBandInfos());
            Precinct[] gp_i = prevTile.getPrecincts();
            // The first NumComponents precincts of the tile are replaced by copies of the default
            // tile's precincts, so the saved array must be at least that long.
            for (j = 0; j < c; ++j)
                prec[(int) j] = (Precinct) gp_i[(int) j].copy();
        }

        // Any previous coding parameters are replaced; the new ones use this object's memory scope
        // and are configured from the image header and the region.
        state.setCodingParams(new CodingParameters2());
        state.getCodingParams().setMemoryScope(this.getMemoryScope());
        state.getCodingParams().configure(prototype, state.getRegion());
    }

    /**
     * Copies the image.
     *
     * @param source Source image.
     * @param destination Destination image.
     */
    protected static void copyImage(ImageHeader source, ImageHeader[] destination) {
        if (source == null)
            throw new ArgumentNullException("sourceImage");
        if (destination[0] == null)
            throw new ArgumentNullException("destinationImage");

        destination[0].setX0(source.getX0());
        destination[0].setY0(source.getY0());
        destination[0].setX1(source.getX1());
        destination[0].setY1(source.getY1());

        // The destination's old component data is released, using its component count from before
        // it is overwritten.
        for (int i = 0; i < destination[0].getNumComponents(); ++i) {
            destination[0].getComponents()[i].setData(null);
        }

        destination[0].setComponents((ChannelData[])null);

        destination[0].setNumComponents(source.getNumComponents());

        ChannelData[] from = source.getComponents();
        ChannelData[] to = AllocatorFactory.get(1).allocateObjects(ChannelData.class, source.getNumComponents());

        destination[0].setComponents(to);

        // The new array holds the source's own ChannelData objects, so setting their data to null
        // clears the source's component data as well.
        for (int i = 0; i < destination[0].getNumComponents(); ++i) {
            to[i] = from[i];
            to[i].setData(null);
        }

        destination[0].setColorSpace(source.getColorSpace());
        destination[0].setLength(source.getLength());

        // The buffer is copied deeply when the length is positive, which requires the source
        // buffer to hold at least that many bytes; a length of zero or less leaves the buffer
        // null.
        if (destination[0].getLength() > 0) {
            destination[0].setBuffer((byte[]) (byte[]) AllocatorFactory.get(0).allocatePrimitives(byte.class, destination[0].getLength()));
            System.arraycopy(source.getBuffer(), 0, destination[0].getBuffer(), 0, (int) destination[0].getLength());
        } else
            destination[0].setBuffer((byte[])null);
    }

    /**
     * Creates the default coding table.
     */
    protected static ComponentHeader createDefaultTable() {
        ComponentHeader table = new ComponentHeader();

        // The table starts with 100 code-block entries and one new MarkerEntry per quantization
        // slot. Its coding styles stay null until allocateComponents creates them.
        table.setCodeBlockWidth(100);
        table.setNumLevels(0);

        int count = table.getCodeBlockWidth();
        table.setQuantizations(AllocatorFactory.get(1).allocateObjects(MarkerEntry.class, count));
        MarkerEntry[] quant = table.getQuantizations();
        for (int i = 0; i < count; ++i)
            quant[i] = new MarkerEntry();
        table.setCodingStyles((CodingStyleInfo[])null);

        return table;
    }

    /**
     * Decodes everything.
     *
     * @param state The state.
     * @param codestream codestream data.
     * @param scope Memory scope.
     */
    protected final void decodeAll(CodestreamReader state, CodestreamReader2 codestream, MemoryScope scope) {
        long tile = 0;

        long len = 0;
        int x0 = 0;
        int x1 = 0;
        int y0 = 0;
        int y1 = 0;
        long offset = 0;

        // The working buffer starts at 1000 bytes and only grows.
        long limit = 1000;

        byte[] buffer = (byte[]) (byte[]) AllocatorFactory.get(0).allocatePrimitives(byte.class, limit);

        long i = 0;

        CancellationToken ct = Cancellation.getToken();

        while (true) {
            // Cancellation is checked once per tile, before any reading is done for it.
            if (ct.isCancelled())
                throw new OperationInterruptedException2("The operation has been interrupted.");

            long[] a_tile = {tile};
            long[] a_len = {len};
            int[] a_x0 = {x0};
            int[] a_x1 = {x1};
            int[] a_y0 = {y0};
            int[] a_y1 = {y1};
            long[] a_offset = {offset};
            boolean[] a_b = {true};

            // Out-parameters are copied back before failure is checked. A failed read ends
            // decoding silently, without an exception.
            boolean fail = !this.readNextSegment(state, a_tile, a_len, a_x0, a_x1, a_y0, a_y1, a_offset, a_b, codestream, scope);
            tile = a_tile[0];
            len = a_len[0];
            x0 = a_x0[0];
            x1 = a_x1[0];
            y0 = a_y0[0];
            y1 = a_y1[0];
            offset = a_offset[0];
            boolean b = a_b[0];
            if (fail)
                return;

            this.checkTimeout();

            // No tile with data is left, which is the normal finish.
            if (!b)
                return;

            // The buffer grows to exactly the segment length with Arrays.copyOf. For example, a
            // 2500-byte segment makes the limit 2500, and a later 1800-byte segment reuses that
            // buffer.
            if (len > limit) {
                buffer = Arrays.copyOf(buffer, (int) len);
                limit = len;
            }

            byte[][] a_buffer = {buffer};

            fail = !this.decodeSegment(state, tile, a_buffer, len, codestream);
            buffer = a_buffer[0];
            if (fail)
                return;

            this.checkTimeout();

            fail = !state.getCodingParams().write(a_buffer, state.getChromaComponent(), this.getMemoryScope());
            buffer = a_buffer[0];
            if (fail)
                return;

            this.checkTimeout();

            // Because && binds tighter than ||, the loop stops either when the stream is exhausted
            // in state 0x40 or when the count reaches the tile total (6 for a 2 by 3 grid). ++i
            // runs only when the first test is false.
            if (PacketHelper.getRemainingLength(codestream) == 0 && state.getHeader().getFlags() == 0x40 || ++i == (long) state.getRegion().getProgressionOrder() * state.getRegion().getNumComponents())
                break;

            // Scope buffers are released between tiles but not after the last one.
            this.getMemoryScope().releaseBuffers();
        }
    }

    /**
     * Initializes a fresh decoding state.
     */
    protected static void initState(CodestreamReader state) {
        state.setHeader(new DecodeContext());
        state.getHeader().setTile(new Tile());
        state.getHeader().getTile().reset();

        // The buffer and its recorded capacity start equal at 1000, and the marker readers compare
        // against this capacity before growing the buffer.
        state.getHeader().setBuffer((byte[]) (byte[]) AllocatorFactory.get(0).allocatePrimitives(byte.class, 1000L));
        state.getHeader().setCapacity(1000);
        // This tile index belongs to the header and is separate from the reader's own tile index
        // used during segment reading.
        state.getHeader().setTileIndex(-1);
        state.getHeader().setMaxLength(0);

        state.setRegion(new CodestreamHeader());
        state.getRegion().setTileScale(0);
        state.setProgression(ImageCropper.createDefaultTable());
    }

    /**
     * Reads the main header, prepares the tiles and returns a copy of the image header.
     */
    protected final boolean decodeWithState(CodestreamReader2 codestream, CodestreamReader state, ImageHeader[] image) {
        PacketHelper.checkArguments(state, codestream);

        state.setLumaComponent(new ImageHeader());

        // Flags must still be 0, so a state that has already read a header cannot run this a
        // second time.
        if (state.getHeader().getFlags() != 0)
            throw new DecodeException("Decoder state is invalid");

        // If marker scanning fails, this returns without setting flags to 8. Later,
        // readNextSegment then sees flags 1, returns false, and decodeAll ends immediately.
        ImageCropper.readHeaderMarker(state, codestream);

        this.resizeComponents(state, codestream);

        image[0] = new ImageHeader();
        ImageCropper.copyImage(state.getLumaComponent(), image);

        // The result is always true, because allocateComponents never returns false.
        return ImageCropper.allocateComponents(state);
    }

    /**
     * Reads the start of codestream and the main header markers.
     */
    protected static void readHeaderMarker(CodestreamReader state, CodestreamReader2 codestream) {
        PacketHelper.checkArguments(state, codestream);
        // State 1 marks main-header parsing; scanMarkers accepts only markers whose allowed-state
        // mask includes this bit.
        state.getHeader().setFlags(1);

        Jpeg2000MarkerReader.getInstance().readSocMarker(state, codestream);

        byte[] intro = state.getHeader().getBuffer();

        long[] a = {0};

        PacketHelper.readPacketData(codestream, intro, a, 2);
        if (!ImageCropper.scanMarkers(state, codestream, PacketHelper.readUInt32(state.getHeader().getBuffer(), 0, 2)))
            return;

        // After scanMarkers has consumed the first tile-start marker, the codestream offset minus
        // 2 is that marker's position, which is recorded in the progression.
        state.getProgression().setOffsetY(codestream.getOffset() - 2);
        state.getHeader().setFlags(8);
    }

    /**
     * Reads main header marker segments until the first SOT marker.
     */
    private static boolean scanMarkers(CodestreamReader state, CodestreamReader2 codestream, long intro) {
        long next = intro;

        while (next != 0xFF90) { // SOT marker
            // Values below 0xFF00 cannot be markers, so scanning fails.
            if (next < 0xFF00)
                return false;

            SegmentState markerinfo = Jpeg2000MarkerReader.getInstance().getMarkerInfo(next);
            // When the entry's getOffset is 0, readCodestream handles the marker and reports the
            // following one. Reaching the tile-start marker that way ends the scan successfully.
            if (markerinfo.getOffset() == 0) {
                long[] a_next = {next};

                boolean fail = !Jpeg2000MarkerReader.getInstance().readCodestream(state, codestream, a_next);
                next = a_next[0];
                if (fail)
                    return false;

                if (next == 0xFF90)
                    return true;

                markerinfo = Jpeg2000MarkerReader.getInstance().getMarkerInfo(next);
            }

            // The entry's getLength acts as a mask of the decoder states in which the marker may
            // appear; with flags 1, a marker whose mask lacks bit 1 fails.
            if ((state.getHeader().getFlags() & markerinfo.getLength()) == 0)
                return false;

            byte[] data = state.getHeader().getBuffer();
            long[] a = {0};

            if (PacketHelper.readPacketData(codestream, data, a, 2) != 2)
                return false;
            // The length field counts its own two bytes, so the body is the value minus 2; for
            // example, 19 gives a 17-byte body, and values below 2 are rejected.
            long segmentLength = PacketHelper.readUInt32(data, 0, 2);
            if (segmentLength < 2)
                return false;
            long len = segmentLength - 2 & 0xffffffffL;
            // The header buffer is grown to the body size, although the body itself is read into a
            // separately allocated buffer.
            if (len > state.getHeader().getCapacity()) {
                state.getHeader().setBuffer(ArrayCopy.resize(state.getHeader().getBuffer(), (int)len));
                state.getHeader().setCapacity(len);
            }

            byte[] buffer = (byte[]) (byte[]) AllocatorFactory.get(0).allocatePrimitives(byte.class, len);
            a[0] = 0;

            if (PacketHelper.readPacketData(codestream, buffer, a, len) != len)
                return false;

            if (!markerinfo.getSource().handle(state, buffer, 0, (int) len))
                return false;

            // The segment is recorded by marker code, start position and total size. The 4 covers
            // the marker and length bytes, so a 17-byte body ending at offset 120 is recorded as
            // starting at 99 with size 21.
            Jpeg2000MarkerReader.writeMarkerSegment(state.getProgression(), markerinfo.getOffset(), codestream.getOffset() - len - 4 & 0xffffffffL, len + 4);

            //next markers
            data = new byte[2];
            a[0] = 0;

            if (PacketHelper.readPacketData(codestream, data, a, 2) != 2)
                return false;

            next = PacketHelper.readUInt32(data, 0, 2);
        }

        return true;
    }

    /**
     * Reads tile-part marker segments until the SOD marker.
     */
    private static boolean decodeSegments(CodestreamReader state, CodestreamReader2 codestream, long next, long[] len) {
        long _next = next;

        // Each pass reads one marker segment of a tile-part header into the header buffer; the
        // loop ends after the data-start marker has been read, or when the stream runs out.
        while (_next != 0xFF93) { // SOD marker
            DecodeContext header = state.getHeader();

            // An empty stream sets the exhausted state 0x40 and ends with success, not failure.
            if (PacketHelper.getRemainingLength(codestream) == 0) {
                header.setFlags(0x40);
                break;
            }

            byte[] data = header.getBuffer();
            header.setOffset(0);

            long[] a = {header.getOffset()};
            long step1 = PacketHelper.readPacketData(codestream, data, a, 2);
            header.setOffset(a[0]);

            header.setBuffer(data);
            if (step1 != 2)
                return false;

            len[0] = PacketHelper.readUInt32(data, header.getOffset(), 2);
            header.setOffset(header.getOffset() + 2);

            // For the code 0x8080 with no bytes left after its length field, this is treated as
            // exhaustion too.
            if (_next == 0x8080 && PacketHelper.getRemainingLength(codestream) == 0) {
                header.setFlags(0x40);
                break;
            }

            // With bit 0x10 set, the remaining tile-part byte count drops by the length field plus
            // 2 marker bytes; for example, a field of 10 takes 12. The value is kept to 32 bits,
            // so an underflow wraps.
            if ((header.getFlags() & 0x10) != 0)
                header.setRemaining(header.getRemaining() - (len[0] + 2) & 0xffffffffL);

            if (len[0] < 2)
                return false;

            len[0] = len[0] - 2 & 0xffffffffL;
            SegmentState segmentinfo = Jpeg2000MarkerReader.getInstance().getMarkerInfo(_next);

            if ((header.getFlags() & segmentinfo.getLength()) == 0)
                return false;

            // When the body would overrun the buffer, a larger one is allocated and the offset
            // returns to 0, so the body is then read from the start of the new buffer.
            if (len[0] + header.getOffset() > header.getCapacity()) {
                byte[] dest = (byte[]) (byte[]) AllocatorFactory.get(0).allocatePrimitives(byte.class, len[0] + header.getOffset());
                System.arraycopy(header.getBuffer(), 0, dest, 0, (int) header.getCapacity());

                header.setBuffer(dest);
                header.setCapacity(dest.length);
                header.setOffset(0);
            }

            long[] b = {header.getOffset()};
            data = header.getBuffer();

            long step3 = PacketHelper.readPacketData(codestream, data, b, len[0]);
            header.setOffset(b[0]);

            header.setBuffer(data);
            if (step3 != len[0])
                return false;

            // A missing handler fails, just as a handler that rejects the body does.
            if (segmentinfo.getSource() == null || !segmentinfo.getSource().handle(state, header.getBuffer(), (int) header.getOffset(), (int) len[0]))
                return false;

            // Each segment is logged against the reader's current tile index, with the same
            // start-and-size arithmetic as in scanMarkers.
            if (!PacketHelper.recordPacket(state.getTileIndex() & 0xffffffffL, state.getProgression(), segmentinfo.getOffset(), codestream.getOffset() - len[0] - 4 & 0xffffffffL, len[0] + 4))
                return false;

            // For tile-start segments, MaxLength tracks the largest start position seen so far.
            if (segmentinfo.getOffset() == 0xFF90) {
                long nlen = codestream.getOffset() - len[0] - 4 & 0xffffffffL;
                if (nlen > header.getMaxLength())
                    header.setMaxLength(nlen);
            }

            // skip the remaining part of the tile
            if (header.isRestart()) {
                // Skipping must consume exactly the remaining byte count; the loop is then left as
                // if the data-start marker had been read.
                if (CodestreamReader2.skipBytes(codestream, header.getRemaining()) != header.getRemaining())
                    return false;
                _next = 0xFF93;
                continue;
            }

            data = header.getBuffer();
            b = new long[]{header.getOffset()};
            long step2 = PacketHelper.readPacketData(codestream, data, b, 2);
            header.setOffset(b[0]);

            header.setBuffer(data);
            if (step2 != 2)
                return false;

            // The new marker's two bytes are read at the current offset, and the offset moves past
            // them for the next pass.
            long nextbyte = PacketHelper.readUInt32(data, header.getOffset(), 2);
            header.setOffset(header.getOffset() + 2);

            _next = nextbyte;
        }

        return true;
    }
}
