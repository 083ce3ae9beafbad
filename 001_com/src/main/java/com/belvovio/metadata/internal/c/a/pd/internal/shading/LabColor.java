/*
 * Holds a Lab color as three components, L, a and b, on the shared component base, and reports
 * per-component ranges through getComponents. A plain instance uses the static default ranges. An
 * instance built from a Lab color space copies L's fixed 0 to 100 range and the space's four a and
 * b bounds into its own array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.LabColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

public class LabColor extends ColorComponents {
    /**
     * Default ranges, static and shared by every instance: a LabColor built with a color space
     * keeps its own ranges instead.
     */
    private static double[] defaultValues;

    private double[] ranges;

    public LabColor() {
        super();
        // Starting values are L 0, a -100 and b -100, the low end of each default range.
        this.setComponentValues(new double[]{0.0, -100.0, -100.0});
    }

    public LabColor(double L, double a, double b) {
        this();
        this.setL(L);
        this.setA(a);
        this.setB(b);
    }

    public LabColor(double L, double a, double b, ColorSpace2 colorSpace) {
        this();
        if (colorSpace == null) {
            throw new ArgumentNullException3("colorSpace");
        } else if (colorSpace.getType() != 64) {
            throw new ArgumentException2("colorSpace should be Lab");
        } else {
            // Ranges are stored as pairs, one per component; a space range of {-128, 127, -128,
            // 127} gives {0, 100, -128, 127, -128, 127}. It is set before the setters run, so
            // getComponents already returns it during those calls.
            this.ranges = new double[]{0.0, 100.0, ((LabColorSpace) colorSpace).getRange()[0], ((LabColorSpace) colorSpace).getRange()[1], ((LabColorSpace) colorSpace).getRange()[2], ((LabColorSpace) colorSpace).getRange()[3]};
            this.setL(L);
            this.setA(a);
            this.setB(b);
        }
    }

    public double getL() {
        return this.getComponentValues()[0];
    }

    public void setL(double value) {
        this.setComponent(value, 0);
    }

    public double getA() {
        return this.getComponentValues()[1];
    }

    public void setA(double value) {
        this.setComponent(value, 1);
    }

    public double getB() {
        return this.getComponentValues()[2];
    }

    public void setB(double value) {
        this.setComponent(value, 2);
    }

    @Override
    protected double[] getComponents() {
        // The static defaults are used only while ranges is null, which is the case for instances
        // built without a color space.
        return this.ranges != null ? this.ranges : defaultValues;
    }

    @Override
    public int getSpaceType() {
        return 64;
    }

    static {
        defaultValues = new double[]{0.0, 100.0, -100.0, 100.0, -100.0, 100.0};
    }
}
