/*
 * Decodes a list of rectangles plus a bounding rectangle from a record, in one of two binary
 * layouts chosen by the reader type passed to readFrom. Both readFrom methods clear the list
 * first, so reading again replaces earlier content. getBounds and getItems return the live fields,
 * so callers that change them change this context.
 */
package com.belvovio.metadata.internal.shared.rendering.drawing.internal.metafile;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.rendering.drawing.system.collections.Generic.List;

class DrawContext implements MetafileObject {
    private int index;
    private RectangleF2 bounds = RectangleF2.Empty.copy();
    private final List<RectangleF2> items = new List<RectangleF2>();

    /**
     * Each scan gives a vertex count, a shared top and bottom, then vertexCount / 2 left/right
     * pairs, and each pair becomes one rectangle. For example vertexCount 4, top 5, bottom 15 and
     * pairs (10, 30), (40, 50) give two rectangles; the first is at x 10, y 5 with width 20 and
     * height 10. A negative polygonCount skips the loop.
     */
    void readFrom(RecordReader reader) {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        short polygonCount = reader.readInt16();
        reader.readInt16();
        // Bounds are stored bottom, right, top, left, and readRectangleReversed reorders them.
        reader.readRectangleReversed().copyTo(bounds);

        items.clear();
        for (int polygon = 0; polygon < polygonCount; ++polygon) {
            int vertexCount = TypeConverter.toInt32(reader.readUInt16(), 8);
            int top = TypeConverter.toInt32(reader.readUInt16(), 8);
            int bottom = TypeConverter.toInt32(reader.readUInt16(), 8);
            for (int vertex = 0; vertex < vertexCount / 2; ++vertex) {
                int left = TypeConverter.toInt32(reader.readUInt16(), 8);
                int right = TypeConverter.toInt32(reader.readUInt16(), 8);
                items.addItem(new RectangleF2(left, top, right - left, bottom - top));
            }
            reader.readUInt16();
        }
    }

    /**
     * In this layout every item is a plain left-top-right-bottom rectangle of 32-bit values.
     */
    void readFrom(MetafileReader reader) {
        reader.readInt32();
        reader.readInt32();
        int polygonCount = reader.readInt32();
        reader.readInt32();
        reader.readRectangle().copyTo(bounds);

        items.clear();
        for (int i = 0; i < polygonCount; ++i) {
            items.addItem(reader.readRectangle());
        }
    }

    @Override
    public int getObjectType() {
        return 4;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int value) {
        index = value;
    }

    RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Overwrites this context's bounds with value.
     */
    void copyBoundsInto(RectangleF2 value) {
        value.copyTo(bounds);
    }

    List<RectangleF2> getItems() {
        return items;
    }
}
