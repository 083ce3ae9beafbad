/*
 * Holds the settings for drawing lines: a private brush copy, width, dash style and pattern, caps,
 * join, miter limit, compound array, alignment and a transform. Setters check their values and
 * call checkMutable first, so a pen whose mutable flag is false rejects every change. getBrush,
 * getTransform, the custom-cap getters and getDashPattern return copies, so callers cannot change
 * the pen's internal objects through them. createStroke turns the settings into a java.awt.Stroke
 * through StrokeProvider. The pen is itself a Stroke, and createStrokedShape takes that path with
 * no scale matrix.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.conversion.Holder;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.Component;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.NullValueException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.geometry.MatrixUtils;
import com.belvovio.metadata.internal.pattern.FillStrokePath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.pattern.PatternPaint;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen implements DeepCloneable, CloseableIterator, java.awt.Stroke, Cloneable {
    /**
     * Starts empty, so isCompound is false until setCompoundArray stores a valid array.
     */
    private float[] compoundArray = new float[0];
    /**
     * Preset dash patterns as on/off lengths in units of pen width, shared by all pens;
     * createStroke multiplies them by the width into a new array.
     */
    static float[] dotPattern = new float[] { 1, 1 };
    static float[] dashPattern = new float[] { 3, 1 };
    static float[] dashDotPattern = new float[] { 3, 1, 1, 1 };
    static float[] dashDotDotPattern = new float[] { 3, 1, 1, 1, 1, 1 };

    private BrushBase brush;
    private int startCap;
    private int dashCap;
    private int dashStyle;
    /**
     * Guard flag read by checkMutable and dispose; deepClone sets it to true on each copy.
     */
    boolean mutable = true;

    public Pen(BrushBase brush) {
        this(brush, 1);
    }

    public Pen(ArgbColor color) {
        this(color.Copy(), 1);
    }

    public Pen(ArgbColor color, float width) {
        this(new SolidBrush(color.Copy()), width);
    }

    /**
     * The brush is copied, so later changes to the caller's brush do not reach the pen. dashStyle
     * starts at 0 without calling applyDashStyle, so dashPatternData stays null and getDashPattern
     * throws until setDashStyle or setDashPattern is called.
     */
    public Pen(BrushBase brush, float width) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        this.brush = copyBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10;
        this.transform = new Matrix();
    }

    /**
     * Maps styles 1 to 4 onto the shared preset arrays and style 0 onto an empty pattern. Style 5
     * keeps the current custom pattern. setDashStyle checks the range first, so the default branch
     * cannot be reached through it.
     */
    private void applyDashStyle(int value) {
        switch (value) {
        case 0:
            this.dashPatternData = new Holder<float[]>(new float[0]);
            break;
        case 1:
            this.dashPatternData = new Holder<float[]>(dashPattern);
            break;
        case 2:
            this.dashPatternData = new Holder<float[]>(dotPattern);
            break;
        case 3:
            this.dashPatternData = new Holder<float[]>(dashDotPattern);
            break;
        case 4:
            this.dashPatternData = new Holder<float[]>(dashDotDotPattern);
            break;
        case 5:
            break;
        default:
            throw new RuntimeException();
        }
        this.dashStyle = value;
    }

    private int alignment;

    public int getAlignment() {
        return alignment;
    }

    /**
     * Accepts 0 to 4. The mutable and range checks run before the disposed check, so an immutable
     * pen reports immutability first.
     */
    public void setAlignment(int value) {
        checkMutable();
        if (value < 0 || value > 4) {
            throw new Component("alignment value");
        }
        if (this.disposed) {
            throw new ArgumentException("Pen is already disposed");
        }
        this.alignment = value;
    }

    /**
     * Returns a deep clone, so changes to the result do not alter this pen.
     */
    public BrushBase getBrush() {
        return (BrushBase) this.brush.deepClone();
    }

    /**
     * SolidBrush and PatternPaint use their own copy methods. Any other brush falls back to
     * deepClone.
     */
    private static BrushBase copyBrush(BrushBase brush) {
        if (brush instanceof SolidBrush) {
            return ((SolidBrush) brush).copyBrush();
        } else if (brush instanceof PatternPaint) {
            return (BrushBase) ((PatternPaint) brush).deepClone();
        }
        return (BrushBase) brush.deepClone();
    }

    /**
     * Returns a colour taken from the brush: the state of a SolidBrush, the foreground of a
     * PatternPaint, otherwise a copy of ArgbColor.defaultInstance.
     */
    private static ArgbColor extractTransform(BrushBase brush) {
        if (brush instanceof SolidBrush) {
            return ((SolidBrush) brush).getBrushState();
        } else if (brush instanceof PatternPaint) {
            return ((PatternPaint) brush).getForeground();
        }
        return ArgbColor.defaultInstance.Copy();
    }

    public ArgbColor getBrushTransform() {
        return extractTransform(this.brush);
    }

    /**
     * True only for an even-length array of at least two entries that is not exactly {0, 1}. For
     * example, {0, 0.3, 0.6, 1} is compound, while the empty default and {0, 1} are not.
     */
    public boolean isCompound() {
        float[] array = this.getCompoundArray();
        return array != null
               && array.length > 1
               && array.length % 2 != 1
               && !(array.length == 2 && array[0] == 0 && array[1] == 1);
    }

    public float[] getCompoundArray() {
        return compoundArray;
    }

    /**
     * Requires a non-null, non-empty, even-length array. Compound arrays are refused while
     * alignment is 1.
     */
    public void setCompoundArray(float[] value) {
        checkMutable();
        if (value == null) {
            throw new NullValueException();
        }
        if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException();
        }
        int alignment = getAlignment();
        if (alignment == 1) {
            throw new NotSupportedException();
        }
        // Starting from 0 forces every entry into 0..1 and non-decreasing order. {0, 0.4, 0.6, 1}
        // passes; {0.5, 0.2} fails at 0.2 and {0.2, 1.5} fails at 1.5.
        float previousValue = 0;
        for (float currentValue : value) {
            if (currentValue < previousValue || currentValue > 1) {
                throw new ArgumentException();
            }
            previousValue = currentValue;
        }
        // Copies into a new array, so the caller's array can change afterwards without affecting
        // the pen.
        compoundArray = new float[value.length];
        ArrayBase.copyRange(value, 0, compoundArray, 0, value.length);
    }

    FillStrokePath customEndCap;

    public FillStrokePath getCustomEndCap() {
        if (customEndCap == null) {
            throw new ArgumentException("customEndCap member is null");
        }
        return cloneEndCap();
    }

    public void setCustomEndCap(FillStrokePath customCap) {
        checkMutable();
        if (customCap == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        // setEndCap clears customEndCap, so it must run before the new cap is stored; in the other
        // order the new cap would be erased at once.
        this.setEndCap(255);
        customEndCap = (FillStrokePath) customCap.deepClone();
    }

    FillStrokePath customStartCap;

    /**
     * Throws while no custom cap is set; otherwise returns a deep clone through cloneStartCap.
     */
    public FillStrokePath getCustomStartCap() {
        if (customStartCap == null) {
            throw new ArgumentException("customStartCap member is null");
        }
        return cloneStartCap();
    }

    public void setCustomStartCap(FillStrokePath value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        // Same order as setCustomEndCap: setting cap 255 clears the field before the clone is
        // stored.
        this.setStartCap(255);
        customStartCap = (FillStrokePath) value.deepClone();
    }

    private FillStrokePath cloneStartCap() {
        return (customStartCap != null) ? (FillStrokePath) customStartCap.deepClone() : null;
    }

    private FillStrokePath cloneEndCap() {
        return (customEndCap != null) ? (FillStrokePath) customEndCap.deepClone() : null;
    }

    public int getDashCap() {
        return dashCap;
    }

    /**
     * Only 0, 2 and 3 are accepted. createStroke ignores this value for dash style 0 and uses a
     * butt cap there.
     */
    public void setDashCap(int value) {
        checkMutable();
        if (value != 0 && value != 2 && value != 3) {
            throw new Component("DashCap value");
        }
        this.dashCap = value;
    }

    private float dashOffset;

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        checkMutable();
        this.dashOffset = value;
    }

    /**
     * Wraps the current pattern in a Holder. It is null on a new pen until a dash style or pattern
     * is set.
     */
    private Holder<float[]> dashPatternData;

    /**
     * Returns a clone, so callers cannot change the shared preset arrays or the pen's pattern.
     */
    public float[] getDashPattern() {
        if (dashPatternData == null) {
            throw new UnsupportedImageException("dashPattern");
        }
        return dashPatternData.value.clone();
    }

    /**
     * Every entry must be greater than 0, so {2, 0} is rejected.
     */
    public void setDashPattern(float[] value) {
        checkMutable();
        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        for (float num : value) {
            if (num <= 0) {
                throw new ArgumentException("Parameter is invalid");
            }
        }
        this.dashStyle = 5;
        // Setting a pattern switches the style to custom (5); createStroke then scales these
        // values by the width.
        dashPatternData = new Holder(value);
    }

    public int getDashStyle() {
        return dashStyle;
    }

    /**
     * Accepts 0 to 5 and loads the matching preset through applyDashStyle.
     */
    public void setDashStyle(int value) {
        checkMutable();
        if (value < 0 || value > 5) {
            throw new Component("DashStyle value");
        }
        applyDashStyle(value);
        // Switching to custom with no pattern stored gives {1}. createStroke treats a one-entry
        // pattern as solid.
        if (value == 5 && (dashPatternData == null || dashPatternData.value == null || dashPatternData.value.length == 0)) {
            dashPatternData = new Holder(new float[] { 1 });
        }
    }

    public int getStartCap() {
        return startCap;
    }

    /**
     * Only the listed cap codes are accepted; any other value throws.
     */
    public void setStartCap(int value) {
        checkMutable();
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
            // Choosing any plain cap code discards a custom start cap; setCustomStartCap stores
            // its own cap after this runs.
            customStartCap = null;
            this.startCap = value;
            return;
        default:
            throw new Component("StartCap value");
        }
    }

    private int endCap;

    public int getEndCap() {
        return endCap;
    }

    /**
     * Accepts the same codes as setStartCap and discards any custom end cap in the same way.
     */
    public void setEndCap(int value) {
        checkMutable();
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
            customEndCap = null;
            this.endCap = value;
            return;
        default:
            throw new Component("EndCap value");
        }
    }

    private int lineJoin;

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        checkMutable();
        if (value < 0 || value > 3) {
            throw new Component("LineJoin");
        }
        this.lineJoin = value;
    }

    private float miterLimit;

    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Values below 1 are raised to 1, so 0.5 is stored as 1 and 4 stays 4.
     */
    public void setMiterLimit(float value) {
        checkMutable();
        miterLimit = (value < 1) ? 1 : value;
    }

    private Matrix transform;

    public Matrix getTransform() {
        return this.transform.Copy();
    }

    /**
     * The matrix must be invertible. Its values are copied into the pen's own matrix object, so
     * the caller keeps no link to it.
     */
    public void setTransform(Matrix value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentNullException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Matrix 'value' must be invertible");
        }
        value.CopyTo(this.transform);
    }

    private float width;

    public float getWidth() {
        return width;
    }

    /**
     * Clamps negative widths to 0. createStroke multiplies the preset dash patterns by this value.
     */
    public float getEffectiveWidth() {
        return width < 0 ? 0 : width;
    }

    public void setWidth(float value) {
        checkMutable();
        this.width = value;
    }

    /**
     * After a shallow clone, the copy gets its own transform and a cloned pattern array. It is
     * always mutable, even when the source pen is not.
     */
    public Object deepClone() {
        Pen clonedPen = (Pen) cloneObject();
        if (clonedPen.transform != null) {
            clonedPen.transform = clonedPen.transform.Copy();
        }
        if (clonedPen.dashPatternData != null && clonedPen.dashPatternData.value != null) {
            clonedPen.dashPatternData.value = clonedPen.dashPatternData.value.clone();
        }
        clonedPen.mutable = true;
        return clonedPen;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean disposed = false;

    /**
     * Throws for an immutable pen; otherwise marks the pen disposed, which setAlignment then
     * rejects.
     */
    public void dispose() {
        disposeInternal(true);
    }

    private void disposeInternal(boolean disposing) {
        if (!this.mutable && disposing) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
        this.disposed = true;
        if (!disposing) {
            this.mutable = true;
        }
    }

    private void checkMutable() {
        if (!this.mutable) {
            throw new ArgumentException("Pen object is immutable");
        }
    }

    /**
     * Implements Stroke with no scale matrix, fill style 0 and the non-legacy settings.
     */
    public Shape createStrokedShape(Shape shape) {
        return createStroke(null, 0).createStrokedShape(shape);
    }

    java.awt.Stroke createStroke(final AffineTransform scaleMatrix, int fillStyle) {
        return createStroke(null, scaleMatrix, fillStyle, false, false, false, null);
    }

    /**
     * Builds the dash array from the dash style, picks the join and transform, then passes
     * everything to StrokeProvider. Both the legacy and the newer StrokeProvider.createStroke are
     * used, with different width rules.
     */
    java.awt.Stroke createStroke(final AffineTransform scaleMatrix, final AffineTransform penTransformOverride, int fillStyle,
            boolean useInverse, boolean legacyStrokeCreation, boolean skipScaling, GraphicsCanvas canvas) {

        float[] dashPattern = null;
        int dashCap = getDashCap();
        switch (getDashStyle()) {
        // Solid style: no dash array, and a butt cap replaces the pen's dash cap.
        case 0:
            dashCap = BasicStroke.CAP_BUTT;
            break;
        case 5:
            if (this.dashPatternData != null) {
                // A one-entry custom pattern gives no dash array, so the line is drawn solid.
                if (this.dashPatternData.value.length == 1) {
                    dashPattern = null;
                } else {
                    // Odd lengths are padded with a trailing 0. With width 3, {2, 1, 1} becomes
                    // {6, 3, 3, 0}.
                    if (this.dashPatternData.value.length % 2 != 0) {
                        // odd-size dash pattern
                        dashPattern = new float[this.dashPatternData.value.length + 1];
                        dashPattern[dashPattern.length - 1] = 0;
                    } else {
                        dashPattern = new float[this.dashPatternData.value.length];
                    }
                    // Custom entries are multiplied by the width, but never by less than 1; with
                    // width 0.5, {2, 1} stays {2, 1}.
                    float paddingSize = this.getWidth() < 1 ? 1 : this.getWidth();
                    if (dashPattern != null) {
                        int source = 0;
                        int destination = 0;
                        while (source < this.dashPatternData.value.length) {
                            dashPattern[destination] = (float) (this.dashPatternData.value[source] * paddingSize);
                            source++;
                            destination++;
                        }
                    }
                }
            }
            break;
        case 2:
            // Preset patterns are multiplied by the clamped width; the dash preset {3, 1} at width
            // 2 becomes {6, 2}.
            dashPattern = new float[this.dotPattern.length];
            for (int patternIndex = 0; patternIndex < dashPattern.length; patternIndex++) {
                dashPattern[patternIndex] = this.dotPattern[patternIndex] * this.getEffectiveWidth();
            }
            break;
        case 1:
            dashPattern = new float[this.dashPattern.length];
            for (int patternIndex = 0; patternIndex < dashPattern.length; patternIndex++) {
                dashPattern[patternIndex] = this.dashPattern[patternIndex] * this.getEffectiveWidth();
            }
            break;
        case 3:
            dashPattern = new float[this.dashDotPattern.length];
            for (int patternIndex = 0; patternIndex < dashPattern.length; patternIndex++) {
                dashPattern[patternIndex] = this.dashDotPattern[patternIndex] * this.getEffectiveWidth();
            }
            break;
        case 4:
            dashPattern = new float[this.dashDotDotPattern.length];
            for (int patternIndex = 0; patternIndex < dashPattern.length; patternIndex++) {
                dashPattern[patternIndex] = this.dashDotDotPattern[patternIndex] * this.getEffectiveWidth();
            }
            break;
        default:
            break;
        }

        // The inverse mode always uses a miter join, whatever join is set on the pen.
        int lineJoin = useInverse ? BasicStroke.JOIN_MITER : this.getLineJoin();

        final Matrix transform = this.transform;

        AffineTransform transformMatrix = transform.toAffineTransform();
        // In inverse mode, adjustMatrix replaces the pen transform's scale factors that lie
        // strictly between 0 and 1 in magnitude.
        if (useInverse) {
            transformMatrix = this.adjustMatrix(this.transform)
                    .toAffineTransform();
        }

        // The scale matrix is applied only to thin pens (width below 1), and only when it is not
        // the identity.
        if (scaleMatrix != null && !scaleMatrix.isIdentity()
                && this.getWidth() < 1) {
            // Concatenates on a clone, so the AffineTransform obtained above is not changed in
            // place.
            AffineTransform concatenated = (AffineTransform) transformMatrix.clone();
            concatenated.concatenate(scaleMatrix);
            transformMatrix = concatenated;
        }

        // The legacy path raises any width below 1 to 1 and passes neither the dash cap nor the
        // canvas.
        if (legacyStrokeCreation) {
            return (StrokeProvider.createStroke(
                    (getWidth() >= 1) ? getWidth() : 1,
                    getStartCap(),
                    getEndCap(),
                    lineJoin,
                    getMiterLimit(),
                    dashPattern,
                    getDashOffset(),
                    transformMatrix,
                    penTransformOverride,
                    fillStyle));
        } else {

            // Width 0.5 stays 0.5 when skipScaling is set and becomes 1 otherwise; a negative
            // width always becomes 1.
            return StrokeProvider.createStroke(
                    ((getWidth() >= 1) || (skipScaling && (getWidth() >= 0))) ? getWidth() : 1,
                    getStartCap(),
                    getEndCap(),
                    lineJoin,
                    getMiterLimit(),
                    dashPattern,
                    getDashOffset(),
                    dashCap,
                    transformMatrix,
                    penTransformOverride,
                    fillStyle,
                    canvas);
        }
    }

    public Matrix adjustMatrix(Matrix matrix) {
        // Scale factors below 1 are replaced by their inverse relative to the pen width.
        float[] vector2Scale = MatrixUtils.getScale(matrix);
        double scaleX = vector2Scale[0];
        double scaleY = vector2Scale[1];

        double absScaleX = Math.abs(scaleX);
        double absScaleY = Math.abs(scaleY);

        // With width 2 and scaleX 0.25, scaleX becomes 1 / (2 × 0.25) = 2. A factor of exactly 0
        // or of magnitude 1 or more is kept.
        if (absScaleX < 1.0 && absScaleX > 0)
            scaleX = 1.0F / (getWidth() * scaleX);
        if (absScaleY < 1.0 && absScaleY > 0)
            scaleY = 1.0F / (getWidth() * scaleY);

        float[] elements = matrix.elements();
        // Builds a new Matrix with the adjusted scaleY and scaleX as its first and fourth
        // elements. The other four elements come from the input, which is left unchanged.
        Matrix resultMatrix = new Matrix((float) scaleY, elements[1], elements[2],
                (float) scaleX, elements[4], elements[5]);
        return resultMatrix;
    }
}
