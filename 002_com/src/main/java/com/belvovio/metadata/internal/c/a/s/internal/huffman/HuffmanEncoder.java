/*
 * Builds per-scan Huffman tables from statistics and then writes values with them, in two passes
 * over the same data. The first pass allocates a histogram for each table id in the scan
 * (initFrequencies), counts the bit-size category of every value (countCoefficients, countDc) and
 * turns each histogram into a table (buildCodeTables). The second pass looks tables up by id in
 * the encoder state's table set (loadCodeTables). It then writes, for each value, its category's
 * code followed by its low bits (writeCoefficients, writeDc), and ends with flush. Table ids index
 * four-slot arrays, so they must lie in 0..3.
 */
package com.belvovio.metadata.internal.c.a.s.internal.huffman;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.BitWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.EncoderState;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanHeader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

public class HuffmanEncoder {
    /**
     * One 257-entry histogram per table id, indexed by category; only ids used in the scan are
     * allocated.
     */
    private final long[][] frequencies;

    private EncoderState state;
    private BitWriter writer;
    /**
     * Tables chosen by loadCodeTables, indexed by table id; a slot stays null if no table with
     * that id is found.
     */
    private final HuffmanTable[] codeTables = new HuffmanTable[4];


    public HuffmanEncoder(EncoderState state, BitWriter rawDataWriter) {
        this.frequencies = new long[4][];

        if (state == null) {
            throw new ArgumentNullException("encoderState");
        }
        if (rawDataWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }
        this.state = state;
        this.writer = rawDataWriter;
    }

    
    public final void initFrequencies() {
        ScanHeader scanHeader = state.getScanHeader();
        // Must run before counting, since countMagnitude writes into these arrays; an id that is
        // already allocated keeps its counts.
        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int tableId = state.getScanContext().getComponents()[scanHeader.componentIndices[i]].getTableId() & 255;
            if (frequencies[tableId] == null) {
                frequencies[tableId] = new long[257];
            }
        }
    }

    
    public final void countCoefficients(short[] blocks) {
        ScanHeader scanHeader = state.getScanHeader();
        // Each block contributes one value, tallied under its component's table.
        for (int blockIndex = 0; blockIndex < state.getBlockCount(); blockIndex++) {
            int componentIndex = scanHeader.getBlockComponents()[blockIndex];
            ComponentInfo component = state.getScanContext().getComponents()[componentIndex];
            countMagnitude(blocks[blockIndex], frequencies[component.getTableId() & 255]);
        }
    }

    
    public final void countDc(short dcDiff) {
        // The DC difference is always counted under component 0's table.
        ComponentInfo component = state.getScanContext().getComponents()[0];
        countMagnitude(dcDiff, frequencies[component.getTableId() & 255]);
    }

    
    public final HuffmanTable[] buildCodeTables() {
        ItemList<HuffmanTable> tables = new ItemList<>();
        boolean[] loadedTable = new boolean[4];
        ScanHeader scanHeader = state.getScanHeader();
        // One table per distinct id, in order of first appearance; later components with the same
        // id share it, and every table gets class 0.
        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            byte tableId = state.getScanContext().getComponents()[componentIndex].getTableId();
            if (!loadedTable[tableId & 255]) {
                HuffmanTable table = HuffmanTableBuilder.toHuffmanTable(frequencies[tableId & 255]);
                table.setTableClass((byte) 0);
                table.setId(tableId);
                tables.addItem(table);
                loadedTable[tableId & 255] = true;
            }
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    
    public final void loadCodeTables() {
        // The table set is searched again for each block, even when blocks share a component.
        for (int blockIndex = 0; blockIndex < state.getBlockCount(); blockIndex++) {
            int componentIndex = state.getScanHeader().getBlockComponents()[blockIndex];
            ComponentInfo component = state.getScanContext().getComponents()[componentIndex];
            Iterator iterator = state.getTableSet().getTables().iterator();
            try {
                // The first table with the component's id is used.
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (table != null && table.getId() == component.getTableId()) {
                        codeTables[component.getTableId() & 255] = table;
                        break;
                    }
                }
            } finally {
                // An iterator that implements Disposable is released even if the search throws.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    
    public final void flush() {
        writer.flush();
    }

    
    public final void writeCoefficients(short[] blocks) {
        ScanHeader scanHeader = state.getScanHeader();
        // Walks blocks.length values, matching each to the component recorded for that block
        // position.
        for (int i = 0; i < blocks.length; i++) {
            int componentIndex = scanHeader.getBlockComponents()[i];
            ComponentInfo component = state.getScanContext().getComponents()[componentIndex];
            writeCoefficient(blocks[i], codeTables[component.getTableId() & 255]);
        }
    }

    
    public final void writeDc(short dcDiff) {
        ComponentInfo component = state.getScanContext().getComponents()[0];
        writeCoefficient(dcDiff, codeTables[component.getTableId() & 255]);
    }

    private static void countMagnitude(short magnitude, long[] histogram) {
        // The category is the number of significant bits in |magnitude|: 0 gives 0, 5 (101) gives
        // 3, -1 gives 1 and -32768 gives 16.
        int tmp = magnitude;
        if (tmp < 0) {
            tmp = -tmp;
        }
        int category = 0;
        while (true) {
            int previous = tmp;
            tmp = previous >> 1;
            if (previous == 0) {
                histogram[category] = histogram[category] + 1;
                return;
            }
            category++;
        }
    }

    private void writeCoefficient(short value, HuffmanTable huffmanTable) {
        // For a negative value the extra bits come from value - 1, whose low bits are the one's
        // complement of |value|. Example -5: size is 3, -6 is ...1010 with low bits 010 = 2, and
        // extendMagnitude maps that back to -7 + 2 = -5.
        int tmp = value;
        int category = value;
        if (tmp < 0) {
            tmp = -tmp;
            category--;
        }
        int size = 0;
        while (true) {
            int previous = tmp;
            tmp = previous >> 1;
            if (previous == 0) {
                break;
            }
            size++;
        }
        this.writer.writeBits(huffmanTable.getCodes()[size], huffmanTable.getCodeLengths()[size]);
        // Category 0 carries no extra bits, and category 16 is written as its code alone.
        if (size != 0 && size != 16) {
            this.writer.writeBits(category, size);
        }
    }
}
