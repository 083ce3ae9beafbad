/*
 * Holds the state shared while a JPEG stream is read: the input ByteReader, the Huffman and
 * quantization tables keyed by integer id, the frame size, the current scan header and image info,
 * the coefficient arrays and the current MCU row and column. The ByteReader is built once in the
 * constructor. The two table maps are created with the object and have no setters, so callers add
 * entries to those same maps in place. Every other field stays null, zero or false until its
 * setter runs.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.shared.compat.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shared.compat.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.imageloadoptions.LoadOptions;

/**
 * Decoder technique implementation for JPEG.
 */
public class JpegContext {
    /**
     * The map instance is the same for the object's whole life, and its keys are Integer, unlike
     * the Byte keys in JpegScanState.
     */
    private Dictionary2<Integer, HuffmanTable> scanTables = new Dictionary2<Integer, HuffmanTable>();

    private boolean baseline;
    private MemoryStream stream;
    private boolean progressive;
    private JpegImageInfo scanInfo;
    private LoadOptions loadOptions;
    private ScanHeader component;
    private int width;
    private int height;
    /**
     * Null until setCoefficients runs. The array reference is stored and returned as is, so
     * changes made through it are seen by everyone holding the context.
     */
    private int[][] coefficients;
    private Dictionary2<Integer, CoefficientBlock> quantizers = new Dictionary2<Integer, CoefficientBlock>();
    /**
     * Only a setter exists here; nothing in this class reads the reader back.
     */
    private JpegReader reader;
    private ByteReader bitStream;
    /**
     * The MCU position is stored without bounds checks.
     */
    private int mcuRow;
    private int mcuColumn;

    public JpegContext(IccProfileSource dataProvider) {
        // The provider is wrapped once and getBitStream returns this same reader, so its read
        // position is shared by all users of the context.
        bitStream = new ByteReader(dataProvider);
    }

    public Dictionary2<Integer, HuffmanTable> getScanTables() {
        return scanTables;
    }

    public void setBaseline(boolean value) {
        this.baseline = value;
    }

    public MemoryStream getStream() {
        return this.stream;
    }

    public void setStream(MemoryStream value) {
        this.stream = value;
    }

    public boolean isProgressive() {
        return this.progressive;
    }

    public void setProgressive(boolean value) {
        this.progressive = value;
    }

    public JpegImageInfo getScanInfo() {
        return this.scanInfo;
    }

    public void setScanInfo(JpegImageInfo value) {
        this.scanInfo = value;
    }

    public LoadOptions getLoadOptions() {
        return this.loadOptions;
    }

    public void setLoadOptions(LoadOptions value) {
        this.loadOptions = value;
    }

    public ScanHeader getComponent() {
        return this.component;
    }

    public void setComponent(ScanHeader value) {
        this.component = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int[][] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(int[][] value) {
        this.coefficients = value;
    }

    public Dictionary2<Integer, CoefficientBlock> getQuantizers() {
        return this.quantizers;
    }

    public void setReader(JpegReader value) {
        this.reader = value;
    }

    public ByteReader getBitStream() {
        return this.bitStream;
    }

    public int getMcuRow() {
        return this.mcuRow;
    }

    public void setMcuRow(int value) {
        this.mcuRow = value;
    }

    public int getMcuColumn() {
        return this.mcuColumn;
    }

    public void setMcuColumn(int value) {
        this.mcuColumn = value;
    }
}
