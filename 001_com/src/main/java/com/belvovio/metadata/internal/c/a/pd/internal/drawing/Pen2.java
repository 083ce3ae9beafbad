/*
 * Describes how a line is stroked: a Brush2 for its fill plus width, caps, join, miter limit,
 * alignment, dash settings and a compound array. These are plain mutable fields whose defaults are
 * set at declaration. The constructors that take a Color2 wrap it in a BrushDescriptor, and all of
 * them funnel into the brush constructor, which rejects a null brush. Dash style and dash pattern
 * are kept in step: choosing a preset style installs one of the shared static patterns, and
 * assigning a pattern switches the style to custom (5).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

public class Pen2 implements Cloneable {
    /**
     * Preset dash patterns, one array per style, shared by every pen that picks that style; a pen
     * stores the reference, not a copy.
     */
    private static final float[] dashArrayDash = new float[]{3.0f, 1.0f};
    private static final float[] dashArrayDashDot = new float[]{3.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] dashArrayDashDotDot = new float[]{3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] dashArrayDot = new float[]{0.0f, 2.0f};
    private static final float[] emptyArray = new float[]{};

    private int alignment;
    private Brush2 brush;
    /**
     * Both the compound array and the dash pattern start as the shared emptyArray, which is also
     * what dash style 0 installs.
     */
    private float[] compoundArray = emptyArray;
    private int lineJoin = 0;
    private float dashOffset;
    private float[] dashPattern = emptyArray;
    private int dashStyle = 0;
    private int startCap = 0;
    private int endCap = 0;
    private float miterLimit = 10.0f;
    private int dashCap = 0;
    private float width = 1.0f;

    public Pen2(Color2 color) {
        this(color, 1);
    }

    public Pen2(Color2 color, float width) {
        this(new BrushDescriptor(color), width);
    }

    public Pen2(Brush2 brush) {
        this(brush, 1);
    }

    public Pen2(Brush2 brush, float width) {
        if (brush == null)
            throw new ArgumentNullException3("brush");

        this.brush = brush;
        this.width = width;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the brush and the dash and compound
     * arrays with this pen.
     */
    public Pen2 copy() {
        return (Pen2) this.cloneObject();
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        this.dashCap = value;
    }

    public int getStartCap() {
        return this.startCap;
    }

    public void setStartCap(int value) {
        this.startCap = value;
    }

    public int getEndCap() {
        return this.endCap;
    }

    public void setEndCap(int value) {
        this.endCap = value;
    }

    public Brush2 getBrush() {
        return this.brush;
    }

    public void setBrush(Brush2 value) {
        this.brush = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        this.dashOffset = value;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    /**
     * The matching preset replaces dashPattern, but style 5 leaves whatever pattern is already
     * set. So setDashStyle(5) after setDashPattern keeps the custom pattern, while choosing any
     * preset overwrites it.
     */
    public void setDashStyle(int value) {
        this.dashStyle = value;

        // 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom pattern
        switch (this.dashStyle) {
            case 0:
                this.dashPattern = emptyArray;
                break;
            case 1:
                this.dashPattern = dashArrayDash;
                break;
            case 2:
                this.dashPattern = dashArrayDot;
                break;
            case 3:
                this.dashPattern = dashArrayDashDot;
                break;
            case 4:
                this.dashPattern = dashArrayDashDotDot;
                break;
            case 5:
                break;
            default:
                throw new ArgumentException2("Unknown dash style.");
        }
    }

    public float[] getDashPattern() {
        return this.dashPattern;
    }

    public void setDashPattern(float[] value) {
        if (value == null)
            throw new ArgumentNullException3("value");
        // The style becomes custom (5) after the pattern is stored, so getDashStyle then reports 5
        // whatever the array holds, even an empty one.
        this.dashPattern = value;
        this.dashStyle = 5;
    }

    public float[] getCompoundArray() {
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null)
            throw new ArgumentNullException3("value");

        this.compoundArray = value;
    }

    /**
     * Pen2 implements Cloneable, so clone does not throw here; the checked exception is rewrapped
     * as unchecked so that copy needs no throws clause.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
