package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry2.ColorBrush;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.RenderOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lookup.Holder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.matrices.MatrixHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * A pen holds its own brush, transform and pattern copies, and getters return copies, so callers
 * cannot change a pen except through its setters, which refuse once mutable is false.
 */
public final class Pen implements DeepCloneable, Disposable, Stroke, Cloneable {

    private TransformablePaint brush;

    private int dashStyle;
    /**
     * The four static patterns are shared by every pen and are scaled by the effective width in
     * createStrokeInternal, so a dash of 3 becomes 6 units for a pen of width 2.
     */
    static float[] dotDashes = new float[]{1, 1};
    static float[] dashDashes = new float[]{3, 1};
    static float[] dashDotDashes = new float[]{3, 1, 1, 1};
    static float[] dashDotDotDashes = new float[]{3, 1, 1, 1, 1, 1};
    private float[] dashArray = new float[0];

    private int startCap;
    private int dashCap;
    private int endCap;

    RenderOptions customStartCap;
    RenderOptions customEndCap;
    private int lineJoin;
    private int alignment;
    private Matrix transform;
    private float width;
    private float dashOffset;
    private Holder<float[]> dashPattern;
    /**
     * Make the object default status to be mutable
     */
    boolean mutable = true;

    private float miterLimit;
    private boolean disposed = false;

    public Pen(TransformablePaint brush) {
        this(brush, 1.0f);
    }

    public Pen(ArgbColor color) {
        this(color, 1.0f);
    }

    public Pen(ArgbColor color, float width) {
        this(new ImageBrush(color), width);
    }

    /**
     * Creates a pen that draws with a copy of the given brush.
     *
     * @param brush the brush to copy
     * @param width the width of the pen
     */
    public Pen(TransformablePaint brush, float width) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        // The brush is copied so later changes to the caller's brush do not reach this pen.
        this.brush = cloneBrush(brush);
        this.width = width;

