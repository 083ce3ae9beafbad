package com.belvovio.metadata.internal.foundation.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Class Pen.
 */
public class Pen implements Cloneable {
    /**
     * Dash pattern: {3, 1}
     */
    private static final float[] dashPatternDash = {3f, 1f};
    /**
     * Dash pattern: {3, 1, 1, 1}
     */
    private static final float[] dashPatternDashDot = {3f, 1f, 1f, 1f};
    /**
     * Dash pattern: {3, 1, 1, 1, 1, 1}
     */
    private static final float[] dashPatternDashDotDot = {3f, 1f, 1f, 1f, 1f, 1f};
    /**
     * Dash pattern: {1, 1}
     */
    private static final float[] dotPattern = {1f, 1f};
    /**
     * No dash pattern: {}
     */
    private static final float[] noDashPattern = new float[0];

    /**
     * The dash array - A custom array of dashes interleaved with spaces.
     */
    private float[] dashArray = noDashPattern;

    /**
     * The compound array.
     */
    private float[] compoundArray = noDashPattern;

    /**
     * The line join.
     */
    private int lineJoin;

    /**
     * The line width.
     */
    private float width;

    /**
     * The dash offset.
     */
    private float dashOffset;

    /**
     * The alignment.
     */
    private int alignment;

    /**
     * The end cap.
     */
    private int endCap;

    /**
     * The brush.
     */
    private Brush2 brush;

    /**
     * The dash cap.
     */
    private int dashCap;

    /**
     * The miter limit.
     */
    private float miterLimit = 10f;

    /**
     * The start cap.
     */
    private int startCap;

    /**
     * The dash style.
     */
    private int dashStyle;

    /**
     * The dash scale.
     */
    private float dashScale = 0f;

    /**
     * Defaults to false; read and written only through isInverted and setInverted, and no other
     * member here uses it.
     */
    private boolean inverted;

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush The brush.
     */
    public Pen(DrColor brush) {
        // Delegates with a width of 1, so a pen built from a color alone draws one unit wide.
        this(brush, 1f);
    }

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush The brush.
     * @param width The width.
     */
    public Pen(DrColor brush, float width) {
        // The color is wrapped in a new Brush, so the Brush2 null check in the main constructor is
        // what guards the brush field.
        this(new Brush(brush), width);
    }

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush    The brush.
     * @param width    The width.
     * @param lineJoin The line join.
     */
    public Pen(DrColor brush, float width, int lineJoin) {
        // The line join is assigned after the delegated constructor has run, so it overrides the
        // default of 0.
        this(new Brush(brush), width);
        this.lineJoin = lineJoin;
    }

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush     The brush.
     * @param width     The width.
     * @param alignment The alignment.
     * @param endCap    The end cap.
     */
    public Pen(DrColor brush, float width, int alignment, int endCap) {
        // Alignment and end cap start at 0 and are only replaced after delegation; the start cap
        // stays 0.
        this(new Brush(brush), width);
        this.alignment = alignment;
        this.endCap = endCap;
    }

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush     The brush.
     * @param width     The width.
     * @param alignment The alignment.
     * @param endCap    The end cap.
     * @param lineJoin  The line join.
     */
    public Pen(DrColor brush, float width, int alignment, int endCap, int lineJoin) {
        this(new Brush(brush), width);
        this.alignment = alignment;
        this.endCap = endCap;
        this.lineJoin = lineJoin;
    }

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush The brush.
     */
    public Pen(Brush2 brush) {
        // Same width default of 1 as the color overload, so both families of constructors produce
        // the same pen.
        this(brush, 1f);
    }

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush     The brush.
     * @param alignment The alignment.
     * @param endCap    The end cap.
     */
    public Pen(Brush2 brush, int alignment, int endCap) {
        this(brush, 1f);
        this.alignment = alignment;
        this.endCap = endCap;
    }

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush The brush.
     * @param width The width.
     */
    public Pen(Brush2 brush, float width) {
        // Only constructors reject a null brush; setBrush accepts null, so getBrush can still
        // return null later.
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        this.brush = brush;
        this.width = width;
    }

    /**
     * Copies this instance.
     */
    public Pen copy() {
        // The copy is shallow: the dash array, compound array and brush are shared with the
        // original, so changing an array element through one pen changes the other.
        return (Pen) this.cloneObject();
    }

    /**
     * Gets the dash cap.
     */
    public int getDashCap() {
        return this.dashCap;
    }

    /**
     * Sets the dash cap.
     *
     * @param value the value
     */
    public void setDashCap(int value) {
        this.dashCap = value;
    }

