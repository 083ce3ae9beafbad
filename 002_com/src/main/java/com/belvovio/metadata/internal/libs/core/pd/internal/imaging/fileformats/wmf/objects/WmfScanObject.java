/*
 * Holds one scan entry of a WmfRegion: top and bottom bounds, an array of Point values and two
 * separate int counts, each behind a plain getter and setter.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.emf.MetaObject;

public class WmfScanObject extends MetaObject {
    private int count;
    private int top;
    private int bottom;
    /**
     * Null until set. The getter hands out this same array, and nothing here ties its length to
     * count or count2.
     */
    private Point[] scanLines;
    private int count2;

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public Point[] getScanLines() {
        return this.scanLines;
    }

    public void setScanLines(Point[] value) {
        this.scanLines = value;
    }

    public int getCount2() {
        return this.count2;
    }

    public void setCount2(int value) {
        this.count2 = value;
    }
}
