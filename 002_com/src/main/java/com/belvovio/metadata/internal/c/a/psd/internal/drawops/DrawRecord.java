/*
 * Holds one drawing record made of a bounding rectangle and a list of rectangles, filled from
 * either a 16-bit word stream or a 32-bit operand stream. Each load clears the list before
 * refilling it, so a reload replaces the rectangles rather than appending, and the bounds object
 * is overwritten in place through copyTo.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.file.psd.system.collections.Generic.GenericList;

class DrawRecord implements Record {
    private int index;
    private final RectangleF bounds;
    private final GenericList<RectangleF> points;

    DrawRecord() {
        // Starts as a copy of EMPTY, and each load writes into this same instance with copyTo.
        this.bounds = RectangleF.EMPTY.copy();
        this.points = new GenericList<RectangleF>();
    }

    void load(ShortPathReader reader) {
        reader.readShort();
        reader.readShort();
        reader.readInt();
        reader.readShort();
        // Only this one of the six leading header values is kept; the others are read just to
        // advance the stream.
        short count = reader.readShort();
        reader.readShort();
        // The stored order is bottom, right, top, left, which readReversedRect turns back into
        // left, top, right, bottom.
        reader.readReversedRect().copyTo(bounds);
        this.points.clear();
        // Each group shares one top and bottom band and lists pointCount left/right pairs; e.g. y
        // 10, bottom 20, x 5, right 8 gives a rectangle at (5,10) sized 3 by 10.
        for (int group = 0; group < count; group++) {
            int pointCount = reader.readWord();
            int y = reader.readWord();
            float bottom = reader.readWord();
            for (int j = 0; j < pointCount; j++) {
                int x = reader.readWord();
                float right = reader.readWord();
                this.points.addItem(new RectangleF(x, y, right - x, bottom - y));
            }
            // A trailing word closes each group and is discarded.
            reader.readWord();
        }
    }

    void load(OperandReader reader) {
        reader.readInt();
        reader.readInt();
        int count = reader.readInt();
        reader.readInt();
        reader.readRect().copyTo(bounds);
        this.points.clear();
        for (int i = 0; i < count; i++) {
            // Each of the count rectangles is four 32-bit left, top, right, bottom values.
            this.points.addItem(reader.readRect());
        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    RectangleF getBounds() {
        return this.bounds;
    }

    GenericList<RectangleF> getPoints() {
        return this.points;
    }
}
