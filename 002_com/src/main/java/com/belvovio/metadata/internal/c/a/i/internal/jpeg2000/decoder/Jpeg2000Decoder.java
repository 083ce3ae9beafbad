/*
 * Drives JPEG 2000 codestream decoding on top of RasterDecoderBase, with one lazily created
 * CellAddressFormatter holding the bitstream reader, tile grid, tile array and tile decoder that
 * every method shares. decodeTiles reads the main header (readStartOfData, readMarkers) and
 * prepares per-tile code blocks and buffers. decodeTile then runs decodeLoop, which repeats
 * decodePackets (parse tile-part headers through readTilePart and pick the next tile with data)
 * and readMarkerSegment (read that tile's bytes) before the tile decoder decodes them. The
 * bitstream state word gates every step: header reading ends at 0x8, decodePackets sets bit 0x80
 * that readMarkerSegment requires and clears, 0x100 records the end-of-codestream marker and 0x40
 * an exhausted input. Elapsed time against the constructor's limit and a cancellation token are
 * checked between steps.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpeg2000.decoder;

import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.imageformats.CodecException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.jpeg2000.JpegDecoderException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.collections.Arrays2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.ArrayFactory;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.ImageOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.RasterDecoderBase;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.util.DataChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.util.MathUtil2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.vendor.graphics.imaging.multithreading.CancellationTokenProvider;

import java.util.Arrays;

/**
 * Base decoder class.
 */
public abstract class Jpeg2000Decoder extends RasterDecoderBase {
    
    /**
     * The time at which the decoding operation started.
     */
    protected DateTime timeoutWatch = new DateTime();
    
    /**
     * Shared decoder state; null until getState first needs it, after which the same instance is
     * returned every time.
     */
    protected CellAddressFormatter state = null;
    
    /**
     * Limit in milliseconds that checkTimeout compares with the time elapsed since timeoutWatch;
     * ignored when the context disables timeouts.
     */
    private final int timeoutMillis;
    
