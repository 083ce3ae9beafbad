/*
 * Color for a pattern color space, made of one component value that starts at 0. The pattern name
 * is kept outside the components and stays null until setPattern is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;

public class PatternColor extends ColorComponents {
    private static double[] defaultValues = new double[]{0.0, 1.0};

    private PdfName pattern;

    public PatternColor() {
        this.setComponentValues(new double[]{0.0});
    }

    public PatternColor(double value) {
        this();
        this.setValue(value);
    }

    public double getValue() {
        return this.getComponentValues()[0];
    }

    public void setValue(double value) {
        this.setComponent(value, 0);
    }

    public final PdfName getPattern() {
        return this.pattern;
    }

    public final void setPattern(PdfName value) {
        this.pattern = value;
    }

    @Override
    protected double[] getComponents() {
        // Every instance shares this two-element array.
        return defaultValues;
    }

    @Override
    public int getSpaceType() {
        return 1024;
    }
}
