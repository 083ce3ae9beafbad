/*
 * Collects path points in one list and a type code for each point in a second list, plus a closed
 * flag. addPoint appends to both lists together, so index i in getPoints and in getPointTypes
 * always refers to the same point. Both getters build new arrays from the lists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

public class PathData {
    private ElementList points = new ElementList();
    private ElementList pointTypes = new ElementList();
    private boolean closed;

    PathData() {
    }

    boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    int[] getPointTypes() {
        int[] array = new int[this.pointTypes.size()];

        for(int i = 0; i < this.pointTypes.size(); ++i) {
            // Unboxes each stored Integer type code into the int array.
            array[i] = (Integer)this.pointTypes.get_Item(i);
        }

        return array;
    }

    PointF2[] getPoints() {
        return (PointF2[])this.points.toArray();
    }

    public void addPoint(PointF2 point, int type) {
        this.points.addItem(point.copy());
        this.pointTypes.addItem(type);
    }
}
