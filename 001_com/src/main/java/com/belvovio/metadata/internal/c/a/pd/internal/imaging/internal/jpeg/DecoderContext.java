/*
 * Mutable bag of decoder state shared by the JPEG decoding steps: coding tables, frame and scan
 * headers, precision, restart interval, coefficient arrays and MCU counts. The constructor sets
 * only the input stream; the two dictionaries start empty, and every other field is null, zero or
 * false until its setter runs. Getters return the stored references themselves, so changing a
 * returned dictionary or array changes the state every other holder of this context sees.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.JpegOverrideInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class DecoderContext {


    /**
     * Starts as an empty dictionary, so callers can add HuffmanTable entries without setting it
     * first.
     */
    private Dictionary2<HuffmanTable> sequences = new Dictionary2<>();
    private boolean progressive;
    private MemoryStream2 colorTable;
    private boolean interleaved;
    private FrameHeader frameHeader;
    private JpegOverrideInfo pixelFormat;
    private ScanHeader component;
    private AdobeMarker colorModel;
    private int precision;
    private int restartInterval;
    /**
     * Null until setCoefficients is called; two-dimensional coefficient storage kept for the
     * decoding steps.
     */
    private int[][] coefficients;
    /**
     * Holds QuantizationTable values despite its name, and starts empty like the HuffmanTable
     * dictionary.
     */
    private Dictionary2<QuantizationTable> huffmanTables = new Dictionary2<>();
    private ImageSettings decoder;
    /**
     * The only field the constructor fills; setStream can replace it later.
     */
    private JpegInputStream stream;
    /**
     * MCU count and width stay zero until a decoding step sets them.
     */
    private int mcuCount;
    private int mcuWidth;


    public DecoderContext(JpegInputStream stream) {
        this.stream = stream;
    }

    public Dictionary2<HuffmanTable> getSequences() {
        return sequences;
    }

    public void setSequences(Dictionary2<HuffmanTable> sequences) {
        this.sequences = sequences;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public MemoryStream2 getColorTable() {
        return colorTable;
    }

    public void setColorTable(MemoryStream2 colorTable) {
        this.colorTable = colorTable;
    }

    public boolean isInterleaved() {
        return interleaved;
    }

    public void setInterleaved(boolean interleaved) {
        this.interleaved = interleaved;
    }

    public FrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader frameHeader) {
        this.frameHeader = frameHeader;
    }

    public JpegOverrideInfo getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(JpegOverrideInfo pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public ScanHeader getComponent() {
        return component;
    }

    public void setComponent(ScanHeader component) {
        this.component = component;
    }

    public AdobeMarker getColorModel() {
        return colorModel;
    }

    public void setColorModel(AdobeMarker colorModel) {
        this.colorModel = colorModel;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    /**
     * Returns the stored array itself, so writes through it land in this context.
     */
    public int[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[][] coefficients) {
        this.coefficients = coefficients;
    }

    public Dictionary2<QuantizationTable> getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(Dictionary2<QuantizationTable> huffmanTables) {
        this.huffmanTables = huffmanTables;
    }

    public ImageSettings getDecoder() {
        return decoder;
    }

    public void setDecoder(ImageSettings decoder) {
        this.decoder = decoder;
    }

    public JpegInputStream getStream() {
        return stream;
    }

    public void setStream(JpegInputStream stream) {
        this.stream = stream;
    }

    public int getMcuCount() {
        return mcuCount;
    }

    public void setMcuCount(int mcuCount) {
        this.mcuCount = mcuCount;
    }

    public int getMcuWidth() {
        return mcuWidth;
    }

    public void setMcuWidth(int mcuWidth) {
        this.mcuWidth = mcuWidth;
    }
}
