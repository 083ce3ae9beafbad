/*
 * Holds the settings for drawing lines (paint, width, dash style and pattern, dash offset, caps,
 * joins, miter limit, alignment, compound array and a transform matrix) and turns them into a
 * java.awt Stroke. Most setters check a numeric code against an allowed set and call
 * ensureModifiable, which throws once the package-private modifiable flag is false. The
 * createStroke variants all funnel into createStrokeInternal, which scales the dash pattern by the
 * width, can adjust the matrix through adjustTransformForWidth, and hands everything to
 * StrokeBuilder.build. deepClone gives an editable copy with its own transform, which
 * copyWithoutCaps uses before resetting custom caps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathDecoration;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PatternBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.MatrixHelper;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Because Pen implements java.awt.Stroke, a Pen can be handed to any Java2D API that takes a
 * Stroke; that path goes through createStrokedShape.
 */
public final class Pen implements Disposable, DeepCloneable, Stroke, Cloneable {
    // (n, n) pattern - n is specified in width unit intervals
    static float[] dotPattern = { 1.0f, 1.0f };

    // (3n, n) pattern - n is specified in width unit intervals
    static float[] dashPattern = { 3.0f, 1.0f };

    // (3n, n, n, n) pattern - n is specified in width unit intervals
    static float[] dashDotPattern = { 3.0f, 1.0f, 1.0f, 1.0f };

    // (3n, n, n, n, n, n) pattern - n is specified in width unit intervals
    static float[] dashDotDotPattern = { 3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };

    // stored array must not be null
    private float[] compoundArray = new float[0];

    /**
     * This flag is checked by ensureModifiable and directly by the custom-cap setters and
     * setLineCaps. In this class it is set back to true only by deepClone and by
     * markDisposed(false).
     */
    boolean modifiable = true;
    private AbstractPaint brush;
    private int dashStyle; // Gdiplus::DashStyle
    private int dashCap; // See Gdiplus::DashCap
    private int startCap; // Gdiplus::LineCap
    private int endCap; // Gdiplus::LineCap
    PathDecoration customStartCap; // nullable
    PathDecoration customEndCap; // nullable
    private int lineJoin; // See Gdiplus::LineJoin
    private int alignment; // See Gdiplus::PenAlignment
    private Matrix2 transform;
    private float width;
    private float dashOffset;
    /**
     * The holder stays null until setDashStyle or setDashPattern runs. The constructor leaves it
     * null even though dashStyle is 0, so getDashPattern throws on a freshly built pen.
     */
    private Ref<float[]> dashPatternHolder;
    private float miterLimit;

    /**
     * Delegates with a default width of 1.
     */
    public Pen(AbstractPaint brush) {
        this(brush, 1.0f);
    }

    public Pen(Color2 color) {
        this(color.copy(), 1.0f);
    }
    public Pen(Color2 color, float width) {
        this(new ColorBrush(color.copy()), width);
    }
    /**
     * This is the main constructor that the other constructors reach. A null brush fails before
     * any field is set.
     */
    public Pen(AbstractPaint brush, float width) {
        if (brush == null) {
            throw new ArgumentNullException3("Value of 'brush' cannot be null");
        }
        // The pen keeps either the toPaint() result of a ColorBrush or a deepClone() of any other
        // brush, never the argument object itself.
        this.brush = unwrapBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        // The default miter limit of 10 sits above the floor of 1 that setMiterLimit enforces.
        this.miterLimit = 10.0f;
        // Each pen gets its own Matrix2 instance. The transform methods below change it in place.
        this.transform = new Matrix2();
    }


