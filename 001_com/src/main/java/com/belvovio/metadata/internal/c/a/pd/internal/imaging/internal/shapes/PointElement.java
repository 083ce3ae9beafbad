/*
 * Models a single 3D point element. initialize reads its x, y and z from the first three data
 * values after the base class stores the name and attributes. transform shifts the point by a
 * block reference's insertion point. equals adds an exact coordinate comparison to the base
 * type-name and attribute check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BlockReference;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 Single point.
 **/
public class PointElement extends ShapeElement {

    /**
     X coordinate.
     **/
    private float x;

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    /**
     Y coordinate.
     **/
    private float y;

    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }

    /**
     Z coordinate.
     **/
    private float z;

    public final float getZ() {
        return z;
    }

    public final void setZ(float value) {
        z = value;
    }

    /**
     Gets the type name.
     **/
    @Override
    public String getTypeName() {
        return "point";
    }

    /**
     Initializes the specified name.
     <param name="name">The name.</param>
     **/
    @Override
    public void initialize(String name,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet attributes,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList dataValues,
                           ObjectList<String> dataNames) {
        // The base call comes first so the name and attributes are set; dataValues needs at least
        // three entries, read in order x, y, z.
        super.initialize(name, attributes, dataValues, dataNames);
        x = dataValues.elementAt(0);
        y = dataValues.elementAt(1);
        z = dataValues.elementAt(2);
    }

    /**
     Applies the transform to the element.
     <param name="transform">The transform.</param>
     **/
    @Override
    public void transform(BlockReference transform) {
        super.transform(transform);
        // Each insertion-point coordinate is cast to float before it is added; e.g. x 1.5 with
        // insertion x 2 gives 3.5.
        setX(getX() + (float) transform.getInsertionPoint4().getX());
        setY(getY() + (float) transform.getInsertionPoint4().getY());
        setZ(getZ() + (float) transform.getInsertionPoint4().getZ());
    }

    /**
     Compares elements by value, not by instance.
     <param name="otherObject">The other object.</param>
     <returns></returns>
     **/
    @Override
    public boolean equals(Object otherObject) {
        if (!super.equals(otherObject)) {
            return false;
        }
        // Guards the field access below when another class reports the same type name.
        final PointElement otherPointElement = ValueConverter.tryCast(otherObject, PointElement.class);
        if (otherPointElement == null) {
            return false;
        }
        // Floats compare with ==, so -0 and 0 match and NaN never matches, not even itself.
        return this.x == otherPointElement.x
                && this.y == otherPointElement.y
                && this.z == otherPointElement.z;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
