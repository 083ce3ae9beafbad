/*
 * Decodes the entropy-coded data of progressive JPEG scans one block call at a time, filling DCT
 * coefficient blocks in place. init must run for each scan before decode. It sizes the
 * per-component tables, records the scan's successive-low bit for its spectral band, loads the
 * Huffman tables and picks one of four modes from the spectral start and successive-high values.
 * decode then sends each call to the DC-first, AC-first, DC-refine or AC-refine routine. These
 * routines share the bit reader state, the end-of-band run count and the restart countdown, and
 * handleRestart resets that shared state when a restart interval runs out.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.huffman;

import com.belvovio.metadata.internal.imaging.core.codecs.internal.exceptions.ImageLoadException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.tables.ZigZag;

/**
 * Represents huffman decoder for progressive decoding.
 */
public class JpegScanDecoder extends HuffmanDecoder {
    /**
     * DC tables indexed by table id 0..3; init fills them only for DC-first scans, and
     * decodeDcFirst reads them.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Number of further blocks in the band that carry no new symbols. It is set from an
     * end-of-band code, counted down once per block, and cleared by init and by every restart.
     */
    private int eobRun;
    /**
     * Only one AC table is kept; init overwrites it for each scan component, so the last
     * component's table is the one used.
     */
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 is AC first, 2 is DC refine and 3 is AC refine; init sets it and decode
     * reads it.
     */
    private int decodeMode;
    /**
     * Blocks left before the next restart marker; each routine consumes a marker when it finds
     * zero at entry, and decrements the count once per call.
     */
    private int restartCounter;
    /**
     * Shared bit reader position and buffered bits; init and every restart replace it with a fresh
     * state, so no stale bits carry over.
     */
    private BitState bitState = new BitState();

    /**
     * Initializes a new instance of the {@link JpegScanDecoder} class.
     *
     * @param frameHeader The frame header.
     */
    public JpegScanDecoder(FrameHeader frameHeader) {
        super(frameHeader);

        // Pre-seeds ten component rows of 64 coefficients each with -1, meaning no scan has
        // supplied bits for that coefficient yet; ensureTableSize replaces the table when a
        // component id of 10 or more appears.
        int[][] table = new int[10][];
        for (int i = 0; i < table.length; i++) {
            int[] array = new int[64];

            for (int j = 0; j < array.length; j++) {
                array[j] = -1;
            }

            table[i] = array;
        }
        frameHeader.setCoefficientBits(table);
    }