    /**
     * Maps codes 0 to 5 to a dash pattern. Codes 1 to 4 return the shared static arrays, while 0
     * and 5 return a new empty array; any other code throws.
     */
    private static float[] presetDashPattern(int dashCap) {
        switch (dashCap) {
            case 0: //Solid
                return new float[0];
            case 1: //Dash
                return Pen.dashPattern;
            case 2: //Dot
                return Pen.dotPattern;
            case 3://DashDot:
                return Pen.dashDotPattern;
            case 4: //DashDotDot:
                return Pen.dashDotDotPattern;
            case 5: //Custom
                return new float[0]; // It shoud never be Custom
        }
        throw new RuntimeException();
    }
    /**
     * Codes 0 to 4 replace the holder with a new Ref. Code 5 leaves the current holder alone, so a
     * custom pattern set earlier survives a switch back to custom.
     */
    private void applyDashPreset(int dashStyle) {
        switch (dashStyle) {
            case 0://Solid 
                    this.dashPatternHolder = new Ref<>(new float[0]);
                    break;
            case 1: //Dash
                    this.dashPatternHolder = new Ref<>(Pen.dashPattern);
                    break;
            case 2: //Dot;
                    this.dashPatternHolder = new Ref<>(Pen.dotPattern);
                    break;
            case 3: //DashDot;
                    this.dashPatternHolder = new Ref<>(Pen.dashDotPattern);
                    break;
            case 4: //DashDotDot;
                    this.dashPatternHolder = new Ref<>(Pen.dashDotDotPattern);
                    break;
            case 5: //Custom
                    break;
            default:
                throw new RuntimeException();
        }
        // dashStyle is assigned only after the switch, so an invalid code throws and leaves the
        // old style unchanged.
        this.dashStyle = dashStyle;
    }

    // region Properties

    public int getAlignment() {
        return this.alignment;
    }
    public void setAlignment(int value) {
        // The order of checks is modifiable, then range 0 to 4, then disposed. A locked pen
        // therefore reports the lock even when the value is also out of range.
        ensureModifiable();

        // value has to be in a certain range.
        if (value < 0 || value > 4) {
            throw new ArgumentOutOfRangeException2("alignment value");
        }

        // Among the setters, only this one consults the disposed flag.
        if (this.disposed) {
            throw new ArgumentException2("Pen is already disposed");
        }

        this.alignment = value;
    }

    public AbstractPaint getBrush() {
        // Returns brush.deepClone() rather than the stored paint object.
        return (AbstractPaint)this.brush.deepClone();
    }
    public void setBrush(AbstractPaint brush) {
        ensureModifiable();
        
        if (brush == null) {
            throw new ArgumentNullException3("brush");
        } else {            
            // Unlike the constructor, this setter stores the argument as given, without
            // unwrapBrush. The pen and the caller then hold the same object.
            this.brush = brush;
        }
    }
    
    /**
     * ColorBrush arguments become their toPaint() form. Every other brush, PatternBrush included,
     * is stored as a deepClone().
     */
    private static AbstractPaint unwrapBrush(AbstractPaint brush){
        if(brush instanceof ColorBrush){
            return ((ColorBrush)brush).toPaint();
        } else if (brush instanceof PatternBrush){
            return (AbstractPaint)((PatternBrush)brush).deepClone();
        } else {
            return (AbstractPaint)brush.deepClone();
        }
    }

    /**
     * ColorBrush and PatternBrush supply their own color. Any other paint yields a copy of
     * Color2.Empty.
     */
    private static Color2 extractColor(AbstractPaint brush){
        if(brush instanceof ColorBrush){
            return((ColorBrush)brush).toColor();
        } else if (brush instanceof PatternBrush){
            return ((PatternBrush)brush).toColor();
        } else {
            return Color2.Empty.copy();
        }
    }
    
    public Color2 getColor() {
        return extractColor(this.brush);
    }
    public void setColor(Color2 color) {
        ensureModifiable();
        // The new brush is a ColorBrush, not unwrapped, so getColor then takes the ColorBrush
        // branch of extractColor. A null color fails here with a NullPointerException from copy().
        this.brush = new ColorBrush(color.copy());
    }

    public float[] getCompoundArray() {
        // Returns the stored array itself, not a copy.
        return this.compoundArray;
    }
    public void setCompoundArray(float[] value) {
        // This setter does not call ensureModifiable, so it also works on a locked pen.
        if (value == null) {
            throw new ArgumentNullException2();
        }
        // The length must be even and non-zero. For example, {0, 1} passes, while {} and {0, 0.5,
        // 1} are rejected.
        if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException2();
        }
        // Starting lastVal at 0 rejects a negative first entry. Every later entry must be at least
        // the one before it and no more than 1. For example, {0, 0.25, 0.5, 1} passes, {0.5, 0.25}
        // fails on the drop, and {0, 1.2} fails on the upper bound.
        float lastVal = 0.0f;

