/*
 * Writes the four kinds of progressive JPEG scan (DC first, AC first, DC refine, AC refine) as
 * Huffman-coded bits, and can run the same passes in a counting mode that only tallies symbol
 * frequencies. initialize or startCounting read the current scan from the shared state, zero the
 * counts of each table the scan uses, and pick the mode from the spectral start and high nibble;
 * encodeBlocks then dispatches on that mode. While counting is set, emitSymbol bumps symbolCounts
 * and emitBits, emitBufferedBits and flushBits write nothing; countSymbols sets the flag and
 * buildTables clears it after turning the counts into tables. AC end-of-band runs and refinement
 * bits are held across blocks in eobRun, bufferedCount and _bitBuffer until emitEobRun writes
 * them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.huffman;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.external.imaging.psd.internal.codec.CodecConstants;
import com.belvovio.metadata.internal.external.imaging.psd.internal.codec.ZigzagOrder;
import com.belvovio.metadata.internal.external.imaging.psd.internal.util.ArrayFactory;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.CoefficientBlock;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.ColorComponent;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg3.PsdImageState;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg3.ScanHeader;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.GenericList;

/**
 * Encodes spectral data to Huffman coded data.
 */
public class OptimizedHuffmanEncoder extends HuffmanEncoderBase {
    /**
     * Symbol frequencies indexed by table id, each array holding 257 counts: symbols 0 to 255 plus
     * the extra slot that buildCodeTable sets to 1; arrays are created on first use and then
     * zeroed and reused.
     */
    private final long[][] symbolCounts = new long[4][];
    /**
     * Correction bits held in _bitBuffer for blocks covered by the pending EOB run; emitEobRun
     * writes them after the run symbol and sets this back to 0.
     */
    private int bufferedCount;
    /**
     * Blocks whose remaining band is all zero and not yet written; held below 0x7fff so its bit
     * length stays within the 14 that emitEobRun accepts.
     */
    private int eobRun;
    /**
     * Holds 1000 entries; encodeAcRefine forces the run out before the buffered count could
     * outgrow it.
     */
    private int[] _bitBuffer; // AC first/refine buffer to account for EOB run sizes.
    /**
     * Table id for AC and EOB symbols, taken from the last component the scan lists.
     */
    private byte _tableId;

    /**
     * 0 DC first, 1 AC first, 2 DC refine, 3 AC refine.
     */
    private int mode;
    private boolean counting;
    /**
     * Previous DC value per component id, the predictor for DC-first differences; initialize
     * resets it to zeros.
     */
    private int[] lastDc = new int[CodecConstants.MAX_COMPONENT_ID + 1];

    public OptimizedHuffmanEncoder(PsdImageState state) {
        super(state);
    }

    @Override
    public HuffmanTable[] buildTables() {
        GenericList<HuffmanTable> tables = new GenericList<>();

        // The pending run goes out first so that, in counting mode, its EOB symbol is tallied
        // before the tables are built.
        this.emitEobRun();

        boolean[] tablesBuilt = new boolean[CodecConstants.TABLE_COUNT];
        ScanHeader currentScan = getState().getCurrentLayer();
        boolean forDc = (currentScan.spectralStart & 0xff) == 0;
        ColorComponent component;
        // A table id shared by several components is built only once, guarded by tablesBuilt.
        for (int i = 0; i < currentScan.componentIds.length; i++) {
            component = getState().getLayerInfo().getColorComponents()[currentScan.componentIds[i]];
            byte tableId = forDc ? component.getDcTableId() : component.getAcTableId();
            if (!tablesBuilt[tableId & 0xff]) {
                HuffmanTable table;

                if (forDc) {
                    // A DC refine scan sends raw bits with no symbols, so it gets no table.
                    if (currentScan.getHighNibble() != 0) {
                        continue;
                    }

                    tableId = component.getDcTableId();

                    if (tablesBuilt[tableId & 0xff]) {
                        continue;
                    }

                    table = this.buildCodeTable(symbolCounts[tableId & 0xff]);
                    table.setTableClass((byte) 0);
                    table.setTableId(tableId);
                } else {
                    table = this.buildCodeTable(symbolCounts[tableId]);
                    table.setTableClass((byte) 1);
                    table.setTableId(tableId);
                }

                tables.addItem(table);
                tablesBuilt[tableId & 0xff] = true;
            }
        }

        // Later encodeBlocks calls write real bits using the tables just built.
        this.counting = false;
        return tables.toArray(new HuffmanTable[]{});
    }

