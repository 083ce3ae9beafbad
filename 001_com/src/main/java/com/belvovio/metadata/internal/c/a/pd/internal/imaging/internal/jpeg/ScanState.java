/*
 * Per-scan encoding state: coding tables, frame header, a list of scan headers, restart interval,
 * bit depth, sample and component counts, a bit writer and two cursors. getCurrentComponent reads
 * the component list at the public currentIndex, so callers move that cursor directly and must
 * keep it within the list. isReady reports whether both the frame header and a nonzero restart
 * interval are present. The component list starts empty; the dictionaries, header and bit writer
 * stay null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jfif.JfifSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ScanState {
    private int sampleCount;
    /**
     * Holds HuffmanTable values keyed by byte, while huffmanTables below holds QuantizationTable
     * values.
     */
    private ByteKeyDictionary<HuffmanTable> blocks;
    private int componentCount;
    private FrameHeader frameHeader;
    private JfifSegment pixelFormat;
    private int bitDepth;
    private ByteKeyDictionary<QuantizationTable> huffmanTables;
    /**
     * A BitWriter kept under this name; null until setQuantizer is called.
     */
    private BitWriter quantizer;
    private ObjectList<ScanHeader> components = new ObjectList<>();
    private int restartInterval;
    /**
     * Public cursor into components, starting at 0; callers change it directly rather than through
     * a setter.
     */
    public int currentIndex = 0;
    private int mcuIndex;

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    /**
     * On a fresh state this reads index 0 of an empty list, so components must be filled before
     * the first call.
     */
    public ScanHeader getCurrentComponent() {
        return components.get_Item(currentIndex);
    }

    public ByteKeyDictionary<HuffmanTable> getBlocks() {
        return blocks;
    }

    public void setBlocks(ByteKeyDictionary<HuffmanTable> blocks) {
        this.blocks = blocks;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    public FrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader frameHeader) {
        this.frameHeader = frameHeader;
    }

    public JfifSegment getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(JfifSegment pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public ByteKeyDictionary<QuantizationTable> getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(ByteKeyDictionary<QuantizationTable> huffmanTables) {
        this.huffmanTables = huffmanTables;
    }

    public BitWriter getQuantizer() {
        return quantizer;
    }

    public void setQuantizer(BitWriter quantizer) {
        this.quantizer = quantizer;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public ObjectList<ScanHeader> getComponents() {
        return components;
    }

    public void setComponents(ObjectList<ScanHeader> components) {
        this.components = components;
    }

    /**
     * Needs both conditions: with a frame header but a restart interval of 0 it returns false.
     */
    public boolean isReady() {
        return frameHeader != null && restartInterval != 0;
    }

    /**
     * Separate from currentIndex: this counts MCUs, while currentIndex selects a scan header.
     */
    public int getMcuIndex() {
        return mcuIndex;
    }

    public void setMcuIndex(int mcuIndex) {
        this.mcuIndex = mcuIndex;
    }
}
