/*
 * Holds the mutable state that the steps of a JPEG decode share: Huffman tables by integer key,
 * quantization tables, frame and scan headers, image size, MCU counts in each direction, and a
 * JpegScanReader over the source. Only the constructor does any work, wrapping the given
 * OffsetStream in that reader. Every other member is a plain get or set with no checks, so callers
 * must fill a field before anything reads it. Go by the types rather than the names: getStream
 * returns the JpegScanReader, getScanReader holds JpegOptions, getMetadata holds a
 * ColorLookupTable and getComponentMap holds QuantTable values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.options.JpegOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.common.base.pd.internal.collections.Dictionary2;

public class JpegContext {

    /**
     * Starts as an empty map, so getSegments returns a usable map until setSegments replaces the
     * reference.
     */
    private Dictionary2<Integer, HuffmanTable> segments = new Dictionary2<>();
    private boolean progressive;
    private MemoryStream2 lookupTable;
    private boolean interleaved;
    private JpegFrameHeader frameHeader;
    private JpegOptions scanReader;
    private ScanHeader header;
    private int width;
    private int height;
    /**
     * Stays null until setQuantTables is called; unlike the two maps it has no initial value.
     */
    private int[][] quantTables;
    private Dictionary2<Integer, QuantTable> componentMap = new Dictionary2<>();
    private ColorLookupTable metadata;
    private JpegScanReader stream;
    /**
     * Both MCU counts start at 0 and change only through their setters.
     */
    private int mcuCountX;
    private int mcuCountY;

    public JpegContext(OffsetStream source) {
        // The reader is created here, so getStream is non-null from construction until setStream
        // replaces it.
        this.stream = new JpegScanReader(source);
    }

    public Dictionary2<Integer, HuffmanTable> getSegments() {
        return segments;
    }

    /**
     * Stores the caller's map itself, so later edits to that map show through getSegments.
     */
    public void setSegments(Dictionary2<Integer, HuffmanTable> segments) {
        this.segments = segments;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public MemoryStream2 getLookupTable() {
        return lookupTable;
    }

    public void setLookupTable(MemoryStream2 lookupTable) {
        this.lookupTable = lookupTable;
    }

    public boolean isInterleaved() {
        return interleaved;
    }

    public void setInterleaved(boolean interleaved) {
        this.interleaved = interleaved;
    }

    public JpegFrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(JpegFrameHeader frameHeader) {
        this.frameHeader = frameHeader;
    }

    public JpegOptions getScanReader() {
        return scanReader;
    }

    public void setScanReader(JpegOptions scanReader) {
        this.scanReader = scanReader;
    }

    public ScanHeader getHeader() {
        return header;
    }

    public void setHeader(ScanHeader header) {
        this.header = header;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int[][] getQuantTables() {
        return quantTables;
    }

    public void setQuantTables(int[][] quantTables) {
        this.quantTables = quantTables;
    }

    public Dictionary2<Integer, QuantTable> getComponentMap() {
        return componentMap;
    }

    public void setComponentMap(Dictionary2<Integer, QuantTable> componentMap) {
        this.componentMap = componentMap;
    }

    public ColorLookupTable getMetadata() {
        return metadata;
    }

    public void setMetadata(ColorLookupTable metadata) {
        this.metadata = metadata;
    }

    public JpegScanReader getStream() {
        return stream;
    }

    public void setStream(JpegScanReader stream) {
        this.stream = stream;
    }

    public int getMcuCountX() {
        return mcuCountX;
    }

    public void setMcuCountX(int mcuCountX) {
        this.mcuCountX = mcuCountX;
    }

    public int getMcuCountY() {
        return mcuCountY;
    }

    public void setMcuCountY(int mcuCountY) {
        this.mcuCountY = mcuCountY;
    }
}
