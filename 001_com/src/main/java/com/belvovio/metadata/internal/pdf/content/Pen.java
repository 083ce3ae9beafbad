/*
 * Stroke settings: a required brush and width, plus caps, join, miter limit, dash and compound
 * data, and optional arrow functions. Constructors taking a ColorValue wrap it in a NameObject and
 * chain to the brush constructor, which rejects null; when no width is given it is 1. Dash style
 * and dash array are kept in step: choosing a numbered style sets dashArray to one of the static
 * preset arrays, and setting an explicit array switches the style to 5.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.pdf.platform.system.drawing.drawing2d.BlobFunction;

public class Pen implements Cloneable {
    private int alignment;
    private Brush brush;

    /**
     * Both this and dashArray start as the empty SOLID array, which setDashStyle(0) also selects.
     */
    private float[] compoundArray = SOLID;

    private int endCap = 0;
    private float dashOffset;
    private float[] dashArray = SOLID;
    
    /**
     * The presets hold 2, 4 or 6 values and SOLID none; the getters return the stored array
     * itself, not a new one.
     */
    private static final float[] DASH = new float[]{3, 1};
    private static final float[] DASH_DOT = new float[]{3, 1, 1, 1};
    private static final float[] DASH_DOT_DOT = new float[]{3, 1, 1, 1, 1, 1};
    private static final float[] DOT = new float[]{1, 1};
    private static final float[] SOLID = new float[0];

    private int dashStyle = 0;
    private int startCap = 0;
    private int dashCap = 0;
    /**
     * Defaults: miter limit 10, width 1, and style, caps and line join 0.
     */
    private float miterLimit = 10;
    private int lineJoin = 0;
    private float width = 1;
    private float compoundScale = 1;
    private int compoundStyle;

    private BlobFunction startArrow = null;
    private BlobFunction endArrow = null;

    public Pen(ColorValue color) {
        this(color, 1);
    }

    public Pen(ColorValue color, float width) {
        this(new NameObject(color), width);
    }

    public Pen(Brush brush) {
        this(brush, 1);
    }

    public Pen(Brush brush, float width) {
        if (brush == null) {
            throw new IllegalArgumentException("brush");
        }

        this.brush = brush;
        this.width = width;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public int getStartCap() {
        return this.startCap;
    }

    public void setStartCap(int value) {
        this.startCap = value;
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        this.dashCap = value;
    }

    public Brush getBrush() {
        return this.brush;
    }

    /**
     * Stores value as given; the null check on the brush is only in the constructor.
     */
    public void setBrush( Brush value) {
        this.brush = value;
    }

    public float getCompoundScale() {
        return this.compoundScale;
    }

    public void setCompoundScale(float value) {
        this.compoundScale = value;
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

    public int getCompoundStyle() {
        return this.compoundStyle;
    }

    public void setCompoundStyle(int value) {
        this.compoundStyle = value;
    }

    public int getEndCap() {
        return this.endCap;
    }

    public void setEndCap(int value) {
        this.endCap = value;
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int value) {
        // The style is stored before the switch, so an unknown value such as 7 stays in dashStyle
        // even though the call throws and dashArray keeps its old value. Style 5 keeps the current
        // dashArray; setDashStyle(3) selects DASH_DOT.
        this.dashStyle = value;

        switch (this.dashStyle) {
            case 0:
                this.dashArray = Pen.SOLID;
                break;
            case 1:
                this.dashArray = Pen.DASH;
                break;
            case 2:
                this.dashArray = Pen.DOT;
                break;
            case 3:
                this.dashArray = Pen.DASH_DOT;
                break;
            case 4:
                this.dashArray = Pen.DASH_DOT_DOT;
                break;
            case 5:
                break;
            default:
                throw new IllegalArgumentException("Unknown dash style.");
        }
    }

    public float[] getDashArray() {
        return this.dashArray;
    }

    public void setDashArray(float[] value) {
        // Null throws; any other array, even an empty one, is stored as is and sets style 5, so
        // getDashStyle then returns 5.
        if (value == null) {
            throw new IllegalArgumentException("value");
        }

        this.dashArray = value;
        this.dashStyle = 5;
    }

    public float[] getCompoundArray() {
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {
        // Null throws; other arrays are stored without checking their length or values.
        if (value == null) {
            throw new IllegalArgumentException("value");
        }

        this.compoundArray = value;
    }

    public void setEndArrow( BlobFunction value) {
        this.endArrow = value;
    }

    public BlobFunction getStartArrow() {
        return this.startArrow;
    }

    public void setStartArrow( BlobFunction value) {
        this.startArrow = value;
    }
}
