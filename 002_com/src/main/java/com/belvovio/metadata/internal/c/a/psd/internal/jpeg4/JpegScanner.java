/*
 * Per-stream record that a JPEG decoder fills while parsing. It holds the byte reader and stream,
 * Huffman tables and block info keyed by int, the frame header, the pixel matrix, placement and
 * size, and the Adobe and JFIF extra segments. It only stores values. The reader given to the
 * constructor is the one LayerPixelWriter resets and decodes from.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.LookupBuffer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tiles.TileTable;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.ByteStream;

public class JpegScanner {

    private JpegStreamReader reader;
    private ByteStream stream;
    /**
     * Created empty and never replaced, so it is never null and callers add tables to the returned
     * dictionary in place.
     */
    private IntKeyDictionary<HuffmanTable> channelList = new IntKeyDictionary<HuffmanTable>();
    private int[][] pixelMatrix;
    private FrameHeader header;
    /**
     * Placement and size are kept apart from the header's own fields, and nothing here keeps the
     * two in step.
     */
    private int top;
    private int left;
    private int width;
    private int height;
    private boolean hasAlpha;
    private AdobeSegment jpegData;
    private JfifReader extraData;
    private LookupBuffer rawInfo;
    private TileTable resourceBlock;
    /**
     * Like channelList, it is built once here and filled in place through getMaskList.
     */
    private IntKeyDictionary<BlockInfo> maskList = new IntKeyDictionary<BlockInfo>();
    private boolean clipped;

    public IntKeyDictionary<HuffmanTable> getChannelList() {
        return channelList;
    }

    public void setHasAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    public ByteStream getStream() {
        return this.stream;
    }

    public void setStream(ByteStream stream) {
        this.stream = stream;
    }

    public boolean isClipped() {
        return this.clipped;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    public FrameHeader getHeader() {
        return this.header;
    }

    public void setHeader(FrameHeader header) {
        this.header = header;
    }

    public TileTable getResourceBlock() {
        return this.resourceBlock;
    }

    public void setResourceBlock(TileTable resourceBlock) {
        this.resourceBlock = resourceBlock;
    }

    public JfifReader getExtraData() {
        return this.extraData;
    }

    public void setExtraData(JfifReader extraData) {
        this.extraData = extraData;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public AdobeSegment getJpegData() {
        return this.jpegData;
    }

    public void setJpegData(AdobeSegment jpegData) {
        this.jpegData = jpegData;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int[][] getPixelMatrix() {
        return pixelMatrix;
    }

    public void setPixelMatrix(int[][] pixelMatrix) {
        this.pixelMatrix = pixelMatrix;
    }

    public IntKeyDictionary<BlockInfo> getMaskList() {
        return maskList;
    }

    public JpegScanner(JpegStreamReader reader) {
        // The reader is required at construction but can be swapped later with setReader, after
        // which getReader returns the new one.
        this.reader = reader;
    }

    public void setRawInfo(LookupBuffer value) {
        this.rawInfo = value;
    }
    public JpegStreamReader getReader() {
        return reader;
    }
    public void setReader(JpegStreamReader reader) {
        this.reader=reader;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }
}
