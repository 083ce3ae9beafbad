/*
 * A named point element; visitors receive it through visitPolygon, where GeometryVisitor adds only
 * its location to the bounds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

@ApiAttribute
public class NamedPoint extends DrawingElement {
    private FloatPoint location;
    private final String name;

    public NamedPoint(FloatPoint location, String name) {
        // The location is held in its own FloatPoint, which setLocation overwrites in place, so
        // the caller's point is never shared.
        this.location = FloatPoint.Zero.copy();
        location.copyTo(this.location);
        this.name = name;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitPolygon(this);
        }
    }

    public FloatPoint getLocation() {
        return this.location;
    }

    public void setLocation(FloatPoint source) {
        source.copyTo(this.location);
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        // A point whose name is exactly _ reports itself hidden; accept does not check this and
        // uses isVisible instead.
        return StringHelper.equalsCurrent(this.name, "_");
    }
}
