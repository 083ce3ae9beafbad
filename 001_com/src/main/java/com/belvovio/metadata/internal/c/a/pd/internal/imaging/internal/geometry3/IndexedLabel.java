/*
 * A visible marker at a point that carries an index and a name; visitors receive it through
 * visitLine, where GeometryVisitor counts it as a single point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

@ApiAttribute
public class IndexedLabel extends DrawingElement {
    private final String name;
    private FloatPoint location;
    private final int index;

    public IndexedLabel(FloatPoint location, int index, String name) {
        // The location is stored in its own FloatPoint, and setLocation copies into that same
        // object, so later changes to the caller's point do not move the label; getLocation
        // returns the stored object itself.
        this.location = FloatPoint.Zero.copy();
        location.copyTo(this.location);
        this.index = index;
        this.name = name;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitLine(this);
        }
    }

    public FloatPoint getLocation() {
        return this.location;
    }

    public void setLocation(FloatPoint source) {
        source.copyTo(this.location);
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }
}