    /**
     * Decodes data at first AC stage. Block of data is stored in first parameter.
     *
     * @param data The data.
     * @return 1 if a block was parsed, 0 if the block lies inside an end-of-band run, -1 on failure.
     */
    public final int decodeAcFirst(short[][] data) {
        int blocksDecoded = 0;
        // A zero countdown at entry means the previous block closed a restart interval, so the
        // marker must be consumed before this block is read.
        if ((state.getRestartInterval() != 0) && (restartCounter == 0)) {
            handleRestart();
        }
        // Blocks covered by an earlier end-of-band run read no symbols; they only count the run
        // down and return 0.
        if (this.eobRun <= 0) {
            byte spectralStart = state.getScan().spectralStart;
            byte spectralEnd = state.getScan().spectralEnd;
            short[] rawData = data[0];
            // Each value is shifted left by successive low because this pass carries only the
            // higher bits of each coefficient.
            int mul = state.getScan().getSuccessiveLow();
            // Clamped to 63 so a spectral end beyond the block cannot index past its 64 entries.
            int end = Math.min(spectralEnd & 0xff, 63);
            for (int k = spectralStart & 0xff; k <= end; k++) {
                // decode symbol
                int ll = 0;
                int[] result = new int[] { 0 };
                // The one-element array lets decodeSymbol hand back its updated bit state, which
                // is then copied into the field so the next read continues from the same position.
                HuffmanDecoder.BitState[] temp = new HuffmanDecoder.BitState[] { this.bitState };
                boolean decoded = decodeSymbol(this.acTable, result, temp);
                ll = result[0];
                temp[0].copyTo(this.bitState);
                if (!decoded) {
                    return -1;
                }

                // The symbol holds a zero run in its high nibble and a value size in its low
                // nibble; for example, 0x32 means skip three zero coefficients, then read a 2-bit
                // value.
                int zeroRun = ll >> 4;
                int bits = ll & 0xf;

                if (bits != 0) {
                    // single value
                    k += zeroRun;
                    // A run that carries past the band end can only come from corrupt data.
                    if (k > end) {
                        return -1;
                    }
                    temp[0] = this.bitState;
                    boolean ensured = ensureBits(bits, temp);
                    temp[0].copyTo(this.bitState);
                    if (!ensured) {
                        return -1;
                    }

                    temp[0] = this.bitState;
                    int value = readBits(bits, temp);
                    temp[0].copyTo(this.bitState);
                    int sign = extendSign(value, bits);

                    // The value is stored at its natural-order position through the zig-zag map,
                    // shifted by successive low; for example, -3 with successive low 1 is stored
                    // as -6.
                    rawData[ZigZag.getNaturalOrder()[k]] = (short)
                                                     (sign << mul);
                }
                else {
                    // Size zero with run 15 encodes sixteen zeros (k += 15 plus the loop step);
                    // any other run is an end-of-band code.
                    if (zeroRun != 15) {
                        // end-of-band run
                        this.eobRun = 1 << zeroRun;
                        // Run code r means 2^r blocks plus r extra bits; for example, r=2 with
                        // extra bits 01 gives 4+1 = 5 blocks.
                        if (zeroRun != 0) {
                            int extra = 0;
                            temp[0] = this.bitState;
                            boolean ensured = ensureBits(zeroRun, temp);
                            temp[0].copyTo(this.bitState);
                            if (!ensured) {
                                return -1;
                            }

                            HuffmanDecoder.BitState[] extraState = new HuffmanDecoder.BitState[] { this.bitState };
                            extra = readBits(zeroRun, extraState);
                            extraState[0].copyTo(this.bitState);
                            this.eobRun += extra;
                        }
                        // The current block counts as the first block of the run, so later calls
                        // skip only the rest.
                        this.eobRun--;
                        break;
                    }
                    k += 15;
                }
            }
            blocksDecoded = 1;
        }
        else {
            this.eobRun--;
        }
        // Counted once per block, whether decoded or skipped, so markers line up with block
        // positions.
        this.restartCounter--;
        return blocksDecoded;
    }

    /**
     * Decodes jpeg image part.
     *
     * @param data The data.
     * @return Number of blocks decoded, or -1 on failure.
     */
    @Override
    public int decode(short[][] data) {
        // decodeMode is set only by init, so init must run for the scan first; any other value
        // throws.
        switch (decodeMode) {
            case 0:
                return this.decodeDcFirst(data);
            case 1:
                return this.decodeAcFirst(data);
            case 2:
                return this.decodeDcRefine(data);
            case 3:
                return this.decodeAcRefine(data);
            default:
                throw new InvalidOperationException();
        }
    }

