/*
 * Describes how lines are stroked: a private copy of a brush plus width, dash style and pattern,
 * caps, join, miter limit, alignment and a geometry transform. Setters check their integer codes
 * against fixed sets, and most of them refuse to run once the mutable flag is cleared. Getters for
 * the brush, transform and custom caps hand out copies. buildStroke turns the settings into a
 * java.awt.Stroke through StrokeFactory and scales the dash patterns by the pen width;
 * createStrokedShape uses it with default arguments. deepClone yields a mutable copy.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.graphics.core.engine.internal.matrices.MatrixUtil;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.CustomLineCap;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.PatternPaint;
import com.belvovio.metadata.internal.graphics.core.engine.internal.helpers.FloatArrayBox;
import com.belvovio.metadata.internal.graphics.core.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.graphics.core.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.graphics.core.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.graphics.core.engine.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.graphics.core.engine.system.exceptions.NullPropertyException;
import com.belvovio.metadata.internal.graphics.core.engine.system.exceptions.NullReferenceException;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen implements DeepCloneable, Disposable, Stroke, Cloneable {
    /**
     * Dash and gap lengths in units of pen width; buildStroke multiplies them by the effective
     * width.
     */
    static float[] DOT_PATTERN = new float[]{1.0f, 1.0f};
    static float[] DASH_PATTERN = new float[]{3.0f, 1.0f};
    static float[] DASH_DOT_PATTERN = new float[]{3.0f, 1.0f, 1.0f, 1.0f};
    static float[] DASH_DOT_DOT_PATTERN = new float[]{3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * A private copy made by copyBrush in the constructor and deep-cloned again by getBrush, so
     * callers never hold the stored brush.
     */
    private TransformedPaint brush;
    private int dashStyle;
    private int dashCap;
    /**
     * Starts empty and is replaced only by a copy in setCustomDashPattern.
     */
    private float[] customDashPattern = new float[0];
    private int startCap;
    private int endCap;
    /**
     * The custom caps go together with cap code 255: the custom setters set 255 and then attach
     * the cap, while setStartCap and setEndCap clear them.
     */
    CustomLineCap customStartCap;
    CustomLineCap customEndCap;
    private int lineJoin;
    private int alignment;
    private AffineMatrix transform;
    private float width;
    private float dashOffset;
    /**
     * A new pen has no holder even though its dash style is 0, so getDashPattern throws until
     * setDashStyle or setDashPattern runs.
     */
    private FloatArrayBox<float[]> dashPatternHolder;
    private float miterLimit;
    /**
     * When cleared, ensureMutable rejects changes; deepClone and markDisposed(false) set it back
     * to true.
     */
    boolean mutable = true;
    private boolean disposed = false;

    public Pen(TransformedPaint brush) {
        this(brush, 1.0f);
    }

    public Pen(Color2 color) {
        this(color.copy(), 1.0f);
    }

    public Pen(Color2 color, float width) {
        this(new SolidBrush(color.copy()), width);
    }

    public Pen(TransformedPaint brush, float width) {
        super();
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        // The brush is copied so that later changes to the caller's brush do not reach this pen.
        this.brush = Pen.copyBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10.0f;
        this.transform = new AffineMatrix();
    }

    /**
     * Style 5 leaves the holder as it is, so a pattern set through setDashPattern survives.
     * setDashStyle's range check keeps the default branch from being reached through that path.
     */
    private void applyDashStyle(int value) {
        switch (value) {
            case 0: {
                this.dashPatternHolder = new FloatArrayBox<float[]>(new float[0]);
                break;
            }
            case 1: {
                this.dashPatternHolder = new FloatArrayBox<float[]>(DASH_PATTERN);
                break;
            }
            case 2: {
                this.dashPatternHolder = new FloatArrayBox<float[]>(DOT_PATTERN);
                break;
            }
            case 3: {
                this.dashPatternHolder = new FloatArrayBox<float[]>(DASH_DOT_PATTERN);
                break;
            }
            case 4: {
                this.dashPatternHolder = new FloatArrayBox<float[]>(DASH_DOT_DOT_PATTERN);
                break;
            }
            case 5: {
                break;
            }
            default:
                throw new RuntimeException();
        }
        this.dashStyle = value;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.ensureMutable();
        // The range check runs before the disposed check, so an out-of-range value on a disposed
        // pen reports the range error.
        if (value < 0 || value > 4) {
            throw new ArgumentOutOfRangeException("alignment value");
        }
        if (this.disposed) {
            throw new ArgumentException("Pen is already disposed");
        }
        this.alignment = value;
    }

    public TransformedPaint getBrush() {
        return (TransformedPaint) this.brush.deepClone();
    }

    /**
     * SolidBrush is copied through cloneBrush, and every other brush through deepClone.
     */
    private static TransformedPaint copyBrush(TransformedPaint brush) {
        if (brush instanceof SolidBrush) {
            return ((SolidBrush) brush).cloneBrush();
        }
        if (brush instanceof PatternPaint) {
            return (TransformedPaint) ((PatternPaint) brush).deepClone();
        }
        return (TransformedPaint) brush.deepClone();
    }

    /**
     * Brushes other than SolidBrush and PatternPaint report a copy of Color2.DEFAULT.
     */
    private static Color2 toColor(TransformedPaint brush) {
        if (brush instanceof SolidBrush) {
            return ((SolidBrush) brush).getColor();
        }
        if (brush instanceof PatternPaint) {
            return ((PatternPaint) brush).getColor();
        }
        return Color2.DEFAULT.copy();
    }

    public Color2 getColor() {
        return Pen.toColor(this.brush);
    }

    /**
     * Needs an even length of at least 2, and {0, 1} counts as no dash: {0.2, 0.5, 0.6, 1.0} gives
     * true, while {0, 1} and {0.5} give false.
     */
    boolean hasCustomDash() {
        float[] currentDash = this.getCustomDashPattern();
        if (currentDash == null || currentDash.length <= 1) {
            return false;
        }
        if (currentDash.length % 2 == 1) {
            return false;
        }
        if (currentDash.length == 2 && currentDash[0] == 0.0f && currentDash[1] == 1.0f) {
            return false;
        }
        return true;
    }

    public float[] getCustomDashPattern() {
        return this.customDashPattern;
    }

    /**
     * Values must be non-decreasing, start at 0 or more, and end at 1 or less, so {0, 0.5, 0.5, 1}
     * is accepted and {0.5, 0.2} rejected. Alignment 1 is refused, and the array is copied so
     * later caller edits have no effect.
     */
    public void setCustomDashPattern(float[] value) {
        if (value == null) {
            throw new NullReferenceException();
        }
        if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException();
        }
        if (this.getAlignment() == 1) {
            throw new NotSupportedException();
        }
        float prevValue = 0.0f;
        for (float subValue : value) {
            if (subValue < prevValue || subValue > 1.0f) {
                throw new ArgumentException();
            }
            prevValue = subValue;
        }
        this.customDashPattern = new float[value.length];
        SystemArray.copyElements(SystemArray.wrap(value), 0, SystemArray.wrap(this.customDashPattern), 0, value.length);
    }

    private CustomLineCap copyCustomStartCap() {
        return this.customStartCap != null ? (CustomLineCap) this.customStartCap.deepClone() : null;
    }

    private CustomLineCap copyCustomEndCap() {
        return this.customEndCap != null ? (CustomLineCap) this.customEndCap.deepClone() : null;
    }

    public CustomLineCap getCustomEndCap() {
        // Throws instead of returning null when no custom cap is set.
        if (this.customEndCap == null) {
            throw new ArgumentException("customEndCap member is null");
        }
        return this.copyCustomEndCap();
    }

    public void setCustomEndCap(CustomLineCap value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        if (!this.mutable) {
            throw new ArgumentException("Pen object is immutable");
        }
        // setEndCap clears customEndCap, so it must run before the new cap is stored or the cap
        // would be erased.
        this.setEndCap(255);
        this.customEndCap = (CustomLineCap) value.deepClone();
    }

    public CustomLineCap getCustomStartCap() {
        if (this.customStartCap == null) {
            throw new ArgumentException("customStartCap member is null");
        }
        return this.copyCustomStartCap();
    }

    public void setCustomStartCap(CustomLineCap value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        if (!this.mutable) {
            throw new ArgumentException("Pen object is immutable");
        }
        // setStartCap clears customStartCap, so it must run before the assignment below.
        this.setStartCap(255);
        this.customStartCap = (CustomLineCap) value.deepClone();
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        // Only codes 0, 2 and 3 are accepted; the range is checked before mutability.
        if (value != 0 && value != 2 && value != 3) {
            throw new ArgumentOutOfRangeException("DashCap value");
        }
        this.ensureMutable();
        this.dashCap = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        this.ensureMutable();
        this.dashOffset = value;
    }

    public float[] getDashPattern() {
        if (this.dashPatternHolder == null) {
            throw new NullPropertyException("dashPattern");
        }
        // Returns a copy, so callers cannot edit the held pattern.
        return this.dashPatternHolder.value.clone();
    }

    public void setDashPattern(float[] value) {
        this.ensureMutable();
        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        for (float subValue : value) {
            // Every entry must be positive, unlike the custom pattern, which allows zero.
            if (subValue <= 0.0f) {
                throw new ArgumentException("Parameter is invalid");
            }
        }
        // Switches straight to style 5 without applyDashStyle, so the given pattern is kept.
        this.dashStyle = 5;
        this.dashPatternHolder = new FloatArrayBox<float[]>(value);
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new ArgumentOutOfRangeException("DashStyle value");
        }
        this.ensureMutable();
        this.applyDashStyle(value);
        // Style 5 with no usable pattern falls back to {1}, which buildStroke treats as a solid
        // line.
        if (value == 5 && (this.dashPatternHolder == null || this.dashPatternHolder.value == null || this.dashPatternHolder.value.length == 0)) {
            this.dashPatternHolder = new FloatArrayBox<float[]>(new float[]{1.0f});
        }
    }

    public int getStartCap() {
        return this.startCap;
    }

    public void setStartCap(int value) {
        // Any accepted code clears the custom start cap, including 255 set on its own.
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
            case 255: {
                this.ensureMutable();
                this.customStartCap = null;
                this.startCap = value;
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException("StartCap value");
            }
        }
    }

    public int getEndCap() {
        return this.endCap;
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
            case 240:
            case 255: {
                this.ensureMutable();
                this.customEndCap = null;
                this.endCap = value;
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException("EndCap value");
            }
        }
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        if (value < 0 || value > 3) {
            throw new ArgumentOutOfRangeException("LineJoin");
        }
        this.ensureMutable();
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.ensureMutable();
        // Values below 1 are clamped: 0.5 is stored as 1.0.
        this.miterLimit = (double) value < 1.0 ? 1.0f : value;
    }

    public AffineMatrix getTransform() {
        return this.transform.cloneMatrix();
    }

    public void setTransform(AffineMatrix value) {
        this.ensureMutable();
        if (value == null) {
            throw new ArgumentNullException("Value of 'value' cannot be null");
        }
        // Only invertible matrices are stored; the values are copied into the pen's own matrix, so
        // the caller's matrix is never held.
        if (!value.isInvertible()) {
            throw new ArgumentException("Matrix 'value' must be invertible");
        }
        value.copyTo(this.transform);
    }

    public float getWidth() {
        return this.width;
    }

    public float getEffectiveWidth() {
        // Negative widths count as 0 when scaling the preset dash patterns.
        return this.width < 0.0f ? 0.0f : this.width;
    }

    public void setWidth(float value) {
        this.ensureMutable();
        this.width = value;
    }

    @Override
    public Object deepClone() {
        // The shallow clone shares fields, so the transform is replaced with a copy. The clone is
        // mutable even when the source was not.
        Pen theClone = (Pen) this.cloneObject();
        if (theClone.transform != null) {
            theClone.transform = theClone.transform.cloneMatrix();
        }
        if (theClone.dashPatternHolder != null && theClone.dashPatternHolder.value != null) {
            theClone.dashPatternHolder.value = (float[]) theClone.dashPatternHolder.value.clone();
        }
        theClone.mutable = true;
        return theClone;
    }

    @Override
    public void dispose() {
        this.markDisposed(true);
    }

    /**
     * disposing on an immutable pen throws; otherwise the call only sets the flag, which
     * setAlignment checks.
     */
    private void markDisposed(boolean disposing) {
        if (!this.mutable && disposing) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
        this.disposed = true;
        if (!disposing) {
            this.mutable = true;
        }
    }

    private void ensureMutable() {
        if (!this.mutable) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    Stroke createStroke(AffineTransform t, int num) {
        // Default stroke: no brush transform, no inversion, no darkening, no width adjustment and
        // no Graphics.
        return this.buildStroke(null, t, num, false, false, false, null);
    }

    /**
     * The dash arrays are rebuilt on each call. For styles 1 to 4 the preset is scaled by the
     * effective width, so width 2 with style 1 gives {6, 2}. For style 5, a pattern of length 1
     * means solid, an odd length gets a trailing 0, and entries are scaled by the width clamped to
     * at least 1. Example: {3, 1, 1} at width 2 becomes {6, 2, 2, 0}.
     */
    Stroke buildStroke(AffineTransform bTransform, AffineTransform scaleTransform, int num, boolean invert, boolean allowDarken, boolean adjWidth, Graphics grp) {
        float[] lDashPattern = null;
        int dashCap = this.getDashCap();
        switch (this.getDashStyle()) {
            case 0: {
                // A solid line has no dashes, so the dash cap is forced to 0.
                dashCap = 0;
                break;
            }
            case 1: {
                lDashPattern = new float[DASH_PATTERN.length];
                for (int i = 0; i < lDashPattern.length; ++i) {
                    lDashPattern[i] = DASH_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            }
            case 2: {
                lDashPattern = new float[DOT_PATTERN.length];
                for (int i = 0; i < lDashPattern.length; ++i) {
                    lDashPattern[i] = DOT_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            }
            case 3: {
                lDashPattern = new float[DASH_DOT_PATTERN.length];
                for (int i = 0; i < lDashPattern.length; ++i) {
                    lDashPattern[i] = DASH_DOT_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            }
            case 4: {
                lDashPattern = new float[DASH_DOT_DOT_PATTERN.length];
                for (int i = 0; i < lDashPattern.length; ++i) {
                    lDashPattern[i] = DASH_DOT_DOT_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            }
            case 5: {
                if (this.dashPatternHolder == null) break;
                if (this.dashPatternHolder.value.length == 1) {
                    lDashPattern = null;
                } else if (this.dashPatternHolder.value.length % 2 != 0) {
                    lDashPattern = new float[this.dashPatternHolder.value.length + 1];
                    lDashPattern[lDashPattern.length - 1] = 0.0f;
                } else {
                    lDashPattern = new float[this.dashPatternHolder.value.length];
                }
                float penWidth = this.getWidth() < 1.0 ? 1.0f : this.getWidth();
                if (lDashPattern != null) {
                    int i;
                    int j = i = 0;
                    while (i < this.dashPatternHolder.value.length) {
                        lDashPattern[j] = this.dashPatternHolder.value[i] * penWidth;
                        ++i;
                        ++j;
                    }
                }
            }
        }
        // Inverting forces join code 0 and swaps in the rescaled transform from
        // invertScaleTransform.
        int lnJoin = invert ? 0 : this.getLineJoin();
        AffineTransform geometryTransform = this.transform.toAffineTransform();
        if (invert) {
            geometryTransform = this.invertScaleTransform(this.transform).toAffineTransform();
        }
        // The brush transform is added only when it is non-null, not the identity, and the pen is
        // thinner than 1. The clone leaves the object from toAffineTransform untouched.
        if (!(bTransform == null || bTransform.isIdentity() || !(this.getWidth() < 1.0f))) {
            geometryTransform = (AffineTransform) geometryTransform.clone();
            geometryTransform.concatenate(bTransform);
        }
        // With allowDarken the stroke width is at least 1. Otherwise the width is used as is when
        // it is 1 or more, or when adjWidth is set and it is not negative, and 1 is used in all
        // other cases. So width 0.5 stays 0.5 with adjWidth and becomes 1 without it.
        return allowDarken ? StrokeFactory.createSimpleStroke(this.getWidth() >= 1.0f ? this.getWidth() : 1.0f, this.getStartCap(), this.getEndCap(), lnJoin, this.getMiterLimit(), lDashPattern, this.getDashOffset(), geometryTransform, scaleTransform, num) : StrokeFactory.createStroke(this.getWidth() >= 1.0f || adjWidth && this.getWidth() >= 0.0f ? this.getWidth() : 1.0f, this.getStartCap(), this.getEndCap(), lnJoin, this.getMiterLimit(), lDashPattern, this.getDashOffset(), dashCap, geometryTransform, scaleTransform, num, grp);
    }

    // Scale factors strictly between 0 and 1 are replaced by their inverse relative to the pen width.
    public AffineMatrix invertScaleTransform(AffineMatrix transform) {
        // Example: width 4 and scale 0.5 give 1 / (4 * 0.5) = 0.5, and scale -0.5 at width 2 gives
        // -1, keeping its sign. Factors of 0 or of magnitude 1 or more are kept. The two factors
        // go on the diagonal of a new matrix that keeps the other four elements of the original.
        float[] elements = MatrixUtil.getScale(transform);
        double escaleX = elements[0];
        double escaleY = elements[1];
        double absEscaleX = Math.abs(escaleX);
        double absEscaleY = Math.abs(escaleY);
        if (absEscaleX < 1.0 && absEscaleX > 0.0) {
            escaleX = 1.0 / ((double) this.getWidth() * escaleX);
        }
        if (absEscaleY < 1.0 && absEscaleY > 0.0) {
            escaleY = 1.0 / ((double) this.getWidth() * escaleY);
        }
        float[] e = transform.getElements();
        return new AffineMatrix((float) escaleY, e[1], e[2], (float) escaleX, e[4], e[5]);
    }

    @Override
    public Shape createStrokedShape(Shape p) {
        // Uses the default stroke, so brush transforms, inversion and width adjustment do not
        // apply here.
        Stroke stroke = this.createStroke(null, 0);
        return stroke.createStrokedShape(p);
    }

    protected Object cloneObject() {
        try {
            // Pen implements Cloneable, so the checked exception is only wrapped to satisfy the
            // compiler's signature rules.
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new IllegalStateException(cnse);
        }
    }
}
