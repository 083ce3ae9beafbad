/*
 * Abstract table of BrushImage colour entries whose storage is left to subclasses; this base class
 * writes the entries to a stream, reverses them, reads and writes single entries, and copies them.
 * writeTo emits four bytes for each entry: zeros for a null entry; otherwise red, green, blue and
 * a zero byte, with blue and red swapped when the table is closed. Single-entry writes, and
 * equality beyond a type-name check, depend on whether the object is a ColorPalette2 or its
 * runtime type name contains "HPGL".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.imaging.rendering.printing.internal.arrays.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.brushes.BrushImage;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.helpers.CompressStream;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.palette.ColorPalette2;

public abstract class ColorTable {
    /**
     * Chooses the component order in writeTo; false writes red first.
     */
    private boolean closed = false;

    public abstract BrushImage[] getPoints();

    public abstract void setPoints(BrushImage[] points);

    public abstract int getSize();

    public abstract Object getTag();

    /**
     * Writes nothing when getPoints is null; otherwise the output is four bytes per entry. For
     * example, red 10, green 20, blue 30 writes 10,20,30,0 when open and 30,20,10,0 when closed.
     */
    void writeTo(CompressStream stream) {
        if (this.getPoints() != null) {
            BrushImage[] points;
            // The array is fetched once and indexed locally instead of calling getPoints for each
            // entry.
            int count = (points = this.getPoints()).length;

            for(int index = 0; index < count; ++index) {
                BrushImage color = points[index];
                if (color == null) {
                    // a missing entry is written as four zero bytes
                    stream.write(new byte[]{0, 0, 0, 0}, 0, 4);
                } else if (this.closed) {
                    // components in reverse order, followed by a padding byte
                    stream.writeByte(TypeConverter.toByte(color.getBlue()));
                    stream.writeByte(TypeConverter.toByte(color.getGreen()));
                    stream.writeByte(TypeConverter.toByte(color.getRed()));
                    stream.writeByte((byte) 0);
                } else {
                    stream.writeByte(TypeConverter.toByte(color.getRed()));
                    stream.writeByte(TypeConverter.toByte(color.getGreen()));
                    stream.writeByte(TypeConverter.toByte(color.getBlue()));
                    stream.writeByte((byte) 0);
                }
            }

        }
    }

    /**
     * Builds a new array and hands it to setPoints, so [a, b, c] becomes [c, b, a]. The points
     * must not be null, since the length is read directly.
     */
    final void reversePoints() {
        int length = this.getPoints().length;
        BrushImage[] reversed = new BrushImage[length];

        for(int index = 0; index < length; ++index) {
            reversed[length - index - 1] = this.getPoints()[index];
        }

        this.setPoints(reversed);
    }

    public void setPoint(BrushImage point, int index) {
        // only palettes and HPGL types accept changes; indices past the end go to the last entry
        if (TypeConverter.isInstanceOf(this, ColorPalette2.class) || StringHelper.indexOfOrdinal(RecordEntry.typeOf(this).getName(), "HPGL") != -1) {
            // With four entries, index 9 is written to index 3. A negative index is not adjusted
            // and goes straight to the array access.
            if (index > this.getPoints().length - 1) {
                index = this.getPoints().length - 1;
            }

            this.getPoints()[index] = point;
        }

    }

    /**
     * An index past the end returns a new black BrushImage (0, 0, 0) that is not stored in the
     * table.
     */
    public BrushImage getPoint(int index) {
        return index > this.getPoints().length - 1 ? new BrushImage(0, 0, 0) : this.getPoints()[index];
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * The target gets its own array of the same length, so replacing entries in one table's array
     * does not affect the other; a null source leaves the target as it was.
     */
    protected void copyTo(ColorTable target) {
        if (this.getPoints() != null) {
            BrushImage[] copy = new BrushImage[this.getPoints().length];
            SystemArray.copy(this.getPoints(), copy, this.getPoints().length);
            target.setPoints(copy);
        }

    }

    /**
     * The outcome depends on runtime types. A non-ColorTable or null gives false. Two objects with
     * the same type name, where this one is neither a ColorPalette2 nor an HPGL type, give true. A
     * palette or HPGL type falls back to Object identity. Every other case gives false.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (!TypeConverter.isInstanceOf(other, ColorTable.class)) {
            return false;
        } else {
            ColorPalette2 palette = TypeConverter.cast(this, ColorPalette2.class);
            if (StringHelper.equalsOrdinal(RecordEntry.typeOf(this).getName(), RecordEntry.typeOf(other).getName()) && palette == null && StringHelper.indexOfOrdinal(RecordEntry.typeOf(this).getName(), "HPGL") == -1) {
                return true;
            } else {
                return palette != null || StringHelper.indexOfOrdinal(RecordEntry.typeOf(this).getName(), "HPGL") != -1 ? super.equals(other) : false;
            }
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