    /**
     * Initializes jpeg decoder. Pre-calculates decoder features.
     */
    @Override
    public void init() {
        int maxindex = 0;
        byte range = 0;
        // Grows the coefficient-bits table and the DC predictor array so that the largest
        // component id in the scan is a valid index.
        ensureTableSize(state.getScan().componentIds);

        // A non-positive interval leaves the countdown untouched; the routines check the countdown
        // only when the interval is non-zero.
        if (this.state.getRestartInterval() > 0) {
            this.restartCounter = this.state.getRestartInterval();
        }

        // A band that starts at coefficient 0 is a DC scan; any other start makes it an AC scan.
        boolean decodeDcValues = ((state.getScan().spectralStart & 255) == 0);
        for (int i = 0; i < state.getScan().componentIds.length; i++) {
            int compIndex = state.getScan().componentIds[i];
            // For each coefficient in the scan's band, records the successive-low bit this scan
            // brings it to; the upper index is clamped to the row length.
            maxindex = (range = (byte) (state.getScan().spectralStart & 255)) & 0xff;
            range = state.getScan().spectralEnd;
            int lastIndex = Math.min(range & 0xff, state.getCoefficientBits()[compIndex].length - 1);
            for (int j = maxindex; j <= lastIndex; j++) {
                state.getCoefficientBits()[compIndex][j] = state.getScan().getSuccessiveLow();
            }
            // Resets this component's DC predictor, so DC differences start from zero in each
            // scan.
            this.scratch[compIndex] = 0;
        }

        // Successive high 0 marks the first pass over a band; a non-zero value marks a refinement
        // pass that adds one lower bit.
        if (state.getScan().getSuccessiveHigh() == 0) {
            this.decodeMode = decodeDcValues ? 0 : 1;
        }
        else {
            this.decodeMode = decodeDcValues ? 2 : 3;
        }

        for (int i = 0; i < state.getScan().getComponentCount(); i++) {
            int componentIndex = state.getScan().getComponentIndices()[i];
            ComponentInfo componentInfo = state.getFrame().getComponents()[componentIndex];
            if (decodeDcValues) {
                // DC refinement reads raw bits only, so it loads no Huffman table.
                if (state.getScan().getSuccessiveHigh() == 0) {
                    this.dcTables[componentInfo.getDcTableId() & 0xff] =
                            (HuffmanTable) state.getHuffmanTables().get(componentInfo.getDcTableId()
                                                                                                              &
                                                                                                              0xff);
                }
            }
            else {
                // AC tables are stored with the 0x10 class flag
                this.acTable = (HuffmanTable) state.getHuffmanTables().get(componentInfo.getAcTableId()
                                                                                                 &
                                                                                                 0xff                       |
                                                                                                 0x10);
            }
        }

        // A new scan starts with no pending end-of-band run and no buffered bits.
        this.eobRun = 0;
        this.bitState = new BitState();
    }

    /**
     * Decodes data at DC refine stage. Block of data is stored in first parameter.
     *
     * @param data The data.
     * @return Number of blocks decoded, or -1 on failure.
     */
    public final int decodeDcRefine(short[][] data) {
        if ((this.state.getRestartInterval() != 0) && (this.restartCounter == 0)){
            handleRestart();
        }
        // One block per scan component; each block gets one raw bit that sets the successive-low
        // bit of its DC value. For example, with successive low 2, a 1 bit turns 8 into 12.
        int blocks = state.getScan().getComponentCount();
        int mul = state.getScan().getSuccessiveLow();
        for (int j = 0; j < blocks; j++) {
            short coef = data[j][0];
            HuffmanDecoder.BitState[] temp = new HuffmanDecoder.BitState[] { this.bitState };

            boolean ensured = ensureBits(1, temp);
            temp[0].copyTo(this.bitState);
            if (!ensured) {
                return -1;
            }

            temp[0] = this.bitState;
            int bit = readBits(1, temp);
            temp[0].copyTo(this.bitState);

            if (bit != 0) {
                coef |= (short)(1 << mul);
            }

            data[j][0] = coef;
        }

        this.restartCounter--;

        return blocks;
    }

