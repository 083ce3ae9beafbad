/*
 * Holds the settings of a stroke: the brush it paints with, width, caps, join, miter limit,
 * alignment, transform, dash settings and a compound array, mostly through plain getters and
 * setters. Only setTransform and setDashPattern check their argument. getPenType turns the runtime
 * class of the brush into an int code. equals and hashCode combine every field, so two pens with
 * the same settings compare equal.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.streams2.brushes.ImageBrush;
import com.belvovio.metadata.internal.streams2.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.streams2.brushes.TilingBrush;
import com.belvovio.metadata.internal.streams2.brushes.TransformBrush;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.util.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.util.FloatHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import java.util.Arrays;

@ApiMarker
public class Image3 extends GraphicsObject {
    /**
     * Set only by the constructors and has no setter, so the pen type stays fixed for the life of
     * the object.
     */
    private compositingMode brush;
    private float width;
    private int startCap;
    private int endCap;
    private int dashCap;
    private int lineJoin;
    private RowGrid customStartCap;
    private RowGrid customEndCap;
    /**
     * Default miter limit of 10 until setMiterLimit changes it.
     */
    private float miterLimit = 10;
    private int alignment;
    /**
     * Starts as a fresh instance, and setTransform rejects null.
     */
    private active transform = new active();
    private int dashStyle;
    private float dashOffset;
    /**
     * Null until setDashPattern is called; after that it cannot become null or empty again,
     * because the setter rejects both.
     */
    private float[] dashPattern = null;
    /**
     * Defaults to a one-element array {1}. The setter accepts any value, including null, which
     * hashCode handles as 0.
     */
    private float[] compoundArray = new float[]{1};

    /**
     * Uses a default width of 1.
     */
    public Image3(compositingMode brush) {
        this(brush, 1);
    }

    public Image3(compositingMode brush, float width) {
        this.brush = brush;
        this.width = width;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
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

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        this.dashCap = value;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public RowGrid getCustomStartCap() {
        return this.customStartCap;
    }

    public void setCustomStartCap(RowGrid value) {
        this.customStartCap = value;
    }

    public RowGrid getCustomEndCap() {
        return this.customEndCap;
    }

    public void setCustomEndCap(RowGrid value) {
        this.customEndCap = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    /**
     * Returns the stored object itself, so changes made through it affect this pen.
     */
    public active getTransform() {
        return this.transform;
    }

    public void setTransform(active value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.transform = value;
    }

    /**
     * Checks the brush class in a fixed order and the first match wins: LinearGradientBrush gives
     * 1, TransformBrush 4, TilingBrush 3, ImageBrush 2, and anything else 0.
     */
    public int getPenType() {
        if (ObjectConverter.isInstanceOf(this.brush, LinearGradientBrush.class)) {
            return 1;
        }
        if (ObjectConverter.isInstanceOf(this.brush, TransformBrush.class)) {
            return 4;
        }
        if (ObjectConverter.isInstanceOf(this.brush, TilingBrush.class)) {
            return 3;
        }
        if (ObjectConverter.isInstanceOf(this.brush, ImageBrush.class)) {
            return 2;
        }
        return 0;
    }

    public compositingMode getBrush() {
        return this.brush;
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int value) {
        this.dashStyle = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        this.dashOffset = value;
    }

    /**
     * Returns the stored array itself, or null if no pattern was ever set.
     */
    public float[] getDashPattern() {
        return this.dashPattern;
    }

    public void setDashPattern(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length == 0) {
            throw new ArgumentException("The dash pattern value should not be empty.");
        }
        this.dashPattern = value;
    }

    public float[] getCompoundArray() {
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {
        this.compoundArray = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Image3)) {
            return false;
        }
        Image3 other = (Image3) obj;
        // Floats are compared with Float.compare, so NaN matches NaN and 0.0 differs from -0.0.
        // Arrays.equals compares the dash and compound arrays element by element and treats two
        // nulls as equal.
        return Float.compare(other.width, this.width) == 0 && this.startCap == other.startCap && this.endCap == other.endCap && this.dashCap == other.dashCap && this.lineJoin == other.lineJoin && Float.compare(other.miterLimit, this.miterLimit) == 0 && this.alignment == other.alignment && this.dashStyle == other.dashStyle && Float.compare(other.dashOffset, this.dashOffset) == 0 && AnnotationTypeMatcher.areEqual(this.brush, other.brush) && AnnotationTypeMatcher.areEqual(this.customStartCap, other.customStartCap) && AnnotationTypeMatcher.areEqual(this.customEndCap, other.customEndCap) && AnnotationTypeMatcher.areEqual(this.transform, other.transform) && Arrays.equals(this.dashPattern, other.dashPattern) && Arrays.equals(this.compoundArray, other.compoundArray);
    }

    @Override
    public int hashCode() {
        // Folds each field in with multiply-by-397 then XOR, starting from super.hashCode(); null
        // references and null arrays contribute 0.
        return ((((((((((((((super.hashCode() * 397 ^ (this.brush != null ? this.brush.hashCode() : 0)) * 397
                ^ FloatHelper.getHashCode(this.width)) * 397 ^ this.startCap) * 397 ^ this.endCap) * 397 ^ this.dashCap) * 397 ^ this.lineJoin)
                * 397 ^ (this.customStartCap != null ? this.customStartCap.hashCode() : 0)) * 397 ^ (this.customEndCap != null ? this.customEndCap.hashCode() : 0)) * 397
                ^ FloatHelper.getHashCode(this.miterLimit)) * 397 ^ this.alignment) * 397
                ^ (this.transform != null ? this.transform.hashCode() : 0)) * 397 ^ this.dashStyle) * 397
                ^ FloatHelper.getHashCode(this.dashOffset)) * 397 ^ (this.dashPattern != null ? Arrays.hashCode(this.dashPattern) : 0))
                * 397 ^ (this.compoundArray != null ? Arrays.hashCode(this.compoundArray) : 0);
    }
}
