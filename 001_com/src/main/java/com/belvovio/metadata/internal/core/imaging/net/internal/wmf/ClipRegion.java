/*
 * Holds a region as a bounding rectangle plus a list of rectangles. It is filled either from a
 * 16-bit record, made of scans of left/right pairs that share a top and bottom, or from an
 * extended record, which is a counted list of 32-bit rectangles. Both loaders clear the list
 * first, so reloading replaces the earlier contents. MetafilePlayer keeps these objects in its
 * object table and later reads getRectangles to build a clip region or passes the object to the
 * renderer.
 */
package com.belvovio.metadata.internal.core.imaging.net.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.net.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.core.imaging.net.system.collections.Generic.List;

public class ClipRegion implements GraphicsObject {
    private int savedDepth;
    private RectangleF2 matrix;
    private List<RectangleF2> rectangles;

    public ClipRegion() {
        this.matrix = RectangleF2.EMPTY.copy();
        this.rectangles = new List<RectangleF2>();
    }

    public void loadFromRecordReader(RecordReader reader) {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        // Only the scan count is kept from the header words; the other words are read just to
        // advance the stream.
        short scanCount = reader.readInt16();
        reader.readInt16();
        // Copies into the existing matrix object rather than replacing it, so a reference obtained
        // from getMatrix stays current.
        reader.readColorBgra().copyTo(this.matrix);
        this.rectangles.clear();
        for (int i = 0; i < scanCount; i++) {
            int count = reader.readUInt16() & 65535;
            int top = reader.readUInt16() & 65535;
            int bottom = reader.readUInt16() & 65535;
            // Each scan holds count values as left/right pairs sharing the scan's top and bottom;
            // e.g. top 10, bottom 20, left 5, right 15 gives RectangleF2(5, 10, 10, 10).
            for (int j = 0; j < count / 2; j++) {
                int left = reader.readUInt16() & 65535;
                int right = reader.readUInt16() & 65535;
                this.rectangles.addItem(new RectangleF2(left, top, right - left, bottom - top));
            }
            reader.readUInt16();
        }
    }

    public void loadFromExtendedReader(ExtendedRecordReader reader) {
        reader.readInt32();
        reader.readInt32();
        int num = reader.readInt32();
        reader.readInt32();
        reader.readRectangle().copyTo(this.matrix);
        this.rectangles.clear();
        for (int i = 0; i < num; i++) {
            this.rectangles.addItem(reader.readRectangle().copy());
        }
    }

    @Override
    public int getKind() {
        return 4;
    }

    @Override
    public int getSavedDepth() {
        return this.savedDepth;
    }

    @Override
    public void setSavedDepth(int savedDepth) {
        this.savedDepth = savedDepth;
    }

    RectangleF2 getMatrix() {
        return this.matrix;
    }

    public void applyMatrix(RectangleF2 matrix) {
        matrix.copyTo(this.matrix);
    }

    List<RectangleF2> getRectangles() {
        return this.rectangles;
    }
}
