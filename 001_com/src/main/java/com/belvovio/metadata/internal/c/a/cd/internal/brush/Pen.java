package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.MatrixUtil;
import com.belvovio.metadata.internal.conversion2.Ref;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.AffineMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.HatchBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LineDecoration;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LinearGradientPaint2;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathGradientBrush;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Represents a class Pen.
 */
public final class Pen implements IDeepCloneable, Disposable, java.awt.Stroke, Cloneable {
    private TransformablePaint brush;
    private int dashStyle;

    private int dashCap;
    private int startCap;
    private int endCap;
    LineDecoration customStartCap;
    LineDecoration customEndCap;
    private int lineJoin;
    private int alignment;
    private AffineMatrix transform;
    private float width;
    private float dashOffset;
    private Ref<float[]> dashArray;
    private float miterLimit;
    private float[] compoundArray = new float[0];

    /**
     * Initializes a new instance of the {@link Pen} class.
     *
     * @param brush A brush that determines the attributes of this pen.
     *              Throws ArgumentNullException when brush is null.
     */
    public Pen(TransformablePaint brush) {
        this(brush, 1f);
    }

    /**
     * Initializes a new instance of the {@link Pen} class with the specified color.
     *
     * @param color The color of this pen.
     */
    public Pen(Color2 color) {
        this(color, 1f);
    }

    /**
     * Initializes a new instance of the {@link Pen} class with the specified color and width.
     *
     * @param color The color of this pen.
     * @param width The width of this pen.
     */
    public Pen(Color2 color, float width) {
        this(new CachedFont(color), width);
    }

    /**
     * Initializes a new instance of the {@link Pen} class with the specified brush and width.
     *
     * @param brush A brush that determines the attributes of this pen.
     * @param width The width of this pen.
     */
    public Pen(TransformablePaint brush, float width) {
        if (brush == null)
            throw new ArgumentNullException("Value of 'brush' cannot be null");

        // The brush is copied so later changes to the caller's brush object do not alter this pen.
        this.brush = copyBrush(brush);
        this.width = width;
        dashStyle = 0;
        dashCap = 0;
        startCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        // Default miter limit of 10; setMiterLimit never lets it drop below 1.
        miterLimit = 10;
        transform = new AffineMatrix();
    }

    /**
     * Selects the dash array for a preset style 0 to 4; style 5 keeps the current custom array,
     * and any other value throws.
     */
    private void applyDashStyle(int style) {
        switch (style) {
            case 0:
                dashArray = new Ref<float[]>(new float[0]);
                break;
            case 1:
                dashArray = new Ref<float[]>(dashPattern);
                break;
            case 2:
                dashArray = new Ref<float[]>(dotPattern);
                break;
            case 3:
                dashArray = new Ref<float[]>(dashDotPattern);
                break;
            case 4:
                dashArray = new Ref<float[]>(dashDotDotPattern);
                break;
            case 5:
                break;
            default:
                throw new RuntimeException();
        }

        dashStyle = style;
    }

    /**
     * Preset patterns in units of pen width; buildStroke multiplies each entry by the effective
     * width, so a dash of 3 on a 2-wide pen is 6 long.
     */
    static float[] dotPattern = {1f, 1f};
    static float[] dashPattern = {3f, 1f};
    static float[] dashDotPattern = {3f, 1f, 1f, 1f};
    static float[] dashDotDotPattern = {3f, 1f, 1f, 1f, 1f, 1f};

