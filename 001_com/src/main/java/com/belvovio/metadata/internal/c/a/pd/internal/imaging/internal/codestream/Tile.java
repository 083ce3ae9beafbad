/*
 * Holds the state of one tile as a TileSource: its index and position, component and level counts,
 * sample and coefficient arrays, code blocks, precincts, sub-band records, a byte buffer with its
 * size, and a validity flag. The constructor pre-allocates scales, coefficients and codeBlocks
 * from AllocatorFactory.get(1); the other arrays stay null until set. reset clears a subset of
 * fields for reuse, clearBuffer drops the buffer, and clone returns a copy that shares every array
 * with this tile.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.Band;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.TileSource;

public class Tile implements TileSource {
    private long index;

    private int componentCount;

    private long left;

    private long top;

    private long bottom;

    private float[] scales;

    private long size;

    private CodeBlock[] codeBlocks;

    private byte[] data;

    private byte[] encodedData;

    private float[] coefficients;

    private Precinct[] precincts;

    private long dataLength;

    private byte[] buffer;

    /**
     * Paired with buffer: clearBuffer zeroes both together, while reset zeroes only this size and
     * keeps the buffer reference.
     */
    private long bufferSize;

    private double[] samples;

    private float[] lowPass;

    private float[] highPass;

    private Band[] subBands;

    private long lastPosition;

    /**
     * Separate from subBands, which holds Band records; both are stored and copied by reference.
     */
    private SubBand[] bandInfos;

    private long offsetX;

    private long offsetY;

    /**
     * Starts at 1 from the constructor and is left untouched by reset.
     */
    private long numLevels;

    /**
     * True after construction, false after reset; clone copies it as is.
     */
    private boolean valid;

    private long stride;

    private long pitch;

    /**
     * null from construction until setNames; reset leaves it unchanged.
     */
    private String[] names;

    private long layers;

    /**
     * Fixed sizes: 100 floats each for scales and coefficients and 32 code-block slots; names is
     * set to null explicitly, the same as its default.
     */
    public Tile() {
        this.numLevels = 1;
        this.valid = true;
        this.scales = (float[]) AllocatorFactory.get(1).createArray(float.class, 100L);
        this.codeBlocks = AllocatorFactory.get(1).createObjectArray(CodeBlock.class, 32L);
        this.coefficients = (float[]) AllocatorFactory.get(1).createArray(float.class, 100L);
        this.names = null;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    public long getLeft() {
        return left;
    }

    public void setLeft(long left) {
        this.left = left;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getBottom() {
        return bottom;
    }

    public void setBottom(long bottom) {
        this.bottom = bottom;
    }

    public float[] getScales() {
        return scales;
    }

    public void setScales(float[] scales) {
        this.scales = scales;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public CodeBlock[] getCodeBlocks() {
        return codeBlocks;
    }

    public void setCodeBlocks(CodeBlock[] codeBlocks) {
        this.codeBlocks = codeBlocks;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getEncodedData() {
        return encodedData;
    }

    public void setEncodedData(byte[] encodedData) {
        this.encodedData = encodedData;
    }

    public float[] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(float[] coefficients) {
        this.coefficients = coefficients;
    }

    public Precinct[] getPrecincts() {
        return precincts;
    }

    public void setPrecincts(Precinct[] precincts) {
        this.precincts = precincts;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public double[] getSamples() {
        return samples;
    }

    public void setSamples(double[] samples) {
        this.samples = samples;
    }

    public float[] getLowPass() {
        return lowPass;
    }

    public void setLowPass(float[] lowPass) {
        this.lowPass = lowPass;
    }

    public float[] getHighPass() {
        return highPass;
    }

    public void setHighPass(float[] highPass) {
        this.highPass = highPass;
    }

    public Band[] getSubBands() {
        return subBands;
    }

    public void setSubBands(Band[] subBands) {
        this.subBands = subBands;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public SubBand[] getBandInfos() {
        return bandInfos;
    }

    public void setBandInfos(SubBand[] bandInfos) {
        this.bandInfos = bandInfos;
    }

    public long getLayers() {
        return layers;
    }

    public void setLayers(long layers) {
        this.layers = layers;
    }

    public long getNumLevels() {
        return numLevels;
    }

    public void setNumLevels(long numLevels) {
        this.numLevels = numLevels;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public long getStride() {
        return stride;
    }

    public void setStride(long stride) {
        this.stride = stride;
    }

    public long getPitch() {
        return pitch;
    }

    public void setPitch(long pitch) {
        this.pitch = pitch;
    }

    public long getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(long offsetX) {
        this.offsetX = offsetX;
    }

    public long getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(long offsetY) {
        this.offsetY = offsetY;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    /**
     * Does nothing when buffer is already null, so bufferSize then keeps whatever value it had.
     */
    public void clearBuffer() {
        if (this.buffer != null) {
            this.buffer = null;
            this.bufferSize = 0;
        }
    }

    @Override
    public Object clone() {
        // Delegates to copyState; unlike Precinct.clone, no array is replaced afterwards.
        return this.copyState();
    }

    /**
     * Clears index, bufferSize, layers, lastPosition, offsetX and bottom, sets valid to false and
     * drops coefficients; every other field, including buffer, offsetY, top, numLevels and the
     * remaining arrays, keeps its value.
     */
    public void reset() {
        this.index = 0;
        this.bufferSize = 0;
        // The constructor's 100-float array is released here, so getCoefficients returns null
        // until setCoefficients is called.
        this.coefficients = null;
        this.valid = false;
        this.layers = 0;
        this.lastPosition = 0;
        this.offsetX = 0;
        this.bottom = 0;
    }

    // Shallow copy: arrays are shared with the original.
    protected Object copyState() {
        // The constructor's fresh scales, codeBlocks and coefficients arrays are overwritten
        // below, so the copy ends up holding this tile's arrays instead.
        Tile clone = new Tile();
        clone.index = this.index;
        clone.names = this.names;
        clone.buffer = this.buffer;
        clone.bufferSize = this.bufferSize;
        clone.coefficients = this.coefficients;
        clone.valid = this.valid;
        clone.layers = this.layers;
        clone.lastPosition = this.lastPosition;
        clone.bandInfos = this.bandInfos;
        clone.offsetY = this.offsetY;
        clone.highPass = this.highPass;
        clone.lowPass = this.lowPass;
        clone.samples = this.samples;
        clone.subBands = this.subBands;
        clone.numLevels = this.numLevels;
        clone.bottom = this.bottom;
        clone.left = this.left;
        clone.top = this.top;
        // Example: after clone, setting clone.getScales()[0] = 2f also changes this tile's
        // scales[0], since both point to one array.
        clone.scales = this.scales;
        clone.encodedData = this.encodedData;
        clone.data = this.data;
        clone.stride = this.stride;
        clone.pitch = this.pitch;
        clone.offsetX = this.offsetX;
        clone.codeBlocks = this.codeBlocks;
        // All 29 fields are assigned, so the copy matches this tile in every field at the moment
        // of cloning.
        clone.componentCount = this.componentCount;
        clone.size = this.size;
        clone.precincts = this.precincts;
        clone.dataLength = this.dataLength;
        return clone;
    }
}
