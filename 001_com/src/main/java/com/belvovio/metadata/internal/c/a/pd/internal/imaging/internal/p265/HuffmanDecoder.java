/*
 * Decodes baseline Huffman-coded DCT blocks of one JPEG scan, one MCU per decodeBlocks call.
 * buildTables runs first and picks a DC and an AC table for each scan component from the scan's
 * table list, then resets the restart countdown and the bit buffer. decodeBlocks reads bits
 * through the ScanDecoder helpers and keeps DC predictors per channel. Once the restart countdown
 * reaches zero it consumes the RSTn marker through processRestart before the next MCU. Bit-reader
 * progress lives in bitState, which is written back after every success or failure.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.DecoderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanDecoder extends ScanDecoder {
    /**
     * Indexed by the component's position within the scan, not by table id; the ten slots hold up
     * to ten scan components.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    private int restartsToGo;
    private ScanDecoder.BitReaderState bitState;

    public HuffmanDecoder(DecoderContext context) {
        super(context);
        this.scan = context;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        // getMcuWidth serves as the restart interval here; 0 turns restart handling off.
        this.restartsToGo = this.scan.getMcuWidth();
        this.bitState = new ScanDecoder.BitReaderState();
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.ScanDecoder
    public int decodeBlocks(short[][] samples) {
        if (this.scan.getMcuWidth() != 0 && this.restartsToGo == 0) {
            processRestart();
        }
        int[] channelIndices = this.scan.getComponent().getChannelIndices();
        int count = this.scan.getComponent().getDataPosition();
        int[] zigZag = ZigZagOrder.order;
        // Works on a copy of bitState; each exit path copies it back, so the bit position reached
        // is kept even when -1 is returned.
        ScanDecoder.BitReaderState state = this.bitState.duplicate();
        for (int p = 0; p < count; p++) {
            short[] coef = samples[p];
            int[] symbol = {0};
            ScanDecoder.BitReaderState[] bitReaderStateArr = {state};
            // The DC symbol is the bit length of the difference; 0 means the difference is zero
            // and no extra bits follow.
            boolean failed = !decodeHuffmanSymbol(this.dcTables[p], symbol, bitReaderStateArr);
            int diff = symbol[0];
            state = bitReaderStateArr[0];
            if (failed) {
                state.copyTo(this.bitState);
                return -1;
            }
            if (diff != 0) {
                if (!ensureBits(diff, bitReaderStateArr)) {
                    bitReaderStateArr[0].copyTo(this.bitState);
                    return -1;
                }
                int raw = receiveBits(diff, bitReaderStateArr);
                state = bitReaderStateArr[0];
                diff = extend(raw, diff);
            }
            int channel = channelIndices[p];
            // Predictors are kept per channel index, so each channel continues from its own
            // previous DC, e.g. predictor 40 plus difference -3 stores 37.
            int value = diff + this.dcPredictors[channel];
            this.dcPredictors[channel] = value;
            coef[0] = (short) value;
            for (int k = 1; k < 64; k++) {
                symbol[0] = value;
                failed = !decodeHuffmanSymbol(this.acTables[p], symbol, bitReaderStateArr);
                int runSize = symbol[0];
                state = bitReaderStateArr[0];
                if (failed) {
                    state.copyTo(this.bitState);
                    return -1;
                }
                // High nibble: run of zero coefficients; low nibble: size of the next coefficient.
                int run = runSize >> 4;
                value = runSize & 15;
                if (value != 0) {
                    // For symbol 0x35 the run is 3 and the size 5: k skips three positions, which
                    // are not written and keep whatever samples[p] already holds.
                    k += run;
                    if (!ensureBits(value, bitReaderStateArr)) {
                        bitReaderStateArr[0].copyTo(this.bitState);
                        return -1;
                    }
                    int raw = receiveBits(value, bitReaderStateArr);
                    state = bitReaderStateArr[0];
                    value = extend(raw, value);
                    // A run that pushes k past 63 drops the value instead of indexing outside the
                    // block.
                    if (k < 64) {
                        coef[zigZag[k]] = (short) value;
                    }
                } else {
                    // Size 0 with run 15 means sixteen zeros (k += 15 plus the loop increment);
                    // any other run with size 0 ends the block.
                    if (run != 15) {
                        break;
                    }
                    k += 15;
                }
            }
        }
        state.copyTo(this.bitState);
        // One call decodes one MCU, so the countdown drops by one per call.
        this.restartsToGo--;
        return count;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.ScanDecoder
    public void buildTables() {
        int count = this.scan.getComponent().getDataPosition();
        int[] channelIndices = getScan().getComponent().getChannelIndices();
        FrameComponent[] components = this.scan.getFrameHeader().getComponents();
        for (int p = 0; p < count; p++) {
            FrameComponent comp = components[channelIndices[p]];
            Iterator iterator = this.scan.getSequences().getTableList().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // Class 1 tables go to the AC slot and all other classes to the DC slot; if
                    // several tables match, the last one in the list wins.
                    if ((table.getTableClass() & 255) == 1) {
                        if ((table.getTableId() & 255) == (comp.getHorizontalFactor() & 255)) {
                            this.acTables[p] = table;
                        }
                    } else if ((table.getTableId() & 255) == (comp.getVerticalFactor() & 255)) {
                        this.dcTables[p] = table;
                    }
                }
            } finally {
                // The iterator is disposed on every exit, including when a cast to HuffmanTable
                // throws.
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        this.restartsToGo = this.scan.getMcuWidth();
        this.bitState = new ScanDecoder.BitReaderState();
    }

    // Expects an RST0..RST7 marker and resets the decoder state.
    private void processRestart() {
        // Setting count to 0 drops any bits still buffered from before the marker.
        this.bitState.count = 0;
        this.restartsToGo = this.scan.getMcuWidth();
        byte marker = this.reader.readMarker();
        // 208..215 are the eight RSTn marker codes; any other marker here aborts decoding.
        if ((marker & 255) < 208 || (marker & 255) > 215) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid jpeg marker");
        }
        // Predictors restart from zero, matching the encoder, which clears its last DC values when
        // it writes the marker.
        Arrays.fill(this.dcPredictors, 0);
    }
}
