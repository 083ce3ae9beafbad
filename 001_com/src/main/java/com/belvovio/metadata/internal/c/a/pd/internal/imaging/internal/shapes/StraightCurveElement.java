/*
 * Represents a straight curve element whose start and end points are read from its data values.
 * Curvature is also read from the data when present; the reversed flag and control points are set
 * by callers. transform shifts the start point by a block reference's insertion point.
 * formatOperand writes direction operands as a short flag. equals compares the two points on top
 * of the base type-name and attribute check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BlockReference;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * The start and end points are null until initialize creates them, so transform needs initialize
 * called first.
 */
public class StraightCurveElement extends ShapeElement {

    /**
     Gets or sets the start point.
     **/
    private Vector3 startPoint;

    public final Vector3 getStartPoint() {
        return this.startPoint;
    }

    public final void setStartPoint(Vector3 value) {
        this.startPoint = value;
    }

    /**
     Gets or sets the end point.
     **/
    private Vector3 endPoint;

    public final Vector3 getEndPoint() {
        return this.endPoint;
    }

    public final void setEndPoint(Vector3 value) {
        this.endPoint = value;
    }

    /**
     Gets or sets the curvature.
     **/
    private double curvature;

    public final double getCurvature() {
        return this.curvature;
    }

    public final void setCurvature(double value) {
        this.curvature = value;
    }

    /**
     Gets the type name.
     **/
    @Override
    public String getTypeName() {
        return "straight-curve";
    }

    /**
     Gets or sets the reversed flag.
     **/
    private boolean reversed;

    public final boolean isReversed() {
        return this.reversed;
    }

    public final void setReversed(boolean value) {
        this.reversed = value;
    }

    /**
     Gets or sets the control points.
     **/
    private ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2> controls = new ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2>();

    public final ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2> getControls() {
        return this.controls;
    }

    public final void setControls(
            ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2> value) {
        this.controls = value;
    }

    /**
     Initializes the specified name.
     <param name="name">The name.</param>
     **/
    @Override
    public void initialize(String name,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet attributes,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList data,
                           ObjectList<String> dataNames) {
        super.initialize(name, attributes, data, dataNames);

        // Data needs at least six values: indices 0 to 2 give the start and 3 to 5 the end, each
        // with a w component of 1.
        startPoint = new Vector3(data.elementAt(0), data.elementAt(1), data.elementAt(2), 1);
        endPoint = new Vector3(data.elementAt(3), data.elementAt(4), data.elementAt(5), 1);

        // Curvature comes from index 7 only when eight or more values exist; otherwise it keeps
        // its current value, 0 for a new element.
        if (data.size() > 7) {
            curvature = data.elementAt(7);
        }
    }

    /**
     Transforms the specified transform.
     <param name="transform">The transform.</param>
     **/
    @Override
    public void transform(BlockReference transform) {
        super.transform(transform);
        // Adds each insertion-point coordinate to the start point in place, cast to float; e.g.
        // start x 1 with insertion x 4 gives 5.
        startPoint.setX(startPoint.getX() + (float) transform.getInsertionPoint4().getX());
        startPoint.setY(startPoint.getY() + (float) transform.getInsertionPoint4().getY());
        startPoint.setZ(startPoint.getZ() + (float) transform.getInsertionPoint4().getZ());
    }

    /**
     Formats specified operand.
     <param name="operand"></param>
     <returns></returns>
     **/
    @Override
    protected String formatOperand(Object operand) {
        if (operand instanceof com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction) {
            return operand == com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction.Forward
                    ? "I" : "";
        }
        return super.formatOperand(operand);
    }

    /**
     Compares elements by value, not by instance.
     <param name="otherObject">The other object.</param>
     **/
    @Override
    public boolean equals(Object otherObject) {
        if (!super.equals(otherObject)) {
            return false;
        }
        final StraightCurveElement otherStraightCurveElement = ValueConverter.tryCast(otherObject,
                StraightCurveElement.class);
        if (otherStraightCurveElement == null) {
            return false;
        }
        // Only the two points take part here; curvature, the reversed flag and control points do
        // not affect equality.
        return Vector3.areEqual(this.startPoint, otherStraightCurveElement.startPoint)
                && Vector3.areEqual(this.endPoint, otherStraightCurveElement.endPoint);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