    @Override
    public void encodeBlocks(CoefficientBlock[] blocks) {
        // Mode comes from the last initialize or startCounting call; any value outside 0 to 3
        // throws.
        switch (mode) {
            case 0x00: // dc first
                this.encodeDcFirst(blocks);
                break;

            case 0x01: // ac first
                this.encodeAcFirst(blocks);
                break;

            case 0x02: // dc refine
                this.encodeDcRefine(blocks);
                break;

            case 0x03: // ac refine
                this.encodeAcRefine(blocks);
                break;

            default:
                throw new ArgumentException();
        }
    }

    @Override
    public void finish() {
        // The pending EOB run and its buffered correction bits must be written before the flush,
        // or they never reach the output.
        this.emitEobRun();
        this.flushBits();
    }

    @Override
    public void countSymbols(CoefficientBlock[] blocks) {
        // Counting stays on until buildTables clears it.
        this.counting = true;
        encodeBlocks(blocks);
    }

    @Override
    public void initialize() {
        // Starting a scan resets the DC predictors to zero and zeroes the counts of every table
        // the scan uses.
        this.lastDc = new int[CodecConstants.MAX_COMPONENT_ID + 1];
        boolean forDc = (getState().getCurrentLayer().spectralStart & 0xff) == 0;
        ScanHeader currentScan = getState().getCurrentLayer();
        ColorComponent component;
        for (int i = 0; i < currentScan.componentIds.length; i++) {
            int componentId = currentScan.componentIds[i];
            component = getState().getLayerInfo().getColorComponents()[componentId];
            byte tableId = forDc ? component.getDcTableId() : component.getAcTableId();
            if (!forDc) {
                this._tableId = tableId;

                // The refinement buffer is created once and kept for later AC scans.
                if (this._bitBuffer == null) {
                    this._bitBuffer = new int[1000];
                }
            }

            if (symbolCounts[tableId & 0xff] == null) {
                symbolCounts[tableId & 0xff] = new long[257];
            }

            ArrayFactory.fill(symbolCounts[tableId & 0xff], 0, 257);
        }

        // A zero high nibble means a first pass, otherwise a refinement pass; spectral start 0
        // with high nibble 1 gives mode 2.
        if (currentScan.getHighNibble() == 0) {
            mode = forDc ? 0 : 1;
        } else {
            mode = forDc ? 2 : 3;
        }
    }

    @Override
    public void startCounting() {
        // Unlike initialize, this keeps lastDc, sets _tableId for DC scans too, and replaces the
        // refinement buffer for every AC refine scan.
        counting = true;
        boolean forDc = (getState().getCurrentLayer().spectralStart & 0xff) == 0;
        ScanHeader currentScan = getState().getCurrentLayer();
        ColorComponent component;
        for (int i = 0; i < currentScan.componentIds.length; i++) {
            int componentId = currentScan.componentIds[i];
            component = getState().getLayerInfo().getColorComponents()[componentId];

            byte tableId = forDc ? component.getDcTableId() : component.getAcTableId();
            this._tableId = tableId;

            if (symbolCounts[tableId & 0xff] == null) {
                symbolCounts[tableId & 0xff] = new long[257];
            }

            ArrayFactory.fill(symbolCounts[tableId & 0xff], 0, symbolCounts[tableId & 0xff].length);
        }

        if (currentScan.getHighNibble() == 0) {
            mode = forDc ? 0 : 1;
        } else {
            mode = forDc ? 2 : 3;
            if (!forDc) {
                this._bitBuffer = new int[1000];
            }
        }
    }

