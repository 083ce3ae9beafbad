/*
 * RGB color with three components that start at 0. It also carries a knockout flag, which stays
 * false unless the four-argument constructor sets it and has no setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

public class RgbColor extends ColorComponents {
    private static double[] defaultValues = new double[]{0.0, 1.0};

    private boolean knockout;

    public RgbColor() {
        this.knockout = false;
        this.setComponentValues(new double[]{0.0, 0.0, 0.0});
    }

    public RgbColor(double r, double g, double b) {
        this();
        this.setR(r);
        this.setG(g);
        this.setB(b);
    }

    public RgbColor(double r, double g, double b, boolean knockout) {
        this();
        this.setR(r);
        this.setG(g);
        this.setB(b);
        // Assigned after this() has already reset the flag to false.
        this.knockout = knockout;
    }

    public boolean isKnockout() {
        return this.knockout;
    }

    public double getR() {
        return this.getComponentValues()[0];
    }

    public void setR(double value) {
        this.setComponent(value, 0);
    }

    public double getG() {
        return this.getComponentValues()[1];
    }

    public void setG(double value) {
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
        // The same two-element array is returned for every instance.
        return defaultValues;
    }

    @Override
    public int getSpaceType() {
        return 2;
    }
}
