/*
 * Holds the drawing options of one image object: stroke settings, opacity, blend mode, ordering
 * values, a Color2 value and a set of boolean switches. A new instance starts enabled, smooth and
 * visible, with every other value zero or false. The copy constructor takes over each field.
 * Equality and hashing both go through the static areEqual and the packed bits from getFlags, and
 * every value that feeds hashCode is also compared by areEqual, so equal states always hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

/**
 * Rendering state of the image object.
 */
public class RenderState {
    private int lineCap;
    private double lineWidth;
    private boolean enabled;
    private double miterLimit;
    private double opacity;
    private int blendMode;
    private boolean smooth;
    private int alpha;
    private int zOrder;
    private boolean dashed;
    private boolean rounded;
    private boolean filled;
    private boolean closed;
    private int layer;
    /**
     * Starts as a new Color2, so getTransform and the copy constructor have a non-null value to
     * call Clone on even when setTransform was never used.
     */
    private Color2 transform = new Color2();
    private boolean visible;
    private boolean reversed;
    private boolean pixelSnap;
    private boolean overprint;
    private boolean locked;

    /**
     * Initializes a new instance of the <b>RenderState</b> class.
     */
    public RenderState() {
        // Only these three switches start true; all other fields keep the Java defaults of zero or
        // false.
        this.enabled = true;
        this.smooth = true;
        this.visible = true;
    }

    /**
     * Initializes a new instance of the <b>RenderState</b> class as a copy of existing one.
     *
     * @param renderState The <b>RenderState</b> to be copied.
     */
    public RenderState(RenderState renderState) {
        // Copies all twenty fields, including zOrder, layer and locked, which equality ignores; a
        // null argument throws NullPointerException here.
        this.enabled = renderState.enabled;
        this.overprint = renderState.overprint;
        this.smooth = renderState.smooth;
        this.dashed = renderState.dashed;
        this.rounded = renderState.rounded;
        this.locked = renderState.locked;
        this.visible = renderState.visible;
        this.closed = renderState.closed;
        this.reversed = renderState.reversed;
        this.filled = renderState.filled;
        this.opacity = renderState.opacity;
        // The transform goes through getTransform and setTransform rather than assigning the
        // source's field, so Clone is called on it twice.
        this.setTransform(renderState.getTransform());
        this.layer = renderState.layer;
        this.lineCap = renderState.lineCap;
        this.zOrder = renderState.zOrder;
        this.lineWidth = renderState.lineWidth;
        this.alpha = renderState.alpha;
        this.miterLimit = renderState.miterLimit;
        this.blendMode = renderState.blendMode;
        this.pixelSnap = renderState.pixelSnap;
    }

    /**
     * <b>Overrides:</b> <b>equals</b> in class <b>Object</b>
     *
     * @return True if current instance is same as object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RenderState)) {
            return false;
        }

        // areEqual ignores zOrder, layer and locked, so two states that differ only in those
        // compare equal here.
        return RenderState.areEqual(this, (RenderState) obj);
    }

    /**
     * <b>Overrides:</b> <b>hashCode</b> in class <b>Object</b>
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Mixes only lineCap, the truncated lineWidth and the flag bits shifted up by 16. For
        // example, lineCap 1, lineWidth 2.7 truncated to 2, and dashed plus filled giving flags 5,
        // shifted to 327680, yield 1 ^ 2 ^ 327680 = 327683.
        return this.lineCap ^ (int) this.lineWidth ^ ((int) this.getFlags() << 16);
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        lineCap = value;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(double value) {
        lineWidth = value;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(double value) {
        miterLimit = value;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double value) {
        opacity = value;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int value) {
        blendMode = value;
    }

    public boolean getSmooth() {
        return smooth;
    }

    public void setSmooth(boolean value) {
        smooth = value;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int value) {
        alpha = value;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int value) {
        zOrder = value;
    }

    public boolean getDashed() {
        return dashed;
    }

    public void setDashed(boolean value) {
        dashed = value;
    }

    public boolean getRounded() {
        return rounded;
    }

    public void setRounded(boolean value) {
        rounded = value;
    }

    public boolean getFilled() {
        return filled;
    }

    public void setFilled(boolean value) {
        filled = value;
    }

    public boolean getClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    public Color2 getTransform() {
        // Hands out the result of Clone on the stored value, never the field itself.
        return transform.Clone();
    }

    public void setTransform(Color2 value) {
        // Stores the result of Clone on the argument; a null argument throws NullPointerException
        // and leaves the field unchanged.
        transform = value.Clone();
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean getReversed() {
        return reversed;
    }

    public void setReversed(boolean value) {
        reversed = value;
    }

    public boolean getPixelSnap() {
        return pixelSnap;
    }

    public void setPixelSnap(boolean value) {
        pixelSnap = value;
    }

    public boolean getOverprint() {
        return overprint;
    }

    public void setOverprint(boolean value) {
        overprint = value;
    }

    /**
     * Packs the dashed, rounded, filled and closed states into bits 0 to 3.
     */
    public int getFlags() {
        // Only these four switches are packed, so the result lies from 0 to 15; for example,
        // dashed and closed set with rounded and filled clear gives 1 | 8 = 9.
        int flags = 0;
        if (this.dashed) {
            flags |= 1;
        }
        if (this.rounded) {
            flags |= 2;
        }
        if (this.filled) {
            flags |= 4;
        }
        if (this.closed) {
            flags |= 8;
        }

        return flags;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    /**
     * Compares two instances of the <b>RenderState</b> class.
     *
     * @param a First <b>RenderState</b>.
     * @param b Second <b>RenderState</b>.
     * @return True if both states are equal.
     */
    public static boolean areEqual(RenderState a, RenderState b) {
        // Handles the same instance passed twice before any field is read.
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        }

        // If exactly one side is null the states are unequal; the field reads below need both
        // sides to be non-null.
        if (a == null || b == null) {
            return false;
        }

        // The doubles opacity, lineWidth and miterLimit are compared with ==, so any difference in
        // them makes the states unequal. Transforms are compared with Color2.op_Equality on the
        // copies that getTransform returns. zOrder, layer and locked take no part.
        return a.smooth == b.smooth
                && a.enabled == b.enabled
                && a.dashed == b.dashed
                && a.rounded == b.rounded
                && a.visible == b.visible
                && a.closed == b.closed
                && a.filled == b.filled
                && a.opacity == b.opacity
                && Color2.op_Equality(a.getTransform(), b.getTransform())
                && a.lineCap == b.lineCap
                && a.lineWidth == b.lineWidth
                && a.alpha == b.alpha
                && a.blendMode == b.blendMode
                && a.miterLimit == b.miterLimit
                && a.reversed == b.reversed
                && a.pixelSnap == b.pixelSnap
                && a.overprint == b.overprint;
    }

    /**
     * Compares two instances of the <b>RenderState</b> class.
     *
     * @param a First <b>RenderState</b>.
     * @param b Second <b>RenderState</b>.
     * @return True if both states are not equal.
     */
    public static boolean areNotEqual(RenderState a, RenderState b) {
        // Pure negation of areEqual, so the same instance passed twice gives false.
        return !(RenderState.areEqual(a, b));
    }
}
