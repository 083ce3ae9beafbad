/*
 * Encodes JPEG values in two passes around per-table symbol statistics. allocateFrequencyTables
 * readies a 257-entry count array for each DC table selector used by the current scan.
 * countFrequencies and countDcFrequency then add the bit-size category of each value, and
 * buildCodeTables turns those counts into Huffman tables. assignCodeTables picks, from the tables
 * held by the encoder state, the one whose id matches each scan component's DC selector. After
 * that, writeBlock and writeDcCoefficient emit code plus extra bits through the shared
 * RawDataWriter, and flushWriter pushes out the pending bits. Both per-table arrays are indexed by
 * DC selector, so selectors must stay within 0..3.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.JpegFrame;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.RawDataWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanParameters;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.system.Disposable;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.ObjectList;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Coefficient writer for JPEG encoding.
 * Handles frequency counting, Huffman table building, and magnitude coding.
 */
public class CoefficientWriter {

    /**
     * Category counts per DC table selector. buildHuffmanTable consumes these in place: it sets
     * slot 256 and merges entries together. A built array must therefore be zeroed again before
     * another counting pass.
     */
    private final long[][] frequencyCounts = new long[4][];
    /**
     * Tables chosen by assignCodeTables for writing. An entry keeps its earlier value, or stays
     * null, when no table with a matching id is found.
     */
    private final HuffmanTable[] codeTables = new HuffmanTable[4];
    private final JpegFrame encoderState;
    private final RawDataWriter rawDataWriter;

    /**
     * Initializes a new instance of the CoefficientWriter class.
     *
     * @param encoderState the JPEG frame encoder state
     * @param rawDataWriter the raw data writer
     */
    public CoefficientWriter(JpegFrame encoderState, RawDataWriter rawDataWriter) {
        if (encoderState == null)
            throw new ArgumentNullException("encoderState");
        if (rawDataWriter == null)
            throw new ArgumentNullException("rawDataWriter");

        this.encoderState = encoderState;
        this.rawDataWriter = rawDataWriter;
    }

    /**
     * Allocates frequency counting tables for each component.
     */
    public void allocateFrequencyTables() {

        ScanParameters scan = encoderState.getCurrentScan();

        for (int index = 0; index < scan.componentSelectors.length; index++) {

            int componentIndex = scan.componentSelectors[index];
            int componentId = encoderState.getFrameHeader().getComponents()[componentIndex].getDcTableSelector() & 0xFF;

            // An existing array is reused by clearing it, so counts from a previous scan, or
            // counts already consumed by buildHuffmanTable, do not leak into the new totals.
            if (frequencyCounts[componentId] == null)
                frequencyCounts[componentId] = new long[257];
            else
                Arrays.fill(frequencyCounts[componentId], 0L);
        }

    }

    /**
     * Counts coefficient frequencies for each component.
     *
     * @param coefficients the DCT coefficients to count
     */
    public void countFrequencies(short[] coefficients) {

        ScanParameters scan = encoderState.getCurrentScan();

        // Value i is paired with the i-th scan component index, and its category is counted in
        // that component's DC selector array, which allocateFrequencyTables must have created
        // first.
        for (int coeffIndex = 0; coeffIndex < encoderState.getScanComponentCount(); coeffIndex++) {

            int componentIndex = scan.getComponentIndices()[coeffIndex];
            ScanComponent comp = encoderState.getFrameHeader().getComponents()[componentIndex];

            short magnitude = coefficients[coeffIndex];

            countMagnitude(magnitude, frequencyCounts[comp.getDcTableSelector() & 0xFF]);
        }
    }

    /**
     * Counts frequency for a single DC coefficient.
     *
     * @param dcCoefficient the DC coefficient
     */
    public void countDcFrequency(short dcCoefficient) {

        // The table is always picked from frame component 0, not from a scan component;
        // writeDcCoefficient makes the same choice, so counts and codes agree.
        ScanComponent comp = encoderState.getFrameHeader().getComponents()[0];

        countMagnitude(dcCoefficient, frequencyCounts[comp.getDcTableSelector() & 0xFF]);
    }

