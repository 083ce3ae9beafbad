/*
 * Describes a fill as a type, a color and a style-specific value, filled either by the
 * constructors or by reading an 8-byte or 12-byte binary record, and turns it into a brush. Type 0
 * yields a solid brush of the color, type 1 a solid brush with a null color, and any other type a
 * hatch brush built from the value and the color. Equality and hashing cover all three fields, so
 * styles can serve as map keys as long as they are not mutated afterwards.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.metafile;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.ByteOrderUtil;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.brushes.Brush;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.brushes.HatchBrush;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.brushes.SolidBrush;

import java.awt.Color;

/**
 * Simple color or hatch fill style
 */
public class ColorStyle {
    /**
     * Style type (0 - solid, 1 - none, otherwise hatched)
     */
    int type;

    /**
     * Primary color
     */
    Color color;

    /**
     * Style specific value (normal style - 0)
     */
    int value;

    /**
     * Default style
     */
    public static final ColorStyle DEFAULT = new ColorStyle();

    static {
        // The shared default has type 1, so createBrush on it gives a null-color brush; its fields
        // are package-visible, so a change to them is seen by every user of DEFAULT.
        DEFAULT.type = 1;
        DEFAULT.color = Color.black;
        DEFAULT.value = 0;
    }

    /**
     * Creates an empty style
     */
    public ColorStyle() {
    }

    /**
     * Creates color style from specific nonstandard source
     *
     * @param obj   any value
     * @param color primary color
     * @param type  style type: 0 for solid, 1 for no style, otherwise hatched
     */
    public ColorStyle(int obj, Color color, int type) {
        this.value = obj;
        this.color = color;
        this.type = type;
    }

    /**
     * Create a brush based on the style
     *
     * @return new brush instance
     */
    public Brush createBrush() {
        if (type == 0) {
            return new SolidBrush(color);
        } else if (type == 1) {
            return new SolidBrush((Color) null);
        } else {
            return new HatchBrush(value, color);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof ColorStyle))
            return false;
        ColorStyle c = (ColorStyle) obj;
        if (this.type != c.type)
            return false;
        // Two null colors match; a null color never matches a non-null one.
        if ((this.color == null) ? (c.color != null) : !this.color.equals(c.color))
            return false;
        return this.value == c.value;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Combines type, color and value, the same fields equals compares, so equal styles give
        // equal hashes; a null color contributes 0.
        return 13 * (31 * type + ((color != null) ? color.hashCode() : 0)) + value;
    }

    /**
     * Creates solid color style; later it can be mutated
     *
     * @param color main color
     */
    public ColorStyle(Color color) {
        this.color = color;
        this.type = 0;
        this.value = 0;
    }


    /**
     * Reads nonstandard color style
     *
     * @param source data stream
     * @param index  index to start reading from
     * @return number of bytes read from input
     */
    public int readStyle(byte[] source, int index) {
        // Layout is a 16-bit type, a 4-byte color and a 16-bit value, so the result is always 8
        // whatever the input holds.
        int ip = index;
        type = ByteOrderUtil.readInt16(source, ip);
        ip += 2;
        color = ByteOrderUtil.readColor(source, ip);
        ip += 4;
        value = ByteOrderUtil.readInt16(source, ip);
        ip += 2;
        return 8;
    }

    /**
     * Reads standard color style
     *
     * @param source data stream
     * @param index  index to start reading from
     * @return number of bytes read from input
     */
    public int readStyleExtended(byte[] source, int index) {
        int ip = index;
        // Same order as readStyle but with a 32-bit type and value, giving a fixed 12 bytes.
        type = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        color = ByteOrderUtil.readColor(source, ip);
        ip += 4;
        value = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        return 12;
    }

    /**
     * Accessor
     *
     * @return Returns the color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Accessor
     *
     * @return Returns the type.
     */
    public int getType() {
        return type;
    }
}
