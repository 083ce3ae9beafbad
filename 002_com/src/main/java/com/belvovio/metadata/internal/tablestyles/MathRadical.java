/*
 * Math radical node: one base element with an integer degree, plus a fill-format properties
 * holder.
 */
package com.belvovio.metadata.internal.tablestyles;

public final class MathRadical extends MathNodeBase implements StyleItem, LinkItem {
    private FieldElement base;
    private int degree;
    final FillFormatHolder properties;

    public final FieldElement getBase() {
        return base;
    }

    private void setBase(FieldElement value) {
        base = value;
    }

    public final int getDegree() {
        return degree;
    }

    public final void setDegree(int value) {
        degree = value;
    }

    public MathRadical(FieldElement mfBase) {
        // The degree defaults to 2, and setDegree accepts any int without checks.
        this(mfBase, 2);
    }

    public MathRadical(FieldElement mfBase, int degree) {
        setBase(mfBase);
        setDegree(degree);
        properties = new FillFormatHolder();
    }

    @Override
    public final FieldElement[] getChildren() {
        // Builds the child array from the single base through the base-class helper.
        return super.toChildArray(getBase());
    }

    @Override
    public final FillFormatHolder getProperties() {
        return properties;
    }

}
