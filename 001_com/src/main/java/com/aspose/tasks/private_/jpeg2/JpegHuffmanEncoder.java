/*
 * Huffman-codes DCT blocks in two passes. initFrequencies allocates a 257-entry count array per DC
 * and AC table id used by the scan and clears the predictors. countScan then tallies symbols for
 * each MCU, and buildTables turns the counts into one table per distinct id. loadTables selects
 * tables from the state's table set, and writeScan codes each MCU with them, inserting restart
 * markers every restart interval. DC values are coded as differences from lastDc, and both passes
 * track restart position through restartRemaining.
 */
package com.aspose.tasks.private_.jpeg2;

import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.collections.GenericList;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.Strings;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.dct.ZigZag;
import com.aspose.tasks.private_.imaging.ImageException;
import com.aspose.tasks.private_.jpeg4.BitWriter;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.EncoderState;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.runtime.Operators;

import java.util.Iterator;

// Huffman encoder for DCT blocks: counts symbol frequencies and writes blocks with the loaded tables.
public class JpegHuffmanEncoder extends JpegEncoderBase {
    /**
     * Previous DC value per component; it is cleared at restarts and before the write pass, so
     * each DC is coded as a difference from it.
     */
    private final int[] lastDc = new int[10];

    /**
     * Entries are keyed by table id 0 to 3 and allocated by initFrequencies; each has 257 slots
     * because buildOptimalTable uses index 256.
     */
    private final long[][] acFrequencies = new long[4][];
    private final HuffmanTable[] acTables = new HuffmanTable[4];

    private final long[][] dcFrequencies = new long[4][];
    private final HuffmanTable[] dcTables = new HuffmanTable[4];

    /**
     * restartIndex picks the next marker and wraps from 7 to 0; restartRemaining counts MCUs left
     * in the current interval.
     */
    private int restartIndex;
    private int restartRemaining;
    private int dcMaxBits;
    private int acMaxBits;

