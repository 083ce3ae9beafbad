/*
 * Huffman-codes one value per component with DC tables only. allocateFrequencies prepares zeroed
 * counts per DC table id, and countSymbols or countFirstDc tally each value's category.
 * buildCodeTables makes one table per distinct id from those counts. assignCodeTables then picks
 * tables from the state's table set, and encodeBlock or encodeDcValue write the values, which are
 * coded as given with no predictor subtracted. Each value becomes its category code followed by
 * extra bits.
 */
package com.aspose.tasks.private_.jpeg2;

import com.aspose.tasks.private_.collections.GenericList;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.jpeg4.BitWriter;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.EncoderState;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.runtime.Operators;

import java.util.Arrays;
import java.util.Iterator;

// Counts DC value categories, builds Huffman tables from the counts and writes DC values with them.
public class OptimizedHuffmanEncoder {
    /**
     * Keyed by DC table id 0 to 3; there are 257 slots because buildOptimalTable uses index 256.
     */
    private final long[][] symbolFreqs = new long[4][];
    private final HuffmanTable[] codeTables = new HuffmanTable[4];
    private EncoderState state;
    private BitWriter bitWriter;

    public OptimizedHuffmanEncoder(EncoderState encoderState,
                                   BitWriter rawDataWriter) {
        if (encoderState == null) {
            throw new com.aspose.tasks.exceptions.ArgumentNullException("encoderState");
        }
        if (rawDataWriter == null) {
            throw new com.aspose.tasks.exceptions.ArgumentNullException("rawDataWriter");
        }
        state = encoderState;
        bitWriter = rawDataWriter;
    }

    public final void allocateFrequencies() {
        ScanHeader header = state.getScanHeader();
        for (int index = 0; index < header.componentIds.length; index++) {
            int table =
                    state.getFrameHeader().getComponents()[header.componentIds[index]].getDcTableId() & 0xff;

            if (symbolFreqs[table] == null)
                symbolFreqs[table] = new long[257];
            else
                Arrays.fill(symbolFreqs[table], 0L);
        }
    }

    public final void countSymbols(short[] block) {
        ScanHeader header = state.getScanHeader();

        for (int i = 0; i < state.getScanComponentCount(); i++) {
            // Holds a component id taken from the DC predictors, not a table id.
            int table = header.getDcPredictors()[i];
            ComponentInfo descriptor = state.getFrameHeader().getComponents()[table];
            countMagnitude(block[i], symbolFreqs[descriptor.getDcTableId() & 0xff]);
        }
    }

    public final void countFirstDc(short result) {
        // Always uses the first frame component's table.
        ComponentInfo descriptor = state.getFrameHeader().getComponents()[0];
        countMagnitude(result, symbolFreqs[descriptor.getDcTableId() & 0xff]);
    }

    public final HuffmanTable[] buildCodeTables() {
        GenericList<HuffmanTable> tableList = new GenericList<>();
        boolean[] processed = new boolean[4];

        ScanHeader header = state.getScanHeader();
        for (int i = 0; i < header.componentIds.length; i++) {
            int componentId = header.componentIds[i];
            byte table =
                    state.getFrameHeader().getComponents()[componentId].getDcTableId();

            // Components that share a table id get a single table.
            if (processed[table & 0xff])
                continue;

            // The counts for this id are consumed by the build.
            HuffmanTable huffTable = JpegEncoderBase.buildOptimalTable(symbolFreqs[table & 0xff]);
            huffTable.setTableClass((byte) 0);
            huffTable.setTableId(table);
            tableList.addItem(huffTable);
            processed[table & 0xff] = true;
        }
        return tableList
                .toArray(new HuffmanTable[0]);
    }

    public final void assignCodeTables() {
        for (int i = 0; i < state.getScanComponentCount(); i++) {
            int componentId = state.getScanHeader().getDcPredictors()[i];
            ComponentInfo descriptor = state.getFrameHeader().getComponents()[componentId];
            Iterator iterator = state.getTables().getHuffmanTables().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // The first table with a matching id wins; null entries are skipped and the
                    // table class is not checked.
                    if (table != null && table.getTableId() == descriptor.getDcTableId()) {
                        codeTables[descriptor.getDcTableId() & 0xff] = table;
                        break;
                    }
                }
            } finally {
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public final void flushWriter() {
        bitWriter.flush();
    }

    public final void encodeBlock(short[] block) {
        ScanHeader header = state.getScanHeader();
        // Only the first getScanComponentCount() entries of block are written, as in countSymbols.
        for (int i = 0; i < state.getScanComponentCount(); i++) {
            int componentId = header.getDcPredictors()[i];
            ComponentInfo descriptor = state.getFrameHeader().getComponents()[componentId];
            writeValue(block[i], codeTables[descriptor.getDcTableId() & 0xff]);
        }
    }

    public final void encodeDcValue(short value) {
        ComponentInfo descriptor = state.getFrameHeader().getComponents()[0];
        writeValue(value, codeTables[descriptor.getDcTableId() & 0xff]);
    }

    private static void countMagnitude(short value, long[] freqForTable) {
        int magnitude = value;
        // A short widened to int never overflows here: -32768 gives a magnitude of 32768, category
        // 16.
        if (magnitude < 0)
            magnitude = -magnitude;

        int bitCount = 0;
        while (magnitude != 0) {
            bitCount++;
            magnitude >>= 1;
        }

        // For example, a value of -3 has magnitude 11b, so slot 2 is incremented.
        freqForTable[bitCount]++;
    }

    private void writeValue(short value, HuffmanTable table) {
        int magnitude = value;
        // A negative value is sent as value minus 1, so its low bits are the one's complement of
        // the magnitude.
        int result = magnitude;
        if (magnitude < 0) {
            magnitude = -magnitude;
            result--;
        }

        int bitCount = 0;
        while (magnitude != 0) {
            bitCount++;
            magnitude >>= 1;
        }

        bitWriter.writeBits(table.getCodes()[bitCount],
                table.getCodeLengths()[bitCount]);
        // Category 16 is written as its code alone, and only -32768 produces it.
        if (bitCount != 0 && bitCount != 16)
            bitWriter.writeBits(result, bitCount);
    }
}
