/*
 * Holds the state that the JPEG code passes between steps: sample precision, image size, Huffman
 * and scan tables keyed by a byte id, the frame, a Border, restart and MCU counts, and a list of
 * Angle360Function entries. The constructor creates only the empty entry list. Every other
 * reference stays null until its setter is called. The public currentIndex field picks which entry
 * getCurrentAngle returns, so callers move it through the list themselves.
 */
package com.belvovio.metadata.internal.elements.internal.jpeg;

import com.belvovio.metadata.internal.elements.internal.codec.JpegSettings;
import com.belvovio.metadata.internal.elements.system.collections.generic.Dictionary;
import com.belvovio.metadata.internal.elements.system.collections.generic.GenericArrayList;

/**
 * Holds the jpeg tables, frame and scan data.
 */
public class Atan2Function {
    /**
     * Public and unchecked here: it must hold a valid index into angles whenever getCurrentAngle
     * is called.
     */
    public int currentIndex;

    private int precision; //4
    /**
     * Tables are looked up by their one-byte table id. The map is null until setHuffmanTables
     * supplies one.
     */
    private Dictionary<Byte, HuffmanTable> huffmanTables;
    private int width; //4
    private RasterImage2 frame;
    private JpegSettings colorTransform;
    private int mcuCount; //4
    private Dictionary<Byte, LayoutBase> scanTables;
    private Border border;
    private int height; //4
    /**
     * Starts as an empty list, so getCurrentAngle on a fresh object has no entry to return until
     * entries are added.
     */
    private GenericArrayList<Angle360Function> angles;
    private int restartCount; //4

    public Atan2Function() {
        this.angles = new GenericArrayList<Angle360Function>();
    }

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }

    /**
     * Reads the list at currentIndex directly. This method does no range check of its own.
     */
    public Angle360Function getCurrentAngle() {
        return this.angles.get_Item(this.currentIndex);
    }

    public Dictionary<Byte, HuffmanTable> getHuffmanTables() {
        return this.huffmanTables;
    }

    public void setHuffmanTables(Dictionary<Byte, HuffmanTable> value) {
        this.huffmanTables = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public RasterImage2 getFrame() {
        return this.frame;
    }

    public void setFrame(RasterImage2 value) {
        this.frame = value;
    }

    public void setColorTransform(JpegSettings value) {
        this.colorTransform = value;
    }

    public void setMcuCount(int value) {
        this.mcuCount = value;
    }

    public Dictionary<Byte, LayoutBase> getScanTables() {
        return this.scanTables;
    }

    public void setScanTables(Dictionary<Byte, LayoutBase> value) {
        this.scanTables = value;
    }

    public Border getBorder() {
        return this.border;
    }

    public void setBorder(Border value) {
        this.border = value;
    }

    public int getHeight() {
        return this.height;
    }

    public GenericArrayList<Angle360Function> getAngles() {
        return this.angles;
    }

    /**
     * Replaces the whole list but leaves currentIndex as it is, so the index must still fit the
     * new list.
     */
    public void setAngles(GenericArrayList<Angle360Function> value) {
        this.angles = value;
    }

    public int getRestartCount() {
        return this.restartCount;
    }

    public void setRestartCount(int value) {
        this.restartCount = value;
    }
}
