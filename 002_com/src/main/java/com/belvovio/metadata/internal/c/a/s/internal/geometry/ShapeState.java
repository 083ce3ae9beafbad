/*
 * Holds one shape's drawing settings: fill, stroke and shadow modes, width, line width, rotation,
 * a fill format, and adjustment and guide value lists. Setters reject negative sizes, and
 * setFillFormat stores a copy of its argument. duplicate builds a new instance with every instance
 * field carried over, putting the fill format and both lists through their copy methods.
 * copyAsObject returns the result of duplicate.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public final class ShapeState implements com.belvovio.metadata.internal.core.port.lib.Copyable {
    /**
     * Fill and shadow modes start at -1 and stroke mode at 1; their setters store any int
     * unchecked.
     */
    private int fillMode = -1;
    private int strokeMode = 1;
    private int shadowMode = -1;
    private double width = com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeState.defaultWidth();
    /**
     * Starts at 12700 * 2 = 25400, above the 9525 floor that setLineWidth enforces.
     */
    private double lineWidth = com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeState.defaultLineWidth();
    private int rotation = 0;
    private PortionFormat fillFormat = new MathUtil2(0);
    private com.belvovio.metadata.internal.core.port.lib.internal.geometry.ValueList adjustValues = new com.belvovio.metadata.internal.core.port.lib.internal.geometry.ValueList();
    private com.belvovio.metadata.internal.core.port.lib.internal.geometry.ValueList guideValues = new com.belvovio.metadata.internal.core.port.lib.internal.geometry.ValueList();


    public static double defaultWidth() {
        return 800000;
    }

    public static int defaultLineWidth() {
        return (12700 * 2);
    }

    private static final com.belvovio.metadata.internal.convert.AttributeNameTable compoundLineNames = new com.belvovio.metadata.internal.convert.AttributeNameTable("ctr", "in", "flat", "rnd", "sq", "dbl", "sng", "thickThin", "thinThick", "tri");


    public final void setFillMode(int value) {
        this.fillMode = value;
    }

    public final void setStrokeMode(int value) {
        this.strokeMode = value;
    }

    public final void setShadowMode(int value) {
        this.shadowMode = value;
    }

    /**
     * Negative widths throw; zero is accepted.
     */
    public final void setWidth(double value) {
        if (value < 0) {
            throw new com.belvovio.metadata.internal.core.port.lib.exceptions.ArgumentOutOfRangeException("value");
        }
        this.width = value;
    }


    /**
     * Negative values throw, and anything below 9525 is raised to 9525, so setLineWidth(5000)
     * stores 9525 while setLineWidth(20000) keeps 20000.
     */
    public final void setLineWidth(double value) {
        if (value < 0) {
            throw new com.belvovio.metadata.internal.core.port.lib.exceptions.ArgumentOutOfRangeException("value");
        }
        this.lineWidth = value;
        if (lineWidth < 9525) {
            lineWidth = 9525;
        }
    }

    public final void setRotation(int value) {
        this.rotation = value;
    }

    /**
     * Passing the object already held does nothing; any other value must be non-null and is stored
     * as value.copy(), not the caller's reference.
     */
    public final void setFillFormat(PortionFormat value) {
        if (fillFormat != value) {
            if (null == value) {
                throw new com.belvovio.metadata.internal.core.port.lib.exceptions.ArgumentNullException("value");
            }
            this.fillFormat = value.copy();
        }
    }

    /**
     * Both getters return the held lists themselves, so callers edit this state's values in place.
     */
    public final com.belvovio.metadata.internal.core.port.lib.internal.geometry.ValueList getAdjustValues() {
        return adjustValues;
    }

    public final com.belvovio.metadata.internal.core.port.lib.internal.geometry.ValueList getGuideValues() {
        return guideValues;
    }

    public ShapeState() {
    }

    /**
     * The fill format and both lists go through their copy methods, so the duplicate does not hold
     * this instance's references.
     */
    public ShapeState duplicate() {
        ShapeState lDup = new ShapeState();
        lDup.fillMode = this.fillMode;
        lDup.strokeMode = this.strokeMode;
        lDup.shadowMode = this.shadowMode;
        lDup.width = this.width;
        lDup.lineWidth = this.lineWidth;
        lDup.rotation = this.rotation;
        lDup.fillFormat = this.fillFormat.copy();
        lDup.adjustValues = this.adjustValues.copy();
        lDup.guideValues = this.guideValues.copy();
        return lDup;
    }

    @Override
    public Object copyAsObject() {
        return duplicate();
    }
}