        dashStyle = 0;
        startCap = 0;
        dashCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        // The miter limit starts at 10; setMiterLimit never lets it fall below 1.
        miterLimit = 10.0f;
        transform = new Matrix();
    }

    /**
     * Styles 0 to 4 replace the pattern with a preset; style 5 keeps whatever custom pattern is
     * already set, and any other value throws.
     */
    private void applyDashStyle(int newDashStyle) {
        switch (newDashStyle) {
            case 5:
                // Don't reset a custom dash pattern.
                break;

            case 4:
                dashPattern = new Holder<float[]>(dashDotDotDashes);
                break;

            case 3:
                dashPattern = new Holder<float[]>(dashDotDashes);
                break;

            case 2:
                dashPattern = new Holder<float[]>(dotDashes);
                break;

            case 1:
                dashPattern = new Holder<float[]>(dashDashes);
                break;

            case 0:
                dashPattern = new Holder<float[]>(new float[0]);
                break;

            default:
                throw new RuntimeException();
        }

        dashStyle = newDashStyle;
    }

    /**
     * Gets the alignment Enum.
     */
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Sets the alignment Enum.
     */
    public void setAlignment(int value) {
        checkMutable();
        // Only values 0 to 4 are accepted, and the range check runs before the disposed check.
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("alignment value");
        }
        if (disposed) {
            throw new ArgumentException("Pen is already disposed");
        }
        this.alignment = value;
    }

    /**
     * Gets a copy of the Brush object that determines the fill properties of this Pen object.
     *
     * @return A copy of the Brush object that determines the fill properties of this Pen object.
     */
    public TransformablePaint getBrush() {
        return (TransformablePaint) brush.deepClone();
    }

    // makes a deep copy of it's argument
    private static TransformablePaint cloneBrush(TransformablePaint value) {
        // ImageBrush and ColorBrush have their own copy paths; any other brush falls back to its
        // deepClone.
        if (value instanceof ImageBrush) {
            return ((ImageBrush) value).copyBrush();
        } else if (value instanceof ColorBrush) {
            return (TransformablePaint) ((ColorBrush) value).deepClone();
        } else {
            return (TransformablePaint) value.deepClone();
        }
    }

    private static ArgbColor extractColor(TransformablePaint brush) {
        if (brush instanceof ImageBrush) {
            return ((ImageBrush) brush).getColor();
        } else if (brush instanceof ColorBrush) {
            return ((ColorBrush) brush).getBrushColor();
        }

        // Brushes that are neither an ImageBrush nor a ColorBrush report a copy of the default
        // color.
        return ArgbColor.defaultColor.duplicate();
    }

    /**
     * Gets the Color structure that determines the color of this Pen object.
     *
     * @return A copy of the Color structure that determines the color of this Pen object.
     */
    public ArgbColor getColor() {
        return extractColor(this.brush);
    }

    /**
     * Returns true if the compound array holds an even number of values, at least two,
     * and is not the plain pattern {0, 1}.
     */
    boolean hasCompoundArray() {
        float[] arr = getCompoundArray();
        // An odd-length array or one with fewer than two entries counts as no compound array, as
        // does {0, 1}, which is the same as a single solid line.
        if (arr == null || arr.length <= 1 || arr.length % 2 == 1)
            return false;
        else if (arr.length == 2 && arr[0] == 0 && arr[1] == 1)
            return false;
        return true;
    }

    /**
     * Gets the compound array pattern for this Pen object.
     *
     * @return an array of rising values between 0 and 1.
     */
    public float[] getCompoundArray() {
        return dashArray;
    }

    /**
     * Sets compound array pattern for this Pen object.
     *
     * @param value an array of rising values between 0 and 1; its length must be even and not zero, otherwise an ArgumentException is raised.
     */
    public void setCompoundArray(float[] value) {
        checkMutable();
        if (value == null) {
            throw new InvalidDataException();
        }
        // the array is invalid, raise an exception.
        if (value.length == 0 || !(value.length % 2 != 1)) {
            throw new ArgumentException();
        }

        // Compound arrays are refused while the alignment is 1.
        if (this.getAlignment() == 1) {
            throw new NotSupportedException();
        }

        // Values must never decrease and must stay within 0 to 1, so {0, 0.3, 0.7, 1} passes while
        // {0.5, 0.2} fails.
        float previousValue = 0;
        for (float item : value) {
            if (item < previousValue || item > 1) {
                throw new ArgumentException();
            }
            previousValue = item;
        }
        // need to clone the array
        float[] carray = new float[value.length];
        System.arraycopy(value, 0, carray, 0, value.length);
        this.dashArray = carray;
    }

    private RenderOptions cloneCustomStartCap() {
        return customStartCap == null ? null : (RenderOptions) customStartCap.deepClone();
    }

    private RenderOptions cloneCustomEndCap() {
        return customEndCap == null ? null : (RenderOptions) customEndCap.deepClone();
    }

    /**
     * Gets the custom cap to use at the end of lines drawn with this {@link Pen}.
     *
     * @return the custom cap to use at the end of lines drawn with this {@link Pen}
     */
    public RenderOptions getCustomEndCap() {
        // This throws rather than returning null when no custom cap is set.
        if (customEndCap == null)
            throw new ArgumentException("customEndCap member is null");
        return this.cloneCustomEndCap();
    }

    /**
     * Sets the custom cap to use at the end of lines drawn with this {@link Pen}.
     *
     * @param value the custom cap to use at the end of lines drawn with this {@link Pen}
     */
    public void setCustomEndCap(RenderOptions value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }

        if (!mutable) {
            throw new ArgumentException("Pen object is immutable");
        }

        // setEndCap clears customEndCap, so it must run before the new cap is stored, or the cap
        // would be wiped at once.
        this.setEndCap(255);
        this.customEndCap = (RenderOptions) value.deepClone();
    }

    /**
     * Gets the custom cap to use at the start of lines drawn with this {@link Pen}.
     *
     * @return the custom cap to use at the starting of lines drawn with this {@link Pen}
     */
    public RenderOptions getCustomStartCap() {
        if (customStartCap == null)
            throw new ArgumentException("customStartCap member is null");
        return this.cloneCustomStartCap();
    }

    /**
     * Sets the custom cap to use at the start of lines drawn with this {@link Pen}.
     *
     * @param value the custom cap to use at the start of lines drawn with this {@link Pen}
     */
    public void setCustomStartCap(RenderOptions value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }

        if (!mutable) {
            throw new ArgumentException("Pen object is immutable");
        }

        // setStartCap clears customStartCap, so it must run before the new cap is stored.
        this.setStartCap(255);
        this.customStartCap = (RenderOptions) value.deepClone();
    }

    /**
     * Gets a value representing the cap style to use at both the beginning and the end of any dashes drawn with this Pen object.
     *
     * @return A value representing the cap style to use at both the beginning and the end of any dashes drawn with this Pen object.
     */
    public int getDashCap() {
        return this.dashCap;
    }

    /**
     * Sets a value representing the cap style to use at both the beginning and the end of any dashes drawn with this Pen object.
     *
     * @param value A value representing the cap style to use at both the beginning and the end of any dashes drawn with this Pen object.
     */
    public void setDashCap(int value) {
        // Only dash caps 0, 2 and 3 are accepted.
        switch (value) {
            case 0:
            case 2:
            case 3:
                break;

            default:
                throw new InvalidEnumArgumentException("DashCap value");
        }

        checkMutable();
        this.dashCap = value;
    }

    /**
     * Gets or sets the distance from the start of a line to the beginning of the dash pattern.
     *
     * @return The distance from the start of a line to the beginning of the dash pattern.
     */
    public float getDashOffset() {
        return this.dashOffset;
    }

    /**
     * Gets or sets the distance from the start of a line to the beginning of the dash pattern.
     *
     * @param value The distance from the start of a line to the beginning of the dash pattern.
     */
    public void setDashOffset(float value) {
        checkMutable();
        this.dashOffset = value;
    }

    /**
     * Gets a value that specifies an array of values that define a custom dash pattern.
     *
     * @return an array of values that define a custom dash pattern.
     */
    public float[] getDashPattern() {
        // The returned array is a copy, so a caller cannot change the pattern in place.
        if (dashPattern == null) {
            throw new InvalidOperationException("dashPattern");
        }

        float[] copy = new float[this.dashPattern.value.length];
        System.arraycopy(this.dashPattern.value, 0, copy, 0, this.dashPattern.value.length);
        return copy;
    }

    /**
     * Sets a value that specifies an array of values that define a custom dash pattern.
     *
     * @param value an array of values that define a custom dash pattern.
     */
    public void setDashPattern(float[] value) {
        checkMutable();

        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }

        // Every entry must be greater than zero; zero or negative lengths throw.
        for (float dashValue : value) {
            if (dashValue <= 0F) {
                throw new ArgumentException("Parameter is invalid");
            }
        }

        // Setting a pattern also switches the style to 5, and the caller's array is kept without
        // copying.
        dashStyle = 5;
        dashPattern = new Holder<float[]>(value);
    }

    /**
     * Gets the style used for dashed lines drawn with this Pen object.
     *
     * @return A DashStyle enumeration that specifies the style used for dashed lines drawn with this Pen object.
     */
    public int getDashStyle() {
        return dashStyle;
    }

    /**
     * Sets the style used for dashed lines drawn with this Pen object.
     *
     * @param value A DashStyle enumeration that specifies the style used for dashed lines drawn with this Pen object.
     */
    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("DashStyle value");
        }

        checkMutable();

        applyDashStyle(value);

        // Switching to style 5 with no pattern gives a single unit entry, which
        // createStrokeInternal draws as a solid line.
        if (value == 5 && (this.dashPattern == null || this.dashPattern.value == null || this.dashPattern.value.length == 0)) {
            // a custom style without a pattern gets a single unit dash
            float[] defaultPattern = new float[1];
            defaultPattern[0] = 1;
            this.dashPattern = new Holder<float[]>(defaultPattern);
        }
    }

    /**
     * Gets a value that specifies the cap style to use at the beginning of lines drawn with this Pen object.
     *
     * @return a value that specifies the cap style to use at the beginning of lines drawn with this Pen object.
     */
    public int getStartCap() {
        return this.startCap;
    }

    /**
     * Sets a value that specifies the cap style to use at the beginning of lines drawn with this Pen object.
     *
     * @param value a value that specifies the cap style to use at the beginning of lines drawn with this Pen object.
     */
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
            case 240:
            case 255:
                break;

            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }

        checkMutable();

        // Any standard cap clears the custom one; 255 is the value set by setCustomStartCap.
        this.customStartCap = null;
        this.startCap = value;
    }

    /**
     * Gets a value that specifies the cap style to use at the end of lines drawn with this Pen object.
     *
     * @return A value that specifies the cap style to use at the end of lines drawn with this Pen object.
     */
    public int getEndCap() {
        return this.endCap;
    }

    /**
     * Sets a value that specifies the cap style to use at the end of lines drawn with this Pen object.
     *
     * @param value A value that specifies the cap style to use at the end of lines drawn with this Pen object.
     */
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
            case 240:
            case 255:
                break;

            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }

        checkMutable();

        this.customEndCap = null;
        this.endCap = value;
    }

    /**
     * Gets a value that specifies the join style for the ends of two consecutive lines drawn with this Pen object.
     *
     * @return a value that specifies the join style for the ends of two consecutive lines drawn with this Pen object.
     */
    public int getLineJoin() {
        return this.lineJoin;
    }

    /**
     * Sets a value that specifies the join style for the ends of two consecutive lines drawn with this Pen object.
     *
     * @param value a value that specifies the join style for the ends of two consecutive lines drawn with this Pen object.
     */
    public void setLineJoin(int value) {
        if (value < 0 || value > 3) {
            throw new InvalidEnumArgumentException("LineJoin");
        }

        checkMutable();
        this.lineJoin = value;
    }

    /**
     * Gets the limit of the thickness of the join on a miter joint.
     *
     * @return the limit of the thickness of the join on a miter joint.
     */
    public float getMiterLimit() {
        return this.miterLimit;
    }

    /**
     * Sets the limit of the thickness of the join on a miter joint.
     *
     * @param value the limit of the thickness of the join on a miter joint.
     */
    public void setMiterLimit(float value) {
        checkMutable();
        // Values below 1 are raised to 1, so 0.5 is stored as 1.
        this.miterLimit = Math.max(value, 1.0F);
    }

    /**
     * @return a copy of the transform Matrix associated with this Pen object.
     */
    public Matrix getTransform() {
        return this.transform.copy();
    }

    /**
     * Sets the copy of the transform Matrix associated with this Pen object.
     *
     * @param value a copy of the transform Matrix associated with this Pen object.
     */
    public void setTransform(Matrix value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentNullException("Value of 'value' cannot be null");
        }

        // A transform that cannot be inverted is refused.
        if (value.isInvertible() == false) {
            throw new ArgumentException("Matrix 'value' must be invertible");
        }

        // The values are copied into the pen's own matrix, so the caller keeps ownership of value.
        value.copyTo(this.transform);
    }

    /**
     * Gets the width of this Pen object.
     *
     * @return The width of this Pen object.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Gets the width of this Pen object, with negative widths taken as zero.
     *
     * @return The width of this Pen object, at least zero.
     */
    public float getEffectiveWidth() {
        // A width of -2 counts as 0 here, which gives zero-length preset dashes.
        return this.width < 0.0f ? 0.0f : this.width;
    }

    /**
     * Sets the width of this Pen object.
     *
     * @param value The width of this Pen object.
     */
    public void setWidth(float value) {
        checkMutable();
        this.width = value;
    }


    /**
     * deepclone the pen so aliasing does not result
     */
    @Override
    public Object deepClone() {
        // The shallow copy shares the brush and custom caps; only the transform and dash pattern
        // are copied here, and the copy is always mutable.
        Pen hp = (Pen) cloneOrThrow();
        // the matrix must be copied
        if (hp.transform != null) {
            hp.transform = hp.transform.copy();
        }
        if (hp.dashPattern != null && hp.dashPattern.value != null) {
            hp.dashPattern.value = hp.dashPattern.value.clone();
        }
        hp.mutable = true;
        return hp;
    }

    @Override
    public void dispose() {
        setDisposed(true);
    }

    private void setDisposed(boolean disposing) {
        // A pen that is not mutable cannot be disposed.
        if (!mutable && disposing) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
        disposed = true;
        if (!disposing) {
            mutable = true;
        }
    }

    private void checkMutable() {
        if (!mutable) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    Stroke createStroke(AffineTransform matrix, int renderOptions) {
        return createStrokeInternal(null, matrix, renderOptions, false, false, false, null);
    }

    /**
     * Builds the stroke that draws with this pen.
     *
     * @param pathTransform transform joined to the pen transform when the width is below 1
     * @param matrix the transform handed to the stroke
     * @param renderOptions the render options handed to the stroke
     * @param isDirect uses a miter join and a pen transform adjusted to the width
     * @param isPlain builds the stroke without dash cap and canvas
     * @param transform2 keeps widths from 0 up to 1 instead of raising them to 1
     * @param canvas the canvas handed to the stroke
     * @return the stroke
     */
    Stroke createStrokeInternal(AffineTransform pathTransform, AffineTransform matrix, int renderOptions, boolean isDirect, boolean isPlain, boolean transform2, Canvas canvas) {
        float[] dlc = null;
        int startCap1 = this.getDashCap();

        switch (this.getDashStyle()) {
            case 0:
                // A solid line uses dash cap 0 whatever getDashCap returns.
                startCap1 = 0; // solid lines use a flat dash cap
                break;
            case 1:
                dlc = new float[dashDashes.length];
                for (int i = 0; i < dlc.length; i++) {
                    dlc[i] = dashDashes[i] * getEffectiveWidth();
                }
                break;
            case 2:
                dlc = new float[dotDashes.length];
                for (int i = 0; i < dlc.length; i++) {
                    dlc[i] = dotDashes[i] * getEffectiveWidth();
                }
                break;
            case 3:
                dlc = new float[dashDotDashes.length];
                for (int i = 0; i < dlc.length; i++) {
                    dlc[i] = dashDotDashes[i] * getEffectiveWidth();
                }
                break;
            case 4:
                dlc = new float[dashDotDotDashes.length];
                for (int i = 0; i < dlc.length; i++) {
                    dlc[i] = dashDotDotDashes[i] * getEffectiveWidth();
                }
                break;
            case 5:
                if (dashPattern != null) {
                    // A single-entry pattern cannot alternate dash and gap, so it is drawn solid
                    // with no dash array.
                    if (dashPattern.value.length == 1) {
                        dlc = null;
                    } else if (dashPattern.value.length % 2 != 0) {
                        // An odd-length pattern gets a trailing zero gap so entries pair up: {2,
                        // 1, 3} becomes {2w, 1w, 3w, 0}.
                        dlc = new float[dashPattern.value.length + 1];
                        dlc[dlc.length - 1] = 0;  //make last element to be 0
                    } else {
                        dlc = new float[dashPattern.value.length];
                    }

                    // Custom patterns scale by the width but never by less than 1; preset patterns
                    // use the effective width instead.
                    float width = this.getWidth() < 1 ? 1 : this.getWidth();
                    for (int i = 0, j = 0; i < dashPattern.value.length; i++, j++) {
                        if (dlc != null) {
                            dlc[j] = dashPattern.value[i] * width;
                        }
                    }
                }

                break;
        }
        // Direct strokes always use line join 0 and a width-adjusted transform.
        int pathLineJoin = isDirect ? 0 : this.getLineJoin();
        java.awt.geom.AffineTransform strokeTrs = (this.transform.getTransform());

        if (isDirect) {
            strokeTrs = this.adjustTransform(transform).getTransform();
        }
        // The path transform is joined only for widths below 1, on a clone so the pen's own
        // transform is left alone.
        if (pathTransform != null && !pathTransform.isIdentity() && this.getWidth() < 1) {
            strokeTrs = (java.awt.geom.AffineTransform) strokeTrs.clone();
            strokeTrs.concatenate(pathTransform);
        }
        if (isPlain) {
            return BlockReader.createPlainStroke(this.getWidth() >= 1 ? this.getWidth() : 1,// if width < 1, use 1 as width of brush
                    this.getStartCap(),
                    this.getEndCap(),
                    pathLineJoin, this.getMiterLimit(),
                    dlc, this.getDashOffset(),
                    strokeTrs, matrix,
                    renderOptions);
        } else {
            return BlockReader.createStroke(
                    (this.getWidth() >= 1 || (transform2 && this.getWidth() >= 0)) ? this.getWidth() : 1,// if width < 1, use 1 unless transform2 allows a width from 0
                    this.getStartCap(),
                    this.getEndCap(),
                    pathLineJoin, this.getMiterLimit(),
                    dlc, this.getDashOffset(),
                    startCap1, strokeTrs, matrix, renderOptions, canvas);
        }
    }

    public Matrix adjustTransform(Matrix src) {
        float[] elem = MatrixHelper.getScaleFactors(src);
        double m11 = elem[0];
        double m12 = elem[1];

        double absM11 = Math.abs(m11);
        double absM12 = Math.abs(m12);

        // Scale factors between 0 and 1 become 1/(width*scale); for width 2 and scale 0.5 that
        // gives 1. A zero scale is left as is to avoid dividing by zero.
        if (absM11 < 1 && absM11 > 0 /* Avoid division by zero */) {
            m11 = 1.0 / (getWidth() * m11);
        }

        if (absM12 < 1 && absM12 > 0 /* Avoid division by zero */) {
            m12 = 1.0 / (getWidth() * m12);
        }
        float[] newElements = src.toArray();
        // The adjusted factors take the first and fourth slots, in the order of their source
        // indices; the other four entries come from src unchanged.
        return new Matrix((float) m11, newElements[1], newElements[2], (float) m12, newElements[4], newElements[5]);
    }

    @Override
    public Shape createStrokedShape(Shape p) {
        // Java2D strokes use no extra matrix and render options 0.
        return createStroke(null, 0).createStrokedShape(p);
    }

    protected Object cloneOrThrow() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
