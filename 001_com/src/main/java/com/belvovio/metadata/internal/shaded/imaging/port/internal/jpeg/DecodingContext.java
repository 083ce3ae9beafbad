/*
 * Holds the mutable state of one JPEG decoding session: the bit reader over the input, Huffman and
 * quantization table dictionaries keyed by Integer, the current frame header and scan component,
 * tile sizes, sample data and pass counters. Apart from building the reader in the constructor,
 * every member is a plain getter or setter. All values therefore stay at their defaults until a
 * caller sets them.
 */
package com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.formats.PixelFormat;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.shaded.imaging.port.system.collections.Generic.Dictionary;

/// <summary>
/// JPEG Decoding Session.
/// </summary>

public class DecodingContext {
    /**
     * Starts as an empty dictionary rather than null, as blockMap does, so both getters return a
     * dictionary until a setter replaces it.
     */
    private Dictionary<Integer, HuffmanTable> frameMap = new Dictionary<Integer, HuffmanTable>();
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean ready;
    private boolean flagged;
    private ScanHeader header;
    private PixelFormat pixelFormat;
    private ScanComponent scanInfo;
    private int tileWidth;
    private int tileHeight;
    /**
     * Null until setQuantTable is called, because unlike blockMap this field has no initial value.
     */
    private int[][] quantTable;
    private Dictionary<Integer, QuantTable> blockMap = new Dictionary<Integer, QuantTable>();
    private SampleData sample;
    private JpegBitReader reader;
    /**
     * pass and lastPass both start at 0 and are not derived from each other here.
     */
    private int pass;
    private int lastPass;
    private ByteStream palette;

    /**
     * Initializes a new instance of the {@link DecodingContext} class.
     *
     * @param bitstream The bitstream instance.
     */
    public DecodingContext(SubStream bitstream) {
        // The reader is the only state the constructor builds, and it wraps the given bitstream
        // for all later reads of this session.
        this.reader = new JpegBitReader(bitstream);
    }

    public Dictionary<Integer, HuffmanTable> getFrameMap() {
        return frameMap;
    }

    public void setFrameMap(Dictionary<Integer, HuffmanTable> frameMap) {
        this.frameMap = frameMap;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public ByteStream getPalette() {
        return palette;
    }

    public void setPalette(ByteStream palette) {
        this.palette = palette;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Gets the {@link ScanHeader} instance which is being processed
     */
    public ScanHeader getHeader() {
        return header;
    }

    public void setHeader(ScanHeader header) {
        this.header = header;
    }

    /**
     * Gets the pixel format.
     */
    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public ScanComponent getScanInfo() {
        return scanInfo;
    }

    public void setScanInfo(ScanComponent scanInfo) {
        this.scanInfo = scanInfo;
    }

    /**
     * Gets the width of the tile.
     */
    public int getTileWidth() {
        // Zero until set, because nothing in this class derives it from the header.
        return tileWidth;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    /**
     * Gets the height of the tile.
     */
    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public int[][] getQuantTable() {
        return quantTable;
    }

    public void setQuantTable(int[][] quantTable) {
        this.quantTable = quantTable;
    }

    public Dictionary<Integer, QuantTable> getBlockMap() {
        return blockMap;
    }

    public void setBlockMap(Dictionary<Integer, QuantTable> blockMap) {
        this.blockMap = blockMap;
    }

    /**
     * Gets or sets the sample
     */
    public SampleData getSample() {
        return sample;
    }

    public void setSample(SampleData sample) {
        this.sample = sample;
    }

    /**
     * Gets the bitstream reader.
     */
    public JpegBitReader getReader() {
        return reader;
    }

    public void setReader(JpegBitReader reader) {
        // Replaces the reader outright, so a reference taken earlier through getReader does not
        // follow the new one.
        this.reader = reader;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getLastPass() {
        return lastPass;
    }

    public void setLastPass(int lastPass) {
        this.lastPass = lastPass;
    }
}