    /**
     * Gets or sets the alignment for objects drawn with this {@link Pen}.
     */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        checkModifiable();
        if (value < 0 || value > 4)
            throw new InvalidEnumArgumentException("alignment value");
        if (disposed) {
            throw new ArgumentException("Pen is already disposed");
        }
        alignment = value;
    }


    /**
     * Gets or sets the Brush object that determines the attributes of this Pen.
     */
    public TransformablePaint getBrush() {
        // Returns a deep copy, so changing the returned brush does not change this pen.
        return (TransformablePaint) brush.deepClone();
    }

    public void setBrush(TransformablePaint value) {
        checkModifiable();
        if (value == null)
            throw new ArgumentNullException("brush");
        // Unlike the constructor, the given brush is stored without copying.
        brush = value;
    }

    private static TransformablePaint copyBrush(TransformablePaint paint) {
        if (paint instanceof CachedFont)
            return ((CachedFont) paint).cloneBrush();
        else if (paint instanceof HatchBrush) {
            return (TransformablePaint) (((HatchBrush) paint).deepClone());
        }

        return (TransformablePaint) (paint.deepClone());
    }

    private static Color2 colorOf(TransformablePaint paint) {
        if (paint instanceof CachedFont)
            return ((CachedFont) paint).getColor();
        else if (paint instanceof HatchBrush) {
            return ((HatchBrush) paint).getColor();
        }

        // Brushes other than solid and hatch have no single color, so a copy of the default color
        // is returned.
        return Color2.DEFAULT.copy();
    }

    /**
     * Gets or sets the color of this Pen.
     */
    public Color2 getColor() {
        return colorOf(brush);
    }

    public void setColor(Color2 value) {
        checkModifiable();
        brush = new CachedFont(value.copy());
    }

    /**
     * True only for an even-length array of at least two entries that is not the trivial {0, 1}
     * band covering the whole width.
     */
    boolean hasCompoundArray() {
        float[] values = getCompoundArray();

        if (values == null || (values.length <= 1) || ((values.length % 2) == 1))
            return false;

        if (values.length == 2 && values[0] == 0f && values[1] == 1f)
            return false;

        return true;
    }

    public float[] getCompoundArray() {
        return compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null)
            throw new NullReferenceException();
        if (value.length == 0 || (value.length % 2) == 1)
            throw new ArgumentException();
        if (getAlignment() == 1)
            throw new NotImplementedException();

        // Entries must be non-decreasing and within 0 to 1, for example {0, 0.25, 0.75, 1}; the
        // stored array is a copy of the input.
        float prev = 0;
        for (float v : value) {
            if (v < prev || v > 1)
                throw new ArgumentException();
            prev = v;
        }

        compoundArray = new float[value.length];
        System.arraycopy(value, 0, compoundArray, 0, value.length);
    }

    private LineDecoration cloneCustomStartCap() {
        return customStartCap != null ? ((LineDecoration) customStartCap.deepClone()) : null;
    }

    private LineDecoration cloneCustomEndCap() {
        return customEndCap != null ? ((LineDecoration) customEndCap.deepClone()) : null;
    }

    /**
     * Gets or sets a custom LineDecoration object to use at the end of lines drawn with this Pen.
     */
    public LineDecoration getCustomEndCap() {
        if (customEndCap == null)
            throw new ArgumentException("customEndCap member is null");
        return cloneCustomEndCap();
    }

    public void setCustomEndCap(LineDecoration value) {
        if (value == null)
            throw new ArgumentException("Parameter 'value' cannot be null");

        if (!modifiable)
            throw new ArgumentException("Pen object is immutable");

        // Setting the end cap to 255 first clears customEndCap, so the custom cap has to be
        // assigned after it.
        setEndCap(255);
        customEndCap = (LineDecoration) value.deepClone();
    }

    /**
     * Gets or sets a custom LineDecoration object to use at the start of the lines drawn with this Pen.
     */
    public LineDecoration getCustomStartCap() {
        if (customStartCap == null)
            throw new ArgumentException("customStartCap member is null");
        return cloneCustomStartCap();
    }

    public void setCustomStartCap(LineDecoration value) {
        if (value == null)
            throw new ArgumentException("Parameter 'value' cannot be null");

        if (!modifiable)
            throw new ArgumentException("Pen object is immutable");

        // Same order as for the end cap: setStartCap(255) clears customStartCap before the new one
        // is stored.
        setStartCap(255);
        customStartCap = (LineDecoration) value.deepClone();
    }

    public LineDecoration[] getCustomCaps() {
        // Either entry is null when no custom cap of that kind is set; the getters for a single
        // cap throw instead.
        return new LineDecoration[]{cloneCustomStartCap(), cloneCustomEndCap()};
    }

    /**
     * Gets or sets the cap style to use at the end of the dashes that make up dash lines drawn with this Pen.
     */
    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        if (value != 0 && value != 2 && value != 3) {
            throw new InvalidEnumArgumentException("DashCap value");
        }
        checkModifiable();
        dashCap = value;
    }

    /**
     * Gets or sets a value specifying the distance from the start of a line to the beginning of a dash pattern.
     */
    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        checkModifiable();
        dashOffset = value;
    }

    /**
     * Gets or sets an array of custom dashes and spaces.
     */
    public float[] getDashPattern() {
        if (dashArray == null) {
            throw new OutOfMemoryException("dashPattern");
        }

        // A copy is returned so callers cannot edit the pattern held by the pen.
        return dashArray.Value.clone();
    }

    public void setDashPattern(float[] value) {
        checkModifiable();

        if (value == null || value.length == 0)
            throw new ArgumentException("Argument 'value' is invalid");

        for (float v : value) {
            if (v <= 0) {
                throw new ArgumentException("Parameter is invalid");
            }
        }

        // A custom pattern switches the style to 5; the array is stored as given, without copying.
        dashStyle = 5;
        dashArray = new Ref<float[]>(value);
    }

    /**
     * Gets or sets the style used for dashed lines drawn with this Pen.
     */
    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("DashStyle value");
        }
        checkModifiable();
        applyDashStyle(value);

        // Style 5 with no usable pattern falls back to {1}, which buildStroke treats as a solid
        // line.
        if (value == 5) {
            if ((dashArray == null) || (dashArray.Value == null) || (dashArray.Value.length == 0)) {
                dashArray = new Ref<float[]>(new float[]{1});
            }
        }
    }

    /**
     * Gets or sets the cap style to use at the beginning of lines drawn with this Pen.
     */
    public int getStartCap() {
        return startCap;
    }

    public void setStartCap(int value) {
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 0xf0:
            case 0xff: {
                // A built-in cap replaces any custom start cap; 255 marks the cap as custom.
                checkModifiable();
                customStartCap = null;
                startCap = value;
                return;
            }

            default: {
                throw new InvalidEnumArgumentException("StartCap value");
            }
        }
    }

    /**
     * Gets or sets the cap style to use at the end of lines drawn with this Pen.
     */
    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 0xf0:
            case 0xff: {
                checkModifiable();
                customEndCap = null;
                endCap = value;
                return;
            }

            default: {
                throw new InvalidEnumArgumentException("EndCap value");
            }
        }
    }

    /**
     * Gets or sets the join style for the ends of the line drawn with this Pen object.
     */
    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        if (value < 0 || value > 3) {
            throw new InvalidEnumArgumentException("LineJoin");
        }
        checkModifiable();
        lineJoin = value;
    }

    /**
     * Gets or sets the limit of the thickness of the join on a mitered corner.
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        checkModifiable();
        // Values below 1 are raised to 1.
        miterLimit = Math.max(value, 1);
    }

    /**
     * Gets the type of fill a pen uses to fill the lines it draws:
     * 0 solid, 1 hatch, 2 texture, 3 path gradient, 4 linear gradient.
     */
    public int getPenType() {
        // getBrush deep-copies the brush on each call, so every check here makes a fresh copy.
        if (getBrush() instanceof TextureBrush)
            return 2;
        else if (getBrush() instanceof HatchBrush)
            return 1;
        else if (getBrush() instanceof LinearGradientPaint2)
            return 4;
        else if (getBrush() instanceof PathGradientBrush)
            return 3;

        return 0;
    }

    /**
     * Gets or sets a copy of the geometric transformation for this {@link Pen}.
     */
    public AffineMatrix getTransform() {
        return transform.copy();
    }

    public void setTransform(AffineMatrix value) {
        checkModifiable();

        if (value == null) throw new ArgumentNullException("Value of 'value' cannot be null");
        // Only invertible matrices are accepted; the values are copied into the existing transform
        // rather than keeping the argument.
        if (!value.isInvertible()) throw new ArgumentException("Matrix 'value' must be invertible");
        value.copyTo(transform);
    }

    /**
     * Gets or sets the width of this Pen in units of the Graphics object used for drawing.
     */
    public float getWidth() {
        return width;
    }


    public float getEffectiveWidth() {
        // Negative widths count as 0 when dash lengths are scaled.
        return width < 0 ? 0 : width;
    }

    public void setWidth(float value) {
        checkModifiable();
        width = value;
    }

    /**
     * Creates an exact copy of this {@link Pen}.
     *
     * @return The Pen this method creates, cast as an object.
     */
    @Override
    public Object deepClone() {
        // A shallow clone first, then the transform and dash array are replaced with copies so the
        // clone does not share them with this pen.
        Pen clone = (Pen) (this.cloneObject());

        if (clone.transform != null) {
            clone.transform = clone.transform.copy();
        }


        if ((clone.dashArray != null) && (clone.dashArray.Value != null)) {
            clone.dashArray.Value = (float[]) (clone.dashArray.Value.clone());
        }


        // A clone always belongs to the caller, even when this pen is not modifiable.
        clone.modifiable = true;
        return clone;
    }

    public Pen cloneWithoutCaps() {
        Pen clone = (Pen) (this.deepClone());

        // Only custom caps are removed; built-in start and end caps are kept.
        if (clone.getEndCap() == 255 || clone.customEndCap != null) {
            clone.setEndCap(0);
            clone.customEndCap = null;
        }

        if (clone.getStartCap() == 255 || clone.customStartCap != null) {
            clone.setStartCap(0);
            clone.customStartCap = null;
        }

        return clone;
    }


    public Pen cloneWithoutCompoundArray() {
        Pen clone = (Pen) (this.deepClone());
        clone.compoundArray = new float[0];
        return clone;
    }

    /**
     * Releases all resources used by the {@link Pen}.
     */
    @Override
    public void dispose() {
        setDisposed(true);
    }

    private boolean disposed = false;

    // A pen that is not modifiable does not belong to the caller and may not be disposed.
    private void setDisposed(boolean value) {
        if (!modifiable && value) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }

        // disposed is set to true even when value is false; passing false only makes the pen
        // modifiable again.
        disposed = true;
        if (!value) {
            modifiable = true;
        }
    }


    /**
     * Multiplies the transformation matrix for this {@link Pen} by the specified matrix by prepending the specified Matrix to this Pen's Transform property.
     *
     * @param matrix The Matrix to multiply.
     */
    public void multiplyTransform(AffineMatrix matrix) {
        multiplyTransform(matrix, 0);
    }

    public void multiplyTransform(AffineMatrix matrix, int order) {
        // Any order other than 0 is treated as 1.
        if (order != 0) {
            order = 1;
        }

        if (matrix == null) {
            throw new NullReferenceException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Parameter is not valid", "matrix");
        }
        transform.multiply(matrix, order);
    }

    /**
     * Resets the geometric transformation matrix for this {@link Pen} to identity.
     */
    public void resetTransform() {
        checkModifiable();
        transform.reset();
    }

    /**
     * Rotates the local geometry transform by the specified angle.
     *
     * @param angle A value that specifies the angle of rotation.
     */
    public void rotateTransform(float angle) {
        checkModifiable();
        transform.rotate(angle);
    }

    public void rotateTransform(float angle, int order) {
        checkModifiable();
        transform.rotate(angle, order);
    }


    /**
     * Scales the local geometric transformation by the specified amounts.
     *
     * @param sx A value that specifies the
     *           scale of the geometry along the x-axis before drawing.
     * @param sy A value that specifies the
     *           scale of the geometry along the y-axis before drawing.
     */
    public void scaleTransform(float sx, float sy) {
        checkModifiable();
        transform.scale(sx, sy);
    }

    public void scaleTransform(float sx, float sy, int order) {
        checkModifiable();
        transform.scale(sx, sy, order);
    }

    /**
     * Translates the local geometric transformation by the specified dimensions.
     *
     * @param offsetX A value that specifies the
     *                dimension to translate in the x axis.
     * @param offsetY A value that specifies the
     *                dimension to translate in the y axis.
     */
    public void translateTransform(float offsetX, float offsetY) {
        checkModifiable();
        transform.translate(offsetX, offsetY);
    }

    public void translateTransform(float offsetX, float offsetY, int order) {
        checkModifiable();
        transform.translate(offsetX, offsetY, order);
    }

    public void setCaps(int start, int end, int dash) {
        if (!modifiable) {
            throw new ArgumentException("Pen is not modifiable");
        }

        // Start and end caps are stored without range checks and without clearing custom caps;
        // only the dash cap is checked, and values other than 2 or 3 become 0.
        startCap = start;
        endCap = end;
        if ((dash == 2) || (dash == 3)) {
            setDashCap(dash);
        } else {
            setDashCap(0);
        }
    }

    private void checkModifiable() {
        if (!modifiable) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    boolean modifiable = true;

    double getStrokeAreaScale(AffineTransform at) {
        AffineTransform us = transform.toAffineTransform();

        double usM00 = us.getScaleX();
        double usM01 = us.getShearY();
        double usM10 = us.getShearX();
        double usM11 = us.getScaleY();

        double atM00 = at.getScaleX();
        double atM01 = at.getShearY();
        double atM10 = at.getShearX();
        double atM11 = at.getScaleY();

        // Area scale of a stroke equals width squared times the determinants of both matrices,
        // because det(us·at) = det(us)·det(at). For example, width 2 with a uniform pen scale of 2
        // and identity at gives 4·4·1 = 16.
        double atDet = atM00 * atM11 - atM01 * atM10;
        double areaScale = usM00 * usM11 * atDet - usM01 * usM10 * atDet;
        return Math.abs(getWidth() * getWidth() * areaScale);
    }

    Stroke createStroke(AffineTransform applyTransform, int hints) {
        return buildStroke(null, applyTransform, hints, false, false, false, null);
    }

    Stroke createStroke(AffineTransform applyTransform, int hints, GraphicsContext graphicsContext) {
        return buildStroke(null, applyTransform, hints, false, false, true, graphicsContext);
    }

    Stroke createStroke(AffineTransform absTransform, AffineTransform applyTransform, int hints,
                        boolean ignoreTransform) {
        return buildStroke(absTransform, applyTransform, hints, ignoreTransform, false, true, null);
    }

    Stroke createOutlineStroke(AffineTransform absTransform, AffineTransform applyTransform, int hints,
                               boolean ignoreTransform) {
        return buildStroke(absTransform, applyTransform, hints, ignoreTransform, false, false, null);
    }

    Stroke buildStroke(AffineTransform absTransform, AffineTransform applyTransform, int hints,
            boolean ignoreTransform, boolean noOutset, boolean normalize, GraphicsContext graphicsContext) {
        float[] da = null;
        float da_offset;
        int startCap;
        int endCap;
        int da_cap;
        int da_style;
        float miterLimit = this.miterLimit;
        int lineAlignment = ignoreTransform ? 0 : this.alignment;
        da_cap = getDashCap();

        da_style = this.getDashStyle();
        switch (da_style) {
            case 0:
                // A solid line has no dashes, so the dash cap is ignored.
                da_cap = 0;
                break;
            case 1:
            case 3:
            case 4:
            case 2:
                float[] pattern = da_style == 1 ? dashPattern :
                        da_style == 2 ? dotPattern :
                                da_style == 3 ? dashDotPattern : dashDotDotPattern;
                da = new float[pattern.length];
                for (int i = 0; i < da.length; i++) {
                    da[i] = pattern[i] * this.getEffectiveWidth();
                }
                break;
            case 5:
                if (dashArray == null) {
                    break;
                }

                // A single-entry custom pattern has no gap, so it is drawn as a solid line.
                if (dashArray.Value.length == 1) {

                    da = null;
                } else if ((dashArray.Value.length % 2) != 0) {
                    // An odd-length pattern gets a trailing zero gap so dash and gap entries stay
                    // paired; for example {2, 1, 3} becomes {2, 1, 3, 0} before scaling.
                    da = new float[dashArray.Value.length + 1];
                    da[da.length - 1] = 0;
                } else {
                    da = new float[dashArray.Value.length];
                }

                // Custom dashes scale by the width, but never by less than 1, so thin pens keep
                // the pattern at its nominal size.
                float da_scale = (this.getWidth() < 1.0) ? (float) 1.0 : this.getWidth();
                if (da != null) {
                    for (int i = 0, j = 0;
                         i < dashArray.Value.length;
                         i++, j++) {
                        da[j] = dashArray.Value[i] * da_scale;
                    }
                }
                break;
            default:
                break;
        }

        startCap = this.startCap;
        endCap = this.endCap;
        da_offset = this.dashOffset;

        AffineTransform strokeAt = transform.toAffineTransform();

        if (ignoreTransform) {
            // When the transform is ignored, scale factors below one are replaced so the stroke
            // does not shrink further.
            strokeAt = this.scaleMatrix(transform).toAffineTransform();
        }

        // Pens thinner than one unit also take the absolute transform into account.
        if (absTransform != null && !absTransform.isIdentity() && getWidth() < 1f) {
            // The pen's transform is cloned so that concatenating the absolute transform leaves it
            // unchanged.
            strokeAt = (AffineTransform) strokeAt.clone();
            strokeAt.concatenate(absTransform);
        }

        // Widths below 1 are drawn as 1, except on the normalizing path, where a non-negative
        // width under 1 is kept.
        Stroke aliasedStroke = noOutset
                ? StrokeFactory.createSimpleStroke(getWidth() >= 1f ? getWidth() : 1f,
                startCap, endCap, lineAlignment, miterLimit, da, da_offset,
                strokeAt, applyTransform, hints)
                : StrokeFactory.createStroke(getWidth() >= 1f ? getWidth() : (normalize && getWidth() >= 0) ? getWidth() : 1f,
                startCap, endCap, lineAlignment, miterLimit, da, da_offset,
                da_cap, strokeAt, applyTransform, hints, graphicsContext);
        return aliasedStroke;
    }

    /**
     * Returns a new {@link AffineMatrix} built from the given one, where scale factors
     * between zero and one are replaced by their inverse multiplied by the pen width.
     * @param transform target AffineMatrix
     */
    public AffineMatrix scaleMatrix(AffineMatrix transform) {
        float[] elements = MatrixUtil.getScaleFactors(transform);
        double m00 = elements[0];
        double m11 = elements[1];

        double abs_m00 = Math.abs(m00);
        double abs_m11 = Math.abs(m11);

        // A factor of exactly zero is left unchanged to avoid dividing by zero; for example, width
        // 2 with scale 0.5 gives 1 / (2 · 0.5) = 1.
        if (abs_m00 < 1.0 && abs_m00 > 0.0)
            m00 = 1.0 / (getWidth() * m00);

        if (abs_m11 < 1.0 && abs_m11 > 0.0)
            m11 = 1.0 / (getWidth() * m11);

        elements = (transform.getElements());
        // The diagonal elements are replaced, so m00 goes first and m11 fourth.
        return new AffineMatrix((float) m00, elements[1],
                elements[2], (float) m11,
                elements[4], elements[5]);
    }

    @Override
    public java.awt.Shape createStrokedShape(java.awt.Shape shape) {

        return createStroke((AffineTransform) null,
                0).createStrokedShape(shape);
    }

    public java.awt.Shape outlineShape(java.awt.Shape shape) {
        // noOutset is true here, so the simple stroke is used with no dash cap and no graphics
        // context.
        Stroke stroke = buildStroke(null,
                null,
                0,
                false,
                true,
                false,
                null);
        return stroke.createStrokedShape(shape);
    }

    protected Object cloneObject() {
        Object result;
        try {
            result = this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }

        return result;
    }
}
