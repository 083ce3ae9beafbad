/*
 * Holds the four points of a cubic Bezier segment: start, two controls and end. Getters return the
 * stored PointF objects themselves, while the read methods and copyTo pass the stored objects to
 * copyTo as targets instead of replacing them, so points a caller got from a getter stay tied to
 * this mapper. copy, Clone and the three-point constructor create new mappers, and equals and
 * hashCode compare the four points.
 */
package com.belvovio.metadata.internal.psd.core.internal.paths;

import com.belvovio.metadata.internal.psd.core.internal.interop.CloneableValue;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;

public class ModuleMapper extends CloneableValue {
    private final PointF startPoint = new PointF();
    /**
     * Not final, unlike start and end, because the three-point constructor replaces the control
     * points with new objects.
     */
    private PointF control1 = new PointF();
    private PointF control2 = new PointF();
    private final PointF endPoint = new PointF();

    public ModuleMapper() {
    }

    // builds the cubic control points from a quadratic control point
    public ModuleMapper(PointF start, PointF control, PointF end) {
        start.copyTo(this.startPoint);
        // Degree elevation from a quadratic: each cubic control point lies two thirds of the way
        // from its end point toward the quadratic control point.
        this.control1 = new PointF(controlValue(start.getX(), control.getX()), controlValue(start.getY(), control.getY()));
        this.control2 = new PointF(controlValue(end.getX(), control.getX()), controlValue(end.getY(), control.getY()));
        end.copyTo(this.endPoint);
    }

    private static float controlValue(float a, float b) {
        // Example: a = 0, b = 3 gives (0 + 6) / 3 = 2, two thirds of the way from a to b.
        return (a + 2 * b) / 3f;
    }

    public PointF getStartPoint() {
        return this.startPoint;
    }

    public void readStartPoint(PointF value) {
        value.copyTo(this.startPoint);
    }

    public PointF getControl1() {
        return this.control1;
    }

    public void readControl1(PointF value) {
        value.copyTo(this.control1);
    }

    public PointF getControl2() {
        return this.control2;
    }

    public void readControl2(PointF value) {
        value.copyTo(this.control2);
    }

    public PointF getEndPoint() {
        return this.endPoint;
    }

    public void readEndPoint(PointF value) {
        value.copyTo(this.endPoint);
    }

    public void copyTo(ModuleMapper target) {
        // Writes into the target's existing point objects, so references obtained from the
        // target's getters keep tracking it.
        this.startPoint.copyTo(target.startPoint);
        this.control1.copyTo(target.control1);
        this.control2.copyTo(target.control2);
        this.endPoint.copyTo(target.endPoint);
    }

    public ModuleMapper copy() {
        ModuleMapper node = new ModuleMapper();
        copyTo(node);
        return node;
    }

    private boolean equalsMapper(ModuleMapper other) {
        return (ObjectUtils.areEqual(other.startPoint, this.startPoint) &&
                ObjectUtils.areEqual(other.control1, this.control1) &&
                ObjectUtils.areEqual(other.control2, this.control2) &&
                ObjectUtils.areEqual(other.endPoint, this.endPoint));
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal; the same reference is always equal.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Subclasses pass the instanceof test, so a subclass instance can equal a plain mapper
        // with the same points.
        if (!(obj instanceof ModuleMapper))
            return false;
        else
            return equalsMapper((ModuleMapper) obj);

    }

    @Override
    public int hashCode() {
        // OR-ing the four hashes ignores which point holds which value, so mappers with swapped
        // points can share a hash; equals still tells them apart.
        return this.control1.hashCode() | this.control2.hashCode() | this.endPoint.hashCode() | this.startPoint.hashCode();
    }

    @Override
    public Object Clone() {
        // Yields a new mapper with the same point values through copy.
        return copy();
    }
}