        for (float val : value) {
            if (val < lastVal || val > 1.0f) {
                throw new ArgumentException2();
            }
            lastVal = val;
        }
        // The pen keeps a fresh array filled from value, not the caller's array.
        this.compoundArray = new float[value.length];
        ManagedArray.copyChecked(ManagedArray.wrap(value), 0, ManagedArray.wrap(this.compoundArray), 0, value.length);
    }
    /**
     * Both clone helpers return null when no custom cap is set. getCustomCaps relies on this to
     * report unset caps.
     */
    private PathDecoration cloneCustomStartCap() {
        return this.customStartCap != null ? (PathDecoration)this.customStartCap.deepClone() : null;
    }
    private PathDecoration cloneCustomEndCap() {
        return this.customEndCap != null ? (PathDecoration)this.customEndCap.deepClone() : null;
    }

    public PathDecoration getCustomEndCap() {
        // Unlike getCustomCaps, this getter throws when the cap is unset.
        if (this.customEndCap == null) {
            throw new ArgumentException2("customEndCap member is null");
        }
        return this.cloneCustomEndCap();
    }
    public void setCustomEndCap(PathDecoration customEndCap) {
        if (customEndCap == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        if (!this.modifiable) {
            throw new ArgumentException2("Pen object is immutable");
        }
        // setEndCap clears customEndCap, so the new decoration must be assigned after it.
        // Reversing these two lines would erase the cap just set.
        this.setEndCap(255); // custom cap
        this.customEndCap = (PathDecoration)customEndCap.deepClone();
    }

    public PathDecoration getCustomStartCap() {
        if (this.customStartCap == null) {
            throw new ArgumentException2("customStartCap member is null");
        }
        return this.cloneCustomStartCap();
    }
    public void setCustomStartCap(PathDecoration customStartCap) {
        if (customStartCap == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        if (!this.modifiable) {
            throw new ArgumentException2("Pen object is immutable");
        }
        // Same ordering as in setCustomEndCap: setStartCap nulls customStartCap, so the clone is
        // stored afterwards.
        this.setStartCap(255); // custom cap
        this.customStartCap = (PathDecoration)customStartCap.deepClone();
    }

    public PathDecoration[] getCustomCaps() {
        // Index 0 is the start cap and index 1 is the end cap. Either entry is null when that cap
        // is unset.
        return new PathDecoration[] { this.cloneCustomStartCap(), this.cloneCustomEndCap() };
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        // Only codes 0, 2 and 3 are accepted. The range check runs before ensureModifiable, so a
        // bad value on a locked pen reports the range error.
        if (value != 0 && value != 2 && value != 3) {
            throw new ArgumentOutOfRangeException2("DashCap value");
        }

        ensureModifiable();
        this.dashCap = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }
    /**
     * The offset is stored unscaled. createStrokeInternal multiplies it by the width only for the
     * custom style (5).
     */
    public void setDashOffset(float dashOffset) {
        ensureModifiable();
        this.dashOffset = dashOffset;
    }

    public float[] getDashPattern() {
        if (this.dashPatternHolder == null) {
            // The check fires while no style or pattern has ever been set, including the style-0
            // state left by the constructor.
            throw new ImageSizeException("dashPattern");
        }

        // Returning a clone keeps callers from writing into the shared static preset arrays.
        return (float[]) this.dashPatternHolder.value.clone();
    }
    public void setDashPattern(float[] dashArray) {
        ensureModifiable();
        // Every entry must be strictly positive. For example, {2, 1} passes, while {2, 0} and {}
        // are rejected.
        if (dashArray == null || dashArray.length == 0) {
                throw new ArgumentException2("Argument 'value' is invalid"); 
        }
        for (float dash : dashArray) {
            if (dash <= 0) {
                throw new ArgumentException2("Parameter is invalid");
            }
        }
        // The style is set directly to custom, bypassing applyDashPreset.
        this.dashStyle = 5; // custom
        // The caller's array is stored in the Ref as given, not copied.
        this.dashPatternHolder = new Ref<>(dashArray);
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int dashStyle) {
        // The range check comes before the modifiable check. Codes 0 to 4 pick a preset, and 5
        // keeps or creates a custom pattern.
        if (dashStyle < 0 || dashStyle > 5) {
            throw new ArgumentOutOfRangeException2("DashStyle value");
        }

        ensureModifiable();

        this.applyDashPreset(dashStyle);

        if (dashStyle == 5) {        
            // A custom style needs a non-empty pattern.
            if (this.dashPatternHolder == null || this.dashPatternHolder.value == null || this.dashPatternHolder.value.length == 0) {
                this.dashPatternHolder = new Ref<>(new float[] { 1.0f });
            }
        }     
    }

    public int getStartCap() {
        return this.startCap;
    }
    public void setStartCap(int startCap) {
        // The accepted codes are 0 to 3, 16 to 20, 240 and 255. Code 255 is the one the custom-cap
        // setters use.
        switch(startCap) {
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
                    throw new ArgumentOutOfRangeException2("StartCap value");
        }
        ensureModifiable();

        // Any accepted code clears the custom decoration, including 255. setCustomStartCap
        // therefore assigns its decoration after calling this.
        this.customStartCap = null;

        this.startCap = startCap;            
    }
    public int getEndCap() {
        return this.endCap;
    }
    public void setEndCap(int endCap) {
        switch (endCap) {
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
                throw new ArgumentOutOfRangeException2("EndCap value");
        }
        ensureModifiable();

        // As in setStartCap, any accepted code drops the custom end decoration.
        this.customEndCap = null;

        this.endCap = endCap;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }
    public void setLineJoin(int lineJoin) {

        // Codes 0 to 3 are accepted, and the range check runs before the modifiable check.
        if (lineJoin < 0 || lineJoin > 3) {
            throw new ArgumentOutOfRangeException2("LineJoin");
        }
        
        ensureModifiable();

        this.lineJoin = lineJoin;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }
    public void setMiterLimit(float miterLimit) {
        ensureModifiable();

        // Values below 1 are raised to 1. For example, 0.5 becomes 1.0 and 4 stays 4.
        this.miterLimit = miterLimit < 1.0f ? 1.0f : miterLimit;
    }
    
    // Values follow Gdiplus::PenType
    public int getPenType(){
        // Each test calls getBrush() again, so every branch tests a fresh deep clone. The first
        // matching class wins and yields codes 2, 1, 4, 3, or 0 otherwise.
        if(getBrush() instanceof ShaderPaint){
            return 2;
        } else if (getBrush() instanceof PatternBrush){
            return 1;
        } else if (getBrush() instanceof LinearGradientBrush){
            return 4;
        } else if (getBrush() instanceof TextStroke){
            return 3;
        } else {
            return 0;
        }
    }

    public Matrix2 getTransform() {
        // Returns transform.copy() rather than the pen's own matrix.
        return this.transform.copy();
    }

    public void setTransform(Matrix2 matrix) {
        // The checks run in order: modifiable, then null, then invertible. copyTo writes into the
        // existing matrix, so the pen keeps its own instance.
        ensureModifiable();

        if (matrix == null) {
            throw new ArgumentNullException3("Value of 'value' cannot be null");
        }else {
            if (!matrix.isInvertible()) {
                throw new ArgumentException2("Matrix 'value' must be invertible");
            } else {
                matrix.copyTo(this.transform);
            }
        }
    }

    public float getWidth() {
        return this.width;
    }
    public float getEffectiveWidth() {
        // A negative width counts as 0 here. Preset dash lengths use this value, so width -2 gives
        // all-zero preset dashes.
        return this.width < 0.0f ? 0.0f : this.width;
    }
    public void setWidth(float width) {
        ensureModifiable();
        // The width is not range-checked. Negative and zero values are handled later by
        // getEffectiveWidth and createStrokeInternal.
        this.width = width;
    }
    // endregion

    // region DeepClone implementation

    @Override
    public Object deepClone() {
        // cloneObject performs Object.clone, a field-for-field copy, so reference fields start out
        // shared with this pen. The transform is then replaced with its own copy.
        Pen newPen = (Pen)this.cloneObject();
        if (newPen.transform != null) {
            newPen.transform = newPen.transform.copy();
        }
        // Guards against a holder that was never set and against a null value inside it.
        if (newPen.dashPatternHolder != null && newPen.dashPatternHolder.value != null) {
            newPen.dashPatternHolder.value = newPen.dashPatternHolder.value.clone();
        }

        // A clone is always editable, even when the source pen is locked. copyWithoutCaps depends
        // on this before it calls the cap setters.
        newPen.modifiable = true;

        return newPen;
    }

    // Return Value: A Pen object that is identical to this Pen, except that
    // the caps have been defaulted to LineCapFlat.
    public Pen copyWithoutCaps() {
        Pen newPen = (Pen)this.deepClone();
        // Only custom caps are reset to 0: code 255 or an attached decoration. Standard cap codes
        // such as 2 or 17 are kept.
        if (newPen.getEndCap() == 255 || newPen.customEndCap != null) {
            newPen.setEndCap(0);
            newPen.customEndCap = null;
        }

        if (newPen.getStartCap() == 255 || newPen.customStartCap != null) {
            newPen.setStartCap(0);
            newPen.customStartCap = null;
        }

        return newPen;
    }
    // endregion
    
    // region Disposables
    private boolean disposed = false;
    @Override
    public void dispose() {
        // Disposing through this path succeeds only on a modifiable pen. A locked pen throws.
        this.markDisposed(true);
    }
    private void markDisposed(boolean disposing) {
        // With disposing false, the pen is always marked disposed and unlocked. With disposing
        // true, it is marked disposed only if it is already modifiable.
        if (this.modifiable || !disposing) {
            this.disposed = true;

            if (!disposing) {
                this.modifiable = true;
            }
        } else {
            throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
        }
    }
    // endregion Disposables

    // Multiply the current Pen Transform by the specified Matrix.
    // arg0 -- matrix to multiply
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransformOrder(matrix, 0);
    }

    // Multiply the current Pen Transform by the specified Matrix.
    // arg0 -- matrix to multiply
    // arg1 -- order of multiplication
    public void multiplyTransformOrder(Matrix2 matrix, int order) {
        // Any non-zero order becomes 1, so order 7 behaves like 1. Only 0 keeps its meaning.
        if (order != 0) {
            order = 1;
        }
        if (matrix == null) {
            throw new ArgumentNullException3("Value of 'matrix' cannot be null");
        } else {
            if (!matrix.isInvertible()) {
                throw new ArgumentException2("Parameter is not valid");
            } else {
                // The product is written into the pen's own matrix.
                this.transform.multiply(matrix, order);
            }
        }
    }

    // Reset the current Transform.
    public void resetTransform() {
        ensureModifiable();
        this.transform.reset();
    }

    // Rotate the current Pen Transform by a specified angle.
    // arg0 -- angle of rotation.
    public void rotateTransform(float angle) {
        ensureModifiable();
        this.transform.rotate(angle);
    }

    // Rotate the current Pen Transform by a specified angle.
    // arg0 -- angle of rotation.
    // arg1 -- order of multiplication
    public void rotateTransformOrder(float angle, int order) {
        ensureModifiable();
        this.transform.rotate(angle, order);
    }

    // Apply a scaling operation to the current Transform.
    // arg0 -- amount by which to scale the pen in the horizontal direction
	// arg1 -- amount by which to scale the pen in the vertical direction
    public void scaleTransform(float sx, float sy) {
        ensureModifiable();
        this.transform.scale(sx, sy);
    }

    // Apply a scaling operation to the current Transform.
    // arg0 -- amount by which to scale the pen in the horizontal direction
	// arg1 -- amount by which to scale the pen in the vertical direction
    // arg2 -- order of multiplication
    public void scaleTransformOrder(float sx, float sy, int order) {
        ensureModifiable();
        this.transform.scale(sx, sy, order);
    }

    // Apply a translation operation to the current Transform.
    // arg0 -- amount by which to translate the pen in the horizontal direction
    // arg1 -- amount by which to translate the pen in the vertical direction		
    public void translateTransform(float dx, float dy) {
        ensureModifiable();
        this.transform.translate(dx, dy);
    }

    // Apply a translation operation to the current Transform.
    // arg0 -- amount by which to translate the pen in the horizontal direction
    // arg1 -- amount by which to translate the pen in the vertical direction
    // arg2 -- order of multiplication
    public void translateTransformOrder(float dx, float dy, int order) {
        ensureModifiable();
        this.transform.translate(dx, dy, order);
    }

    /**
     * The start and end codes are stored as given, and any custom cap decorations stay in place.
     * The dash cap keeps 2 or 3 and maps everything else to 0, so 1 becomes 0.
     */
    public void setLineCaps(int startCap, int endCap, int dashCap) {
        if (!this.modifiable){
            throw new ArgumentException2("Pen is not modifiable");
        }
        this.startCap = startCap;
        this.endCap = endCap;
        if (dashCap == 2 || dashCap == 3){
            this.setDashCap(dashCap);
        } else {
            this.setDashCap(0);
        }
    }

    // Internals

    private void ensureModifiable() {
        // Shared lock check called by most setters and by the transform methods.
        if (!this.modifiable) {
            throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
        }
    }

    /**
     * The expression reduces to |width² · det(pen transform) · det(transform1)|, where det =
     * scaleX·scaleY − shearX·shearY. For example, width 2, a pen scale of 2 on both axes (det 4)
     * and an identity transform1 (det 1) give 4·4·1 = 16.
     */
    double computeStrokeScale(AffineTransform transform1){
        AffineTransform mp = this.transform.toAffine();
        double morx = mp.getScaleX();
        double mshy = mp.getShearY();
        double mshx = mp.getShearX();
        double mory = mp.getScaleY();
        double morx2 = transform1.getScaleX();
        double mshy2 = transform1.getShearY();
        double mshx2 = transform1.getShearX();
        double mory2 = transform1.getScaleY();
        double morx12 = morx * mory;
        double moshxshy = mshy*mshx;
        double morx22 = (morx2*mory2 - mshy2*mshx2);
        // Squared width scaled by the determinants of both transforms.
        double addWidth = Math.abs(getWidth() * getWidth() * (morx12*morx22 - moshxshy*morx22));
        return addWidth;
    }

    boolean hasValidTransform(){
        Matrix2 m = this.transform;
        // The pen is valid only when Matrix2.isFinite holds for its transform.
        if (!m.isFinite())
        {
            return false;
        }
        return true;
    }

    /**
     * The four wrappers differ only in the arguments they forward. Only createStrokeWithContext
     * passes a GraphicsContext, and only the two transform variants can set fixStroke.
     */
    Stroke createStroke(AffineTransform defaultTransform, int rendering){
        return createStrokeInternal(null, defaultTransform, rendering, false, false, false, null);
    }

    Stroke createStrokeWithContext(AffineTransform defaultTransform, int rendering, GraphicsContext context){
        return createStrokeInternal(null, defaultTransform, rendering, false, false, true, context);
    }
                
    Stroke createStrokeWithTransform(AffineTransform transform, AffineTransform defaultTransform, int rendering, boolean fixStroke){
        return createStrokeInternal(transform, defaultTransform, rendering, fixStroke, false, true, null);
    }
    
    Stroke createStrokeForTransform(AffineTransform transform, AffineTransform defaultTransform, int rendering, boolean fixStroke){
        return createStrokeInternal(transform, defaultTransform, rendering, fixStroke, false, false, null);
    }
    
    Stroke createStrokeInternal(AffineTransform transform, AffineTransform defaultTransform, int rendering, boolean fixStroke, boolean isForFilling, boolean hasContext, GraphicsContext context){
        // Dashes left null mean a solid line.
        float[] dashes = null;

        int dashCap = getDashCap();
        float dashOffset = getDashOffset();
        switch (getDashStyle()) {
            case 0: //Solid
                // A solid line forces the dash cap to 0.
                dashCap = 0;
                break;
            case 1: //Dash
                // Preset lengths are multiplied by the effective width. For example, width 2 turns
                // Dash into {6, 2} and DashDot into {6, 2, 2, 2}.
                dashes = new float[Pen.dashPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dashPattern[i] * getEffectiveWidth();
                }
                break;
            case 2: //Dot
                    dashes = new float[Pen.dotPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dotPattern[i] * getEffectiveWidth();
                }
                break;
            case 3: //DashDot
                    dashes = new float[Pen.dashDotPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dashDotPattern[i] * getEffectiveWidth();
                }
                break;
            case 4: //DashDotDot
                    dashes = new float[Pen.dashDotDotPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dashDotDotPattern[i] * getEffectiveWidth();
                }
                break;
            case 5: //Custom
                // Without a holder, dashes stay null and the line is solid.
                if (this.dashPatternHolder != null){
                    if (this.dashPatternHolder.value.length == 1){
                        dashes = null;
                    } else if (this.dashPatternHolder.value.length % 2 != 0){
                        dashes = new float[this.dashPatternHolder.value.length + 1];
                    } else {
                        dashes = new float[this.dashPatternHolder.value.length];
                    }
                    // Widths below 1 scale by 1, so width 0.5 leaves the custom lengths unchanged.
                    float addDashLength = getWidth() < 1 ? 1 : getWidth();
                    // The offset is scaled by the same factor as the dashes, and only for the
                    // custom style.
                    dashOffset *= addDashLength;

                    if (dashes != null) { // null if length 1
                        for (int i = 0, j = 0; j < this.dashPatternHolder.value.length; j++){
                            if (getDashCap() == 2) { // round dash cap
                                // With the round dash cap (code 2), each entry is raised to at
                                // least 1 before scaling. For example, an entry of 0.5 at width 4
                                // becomes 4 instead of 2.
                                dashes[i++] = (Math.max(1, this.dashPatternHolder.value[j]))* addDashLength;
                            } else {
                                dashes[i++] = this.dashPatternHolder.value[j] * addDashLength;
                            }
                        }
                    }
                }
                break;
        }

        int lineJoin = this.getLineJoin();
        AffineTransform matrix = this.transform.toAffine();
        if (fixStroke){
            // With fixStroke, the matrix comes from adjustTransformForWidth instead of the raw pen
            // transform.
            matrix = this.adjustTransformForWidth(this.transform).toAffine();
        }

        // Widths of zero or below are sent to the builder as 1. getEffectiveWidth, which scaled
        // the preset dashes, clamps them to 0 instead.
        float strokeWidth = this.getWidth() <= 0 ? 1 : this.getWidth();
        // The filling path uses the build overload that takes no dash cap and no context.
        return isForFilling
                ? StrokeBuilder.build(strokeWidth, this.getStartCap(), this.getEndCap(), lineJoin, this.getMiterLimit(), dashes, dashOffset, matrix, defaultTransform, rendering)
                : StrokeBuilder.build(strokeWidth, this.getStartCap(), this.getEndCap(), lineJoin, this.getMiterLimit(), dashes, dashOffset, dashCap, matrix, defaultTransform, rendering, context);
    }

    public Matrix2 adjustTransformForWidth(Matrix2 src){
        // Each diagonal scale s with 0 < |s| < 1 is replaced by 1/(width·s), keeping its sign.
        // Other scales are left as they are. For example, at width 2, sx 0.5 becomes 1 and sx 0.25
        // becomes 2, while sx 3 stays 3.
        float[] scale = MatrixHelper.getDiagonal(src);
        double sx = scale[0];
        double sy = scale[1];
        double asx = Math.abs(sx);
        double asy = Math.abs(sy);
        if (asx < 1 && asx > 0){
            sx = 1 / (this.getWidth() * sx);
        }
        if (asy < 1 && asy > 0){
            sy = 1 / (this.getWidth() * sy);
        }

        float[] elements = src.getElements();
        // Shear (elements 1 and 2) and translation (elements 4 and 5) are copied unchanged from
        // src.
        return new Matrix2((float)sx, elements[1], elements[2], (float)sy, elements[4], elements[5]);
    }

    @Override
    public Shape createStrokedShape(Shape shape) {
        // This implements Stroke by building a stroke with no default transform and rendering code
        // 0.
        return createStroke((AffineTransform)null, 0).createStrokedShape(shape);
    }

    public Shape createStrokedOutline(Shape shape) {
        // Same as createStrokedShape, except that isForFilling is true, so the builder gets
        // neither the dash cap nor a context.
        return createStrokeInternal(null, null, 0, false, true, false, null).createStrokedShape(shape);
    }

    protected Object cloneObject() {
        // Pen implements Cloneable, so Object.clone does not throw here. The checked exception is
        // still rethrown unchecked to satisfy the compiler.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