    public JpegHuffmanEncoder(EncoderState encoderState,
                              BitWriter rawDataWriter) {
        super(encoderState, rawDataWriter);
        // Without options, 8 bits per sample is assumed; any precision other than 8 or 12 is
        // rejected.
        int bitsPerSample = 8;
        if (encoderState.getJpegOptions() != null) {
            bitsPerSample = encoderState.getJpegOptions().getBitsPerSample() & 0xff;
        }
        if (bitsPerSample == 8) {
            dcMaxBits = maxDcBits8;
            acMaxBits = maxAcBits8;
        } else if (bitsPerSample == 12) {
            dcMaxBits = maxDcBits12;
            acMaxBits = maxAcBits12;
        } else {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    // Restart markers are 0xD0 (208) plus the marker index.
    private void emitRestartMarker(int i) {
        // Markers have to start on a byte boundary, and after a restart DC prediction begins again
        // from zero.
        bitWriter.flush();
        bitWriter.writeMarker((byte) (208 + i));
        SystemArray.clear(lastDc, 0, lastDc.length);
    }

    @Override
    public HuffmanTable[] buildTables() {
        // Components that share a table id get one table each for DC and AC; DC tables get class
        // 0, AC tables class 1, and the list follows the order of first use.
        GenericList<HuffmanTable> tableList = new GenericList<>();
        boolean[] dcProcessed = new boolean[4];
        boolean[] acProcessed = new boolean[4];

        ScanHeader header = getState().getScanHeader();
        for (int i = 0; i < header.componentIds.length; i++) {
            byte huffDcId = getState().getFrameHeader().getComponents()[header.componentIds[i]].getDcTableId();
            byte huffAcId = getState().getFrameHeader().getComponents()[header.componentIds[i]].getAcTableId();

            if (!dcProcessed[huffDcId & 0xff]) {
                HuffmanTable huffDcTable = JpegEncoderBase
                        .buildOptimalTable(
                                dcFrequencies[huffDcId & 0xff]);
                huffDcTable.setTableClass((byte) 0);
                huffDcTable.setTableId(huffDcId);
                tableList.addItem(huffDcTable);
                dcProcessed[huffDcId & 0xff] = true;
            }
            if (!acProcessed[huffAcId & 0xff]) {
                HuffmanTable huffAcTable = JpegEncoderBase
                        .buildOptimalTable(
                                acFrequencies[huffAcId & 0xff]);
                huffAcTable.setTableId(huffAcId);
                huffAcTable.setTableClass((byte) 1);
                tableList.addItem(huffAcTable);
                acProcessed[huffAcId & 0xff] = true;
            }
        }
        return tableList
                .toArray(new HuffmanTable[0]);
    }

    @Override
    public void writeScan(short[][] block) {
        EncoderState encoderState = getState();
        int scanCount = encoderState.getScanComponentCount();
        int[] dcPredictors = encoderState.getScanHeader().getDcPredictors();
        ComponentInfo[] components = encoderState.getFrameHeader().getComponents();

        // Interval-2 trace: loadTables sets remaining to 2, and MCU 1 leaves it at 1 and MCU 2 at
        // 0. MCU 3 then emits marker 0xD0, resets remaining to 2 with index 1, and decrements it
        // to 1; MCU 5 emits 0xD1.
        if (encoderState.getRestartInterval() != 0 && restartRemaining == 0)
            emitRestartMarker(restartIndex);

        for (int i = 0; i < scanCount; i++) {
            ComponentInfo component = components[dcPredictors[i]];
            writeBlock(
                    block[i], lastDc[component.getIndex() & 0xff],
                    dcTables[component.getDcTableId() & 0xff],
                    acTables[component.getAcTableId() & 0xff]);
            // The raw DC value is kept so the next block of this component codes its difference.
            lastDc[component.getIndex() & 0xff] = block[i][0];
        }

        if (encoderState.getRestartInterval() != 0 && restartRemaining == 0) {
            restartRemaining = encoderState.getRestartInterval();
            restartIndex++;
            // There are eight restart markers, so the index cycles 0 to 7.
            restartIndex &= 7;
        }
        if (encoderState.getRestartInterval() != 0)
            restartRemaining--;
    }

    @Override
    public void flush() {
        bitWriter.flush();
    }

    @Override
    public void countScan(short[][] block) {
        EncoderState encoderState = getState();
        int scanCount = encoderState.getScanComponentCount();
        int[] dcPredictors = encoderState.getScanHeader().getDcPredictors();
        ComponentInfo[] components = encoderState.getFrameHeader().getComponents();

        // Predictors are reset at interval boundaries, as in writeScan, but no marker is written
        // in the counting pass.
        if (encoderState.getRestartInterval() != 0) {
            if (restartRemaining == 0) {
                SystemArray.clear(lastDc, 0, lastDc.length);
                restartRemaining = encoderState.getRestartInterval();
            }
            restartRemaining--;
        }
        for (int i = 0; i < scanCount; i++) {
            int ci = dcPredictors[i];
            countBlock(
                    block[i],
                    lastDc[ci],
                    dcFrequencies[components[ci].getDcTableId() & 0xff],
                    acFrequencies[components[ci].getAcTableId() & 0xff]);
            // Keeps this component's DC for the next block's difference; this pass keys lastDc by
            // component id.
            lastDc[ci] = block[i][0];
        }
    }

    @Override
    public void loadTables() {
        // The loop has no break, so for each class the last table in the set with a matching id
        // wins. Any class other than 1 is treated as DC.
        for (int i = 0; i < getState().getScanComponentCount(); i++) {
            int componentId = getState().getScanHeader().getDcPredictors()[i];
            ComponentInfo descriptor = getState().getFrameHeader().getComponents()[componentId];
            Iterator iterator = getState().getTables().getHuffmanTables().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // table class 1 is an AC table
                    if ((table.getTableClass() & 0xff) == 1) {
                        if (table.getTableId() == descriptor.getAcTableId()) {
                            acTables[descriptor.getAcTableId() & 0xff] = table;
                        }
                    } else {
                        if (table.getTableId() == descriptor.getDcTableId()) {
                            dcTables[descriptor.getDcTableId() & 0xff] = table;
                        }
                    }
                }
            } finally {
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Predictors and the interval count are reset before writing; restartIndex is not reset
        // here.
        SystemArray.clear(lastDc, 0, lastDc.length);
        if (getState().getRestartInterval() > 0)
            restartRemaining = getState().getRestartInterval();
    }

    @Override
    public void initFrequencies() {
        ScanHeader header = getState().getScanHeader();
        for (int i = 0; i < header.componentIds.length; i++) {
            // An array is allocated only when missing, so counts already in it are kept.
            if (dcFrequencies[getState().getFrameHeader().getComponents()[header.componentIds[i]].getDcTableId()
                    & 0xff] == null)
                dcFrequencies[getState().getFrameHeader().getComponents()[header.componentIds[i]]
                        .getDcTableId() & 0xff] = new long[257];
            if (acFrequencies[getState().getFrameHeader().getComponents()[header.componentIds[i]]
                    .getAcTableId() & 0xff] == null)
                acFrequencies[getState().getFrameHeader().getComponents()[header.componentIds[i]]
                        .getAcTableId() & 0xff] = new long[257];

            lastDc[header.componentIds[i]] = 0;
        }
        if (getState().getRestartInterval() > 0)
            restartRemaining = getState().getRestartInterval();

        // Sets the base-class restart flag.
        setRestartPending(true);
    }

    public final void countBlock(short[] block, int lastDc,
                                 long[] dcFreq, long[] acFreq) {
        // The DC category is the bit length of the absolute difference; for example, a difference
        // of -5 gives 5 = 101b, category 3, so dcFreq[3] is incremented.
        int value = block[0] - lastDc;
        if (value < 0)
            value = -value;

        int bitCount = 0;
        while (value != 0) {
            bitCount++;
            value >>= 1;
        }
        if (bitCount > dcMaxBits) {
            throw new ImageException(Strings.concat(new String[]{
                    "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntegerFormat.format(dcMaxBits)}));
        }
        dcFreq[bitCount]++;

        int rl = 0;

        // AC coefficients are read in zigzag order from position 1, and rl counts zeros since the
        // last nonzero coefficient.
        for (int k = 1; k < 64; k++) {
            int acv = block[ZigZag.getOrder()[k]];

            if (acv == 0) {
                rl++;
            } else {
                // Each full run of 16 zeros before a nonzero value counts as symbol 0xF0.
                while (rl > 15) {
                    acFreq[0xf0]++;
                    rl -= 16;
                }

                if (acv < 0)
                    acv = -acv;

                // This starts at 1 because acv is nonzero here.
                bitCount = 1;
                while ((acv >>= 1) != 0)
                    bitCount++;
                if (bitCount > acMaxBits) {
                    throw new ImageException(Strings.concat(new String[]{
                            "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                            IntegerFormat.format(acMaxBits)}));
                }
                // The symbol holds the run in its high nibble and the category in its low nibble;
                // run 2 before a value of 3 (category 2) gives 0x22.
                acFreq[(rl << 4) + bitCount]++;
                rl = 0;
            }
        }
        // Trailing zeros count one end-of-block symbol 0; if coefficient 63 is nonzero, no
        // end-of-block symbol is counted.
        if (rl > 0)
            acFreq[0]++;
    }

    private void writeBlock(
            short[] block,
            int lastDc,
            HuffmanTable dcTable,
            HuffmanTable acTable) {
        int value = block[0] - lastDc;
        // A negative value is sent as value minus 1, whose low bits are the one's complement of
        // the magnitude; -5 becomes -6, and its low three bits are 010.
        int result = value;
        if (value < 0) {
            value = -value;
            result--;
        }

        int i = 0;
        while (value != 0) {
            i++;
            value >>= 1;
        }
        if (i > dcMaxBits) {
            throw new ImageException(Strings.concat(new String[]{
                    "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntegerFormat.format(dcMaxBits)}));
        }
        // The code for category i is written, followed by i extra bits; category 0 has no extra
        // bits.
        bitWriter.writeBits(dcTable.getCodes()[i],
                dcTable.getCodeLengths()[i]);
        if (i != 0)
            bitWriter.writeBits(result, i);

        int huffmanCode;
        int bitLength;
        int[] huffmanCodes = acTable.getCodes();
        int[] bitLengths = acTable.getCodeLengths();

        int rl = 0;

        for (int k = 1; k < 64; k++) {
            int acv = block[ZigZag.getOrder()[k]];

            if (acv == 0) {
                rl++;
            } else {
                while (rl > 15) {
                    huffmanCode = huffmanCodes[0xf0];
                    bitLength = bitLengths[0xf0];
                    bitWriter.writeBits(huffmanCode, bitLength);
                    rl -= 16;
                }
                result = acv;
                if (acv < 0) {
                    acv = -acv;
                    result--;
                }

                i = 1;
                while ((acv >>= 1) != 0)
                    i++;
                if (i > acMaxBits) {
                    throw new ImageException(Strings.concat(new String[]{
                            "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                            IntegerFormat.format(acMaxBits)}));
                }
                // The same symbols as countBlock are looked up here, so the loaded tables need a
                // code for every symbol that occurs.
                huffmanCode = huffmanCodes[(rl << 4) + i];
                bitLength = bitLengths[(rl << 4) + i];
                bitWriter.writeBits(huffmanCode, bitLength);
                bitWriter.writeBits(result, i);
                rl = 0;
            }
        }
        // Trailing zeros are closed with the end-of-block code.
        if (rl > 0) {
            huffmanCode = huffmanCodes[0];
            bitLength = bitLengths[0];
            bitWriter.writeBits(huffmanCode, bitLength);
        }
    }
}