    public void encodeAcFirst(CoefficientBlock[] blocks) {
        int zeroRun = 0;
        ScanHeader currentScan = getState().getCurrentLayer();
        int endOfRun = currentScan.spectralEnd & 0xff;
        for (int i = currentScan.spectralStart & 0xff; i <= endOfRun; i++) {
            // Only blocks[0] is read in an AC pass.
            short z = blocks[0].getCoefficients()[ZigzagOrder.order[i]];

            if (z == 0) {
                zeroRun++;
                continue;
            }

            // Negative values send the low s bits of ~t: z = -5 with low nibble 0 gives t = 5, s =
            // 3, and the bits 010.
            int raw, t;
            if (z < 0) {
                t = -z >> getState().getCurrentLayer().getLowNibble();
                raw = ~t;
            } else {
                t = z >> getState().getCurrentLayer().getLowNibble();
                raw = t;
            }

            // A coefficient that shifts to zero under the point transform counts as a zero.
            if (t == 0) {
                zeroRun++;
                continue;
            }

            // A nonzero coefficient ends any pending EOB run, which must be written before this
            // block's symbols.
            if (this.eobRun > 0) {
                this.emitEobRun();
            }

            // Runs over 15 are split off in 0xf0 symbols of 16 zeros; 37 zeros give two 0xf0 then
            // run 5.
            while (zeroRun > 15) {
                this.emitSymbol(false, _tableId, 0xf0);
                zeroRun -= 16;
            }

            // s is the bit length of the magnitude: t = 5 shifts to 2, then 1, then 0, giving s =
            // 3.
            int s = 1;
            while ((t >>= 1) != 0) {
                s++;
            }

            if (s > this.maxCoefBits) {
                throw new ArgumentException2("Bad dct coef");
            }

            // Run goes in the high nibble and size in the low: run 2, size 3 is 0x23.
            this.emitSymbol(false, _tableId, (zeroRun << 4) + s);
            this.emitBits(raw, s);
            zeroRun = 0;
        }

        // Trailing zeros lengthen the EOB run instead of writing an end symbol for each block.
        if (zeroRun > 0) {
            this.eobRun++;

            if (this.eobRun == 0x7fff) {
                this.emitEobRun();
            }
        }
    }

    public void encodeDcFirst(CoefficientBlock[] blocks) {
        int diff;
        int sign;

        // One DC coefficient per block; getValues gives the component id for each block position.
        for (int i = 0; i < getState().getDepth(); i++) {
            int value = blocks[i].getCoefficients()[0] >> getState().getCurrentLayer().getLowNibble();

            diff = value - lastDc[getState().getCurrentLayer().getValues()[i]];
            lastDc[getState().getCurrentLayer().getValues()[i]] = value;

            // For a negative difference the sent bits are the low s bits of diff - 1: diff = -3
            // gives s = 2 and bits 00.
            sign = diff;
            if (diff < 0) {
                diff = -diff;
                sign--;
            }

            int s = 0;
            while (diff != 0) {
                s++;
                diff >>= 1;
            }

            // A DC difference may need one bit more than an AC coefficient.
            if (s > this.maxCoefBits + 1) {
                throw new ArgumentException2("Bad dct coef");
            }

            int component = getState().getCurrentLayer().getValues()[i];
            ColorComponent colorComponent = getState().getLayerInfo().getColorComponents()[component];
            this.emitSymbol(true, colorComponent.getDcTableId(), s);

            if (s != 0) {
                this.emitBits(sign, s);
            }
        }
    }

