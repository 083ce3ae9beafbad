/*
 * Reads Huffman-coded values from a scan through the bit reader in JpegDecoderBase, despite the
 * class name. initTables finds, for each DC predictor component in the scan header, the context
 * table whose id equals the component's DC table id. It stores that table in a slot keyed by the
 * id and then resets the reader state. readDcValue reads one value with the first frame
 * component's table, and readBlockValues reads one value per predictor component in scan order.
 * Each value is a decoded category followed by that many raw bits. encodeScan always throws.
 */
package com.aspose.tasks.private_.jpeg2;

import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.JpegContext;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.runtime.Operators;

import java.util.Iterator;

public class HuffmanScanEncoder extends JpegDecoderBase {
    /**
     * Slots are keyed by the unsigned DC table id, so ids 0 to 9 fit.
     */
    private final HuffmanTable[] huffmanTables;
    /**
     * Reader position shared by every read; each base-class call works on a reference and its
     * state is copied back here.
     */
    private ReaderState workState;

    public HuffmanScanEncoder(JpegContext state) {
        super(state);
        huffmanTables = new HuffmanTable[4 + 6];
        workState = new ReaderState();
    }

    // Not supported here.
    @Override
    public int encodeScan(short[][] result) {
        throw new NotSupportedException();
    }

    @Override
    public void initTables() {
        for (int index = 0; index < context.getScanHeader().getPredictorC(); index++) {
            int componentId = getContext().getScanHeader().getDcPredictors()[index];
            ComponentInfo descriptor = context.getFrameHeader().getComponents()[componentId];
            Iterator iterator = context.getTables().getHuffmanTables().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (table.getTableId() == descriptor.getDcTableId()) {
                        huffmanTables[descriptor.getDcTableId() & 0xff] = table;
                        break;
                    }
                }
            } finally {
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Reads that follow table setup start from a fresh reader state.
        workState = new ReaderState();
    }

    public final boolean readDcValue(short[] result) {
        ComponentInfo descriptor = context.getFrameHeader().getComponents()[0];
        return readValue(result, huffmanTables[descriptor.getDcTableId() & 0xff]);
    }

    public final boolean readBlockValues(short[] result) {
        ScanHeader header = context.getScanHeader();
        for (int index = 0; index < header.getPredictorC(); index++) {
            int componentId = header.getDcPredictors()[index];
            ComponentInfo descriptor = context.getFrameHeader().getComponents()[componentId];
            short[] value = {0};
            // On a failed read this returns false at once, and entries already stored for earlier
            // components stay in result.
            if (!readValue(value, huffmanTables[descriptor.getDcTableId() & 0xff])) {
                return false;
            }
            result[index] = value[0];
        }
        return true;
    }

    // The single-element arrays carry values back from the calls.
    private boolean readValue(short[] result, final HuffmanTable table) {
        // Holds the decoded category, which is the number of extra bits that follow.
        int[] magnitude = {0};
        ReaderState[] stateRef = {workState};
        boolean decoded = decodeSymbol(table, magnitude, stateRef);
        int value = magnitude[0];
        // State is copied back even when decoding fails, so the reader position stays in step.
        stateRef[0].copyTo(workState);
        if (!decoded) {
            return false;
        }

        // Category 0 stands for the value zero and has no extra bits.
        if (value != 0) {
            stateRef[0] = workState;
            boolean filled = fillBits(value, stateRef);
            stateRef[0].copyTo(workState);
            // Without enough buffered bits the value cannot be completed, so the read fails.
            if (!filled) {
                return false;
            }
            stateRef[0] = workState;
            int bits = receiveBits(value, stateRef);
            stateRef[0].copyTo(workState);
            value = JpegDecoderBase.extend(bits, value);
        }
        result[0] = (short) value;
        return true;
    }
}
