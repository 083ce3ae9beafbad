/*
 * Huffman-codes signed values for a scan in two passes over one CodeBlock state. First,
 * initSymbolCounts clears a count array for each table id. Then the count methods tally each
 * value's bit-length category, and createCodeTables builds one HuffmanTable per table id from
 * those counts. Later, loadCodeTables picks a table for each component from the state's table set,
 * and the encode methods write each value's category code and extra bits to the BitWriter. Table
 * ids index four-slot arrays, so an id above 3 throws.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.huffman;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpeg.CodeBlock;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpeg.ScanSegment;
import com.belvovio.metadata.internal.imaging.core.lib.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.lib.internal.system.CloseableIterator;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanEncoder
{
    /**
     * Category counts per table id. Each array has 257 slots, although a short's category is at
     * most 16, and components that share an id share one array.
     */
    private final long[][] symbolCounts;
    /**
     * Tables used for writing, indexed by table id and filled by loadCodeTables. The encode
     * methods read from here, so loadCodeTables must run before them.
     */
    private final HuffmanTable[] codeTables;
    private CodeBlock encoderState;
    private BitWriter rawDataWriter;

    /**
     * Both four-slot arrays are allocated before the arguments are checked, and a null argument
     * throws ArgumentNullException.
     */
    public HuffmanEncoder(CodeBlock encoderState, BitWriter rawDataWriter){
        this.symbolCounts = new long[4][];
        this.codeTables = new HuffmanTable[4];        
        if (encoderState == null)
            throw new ArgumentNullException("encoderState");
        if (rawDataWriter == null)
            throw new ArgumentNullException("rawDataWriter");
        this.encoderState = encoderState;
        this.rawDataWriter = rawDataWriter;
    }

    /**
     * Adds one to the slot for the value's bit length. For -5 the absolute value is 5, binary 101,
     * so slot 3 is counted; zero counts in slot 0 and -32768 in slot 16.
     */
    private static void countMagnitude(short magnitude, long[] freqs){
        int absMag = magnitude;
        if (absMag < 0)
            absMag = -absMag;
        int msb = 0;
        while (absMag != 0)
        {
            absMag >>= 1;
            msb++;
        }
        freqs[msb]++;
    }

    /**
     * Must run before any counting, or the count arrays stay null. Components sharing a table id
     * share one array, and an array that already exists is cleared, so counts do not carry over.
     */
    public final void initSymbolCounts(){
        ScanSegment scan = this.encoderState.getScanSegment();
        for (int scanIndex = 0; scanIndex < scan.order.length; scanIndex++)
        {
            // The & 255 reads the byte id as unsigned, so an id of 4 or more overruns the array.
            int tableId = this.encoderState.getFrame().getComponents()[scan.order[scanIndex]].getTableId() & 255;
            if (this.symbolCounts[tableId] == null)
                this.symbolCounts[tableId] = new long[257];
            else
                Arrays.fill(this.symbolCounts[tableId], 0L);
        }
    }

    /**
     * Counts one value per sample. The component for sample sc comes from the scan's component
     * index list, and its table id comes from the frame, so data needs at least getSampleCount()
     * entries.
     */
    public final void countFrequencies(short[] data){
        ScanSegment scan = this.encoderState.getScanSegment();
        for (int sc = 0; sc < this.encoderState.getSampleCount(); sc++)
        {
            int component = scan.getComponentIndices()[sc];
            ComponentInfo componentInfo = this.encoderState.getFrame().getComponents()[component];
            countMagnitude(data[sc], this.symbolCounts[componentInfo.getTableId() & 255]);
        }
    }

    /**
     * Always uses component 0's table, whichever components the scan holds.
     */
    public final void countDcFrequency(short dcDifference){
        ComponentInfo component = this.encoderState.getFrame().getComponents()[0];
        countMagnitude(dcDifference, this.symbolCounts[component.getTableId() & 255]);
    }

    /**
     * Builds one table per distinct table id, in scan order, from that id's counts, marked class 0
     * and tagged with the id. A later component with an id already seen is skipped, so the result
     * holds no duplicate ids.
     */
    public final HuffmanTable[] createCodeTables(){
        PointList<HuffmanTable> tables = new PointList<>();
        boolean[] codeTableExist = new boolean[4];
        ScanSegment scan = this.encoderState.getScanSegment();
        for (int j = 0; j < scan.order.length; j++)
        {
            int component = scan.order[j];
            byte tableId = this.encoderState.getFrame().getComponents()[component].getTableId();
            if (codeTableExist[tableId & 255])
                continue;
            HuffmanTable table = HuffmanEncoderBase.buildCodeLengths(this.symbolCounts[tableId & 255]);
            table.setClass((byte)0);
            table.setId(tableId);
            tables.addItem(table);
            codeTableExist[tableId & 255] = true;
        }
        HuffmanTable[] result = new HuffmanTable[0];
        result = (HuffmanTable[])tables.toArray(result);
        return result;
    }

    /**
     * For each sample, takes the first non-null table in the state's list whose id equals the
     * component's id and stores it under that id. If nothing matches, the slot keeps its earlier
     * value.
     */
    public final void loadCodeTables(){
        for (int sc = 0; sc < this.encoderState.getSampleCount(); sc++)
        {
            int componentIndex = this.encoderState.getScanSegment().getComponentIndices()[sc];
            ComponentInfo component = this.encoderState.getFrame().getComponents()[componentIndex];
            Iterator iterator = this.encoderState.getHuffmanTables().getTables().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    HuffmanTable table = (HuffmanTable)iterator.next();
                    if (table == null)
                        continue;
                    if (table.getId() == component.getTableId())
                    {
                        this.codeTables[component.getTableId() & 255] = table;
                        break;
                    }
                }
            }
            finally
            {
                // The iterator is disposed whether the search breaks early or throws, but only
                // when it is a CloseableIterator.
                if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
                    ((CloseableIterator)iterator).dispose();
            }
        }
    }

    public final void flush(){
        this.rawDataWriter.flush();
    }

    /**
     * Walks data.length values rather than the sample count, so the component index list must be
     * at least as long as data.
     */
    public final void encodeAc(short[] data){
        ScanSegment scan = this.encoderState.getScanSegment();
        for (int i = 0; i < data.length; i++)
        {
            int component = scan.getComponentIndices()[i];
            ComponentInfo componentInfo = this.encoderState.getFrame().getComponents()[component];
            writeCoefficient(data[i], this.codeTables[componentInfo.getTableId() & 255]);
        }
    }

    public final void encodeDc(short dcDifference){
        ComponentInfo component = this.encoderState.getFrame().getComponents()[0];
        writeCoefficient(dcDifference, this.codeTables[component.getTableId() & 255]);
    }

    /**
     * Writes the Huffman code for the value's category, then that many extra bits taken from the
     * adjusted value. Category 0 and category 16 write the code only.
     */
    private void writeCoefficient(short coefficient, HuffmanTable huffmanTable){
        int magnitude = coefficient;
        int absMag = magnitude;
        if (absMag < 0)
        {
            absMag = -absMag;
            // Lowering a negative by one makes its low bits the bitwise inverse of its magnitude.
            // For example, -5 (category 3) is written from -6, whose low three bits 010 invert
            // 101.
            magnitude--;
        }
        int msb = 0;
        while (absMag != 0)
        {
            absMag >>= 1;
            msb++;
        }
        rawDataWriter.writeBits(huffmanTable.getCodes()[msb], huffmanTable.getLengths()[msb]);
        if (msb != 0 && msb != 16)
            rawDataWriter.writeBits(magnitude, msb);
    }
}