    public void encodeAcRefine(CoefficientBlock[] blocks) {
        int previousLastNonzeroZeroIndex = 0;
        int[] absBits = new int[CodecConstants.BLOCK_SIZE];

        ScanHeader currentScan = getState().getCurrentLayer();
        int endOfRun = currentScan.spectralEnd & 0xff;
        for (int i = currentScan.spectralStart & 0xff; i <= endOfRun; i++) {
            // First pass stores shifted magnitudes so the second pass can tell old and new
            // coefficients apart.
            int value = blocks[0].getCoefficient(ZigzagOrder.order[i]);

            if (value < 0) {
                value = -value;
            }

            value >>= currentScan.getLowNibble();
            absBits[i] = value;

            // A shifted magnitude of exactly 1 means the coefficient becomes nonzero in this pass;
            // the last such index is kept.
            if (value == 1) {
                previousLastNonzeroZeroIndex = i;
            }
        }

        int zeroRun = 0;
        int bufferIndex = this.bufferedCount;
        int refineBits = 0;

        endOfRun = currentScan.spectralEnd & 0xff;
        for (int i = currentScan.spectralStart & 0xff; i <= endOfRun; i++) {
            int z = absBits[i];

            // Only coefficients still zero at this precision count toward the run, matching the
            // decoder, which skips nonzero ones while counting.
            if (z == 0) {
                zeroRun++;
                continue;
            }

            // 0xf0 symbols are written only while a newly nonzero coefficient still lies ahead;
            // past it the zeros are left to the EOB run. Each one is followed by the correction
            // bits buffered so far.
            while (zeroRun > 15 && i <= previousLastNonzeroZeroIndex) {
                // Emit the zero-run/16 code.
                this.emitEobRun();
                this.emitSymbol(false, _tableId, 0xf0);
                zeroRun -= 16;

                // Transfer buffered bits.
                this.emitBufferedBits(bufferIndex, refineBits);
                bufferIndex = 0;
                refineBits = 0;
            }

            // A coefficient that was already nonzero adds only its next bit, buffered until the
            // next symbol is written.
            if (z > 1) {
                _bitBuffer[bufferIndex + refineBits] = z & 1;
                refineBits++;
            } else {
                // Emit the run/one code.
                this.emitEobRun();
                // A new coefficient writes a run/size symbol with size 1, a sign bit (1 positive,
                // 0 negative), then the buffered correction bits.
                this.emitSymbol(false, _tableId, (zeroRun << 4) + 1);
                this.emitBits(blocks[0].getCoefficients()[ZigzagOrder.order[i]] < 0 ? 0 : 1, 1);
                this.emitBufferedBits(bufferIndex, refineBits);

                bufferIndex = 0;
                refineBits = 0;
                zeroRun = 0;
            }
        }

        // Leftover zeros or correction bits make this block part of the EOB run; its bits stay
        // buffered and bufferedCount grows so emitEobRun can write them.
        if (zeroRun > 0 || refineBits > 0) {
            this.eobRun++;
            this.bufferedCount += refineBits;

            // Force end-of-run processing if the limit of either eobrun or
            // the refinement bit buffer has been reached.
            if (this.eobRun == 0x7fff || this.bufferedCount > 1000 - CodecConstants.BLOCK_SIZE + 1) {
                this.emitEobRun();
            }
        }
    }

    public void encodeDcRefine(CoefficientBlock[] blocks) {
        // Each block sends the coefficient shifted right by the low nibble as a one-bit value,
        // with no Huffman symbol.
        for (int i = 0; i < getState().getDepth(); i++) {
            int value = blocks[i].getCoefficients()[0];
            value >>= getState().getCurrentLayer().getLowNibble();
            this.emitBits(value, 1);
        }
    }

    private void emitBits(int value, int length) {
        // All output passes through here and is dropped while counting, so the counting pass runs
        // the same code as the writing pass.
        if (!this.counting) {
            getState().getBlendMode().writeBits(value, length);
        }
    }

    private void emitBufferedBits(int buffer, int length) {
        if (this.counting) {
            return;
        }

        for (int i = 0; i < length; i++) {
            this.emitBits(this._bitBuffer[buffer + i], 1);
        }
    }

    private void flushBits() {
        if (!this.counting) {
            getState().getBlendMode().flush();
        }
    }

    private void emitEobRun() {
        if (this.eobRun > 0) {
            // The run is sent as symbol s << 4 plus its low s bits: eobRun = 5 gives s = 2, symbol
            // 0x20 and bits 01.
            int t = this.eobRun;
            int s = 0;
            while ((t >>= 1) != 0) {
                s++;
            }

            // Runs up to 0x7fff give s at most 14.
            if (s > 14) {
                throw new ArgumentException2("Huff missing code");
            }

            this.emitSymbol(false, _tableId, s << 4);
            if (s != 0) {
                this.emitBits(this.eobRun, s);
            }

            this.eobRun = 0;

            this.emitBufferedBits(0, this.bufferedCount);
            this.bufferedCount = 0;
        }
    }

    private void emitSymbol(boolean dc, byte id, int index) {
        if (this.counting) {
            symbolCounts[id & 0xff][index]++;
        } else {
            // AC tables are looked up at 0x10 plus the id and DC tables at the id itself; counting
            // indexes symbolCounts by the plain id.
            if (!dc) {
                id = (byte) (0x10 + (id & 0xff));
            }
            this.emitBits(((HuffmanTable) getState().getLookup().get_Item(id)).getCodes()[index], ((HuffmanTable) getState().getLookup().get_Item(id)).getLengths()[index]);
        }
    }
}