    /**
     * Decodes data at AC refine stage. Block of data is stored in first parameter.
     *
     * @param data The data.
     * @return 1 if the block was processed, -1 on failure.
     */
    public final int decodeAcRefine(short[][] data) {
        // The bit this pass adds, as a positive and a negative value; for example, 2 and -2 when
        // successive low is 1. A newly nonzero coefficient takes one of the two.
        int valueOne = 1 << state.getScan().getSuccessiveLow();
        int valueNeg = -1 << state.getScan().getSuccessiveLow();
        short[] rawData = data[0];

        if ((state.getRestartInterval() != 0) && (restartCounter == 0)) {
            handleRestart();
        }

        int zeroRun = 0;

        int start = state.getScan().spectralStart & 0xff;
        int end = Math.min(state.getScan().spectralEnd & 0xff, 63);
        int k = start;
        // Symbols are read only outside an end-of-band run; inside a run, the block gets only the
        // correction bits handled further down.
        if (this.eobRun == 0) {
            for (k = start; k <= end; k++) {
                int rs = 0;
                HuffmanDecoder.BitState[] temp = new HuffmanDecoder.BitState[] { this.bitState };

                int[] result = new int[] { 0 };
                boolean decoded = decodeSymbol(this.acTable, result, temp);
                rs = result[0];
                temp[0].copyTo(this.bitState);
                if (!decoded) {
                    return -1;
                }

                zeroRun = rs >> 4;
                int bitsOfAC = rs & 0xf;

                // A nonzero size is followed by one sign bit: 1 gives the positive value and 0 the
                // negative one.
                if (bitsOfAC != 0) {
                    temp[0] = this.bitState;
                    boolean ensured = ensureBits(1, temp);
                    temp[0].copyTo(this.bitState);
                    if (!ensured) {
                        return -1;
                    }

                    temp[0] = this.bitState;
                    int bit = readBits(1, temp);
                    temp[0].copyTo(this.bitState);

                    if (bit != 0) {
                        bitsOfAC = valueOne;
                    }
                    else {
                        bitsOfAC = valueNeg;
                    }
                }
                else {
                    // An end-of-band code sets the run as in decodeAcFirst, but the run section
                    // below does the decrement and also refines the rest of this block from k
                    // onward.
                    if (zeroRun != 15) {
                        this.eobRun = 1 << zeroRun;
                        if (zeroRun != 0) {
                            int r = 0;
                            temp[0] = this.bitState;
                            boolean ensured = ensureBits(zeroRun, temp);
                            temp[0].copyTo(this.bitState);
                            if (!ensured) {
                                return -1;
                            }

                            temp[0] = this.bitState;
                            r = readBits(zeroRun, temp);
                            temp[0].copyTo(this.bitState);
                            this.eobRun += r;
                        }
                        break;
                    }
                }

                // Walks forward from k. Each already-nonzero coefficient reads a correction bit,
                // and each zero coefficient counts the run down. The walk stops on the zero after
                // the run, which is where a new value goes; for a 16-zero code it stops on the
                // sixteenth zero, and the for-loop step moves past it.
                do {
                    short coef = rawData[ZigZag.getNaturalOrder()[k]];
                    if (coef != 0) {
                        temp[0] = this.bitState;
                        boolean ensured = ensureBits(1, temp);
                        temp[0].copyTo(this.bitState);
                        if (!ensured) {
                            return -1;
                        }

                        temp[0] = this.bitState;
                        int bit = readBits(1, temp);
                        temp[0].copyTo(this.bitState);

                        if (bit != 0) {
                            // A correction applies only when this bit is not yet set, and it moves
                            // the value away from zero; for example, with successive low 1, 4
                            // becomes 6 and -4 becomes -6.
                            if ((coef & valueOne) == 0) {
                                if (coef >= 0) {
                                    rawData[ZigZag.getNaturalOrder()[k]] = (short)(coef + valueOne);
                                }
                                else {
                                    rawData[ZigZag.getNaturalOrder()[k]] = (short)(coef + valueNeg);
                                }
                            }
                        }
                    }
                    else {
                        zeroRun--;
                        if (zeroRun < 0) {
                            break;
                        }
                    }

                    k++;
                } while (k <= end);

                if (bitsOfAC != 0) {
                    // Reaching the band end before finding the zero slot means the data is
                    // corrupt.
                    if (k > end) {
                        return -1;
                    }
                    int pos = ZigZag.getNaturalOrder()[k];
                    rawData[pos] = (short)bitsOfAC;
                }
            }
        }

        // Inside an end-of-band run, each nonzero coefficient from k to the band end still reads
        // one correction bit, while zero coefficients stay zero; afterwards this block is taken
        // off the run.
        if (this.eobRun > 0) {
            for (int j = k; j <= end; j++) {
                int index = ZigZag.getNaturalOrder()[j];
                short coef = rawData[index];
                if (coef != 0) {
                    HuffmanDecoder.BitState[] temp = new HuffmanDecoder.BitState[] { this.bitState };
                    boolean ensured = ensureBits(1, temp);
                    temp[0].copyTo(this.bitState);
                    if (!ensured) {
                        return -1;
                    }

                    temp[0] = this.bitState;
                    int bit = readBits(1, temp);
                    temp[0].copyTo(this.bitState);

                    if (bit != 0) {
                        if ((coef & valueOne) == 0) {
                            if (coef >= 0) {
                                coef = (short)(coef + valueOne);
                            }
                            else {
                                coef = (short)(coef + valueNeg);
                            }
                        }
                    }

                    rawData[index] = coef;
                }
            }
            this.eobRun--;
        }

        this.restartCounter--;
        // Returns 1 for every processed block, including blocks inside an end-of-band run.
        return 1;
    }

