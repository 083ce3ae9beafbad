/*
 * A pen that holds brush, width, dash, cap, join, alignment and transform settings and turns them
 * into java.awt.Stroke objects through StrokeFactory. Setters check integer style codes and call
 * ensureModifiable, so a pen marked unmodifiable rejects those changes, while deepClone returns a
 * changeable copy. buildStroke is the shared path for every stroke factory method here: it expands
 * the dash style into a pattern scaled by the width, picks the pen transform (scale-compensated or
 * concatenated for thin pens), clamps the width and hands everything to StrokeFactory.
 * createStrokedShape and createOutline apply the result to a shape.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.HatchPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.MatrixMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Represents a pen used to stroke shapes.
 */
public final class StrokePen implements DeepCloneable, Disposable, Stroke, Cloneable {
    /**
     * Preset patterns are in units of pen width; buildStroke multiplies each entry by the absolute
     * width, so a width-2 pen with dashPattern draws {6, 2}.
     */
    static float[] dotPattern = new float[]{1F, 1F};
    static float[] dashPattern = new float[]{3, 1};
    static float[] dashDotPattern = new float[]{3, 1, 1, 1};
    static float[] dashDotDotPattern = new float[]{3, 1, 1, 1, 1, 1};
    /**
     * Starts empty, so hasCustomDashPattern reports false until setCustomDashes succeeds.
     */
    private float[] customDashes = new float[0];

    /**
     * Checked by ensureModifiable, the custom-cap setters, setCaps and markDisposed; deepClone
     * sets it back to true on the copy.
     */
    boolean modifiable = true;

    /**
     * Set through copyBrush in the constructor, and getBrush hands out deep clones, so callers of
     * those two never share this instance.
     */
    private TransformablePaint brush;

    private int dashStyle;
    private int dashCap;

    private int startCap;
    private int endCap;
    StrokePath customStartCap;
    StrokePath customEndCap;

    private int lineJoin;
    private int alignment;
    private Matrix2 transform;
    private float width;

    private float dashOffset;
    /**
     * Stays null until applyDashStyle or setDashPattern runs; while null, getDashPattern throws
     * and buildStroke produces no pattern for style 5.
     */
    private Holder<float[]> dashPatternData;

    private float miterLimit;
    private boolean disposed = false;

    public StrokePen(TransformablePaint brush) {
        this(brush, 1);
    }

    public StrokePen(Color2 color) {
        this(color, 1);
    }

    public StrokePen(Color2 color, float width) {
        this(new SolidBrush(color), width);
    }

    public StrokePen(TransformablePaint brush, float width) {
        // The brush is checked before anything else, so a null brush fails before any field is
        // set; dashPatternData is left null here.
        if (brush == null)
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        this.brush = copyBrush(brush);
        this.width = width;
        // Set other parameters to default values
        dashStyle = 0;
        startCap = 0;
        dashCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        miterLimit = 10f;
        transform = new Matrix2();
    }

    /**
     * Codes 0 to 4 select a preset (0 means solid, an empty pattern); 5 keeps whatever pattern is
     * already stored, and any other code throws.
     */
    private void applyDashStyle(int dashStyle) {
        switch (dashStyle) {
            case 0:
                dashPatternData = new Holder<>(new float[0]);
                break;
            case 1:
                dashPatternData = new Holder<>(dashPattern);
                break;
            case 2:
                dashPatternData = new Holder<>(dotPattern);
                break;
            case 3:
                dashPatternData = new Holder<>(dashDotPattern);
                break;
            case 4:
                dashPatternData = new Holder<>(dashDotDotPattern);
                break;
            case 5:
                break;
            default:
                throw new RuntimeException();
        }
        this.dashStyle = dashStyle;
    }

