/*
 * Mutable description of one image: size in pixels, channel count, depth, byte size, mode, scale,
 * an offset and a Frame array.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

public class ImageInfo {
    private int width;
    private int height;
    private int channels;
    private int depth;
    private long size;
    /**
     * Stored and returned by reference and null until set, so the caller's array and this object's
     * array are the same one.
     */
    private Frame[] tables;
    /**
     * Only setOffset touches it; with no getter, this class writes the value but never reads it.
     */
    private long offset;
    private int mode;
    private float scale;

    // GETTER & SETTER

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

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Frame[] getTables() {
        return tables;
    }

    public void setTables(Frame[] tables) {
        this.tables = tables;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
