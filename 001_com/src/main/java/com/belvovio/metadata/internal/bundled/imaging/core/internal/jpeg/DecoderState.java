/*
 * Holds the mutable state of one JPEG decode as plain get/set properties: the input stream, image
 * size, output buffer, palette, Huffman and quantization tables, the marker source and the parsed
 * frame header. Nothing here validates or derives a value. The code driving the decode sets each
 * property and reads it back later, and it decides the order of those calls. After construction
 * only the two table dictionaries and the marker source exist; every other reference starts null,
 * the counters start at 0 and both flags start false.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.bundled.imaging.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.bundled.imaging.core.system.io.MemoryStream;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.data.DataBuffer;

/**
 * Decoder state.
 */
public class DecoderState {
    private boolean ready;
    private boolean finished;
    private MemoryStream stream;
    private int width;
    private int height;
    private DataBuffer buffer;
    private int[][] palette;
    private ScanComponent line;
    private LookupTable reader;
    private int tileIndex;
    private int lineIndex;
    private Dictionary<Integer, HuffmanTable> segments;
    private MarkerStream source;
    private FrameHeader frame;
    private Dictionary<Integer, QuantizationTable> lookup;

    /**
     * Starts with empty Huffman and quantization table dictionaries, so tables can be added
     * without a null check, and wraps the converter in the MarkerStream that getSource returns.
     */
    public DecoderState(BlockConverter converter) {
        segments = new Dictionary<Integer, HuffmanTable>();
        lookup = new Dictionary<Integer, QuantizationTable>();
        source = new MarkerStream(converter);
    }

    /**
     * Returns the stored dictionary reference itself, so tables added through it are seen by every
     * other reader of this state.
     */
    public Dictionary<Integer, HuffmanTable> getSegments() {
        return segments;
    }

    public void setSegments(Dictionary<Integer, HuffmanTable> segments) {
        this.segments = segments;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public MemoryStream getStream() {
        return this.stream;
    }

    public void setStream(MemoryStream stream) {
        this.stream = stream;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public FrameHeader getFrame() {
        return frame;
    }

    public void setFrame(FrameHeader frame) {
        this.frame = frame;
    }

    public DataBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(DataBuffer buffer) {
        this.buffer = buffer;
    }

    public ScanComponent getLine() {
        return line;
    }

    public void setLine(ScanComponent line) {
        this.line = line;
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

    public int[][] getPalette() {
        return palette;
    }

    public void setPalette(int[][] palette) {
        this.palette = palette;
    }

    public Dictionary<Integer, QuantizationTable> getLookup() {
        return lookup;
    }

    public void setLookup(Dictionary<Integer, QuantizationTable> lookup) {
        this.lookup = lookup;
    }

    public LookupTable getReader() {
        return this.reader;
    }

    public void setReader(LookupTable reader) {
        this.reader = reader;
    }

    public MarkerStream getSource() {
        return source;
    }

    public void setSource(MarkerStream source) {
        this.source = source;
    }

    /**
     * The tile and line indices are plain counters with no bounds check, so any value, negative
     * included, is stored as given.
     */
    public int getTileIndex() {
        return tileIndex;
    }

    public void setTileIndex(int tileIndex) {
        this.tileIndex = tileIndex;
    }

    public int getLineIndex() {
        return this.lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }
}