    /**
     * Indicates the alignment of a {@link StrokePen} object.
     */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        ensureModifiable();
        // The range check runs before the disposed check, so an out-of-range value on a disposed
        // pen reports the enum error.
        if (value < 0 || value > 4)
            throw new InvalidEnumArgumentException("alignment value");
        if (disposed)
            throw new ArgumentException("Pen is already disposed");
        alignment = value;
    }

    /**
     * Indicates the {@link TransformablePaint} that determines attributes of lines drawn with this {@link StrokePen}.
     */
    public TransformablePaint getBrush() {
        // Returns a deep clone, so changing the returned brush does not change how this pen draws.
        return (TransformablePaint) brush.deepClone();
    }

    public void setBrush(TransformablePaint value) {
        ensureModifiable();
        if (value == null)
            throw new ArgumentNullException("brush");
        brush = value;
    }

    /**
     * SolidBrush is copied through cloneBrush; HatchPaint and every other brush go through
     * deepClone.
     */
    private static TransformablePaint copyBrush(TransformablePaint brush) {
        if (brush instanceof SolidBrush)
            return ((SolidBrush) brush).cloneBrush();
        else if (brush instanceof HatchPaint)
            return (TransformablePaint) ((HatchPaint) brush).deepClone();
        else
            return (TransformablePaint) brush.deepClone();
    }

    /**
     * Solid brushes report their color and hatch brushes their foreground; any other brush reports
     * a copy of Color2.DEFAULT.
     */
    private static Color2 paintOf(TransformablePaint brush) {
        if (brush instanceof SolidBrush)
            return ((SolidBrush) brush).getColor();
        else if (brush instanceof HatchPaint)
            return ((HatchPaint) brush).getForeground();
        else
            return Color2.DEFAULT.copy();
    }

    /**
     * Gets or sets the color of this {@link StrokePen}.
     */
    public Color2 getPaint() {
        return paintOf(brush);
    }

    public void setPaint(Color2 value) {
        ensureModifiable();
        // Replaces any brush type with a solid one built from a copy of the color; a null color
        // fails inside value.copy().
        brush = new SolidBrush(value.copy());
    }

    boolean hasCustomDashPattern() {
        float[] customDashes = getCustomDashes();
        // True only for an even-length array of at least two entries that is not exactly {0, 1};
        // for example {0.2, 0.5} is true, while {0, 1} and {0.5} are false.
        return customDashes != null && customDashes.length > 1 && customDashes.length % 2 != 1 && (customDashes.length != 2 || customDashes[0] != 0 || customDashes[1] != 1);
    }

    public float[] getCustomDashes() {
        return customDashes;
    }

    public void setCustomDashes(float[] value) {
        if (value == null)
            throw new NullReferenceException();
        // Entries must be non-decreasing and within 0 to 1, since previous starts at 0; {0, 0.3,
        // 0.5, 1} passes, while {0.5, 0.3} or {-0.1, 0.2} throw.
        if (value.length == 0 || value.length % 2 == 1)
            throw new ArgumentException();
        if (getAlignment() == 1)
            throw new NotImplementedException();
        float previous = 0;
        for (float num : value) {
            if (num < previous || num > 1)
                throw new ArgumentException();
            previous = num;
        }
        // Stores a private copy, so later changes to the caller's array have no effect.
        customDashes = new float[value.length];
        System.arraycopy(value, 0, customDashes, 0, value.length);
    }

    private StrokePath copyCustomStartCap() {
        return customStartCap != null ? (StrokePath) customStartCap.deepClone() : null;
    }

    private StrokePath copyCustomEndCap() {
        return customEndCap != null ? (StrokePath) customEndCap.deepClone() : null;
    }

    public StrokePath getCustomEndCap() {
        // Throws when no custom end cap is set, unlike getCustomCaps, which returns null in that
        // slot.
        if (customEndCap == null)
            throw new ArgumentException("customEndCap member is null");
        return copyCustomEndCap();
    }

    public void setCustomEndCap(StrokePath value) {
        if (value == null)
            throw new ArgumentException("Parameter 'value' cannot be null");
        if (!modifiable)
            throw new ArgumentException("Pen object is immutable");
        // setEndCap clears customEndCap, so it has to run before the new cap is stored here, or
        // the cap just set would be wiped out.
        setEndCap(255);
        customEndCap = (StrokePath) value.deepClone();
    }

    public StrokePath getCustomStartCap() {
        if (customStartCap == null)
            throw new ArgumentException("customStartCap member is null");
        return copyCustomStartCap();
    }

    public void setCustomStartCap(StrokePath value) {
        if (value == null)
            throw new ArgumentException("Parameter 'value' cannot be null");
        if (!modifiable)
            throw new ArgumentException("Pen object is immutable");
        // Same order as for the end cap: setStartCap nulls customStartCap, so the copy is assigned
        // afterwards.
        setStartCap(255);
        customStartCap = (StrokePath) value.deepClone();
    }

    public StrokePath[] getCustomCaps() {
        return new StrokePath[]{copyCustomStartCap(), copyCustomEndCap()};
    }

    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int aDashCap) {
        // Only codes 0, 2 and 3 are accepted, and the code is checked before modifiability.
        if (aDashCap != 0 && aDashCap != 2 && aDashCap != 3)
            throw new InvalidEnumArgumentException("DashCap value");
        else {
            ensureModifiable();
            dashCap = aDashCap;
        }
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        ensureModifiable();
        dashOffset = value;
    }

    /**
     * Returns an array of custom dashes and spaces.
     */
    public float[] getDashPattern() {
        // With no style or pattern ever set, the holder is null and this throws; otherwise the
        // caller gets a copy of the array.
        if (dashPatternData == null)
            throw new OutOfMemoryException("dashPattern");
        return dashPatternData.value.clone();
    }

    /**
     * Sets an array of custom dashes and spaces.
     */
    public void setDashPattern(float[] value) {
        ensureModifiable();
        // Every entry must be strictly positive; a valid array switches the pen to style 5.
        if (value == null || value.length == 0)
            throw new ArgumentException("Argument 'value' is invalid");
        for (float val : value) {
            if (val <= 0)
                throw new ArgumentException("Parameter is invalid");
        }
        dashStyle = 5;
        dashPatternData = new Holder<>(value);
    }

    /**
     * Gets or sets the style used for dashed lines drawn with this {@link StrokePen}.
     */
    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        if (value < 0 || value > 5)
            throw new InvalidEnumArgumentException("DashStyle value");
        ensureModifiable();
        applyDashStyle(value);
        // Style 5 with no usable pattern falls back to {1}, which buildStroke treats as a solid
        // line because a one-entry pattern yields no dash array.
        if (value == 5 && (dashPatternData == null || dashPatternData.value == null || dashPatternData.value.length == 0)) {
            dashPatternData = new Holder<>(new float[]{1});
        }
    }

    /**
     * Gets or sets the cap style used at the beginning of lines drawn with this {@link StrokePen}.
     */
    public int getStartCap() {
        return startCap;
    }

    public void setStartCap(int value) {
        // Eleven cap codes are accepted; a valid code also discards any custom start cap.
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
                ensureModifiable();
                customStartCap = null;
                startCap = value;
                return;
            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }
    }

    /**
     * Gets or sets the cap style used at the end of lines drawn with this {@link StrokePen}.
     */
    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
        // Accepts the same codes as setStartCap and discards any custom end cap.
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
                ensureModifiable();
                customEndCap = null;
                endCap = value;
                return;
            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }
    }

    /**
     * Gets or sets the join style for the ends of two consecutive lines drawn with this {@link StrokePen}.
     */
    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        if (value < 0 || value > 3)
            throw new InvalidEnumArgumentException("LineJoin");
        ensureModifiable();
        lineJoin = value;
    }

    /**
     * Gets or sets the limit of the thickness of the join on a {@link StrokePen} object.
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        ensureModifiable();
        // Values below 1 are raised to 1; for example, 0.5 is stored as 1.
        miterLimit = Math.max(value, 1.0f);
    }

    /**
     * Gets the type of the pen, derived from the type of its brush.
     */
    public int getPenType() {
        // Each getBrush call deep-clones the brush; the checks run in order: texture 2, hatch 1,
        // linear gradient 4, GraphicsContext 3, otherwise 0.
        if (getBrush() instanceof TextureBrush)
            return 2;
        else if (getBrush() instanceof HatchPaint)
            return 1;
        else if (getBrush() instanceof LinearGradientBrush)
            return 4;
        else if (getBrush() instanceof GraphicsContext)
            return 3;
        else
            return 0;
    }

    /**
     * Gets or sets a copy of the geometric transformation for this {@link StrokePen}.
     */
    public Matrix2 getTransform() {
        return transform.copy();
    }

    public void setTransform(Matrix2 value) {
        ensureModifiable();
        if (value == null)
            throw new ArgumentNullException("Value of 'value' cannot be null");
        // Non-invertible matrices are rejected, and valid ones are copied into the existing
        // transform, so later edits to the caller's matrix do not reach this pen.
        if (!value.isInvertible())
            throw new ArgumentException("Matrix 'value' must be invertible");
        value.copyTo(transform);
    }

    /**
     * Gets or sets the width of this {@link StrokePen}, measured in the unit of the {@link StrokePen} object.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets the width of the pen, with negative widths treated as zero.
     */
    public float getAbsoluteWidth() {
        // Used to scale the preset dash patterns; a width of -2 is treated as 0, which makes every
        // preset entry 0.
        return width < 0 ? 0 : width;
    }

    public void setWidth(float value) {
        ensureModifiable();
        width = value;
    }

    @Override
    public Object deepClone() {
        // The transform and the dash array get their own copies and the result is made modifiable;
        // the brush and the custom caps still refer to the original's objects.
        StrokePen cloned = (StrokePen) cloneShallow();
        if (cloned.transform != null)
            cloned.transform = cloned.transform.copy();
        if (cloned.dashPatternData != null && cloned.dashPatternData.value != null)
            cloned.dashPatternData.value = cloned.dashPatternData.value.clone();
        cloned.modifiable = true;
        return cloned;
    }

    public StrokePen withoutCaps() {
        StrokePen clone = (StrokePen) deepClone();
        // setEndCap(0) already clears customEndCap; the copy is modifiable, so these setters
        // cannot throw.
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

    public StrokePen withoutCustomDashes() {
        StrokePen clone = (StrokePen) deepClone();
        // Only the clone loses its custom dashes; the original keeps them.
        clone.customDashes = new float[0];
        return clone;
    }

    @Override
    public void dispose() {
        this.markDisposed(true);
    }

    private void markDisposed(boolean explicitDisposing) {
        // Explicit disposal of a pen that is not modifiable throws; among the setters, only
        // setAlignment checks the disposed flag.
        if (!this.modifiable && explicitDisposing)
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        this.disposed = true;
        if (!explicitDisposing)
            this.modifiable = true;
    }

    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    public void multiplyTransform(Matrix2 matrix, int order) {
        // Any nonzero order is treated as 1, so only 0 and 1 reach Matrix2.multiply.
        if (order != 0)
            order = 1;
        if (matrix == null)
            throw new NullReferenceException("Value of 'matrix' cannot be null");
        if (!matrix.isInvertible())
            throw new ArgumentException("Parameter is not valid", "matrix");
        transform.multiply(matrix, order);
    }

    /**
     * This method and the six below call ensureModifiable before they change the transform.
     */
    public void resetTransform() {
        ensureModifiable();
        transform.reset();
    }

    public void rotate(float angle) {
        ensureModifiable();
        transform.rotate(angle);
    }

    public void rotate(float angle, int order) {
        ensureModifiable();
        transform.rotate(angle, order);
    }

    public void scale(float scaleX, float scaleY) {
        ensureModifiable();
        transform.scale(scaleX, scaleY);
    }

    public void scale(float scaleX, float scaleY, int order) {
        ensureModifiable();
        transform.scale(scaleX, scaleY, order);
    }

    public void translate(float offsetX, float offsetY) {
        ensureModifiable();
        transform.translate(offsetX, offsetY);
    }

    public void translate(float offsetX, float offsetY, int order) {
        ensureModifiable();
        transform.translate(offsetX, offsetY, order);
    }

    public void setCaps(int laAnchor, int laAnchor2, int dashCap) {
        // Stores the start and end codes without the range check and without clearing custom caps;
        // a dash cap other than 2 or 3 becomes 0.
        if (!this.modifiable)
            throw new ArgumentException("Pen is not modifiable");
        this.startCap = laAnchor;
        this.endCap = laAnchor2;
        if (dashCap == 3 || dashCap == 2) {
            setDashCap(dashCap);
        } else
            setDashCap(0);
    }

    private void ensureModifiable() {
        if (!modifiable)
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
    }

    /**
     * Returns |det(pen transform) × det(given transform)| × width², the area factor for a
     * width-sized square; an identity pen, a transform scaling by 2 on both axes and width 3 give
     * 1 × 4 × 9 = 36.
     */
    double measureTransformScale(AffineTransform transform) {
        AffineTransform penTransform = this.transform.toAffineTransform();
        double penM00 = penTransform.getScaleX();
        double penM01 = penTransform.getShearY();
        double penM10 = penTransform.getShearX();
        double penM11 = penTransform.getScaleY();

        double m00 = transform.getScaleX();
        double m01 = transform.getShearY();
        double m10 = transform.getShearX();
        double m11 = transform.getScaleY();

        double det = m00 * m11;
        double penDet = penM00 * penM11;
        double penCross = penM01 * penM10;

        det = det - m01 * m10;

        // Equal to (penDet − penCross) × det, that is, the pen determinant times the given
        // determinant.
        double scale = penDet * det - penCross * det;

        scale *= getWidth() * getWidth();

        return Math.abs(scale);
    }

    /**
     * Creates a {@link Stroke} instance with the given transform.
     *
     * @param transform The transform.
     * @param mtxOrder  The order.
     * @return The {@link Stroke} instance.
     */
    Stroke createStroke(AffineTransform transform, int mtxOrder) {
        // Stroke with no extra pen transform and no canvas; widths below 1 are raised to 1.
        return buildStroke(null, transform, mtxOrder, false, false, false, null);
    }

    /**
     * Creates a {@link Stroke} instance with the given transform.
     *
     * @param transform The transform.
     * @param mtxOrder  The order.
     * @param gc        The graphics context.
     * @return The {@link Stroke} instance.
     */
    Stroke createStroke(AffineTransform transform, int mtxOrder, GraphicsCanvas gc) {
        return buildStroke(null, transform, mtxOrder, false, false, true, gc);
    }

    /**
     * Creates a {@link Stroke} instance that keeps widths below one.
     *
     * @param transform       The transform concatenated to the pen transform for thin pens.
     * @param r1              The second transform.
     * @param mtxOrder        The matrix order.
     * @param isScanningBrush Whether the pen transform is compensated for scale.
     * @return The {@link Stroke} instance.
     */
    Stroke createStroke(AffineTransform transform, AffineTransform r1, int mtxOrder, boolean isScanningBrush) {
        return buildStroke(transform, r1, mtxOrder, isScanningBrush, false, true, null);
    }

    /**
     * Creates a {@link Stroke} instance whose width is at least one.
     *
     * @param transform       The transform concatenated to the pen transform for thin pens.
     * @param r1              The second transform.
     * @param mtxOrder        The matrix order.
     * @param isScanningBrush Whether the pen transform is compensated for scale.
     * @return The {@link Stroke} instance.
     */
    Stroke createRawStroke(AffineTransform transform, AffineTransform r1, int mtxOrder, boolean isScanningBrush) {
        return buildStroke(transform, r1, mtxOrder, isScanningBrush, false, false, null);
    }

    /**
     * compensate swaps in the scale-compensated pen transform and forces join 0, createOutline
     * takes the branch that passes no dash cap or canvas, and keepSmall lets widths between 0 and
     * 1 through unchanged.
     */
    Stroke buildStroke(AffineTransform transform, AffineTransform r1, int mtxOrder, boolean compensate, boolean createOutline, boolean keepSmall, GraphicsCanvas gc) {
        float[] dashPattern = null;
        int dashCap = this.getDashCap();
        switch (this.getDashStyle()) {
            case 0:
                // A solid line has no dashes, so any dash cap is dropped.
                dashCap = 0;
                break;
            case 1:
                dashPattern = new float[StrokePen.dashPattern.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = StrokePen.dashPattern[i] * this.getAbsoluteWidth();
                }
                break;
            case 2:
                dashPattern = new float[StrokePen.dotPattern.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = StrokePen.dotPattern[i] * this.getAbsoluteWidth();
                }
                break;
            case 3:
                dashPattern = new float[StrokePen.dashDotPattern.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = StrokePen.dashDotPattern[i] * this.getAbsoluteWidth();
                }
                break;
            case 4:
                dashPattern = new float[StrokePen.dashDotDotPattern.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = StrokePen.dashDotDotPattern[i] * this.getAbsoluteWidth();
                }
                break;
            case 5:
                if (this.dashPatternData != null) {
                    // One entry yields no dash array (solid); an odd count gets a trailing 0 so
                    // the array has even length; for example, {2, 1, 3} at width 0.5 becomes {2,
                    // 1, 3, 0}, because the width is raised to 1.
                    if (this.dashPatternData.value.length == 1) {
                        dashPattern = null;
                    } else if (this.dashPatternData.value.length % 2 != 0) {
                        dashPattern = new float[this.dashPatternData.value.length + 1];
                        dashPattern[dashPattern.length - 1] = 0;
                    } else {
                        dashPattern = new float[this.dashPatternData.value.length];
                    }
                    // Custom patterns scale by the width but never by less than 1, unlike the
                    // presets, which use the absolute width.
                    float width = this.getWidth() < 1.0 ? 1 : this.getWidth();
                    if (dashPattern != null) {
                        for (int i = 0, j = 0; i < this.dashPatternData.value.length; i++, j++) {
                            dashPattern[j] = this.dashPatternData.value[i] * width;
                        }
                    }
                }
                break;
        }
        int no = compensate ? 0 : this.getLineJoin();

        AffineTransform firstT = this.transform.toAffineTransform();
        if (compensate)
            firstT = getScaleCompensatedTransform(this.transform).toAffineTransform();
        // Only pens thinner than 1 take the extra transform; the clone keeps the concatenation off
        // the object returned by toAffineTransform.
        if (transform != null && !transform.isIdentity() && getWidth() < 1.0f) {
            firstT = (AffineTransform) firstT.clone();
            firstT.concatenate(transform);
        }
        if (createOutline) {
            // The outline width is at least 1; for the normal stroke, a width of 0.3 stays 0.3
            // only when keepSmall is set and becomes 1 otherwise, and negative widths become 1.
            return StrokeFactory.createStroke(getWidth() >= 1.0f ? getWidth() : 1.0f, getStartCap(), getEndCap(), no, getMiterLimit(), dashPattern, getDashOffset(), firstT, r1, mtxOrder);
        } else
            return StrokeFactory.createStroke(((getWidth() >= 1.0f) || (keepSmall && getWidth() >= 0)) ? getWidth() : 1.0f, getStartCap(), getEndCap(), no, getMiterLimit(), dashPattern, getDashOffset(), dashCap, firstT, r1, mtxOrder, gc);
    }

    /**
     * A scale factor whose size is between 0 and 1 is replaced by 1/(factor × width); for example,
     * 0.5 with width 4 gives 0.5. sx goes into the first element and sy into the fourth.
     */
    public Matrix2 getScaleCompensatedTransform(Matrix2 origM) {
        // Scale factors of 0 or with magnitude of at least 1 are kept; the shear and translation
        // elements are copied from origM unchanged.
        float[] scale = MatrixMath.getScaleFactors(origM);
        double sx = scale[0];
        double sy = scale[1];
        double absSx = Math.abs(sx);
        double absSy = Math.abs(sy);
        if (absSx < 1 && absSx > 0)
            sx = 1 / (sx * getWidth());
        if (absSy < 1 && absSy > 0)
            sy = 1 / (sy * getWidth());

        float[] mArr = origM.getElements();

        Matrix2 t = new Matrix2(
                (float) sx, mArr[1],
                mArr[2], (float) sy,
                mArr[4], mArr[5]);
        return t;
    }

    @Override
    public Shape createStrokedShape(Shape p) {
        // Implements java.awt.Stroke using the pen's own transform only, with keepSmall off, so
        // widths below 1 draw at 1.
        Stroke strokedPen = createStroke((AffineTransform) null, 0);
        return strokedPen.createStrokedShape(p);
    }

    public Shape createOutline(Shape p) {
        // Uses the outline path, so the width is at least 1 and the dash cap is not passed.
        Stroke strokedPen = buildStroke(null, null, 0, false, true, false, null);
        return strokedPen.createStrokedShape(p);
    }

    protected Object cloneShallow() {
        try {
            // The class implements Cloneable, so Object.clone gives a field-by-field copy and the
            // catch is not expected to run.
            return clone();
        } catch (CloneNotSupportedException cnse) {
            throw new IllegalStateException(cnse);// cannot happen
        }
    }
}
