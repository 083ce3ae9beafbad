/*
 * Leaf node holding a point plus a fixed index and label; visitors see it through visitLine. Both
 * the constructor and setLocation copy the incoming point into the node's own location, so
 * getLocation keeps returning the same PointF2 object.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;

public class PositionedNode extends SceneNode {

    private PointF2 location = PointF2.EMPTY.copy();
    private final int index;
    private final String label;

    public PositionedNode(PointF2 location, int index, String label) {
        location.copyTo(this.location);
        this.index = index;
        this.label = label;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitLine(this);
    }

    public PointF2 getLocation() {
        return location;
    }

    public void setLocation(PointF2 value) {
        value.copyTo(location);
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

}
