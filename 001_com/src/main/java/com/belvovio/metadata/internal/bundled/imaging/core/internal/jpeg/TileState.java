/*
 * Carries the state for processing one tile. That state covers bit count and position counters,
 * Huffman and quantization tables keyed by byte id, the frame header, encoder options, row and
 * column counts, an application segment and the list of scan components. Every property is a plain
 * field with no checks. Callers step through the components by changing the public currentIndex
 * and then calling getCurrentLine.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.options.EncoderOptions;
import com.belvovio.metadata.internal.bundled.imaging.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.bundled.imaging.core.system.collections.Generic.List;

/**
 * <p>
 * Stores tile state.
 * </p>
 */
public class TileState {
    /**
     * getCurrentLine reads lines at this index with no check, so the index must point to an
     * existing entry.
     */
    public int currentIndex = 0;
    private int bitCount;
    private int position;
    /**
     * Both table dictionaries start null and use Byte keys, unlike the Integer-keyed tables in
     * DecoderState; an Integer key never equals a Byte key, so ids must be boxed as Byte to match.
     */
    private Dictionary<Byte, HuffmanTable> codeTable;
    private int lineCount;
    private FrameHeader frameInfo;
    private EncoderOptions source;
    private int rowCount;
    private int columnCount;
    private Dictionary<Byte, QuantizationTable> decoderTable;
    private ApplicationSegment decoder;
    private int remaining;
    /**
     * The list starts empty, so components must be added before getCurrentLine is called; setLines
     * stores the caller's list reference in place of this one.
     */
    private List<ScanComponent> lines = new List<ScanComponent>();
    private int lastIndex;

    public TileState() {
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int value) {
        bitCount = value;
    }

    /**
     * <p>
     * Gets the component at the current index.
     * </p>
     *
     * @return An instance of {@link ScanComponent}.
     */
    public ScanComponent getCurrentLine() {
        return this.lines.get_Item(currentIndex);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    /**
     * <p>
     * Gets the Huffman tables.
     * </p>
     *
     * @return A {@link Dictionary} instance of Huffman tables.
     */
    public Dictionary<Byte, HuffmanTable> getCodeTable() {
        return codeTable;
    }

    /**
     * <p>
     * Sets the Huffman tables.
     * </p>
     *
     * @param value A {@link Dictionary} instance of Huffman tables.
     */
    public void setCodeTable(Dictionary<Byte, HuffmanTable> value) {
        codeTable = value;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public void setLineCount(int value) {
        this.lineCount = value;
    }

    public FrameHeader getFrameInfo() {
        return frameInfo;
    }

    public void setFrameInfo(FrameHeader value) {
        this.frameInfo = value;
    }

    public EncoderOptions getSource() {
        return this.source;
    }

    public void setSource(EncoderOptions value) {
        this.source = value;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setRowCount(int value) {
        rowCount = value;
    }

    public void setColumnCount(int value) {
        columnCount = value;
    }

    public Dictionary<Byte, QuantizationTable> getDecoderTable() {
        return decoderTable;
    }

    public void setDecoderTable(Dictionary<Byte, QuantizationTable> value) {
        decoderTable = value;
    }

    public ApplicationSegment getDecoder() {
        return decoder;
    }

    public void setDecoder(ApplicationSegment value) {
        decoder = value;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int value) {
        remaining = value;
    }

    public List<ScanComponent> getLines() {
        return lines;
    }

    public void setLines(List<ScanComponent> value) {
        lines = value;
    }

    public boolean hasFrame() {
        // True only while a frame header is set and the remaining count is not zero, so a negative
        // count also gives true.
        return this.getFrameInfo() != null && this.getRemaining() != 0;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public void setLastIndex(int value) {
        this.lastIndex = value;
    }
}
