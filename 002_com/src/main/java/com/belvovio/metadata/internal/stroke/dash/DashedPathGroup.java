/*
 * Combines a base dash element with a list of stripe elements. isGroup and isSimple report a
 * group, and getElements returns the very list passed to the constructor. Every geometry query
 * (offsets, inverse offsets, intersection and bounds) is forwarded to the base element. Callers
 * therefore get the base outline's geometry from this object and must look into getElements for
 * the stripes.
 */
package com.belvovio.metadata.internal.stroke.dash;

import com.belvovio.metadata.internal.shaded.graphics.engine.internal.shapes.Bounds;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.shapes.CurveIntersection;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.shapes.PointD;

import java.util.List;

public class DashedPathGroup implements DashPathElement {
    private DashPathElement baseElement;
    private List<DashPathElement> elements;

    public DashedPathGroup(DashPathElement baseElement, List<DashPathElement> elements) {
        this.baseElement = baseElement;
        this.elements = elements;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public List<DashPathElement> getElements() {
        return this.elements;
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public PointD getOffsets(float dx, float dy) {
        return this.baseElement.getOffsets(dx, dy);
    }

    @Override
    public PointD getInverseOffsets(float dx, float dy) {
        return this.baseElement.getInverseOffsets(dx, dy);
    }

    @Override
    public CurveIntersection findIntersection(float[] coords, int offset) {
        return this.baseElement.findIntersection(coords, offset);
    }

    @Override
    public Bounds computeBounds(float[] coords, int offset) {
        return this.baseElement.computeBounds(coords, offset);
    }
}
