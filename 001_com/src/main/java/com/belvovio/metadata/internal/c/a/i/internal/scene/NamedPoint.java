/*
 * A labelled point record. The position is copied in on construction and on set, and the label is
 * fixed. Visitors are called only while the record is visible. A label beginning with an
 * underscore marks the point as hidden.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.system.DataContract;

@DataContract
public class NamedPoint extends EmfRecord {
    /**
     * Starts as a duplicate so that copying into position never modifies the shared EMPTY
     * constant.
     */
    private PointF2 position = PointF2.EMPTY.duplicate();
    private final String label;

    @Override
    public void accept(NodeVisitor visitor) {
        if (isVisible())
            visitor.visitNamedPoint(this);
    }

    /**
     * Copies the coordinates, so the caller's point stays separate from this record.
     */
    public NamedPoint(PointF2 position, String label) {
        position.copyTo(this.position);
        this.label = label;
    }

    public PointF2 getPosition() {
        return position;
    }

    public void setPosition(PointF2 value) {
        value.copyTo(position);
    }

    public String getLabel() {
        return label;
    }

    /**
     * For example, "_anchor" is hidden and "anchor" is not.
     */
    public boolean isHidden() {
        return StringConcat.startsWith(label, "_");
    }
}
