/*
 * Holds a region record: bounds, a count, a margin, a pen rectangle and an array of scanline
 * groups. toRegion reads only the scanlines and turns each group's row range and entry pairs into
 * rectangles collected in a fresh PathData. The remaining fields are plain storage that toRegion
 * does not touch.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;

public class PathRecord extends RecordValueBase {

    private short left;
    private short top;
    private int count;
    private short right;
    private short bottom;
    private short margin;
    private ShortRect pen;
    private GroupTable[] scanlines;

    public final short getLeft() {
        return this.left;
    }

    public final void setLeft(short s) {
        this.left = s;
    }

    public final short getTop() {
        return this.top;
    }

    public final void setTop(short s) {
        this.top = s;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final short getRight() {
        return this.right;
    }

    public final void setRight(short s) {
        this.right = s;
    }

    public final short getBottom() {
        return this.bottom;
    }

    public final void setBottom(short s) {
        this.bottom = s;
    }

    public final short getMargin() {
        return this.margin;
    }

    public final void setMargin(short s) {
        this.margin = s;
    }

    public final ShortRect getPen() {
        return this.pen;
    }

    public final void setPen(ShortRect shortRect) {
        this.pen = shortRect;
    }

    public final GroupTable[] getScanlines() {
        return this.scanlines;
    }

    public final void setScanlines(GroupTable[] groupTableArr) {
        this.scanlines = groupTableArr;
    }

    // Adds a one-row rectangle for every entry on every row covered by each scanline.
    public final PathData toRegion() {
        PathData pathData = new PathData();
        pathData.clear();
        // getScanlines() must be non-null, because a null array makes the for-each throw
        // NullPointerException. An empty array yields an empty PathData.
        for (GroupTable groupTable : getScanlines()) {
            // Rows run from the group's limit up to but not including its step, both read as
            // unsigned 16-bit values. If limit is not below step, the group adds nothing; for
            // example, limit 3 and step 5 cover rows 3 and 4.
            for (int limit = groupTable.getLimit() & 65535; limit < (groupTable.getStep() & 65535); limit++) {
                for (IntPair intPair : groupTable.getEntries()) {
                    // Entry values are also read as unsigned. With rows 3 and 4 and one entry (10,
                    // 20), this adds Rectangle(10, 3, 20, 4) and Rectangle(10, 4, 20, 5).
                    pathData.addRectangle(new Rectangle(intPair.getFirst() & 65535, limit, intPair.getSecond() & 65535, limit + 1));
                }
            }
        }
        return pathData;
    }
}
