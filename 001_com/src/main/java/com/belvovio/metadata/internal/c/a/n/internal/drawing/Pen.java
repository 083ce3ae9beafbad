/*
 * Describes how lines are stroked: brush, width, dash style or custom dash lengths, start, end and
 * dash caps, line join, miter limit, alignment, compound bands and a transform. It turns those
 * settings into a java.awt.Stroke. Setters validate their integer codes, and most of them call
 * checkModifiable, so a pen whose modifiable flag is cleared rejects changes, while deepClone
 * hands back a modifiable copy. buildStroke is the shared path behind every stroke factory: it
 * scales dash lengths by the width, picks the pen transform or its adjusted inverse, and passes
 * everything to AdvancedStrokeCreator. Because Pen itself implements Stroke, createStrokedShape
 * also goes through that path.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.drawing2d.HatchBrush;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.PathStyle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.Renderer;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.Visual;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.geometry.MatrixUtils;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.lang.Holder;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.NullReferenceException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.OutOfMemoryException;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen implements DeepCloneable, Disposable, Stroke, Cloneable {
    /**
     * These unit dash lengths are shared by every pen; buildStroke multiplies them into a new
     * array by the effective width, so width 2 turns dashPattern {3, 1} into {6, 2}.
     */
    static float[] dotPattern = new float[]{1.0f, 1.0f};
    static float[] dashPattern = new float[]{3.0f, 1.0f};
    static float[] dashDotPattern = new float[]{3.0f, 1.0f, 1.0f, 1.0f};
    static float[] dashDotDotPattern = new float[]{3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Holds band boundaries as fractions of the width; setCompoundArray keeps them nondecreasing,
     * within 0 to 1, and in an even count.
     */
    private float[] compoundArray = new float[0];
    /**
     * When this is cleared, setters that call checkModifiable throw; deepClone and a non-explicit
     * markDisposed set it back to true.
     */
    boolean modifiable = true;
    private Brush brush;
    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;
    /**
     * setStartCap and setEndCap null these, and the setCustom cap setters store a deep clone after
     * setting cap code 255.
     */
    PathStyle customStartCap;
    PathStyle customEndCap;
    private int lineJoin;
    private int alignment;
    private TransformMatrix transform;
    private float width;
    private float dashOffset;
    /**
     * The constructors leave this null, so getDashPattern throws until setDashStyle or
     * setDashPattern supplies a pattern.
     */
    private Holder<float[]> dashPatternData;
    private float miterLimit;
    private boolean disposed = false;

    public Pen(Brush brush2) {
        this(brush2, 1.0f);
    }

    public Pen(Color2 color) {
        this(color.copy(), 1.0f);
    }

    public Pen(Color2 color, float width2) {
        this(new SolidBrush(color.copy()), width2);
    }

    public Pen(Brush brush2, float width2) {
        if (brush2 == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        // The brush is cloned, so later changes to the caller's brush do not reach the pen.
        this.brush = cloneBrush(brush2);
        this.width = width2;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10.0f;
        this.transform = new TransformMatrix();
    }

    /**
     * Styles 0 and 5 yield a fresh empty array, styles 1 to 4 return the shared static arrays
     * themselves, and any other code throws.
     */
    private static float[] dashPatternFor(int dashStyle2) {
        switch (dashStyle2) {
            case 0:
                return new float[0];
            case 1:
                return dashPattern;
            case 2:
                return dotPattern;
            case 3:
                return dashDotPattern;
            case 4:
                return dashDotDotPattern;
            case 5:
                return new float[0];
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Style 5 leaves dashPatternData as it was, keeping a pattern set earlier; every other valid
     * style replaces it with a holder around a shared static array.
     */
    private void applyDashStyle(int dashStyle2) {
        switch (dashStyle2) {
            case 0:
                this.dashPatternData = new Holder<>(new float[0]);
                break;
            case 1:
                this.dashPatternData = new Holder<>(dashPattern);
                break;
            case 2:
                this.dashPatternData = new Holder<>(dotPattern);
                break;
            case 3:
                this.dashPatternData = new Holder<>(dashDotPattern);
                break;
            case 4:
                this.dashPatternData = new Holder<>(dashDotDotPattern);
                break;
            case 5:
                break;
            default:
                throw new RuntimeException();
        }
        this.dashStyle = dashStyle2;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        // The modifiable check runs before the range and disposed checks, so an unmodifiable pen
        // reports that error even for an out-of-range value.
        checkModifiable();
        if (value >= 0 && value <= 4) {
            if (!this.disposed) {
                this.alignment = value;
                return;
            }
            throw new ArgumentException("Pen is already disposed");
        }
        throw new InvalidEnumArgumentException("alignment value");
    }

    public Brush getBrush() {
        // Each call returns a fresh deep clone, so changes to the result do not reach the pen.
        return (Brush) this.brush.deepClone();
    }

    public void setBrush(Brush value) {
        checkModifiable();
        if (value == null) {
            throw new ArgumentNullException("brush");
        }
        // Unlike the constructor, which clones, this stores the caller's brush object itself.
        this.brush = value;
    }

    /**
     * A SolidBrush is copied through copy and any other brush through deepClone, so the pen does
     * not keep the caller's instance.
     */
    private static Brush cloneBrush(Brush brush2) {
        if (brush2 instanceof SolidBrush) {
            return ((SolidBrush) brush2).copy();
        }
        if (brush2 instanceof HatchBrush) {
            return (Brush) ((HatchBrush) brush2).deepClone();
        }
        return (Brush) brush2.deepClone();
    }

    /**
     * Returns the solid colour, the hatch foreground colour, or a copy of Color2.DEFAULT for any
     * other brush; the first two come straight from the brush getters.
     */
    private static Color2 transformOf(Brush brush2) {
        if (brush2 instanceof SolidBrush) {
            return ((SolidBrush) brush2).getColor();
        }
        if (brush2 instanceof HatchBrush) {
            return ((HatchBrush) brush2).getForeColor();
        }
        return Color2.DEFAULT.copy();
    }

    public Color2 getBrushTransform() {
        return transformOf(this.brush);
    }

    public void setSolidBrush(Color2 color) {
        checkModifiable();
        this.brush = new SolidBrush(color.copy());
    }

    public float[] getCompoundArray() {
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {
        // Rejects null, an empty array or an odd length, then scans for a value that drops below
        // the previous one or exceeds 1. For example, {0, 0.5, 0.5, 1} passes, {0.5, 0.2} fails at
        // 0.2, and {0, 1, 1} fails on its length. A negative first value fails because cur starts
        // at 0.
        if (value == null) {
            throw new NullReferenceException();
        } else if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException();
        } else {
            float cur = 0.0f;
            for (float f : value) {
                if (f < cur || f > 1.0f) {
                    throw new ArgumentException();
                }
                cur = f;
            }
            // Stores a private copy, so later edits to the argument do not affect the pen.
            this.compoundArray = new float[value.length];
            SystemArray.copyElements(SystemArray.wrap(value), 0, SystemArray.wrap(this.compoundArray), 0, value.length);
        }
    }

    private PathStyle cloneCustomStartCap() {
        return this.customStartCap != null ? (PathStyle) this.customStartCap.deepClone() : null;
    }

    private PathStyle cloneCustomEndCap() {
        return this.customEndCap != null ? (PathStyle) this.customEndCap.deepClone() : null;
    }

    public PathStyle getCustomEndCap() {
        if (this.customEndCap != null) {
            return cloneCustomEndCap();
        }
        // An unset cap throws here, while getCustomCaps reports it as null.
        throw new ArgumentException("customEndCap member is null");
    }

    public void setCustomEndCap(PathStyle value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        } else if (this.modifiable) {
            // setEndCap nulls customEndCap, so it must run before the clone is stored; in the
            // reverse order the new cap would be lost.
            setEndCap(255);
            this.customEndCap = (PathStyle) value.deepClone();
        } else {
            throw new ArgumentException("Pen object is immutable");
        }
    }

    public PathStyle getCustomStartCap() {
        if (this.customStartCap != null) {
            return cloneCustomStartCap();
        }
        throw new ArgumentException("customStartCap member is null");
    }

    public void setCustomStartCap(PathStyle value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        } else if (this.modifiable) {
            // Runs before the store for the same reason, because setStartCap nulls customStartCap.
            setStartCap(255);
            this.customStartCap = (PathStyle) value.deepClone();
        } else {
            throw new ArgumentException("Pen object is immutable");
        }
    }

    public PathStyle[] getCustomCaps() {
        return new PathStyle[]{cloneCustomStartCap(), cloneCustomEndCap()};
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        // The code is checked before modifiability, so an invalid value on a locked pen reports
        // the enum error.
        if (value == 0 || value == 2 || value == 3) {
            checkModifiable();
            this.dashCap = value;
            return;
        }
        throw new InvalidEnumArgumentException("DashCap value");
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        checkModifiable();
        this.dashOffset = value;
    }

    public float[] getDashPattern() {
        if (this.dashPatternData != null) {
            // Returns a copy, so callers cannot alter the held array.
            return (float[]) this.dashPatternData.value.clone();
        }
        throw new OutOfMemoryException("dashPattern");
    }

    public void setDashPattern(float[] value) {
        checkModifiable();
        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        // Every entry must be positive; the caller's array is then held as is, and the style
        // becomes 5.
        for (float f : value) {
            if (f <= 0.0f) {
                throw new ArgumentException("Parameter is invalid");
            }
        }
        this.dashStyle = 5;
        this.dashPatternData = new Holder<>(value);
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("DashStyle value");
        }
        checkModifiable();
        // applyDashStyle leaves the pattern untouched for style 5, so a pattern from
        // setDashPattern survives a later setDashStyle(5).
        applyDashStyle(value);
        // a custom style needs at least one dash length
        if (value == 5 && (this.dashPatternData == null || this.dashPatternData.value == null || this.dashPatternData.value.length == 0)) {
            // {1.0} is a single length, which buildStroke draws as a solid line.
            this.dashPatternData = new Holder<>(new float[]{1.0f});
        }
    }

    public int getStartCap() {
        return this.startCap;
    }

    public void setStartCap(int value) {
        // Accepts 0 to 3, 16 to 20, 240 and 255. Any value set here drops customStartCap, which is
        // why setCustomStartCap sets 255 first.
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
                checkModifiable();
                this.customStartCap = null;
                this.startCap = value;
                return;
            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }
    }

    public int getEndCap() {
        return this.endCap;
    }

    public void setEndCap(int value) {
        // Uses the same codes as setStartCap and likewise drops customEndCap.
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
                checkModifiable();
                this.customEndCap = null;
                this.endCap = value;
                return;
            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        // Only 0 to 3 are accepted, and the range check runs before modifiability.
        if (value < 0 || value > 3) {
            throw new InvalidEnumArgumentException("LineJoin");
        }
        checkModifiable();
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        checkModifiable();
        // Limits below 1 are raised to 1, so 0.5 is stored as 1.
        if (value < 1.0f) {
            value = 1.0f;
        }
        this.miterLimit = value;
    }

    public int getStrokeType() {
        // Each getBrush call deep-clones the brush, so this can clone up to four times before
        // falling through to 0.
        if (getBrush() instanceof BrushTexture) {
            return 2;
        }
        if (getBrush() instanceof HatchBrush) {
            return 1;
        }
        if (getBrush() instanceof Renderer) {
            return 4;
        }
        return getBrush() instanceof Visual ? 3 : 0;
    }

    public TransformMatrix getTransformMatrix() {
        // Returns a copy, so callers cannot change the pen transform through it.
        return this.transform.copy();
    }

    public void setTransform(TransformMatrix value) {
        checkModifiable();
        if (value == null) {
            throw new ArgumentNullException("Value of 'value' cannot be null");
        } else if (value.isInvertible()) {
            // Copies the values into the existing matrix instead of keeping the caller's object.
            value.copyTo(this.transform);
        } else {
            throw new ArgumentException("Matrix 'value' must be invertible");
        }
    }

    public float getWidth() {
        return this.width;
    }

    public float getEffectiveWidth() {
        // A negative width counts as 0 when buildStroke scales the standard dash lengths.
        return this.width < 0.0f ? 0.0f : this.width;
    }

    public void setWidth(float value) {
        checkModifiable();
        this.width = value;
    }

    @Override
    public Object deepClone() {
        // cloneObject is a shallow Object.clone, so the transform is copied here and the array
        // held by dashPatternData is replaced by a copy; the clone is made modifiable whatever the
        // source's flag.
        Pen clone = (Pen) cloneObject();
        if (clone.transform != null) {
            clone.transform = clone.transform.copy();
        }
        if (!(clone.dashPatternData == null || clone.dashPatternData.value == null)) {
            clone.dashPatternData.value = (float[]) clone.dashPatternData.value.clone();
        }
        clone.modifiable = true;
        return clone;
    }

    public Pen copyWithoutCaps() {
        // Works on the modifiable clone, so it succeeds even when this pen is locked; a cap code
        // of 255 or a custom cap is reset to 0 at each end.
        Pen result = (Pen) deepClone();
        if (result.getEndCap() == 255 || result.customEndCap != null) {
            result.setEndCap(0);
            result.customEndCap = null;
        }
        if (result.getStartCap() == 255 || result.customStartCap != null) {
            result.setStartCap(0);
            result.customStartCap = null;
        }
        return result;
    }

    @Override
    public void dispose() {
        markDisposed(true);
    }

    private void markDisposed(boolean explicitly) {
        // An explicit dispose of an unmodifiable pen throws, while the non-explicit path marks the
        // pen disposed and modifiable again; dispose always passes true.
        if (!this.modifiable && explicitly) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
        this.disposed = true;
        if (!explicitly) {
            this.modifiable = true;
        }
    }

    public void prependTransform(TransformMatrix matrix) {
        this.transform.append(matrix);
    }

    public void applyTransform(TransformMatrix matrix, int order) {
        // Any order other than 0 is treated as 1, so 5 becomes 1.
        if (order != 0) {
            order = 1;
        }
        this.transform.multiply(matrix, order);
    }

    public void resetTransform() {
        checkModifiable();
        this.transform.setIdentity();
    }

    public void scaleTransform(float sx) {
        checkModifiable();
        this.transform.rotate(sx);
    }

    public void rotateTransform(float angle, int order) {
        checkModifiable();
        this.transform.rotate(angle, order);
    }

    public void translateTransform(float sx, float sy) {
        checkModifiable();
        this.transform.scale(sx, sy);
    }

    public void translateTransformOrder(float sx, float sy, int order) {
        checkModifiable();
        this.transform.scale(sx, sy, order);
    }

    public void shearTransform(float x, float y) {
        this.transform.translate(x, y);
    }

    public void shearTransformOrder(float x, float y, int order) {
        this.transform.translate(x, y, order);
    }

    public void setCaps(int startCap2, int endCap2, int dashCap2) {
        // Writes startCap and endCap directly, skipping the code checks and custom-cap clearing
        // that setStartCap and setEndCap do; a dash cap other than 2 or 3 becomes 0, so 1 becomes
        // 0.
        if (this.modifiable) {
            this.startCap = startCap2;
            this.endCap = endCap2;
            if (dashCap2 == 2 || dashCap2 == 3) {
                setDashCap(dashCap2);
            } else {
                setDashCap(0);
            }
        } else {
            throw new ArgumentException("Pen is not modifiable");
        }
    }

    private void checkModifiable() {
        if (!this.modifiable) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    double computeAreaScale(AffineTransform m) {
        // penScale minus penShear is the determinant of the pen transform, so the result is width
        // squared times the absolute product of the two determinants. For example, width 2, an
        // identity pen and an m that scales both axes by 3 give 4 × 1 × 9 = 36.
        AffineTransform t = this.transform.getTransform();
        double penScale = t.getScaleX() * t.getScaleY();
        double penShear = t.getShearY() * t.getShearX();
        double determinant = m.getScaleX() * m.getScaleY() - m.getShearY() * m.getShearX();
        return Math.abs(getWidth() * getWidth() * (penScale * determinant - penShear * determinant));
    }

    boolean isInvertible() {
        return this.transform.isIdentity();
    }

    Stroke createStroke(AffineTransform stroketx, int strokeType) {
        // createStroke and createStrokeWithHint pass their transform as the brush transform and
        // use the pen transform uninverted.
        return buildStroke(null, stroketx, strokeType, false, false, false, null);
    }

    Stroke createStrokeWithHint(AffineTransform stroketx, int strokeType, GraphicsContext g2) {
        return buildStroke(null, stroketx, strokeType, false, false, true, g2);
    }

    Stroke createStrokeWithTransform(AffineTransform stroketx, AffineTransform brushTransform, int strokeType, boolean inverted) {
        // These two forward both transforms and the inverted flag, differ only in the hasHint
        // flag, and neither passes a GraphicsContext.
        return buildStroke(stroketx, brushTransform, strokeType, inverted, false, true, null);
    }

    Stroke createStrokeNoCaps(AffineTransform stroketx, AffineTransform brushTransform, int strokeType, boolean inverted) {
        return buildStroke(stroketx, brushTransform, strokeType, inverted, false, false, null);
    }

    Stroke buildStroke(AffineTransform stroketx, AffineTransform brushTransform, int strokeType, boolean inverted, boolean isCreateStrokedShape, boolean hasHint, GraphicsContext gc) {
        float[] floatDasharray = null;
        float start = getDashOffset();
        int capStyle = getDashCap();
        // Style 0 and unknown codes leave floatDasharray null, and style 0 also forces cap style
        // 0.
        switch (getDashStyle()) {
            case 0:
                capStyle = 0;
                break;
            case 1:
                // For styles 1 to 4, each shared unit length is scaled into a new array by the
                // effective width. For example, width 2 turns dashDot {3, 1, 1, 1} into {6, 2, 2,
                // 2}, and a width of 0 or less gives all zeros.
                floatDasharray = new float[dashPattern.length];
                for (int i = 0; i < floatDasharray.length; i++) {
                    floatDasharray[i] = dashPattern[i] * getEffectiveWidth();
                }
                break;
            case 2:
                floatDasharray = new float[dotPattern.length];
                for (int i2 = 0; i2 < floatDasharray.length; i2++) {
                    floatDasharray[i2] = dotPattern[i2] * getEffectiveWidth();
                }
                break;
            case 3:
                floatDasharray = new float[dashDotPattern.length];
                for (int i3 = 0; i3 < floatDasharray.length; i3++) {
                    floatDasharray[i3] = dashDotPattern[i3] * getEffectiveWidth();
                }
                break;
            case 4:
                floatDasharray = new float[dashDotDotPattern.length];
                for (int i4 = 0; i4 < floatDasharray.length; i4++) {
                    floatDasharray[i4] = dashDotDotPattern[i4] * getEffectiveWidth();
                }
                break;
            case 5:
                // With no pattern held, style 5 draws a solid line and leaves the offset unscaled.
                if (this.dashPatternData != null) {
                    // a single dash length means a solid line; odd lengths are padded to an even count
                    if (this.dashPatternData.value.length == 1) {
                        floatDasharray = null;
                    } else if (this.dashPatternData.value.length % 2 != 0) {
                        // The padded slot is never written, so it stays 0: {2, 1, 3} at width 2
                        // becomes {4, 2, 6, 0}.
                        floatDasharray = new float[(this.dashPatternData.value.length + 1)];
                    } else {
                        floatDasharray = new float[this.dashPatternData.value.length];
                    }
                    // Widths under 1 scale by 1. The dash offset is scaled as well, even when a
                    // single length leaves the line solid.
                    float scaleFactor = getWidth() < 1.0f ? 1.0f : getWidth();
                    start *= scaleFactor;
                    if (floatDasharray != null) {
                        int j = 0;
                        for (int i5 = 0; i5 < this.dashPatternData.value.length; i5++) {
                            // With dash cap 2, each length is first raised to at least 1, so 0.5
                            // at width 2 becomes 2 instead of 1.
                            if (getDashCap() == 2) {
                                floatDasharray[j] = Math.max(1.0f, this.dashPatternData.value[i5]) * scaleFactor;
                            } else {
                                floatDasharray[j] = this.dashPatternData.value[i5] * scaleFactor;
                            }
                            j++;
                        }
                        break;
                    } else {
                        break;
                    }
                }
                break;
            default:
                break;
        }
        int joint = getLineJoin();
        // The pen transform is used as is unless inverted asks for the adjusted matrix from
        // computeInverseTransform.
        AffineTransform wtx = this.transform.getTransform();
        if (inverted) {
            wtx = computeInverseTransform(this.transform).getTransform();
        }
        // A width of 0 or less is passed as 1, so the stroke never gets zero width.
        float scaledDownWidth = getWidth() <= 0.0f ? 1.0f : getWidth();
        // The simple creator is reached only through createOutline, and it takes no dash cap or
        // GraphicsContext.
        return isCreateStrokedShape ? AdvancedStrokeCreator.createSimpleStroke(scaledDownWidth, getStartCap(), getEndCap(), joint, getMiterLimit(), floatDasharray, start, wtx, brushTransform, strokeType) : AdvancedStrokeCreator.createStroke(scaledDownWidth, getStartCap(), getEndCap(), joint, getMiterLimit(), floatDasharray, start, capStyle, wtx, brushTransform, strokeType, gc);
    }

    /**
     * Builds a matrix whose diagonal holds the two scale factors in swapped order,
     * replacing factors between 0 and 1 by the reciprocal of the width-scaled factor.
     */
    public TransformMatrix computeInverseTransform(TransformMatrix matrixData) {
        // getScales supplies the two diagonal factors. For example, width 4 and m11 = 0.5 give 1 /
        // (4 × 0.5) = 0.5, while factors of 0 or of magnitude 1 or more stay unchanged; a negative
        // factor keeps its sign.
        float[] matrixElements = MatrixUtils.getScales(matrixData);
        double m11 = (double) matrixElements[0];
        double m22 = (double) matrixElements[1];
        double scaleX = Math.abs(m11);
        double scaleY = Math.abs(m22);
        if (scaleX < 1.0d && scaleX > 0.0d) {
            m11 = 1.0d / (getWidth() * m11);
        }
        if (scaleY < 1.0d && scaleY > 0.0d) {
            m22 = 1.0d / (getWidth() * m22);
        }
        float[] elements = matrixData.toArray();
        // Elements 1, 2, 4 and 5 of toArray are carried over unchanged.
        return new TransformMatrix((float) m22, elements[1], elements[2], (float) m11, elements[4], elements[5]);
    }

    @Override
    public Shape createStrokedShape(Shape p) {
        // Stroke.createStrokedShape goes through createStroke with no brush transform and stroke
        // type 0.
        return createStroke((AffineTransform) null, 0).createStrokedShape(p);
    }

    public Shape createOutline(Shape s) {
        // Takes the isCreateStrokedShape branch, so createSimpleStroke builds the outline.
        return buildStroke(null, null, 0, false, true, false, null).createStrokedShape(s);
    }

    protected Object cloneObject() {
        // Because Pen implements Cloneable, Object.clone makes a shallow field copy; the checked
        // exception is wrapped as an unchecked one.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
