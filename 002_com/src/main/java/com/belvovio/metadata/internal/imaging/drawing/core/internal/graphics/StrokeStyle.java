/*
 * Describes a pen by type, color and width, read from 8-byte WMF or 12-byte EMF pen records and
 * turned into a stroke object by createStroke. equals and hashCode compare all three fields so
 * that styles can be matched by value.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.graphics;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.AngleRange;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.strokes.Arrays2;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.strokes.currentColor;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.strokes.BitStream;

import java.awt.Color;

public class StrokeStyle {
    int type;
    Color color;
    int width;
    public static final StrokeStyle DEFAULT = new StrokeStyle();

    static {
        DEFAULT.type = 1;
        DEFAULT.color = Color.black;
        DEFAULT.width = 0;
    }

    public StrokeStyle() {
    }

    public StrokeStyle(int w, Color color, int type) {
        this.width = w;
        this.color = color;
        this.type = type;
    }

    /**
     * Type 0 gives an Arrays2 with the color, type 1 gives an Arrays2 with null, and any other
     * type gives a BitStream with the width and color.
     */
    public currentColor createStroke() {
        if (type == 0) {
            return new Arrays2(color);
        } else if (type == 1) {
            return new Arrays2(null);
        } else {
            return new BitStream(width, color);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StrokeStyle))
            return false;
        StrokeStyle style = (StrokeStyle) obj;
        if (type != style.type)
            return false;
        if (color == null || !color.equals(style.color))
            return false;

        return width == style.width;
    }

    @Override
    public int hashCode() {
        return (type * 31 + (color != null ? color.hashCode() : 0)) * 13 + width;
    }

    public StrokeStyle(Color color) {
        this.color = color;
        type = 0;
        width = 0;
    }

    /**
     * The layout is a 16-bit type, a four-byte color and a 16-bit width, 8 bytes in all.
     */
    public int readWmfPen(byte[] s, int dataOffset) {
        int ptr = dataOffset;

        type = AngleRange.readInt16(s, ptr);
        ptr += 2;

        color = AngleRange.readColor(s, ptr);
        ptr += 4 // COLOR
        ;

        width = AngleRange.readInt16(s, ptr);
        ptr += 2;
        return 8;
    }

    /**
     * The same fields with a 32-bit type and width, 12 bytes in all.
     */
    public int readEmfPen(byte[] s, int dataOffset) {
        int ptr = dataOffset;
        type = AngleRange.readInt32(s, ptr);
        ptr += 4;

        color = AngleRange.readColor(s, ptr);
        ptr += 4;

        width = AngleRange.readInt32(s, ptr);
        ptr += 4;

        return 12;
    }

    public Color getColor() {
        return this.color;
    }

    public int getType() {
        return this.type;
    }

}