    /**
     * Builds Huffman code tables from frequency counts.
     *
     * @return array of Huffman tables
     */
    public HuffmanTable[] buildCodeTables() {

        ObjectList<HuffmanTable> huffmanTables = new ObjectList<>();
        boolean[] hasTable = new boolean[4];

        ScanParameters scan = encoderState.getCurrentScan();

        for (int component = 0; component < scan.componentSelectors.length; component++) {

            int componentIndex = scan.componentSelectors[component];
            byte componentId = encoderState.getFrameHeader().getComponents()[componentIndex].getDcTableSelector();

            // Components sharing a DC selector share one table: hasTable keeps a second component
            // with, say, selector 1 from building and adding a duplicate table for id 1.
            if (!hasTable[componentId & 0xFF]) {

                // buildHuffmanTable alters this counts array, so the same counts cannot feed a
                // second build.
                HuffmanTable table = JpegEncoderBase.buildHuffmanTable(frequencyCounts[componentId & 0xFF]);

                // Class 0 plus the selector as id lets assignCodeTables later find this table by
                // comparing its id with each component's DC selector.
                table.setTableClass((byte) 0);
                table.setTableId(componentId);
                huffmanTables.addItem(table);

                hasTable[componentId & 0xFF] = true;
            }
        }

        return huffmanTables.toArray(new HuffmanTable[0]);
    }

    /**
     * Matches components to their Huffman tables.
     */
    public void assignCodeTables() {

        for (int i = 0; i < encoderState.getScanComponentCount(); i++) {
            int componentIndex = encoderState.getCurrentScan().getComponentIndices()[i];

            ScanComponent comp = encoderState.getFrameHeader().getComponents()[componentIndex];

            // Linear search over the encoder state's tables: the first non-null table whose id
            // equals the selector wins. The iterator is disposed in finally when it is Disposable.
            Iterator iterator = encoderState.getHuffmanCodeTables().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (table != null && table.getTableId() == comp.getDcTableSelector()) {
                        codeTables[comp.getDcTableSelector() & 0xFF] = table;
                        break;
                    }
                }
            } finally {
                if (ObjectConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

    }

    /**
     * Flush pending bits to the writer.
     */
    public void flushWriter() {
        rawDataWriter.flush();
    }

    /**
     * Writes magnitude of values.
     */
    public final void writeBlock(short[] values, int numberOfCoefficients) {

        int[] sosArray = encoderState.getCurrentScan().getComponentIndices();
        ScanComponent[] components = encoderState.getFrameHeader().getComponents();

        // numberOfCoefficients must not exceed the number of scan component indices, since
        // values[i] is coded with the table of scan component i.
        for (int i = 0; i < numberOfCoefficients; i++) {

            int index = sosArray[i];
            ScanComponent component = components[index];

            int valueNumber = values[i];
            writeMagnitude((short) valueNumber, codeTables[component.getDcTableSelector() & 0xFF]);
        }
    }

    /**
     * Writes the DC coefficient to the bitstream.
     *
     * @param dcCoefficient the DC coefficient
     */
    public void writeDcCoefficient(short dcCoefficient) {

        ScanComponent comp = encoderState.getFrameHeader().getComponents()[0];

        writeMagnitude(dcCoefficient, codeTables[comp.getDcTableSelector() & 0xFF]);
    }

    /**
     * Counts the magnitude (bit size) of a coefficient.
     *
     * @param magnitude the coefficient value
     * @param componentFrequency the frequency table for the component
     */
    private static void countMagnitude(short magnitude, long[] componentFrequency) {
        // Counts the bits needed for the absolute value. For example, -5 gives 5, binary 101, so
        // category 3, and 0 gives category 0. -32768 is the only short that reaches category 16.
        int coeffWidth = magnitude;
        if (coeffWidth < 0)
            coeffWidth = -coeffWidth;

        int coeffMagnitude = 0;

        while (coeffWidth != 0) {
            coeffMagnitude += 1;
            coeffWidth >>= 1;
        }

        componentFrequency[coeffMagnitude]++;
    }

    /**
     * Writes the magnitude (bit size) of a coefficient to the bitstream.
     *
     * @param magnitude the coefficient value
     * @param table the Huffman table to use
     */
    private void writeMagnitude(short magnitude, HuffmanTable table) {

        // For a negative value, the extra bits come from the value minus one. For example, -5
        // becomes -6, whose low three bits are 010, while +5 writes 101, so the leading extra bit
        // carries the sign.
        int coeffNominal = magnitude;
        int coeffWidth = coeffNominal;
        if (coeffNominal < 0) {
            coeffWidth = -coeffWidth;
            coeffNominal--;
        }

        int coeffMagnitude = 0;

        while (coeffWidth != 0) {
            coeffMagnitude += 1;
            coeffWidth >>= 1;
        }

        // The Huffman code for the category goes first. Categories 0 and 16 carry no extra bits,
        // matching DcDecoder.decodeDcWithTable, which reads none for 0 and 0x10.
        rawDataWriter.writeBits(table.getCodes()[coeffMagnitude], table.getCodeSizes()[coeffMagnitude]);
        if (coeffMagnitude != 0 && coeffMagnitude != 16)
            rawDataWriter.writeBits(coeffNominal, coeffMagnitude);

    }

}
