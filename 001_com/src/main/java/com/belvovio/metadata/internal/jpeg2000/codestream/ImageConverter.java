/*
 * Decodes a JPEG 2000 codestream tile by tile into a caller-supplied image, under a time limit.
 * decodeImage must run first: readMainHeader reads the main-header marker segments, copyTiles
 * gives every tile the default coding parameters and builds the TileDecoder, and initComponents
 * sizes the layout. decode then drives decodeTiles, which repeats three steps for each tile:
 * readTileHeader, decodeCodeBlock and a write to the output. Progress is carried in the shared
 * DecoderState, mainly the numeric state value of its DecodingContext, whose flags each step
 * checks and changes. Many int and long values are masked with 0xffffffffL so they compare and add
 * as unsigned 32-bit numbers.
 */
package com.belvovio.metadata.internal.jpeg2000.codestream;

import com.belvovio.metadata.internal.codecs.imaging.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.codecs.imaging.cd.cadexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.codec.DateValueFunction;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.codec.IntMath;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.collections.ArrayUtils;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.errors.DecoderException;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.memory.ArrayFactory;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.memory.ArrayPool;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.memory.DecoderBase;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.system.ColorTable;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.system.SystemArray;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.codecs.imaging.cd.internal.threading.CancellationTokens;

import java.util.Arrays;

/**
 * Subclasses supply initialize and decodeTile. The static helpers copy or build state pieces, and
 * the instance methods need getOutput() from DecoderBase for the timeout switch and the tile
 * output.
 */
public abstract class ImageConverter extends DecoderBase {
    /**
     * Holds the time read by ColorTable.now() when decode starts; checkTimeout measures elapsed
     * time from this value.
     */
    protected ColorTable stopwatch = new ColorTable();

    /**
     * Filled lazily by getState, so it stays null until first asked for.
     */
    protected DecoderState state = null;

    /**
     * Limit in milliseconds that checkTimeout compares against; it is fixed at construction.
     */
    private final int timeout;

    public static final int DEFAULT_TIMEOUT = 130;

