/*
 * Encodes quantized DCT blocks into baseline JPEG Huffman codes and can also count symbols to
 * build optimized tables. Two passes share the per-component DC history lastDc and a restart
 * countdown. flushScan allocates 257-slot frequency arrays for the table ids the scan uses,
 * encodeAc counts the DC size and AC run/size symbols of each MCU without writing bits, and
 * getHuffmanTables turns those counts into tables. encodeDc writes the bits and RSTn markers using
 * the tables that finishScan loads from the state's table list. Tables and counts are selected by
 * the byte from getVerticalFactor for DC and getHorizontalFactor for AC, which must be 0..3 since
 * the arrays have four slots.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.CodingException;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanEncoder extends HuffmanEncoderBase {
    /**
     * Symbol counts per table id, allocated by flushScan; the index is the DC size for DC and (run
     * << 4) + size for AC, within the 257 slots.
     */
    private final long[][] acFrequencies;
    private final long[][] dcFrequencies;
    /**
     * Bit-length limits checked before a DC or AC symbol is counted or written; a longer
     * coefficient raises CodingException.
     */
    private final int maxDcBits;
    private final int maxAcBits;
    /**
     * Previous DC per component; encodeDc indexes it by the component's scan index, while encodeAc
     * and flushScan use the frame component index.
     */
    private final int[] lastDc;
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    /**
     * MCUs left in the current restart interval; at 0, with a nonzero interval, a marker
     * (encoding) or a DC reset (counting) comes before the next MCU.
     */
    private int restartsToGo;
    /**
     * The n of the next RSTn marker, cycling through 0..7.
     */
    private int restartIndex;

    public HuffmanEncoder(ScanState state, BitWriter writer) {
        super(state, writer);
        this.lastDc = new int[10];
        this.acFrequencies = new long[4][];
        this.acTables = new HuffmanTable[4];
        this.dcFrequencies = new long[4][];
        this.dcTables = new HuffmanTable[4];
        // With no pixel format the encoder assumes 8-bit samples.
        int bitsPerSample = 8;
        if (state.getPixelFormat() != null) {
            bitsPerSample = state.getPixelFormat().getBitsPerChannel() & 255;
        }
        if (bitsPerSample == 8) {
            this.maxDcBits = HuffmanEncoderBase.luminanceBits;
            this.maxAcBits = HuffmanEncoderBase.chrominanceBits;
            return;
        }
        if (bitsPerSample == 12) {
            this.maxDcBits = HuffmanEncoderBase.acLimit;
            this.maxAcBits = HuffmanEncoderBase.dcLimit;
            return;
        }
        // Any depth other than 8 or 12 is rejected here, so both limits are set on every
        // constructed encoder.
        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
    }

    @Override
    public HuffmanTable[] getHuffmanTables() {
        ObjectList<HuffmanTable> tables = new ObjectList<>();
        // Several scan components may share a table id; these flags make each DC id and each AC id
        // yield one table only.
        boolean[] dcTableBuilt = new boolean[4];
        boolean[] acTableBuilt = new boolean[4];
        ScanHeader sos = getEncoderState().getCurrentComponent();
        for (int i = 0; i < sos.componentIndices.length; i++) {
            byte dcId = getEncoderState().getFrameHeader().getComponents()[sos.componentIndices[i]].getVerticalFactor();
            byte acId = getEncoderState().getFrameHeader().getComponents()[sos.componentIndices[i]].getHorizontalFactor();
            if (!dcTableBuilt[dcId & 255]) {
                HuffmanTable dcTable = HuffmanEncoderBase.buildHuffmanTable(this.dcFrequencies[dcId & 255]);
                dcTable.setTableClass((byte) 0);
                dcTable.setTableId(dcId);
                tables.addItem(dcTable);
                dcTableBuilt[dcId & 255] = true;
            }
            if (!acTableBuilt[acId & 255]) {
                HuffmanTable acTable = HuffmanEncoderBase.buildHuffmanTable(this.acFrequencies[acId & 255]);
                acTable.setTableId(acId);
                acTable.setTableClass((byte) 1);
                tables.addItem(acTable);
                acTableBuilt[acId & 255] = true;
            }
        }
        // Tables come out in scan component order, with DC before AC for each newly seen pair of
        // ids.
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanEncoderBase
    public void encodeDc(short[][] blocks) {
        ScanState state = getEncoderState();
        int count = state.getSampleCount();
        int[] componentIndices = state.getCurrentComponent().getChannelIndices();
        FrameComponent[] frameComponents = state.getFrameHeader().getComponents();
        // The marker goes before the MCU that starts a new interval; when finishScan has set the
        // countdown to the interval, none precedes the first MCU.
        if (state.getRestartInterval() != 0 && this.restartsToGo == 0) {
            writeRestartMarker(this.restartIndex);
        }
        for (int i = 0; i < count; i++) {
            FrameComponent component = frameComponents[componentIndices[i]];
            // Each block is coded against the last DC of the same component, and that component's
            // history then takes the new DC.
            encodeBlock(blocks[i], this.lastDc[component.getScanIndex() & 255], this.dcTables[component.getVerticalFactor() & 255], this.acTables[component.getHorizontalFactor() & 255]);
            this.lastDc[component.getScanIndex() & 255] = blocks[i][0];
        }
        if (state.getRestartInterval() != 0 && this.restartsToGo == 0) {
            // After a marker the countdown restarts and the index advances modulo 8: 7 + 1 = 8,
            // and 8 & 7 = 0, so markers run RST0..RST7 and wrap.
            this.restartsToGo = state.getRestartInterval();
            this.restartIndex++;
            this.restartIndex &= 7;
        }
        // Decremented every MCU: with interval 2 and a countdown starting at 2, markers precede
        // the third, fifth, seventh MCU and so on.
        if (state.getRestartInterval() != 0) {
            this.restartsToGo--;
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanEncoderBase
    public void startScan() {
        this.rawDataWriter.flushBits();
    }

    /**
     * Counting pass: tallies the symbols each block of the MCU would produce and writes nothing;
     * it needs the frequency arrays that flushScan allocates.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanEncoderBase
    public void encodeAc(short[][] blocks) {
        ScanState state = getEncoderState();
        int count = state.getSampleCount();
        int[] componentIndices = state.getCurrentComponent().getChannelIndices();
        FrameComponent[] frameComponents = state.getFrameHeader().getComponents();
        if (state.getRestartInterval() != 0) {
            if (this.restartsToGo == 0) {
                // Clearing lastDc at the same countdown points where encodeDc writes a restart
                // marker keeps the counted DC differences equal to the ones encodeDc later codes.
                Arrays.fill(this.lastDc, 0);
                this.restartsToGo = state.getRestartInterval();
            }
            this.restartsToGo--;
        }
        for (int component = 0; component < count; component++) {
            int i = componentIndices[component];
            gatherStatistics(blocks[component], this.lastDc[i], this.dcFrequencies[frameComponents[i].getVerticalFactor() & 255], this.acFrequencies[frameComponents[i].getHorizontalFactor() & 255]);
            this.lastDc[i] = blocks[component][0];
        }
    }

    /**
     * For each scan component, takes from the state's table list the AC table whose id equals its
     * horizontal factor and the DC table whose id equals its vertical factor, the last match
     * winning. It then clears the DC history and restarts the countdown so encodeDc starts fresh.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanEncoderBase
    public void finishScan() {
        for (int i = 0; i < getEncoderState().getSampleCount(); i++) {
            int componentIdx = getEncoderState().getCurrentComponent().getChannelIndices()[i];
            FrameComponent frameComponent = getEncoderState().getFrameHeader().getComponents()[componentIdx];
            Iterator iterator = getEncoderState().getBlocks().getTableList().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable huffmanTable = (HuffmanTable) iterator.next();
                    if ((huffmanTable.getTableClass() & 255) == 1) {
                        if (huffmanTable.getTableId() == frameComponent.getHorizontalFactor()) {
                            this.acTables[frameComponent.getHorizontalFactor() & 255] = huffmanTable;
                        }
                    } else if (huffmanTable.getTableId() == frameComponent.getVerticalFactor()) {
                        this.dcTables[frameComponent.getVerticalFactor() & 255] = huffmanTable;
                    }
                }
            } finally {
                // The iterator is disposed on every exit, including when a cast throws.
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        Arrays.fill(this.lastDc, 0);
        if (getEncoderState().getRestartInterval() > 0) {
            this.restartsToGo = getEncoderState().getRestartInterval();
        }
    }

    /**
     * Prepares a counting pass. Existing frequency arrays are kept, so counts from earlier scans
     * that share a table id add up. The DC history of the scan's components is zeroed, the
     * countdown is reset, and the encoder is marked as using optimized tables.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanEncoderBase
    public void flushScan() {
        ScanHeader sos = getEncoderState().getCurrentComponent();
        for (int i = 0; i < sos.componentIndices.length; i++) {
            if (this.dcFrequencies[getEncoderState().getFrameHeader().getComponents()[sos.componentIndices[i]].getVerticalFactor() & 255] == null) {
                this.dcFrequencies[getEncoderState().getFrameHeader().getComponents()[sos.componentIndices[i]].getVerticalFactor() & 255] = new long[257];
            }
            if (this.acFrequencies[getEncoderState().getFrameHeader().getComponents()[sos.componentIndices[i]].getHorizontalFactor() & 255] == null) {
                this.acFrequencies[getEncoderState().getFrameHeader().getComponents()[sos.componentIndices[i]].getHorizontalFactor() & 255] = new long[257];
            }
            this.lastDc[sos.componentIndices[i]] = 0;
        }
        if (getEncoderState().getRestartInterval() > 0) {
            this.restartsToGo = getEncoderState().getRestartInterval();
        }
        setHuffmanOptimized(true);
    }

    // Writes an RSTn marker (0xD0 + n) and resets the DC predictors.
    private void writeRestartMarker(int index) {
        // Pending bits go out first, so the two marker bytes follow all data already coded.
        this.rawDataWriter.flushBits();
        this.rawDataWriter.writeByte((byte) 0xFF);
        this.rawDataWriter.writeByte((byte) (index + 208));
        // With the history cleared, the first block after the marker codes its full DC value, as
        // the decoder's processRestart zeroes its predictors at the same point.
        Arrays.fill(this.lastDc, 0);
    }

    /**
     * Writes one block: the DC size symbol and the bits of the difference from previousDc, then
     * the AC run/size symbols and bits in zigzag order.
     */
    private void encodeBlock(short[] coefficients, int previousDc, HuffmanTable dcTable, HuffmanTable acTable) {
        int diff = coefficients[0] - previousDc;
        int value = diff;
        if (diff < 0) {
            diff = -diff;
            // Negative values are sent as value - 1: diff -3 has size 2 and is sent as -4, whose
            // low two bits 00 mark it negative, while diff 3 is sent as 11.
            value--;
        }
        int size = 0;
        // Size is the bit count of |diff|: 5 (binary 101) gives 3, and 0 gives 0, in which case
        // only the DC symbol is written.
        while (diff != 0) {
            size++;
            diff >>= 1;
        }
        if (size > this.maxDcBits) {
            throw new CodingException(StringHelper.concatAll(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntFormatter.format(this.maxDcBits)}));
        }
        int[] dcSymbolCodes = dcTable.getSymbolCodes();
        int[] dcSymbolSizes = dcTable.getSymbolSizes();
        this.rawDataWriter.writeBits(dcSymbolCodes[size], dcSymbolSizes[size]);
        if (size != 0) {
            this.rawDataWriter.writeBits(value, size);
        }
        int[] acSymbolCodes = acTable.getSymbolCodes();
        int[] acSymbolSizes = acTable.getSymbolSizes();
        int runLength = 0;
        for (int i2 = 1; i2 < 64; i2++) {
            int coef = coefficients[ZigZagOrder.order[i2]];
            if (coef == 0) {
                runLength++;
            } else {
                // Each sixteen zeros before a nonzero coefficient cost one 0xF0 symbol (index
                // 240); a run of 35 emits two of them and leaves a run of 3.
                while (runLength > 15) {
                    this.rawDataWriter.writeBits(acSymbolCodes[240], acSymbolSizes[240]);
                    runLength -= 16;
                }
                int iCoef = coef;
                if (coef < 0) {
                    coef = -coef;
                    iCoef--;
                }
                // Starts at 1 because coef is nonzero: 1 gives 1 and 6 (binary 110) gives 3.
                int acCoefSize = 1;
                while (true) {
                    coef >>= 1;
                    if (coef == 0) {
                        break;
                    } else {
                        acCoefSize++;
                    }
                }
                if (acCoefSize > this.maxAcBits) {
                    throw new CodingException(StringHelper.concatAll(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntFormatter.format(this.maxAcBits)}));
                }
                // Run 3 and size 2 give index 50, which is 0x32.
                int index = (runLength << 4) + acCoefSize;
                this.rawDataWriter.writeBits(acSymbolCodes[index], acSymbolSizes[index]);
                this.rawDataWriter.writeBits(iCoef, acCoefSize);
                runLength = 0;
            }
        }
        // Trailing zeros, however many, are covered by a single symbol 0, so no 0xF0 is written
        // for them.
        if (runLength > 0) {
            this.rawDataWriter.writeBits(acSymbolCodes[0], acSymbolSizes[0]);
        }
    }

    // Counts symbol frequencies for building optimized Huffman tables.
    public final void gatherStatistics(short[] coefficients, int previousDc, long[] dcs, long[] acs) {
        // Derives symbols exactly as encodeBlock does, so each count matches a symbol encodeBlock
        // will write; the sign handling of the extra bits is left out because it changes no
        // symbol.
        int diff = coefficients[0] - previousDc;
        if (diff < 0) {
            diff = -diff;
        }
        int size = 0;
        while (diff != 0) {
            size++;
            diff >>= 1;
        }
        if (size > this.maxDcBits) {
            throw new CodingException(StringHelper.concatAll(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntFormatter.format(this.maxDcBits)}));
        }
        // dcs and acs must be non-null and hold every index reached, as the 257-entry arrays from
        // flushScan do.
        dcs[size] = dcs[size] + 1;
        int runLength = 0;
        for (int i = 1; i < 64; i++) {
            int coef = coefficients[ZigZagOrder.order[i]];
            if (coef == 0) {
                runLength++;
            } else {
                while (runLength > 15) {
                    acs[240] = acs[240] + 1;
                    runLength -= 16;
                }
                if (coef < 0) {
                    coef = -coef;
                }
                int acCoefSize = 1;
                while (true) {
                    coef >>= 1;
                    if (coef == 0) {
                        break;
                    } else {
                        acCoefSize++;
                    }
                }
                if (acCoefSize > this.maxAcBits) {
                    throw new CodingException(StringHelper.concatAll(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntFormatter.format(this.maxAcBits)}));
                }
                int index = (runLength << 4) + acCoefSize;
                acs[index] = acs[index] + 1;
                runLength = 0;
            }
        }
        if (runLength > 0) {
            // One end-of-block count for each block that ends in zeros.
            acs[0] = acs[0] + 1;
        }
    }
}
