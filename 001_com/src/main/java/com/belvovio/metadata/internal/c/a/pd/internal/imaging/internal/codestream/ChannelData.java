/*
 * Holds one image component's geometry, coding parameters and sample buffer. In this package,
 * applyLifting writes its extent and origin, and convertSycc reads its bit depth, extent and
 * subsampling shifts and swaps in converted buffers. getValue returns a field-by-field copy that
 * shares the same data buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec.TileSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;

public class ChannelData implements TileSource {
    // Block coordinates.
    private long left;
    private long top;
    /**
     * right and bottom hold the component's width and height as set by applyLifting.
     */
    private long right;
    private long bottom;
    /**
     * lowSamples and highSamples hold the component's scaled region origin in X and Y.
     */
    private long lowSamples;
    private long highSamples;

    // Coding parameters.
    private long mantissaBits;
    private long numPasses;
    private long zeroBitPlanes;

    // Data buffer.
    private long dataLength;
    /**
     * blockSize is the right-shift amount applied to the region span when applyLifting computes
     * the component size.
     */
    private long blockSize;
    private IntBuffer2 data;
    private int flags;

    public ChannelData() {
        super();
    }

    public long getLeft() {
        return left;
    }

    public void setLeft(long value) {
        left = value;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long value) {
        top = value;
    }

    public long getRight() {
        return right;
    }

    public void setRight(long value) {
        right = value;
    }

    public long getBottom() {
        return bottom;
    }

    public void setBottom(long value) {
        bottom = value;
    }

    public long getLowSamples() {
        return lowSamples;
    }

    public void setLowSamples(long value)
    {
        lowSamples = value;
    }

    public long getHighSamples() {
        return highSamples;
    }

    public void setHighSamples(long value)
    {
        highSamples = value;
    }

    public long getMantissaBits() {
        return mantissaBits;
    }

    public void setMantissaBits(long value)
    {
        mantissaBits = value;
    }

    public long getNumPasses() {
        return numPasses;
    }

    public void setNumPasses(long value)
    {
        numPasses = value;
    }

    public long getZeroBitPlanes() {
        return zeroBitPlanes;
    }

    public void setZeroBitPlanes(long value)
    {
        zeroBitPlanes = value;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long value)
    {
        dataLength = value;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(long value)
    {
        blockSize = value;
    }

    public IntBuffer2 getData() {
        return data;
    }

    public void setData(IntBuffer2 value)
    {
        data = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value)
    {
        flags = value;
    }

    /**
     * Each call returns a new ChannelData, so callers can change the copy's scalar fields without
     * affecting this one.
     */
    @Override
    public Object getValue() {
        return copyFields();
    }

    protected Object copyFields(){
        ChannelData result = new ChannelData();
        result.flags = this.flags;
        result.numPasses = this.numPasses;
        // Only the buffer reference is assigned, so the copy and this object share one IntBuffer2.
        // Disposing it through either object affects both.
        result.data = this.data;
        result.left = this.left;
        result.top = this.top;
        result.blockSize = this.blockSize;
        result.bottom = this.bottom;
        result.mantissaBits = this.mantissaBits;
        result.zeroBitPlanes = this.zeroBitPlanes;
        result.dataLength = this.dataLength;
        result.right = this.right;
        result.lowSamples = this.lowSamples;
        result.highSamples = this.highSamples;
        return result;
    }
}
