/*
 * Holds the mutable state shared during JPEG decoding: the stream and bit reader, frame and scan
 * headers, Huffman and quantization tables, image size, decoded coefficients, the restart interval
 * and an MCU counter. Most members are plain getter and setter pairs with no checks, so each value
 * keeps its Java default until a caller sets it.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.core.StreamContainer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.decoding.JpegTables;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ItemMap;

public class JpegDecoderState {
    /**
     * The map is created empty along with the object and has no setter, so callers fill the
     * returned map in place; dcTables works the same way.
     */
    private ItemMap<Integer, HuffmanTable> segmentMap = new ItemMap<Integer, HuffmanTable>();

    public ItemMap<Integer, HuffmanTable> getSegmentMap() {
        return segmentMap;
    }

    private boolean markerSeen;

    public void setMarkerSeen(boolean value) {
        markerSeen = value;
    }

    /**
     * This starts null and is separate from the bit reader, which is bound to the StreamContainer
     * passed to the constructor.
     */
    private com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.ByteStream stream;

    public com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.ByteStream getStream() {
        return stream;
    }

    public void setStream(com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.ByteStream value) {
        stream = value;
    }

    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    private JpegFrameHeader frameHeader;

    public JpegFrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(JpegFrameHeader value) {
        frameHeader = value;
    }

    private JpegTables huffmanTables;

    public JpegTables getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(JpegTables value) {
        huffmanTables = value;
    }

    private QuantizationTables quantTables;

    public QuantizationTables getQuantTables() {
        return quantTables;
    }

    public void setQuantTables(QuantizationTables value) {
        quantTables = value;
    }

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    /**
     * The getter returns the array itself, so changes made through it are seen by every holder of
     * this state.
     */
    private int[][] coefficients;

    public int[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[][] value) {
        coefficients = value;
    }

    private ItemMap<Integer, ScanComponent> dcTables = new ItemMap<Integer, ScanComponent>();

    public ItemMap<Integer, ScanComponent> getDcTables() {
        return dcTables;
    }

    private ScanHeader scanHeader;

    public void setScanHeader(ScanHeader value) {
        scanHeader = value;
    }

    private BitReader bitReader;

    public BitReader getBitReader() {
        return bitReader;
    }

    private int restartInterval;

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    private int mcuCount;

    public int getMcuCount() {
        return mcuCount;
    }

    public void setMcuCount(int value) {
        mcuCount = value;
    }

    public JpegDecoderState(StreamContainer stream) {
        // The bit reader is created once here and has no setter, so one state object reads a
        // single stream for its whole lifetime.
        bitReader = new BitReader(stream);
    }
}
