/*
 * Mutable state shared across the steps of decoding one JPEG stream. It holds the Huffman and
 * quantisation tables keyed by integer, the frame header, colour transform, restart state, image
 * size, block buffers, scan state and current MCU position. The constructor sets only the bit
 * reader, over the given substream. Every other field stays null, zero or false until a setter
 * runs.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.SubStream;
import com.belvovio.metadata.internal.imaging.core.engine.internal.transforms.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.MemoryStream2;

public class JpegDecoderState {
    /**
     * Created once and never replaced, so tables are added to the returned dictionary in place;
     * quantTables works the same way.
     */
    private Dictionary<Integer, HuffmanTable> huffmanTables = new Dictionary<>();
    private boolean ready;
    private MemoryStream2 stream;
    private boolean frameFinished;
    private RasterImage2 frameHeader;
    private ColorTransform colorTransform;
    private Angle360Function restartState;
    private int width;
    private int height;
    private int[][] blocks;
    private Dictionary<Integer, LayoutBase> quantTables = new Dictionary<>();
    private ScanState scanState;
    private BitOrFunction reader;
    private int mcuX;
    private int mcuY;

    public Dictionary<Integer, HuffmanTable> getHuffmanTables() {
        return huffmanTables;
    }

    public void setReady(boolean v) {
        this.ready = v;
    }

    public MemoryStream2 getStream() {
        return stream;
    }

    public void setStream(MemoryStream2 v) {
        this.stream = v;
    }

    public boolean isFrameFinished() {
        return frameFinished;
    }

    public void setFrameFinished(boolean v) {
        this.frameFinished = v;
    }

    public RasterImage2 getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(RasterImage2 v) {
        this.frameHeader = v;
    }

    public ColorTransform getColorTransform() {
        return colorTransform;
    }

    public void setColorTransform(ColorTransform v) {
        this.colorTransform = v;
    }

    public Angle360Function getRestartState() {
        return restartState;
    }

    public void setRestartState(Angle360Function v) {
        this.restartState = v;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int v) {
        this.width = v;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int v) {
        this.height = v;
    }

    public int[][] getBlocks() {
        return blocks;
    }

    public void setBlocks(int[][] v) {
        this.blocks = v;
    }

    public Dictionary<Integer, LayoutBase> getQuantTables() {
        return quantTables;
    }

    public void setScanState(ScanState v) {
        this.scanState = v;
    }

    public BitOrFunction getReader() {
        return reader;
    }

    public JpegDecoderState(SubStream substream) {
        // No setter replaces the reader, so one state object stays tied to one substream.
        reader = new BitOrFunction(substream);
    }

    public int getMcuX() {
        return mcuX;
    }

    public void setMcuX(int v) {
        this.mcuX = v;
    }

    public int getMcuY() {
        return mcuY;
    }

    public void setMcuY(int v) {
        this.mcuY = v;
    }
}