    /**
     * Gets the width.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Sets the width.
     *
     * @param value the value
     */
    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Gets the dash offset.
     */
    public float getDashOffset() {
        return this.dashOffset;
    }

    /**
     * Sets the dash offset.
     *
     * @param value the value
     */
    public void setDashOffset(float value) {
        this.dashOffset = value;
    }

    /**
     * Gets the alignment.
     */
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Sets the alignment.
     *
     * @param value the value
     */
    public void setAlignment(int value) {
        this.alignment = value;
    }

    /**
     * Gets the end cap.
     */
    public int getEndCap() {
        return this.endCap;
    }

    /**
     * Sets the end cap.
     *
     * @param value the value
     */
    public void setEndCap(int value) {
        this.endCap = value;
    }

    /**
     * Gets the line join.
     */
    public int getLineJoin() {
        return this.lineJoin;
    }

    /**
     * Sets the line join.
     *
     * @param value the value
     */
    public void setLineJoin(int value) {
        this.lineJoin = value;
    }

    /**
     * Gets the brush.
     */
    public Brush2 getBrush() {
        return this.brush;
    }

    /**
     * Sets the brush.
     *
     * @param value the value
     */
    public void setBrush(Brush2 value) {
        // No null check here, unlike the constructor, so toString and any drawing code may meet a
        // null brush.
        this.brush = value;
    }

    /**
     * Gets the miter limit.
     */
    public float getMiterLimit() {
        return this.miterLimit;
    }

    /**
     * Sets the miter limit.
     *
     * @param value the value
     */
    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    /**
     * Gets the dash scale.
     */
    public float getDashScale() {
        return this.dashScale;
    }

    /**
     * Sets the dash scale.
     *
     * @param value the value
     */
    public void setDashScale(float value) {
        this.dashScale = value;
    }

    /**
     * Gets the start cap.
     */
    public int getStartCap() {
        return this.startCap;
    }

    /**
     * Sets the start cap.
     *
     * @param value the value
     */
    public void setStartCap(int value) {
        this.startCap = value;
    }

    /**
     * Gets the dash style.
     */
    public int getDashStyle() {
        return this.dashStyle;
    }

    /**
     * Sets the dash style.
     *
     * @param value the value
     */
    public void setDashStyle(int value) {
        // The style is stored before the switch runs, so an unknown value is kept in dashStyle
        // even though the exception is thrown.
        this.dashStyle = value;
        switch (value) {
            case 0:
                this.dashArray = noDashPattern;
                break;
            case 1:
                this.dashArray = dashPatternDash;
                break;
            case 2:
                this.dashArray = dotPattern;
                break;
            case 3:
                this.dashArray = dashPatternDashDot;
                break;
            case 4:
                this.dashArray = dashPatternDashDotDot;
                break;
            // Style 5 leaves whatever dash array is already set, which lets setDashArray mark the
            // pen as custom without wiping the pattern.
            case 5:
                // Custom style keeps the current dash array.
                break;
            default:
                throw new ArgumentException("Unknown dash style.");
        }
    }

    /**
     * Gets the dash array.
     */
    public float[] getDashArray() {
        // Returns the stored array itself, not a copy; for the preset styles it is a shared static
        // array, so writing into it changes every pen using that style.
        return this.dashArray;
    }

    /**
     * Sets the dash array.
     *
     * @param value the value
     */
    public void setDashArray(float[] value) {
        // A null array is rejected, so getDashArray never returns null; an empty array is allowed
        // and equals the no-dash pattern.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.dashArray = value;
        // Any explicit dash array switches the style to 5 (custom), so a later getDashStyle no
        // longer reports a preset.
        this.dashStyle = 5;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public void setInverted(boolean value) {
        this.inverted = value;
    }

    /**
     * Gets the compound array.
     */
    public float[] getCompoundArray() {
        return this.compoundArray;
    }

    /**
     * Sets the compound array.
     *
     * @param value the value
     */
    public void setCompoundArray(float[] value) {
        // Null is rejected so getCompoundArray always returns an array; the array is stored
        // without a copy.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.compoundArray = value;
    }

    /**
     * Returns a {@link String} that represents this instance.
     */
    public String toString() {
        // The width is boxed and passed through cloneIfCloneable before formatting, giving output
        // such as Brush = "...", width = "1.0".
        return StringHelper.format("DrPen, Brush = \"{0}\", width = \"{1}\"", new Object[]{this.getBrush(), ValueConverter.cloneIfCloneable(this.getWidth())});
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    protected Object cloneObject() {
        // Pen implements Cloneable, so the CloneNotSupportedException branch is not expected to be
        // reached.
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
