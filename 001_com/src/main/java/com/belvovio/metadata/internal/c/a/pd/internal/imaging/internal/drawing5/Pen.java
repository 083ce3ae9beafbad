/*
 * Holds a pen as a type code, a color and a width, turns it into a paint object, and reads or
 * writes it in two fixed binary layouts: 8 bytes with 16-bit type and width, or 12 bytes with
 * 32-bit ones, each with a 4-byte color between them. Equality and hashing use all three fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.Paint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.SolidColorPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.StrokePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.ByteConverter;

import java.awt.Color;

public class Pen {
    /**
     * Type codes tested by toBrush; ARROW_SIMPLE_ALT has the same value as ARROW_SIMPLE, so the
     * two cannot be told apart once stored.
     */
    public static final int ARROW_NONE = 0;
    public static final int ARROW_SIMPLE = 1;
    public static final int ARROW_SIMPLE_ALT = 1;
    public static final int ARROW_OPEN = 2;
    public static final int ARROW_CLOSED = 3;
    public static final int ARROW_DIAMOND = 4;
    public static final int ARROW_SQUARE = 5;
    public static final int ARROW_CIRCLE = 6;
    public static final int ARROW_STEALTH = 7;
    public static final int ARROW_TRIANGLE = 8;
    public static final int ARROW_BAR = 9;
    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_INSIDE = 2;
    public static final int ALIGN_OUTSIDE = 3;
    public static final int ALIGN_LEFT = 4;
    public static final int ALIGN_RIGHT = 5;

    int type;
    Color color;
    int width;

    /**
     * Shared instance whose type, color and width are set in the static block below to
     * ARROW_SIMPLE, black and 0.
     */
    public static final Pen DEFAULT = new Pen();

    static {
        Pen.DEFAULT.type = ARROW_SIMPLE;
        Pen.DEFAULT.color = Color.black;
        Pen.DEFAULT.width = 0;
    }

    public Pen() {
    }

    /**
     * Copies the three fields; the Color object itself is shared, not duplicated.
     */
    protected Pen(Pen b) {
        type = b.type;
        color = b.color;
        width = b.width;
    }

    public Pen(int width, Color color, int type) {
        this.width = width;
        this.color = color;
        this.type = type;
    }

    public Paint2 toBrush() {
        // ARROW_NONE gives a solid paint of the pen's color, ARROW_SIMPLE a solid paint with a
        // null color, and every other type a stroke paint of width and color; so DEFAULT yields
        // the null-color paint and a pen from the Color constructor yields a paint of its color.
        if (type == ARROW_NONE) return new SolidColorPaint(color);
        if (type == ARROW_SIMPLE) return new SolidColorPaint(null);
        return new StrokePaint(width, color);
    }

    @Override
    public boolean equals(Object obj) {
        // The test is instanceof, so an instance of a Pen subclass with equal fields also counts
        // as equal.
        if (obj == null || !(obj instanceof Pen)) return false;

        Pen that = (Pen) obj;
        if (type != that.type) return false;
        // Colors are compared by value; two null colors are equal.
        if (color == null ? that.color != null : !color.equals(that.color)) return false;
        return width == that.width;
    }

    @Override
    public int hashCode() {
        // Computes (type * 31 + color hash) * 13 + width from the same fields equals compares;
        // type 0 with no color and width 2 gives 2.
        int h = type;
        h *= 31;
        h += (color != null) ? color.hashCode() : 0;
        h *= 13;
        h += width;
        return h;
    }

    /**
     * Gives an ARROW_NONE pen of width 0, whose toBrush is a solid paint of this color.
     */
    public Pen(Color color) {
        this.color = color;
        this.type = ARROW_NONE;
        this.width = 0;
    }

    /**
     * Reads a pen from a byte array.
     */
    public int read(byte[] data, int offset) {
        // Takes 8 bytes at offset: type as a short, color in 4 bytes, width as a short; it returns
        // the number of bytes read, not the new offset, so reading at 10 returns 8 while write at
        // 10 returns 18.
        type = ByteConverter.readShort(data, offset);
        offset += 2;
        color = ByteConverter.readColor(data, offset);
        offset += 4;
        width = ByteConverter.readShort(data, offset);
        offset += 2;
        return 8;
    }

    public int getSize() {
        return 8;
    }

    /**
     * Writes the layout read expects and returns the offset just past it; the short casts keep
     * only the low 16 bits, so a width of 70000 is stored as 4464.
     */
    public int write(byte[] data, int offset) {
        // Type and width are stored as 16-bit values, matching read.
        ByteConverter.writeShort(data, offset, (short) type);
        offset += 2;
        ByteConverter.writeColor(data, offset, color);
        offset += 4;
        ByteConverter.writeShort(data, offset, (short) width);
        offset += 2;
        return offset;
    }

    /**
     * Reads a pen from a byte array.
     */
    public int readWide(byte[] data, int offset) {
        // Same order as read but with 4-byte type and width, 12 bytes in all to match getWideSize;
        // like read it returns the count, 12, not the offset.
        type = ByteConverter.readInt(data, offset);
        offset += 4;
        color = ByteConverter.readColor(data, offset);
        offset += 4;
        width = ByteConverter.readInt(data, offset);
        offset += 4;
        return 12;
    }

    public int getWideSize() {
        return 12;
    }

    public int writeWide(byte[] data, int offset) {
        // Writes the layout readWide expects, with no truncation of type or width, and returns the
        // offset just past it.
        ByteConverter.writeInt(data, offset, type);
        offset += 4;
        ByteConverter.writeColor(data, offset, color);
        offset += 4;
        ByteConverter.writeInt(data, offset, width);
        offset += 4;
        return offset;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
