/*
 * A PointF2 placed at a float offset, carrying an index that is fixed after construction. When
 * visited, it surrounds the superclass traversal with anchor start and end callbacks.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.drawing.canvas2.FloatVector;

public class OffsetAnchor extends PointF2 {
    private FloatVector offset = FloatVector.empty();
    private final int index;

    /*
     *
     * @param x The offset width.
     * @param y The offset height.
     */
    public OffsetAnchor(float x, float y) {
        // The float overload always uses index 0.
        this(new FloatVector(x, y), 0);
    }

    public OffsetAnchor(FloatVector offset, int index) {
        this.offset = offset;
        this.index = index;
    }

    public FloatVector getOffset() {
        return this.offset;
    }

    public void setOffset(FloatVector value) {
        this.offset = value;
    }

    public float getX() {
        return this.offset.getWidth();
    }

    public float getY() {
        return this.offset.getHeight();
    }

    public int getRoundedX() {
        // Rounds with RoundHelper, so the exact rounding rule follows that helper.
        return RoundHelper.round(this.getX());
    }

    public int getRoundedY() {
        return RoundHelper.round(this.getY());
    }

    @Override
    public void accept(TiffTagListHelper visitor) throws Exception {
        // The start and end callbacks surround the superclass visit, so the visitor sees the
        // contained content between them.
        visitor.visitAnchorStart(this);
        super.accept(visitor);
        visitor.visitAnchorEnd(this);
    }
}
