/*
 * Holds the mutable state for working through JPEG scans: precision, line and component counts,
 * HuffmanTable values keyed by byte (getDcTables) and QuantTable values keyed by byte
 * (getAcTables). It also holds the frame header, a DecodeContext, the restart interval, a
 * BitWriter, the current MCU index, a list of ScanHeader entries and a marker count. The public
 * flags field doubles as the index into that list, which getCurrentFrame reads. isScanReady is the
 * only derived check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.common.base.pd.internal.imaging.internal.jpegdata.DecodeContext;
import com.belvovio.metadata.internal.common.base.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.common.base.pd.internal.collections.ObjectList;

public class JpegScanContext {

    /**
     * Serves as the position in frames for getCurrentFrame, so it must point at an existing entry
     * whenever that method is called.
     */
    public int flags = 0;
    private int precision;
    private int lineCount;
    /**
     * Both table maps stay null until set, unlike frames, which starts as an empty list.
     */
    private Dictionary2<Byte, HuffmanTable> dcTables;
    private int componentCount;
    private JpegFrameHeader frameHeader;
    private DecodeContext jfifInfo;
    private int restartInterval;
    private int scanCount;
    private Dictionary2<Byte, QuantTable> acTables;
    private BitWriter scan;
    private int mcuIndex;
    private ObjectList<ScanHeader> frames = new ObjectList<>();
    private int markerCount;

    public JpegScanContext() {

    }


    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public ScanHeader getCurrentFrame() {
        // Returns the entry at index flags; with the initial empty list and flags at 0, there is
        // no entry to return.
        return frames.get_Item(flags);
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public Dictionary2<Byte, HuffmanTable> getDcTables() {
        return dcTables;
    }

    public void setDcTables(Dictionary2<Byte, HuffmanTable> dcTables) {
        this.dcTables = dcTables;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    public JpegFrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(JpegFrameHeader frameHeader) {
        this.frameHeader = frameHeader;
    }

    public DecodeContext getJfifInfo() {
        return jfifInfo;
    }

    public void setJfifInfo(DecodeContext jfifInfo) {
        this.jfifInfo = jfifInfo;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public Dictionary2<Byte, QuantTable> getAcTables() {
        return acTables;
    }

    public void setAcTables(Dictionary2<Byte, QuantTable> acTables) {
        this.acTables = acTables;
    }

    public BitWriter getScan() {
        return scan;
    }

    public void setScan(BitWriter scan) {
        this.scan = scan;
    }

    public int getMcuIndex() {
        return mcuIndex;
    }

    public void setMcuIndex(int mcuIndex) {
        this.mcuIndex = mcuIndex;
    }

    public ObjectList<ScanHeader> getFrames() {
        return frames;
    }

    public void setFrames(ObjectList<ScanHeader> frames) {
        // Replacing the list does not reset flags, which then indexes into the new list.
        this.frames = frames;
    }

    public boolean isScanReady() {
        // Needs a frame header and a non-zero MCU index, so it reports false while mcuIndex is
        // still 0.
        return getFrameHeader() != null && getMcuIndex() != 0;
    }

    public int getMarkerCount() {
        return markerCount;
    }

    public void setMarkerCount(int markerCount) {
        this.markerCount = markerCount;
    }
}
