/*
 * Pairs an integer count with a graphics object as the shape, on top of a record that has a
 * version header; both fields are plain and mutable, and the shape stays null until set.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public class ObjectRecord extends RecordBase {
    private int count;
    private GraphicsObject shape;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final GraphicsObject getShape() {
        return this.shape;
    }

    public final void setShape(GraphicsObject value) {
        this.shape = value;
    }
}
