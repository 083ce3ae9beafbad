/*
 * Holds the state of one JPEG frame being encoded: the encode options, the frame header, Huffman
 * and quantization table dictionaries keyed by Byte, a marker segment, geometry values and the
 * list of scan components. currentIndex selects the component that getCurrentFrame returns.
 * isUsable reports whether a header and a nonzero pitch have both been set. All other members only
 * get or set fields.
 */
package com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.options.EncodeOptions;
import com.belvovio.metadata.internal.shaded.imaging.port.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.imaging.port.system.collections.Generic.List;

/**
 * JPEG Frame
 */

public class FrameContext {
    /**
     * Public and unchecked, so it must stay within the frames list; getCurrentFrame is the only
     * member that reads it.
     */
    public int currentIndex = 0;
    private int bitDepth;
    private int rowCount;
    /**
     * tableMap and zoneMap start null, unlike frames, so callers must set them before use.
     */
    private Dictionary<Byte, HuffmanTable> tableMap;
    private int columnCount;
    private ScanHeader header;
    private EncodeOptions format;
    private int rowStride;
    private int columnStride;
    private Dictionary<Byte, QuantTable> zoneMap;

    private MarkerSegment tileSet;
    private int pitch;
    /**
     * Starts as an empty list, and setFrames replaces it without resetting currentIndex.
     */
    private List<ScanComponent> frames = new List<ScanComponent>();
    private int passes;

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public ScanComponent getCurrentFrame() {
        // With currentIndex 0 this returns the first component added, and an empty list has no
        // element to return.
        return frames.get_Item(currentIndex);
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public Dictionary<Byte, HuffmanTable> getTableMap() {
        return tableMap;
    }

    public void setTableMap(Dictionary<Byte, HuffmanTable> tableMap) {
        this.tableMap = tableMap;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public ScanHeader getHeader() {
        return header;
    }

    public void setHeader(ScanHeader header) {
        this.header = header;
    }

    public EncodeOptions getFormat() {
        return format;
    }

    public void setFormat(EncodeOptions format) {
        this.format = format;
    }

    public int getColumnStride() {
        return columnStride;
    }

    public void setColumnStride(int columnStride) {
        this.columnStride = columnStride;
    }

    public int getRowStride() {
        return rowStride;
    }

    public void setRowStride(int rowStride) {
        this.rowStride = rowStride;
    }

    public Dictionary<Byte, QuantTable> getZoneMap() {
        return zoneMap;
    }

    public void setZoneMap(Dictionary<Byte, QuantTable> zoneMap) {
        this.zoneMap = zoneMap;
    }

    public MarkerSegment getTileSet() {
        return tileSet;
    }

    public void setTileSet(MarkerSegment tileSet) {
        this.tileSet = tileSet;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public List<ScanComponent> getFrames() {
        return frames;
    }

    public void setFrames(List<ScanComponent> frames) {
        this.frames = frames;
    }

    public boolean isUsable() {
        // Both conditions are needed: a pitch of 0 makes the context unusable even when a header
        // is set.
        return getHeader() != null && getPitch() != 0;
    }

    public int getPasses() {
        return passes;
    }

    public void setPasses(int passes) {
        this.passes = passes;
    }
}
