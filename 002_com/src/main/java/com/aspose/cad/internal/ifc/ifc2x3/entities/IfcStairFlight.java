/*
 * Holds four attributes of a stair flight in plain mutable fields, each with a getter and setter
 * that only read or assign the field. Nothing is derived or validated. The accessors carry the
 * annotation with consecutive a values from 0 to 7, getter before setter, so getRiserHeight is a =
 * 4 and its setter is a = 5.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcStairFlight extends IfcBuildingElement implements b {
    /**
     * Primitive int, so an instance that was never set reads 0 rather than null, and negative
     * counts are stored as given.
     */
    private int numberOfRiser;
    private int numberOfTreads;
    /**
     * Reads null until setRiserHeight is called, and any instance or null is accepted.
     */
    private IfcPositiveLengthMeasure riserHeight;
    private IfcPositiveLengthMeasure treadLength;

    @com.aspose.cad.internal.hk.b(a = 0)
    public int getNumberOfRiser() {
        return numberOfRiser;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setNumberOfRiser(final int value) {
        numberOfRiser = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public int getNumberOfTreads() {
        return numberOfTreads;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setNumberOfTreads(final int value) {
        numberOfTreads = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getRiserHeight() {
        return riserHeight;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setRiserHeight(final IfcPositiveLengthMeasure value) {
        riserHeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveLengthMeasure getTreadLength() {
        return treadLength;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setTreadLength(final IfcPositiveLengthMeasure value) {
        treadLength = value;
    }
}