    /**
     * Initializes a new instance of the {@link Jpeg2000Decoder} class.
     *
     * @param timeoutMillis A time in milliseconds to timeout the decoding operation.
     */
    public Jpeg2000Decoder(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
    
    /**
     * Gets the decoder state.
     *
     * @return The decoder state.
     */
    public final CellAddressFormatter getState() {
        // Created on the first call only, so all later callers share one state; createState also
        // runs initialize, so the returned state already has its bitstream reader, tile grid and
        // tile array.
        if (this.state == null) {
            this.state = createState();
        }
        
        return this.state;
    }
    
    /**
     * Checks whether the decoding operation has timed out.
     */
    public final void checkTimeout() {
        // A context-level switch bypasses the check entirely, so decoding can then run without any
        // time limit.
        if (this.getContext().isTimeoutDisabled()) {
            return;
        }
        
        // Elapsed time is measured from timeoutWatch, which decodeTile resets; with a 5000 ms
        // limit a check 5001 ms after that reset throws, while one at exactly 5000 ms passes
        // because the comparison is strict.
        if (DateTime.now().subtract(this.timeoutWatch).getTotalMilliseconds() > this.timeoutMillis) {
            throw new CodecException("Decoding timeout has expired.");
        }
    }
    
    /**
     * Creates a new instance of the JPEG 2000 decoder state.
     *
     * @return A new instance of the JPEG 2000 decoder state.
     */
    public CellAddressFormatter createState() {
        // The fresh state is filled by initialize with a bitstream reader, template code block,
        // 1000-byte buffer, tile grid and tile array before it is returned.
        CellAddressFormatter state = new CellAddressFormatter();
        initialize(state);
        return state;
    }
    
    /**
     * Decodes a tile of the codestream.
     *
     * @param state   A decoder state.
     * @param input   Codestream.
     * @param image   Image information.
     * @param options Image options.
     * @return {@code true} if the tile has been decoded; otherwise {@code false}.
     */
    public boolean decodeTile(CellAddressFormatter state, InputSource2 input, Image2[] image, ImageOptions options) {
        // Start the measuring of a time of the decoding operation.
        DateTime.now().copyTo(this.timeoutWatch);
        // copyImage needs an existing holder element, so a blank image is wrapped in a one-element
        // array and receives the bounds, component array and colour data of image[0], with samples
        // cleared.
        Image2 destinationImage = new Image2();
        {
            final Image2[] resultImage = new Image2[]{destinationImage};
            copyImage(image[0], resultImage);
            destinationImage = resultImage[0];
        }
        
        // Initialize image data.
        state.setOutputImage(destinationImage);
        
        // Decode tile data.
        decodeLoop(state, input, options);
        // Read after decodeLoop so initComponents reflect what the tile decoder wrote into the
        // output image.
        Component[] destinationComponents = image[0].getComponents();
        Component[] initComponents = state.getOutputImage().getComponents();
        // Retrieve decoded tile data.
        checkTimeout();
        
        // Masking with 0xffffffffl reads the component count as an unsigned 32-bit value; each
        // caller component takes the decoded resolution count and sample array of the matching
        // output component.
        for (int i = 0; i < (image[0].getComponentCount() & 0xffffffffl); ++i) {
            destinationComponents[i].setResolutionsDecoded(initComponents[i].getResolutionsDecoded());
            destinationComponents[i].setSamples(initComponents[i].getSamples());
        }
        
        // Always true: failures inside decodeLoop end the loop instead of being reported here,
        // while timeouts and cancellation throw.
        return true;
    }
    
    /**
     * Reads the data of a tile.
     *
     * @param state       A decoder state.
     * @param marker      The index of the tile.
     * @param markerData  A buffer to store the tile data.
     * @param totalLength The length of the tile data.
     * @param input       Codestream.
     * @return {@code true} if the tile data has been read; otherwise {@code false}.
     */
    public boolean readMarkerSegment(CellAddressFormatter state, long marker, byte[][] markerData, long totalLength, InputSource2 input) {
        // Holds the two bytes of the marker that follows the tile data.
        byte[] buffer = new byte[2];
        StreamReader.checkArguments(state, input);
        
        // Proceeds only when bit 0x80, which decodePackets sets after starting a tile, is present
        // and the requested index equals the current tile, so data is read only for the tile whose
        // headers were just parsed.
        if (!((state.getBitstream().getState() & 0xffffffffl & 0x80l & 0xffffffffl) != 0 && (marker & 0xffffffffl) == state.getCurrentTile())) {
            return false;
        }
        
        // The tile index is also the index into the code block array, which has one entry per
        // tile.
        CodeBlock codeBlock = state.getTileGrid().getCodeBlocks()[(int) marker];
        
        // A tile whose code block has no length table has no data to read.
        if (codeBlock.getLengths() == null) {
            return false;
        }
        
        // When the block lengths can't be read, bit 0x8000 is added to the state word and false
        // stops the caller's loop; the masks keep the value within 32 bits.
        if (!BlockReader.readBlockLengths(state.getTileDecoder(), codeBlock.getLengths(), codeBlock.getLengthCount(), marker, this)) {
            state.getBitstream().setState((state.getBitstream().getState() & 0xffffffffl | 0x8000l) & 0xffffffffl);
            return false;
        }
        
        // Timeouts are checked between each costly step so the limit is enforced during a long
        // tile rather than only after it.
        checkTimeout();
        
        // markerData[0] must already hold at least totalLength bytes; decodeLoop grows it before
        // calling.
        if (!state.getTileDecoder().readTileData(markerData[0], totalLength)) {
            return false;
        }
        
        checkTimeout();
        
        state.getBitstream().setTileReady(false);
        
        // Clearing bit 0x80 makes a second call for the same tile fail until decodePackets starts
        // another; the int ~0x80 widens to a long with all high bits set, and the final mask keeps
        // the low 32 bits.
        state.getBitstream().setState(state.getBitstream().getState() & ~0x80 & 0xffffffffl);
        codeBlock.markDecoded();
        state.getTileDecoder().endTile();
        
        // Running out of input right after a tile, with the state word exactly 0x40, counts as
        // success with nothing more to read.
        if (StreamReader.getRemaining(input) == 0 && (state.getBitstream().getState() == 0x40)) {
            return true;
        }
        
        // Unless the end-of-codestream marker was already seen (state 0x100), the next two bytes
        // are read as the marker that follows the tile.
        if ((state.getBitstream().getState() & 0xffffffffl) != 0x100) {
            {
                long[] tempRef_n = new long[]{0};
                long n = StreamReader.read(input, buffer, tempRef_n, 2);
                long offset = tempRef_n[0];
                if ((n & 0xffffffffl) != 2) {
                    return false;
                }
                
                // StreamReader.toUInt turns the two bytes at the reported offset into the marker
                // value.
                long mk = StreamReader.toUInt(buffer, offset, 2);
                
                if (mk == 0xffd9) //EOC
                {
                    // End of codestream: the current tile is reset and the state set to 0x100,
                    // which makes decodePackets skip its tile-part loop.
                    state.setCurrentTile(0);
                    state.getBitstream().setState(0x100);
                } else if ((mk & 0xffffffffl) == 0xff90) {}
                else {
                    // A start-of-tile marker (0xff90) is left consumed with nothing else done,
                    // which matches decodePackets starting with r = 0xff90 and going straight to
                    // that tile part's length; any other value is accepted only if the input is
                    // exhausted, recorded as state 0x40.
                    if (StreamReader.getRemaining(input) == 0) {
                        state.getBitstream().setState(0x40);
                        return true;
                    }
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Decodes the main header.
     *
     * @param state A decoder state.
     * @param input Codestream.
     * @return {@code true} if the main header has been decoded; otherwise {@code false}.
     */
    public abstract boolean decodeHeader(CellAddressFormatter state, InputSource2 input);
    
    /**
     * Reads main header markers.
     *
     * @param input Codestream.
     * @param state A decoder state.
     * @param image A buffer to store the image information.
     * @return {@code true} if the header has been read; otherwise {@code false}.
     */
    public abstract boolean readHeader(InputSource2 input, CellAddressFormatter state, Image2[] image);
    
    /**
     * Decodes packets.
     *
     * @param state       A decoder state.
     * @param m           A buffer to store the current tile index.
     * @param markerData  A buffer to store the length of the tile data.
     * @param fileOffset  A buffer to store a band bound.
     * @param tileIndex   A buffer to store a band bound.
     * @param packetIndex A buffer to store a band bound.
     * @param layerIndex  A buffer to store a band bound.
     * @param resolution  A buffer to store the band level.
     * @param component   A buffer set to {@code false} when no tile is left to decode.
     * @param input       Codestream.
     * @param jpegOptions Image options.
     * @return {@code true} if packets have been decoded properly; otherwise {@code false}.
     */
    public boolean decodePackets(CellAddressFormatter state, long[] m, long[] markerData, int[] fileOffset, int[] tileIndex, int[] packetIndex, int[] layerIndex, long[] resolution,
                                 boolean[] component, InputSource2 input, ImageOptions jpegOptions) {
        // Start-of-tile marker in JPEG 2000; its two bytes were already consumed by
        // readMarkerSegment or by readMarkers, so readTilePart begins with the segment length.
        long r = 0xff90;
        
        long totalLength = 0;
        byte[] buff;
        StreamReader.checkArguments(state, input);
        
        // After end of codestream the loop is skipped by starting at 0xffd9; any state other than
        // 0x8 is refused, so calling again while bit 0x80 is still set (0x88) returns false until
        // readMarkerSegment clears it.
        if (state.getBitstream().getState() == 0x100) {
            r = 0xffd9;
        } else if ((state.getBitstream().getState() & 0xffffffffl) != 0x8) {
            return false;
        }
        
        {
            // totalLength goes through a one-element holder because readTilePart reports the tile
            // part's payload length through it.
            long[] tempRef_totalLength = new long[]{totalLength};
            while ((!state.getBitstream().isDone()) && (r != 0xffd9)) {
                tempRef_totalLength[0] = totalLength;
                // Reads the tile-part header segments up to the start of its data; any failure
                // there ends the whole call with false.
                boolean tempVar = !readTilePart(state, input, r, tempRef_totalLength);
                totalLength = tempRef_totalLength[0];
                if (tempVar) {
                    return false;
                }
                
                /* End of data reached */
                if ((StreamReader.getRemaining(input) == 0) && (state.getBitstream().getState() == 0x40)) {
                    break;
                }
                
                // For a tile that wasn't skipped, the registry finishes the tile part; then,
                // unless the bitstream is done, the next marker is read into the shared buffer at
                // its current offset and the offset is moved past the two marker bytes.
                if (!state.getBitstream().isTileSkipped()) {
                    if (!MarkerRegistry.finishTilePart(state, input)) {
                        return false;
                    }
                    
                    if (!state.getBitstream().isDone()) {
                        buff = state.getBitstream().getBuffer();
                        
                        {
                            long[] tempRef_n = new long[]{state.getBitstream().getBufferOffset()};
                            long n = StreamReader.read(input, buff, tempRef_n, 2);
                            long offset = tempRef_n[0];
                            state.getBitstream().setBuffer(buff);
                            state.getBitstream().setBufferOffset(offset);
                            if ((n & 0xffffffffl) != 2) {
                                return false;
                            }
                            
                            r = StreamReader.toUInt(buff, state.getBitstream().getBufferOffset(), 2);
                            state.getBitstream().setBufferOffset((state.getBitstream().getBufferOffset() & 0xffffffffl) + 2 & 0xffffffffl);
                            r &= 0xffffffffl;
                        }
                    }
                } else {
                    // Skipped tile: readTilePart already jumped over its data, so the skip and
                    // ready flags are cleared, the state returns to 0x8 and the next marker is
                    // read before looping.
                    state.getBitstream().setTileSkipped(false);
                    state.getBitstream().setTileReady(false);
                    state.getBitstream().setState(0x8);
                    buff = state.getBitstream().getBuffer();
                    
                    {
                        long[] tempRef_n2 = new long[]{state.getBitstream().getBufferOffset()};
                        long n = StreamReader.read(input, buff, tempRef_n2, 2);
                        long offset = tempRef_n2[0];
                        state.getBitstream().setBuffer(buff);
                        state.getBitstream().setBufferOffset(offset);
                        if ((n & 0xffffffffl) != 2) {
                            return false;
                        }
                        
                        r = StreamReader.toUInt(buff, state.getBitstream().getBufferOffset(), 2);
                        state.getBitstream().setBufferOffset((state.getBitstream().getBufferOffset() & 0xffffffffl) + 2 & 0xffffffffl);
                        r &= 0xffffffffl;
                    }
                    
                    continue;
                }
            }
        }
        
        /* End of codestream reached */
        if ((r == 0xffd9) && ((state.getBitstream().getState() & 0xffffffffl) != 0x100)) {
            state.setCurrentTile(0);
            state.getBitstream().setState(0x100);
        }
        
        /* Search the next tile that has data */
        if (!state.getBitstream().isDone()) {
            // Advances currentTile past tiles whose code block has a null or empty length table;
            // with a 2 x 2 grid where tiles 1 and 2 are empty, a current tile of 1 moves to 3.
            CodeBlock[] cblk = state.getTileGrid().getCodeBlocks();
            // Total tile count; a current tile equal to it means no tile is left.
            int codBlockIndex = state.getTileGrid().getTilesY() * state.getTileGrid().getTilesX();
            for (int it = (int) (state.getCurrentTile() & 0xffffffffl); (state.getCurrentTile() < codBlockIndex) && ((cblk[it].getLengths() == null ||
                                                                                                    cblk[it].getLengths().length == 0)); ++it) {
                state.setCurrentTile(state.getCurrentTile() + 1);
            }
            
            // Every remaining tile was empty, so component[0] = false tells the caller nothing is
            // left to decode, and true is still returned.
            if (state.getCurrentTile() == codBlockIndex) {
                component[0] = false;
                return true;
            }
        }
        
        // Prepares the tile decoder for the chosen tile; the values handed back below are read
        // from it afterwards.
        if (!BlockReader.startTile(state.getTileDecoder(), state.getCurrentTile() & 0xffffffffl, jpegOptions)) {
            return false;
        }
        // Outputs: m gets the tile index, markerData the byte count readMarkerSegment must read,
        // and the next four holders receive, whatever their names, the left, top, right and bottom
        // of the first band of the decoder's current resolution, with resolution taking that
        // band's level.
        m[0] = (state.getCurrentTile()) & 0xffffffffl;
        component[0] = true;
        
        markerData[0] = BlockReader.getTileDataLength(state.getTileDecoder());
        Band band = state.getTileDecoder().getResolution().getBands()[0];
        fileOffset[0] = band.getLeft();
        tileIndex[0] = band.getTop();
        packetIndex[0] = band.getRight();
        layerIndex[0] = band.getBottom();
        resolution[0] = band.getLevel();
        // Bit 0x80 marks a started tile; readMarkerSegment requires it and clears it.
        state.getBitstream().setState((state.getBitstream().getState() & 0xffffffffl | 0x80) & 0xffffffffl);
        
        return true;
    }
    
    /**
     * Sets a region.
     *
     * @param state                   A decoder state.
     * @param image                   Image data.
     * @param x                       The left boundary.
     * @param y                       The top boundary.
     * @param width                   The right boundary.
     * @param height                  The bottom boundary.
     */
    public static void setRegion(CellAddressFormatter state, Image2 image, int x, int y, int width, int height) {
        TileGrid tileGrid = state.getTileGrid();
        final Image2 initDecoderImage = state.getImage();
        
        // Applies only in state 0x8, after the main header and with no tile pending; width and
        // height are right and bottom coordinates, not sizes, and all comparisons treat values as
        // unsigned 32-bit numbers.
        if ((state.getBitstream().getState() & 0xffffffffl) != 0x8) {
            return;
        }
        
        // All zeros selects the whole image: the tile range spans every tile and no component
        // geometry is touched.
        if (x == 0 && y == 0 && width == 0 && height == 0) {
            state.getBitstream().setStartTileX(0);
            state.getBitstream().setStartTileY(0);
            state.getBitstream().setEndTileX(tileGrid.getTilesX() & 0xffffffffl);
            state.getBitstream().setEndTileY(tileGrid.getTilesY() & 0xffffffffl);
            return;
        }
        
        if (x < 0 || y < 0) {
            throw new JpegDecoderException("x and y start coordinates must be non negative");
        }
        
        // A start past the image's right edge returns before anything is changed; later early
        // returns keep whatever was already set and never set the region flag.
        if ((x & 0xffffffffl) > (initDecoderImage.getX1() & 0xffffffffl)) {
            return;
        }
        
        if ((x & 0xffffffffl) >= (initDecoderImage.getX0() & 0xffffffffl)) {
            // The start column is the floor of (x - tile offset) / tile width; x = 300 with offset
            // 0 and 256-pixel tiles gives column 1.
            state.getBitstream().setStartTileX(((x & 0xffffffffl) - (tileGrid.getTileOffsetX() & 0xffffffffl) &
                                   0xffffffffl) / (tileGrid.getTileWidth() & 0xffffffffl) & 0xffffffffl);
            image.setX0(x & 0xffffffffl);
        } else {
            // A start left of the image origin is clamped to the image's own x0 and tile column 0.
            state.getBitstream().setStartTileX(0);
            image.setX0(initDecoderImage.getX0());
        }
        
        if ((y & 0xffffffffl) > (initDecoderImage.getY1() & 0xffffffffl)) {
            return;
        }
        
        if ((y & 0xffffffffl) >= (initDecoderImage.getY0() & 0xffffffffl)) {
            // Same computation for rows, using the vertical tile offset and tile height.
            state.getBitstream().setStartTileY(((y & 0xffffffffl) - (tileGrid.getTileOffsetY() & 0xffffffffl) &
                                   0xffffffffl) / (tileGrid.getTileHeight() & 0xffffffffl) & 0xffffffffl);
            image.setY0(y & 0xffffffffl);
        } else {
            state.getBitstream().setStartTileY(0);
            image.setY0(initDecoderImage.getY0());
        }
        
        if (width < 0 || height < 0) {
            throw new JpegDecoderException("x and y end coordinates must be non negative");
        }
        
        // A right edge before the image's x0 selects nothing, so the call returns.
        if ((width & 0xffffffffl) < (initDecoderImage.getX0() & 0xffffffffl)) {
            return;
        }
        
        // A right edge past the image is clamped to the image's x1 and the full tile column count.
        if ((width & 0xffffffffl) > (initDecoderImage.getX1() & 0xffffffffl)) {
            state.getBitstream().setEndTileX(tileGrid.getTilesX() & 0xffffffffl);
            image.setX1(initDecoderImage.getX1());
        } else {
            // The end column is exclusive and rounded up: a right edge of 600 with offset 0 and
            // 256-pixel tiles gives ceilDiv(600, 256) = 3, covering columns 0 to 2.
            state.getBitstream()
                    .setEndTileX(MathUtil2.ceilDiv(width - (int) tileGrid.getTileOffsetX(), (int) tileGrid.getTileWidth()) & 0xffffffffl);
            image.setX1(width & 0xffffffffl);
        }
        
        if ((height & 0xffffffffl) < (initDecoderImage.getY0() & 0xffffffffl)) {
            return;
        }
        
        // The bottom edge follows the same rules as the right edge, clamped to the image or
        // rounded up to whole tile rows.
        if ((height & 0xffffffffl) > (initDecoderImage.getY1() & 0xffffffffl)) {
            state.getBitstream().setEndTileY(tileGrid.getTilesY() & 0xffffffffl);
            image.setY1(initDecoderImage.getY1());
        } else {
            state.getBitstream().setEndTileY(MathUtil2
                                           .ceilDiv(height - (int) tileGrid.getTileOffsetY(), (int) tileGrid.getTileHeight()) &
                                   0xffffffffl);
            image.setY1(height & 0xffffffffl);
        }
        
        // For extractTile : the next x or y pixel tile.
        state.getBitstream().setRegionSet(true);
        Component[] comp = image.getComponents();
        
        // Each component's offset and far edge are the region bounds divided by its subsampling
        // factor and rounded up (x0 = 100, x1 = 600, dx = 2 give 50 and 300); its size is the
        // difference of both after ceilDivPow2 with the component's reduce factor.
        for (int i = 0; (i & 0xffffffffl) < (image.getComponentCount() & 0xffffffffl); i++) {
            comp[i].setOffsetX(MathUtil2
                              .ceilDiv((int) image.getX0(), (int) comp[i].getDx()) & 0xffffffffl);
            comp[i].setOffsetY(MathUtil2
                              .ceilDiv((int) image.getY0(), (int) comp[i].getDy()) & 0xffffffffl);
            int xw = MathUtil2.ceilDiv((int) image.getX1(), (int) comp[i].getDx());
            int yh = MathUtil2.ceilDiv((int) image.getY1(), (int) comp[i].getDy());
            int diffX = MathUtil2.ceilDivPow2(xw, (int) comp[i].getReduceFactor())
                                - MathUtil2.ceilDivPow2((int) comp[i].getOffsetX(), (int) comp[i].getReduceFactor());
            
            // A negative size ends the call, leaving this component's offsets set but its size,
            // and all later components, unchanged.
            if (diffX < 0) {
                return;
            }
            
            comp[i].setWidth(diffX & 0xffffffffl);
            int diffY = MathUtil2.ceilDivPow2(yh, (int) comp[i].getReduceFactor())
                                - MathUtil2.ceilDivPow2((int) comp[i].getOffsetY(), (int) comp[i].getReduceFactor());
            
            if (diffY < 0) {
                return;
            }
            
            comp[i].setHeight(diffY & 0xffffffffl);
        }
    }
    
    /**
     * Creates one ImageData entry per tile (tilesX * tilesY), each with room for 100 Resolution
     * slots and none used; always returns true and runs last in decodeTiles, once the tile grid is
     * known.
     */
    protected static boolean allocateBlocks(CellAddressFormatter state) {
        state.getTileArray().setTileCount(state.getTileGrid().getTilesX() * state.getTileGrid().getTilesY());
        {
            int n = state.getTileArray().getTileCount();
            state.getTileArray().setImageData(ArrayFactory.of(1).createArray(ImageData.class, (n)));
            final ImageData[] img = state.getTileArray().getImageData();
            
            for (int i = 0; i < n; ++i) {
                // The null check keeps any entry the factory already filled and creates the rest.
                if (img[i] == null) {
                    img[i] = new ImageData();
                }
                
                img[i].setResolutionCapacity(100);
                img[i].setResolutionCount(0);
                
                img[i].setResolutionSlots(ArrayFactory.of(1).createArray(Resolution.class, (img[i].getResolutionCapacity()) & 0xffffffffl));
            }
        }
        return true;
    }
    
    /**
     * Resets every tile's code block from the template code block filled while the header was
     * read, then prepares the tile decoder; it must run after readStartOfData, which supplies the
     * image, the tile grid and that template.
     */
    protected final void copyState(CellAddressFormatter state, InputSource2 input) {
        StreamReader.checkArguments(state, input);
        Image2 image = state.getImage();
        int codeBlockIndex = state.getTileGrid().getTilesY() * state.getTileGrid().getTilesX();
        CodeBlock[] codBlocks = state.getTileGrid().getCodeBlocks();
        long nb = image.getComponentCount() & 0xffffffffl;
        CodeBlock initCblk = state.getBitstream().getInitCodeBlock();
        int length = (int) ((image.getComponentCount()) * (image.getComponentCount()) & 0xffffffffl);
        
        for (long i = 0; i < codeBlockIndex; i += 1) {
            // The tile's own segment array is kept across the clone and put back, and its first
            // entries are refilled from the template below.
            Segment[] temp = codBlocks[(int) i].getSegments();
            codBlocks[(int) i] = (CodeBlock) initCblk.cloneBlock();
            codBlocks[(int) i].setLengthIndex(0);
            codBlocks[(int) i].setSegments(temp);
            
            if (initCblk.getCoefficients() != null) {
                // Coefficients get a fresh array of componentCount squared floats copied from the
                // template; with 3 components that is 9 values, so the template array must hold at
                // least that many.
                codBlocks[(int) i].setCoefficients((float[]) ArrayFactory.of(1)
                                                                   .createPrimitiveArray(float.class, length & 0xffffffffl));
                System.arraycopy(initCblk.getCoefficients(), 0, codBlocks[(int) i].getCoefficients(), 0, length);
            }
            
            codBlocks[(int) i].setChunks(initCblk.getChunks());
            DataChunk[] pi = initCblk.getChunks();
            DataChunk[] pre = codBlocks[(int) i].getChunks();
            
            for (long j = 0; (j & 0xffffffffl) < (initCblk.getChunkCount() & 0xffffffffl); j += 1) {
                // Each chunk that has bytes gets a new array of getByteCount() bytes holding a
                // copy of the template chunk's bytes.
                if (pi[(int) j].getBytes() != null) {
                    byte[] sourceBytes = pi[(int) j].getBytes();
                    pre[(int) j].setBytes((byte[]) ArrayFactory.of(0)
                                                                    .createPrimitiveArray(byte.class, pi[(int) j].getByteCount() & 0xffffffffl));
                    System.arraycopy(sourceBytes, 0, pre[(int) j].getBytes(), 0, (int) pi[(int) j].getByteCount());
                }
            }
            
            codBlocks[(int) i].setPrecincts(initCblk.getPrecincts());
            Segment[] initSegments = initCblk.getSegments();
            
            // One segment per component is cloned from the template into the kept segment array,
            // which must hold at least that many entries.
            for (int j = 0; j < nb; ++j) {
                temp[j] = (Segment) initSegments[j].cloneSegment();
            }
        }
        
        // A new Report replaces any earlier one, and the tile decoder receives this decoder's
        // context before being set up with the header image and tile grid.
        state.setReport(new Report());
        state.getTileDecoder().setContext(getContext());
        state.getTileDecoder().setup(image, state.getTileGrid());
    }
    
    protected static void copyImage(Image2 sourceImage, Image2[] destinationImage) {
        // destinationImage is a one-element holder whose element must already exist; a null source
        // or null element throws ArgumentNullException.
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }
        
        if (destinationImage[0] == null) {
            throw new ArgumentNullException("destinationImage");
        }
        
        destinationImage[0].setX0(sourceImage.getX0());
        destinationImage[0].setY0(sourceImage.getY0());
        destinationImage[0].setX1(sourceImage.getX1());
        destinationImage[0].setY1(sourceImage.getY1());
        
        // Samples of the destination's old components are dropped before the component array is
        // replaced.
        for (int i = 0; (i & 0xffffffffl) < (destinationImage[0].getComponentCount() & 0xffffffffl); i++) {
            destinationImage[0].getComponents()[i].setSamples(null);
        }
        
        destinationImage[0].setComponents(null);
        destinationImage[0].setComponentCount(sourceImage.getComponentCount());
        Component[] source = sourceImage.getComponents();
        Component[] temp = ArrayFactory.of(1)
                                       .createArray(Component.class, (sourceImage.getComponentCount() & 0xffffffffl));
        destinationImage[0].setComponents(temp);
        
        // The new array holds the source's own Component objects, with samples set to null;
        // decodeTile later assigns decoded samples to image[0]'s components.
        for (int i = 0; (i & 0xffffffffl) < (destinationImage[0].getComponentCount() & 0xffffffffl); i++) {
            temp[i] = source[i];
            temp[i].setSamples(null);
        }
        
        destinationImage[0].setColorSpace(sourceImage.getColorSpace());
        destinationImage[0].setIccProfileLength(sourceImage.getIccProfileLength());
        
        // A positive ICC length gets a new array of that size copied from the source profile,
        // which must be at least that long; otherwise the profile is null.
        if ((destinationImage[0].getIccProfileLength() & 0xffffffffl) > 0) {
            destinationImage[0].setIccProfile((byte[]) ArrayFactory.of(0)
                                                                   .createPrimitiveArray(byte.class, (destinationImage[0].getIccProfileLength() & 0xffffffffl)));
            System.arraycopy(sourceImage.getIccProfile(), 0, destinationImage[0].getIccProfile(), 0,
                             (int) destinationImage[0].getIccProfileLength());
        } else {
            destinationImage[0].setIccProfile(null);
        }
    }
    
    /**
     * Builds a tile array with 100 preallocated empty Resolution slots and no ImageData;
     * allocateBlocks fills the ImageData once the tile count is known.
     */
    protected static TileArray createTileArray() {
        TileArray tileArray = new TileArray();
        tileArray.setSlotCapacity(100);
        tileArray.setSlotCount(0);
        int n = tileArray.getSlotCapacity();
        tileArray.setSlots(ArrayFactory.of(1).createArray(Resolution.class, n));
        Resolution[] slot = tileArray.getSlots();
        
        for (int i = 0; i < n; ++i) {
            slot[i] = new Resolution();
        }
        
        tileArray.setImageData((ImageData[]) null);
        return tileArray;
    }
    
    /**
     * Handles one tile per pass: decodePackets picks a tile and parses its headers,
     * readMarkerSegment reads its data, and the tile decoder decodes it into the output image; any
     * false result ends the loop quietly, while cancellation and timeouts throw.
     */
    protected final void decodeLoop(CellAddressFormatter state, InputSource2 input, ImageOptions jpegOptions) {
        long m = 0;
        long markerData = 0;
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        long resolution = 0;
        long currentPacket = 0;
        
        // Tile-data buffer that starts at 1000 bytes and only grows.
        byte[] markerBuffer = (byte[]) ArrayFactory.of(0)
                                                                    .createPrimitiveArray(byte.class, 1000);
        long maxMarkerLength = 1000;
        
        CancellationToken cancellationToken = CancellationTokenProvider.getToken();
        // Single-element holders carry decodePackets' outputs; they are reloaded from the locals
        // before each call and copied back after it, so values carry over between passes.
        final long[] m1 = new long[]{m};
        final long[] md = new long[]{markerData};
        final int[] xs = new int[]{x};
        final int[] ys = new int[]{y};
        final int[] hs = new int[]{height};
        final int[] ws = new int[]{width};
        final long[] res = new long[]{resolution};
        // Preset to true each pass; decodePackets sets it to false when no tile with data remains.
        final boolean[] stop = new boolean[]{true};
        byte[][] mb = new byte[][]{markerBuffer};
        while (true) {
            // Cancellation is checked at the top of every pass, before any reading.
            if (cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            
            m1[0] = m;
            md[0] = markerData;
            xs[0] = x;
            ys[0] = y;
            hs[0] = height;
            ws[0] = width;
            res[0] = resolution;
            stop[0] = true;
            
            if (!decodePackets(state, m1, md, xs, ys, hs, ws, res, stop, input, jpegOptions)) {
                break;
            }
            
            m = m1[0];
            markerData = md[0];
            x = xs[0];
            y = ys[0];
            height = hs[0];
            width = ws[0];
            resolution = res[0];
            
            checkTimeout();
            
            if (!stop[0]) {
                break;
            }
            
            // Grows the buffer to exactly the tile data length when it exceeds the largest seen so
            // far; a 1500-byte tile grows the 1000-byte buffer to 1500, and a later 1200-byte tile
            // reuses it.
            if ((markerData & 0xffffffffl) > (maxMarkerLength & 0xffffffffl)) {
                markerBuffer = Arrays.copyOf(markerBuffer, (int) markerData);
                maxMarkerLength = markerData;
            }
            
            mb[0] = markerBuffer;
            
            // The holder lets readMarkerSegment or decode replace the buffer, so the local is
            // taken back from it after each call.
            if (!readMarkerSegment(state, m, mb, markerData, input)) {
                markerBuffer = mb[0];
                break;
            }
            
            markerBuffer = mb[0];
            
            checkTimeout();
            mb[0] = markerBuffer;
            
            if (!state.getTileDecoder().decode(mb, state.getOutputImage(), getContext())) {
                markerBuffer = mb[0];
                break;
            }
            
            markerBuffer = mb[0];
            
            checkTimeout();
            
            // Input exhausted with the state word exactly 0x40 means nothing more can be decoded.
            if ((StreamReader.getRemaining(input) == 0) && (state.getBitstream().getState() == 0x40)) {
                break;
            }
            
            // Caps the loop at one pass per tile; a 3 x 2 grid allows at most 6 passes even if the
            // stream holds more tile parts.
            currentPacket = (currentPacket + 1) & 0xffffffffl;
            if (currentPacket == ((long) state.getTileGrid().getTilesY() * state.getTileGrid().getTilesX())) {
                break;
            }
            
            // Progress is advanced only after a tile finished decoding and another pass will
            // follow.
            getContext().advance();
        }
    }
    
    /**
     * Prepares a fresh state: a bitstream reader with an initialised template code block, a
     * 1000-byte marker buffer with its capacity recorded, index -1 and no used bytes, an empty
     * tile grid at index 0, and a tile array from createTileArray; the state word isn't set here,
     * and decodeTiles requires it to read 0.
     */
    protected static void initialize(CellAddressFormatter state) {
        BitstreamReader reader = new BitstreamReader();
        
        state.setBitstream(reader);
        state.getBitstream().setInitCodeBlock(new CodeBlock());
        state.getBitstream().getInitCodeBlock().init();
        state.getBitstream().setBuffer((byte[]) ArrayFactory.of(0)
                                                           .createPrimitiveArray(byte.class, 1000));
        state.getBitstream().setBufferCapacity(1000);
        
        state.getBitstream().setIndex(-1);
        
        state.getBitstream().setUsedByteCount(0);
        state.setTileGrid(new TileGrid());
        state.getTileGrid().setCurrentIndex(0);
        state.setTileArray(createTileArray());
    }
    
    /**
     * Reads the main header and prepares all per-tile data, returning a copy of the header image
     * through image[0]; it must run on a state whose word is 0 and before decodePackets, which
     * needs state 0x8.
     */
    protected final boolean decodeTiles(InputSource2 input, CellAddressFormatter state, Image2[] image) {
        StreamReader.checkArguments(state, input);
        // A blank image replaces the state's image before the header markers fill it.
        state.setImage((new Image2()));
        
        if ((state.getBitstream().getState() & 0xffffffffl) != 0x0) {
            throw new JpegDecoderException("Decoder state is invalid");
        }
        
        // Order matters: copyState needs the tile grid and template read from the header, and
        // copyImage needs the header image.
        readStartOfData(state, input);
        copyState(state, input);
        image[0] = new Image2();
        copyImage(state.getImage(), image);
        return allocateBlocks(state);
    }
    
    protected static void readStartOfData(CellAddressFormatter state, InputSource2 input) {
        StreamReader.checkArguments(state, input);
        // State 1 is set before reading so the allowed-state check in readMarkers accepts header
        // markers; then the start marker and the first marker after it are read.
        state.getBitstream().setState(1);
        MarkerRegistry.getInstance().readStartMarker(state, input);
        byte[] buff = state.getBitstream().getBuffer();
        StreamReader.read(input, buff, new long[]{0}, 2);
        long v = StreamReader.toUInt(state.getBitstream().getBuffer(), 0, 2);
        
        // On failure the state stays 1, so later decodePackets calls return false.
        if (!readMarkers(state, input, v)) {
            return;
        }
        
        // The start-of-tile marker has already been consumed, so the header ends two bytes before
        // the current position; a read ending at 250 records 248.
        state.getTileArray().setHeaderEnd(input.getPosition() - 2);
        state.getBitstream().setState(0x8);
    }
    
    /**
     * Reads main-header marker segments until a start-of-tile marker (0xff90), parsing each with
     * its registered handler and recording its place and length in the tile array; returns false
     * on a non-marker value, a marker not allowed in the current state, a short read or a parse
     * failure.
     */
    private static boolean readMarkers(CellAddressFormatter state, InputSource2 input, long v) {
        byte[] tempBuff;
        
        while ((v & 0xffffffffl) != 0xff90) {
            // Values below 0xff00 can't be markers, since every marker starts with an 0xff byte.
            if ((v & 0xffffffffl) < 0xff00) {
                return false;
            }
            
            MarkerHandler markerHandler = MarkerRegistry
                                                      .getInstance().getHandler(v & 0xffffffffl);
            
            // A handler whose marker is 0 stands for an unknown marker; the registry reads past it
            // and returns the next marker value, which may already be the start of a tile.
            if (markerHandler.getMarker() == 0) {
                final long[] v1 = new long[]{v};
                if (!MarkerRegistry.getInstance().readUnknownMarker(state, input, v1)) {
                    return false;
                }
                
                v = v1[0];
                
                if (v == 0xff90) {
                    return true;
                }
                
                markerHandler = MarkerRegistry.getInstance().getHandler(v & 0xffffffffl);
            }
            
            // The handler's allowed-state mask must share at least one bit with the current state
            // word.
            if (!((state.getBitstream().getState() & (markerHandler.getAllowedStates() & 0xffffffffl)) != 0)) {
                return false;
            }
            
            tempBuff = state.getBitstream().getBuffer();
            
            {
                long[] tempRef_n = new long[]{0};
                long n = StreamReader.read(input, tempBuff, tempRef_n, 2);
                if (!((n & 0xffffffffl) == 2)) {
                    return false;
                }
                
                n = StreamReader.toUInt(tempBuff, 0, 2);
                n = (n & 0xffffffffl);
                
                // The length field counts its own two bytes, so values below 2 are invalid; a
                // field of 12 leaves 10 payload bytes.
                if (n < 2) {
                    return false;
                }
                
                // we subtract the size of the length marker segment
                n = (n - 2) & 0xffffffffl;
            
            
                // allocation if buffer smaller
                if ((n & 0xffffffffl) > (state.getBitstream().getBufferCapacity() & 0xffffffffl)) {
                    state.getBitstream().setBuffer(Arrays2.resize(state.getBitstream().getBuffer(), (int) n));
                    state.getBitstream().setBufferCapacity(n);
                }
            
                tempBuff = (byte[]) ArrayFactory.of(0)
                                                                  .createPrimitiveArray(byte.class, (n & 0xffffffffl));
            
                if (!((StreamReader.read(input, tempBuff, new long[]{0}, (n)) & 0xffffffffl) == (n
                        & 0xffffffffl))) {
                    return false;
                }
            
                if (!markerHandler.getReader().parse(state, tempBuff, 0, (int) n)) {
                    return false;
                }
            
                // The segment start is the current position minus the payload and the four bytes
                // of marker and length; a 10-byte payload ending at position 150 is recorded as
                // starting at 136 with length 14.
                MarkerRegistry
                        .registerSegment(state.getTileArray(), markerHandler.getMarker() & 0xffffffffl,
                           ((input.getPosition() & 0xffffffffl) - (n & 0xffffffffl) & 0xffffffffl) - 4 & 0xffffffffl,
                           (n + 4) & 0xffffffffl);
            
                // The next marker is read into a new two-byte array and becomes the loop's next
                // value.
                tempBuff = new byte[2];
                {
                    long[] tempRef_n2 = new long[]{0};
                    n = StreamReader.read(input, tempBuff, tempRef_n2, 2);
                    if ((n & 0xffffffffl) != 2) {
                        return false;
                    }
                    
                    v = StreamReader.toUInt(tempBuff, 0, 2);
                }
            }
        }
        
        return true;
    }
    
    // Reads the marker segments of a tile part until the start of its data is reached.
    private static boolean readTilePart(CellAddressFormatter state, InputSource2 input, long v, long[] totalLength) {
        // Starts from marker v, whose two bytes are already consumed, and reports the last
        // segment's payload length through totalLength[0]; running out of input sets state 0x40
        // and still returns true.
        byte[] buff;
        
        while (v != 0xff93) {
            BitstreamReader bitstream = state.getBitstream();
            
            if (StreamReader.getRemaining(input) == 0) // no more data
            {
                bitstream.setState(0x40);
                return true;
            }
            
            buff = bitstream.getBuffer();
            // Each segment's length field is read into the start of the shared buffer, overwriting
            // what it held.
            bitstream.setBufferOffset(0);
            
            {
                long[] tempRef_n = new long[]{0};
                long n = StreamReader.read(input, buff, tempRef_n, 2);
                long offset = tempRef_n[0];
                bitstream.setBuffer(buff);
                bitstream.setBufferOffset(offset);
                if ((n & 0xffffffffl) != 2) {
                    return false;
                }
                
                totalLength[0] = StreamReader.toUInt(buff, bitstream.getBufferOffset(), 2);
                bitstream.setBufferOffset((bitstream.getBufferOffset() & 0xffffffffl) + 2 & 0xffffffffl);
                
                if ((v & 0xffffffffl) == 0x8080) {
                    if (StreamReader.getRemaining(input) == 0) // no more data
                    {
                        bitstream.setState(0x40);
                        return true;
                    }
                }
                
                // While bit 0x10 is set, the skip length is reduced by each segment's length plus
                // its two marker bytes.
                if ((bitstream.getState() & 0x10 & 0xffffffffl) > 0) {
                    bitstream.setSkipLength((bitstream.getSkipLength() & 0xffffffffl) -
                                        ((totalLength[0] & 0xffffffffl) + 2 & 0xffffffffl) & 0xffffffffl);
                }
                
                // As in readMarkers, a length below 2 is invalid and what remains after
                // subtracting 2 is the payload size.
                if ((totalLength[0] & 0xffffffffl) < 2) {
                    return false;
                }
                
                // we subtract from the size of the tile part the size of the marker segment
                totalLength[0] = (totalLength[0] & 0xffffffffl) - 2 & 0xffffffffl;
            }
            
            MarkerHandler markerHandler = MarkerRegistry
                                                      .getInstance().getHandler(v);
            
            if (!((bitstream.getState() & (markerHandler.getAllowedStates() & 0xffffffffl)) != 0)) {
                return false;
            }
            
            // for all markers with length
            if ((totalLength[0] & 0xffffffffl) > (bitstream.getBufferCapacity() & 0xffffffffl)) {
                byte[] temp = (byte[]) ArrayFactory.of(0)
                                                               .createPrimitiveArray(byte.class, totalLength[0] & 0xffffffffl);
                System.arraycopy(bitstream.getBuffer(), 0, temp, 0, (int) bitstream.getBufferCapacity());
                bitstream.setBuffer(temp);
                bitstream.setBufferCapacity(totalLength[0]);
                bitstream.setBufferOffset(0);
            }
            
            {
                byte[] tempRef_buff = bitstream.getBuffer();
                long[] tempRef_n2 = new long[]{bitstream.getBufferOffset()};
                long n = StreamReader.read(input, tempRef_buff, tempRef_n2, totalLength[0]);
                long offset = tempRef_n2[0];
                bitstream.setBuffer(tempRef_buff);
                bitstream.setBufferOffset(offset);
                if (((n & 0xffffffffl) != (totalLength[0] & 0xffffffffl))) {
                    return false;
                }
            }
            
            if (markerHandler.getReader() == null) {
                return false;
            }
            
            // The handler parses the payload in place, from the buffer offset where it was read.
            if (!markerHandler.getReader().parse(state, bitstream.getBuffer(), (int) bitstream.getBufferOffset(), (int) totalLength[0])) {
                return false;
            }
            
            // Recorded against the current tile with the same start arithmetic as readMarkers:
            // position minus payload minus four.
            if (!StreamReader.addTileMarker(state.getCurrentTile() & 0xffffffffl, state.getTileArray(), markerHandler.getMarker() & 0xffffffffl,
                                ((input.getPosition() & 0xffffffffl) - (totalLength[0] & 0xffffffffl) & 0xffffffffl) - 4 & 0xffffffffl,
                                (totalLength[0] + 4) & 0xffffffffl)) {
                return false;
            }
            
            // For a start-of-tile segment, usedByteCount keeps the furthest such segment start
            // seen, so it never decreases.
            if (markerHandler.getMarker() == 0xff90) {
                long usedByteCount = (((input.getPosition() & 0xffffffffl) - (totalLength[0] & 0xffffffffl) & 0xffffffffl) - 4) & 0xffffffffl;
                if ((usedByteCount & 0xffffffffl) > (bitstream.getUsedByteCount())) {
                    bitstream.setUsedByteCount(usedByteCount & 0xffffffffl);
                }
            }
            
            // When parsing marked the tile as skipped, the input jumps over skipLength bytes and
            // the loop ends as if the data start were reached; a short skip returns false.
            if (bitstream.isTileSkipped()) {
                if (InputSource2.skip(input, bitstream.getSkipLength() & 0xffffffffl) != (bitstream.getSkipLength() & 0xffffffffl)) {
                    return false;
                }

                v = 0xff93;
                continue;
            }
            
            {
                // Otherwise the next marker is read after the payload and the offset moved past
                // its two bytes.
                buff = bitstream.getBuffer();
                
                long[] tempRef_n3 = new long[]{bitstream.getBufferOffset()};
                long n = StreamReader.read(input, buff, tempRef_n3, 2);
                long offset = tempRef_n3[0];
                bitstream.setBuffer(buff);
                bitstream.setBufferOffset(offset);
                if (!((n & 0xffffffffl) == 2)) {
                    return false;
                }
                
                v = StreamReader.toUInt(buff, bitstream.getBufferOffset(), 2);
                bitstream.setBufferOffset((bitstream.getBufferOffset() & 0xffffffffl) + 2 & 0xffffffffl);
                v &= 0xffffffffl;
            }
        }
        
        return true;
    }
}
