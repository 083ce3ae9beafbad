/*
 * Carries the state of one JPEG write pass: the list of scan headers with a public cursor into it,
 * the restart interval, Huffman and quantization tables keyed by byte id, sample count, precision,
 * row stride and image info. getCurrentComponent reads the list at currentIndex, so callers
 * advance currentIndex themselves and must keep it inside the list. Every other field is a plain
 * value set and read by the code that uses the state.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.shared.compat.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shared.compat.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.imageoptions.ImageOptions;

/**
 * Scan state object for JPEG writer
 */
public class JpegScanState {
    /**
     * Has no bounds check and starts at 0, so at least one component must be in the list before
     * getCurrentComponent is called.
     */
    public int currentIndex = 0;

    private int restartInterval;
    /**
     * Starts empty and can be replaced through setComponents; getCurrentComponent reads whichever
     * list is set at the time.
     */
    private List2<ScanHeader> components = new List2<ScanHeader>();
    /**
     * Null until setScanTables runs; keys are Byte here, unlike the Integer keys in JpegContext.
     */
    private Dictionary2<Byte, HuffmanTable> scanTables;
    private int sampleCount;
    private JpegImageInfo scanInfo;
    private ImageOptions options;
    private int precision;
    /**
     * Null until setQuantizers runs, whereas JpegContext creates its map when the object is built.
     */
    private Dictionary2<Byte, CoefficientBlock> quantizers;
    private ScalingAwareElement huffmanTable;
    private int mcuColumn;
    private int rowStride;

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public ScanHeader getCurrentComponent() {
        // Reads at the public cursor, so the result changes whenever currentIndex or the list is
        // changed.
        return components.get_Item(this.currentIndex);
    }

    public Dictionary2<Byte, HuffmanTable> getScanTables() {
        return this.scanTables;
    }

    public void setScanTables(Dictionary2<Byte, HuffmanTable> value) {
        this.scanTables = value;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int value) {
        this.sampleCount = value;
    }

    public JpegImageInfo getScanInfo() {
        return this.scanInfo;
    }

    public void setScanInfo(JpegImageInfo value) {
        this.scanInfo = value;
    }

    public void setOptions(ImageOptions value) {
        this.options = value;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }

    public Dictionary2<Byte, CoefficientBlock> getQuantizers() {
        return this.quantizers;
    }

    public void setQuantizers(Dictionary2<Byte, CoefficientBlock> value) {
        this.quantizers = value;
    }

    public ScalingAwareElement getHuffmanTable() {
        return this.huffmanTable;
    }

    public void setHuffmanTable(ScalingAwareElement value) {
        this.huffmanTable = value;
    }

    public int getMcuColumn() {
        return this.mcuColumn;
    }

    public List2<ScanHeader> getComponents() {
        return components;
    }

    public void setComponents(List2<ScanHeader> value) {
        components = value;
    }

    public int getRowStride() {
        return rowStride;
    }

    public void setRowStride(int value) {
        rowStride = value;
    }
}
