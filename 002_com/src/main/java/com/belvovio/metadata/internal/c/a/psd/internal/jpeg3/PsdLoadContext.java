/*
 * Carries the shared state of one load: the input stream and a ScanReader, maps of layer records
 * and Huffman tables keyed by integer ids, decoded pixel data, the header segment, a mask scan
 * header, size and offset, and closed and header flags. The constructor builds only the reader.
 * Every other field starts at its default and is filled through setters as parsing proceeds. The
 * two maps are created with the object and have getters but no setters, so callers add entries to
 * them in place.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.psd.internal.ifd.IfdBuilder;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.file.psd.system.io.ByteStream;

/// <summary>
/// Represents PSD loading context.
/// </summary>
public class PsdLoadContext {
    /**
     * Not set by the constructor; it stays null until setStream is called.
     */
    private ByteStream stream;
    private ScanReader reader;
    /**
     * Stored by setOptions; no getter reads it back in this class.
     */
    private ScratchBuffer options;
    /// <summary>
    /// The map
    /// </summary>
    private Dictionary2<Integer, LayerRecord> layerMap = new Dictionary2<>();

    /// <summary>
    /// The resource map
    /// </summary>
    private Dictionary2<Integer, HuffmanTable> resourceMap = new Dictionary2<Integer, HuffmanTable>();
    /// <summary>
    /// The pixel data
    /// </summary>
    private int[][] pixelData;

    public Dictionary2<Integer, HuffmanTable> getResourceMap() {
        // Returns the map itself, so entries added by one caller are seen by every later user of
        // this context.
        return resourceMap;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public ByteStream getStream() {
        return stream;
    }

    public void setStream(ByteStream stream) {
        this.stream = stream;
    }

    public boolean isClosed() {
        // False until setClosed changes it.
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public IfdBuilder getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(IfdBuilder colorSpace) {
        this.colorSpace = colorSpace;
    }

    public ScanHeader getMask() {
        return mask;
    }

    public void setMask(ScanHeader mask) {
        this.mask = mask;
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

    public int[][] getPixelData() {
        // Returns the array itself, not a copy, so writes through it change this context's pixel
        // data.
        return pixelData;
    }

    public void setPixelData(int[][] pixelData) {
        this.pixelData = pixelData;
    }

    public Dictionary2<Integer, LayerRecord> getLayerMap() {
        return layerMap;
    }

    public void setOptions(ScratchBuffer options) {
        this.options = options;
    }

    public ScanReader getReader() {
        // Fixed at construction; no setter replaces it.
        return reader;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * The closed
     */
    private boolean closed;
    /// <summary>
    /// The channel information
    /// </summary>
    private ChannelInfo channelInfo;
    /// <summary>
    /// The color space
    /// </summary>
    private IfdBuilder colorSpace;
    /// <summary>
    /// The mask
    /// </summary>
    private ScanHeader mask;
    /// <summary>
    /// The width
    /// </summary>
    private int width;
    /// <summary>
    /// The height
    /// </summary>
    private int height;
    /**
     * The left
     */
    private int left;
    /**
     * The top
     */
    private int top;
    /// <summary>
    /// The has header
    /// </summary>
    private boolean hasHeader;


    /// <summary>
    /// Initializes a new instance of the <see cref="PsdLoadContext"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public PsdLoadContext(BoundedStream stream) {
        // The reader wraps the given BoundedStream, and the stream field is left null.
        reader = new ScanReader(stream);
    }
}