    public ImageConverter(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Builds the state on first use and caches it, so every later call returns the same object
     * until the field is reassigned.
     */
    public final DecoderState getState() {
        DecoderState value = state;
        if (value == null) {
            value = this.createState();
            this.state = value;
        }
        return value;
    }

    /**
     * Throws if the decoding timeout has expired.
     */
    public final void checkTimeout() {
        // When the output has disabled timeouts, the elapsed time is not even read.
        if (getOutput().isTimeoutDisabled()) {
            return;
        }
        // Compares the time since decode last reset stopwatch with the limit, so the limit covers
        // one whole decode call and not a single tile.
        if (ColorTable.now().subtract(stopwatch).getTotalMilliseconds() > timeout) {
            throw new Jpeg2000Exception("Decoding timeout has expired.");
        }
    }

    /**
     * Creates state object for the decoder.
     *
     * @return the decoder state
     */
    public DecoderState createState() {
        DecoderState result;

        result = new DecoderState();
        this.initState(result);

        return result;
    }


    /**
     * Starts decoding a frame.
     *
     * @param currentState current decoder state
     * @param input        input stream with JPEG 2000 codestream
     * @param regionData   decoded tile will be returned in this parameter
     * @param bufferPool   pool for temporary buffers
     */
    public boolean decode(DecoderState currentState, DataStream input, Tile[] regionData, ArrayPool bufferPool) {
        // Resets the start time first, so the timeout clock starts over for each decode call.
        ColorTable.now().copyTo(this.stopwatch);
        Tile imageInfo = new Tile();

        // copyImageInfo writes through a one-element array, so the new Tile is wrapped and read
        // back after the call.
        Tile[] imageInfoWrapper = new Tile[]{imageInfo};
        ImageConverter.copyImageInfo(regionData[0], imageInfoWrapper);
        imageInfo = imageInfoWrapper[0];
        // The copied description becomes the target that the tile decoder writes into during
        // decodeTiles.
        currentState.setOutputImage(imageInfo);

        // On failure the caller's components are left untouched, because the copy-back below is
        // skipped.
        if (!decodeTiles(currentState, input, bufferPool))
            return false;

        TileComponent[] oldComps = regionData[0].getComponents();
        TileComponent[] newComps = currentState.getOutputImage().getComponents();
        // The timeout is checked once more before the results are handed back, so a late overrun
        // still throws.
        checkTimeout();
        // Moves energy and sample arrays from the decoded components back into the caller's
        // regionData[0] components. Both arrays are indexed up to the caller's component count,
        // which copyImageInfo made equal to the output image's count.
        for (int i = 0; (i & 0xffffffffL) < (regionData[0].getComponentCount() & 0xffffffffL); i++) {
            oldComps[i].setEnergy(newComps[i].getEnergy());
            oldComps[i].setSamples(newComps[i].getSamples());
        }

        return true;
    }

    /**
     * Decodes an image tile.
     *
     * @param currentState current decoder state
     * @param tileIndex    index of the tile to decode
     * @param compressed   preallocated buffer for the compressed stream of the tile
     * @param dataLength   number of bytes to read from the tile stream
     * @param input        input JPEG 2000 stream
     * @return true if decoding was successful, otherwise false
     */
    public boolean decodeCodeBlock(DecoderState currentState, long tileIndex, byte[][] compressed, long dataLength, DataStream input) {
        long tp = 0;
        // Two-byte scratch buffer for the marker read after the tile is finished.
        byte[] temp = new byte[2];
        BlobFunction.checkArguments(currentState, input);

        // Goes on only when flag 128 is set in the context state; readTileHeader sets this flag
        // after a header is read successfully.
        if (((currentState.getContext().getState() & 0xffffffffL & 128L & 0xffffffffL) != 0 == false))
            return false;
        // The requested index must match the tile that readTileHeader selected; any other index is
        // refused.
        if (((tileIndex & 0xffffffffL) == currentState.getCurrentTile() == false))
            return false;

        TileCodingParams ind;
        ind = currentState.getCodingParameters().getTileParams()[(int) tileIndex];

        if (ind.getData() == null)
            return false;
        // If decoding the stored tile data fails, flag 32768 is added to the state before
        // returning false, so the failure can be seen in the state afterwards.
        if (!ParagraphStyle.decodeTileData(currentState.getTileDecoder(), ind.getData(), ind.getDataSize(), tileIndex, currentState.getLayout(), this)) {
            currentState.getContext().setState((currentState.getContext().getState() & 0xffffffffL | 32768L) & 0xffffffffL);
            return false;
        }
        checkTimeout();
        // The decoded tile data is written into compressed[0], which decodeTiles has already grown
        // to at least dataLength bytes.
        if (!currentState.getTileDecoder().updateTileData(compressed[0], dataLength))
            return false;

        checkTimeout();
        // Clearing canDecode and flag 128 marks this tile as used up, so a second call for the
        // same header is refused by the check above.
        currentState.getContext().setCanDecode(false);
        currentState.getContext().setState(currentState.getContext().getState() & ~128L & 0xffffffffL);

        // The tile's compressed data is released once decoding is done, and then the tile decoder
        // is told the tile is finished.
        ind.releaseData();
        currentState.getTileDecoder().finishTile();

        // At the end of input with state exactly 64, there is no next marker to read, so success
        // is reported at once.
        if (BlobFunction.getBytesLeft(input) == 0) {
            if (currentState.getContext().getState() == 64L)
                return true;
        }

        // In state 256 the next marker has already been handled, so peeking is skipped.
        if ((currentState.getContext().getState() & 0xffffffffL) != 256L) {
            long[] tp_w = new long[]{0L};
            long res = BlobFunction.readBytes(input, temp, tp_w, 2L);
            tp = tp_w[0];
            if ((res & 0xffffffffL) != 2L)
                return false;

            long[] temp_w = new long[]{0L};
            BlobFunction.readValue(temp, tp, temp_w, 2L);
            tp = temp_w[0];

            // Marker 65497 moves the decoder to state 256 and resets the current tile to 0.
            // readTileHeader and decodeTiles then stop asking for more tiles.
            if (tp == 65497L) {
                currentState.setCurrentTile(0);
                currentState.getContext().setState(256L);
            } else if ((tp & 0xffffffffL) != 65424L) {
                if (BlobFunction.getBytesLeft(input) == 0) {
                    currentState.getContext().setState(64L);
                    return true;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Initialize the ImageConverter decoder.
     *
     * @param currentState current decoder state
     * @param input        input stream with JPEG 2000 codestream
     * @return Returns true if initialization was successful.
     */
    public abstract boolean initialize(DecoderState currentState, DataStream input);

    /**
     * Decodes the current tile.
     *
     * @param input           input stream with JPEG 2000 codestream
     * @param currentState    current decoder state
     * @param decodedCodeStrm tile that will be decoded
     * @return true if decoding was successful, otherwise false.
     */
    public abstract boolean decodeTile(DataStream input, DecoderState currentState, Tile[] decodedCodeStrm);


    /**
     * Builds a structure {@link LayoutBase}.
     *
     * @param state current state of the decoder.
     * @return information about the image that is being decoded.
     */
    public static LayoutBase buildImageInfo(DecoderState state) {
        long i;
        long componentCount;
        // The component count is read once and bounds the loop over per-component coding
        // parameters below.
        componentCount = state.getImage().getComponentCount();
        LayoutBase info = new LayoutBase();
        info.setComponentCount((int) state.getImage().getComponentCount());
        CodingParameters srcImageSize = state.getCodingParameters();
        info.setTileOriginX((int) srcImageSize.getTileOriginX());
        info.setTileOriginY((int) srcImageSize.getTileOriginY());
        info.setTileWidth((int) srcImageSize.getTileWidth());
        info.setTileHeight((int) srcImageSize.getTileHeight());
        info.setTilesX(srcImageSize.getTilesX());
        info.setTilesY(srcImageSize.getTilesY());

        {
            // Only the defaults are described here; the per-tile info array is left null.
            info.setTileInfos(null);

            TileCodingParams ind;
            ind = state.getContext().getDefaultTileParams();
            {
                DefaultTileInfo cod = info.getDefaultTileInfo();
                cod.setCodingStyle(ind.getCodingStyle());
                cod.setProgressionOrder(ind.getProgressionOrder());
                cod.setLayerCount(ind.getLayerCount());
                cod.setComponentTransform(ind.getComponentTransform());

                // One WaveletBuffers entry is made per component and is then filled from the
                // matching ComponentCodingParams of the default tile parameters.
                cod.setComponentInfos(ArrayFactory.get(1).createArray(WaveletBuffers.class, componentCount & 0xffffffffL));
                for (i = 0; (i & 0xffffffffL) < (componentCount & 0xffffffffL); i++) {
                    ComponentCodingParams src = ind.getComponentParams()[(int) i];
                    WaveletBuffers image = cod.getComponentInfos()[(int) i];

                    image.setHighCount(src.getHighCount());
                    image.setStepA(src.getStepA());
                    image.setStepB(src.getStepB());
                    image.setLowOffset(src.getLowOffset());
                    image.setHighOffset(src.getHighOffset());
                    image.setFilterLength(src.getFilterLength());

                    // The auxiliary arrays are copied only when stepA is below 33, and stepA
                    // entries are copied; larger values leave the destination arrays as they were.
                    if ((src.getStepA() & 0xffffffffL) < (33L)) {
                        System.arraycopy(src.getAuxHigh(), 0, image.getAuxHigh(), 0, (int) src.getStepA());
                        System.arraycopy(src.getAuxLow(), 0, image.getAuxLow(), 0, (int) src.getStepA());
                    }

                    image.setLevelCount(src.getLevelCount());
                    image.setTotalSamples(src.getTotalSamples());

                    // The step table length is 1 when levelCount is 1, and otherwise stepA*3-2.
                    // For example, stepA = 5 gives 13 entries.
                    int lowLen = (int) 1;
                    if (src.getLevelCount() == (1L)) {
                        lowLen = (int) 1;
                    } else {
                        lowLen = (int) ((src.getStepA() & 0xffffffffL) * (3L)) - (2);
                    }

                    // Tables of 97 or more entries are not copied, and the lowPass and highPass
                    // arrays are then left unset.
                    if (lowLen < (97)) {
                        image.setLowPass((long[]) (long[]) ArrayFactory.get(1).createPrimitiveArray(long.class, lowLen));
                        image.setHighPass((long[]) (long[]) ArrayFactory.get(1).createPrimitiveArray(long.class, lowLen));
                        long[] lowPass = image.getLowPass();
                        long[] highPass = image.getHighPass();
                        QuantStep[] lh = src.getSteps();

                        // Mantissa goes into lowPass and exponent into highPass, each widened to
                        // an unsigned value. lh must hold at least lowLen steps.
                        for (int j = 0; j < lowLen; j++) {
                            lowPass[j] = lh[j].getMantissa() & 0xffffffffL;
                            highPass[j] = lh[j].getExponent() & 0xffffffffL;
                        }
                    }

                    image.setBandIndex((int) src.getBandIndex());
                }
            }

        }

        return info;
    }

    /**
     * Copies the codestream layout of the decoder state.
     *
     * @param state State of the codec from which description of tile headers is taken.
     * @return Returns the converted array of tile descriptors.
     */
    public static LayoutOptions buildTileHeaders(DecoderState state) {
        long i;

        // Builds an independent LayoutOptions from the state's layout, with header bounds, size
        // and marker list copied over.
        LayoutOptions result = new LayoutOptions();
        result.setMainHeaderStart(state.getLayout().getMainHeaderStart());
        result.setMainHeaderEnd(state.getLayout().getMainHeaderEnd());
        result.setCodestreamSize(state.getLayout().getCodestreamSize());
        result.setMarkerCount(state.getLayout().getMarkerCount());

        {
            // The slots created here are replaced by the array that copyBlockArray returns on the
            // next step, and that array sets the final marker list.
            result.setMarkers(ArrayFactory.get(1).createArray(MarkerInfo.class, result.getMarkerCount()));
            for (int q = 0; q < result.getMarkerCount(); q++) {
                result.getMarkers()[q] = new MarkerInfo();
            }

            result.setMarkers(TileTransforms.copyBlockArray(state.getLayout().getMarkers(), result.getMarkerCount()));
        }

        result.setTileCount(state.getLayout().getTileCount());

        {
            // dst entries are used straight away by the setters below, so the array returned by
            // createArray must already hold TileHeader objects.
            result.setTileHeaders(ArrayFactory.get(1).createArray(TileHeader.class, result.getTileCount()));
            TileHeader[] dst = result.getTileHeaders();
            TileHeader[] src = state.getLayout().getTileHeaders();
            for (i = 0; (i & 0xffffffffL) < (result.getTileCount() & 0xffffffffL); i++) {
                dst[(int) i].setTilePartCount(src[(int) i].getTilePartCount());

                {
                    // As with the markers, the code-block array from copyBlockArray replaces the
                    // freshly created one.
                    dst[(int) i].setCodeBlocks(ArrayFactory.get(1).createArray(MarkerInfo.class, result.getTileHeaders()[(int) i].getTilePartCount()));
                    dst[(int) i].setCodeBlocks(TileTransforms.copyBlockArray(src[(int) i].getCodeBlocks(), src[(int) i].getTilePartCount()));
                }

                dst[(int) i].setOriginY(src[(int) i].getOriginY());

                {
                    // The tile-part array is sized originY plus the source length, and the source
                    // parts are placed starting at index originY. For example, originY 2 with 3
                    // source parts gives an array of 5 holding the parts at indexes 2 to 4.
                    dst[(int) i].setTileParts(ArrayFactory.get(1).createArray(TilePartInfo.class, (dst[(int) i].getOriginY() & 0xffffffffL) + (src[(int) i].getTileParts().length) & 0xffffffffL));
                    SystemArray.copy(src[(int) i].getTileParts(), 0, dst[(int) i].getTileParts(), (int) dst[(int) i].getOriginY(), src[(int) i].getTileParts().length);
                }

                // Data offset and subband info are not carried over; the copy starts with offset 0
                // and no subbands.
                dst[(int) i].setDataOffset(0L);
                dst[(int) i].setSubbands((PacketInfo[]) null);
            }

        }

        return result;
    }


    /**
     * Reads a tile header from stream.
     *
     * @param state       decoder state
     * @param tile_index  index of the tile
     * @param data_length number of bytes to follow in this tile
     * @param input       input JPEG 2000 stream
     * @param pool        buffer pool
     * @return false if the header could not be read, otherwise true
     */
    public boolean readTileHeader(DecoderState state, long[] tile_index, long[] data_length, int[] x0, int[] y0, int[] x1, int[] y1, long[] gain, boolean[] result, DataStream input, ArrayPool pool) {
        // Without an earlier marker, the search starts as if marker 65424 had just been read,
        // which readTilePart takes as its first segment type.
        long marker = 65424L;
        long tp = 0;
        long tp_prev = 0;
        BlobFunction.checkArguments(state, input);
        // Headers can only be read in state 8, or in state 256, where marker 65497 makes the loop
        // below exit at once.
        if ((state.getContext().getState() == 256L)) {
            marker = 65497L;
        } else if (((state.getContext().getState() & 0xffffffffL) == 8L == false))
            return false;
        // Reads tile-part header segments until a tile can be decoded or marker 65497 is met; each
        // pass reads one tile part and the marker after it.
        do {
            // canDecode is set elsewhere, by readStartOfData or by marker handling, when a tile's
            // data is ready.
            if (state.getContext().canDecode() || marker == 65497L) {
                break;
            }

            boolean fail;
            long[] tp_w = new long[]{tp};
            // readTilePart reads marker segments starting from marker and reports its last length
            // value through the one-element array.
            fail = !readTilePart(state, input, marker, tp_prev, tp_w);
            tp = tp_w[0];
            if (fail)
                return false;
            // If the input ran out inside readTilePart it set state 64, and the search stops
            // without an error.
            if (BlobFunction.getBytesLeft(input) == 0) {
                if (state.getContext().getState() == 64L)
                    break;
            }

            // In normal mode the start-of-data handling comes next; the branch after this block
            // only runs when readTilePart skipped a tile part's data.
            if (!state.getContext().isSkipData()) {
                fail = !MarkerHandlers.getInstance().readStartOfData(state, input);
                if (fail)
                    return false;

                // Once readStartOfData reports a decodable tile, the next pass of the loop leaves
                // through the check at its top.
                if (state.getContext().canDecode()) {
                    continue;
                }

                byte[] mark;
                long readLength;

                // The next two-byte marker is read into the shared header buffer at its current
                // offset, and the offset is advanced past it.
                mark = state.getContext().getHeaderData();
                long[] mark_w = new long[]{state.getContext().getHeaderDataOffset()};
                readLength = BlobFunction.readBytes(input, mark, mark_w, 2L);

                state.getContext().setHeaderData(mark);
                state.getContext().setHeaderDataOffset(mark_w[0]);

                if ((readLength & 0xffffffffL) != (2L))
                    return false;

                long[] tp_prev_w = new long[]{tp_prev};
                // The marker value is read from the current offset and then the offset is moved 2
                // bytes on, so the next read does not overwrite it.
                BlobFunction.readValue(mark, state.getContext().getHeaderDataOffset(), tp_prev_w, 2L);
                tp_prev = tp_prev_w[0];

                state.getContext().setHeaderDataOffset((state.getContext().getHeaderDataOffset() & 0xffffffffL) + 2L & 0xffffffffL);
                // The marker just read decides the next pass: 65497 ends the search, and any other
                // value is handed to readTilePart.
                marker = tp_prev & 0xffffffffL;
                continue;

            }

            // After a skipped tile part, the skip and decode flags are cleared and the state goes
            // back to 8 before the next marker is read.
            state.getContext().setSkipData(false);
            state.getContext().setCanDecode(false);
            state.getContext().setState(8L);

            {
                byte[] mark;
                long readLength;

                mark = state.getContext().getHeaderData();
                long[] mark_w = new long[]{state.getContext().getHeaderDataOffset()};
                readLength = BlobFunction.readBytes(input, mark, mark_w, 2L);
                state.getContext().setHeaderData(mark);
                state.getContext().setHeaderDataOffset(mark_w[0]);
                if ((readLength & 0xffffffffL) != 2L)
                    return false;

                long[] tp_prev_w = new long[]{tp_prev};
                BlobFunction.readValue(mark, state.getContext().getHeaderDataOffset(), tp_prev_w, 2L);
                tp_prev = tp_prev_w[0];

                state.getContext().setHeaderDataOffset((state.getContext().getHeaderDataOffset() & 0xffffffffL) + (2L) & 0xffffffffL);
                marker = tp_prev & 0xffffffffL;
            }
        } while (true);

        // Reaching marker 65497 puts the decoder in state 256 and resets the current tile to 0,
        // unless it was already in that state.
        if (marker == 65497L) {
            if ((state.getContext().getState() & 0xffffffffL) != (256L)) {
                state.setCurrentTile(0);
                state.getContext().setState(256L);
            }
        }

        // When no tile is ready, the loop moves currentTile forward past tiles with null or empty
        // data.
        if (!state.getContext().canDecode()) {
            TileCodingParams[] ind_array;
            ind_array = state.getCodingParameters().getTileParams();
            int nt = state.getCodingParameters().getTilesY() * state.getCodingParameters().getTilesX();
            long n;

            // Skip tiles that carry no data.
            for (n = (state.getCurrentTile()) & 0xffffffffL; (state.getCurrentTile()) < (nt); n++) {
                if (!(ind_array[(int) n].getData() == null || ind_array[(int) n].getData().length == 0))
                    break;

                state.setCurrentTile(state.getCurrentTile() + 1);
            }

            // With no tile left to decode, result is false but the call still succeeds, which is
            // how decodeTiles learns the image is done.
            if (state.getCurrentTile() == nt) {
                result[0] = false;
                return true;
            }
        }

        boolean fail;
        // Prepares the tile decoder for the chosen tile; the region and size reported below come
        // from it.
        fail = !ParagraphStyle.initTile(state.getTileDecoder(), (state.getCurrentTile()) & 0xffffffffL, pool);
        if (fail)
            return false;

        // The outputs describe the selected tile: its index, decoded size, the corners of the
        // first region and that region's component count.
        tile_index[0] = (state.getCurrentTile()) & 0xffffffffL;
        result[0] = true;
        data_length[0] = ParagraphStyle.getDecodedTileSize(state.getTileDecoder());
        TileRegion region =
                state.getTileDecoder().getTileImage().getTiles()[0];
        x0[0] = region.getX0();
        y0[0] = region.getY0();
        x1[0] = region.getX1();
        y1[0] = region.getY1();
        gain[0] = region.getComponentCount();
        // Flag 128 lets exactly one decodeCodeBlock call go ahead for this header.
        state.getContext().setState(state.getContext().getState() & 0xffffffffL | 128);
        return true;
    }


    /**
     * Sets region to be decoded.
     *
     * @param state current decoder state
     * @return true if all parameters are valid, false otherwise
     */
    public static boolean setDecodeRegion(DecoderState state, Tile image, int x0, int y0, int x1, int y1) {
        // Fills the context's start and end tile range and the image bounds, then the
        // per-component sizes. It works only in state 8, so it must run after the main header is
        // read and before tile decoding starts.
        int i, j;
        CodingParameters img = state.getCodingParameters();
        Tile dec = state.getImage();
        if (((state.getContext().getState() & 0xffffffffL) == 8L == false))
            return false;

        // All-zero coordinates mean the whole image: tile range 0 to tilesX and 0 to tilesY, with
        // image bounds and components left as they are.
        if (x0 == 0 && y0 == 0 && x1 == 0 && y1 == 0) {
            state.getContext().setStartTileX(0L);
            state.getContext().setStartTileY(0L);
            state.getContext().setEndTileX((img.getTilesX()) & 0xffffffffL);
            state.getContext().setEndTileY((img.getTilesY()) & 0xffffffffL);
            return true;
        }

        // Negative coordinates throw and are not rejected by returning false, because the unsigned
        // checks below would treat them as huge values.
        if ((x0 >= 0 == false) || (y0 >= 0 == false))
            throw new DecoderException("x and y start coordinates must be non negative");

        if ((x0 & 0xffffffffL) > (dec.getX1() & 0xffffffffL))
            return false;
        if (((x0 & 0xffffffffL) < (dec.getX0() & 0xffffffffL) == false)) {
            // The start tile is the offset from the tile origin divided by tile width, rounded
            // down. For example, x0 = 700, origin 0 and width 256 give tile 2.
            state.getContext().setStartTileX(((x0 & 0xffffffffL) - (img.getTileOriginX() & 0xffffffffL) & 0xffffffffL) / (img.getTileWidth() & 0xffffffffL) & 0xffffffffL);
            image.setX0(x0 & 0xffffffffL);
        } else {
            // A start left of the image is clamped to the image's x0, starting from tile 0; the
            // same clamping is done for y below.
            state.getContext().setStartTileX(0L);
            image.setX0(dec.getX0());
        }

        if ((y0 & 0xffffffffL) > (dec.getY1() & 0xffffffffL))
            return false;
        if (((y0 & 0xffffffffL) < (dec.getY0() & 0xffffffffL) == false)) {
            state.getContext().setStartTileY(((y0 & 0xffffffffL) - (img.getTileOriginY() & 0xffffffffL) & 0xffffffffL) / (img.getTileHeight() & 0xffffffffL) & 0xffffffffL);
            image.setY0(y0 & 0xffffffffL);
        } else {
            state.getContext().setStartTileY(0L);
            image.setY0(dec.getY0());
        }

        if ((x1 >= 0 == false) || (y1 >= 0 == false))
            throw new DecoderException("x and y end coordinates must be non negative");
        // An end before the image start leaves nothing to decode, so the region is refused.
        if ((x1 & 0xffffffffL) < (dec.getX0() & 0xffffffffL))
            return false;
        if (((x1 & 0xffffffffL) > (dec.getX1() & 0xffffffffL) == false)) {
            // The end tile is computed with IntMath.ceilDiv of the offset by tile width, so a tile
            // that the region only partly covers is kept.
            state.getContext().setEndTileX(IntMath.ceilDiv(x1 - (int) img.getTileOriginX(), (int) img.getTileWidth()) & 0xffffffffL);
            image.setX1(x1 & 0xffffffffL);
        } else {
            state.getContext().setEndTileX((img.getTilesX()) & 0xffffffffL);
            image.setX1(dec.getX1());
        }

        if ((y1 & 0xffffffffL) < (dec.getY0() & 0xffffffffL))
            return false;
        if (((y1 & 0xffffffffL) > (dec.getY1() & 0xffffffffL) == false)) {
            state.getContext().setEndTileY(IntMath.ceilDiv(y1 - (int) img.getTileOriginY(), (int) img.getTileHeight()) & 0xffffffffL);
            image.setY1(y1 & 0xffffffffL);
        } else {
            state.getContext().setEndTileY((img.getTilesY()) & 0xffffffffL);
            image.setY1(dec.getY1());
        }


        // Marks the decode as limited to the chosen tile range.
        state.getContext().setDiscardTiles(true);

        {
            TileComponent[] comp;

            comp = image.getComponents();
            for (i = 0; i < (image.getComponentCount() & 0xffffffffL); i++) {
                // Each component's xStep and yStep come from dividing the region's start by the
                // component's x0 and y0 values with IntMath.ceilDiv.
                comp[i].setXStep(IntMath.ceilDiv((int) image.getX0(), (int) comp[i].getX0()) & 0xffffffffL);
                comp[i].setYStep(IntMath.ceilDiv((int) image.getY0(), (int) comp[i].getY0()) & 0xffffffffL);
                int x1d;
                int y1d;
                x1d = IntMath.ceilDiv((int) image.getX1(), (int) comp[i].getX0());
                y1d = IntMath.ceilDiv((int) image.getY1(), (int) comp[i].getY0());
                // The component width is the difference of the end and start values after
                // IntMath.ceilDivPow2 with the component scale. A negative width makes the whole
                // call fail.
                j = IntMath.ceilDivPow2(x1d, (int) comp[i].getScale()) - IntMath.ceilDivPow2((int) comp[i].getXStep(), (int) comp[i].getScale());
                if (j < 0)
                    return false;
                comp[i].setX1(j & 0xffffffffL);
                j = IntMath.ceilDivPow2(y1d, (int) comp[i].getScale()) - IntMath.ceilDivPow2((int) comp[i].getYStep(), (int) comp[i].getScale());
                if (j < 0)
                    return false;
                comp[i].setY1(j & 0xffffffffL);
            }

        }

        return true;

    }

    /**
     * Allocates the per-tile entries of the codestream layout.
     *
     * @return true
     */
    protected static boolean initComponents(DecoderState state) {
        int tileCount;

        // One header slot is allocated per tile, with the count taken from tilesX times tilesY.
        tileCount = (int) (state.getCodingParameters().getTilesX() * (state.getCodingParameters().getTilesY()));
        state.getLayout().setTileCount(tileCount);
        state.getLayout().setTileHeaders(ArrayFactory.get(1).createArray(TileHeader.class, (long) (state.getLayout().getTileCount())));
        TileHeader[] headers = state.getLayout().getTileHeaders();
        for (int i = 0; i < state.getLayout().getTileCount(); i++) {
            if (headers[i] == null)
                headers[i] = new TileHeader();

            // Each header starts with data length 100 and a code-block array of that many entries,
            // but with zero tile parts recorded.
            headers[i].setDataLength((long) 100);
            headers[i].setTilePartCount(0);
            headers[i].setCodeBlocks(ArrayFactory.get(1).createArray(MarkerInfo.class, headers[i].getDataLength() & 0xffffffffL));
        }

        return true;
    }

    /**
     * Initialize state
     *
     * @param state a state of the decoder
     */
    protected static void initState(DecoderState state) {
        // Builds a new context, default tile parameters, a 1000-byte header buffer, coding
        // parameters and layout. Any earlier state contents are replaced.
        state.setContext(new DecodingContext());

        {
            state.getContext().setDefaultTileParams(new TileCodingParams());
            state.getContext().getDefaultTileParams().setDefaults();
            {
                // The header buffer starts at 1000 bytes, and headerDataSize must match it,
                // because readTilePart and readMarkerSegments compare against that size before
                // growing the buffer.
                state.getContext().setHeaderData((byte[]) (byte[]) ArrayFactory.get(0).createPrimitiveArray(byte.class, (long) 1000));
                state.getContext().setHeaderDataSize(1000L);
            }
            // A tile index of -1 is stored as the initial tile to decode.
            state.getContext().setTileToDecode(-1);
        }

        state.getContext().setLastSotPosition(0L);

        state.setCodingParameters(new CodingParameters());

        state.getCodingParameters().setStatus(0L);

        // The layout starts with room for 100 markers and no tile headers; initComponents later
        // adds the tile headers.
        state.setLayout(ImageConverter.createDefaultLayout());
    }

    /**
     * Copies information about tiles from a source image to a new destination image.
     *
     * @param sourceImage      Source image.
     * @param destinationImage New description of the tiles is placed in this structure.
     */
    protected static void copyImageInfo(Tile sourceImage, Tile[] destinationImage) {

        {
            // Both the source and the wrapped destination must be non-null; anything else throws
            // ArgumentNullException.
            if (sourceImage == null)
                throw new ArgumentNullException("sourceImage");

            if (destinationImage[0] == null)
                throw new ArgumentNullException("destinationImage");
        }

        // Only the bounds are copied; the destination's earlier components have their samples
        // cleared and are then dropped.
        destinationImage[0].setX0(sourceImage.getX0());
        destinationImage[0].setY0(sourceImage.getY0());
        destinationImage[0].setX1(sourceImage.getX1());
        destinationImage[0].setY1(sourceImage.getY1());

        {
            for (int i = 0; i < (destinationImage[0].getComponentCount() & 0xffffffffL); i++)
                destinationImage[0].getComponents()[i].setSamples(null);
        }

        destinationImage[0].setComponents((TileComponent[]) null);
        destinationImage[0].setComponentCount(sourceImage.getComponentCount());

        {
            // A new array holds the same component objects as the source. The setSamples(null)
            // below therefore also clears samples on sourceImage's components.
            TileComponent[] src__comps = sourceImage.getComponents();
            TileComponent[] dst__comps = ArrayFactory.get(1).createArray(TileComponent.class, sourceImage.getComponentCount() & 0xffffffffL);
            destinationImage[0].setComponents(dst__comps);

            for (int i = 0; i < (destinationImage[0].getComponentCount() & 0xffffffffL); i++) {
                dst__comps[i] = src__comps[i];
                dst__comps[i].setSamples(null);
            }
        }

        destinationImage[0].setTransformState(sourceImage.getTransformState());
        destinationImage[0].setDataLength(sourceImage.getDataLength());

        {
            // Raw data is deep-copied when dataLength is non-zero and set to null otherwise. The
            // source must hold at least dataLength bytes.
            if ((destinationImage[0].getDataLength() & 0xffffffffL) > 0) {
                destinationImage[0].setRawData((byte[]) (byte[]) ArrayFactory.get(0).createPrimitiveArray(byte.class, destinationImage[0].getDataLength() & 0xffffffffL));
                System.arraycopy(sourceImage.getRawData(), 0, destinationImage[0].getRawData(), 0, (int) destinationImage[0].getDataLength());
            } else {
                destinationImage[0].setRawData((byte[]) null);
            }
        }

    }

    /**
     * Internal method for putting together a default layout of JPEG 2000 tiles.
     *
     * @return The layout.
     */
    protected static LayoutOptions createDefaultLayout() {
        // Builds an empty layout used by initState.
        LayoutOptions layout = new LayoutOptions();

        // Room for 100 markers, none recorded yet.
        layout.setMaxMarkerCount(100);
        layout.setMarkerCount(0);

        // All 100 marker slots are filled with empty MarkerInfo objects, so later code can write
        // into any slot without a null check.
        layout.setMarkers(ArrayFactory.get(1).createArray(MarkerInfo.class, layout.getMaxMarkerCount()));
        MarkerInfo[] tilePtrArr = layout.getMarkers();
        for (int i = 0; i < layout.getMaxMarkerCount(); i++) {
            tilePtrArr[i] = new MarkerInfo();
        }

        layout.setTileHeaders((TileHeader[]) null);

        return layout;
    }

    /**
     * Copies the default tile coding parameters to every tile and prepares the tile decoder.
     *
     * @param state current decoder state
     * @param input input stream with JPEG 2000 codestream
     */
    protected final void copyTiles(DecoderState state, DataStream input) {
        BlobFunction.checkArguments(state, input);
        Tile image = state.getImage();
        // Tile count is tilesY times tilesX; every tile parameter slot up to that count must
        // exist.
        int tileCount = state.getCodingParameters().getTilesY() * state.getCodingParameters().getTilesX();
        TileCodingParams[] tiles = state.getCodingParameters().getTileParams();
        long componentCount = image.getComponentCount();
        TileCodingParams defaults = state.getContext().getDefaultTileParams();
        // The decoding matrix is square in the component count: 3 components give 9 floats.
        long matrixSize = (image.getComponentCount() & 0xffffffffL) * (image.getComponentCount() & 0xffffffffL) & 0xffffffffL;
        int matrixLength = (int) matrixSize;
        for (long t = 0L; (t & 0xffffffffL) < tileCount; t += 1L) {
            // The tile's own component array is kept and put back onto the copied parameters, and
            // its entries are then overwritten with copies of the defaults.
            ComponentCodingParams[] components = tiles[(int) t].getComponentParams();
            tiles[(int) t] = (TileCodingParams) defaults.copy();
            tiles[(int) t].setStatus(0L);
            tiles[(int) t].setComponentParams(components);
            // A decoding matrix is given to the tile only when the defaults have one; it is copied
            // into a new float array.
            if (defaults.getDecodingMatrix() != null) {
                tiles[(int) t].setDecodingMatrix((float[]) (float[]) ArrayFactory.get(1).createPrimitiveArray(float.class, matrixSize & 0xffffffffL));
                System.arraycopy(defaults.getDecodingMatrix(), 0, tiles[(int) t].getDecodingMatrix(), 0, matrixLength);
            }
            // The record array is the same object as the default's, so each pass gives the shared
            // records a fresh copy of their own data.
            tiles[(int) t].setTransformRecords(defaults.getTransformRecords());
            DateValueFunction[] sourceRecords = defaults.getTransformRecords();
            DateValueFunction[] targetRecords = tiles[(int) t].getTransformRecords();
            for (long r = 0L; (r & 0xffffffffL) < (defaults.getTransformRecordCount() & 0xffffffffL); r += 1L) {
                byte[] sourceData = sourceRecords[(int) r].getData();
                if (sourceData != null) {
                    targetRecords[(int) r].setData((byte[]) (byte[]) ArrayFactory.get(0).createPrimitiveArray(byte.class, sourceRecords[(int) r].getLength() & 0xffffffffL));
                    System.arraycopy(sourceData, 0, targetRecords[(int) r].getData(), 0, (int) sourceRecords[(int) r].getLength());
                }
            }
            tiles[(int) t].setCollectionRecords(defaults.getCollectionRecords());
            ComponentCodingParams[] defaultComponents = defaults.getComponentParams();
            // Each component parameter is copied from the defaults, so later per-tile changes do
            // not alter the defaults.
            for (int c = 0; c < (componentCount & 0xffffffffL); c++) {
                components[c] = (ComponentCodingParams) defaultComponents[c].copy();
            }
        }
        // The tile decoder is built only after every tile has its parameters, because init reads
        // the coding parameters.
        state.setTileDecoder(new TileDecoder());
        state.getTileDecoder().setOutput(getOutput());
        state.getTileDecoder().init(image, state.getCodingParameters());
    }

    /**
     * Decodes a JPEG 2000 codestream and returns all decoded tiles.
     *
     * @param currentState current decoder state
     * @param input        input stream with JPEG 2000 codestream
     * @param bufferPool   pool for temporary buffers
     * @return false if decoding failed, otherwise true
     */
    protected final boolean decodeTiles(DecoderState currentState, DataStream input, ArrayPool bufferPool) {
        // Runs read header, decode, write for each tile until readTileHeader reports no more
        // tiles, the input ends in state 64, or every tile has been output.
        boolean moreTiles;
        long tileIndex = 0;
        long dataLength = 0;
        int x0 = 0;
        int y0 = 0;
        int x1 = 0;
        int y1 = 0;
        long gain = 0;

        long outputCount = 0;

        boolean fail;
        // Shared 1000-byte buffer for tile data; it grows when a tile reports a larger size.
        byte[] compressed = (byte[]) ArrayFactory.get(0).createPrimitiveArray(byte.class, 1000L);
        long bufLen = 1000;

        // The cancellation token is fetched once and checked at the start of each tile, so
        // cancellation takes effect between tiles.
        CancellationToken token = CancellationTokens.current();

        // For each tile in the JPEG 2000 stream decode the tile
        // and write the decoded results to the buffer.
        do {
            if (token != null && token.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            // Read the header of the current tile from the stream.
            // x0, y0, x1, y1 and the tile data length will be set accordingly.
            long[] tileIndex_w = new long[]{tileIndex};
            // The one-element arrays act as out parameters for readTileHeader, and their values
            // are copied back into the locals below.
            long[] dataLength_w = new long[]{dataLength};
            int[] x0_w = new int[]{x0};
            int[] y0_w = new int[]{y0};
            int[] x1_w = new int[]{x1};
            int[] y1_w = new int[]{y1};
            long[] gain_w = new long[]{gain};
            boolean[] moreTiles_w = new boolean[]{true};
            fail = !readTileHeader(currentState, tileIndex_w, dataLength_w, x0_w, y0_w, x1_w, y1_w, gain_w, moreTiles_w, input, bufferPool);
            tileIndex = tileIndex_w[0];
            dataLength = dataLength_w[0];
            x0 = x0_w[0];
            y0 = y0_w[0];
            x1 = x1_w[0];
            y1 = y1_w[0];
            gain = gain_w[0];
            moreTiles = moreTiles_w[0];
            if (fail)
                return false;

            checkTimeout();

            // If no more tiles break loop.
            if (!moreTiles) {
                break;
            }

            // Reallocate compressed buffer if necessary.
            if ((dataLength & 0xffffffffL) > (bufLen & 0xffffffffL)) {
                compressed = Arrays.copyOf(compressed, (int) dataLength);
                bufLen = dataLength;
            }

            // Read the tile data and decode it.
            byte[][] compressed_w = new byte[][]{compressed};
            // decodeCodeBlock may replace the buffer through the wrapper, so the reference is read
            // back after the call.
            fail = !decodeCodeBlock(currentState, tileIndex, compressed_w, dataLength, input);
            compressed = compressed_w[0];
            if (fail)
                return false;

            checkTimeout();

            // Write the decoded data of this tile to the buffer.
            compressed_w = new byte[][]{compressed};
            // The tile is written to the output image and the decoder output; the buffer can again
            // be swapped through the wrapper.
            fail = !currentState.getTileDecoder().writeTile(compressed_w, currentState.getOutputImage(), getOutput());
            compressed = compressed_w[0];
            if (fail)
                return false;

            checkTimeout();

            // When we reached the end of the stream we do not have to read additional headers from it anymore.
            if ((BlobFunction.getBytesLeft(input) == 0 && currentState.getContext().getState() == 64L)) {
                return true;
            }

            // Stop once every tile of the image has been decoded.
            outputCount++;
            if ((outputCount & 0xffffffffL) == ((long) currentState.getCodingParameters().getTilesY() * (currentState.getCodingParameters().getTilesX()))) {
                break;
            }

            // we can erase required region in the buffer
            getOutput().clear();
        }
        while (true);

        return true;
    }


    /**
     * Reads the main header into a fresh image and sets up every tile. It requires state 0, as
     * left by initState, and throws DecoderException for any other state.
     */
    protected final boolean decodeImage(DataStream input, DecoderState currentState, Tile[] regionData) {
        BlobFunction.checkArguments(currentState, input);
        currentState.setImage(new Tile());
        if (((currentState.getContext().getState() & 0xffffffffL) == 0L == false))
            throw new DecoderException("Decoder state is invalid");
        if (!readMainHeader(currentState, input))
            return false;
        // copyTiles needs the image and coding parameters that readMainHeader just filled in.
        copyTiles(currentState, input);

        regionData[0] = new Tile();
        // The caller receives a copy of the image description to later pass to decode.
        copyImageInfo(currentState.getImage(), regionData);

        // Tile headers in the layout are sized last, from the tile grid the main header gave.
        return initComponents(currentState);
    }

    /**
     * Moves the state from 1 to 8: it reads the first marker, then each marker segment until
     * marker 65424.
     */
    protected static boolean readMainHeader(DecoderState state, DataStream input) {
        long tile_length = 0;

        BlobFunction.checkArguments(state, input);
        // State 1 is the state that main-header marker handlers are checked against in
        // readMarkerSegments.
        state.getContext().setState(1L);
        MarkerHandlers.getInstance().readStartOfCodestream(state, input);
        byte[] dest = (state.getContext().getHeaderData());

        // The two bytes after the start are read into the header buffer and read as the first
        // marker value.
        BlobFunction.readBytes(input, dest, new long[]{0L}, 2L);
        long[] tp_w = new long[]{0L};
        BlobFunction.readValue(state.getContext().getHeaderData(), 0L, tp_w, 2L);
        // tile_length is only a starting value; readMarkerSegments reads each segment's own
        // length.
        if (!readMarkerSegments(state, input, tp_w[0], tile_length))
            return false;

        // The stream already sits after the 2 bytes of marker 65424, so the main header ends 2
        // bytes before the current position.
        state.getLayout().setMainHeaderEnd(input.getPosition() - 2L);
        state.getContext().setState(8L);

        return true;
    }

    /**
     * Handles one marker segment per pass: look up the handler, check it is allowed in the current
     * state, read the length and payload, parse it, record it in the layout, then read the next
     * marker.
     */
    private static boolean readMarkerSegments(DecoderState state, DataStream input, long tp, long tile_length) {
        long[] tp_w;
        for (; (tp & 0xffffffffL) != 65424L; tp = tp_w[0]) {

            // Any value below 65280 is rejected at once.
            if ((tp & 0xffffffffL) < 65280L)
                return false;

            MarkerHandler sember_tmp;
            sember_tmp = MarkerHandlers.getInstance().getHandler(tp & 0xffffffffL);
            // A handler with marker 0 means the value is not known; readUnknownMarker moves on to
            // another marker, and that marker is then looked up.
            if (sember_tmp.getMarker() == 0) {
                long[] unknown_w = new long[]{tp};
                boolean fail = !MarkerHandlers.getInstance().readUnknownMarker(state, input, unknown_w);
                tp = unknown_w[0];
                if (fail)
                    return false;

                if (tp == 65424L)
                    return true;

                sember_tmp = MarkerHandlers.getInstance().getHandler(tp & 0xffffffffL);
            }

            // A handler whose allowed-state mask shares no bit with the current state is refused.
            if ((state.getContext().getState() & (sember_tmp.getAllowedStates() & 0xffffffffL) & 0xffffffffL) == 0L)
                return false;

            byte[] temp_C = state.getContext().getHeaderData();
            long[] offset_w = new long[]{0L};
            if ((BlobFunction.readBytes(input, temp_C, offset_w, 2L) & 0xffffffffL) != 2L)
                return false;

            // The length field counts its own 2 bytes, so values below 2 fail and the payload is 2
            // less. For example, a field of 12 leaves 10 payload bytes.
            long[] tile_length_w = new long[]{tile_length};
            BlobFunction.readValue(temp_C, 0L, tile_length_w, 2L);
            if ((tile_length_w[0] & 0xffffffffL) < 2L)
                return false;
            tile_length = (tile_length_w[0] & 0xffffffffL) - 2L & 0xffffffffL;

            // The header buffer grows to at least the payload size, and headerDataSize is kept in
            // step with it.
            if ((tile_length & 0xffffffffL) > (state.getContext().getHeaderDataSize() & 0xffffffffL)) {
                state.getContext().setHeaderData(ArrayUtils.resize(state.getContext().getHeaderData(), (int) (tile_length)));
                state.getContext().setHeaderDataSize(tile_length);
            }

            // The payload is read into its own new array, which is passed to the handler's reader
            // with offset 0.
            byte[] segment = (byte[]) ArrayFactory.get(0).createPrimitiveArray(byte.class, tile_length & 0xffffffffL);
            offset_w[0] = 0L;
            if ((BlobFunction.readBytes(input, segment, offset_w, tile_length) & 0xffffffffL) != (tile_length & 0xffffffffL))
                return false;

            if (!sember_tmp.getReader().read(state, segment, 0, (int) tile_length))
                return false;

            // The marker is recorded at position minus payload minus 4, with size payload plus 4.
            // For example, after a 10-byte payload ending at position 150, the marker starts at
            // 136 and takes 14 bytes.
            if (!MarkerHandlers.getInstance().addMainHeaderMarker(state.getLayout(), sember_tmp.getMarker() & 0xffffffffL, ((input.getPosition() & 0xffffffffL) - (tile_length & 0xffffffffL) & 0xffffffffL) - 4L & 0xffffffffL, (tile_length & 0xffffffffL) + 4L & 0xffffffffL))
                return false;

            // The next marker is read into a separate 2-byte array, so the header buffer's
            // contents stay as they are.
            byte[] tmp_dst = new byte[2];
            offset_w[0] = 0L;
            if ((BlobFunction.readBytes(input, tmp_dst, offset_w, 2L) & 0xffffffffL) != 2L)
                return false;

            tp_w = new long[]{tp};
            BlobFunction.readValue(tmp_dst, 0L, tp_w, 2L);
        }

        return true;
    }

    /**
     * Reads tile-part marker segments into the shared header buffer, from marker tp until marker
     * 65427 comes up. It returns the last segment length through result[0].
     */
    private static boolean readTilePart(DecoderState state, DataStream input, long tp, long tile_length, long[] result) {
        // Marker 65427 stops the loop, either when read from the stream or when set below after a
        // skip.
        while (tp != 65427L) {
            DecodingContext s;
            s = state.getContext();
            // Running out of input is not an error here: state 64 is set and the method reports
            // success.
            if (BlobFunction.getBytesLeft(input) == 0) {
                s.setState(64L);
                break;
            }

            byte[] dst;
            dst = s.getHeaderData();

            // Each segment is stored from the start of the header buffer, so the offset is reset
            // before its length field is read.
            s.setHeaderDataOffset(0L);
            long[] tmp_dst_W = new long[]{0L};
            long readLength;
            readLength = BlobFunction.readBytes(input, dst, tmp_dst_W, 2L);
            s.setHeaderData(dst);
            s.setHeaderDataOffset(tmp_dst_W[0]);

            if ((readLength & 0xffffffffL) != 2L)
                return false;

            // The length includes its own 2 bytes; values below 2 are invalid.
            BlobFunction.readValue(dst, s.getHeaderDataOffset(), result, 2L);
            if ((result[0] & 0xffffffffL) < 2L)
                return false;
            s.setHeaderDataOffset((s.getHeaderDataOffset() & 0xffffffffL) + 2L & 0xffffffffL);
            // For marker 32896 at the end of input, state 64 is set and the segment is left
            // unparsed.
            if ((tp & 0xffffffffL) == (32896L) && (BlobFunction.getBytesLeft(input) == 0)) {
                s.setState(64L);
                break;
            }

            // While flag 16 is set, sotLength is reduced by the whole segment, which is the length
            // value plus 2 marker bytes. For example, a length of 10 takes 12 off.
            if ((s.getState() & 16L & 0xffffffffL) > 0)
                s.setSotLength((s.getSotLength() & 0xffffffffL) - ((result[0] & 0xffffffffL) + 2L & 0xffffffffL) & 0xffffffffL);

            // From here on, result[0] holds the payload length without the length field.
            result[0] = (result[0] & 0xffffffffL) - 2L & 0xffffffffL;
            MarkerHandler sw;
            sw = MarkerHandlers.getInstance().getHandler(tp);
            // The handler must be allowed in the current state, which is checked by masking
            // against its allowed states.
            if ((s.getState() & (sw.getAllowedStates() & 0xffffffffL) & 0xffffffffL) == 0L)
                return false;

            // The buffer must hold the offset, the payload and 2 more bytes for the next marker.
            // When it grows, the old contents are kept.
            long requiredSize = (s.getHeaderDataOffset() & 0xffffffffL) + (result[0] & 0xffffffffL) + 2L;
            if (requiredSize > (s.getHeaderDataSize() & 0xffffffffL)) {
                byte[] result_w = (byte[]) (byte[]) ArrayFactory.get(0).createPrimitiveArray(byte.class, requiredSize);

                System.arraycopy(s.getHeaderData(), 0, result_w, 0, (int) Math.min(s.getHeaderDataSize() & 0xffffffffL, (long) s.getHeaderData().length));
                s.setHeaderData(result_w);

                s.setHeaderDataSize(requiredSize);
            }

            byte[] dest_OF;
            dest_OF = s.getHeaderData();
            tmp_dst_W[0] = s.getHeaderDataOffset();
            long segmentLength = BlobFunction.readBytes(input, dest_OF, tmp_dst_W, result[0]);
            s.setHeaderData(dest_OF);
            s.setHeaderDataOffset(tmp_dst_W[0]);

            if ((segmentLength & 0xffffffffL) != (result[0] & 0xffffffffL))
                return false;

            if (sw.getReader() == null)
                return false;

            // The reader parses the payload in place in the header buffer, starting at the current
            // offset.
            if (!sw.getReader().read(state, s.getHeaderData(), (int) (s.getHeaderDataOffset()), (int) result[0]))
                return false;

            // The segment is recorded under the current tile, at position minus payload minus 4
            // and with size payload plus 4, as in readMarkerSegments.
            if (!BlobFunction.addTileMarker((state.getCurrentTile()) & 0xffffffffL, state.getLayout(), sw.getMarker() & 0xffffffffL, ((input.getPosition() & 0xffffffffL) - (result[0] & 0xffffffffL) & 0xffffffffL) - 4L & 0xffffffffL, (result[0] & 0xffffffffL) + (4L) & 0xffffffffL))
                return false;

            // Remember the position of the furthest tile-part marker read so far.
            if (sw.getMarker() == 65424L) {
                // The start of a 65424 segment is kept only when it is beyond the largest position
                // seen so far, so lastSotPosition never moves backward.
                long sotPosition = ((input.getPosition() & 0xffffffffL) - (result[0] & 0xffffffffL) & 0xffffffffL) - 4L & 0xffffffffL;
                if ((sotPosition & 0xffffffffL) > s.getLastSotPosition())
                    s.setLastSotPosition(sotPosition & 0xffffffffL);
            }

            // In skip mode the rest of the tile part, sotLength bytes, is skipped and the loop is
            // made to end. A short skip counts as a failure.
            if (s.isSkipData()) {
                if (DataStream.skip(input, s.getSotLength() & 0xffffffffL) != (s.getSotLength() & 0xffffffffL))
                    return false;

                tp = 65427L;
                continue;
            }

            // The next marker is read right after the payload, and its value becomes tp for the
            // next pass.
            dest_OF = s.getHeaderData();
            tmp_dst_W[0] = s.getHeaderDataOffset();
            readLength = BlobFunction.readBytes(input, dest_OF, tmp_dst_W, 2L);
            s.setHeaderData(dest_OF);
            s.setHeaderDataOffset(tmp_dst_W[0]);

            if ((readLength & 0xffffffffL) != 2L)
                return false;

            long[] tile_length_w = new long[]{tile_length};
            BlobFunction.readValue(dest_OF, s.getHeaderDataOffset(), tile_length_w, 2L);
            tile_length = tile_length_w[0];
            s.setHeaderDataOffset((s.getHeaderDataOffset() & 0xffffffffL) + 2L & 0xffffffffL);

            // The variable named tile_length here holds the next marker value, not a length.
            tp = tile_length & 0xffffffffL;
        }

        return true;
    }
}