    /**
     * Decodes data at first DC stage. Block of data is stored in first parameter.
     *
     * @param data The data.
     * @return Number of blocks decoded, or -1 on failure.
     */
    private int decodeDcFirst(short[][] data) {
        if ((state.getRestartInterval() != 0) && (this.restartCounter == 0)) {
            handleRestart();
        }

        // One block per scan component, written to data in scan order.
        int blocksDecoded = state.getScan().getComponentCount();

        for (int n = 0; n < blocksDecoded; n++) {
            int componentIndex = state.getScan().getComponentIndices()[n];
            int diff = 0;
            HuffmanDecoder.BitState[] temp = new HuffmanDecoder.BitState[] { this.bitState };

            int[] result = new int[] { 0 };
            // The table is picked through the component's DC table id; init loaded these tables
            // only for DC-first scans.
            boolean decoded = decodeSymbol(this.dcTables[state.getFrame().getComponents()[componentIndex].getDcTableId()
                                                  &
                                                  0xff], result, temp);
            int diffBits = result[0];
            temp[0].copyTo(this.bitState);
            if (!decoded) {
                return -1;
            }

            // Size 0 means a zero difference with no extra bits.
            if (diffBits != 0) {
                temp[0] = this.bitState;
                boolean ensured = ensureBits(diffBits, temp);
                temp[0].copyTo(this.bitState);
                if (!ensured) {
                    return -1;
                }

                temp[0] = this.bitState;
                diff = readBits(diffBits, temp);
                temp[0].copyTo(this.bitState);
                diff = extendSign(diff, diffBits);
            }

            // DC values are coded as differences from the same component's previous block, so
            // scratch keeps the running sum; for example, previous 10 and difference 5 give 15,
            // stored as 30 when successive low is 1.
            diff += this.scratch[componentIndex];
            this.scratch[componentIndex] = diff;

            data[n][0] = (short)(diff << state.getScan().getSuccessiveLow());
        }

        this.restartCounter--;
        return blocksDecoded;
    }

    /**
     * Runs when the countdown reaches zero. It reloads the countdown and requires the next marker
     * to be RST0..RST7 (208..215), throwing otherwise. It then clears every DC predictor, the
     * end-of-band run and the buffered bits, because coding starts over after a marker.
     */
    private void handleRestart() {
        this.restartCounter = state.getRestartInterval();

        byte marker = this.byteSource.readMarker();
        // RST0..RST7 markers
        if (((marker & 0xff) < 208) ||
            ((marker & 0xff) > 215)) {
            throw new ImageLoadException("Invalid jpeg marker");
        }

        for (int i = 0; i < this.scratch.length; i++) {
            this.scratch[i] = 0;
        }

        this.eobRun = 0;
        this.bitState = new BitState();
    }

    /**
     * Resizes the tables.
     *
     * @param newSize The new table size.
     */
    private void resizeTables(int newSize) {
        // Builds a fresh table of -1 rows and replaces the shared one, so bits recorded by earlier
        // scans are dropped whenever the table grows.
        int[][] temp = new int[newSize][];
        for (int i = 0; i < newSize; i++) {
            temp[i] = new int[64];
            for (int j = 0; j < 64; j++) {
                temp[i][j] = -1;
            }
        }
        this.state.setCoefficientBits(temp);
    }

    /**
     * Ensures table size with provided components.
     *
     * @param compIDs The component ids.
     */
    private void ensureTableSize(int[] compIDs) {
        // The needed size is the largest component id plus one; for example, ids {1,2,3} need 4
        // rows.
        int value = maxValue(compIDs);

        if (this.state.getCoefficientBits().length < (value + 1)) {
            resizeTables(value + 1);
            }

        if (this.scratch.length < (value + 1)) {
            // A too-small predictor array is replaced with zeros, discarding earlier predictors;
            // init clears the scan's predictors afterwards in any case.
            this.scratch = new int[value + 1];
            }
    }

    /**
     * Calculates maximum values overall value indexes.
     *
     * @param values The array of values.
     * @return Maximum value.
     */
    private int maxValue(int[] values) {
        // Starts at 0, so an empty or all-negative array yields 0.
        int ret = 0;
        for (int n : values) {
            if (n > ret) {
                ret = n;
            }
        }
        return ret;
    }
}
