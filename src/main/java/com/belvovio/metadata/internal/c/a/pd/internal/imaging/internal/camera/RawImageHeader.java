/*
 * Mutable holder for one image's dimensions and layout values: width, height, a crop rectangle
 * given as top, left, height and width, and further mode, depth, scale and offset values. The
 * unpackers mask width, height and the crop values with 0xffff, so they are read as unsigned
 * 16-bit numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

public class RawImageHeader {

    private int height;
    private int width;
    /**
     * The crop values bound the area where unpackers check sample ranges, and where unpackLinear
     * places its output.
     */
    private int cropHeight;
    private int cropWidth;
    private int cropTop;
    private int cropLeft;
    private int mode;
    private int depth;

    private double scale;
    private int bitDepth;
    /**
     * Starts as a fresh 8 by 4 array of zeros; setPixelTable stores the reference it is given, so
     * the caller and the header share that array.
     */
    private int[][] pixelTable = new int[8][4];
    private long dataOffset;


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int[][] getPixelTable() {
        return pixelTable;
    }

    public void setPixelTable(int[][] pixelTable) {
        this.pixelTable = pixelTable;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }
}
