/*
 * A mutable holder for a layer region's edges, size, depth, data length and channel data. It is
 * filled either through setters or from a layer and a rectangle in the second constructor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;

public class RasterRegion {
    private int top;
    private int bottom;
    private int left;
    private int right;
    private int width;
    private int height;
    private byte depth;
    private long dataLength;
    /**
     * Left null by both constructors; it is only set through setChannelData.
     */
    private int[] channelData;

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public byte getDepth() {
        return depth;
    }

    public void setDepth(byte value) {
        depth = value;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long value) {
        dataLength = value;
    }

    public int[] getChannelData() {
        return channelData;
    }

    /**
     * Stores the given array reference itself, so later changes by the caller show through here.
     */
    public void setChannelData(int[] value) {
        channelData = value;
    }

    /**
     * Leaves every number at 0 and channelData null, to be filled through the setters.
     */
    public RasterRegion() {
    }

    /**
     * The edges come from the layer, while width and height come from the passed rectangle, so the
     * two need not agree. channelData is not set here.
     */
    public RasterRegion(PsdLayer layer, Rectangle layerRegion) {
        top = layer.getTop();
        left = layer.getLeft();
        right = layer.getRight();
        bottom = layer.getBottom();
        width = layerRegion.getWidth();
        height = layerRegion.getHeight();
        depth = layer.getLayerFlags();
        dataLength = layer.getBlendMode();
    }
}
