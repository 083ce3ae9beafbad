/*
 * Holds an item that can be rasterized: its position and size, a pixel byte array, an optional
 * mask and clip, and owner, index and depth values. render looks at the data length and either
 * returns the item as is, draws it now through a canvas built by LayoutOptions, or returns a copy
 * with empty data. Drawing goes through renderWith. It builds the canvas, shrinks oversized
 * content through scaleDown and computeScale when asked, and then hands the canvas to the visitor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.c.a.psd.internal.bO.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.SizeF;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.Bitmap;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.PixelRegion;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.aQ.Mask;
import com.belvovio.metadata.internal.c.a.psd.internal.aQ.Clip;
import com.belvovio.metadata.internal.c.a.psd.internal.aQ.Bytes;
import com.belvovio.metadata.internal.c.a.psd.internal.aX.ByteCopier;
import com.belvovio.metadata.internal.c.a.psd.internal.aM.Buffers;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.psd.internal.metafile.LayoutOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.metafile.IdentityMap;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

/**
 * Object which can be rasterized.
 */
public class Drawable extends Element2 {
    private final FloatPoint origin = FloatPoint.ZERO.copy();
    private final SizeF dimensions = SizeF.ZERO.copy();
    private byte[] data;
    private Mask mask;
    private Group owner;
    private Clip clip = null;
    private int index = 0;
    private int depth;

    public Drawable(FloatPoint location, SizeF size, byte[] pixels) {
        this(location, size, pixels, null);
    }

    /**
     * Leaves data null until setData is called.
     */
    public Drawable(FloatPoint location, SizeF size) {
        location.copyTo(this.origin);
        size.copyTo(this.dimensions);
        this.mask = null;
    }

    public Drawable(FloatPoint location, SizeF size, byte[] pixels, com.belvovio.metadata.internal.c.a.psd.internal.aQ.Mask componentMask, com.belvovio.metadata.internal.c.a.psd.internal.aQ.Clip areaClip) {
        this(location.copy(), size.copy(), pixels, componentMask);
        this.clip = areaClip;
    }

    public Drawable(FloatPoint location, SizeF size, byte[] pixels, com.belvovio.metadata.internal.c.a.psd.internal.aQ.Mask componentMask) {
        location.copyTo(this.origin);
        size.copyTo(this.dimensions);
        this.mask = componentMask;
        this.data = ByteCopier.copy(pixels);
    }

    /**
     * layer's boundary in psd coordinates.
     */
    public FloatPoint getOrigin() {
        // Returns the live final field rather than a copy, so changes the caller makes to it move
        // this item.
        return this.origin;
    }

    public void setOrigin(FloatPoint value) {
        value.copyTo(this.origin);
    }

    /**
     * Width/height in psd coordinates.
     */
    public SizeF getDimensions() {
        return this.dimensions;
    }

    public void setDimensions(SizeF value) {
        value.copyTo(this.dimensions);
    }

    public RectangleF getBounds() {
        return new RectangleF(this.origin, this.dimensions);
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Stores the given array itself, while the four-argument constructor passes pixels through
     * ByteCopier.copy.
     */
    public void setData(byte[] value) {
        this.data = value;
    }

    public int getLength() {
        return Bytes.length(this.data);
    }

    /**
     * Optional component mask.
     */
    public com.belvovio.metadata.internal.c.a.psd.internal.aQ.Mask getMask() {
        return this.mask;
    }

    public Group getOwner() {
        return this.owner;
    }

    public void setOwner(Group value) {
        this.owner = value;
    }

    /**
     * Optional clip.
     */
    public com.belvovio.metadata.internal.c.a.psd.internal.aQ.Clip getClip() {
        return this.clip;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    /**
     * Creates a copy of the {@link Drawable} with empty data and no mask.
     */
    public static Drawable copy(Drawable source) {
        // duplicate keeps origin, size, data, clip, index, mask and depth, and the data and mask
        // are then replaced. Owner, name, visibility and attributes take the defaults of a new
        // Drawable.
        Drawable copy = source.duplicate();
        copy.data = Buffers.create();
        copy.mask = null;
        return copy;
    }

    @Override
    public void accept(Rectangle2 visitor) {
        // Hidden items are skipped, so the visitor never sees them.
        if (this.isVisible()) {
            visitor.accept(this);
        }
    }

    public static void drawPixels(Bitmap target, int[] pixels, PixelRegion region) {
        // Reads pixels row by row from index 0, with a row stride equal to the region width, so
        // the array must hold at least width times height entries.
        target.getImage().setRGB(region.getX(), region.getY(), region.getWidth(), region.getHeight(), pixels, 0, region.getWidth());
    }

    /**
     * Renders this {@link Drawable}.
     */
    public Drawable render(Rectangle2 visitor, LayoutOptions layoutOptions, boolean needsScaling, boolean v20Mode) {
        // Lengths 0 and 4 to 8 return this item unchanged, and 1 and 2 draw through the visitor
        // and return null. Every other length, including 3 and anything above 8, returns a copy
        // with empty data and no mask.
        switch (this.getLength()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;
            case 1:
            case 2:
                this.renderWith(v20Mode, layoutOptions, needsScaling, visitor);
                return null;
        }
        return Drawable.copy(this);
    }

    private static void scaleDown(Canvas canvas) {
        float sf = computeScale(canvas);
        // A factor of 1 or more means the content already fits, so nothing changes.
        if (sf >= 1) {
            return;
        }
        ScaleHelper h = new ScaleHelper();
        h.setEnabled(true);
        h.apply(canvas, sf);

        // A missing transform is created first so the inverse scale has a matrix to act on.
        if (canvas.getTransform() == null) {
            canvas.setTransform(new Matrix());
        }
        // With sf 0.5 this scales the transform by 2, the inverse of the factor given to
        // ScaleHelper.
        canvas.getTransform().scale(1 / sf, 1 / sf, 0);
    }

    private static float computeScale(Canvas canvas) {
        // Compute canvas size and scale if too big
        BoundsProbe probe = new BoundsProbe();
        probe.visit((Element2) canvas);
        // If nothing was measured there is nothing to shrink.
        if (!probe.hasBounds()) {
            return 1;
        }
        float mx = MathHelper.max(MathHelper.abs(probe.getWidth()), MathHelper.abs(probe.getHeight()));
        // The larger absolute extent decides: below 32767 there is no scaling, and otherwise the
        // factor is 32766 divided by it, so an extent of 65532 gives 0.5.
        if (mx < 32767) {
            return 1;
        }

        return 32766 / mx;
    }

    private void renderWith(boolean v20Mode, LayoutOptions layoutOptions, boolean needsScale, Rectangle2 visitor) {
        IdentityMap identity = new IdentityMap();
        Canvas canvas;
        // A RuntimeException while building or scaling the canvas ends rendering quietly. Only
        // canvas.accept runs outside the try, so its exceptions reach the caller.
        try {
            canvas = layoutOptions.render(this, identity);

            if (needsScale) {
                scaleDown(canvas);
            }
        } catch (RuntimeException r) {
            // Can't render; nothing is drawn
            return;
        }

        canvas.accept(visitor);
    }

    private Drawable duplicate() {
        // The three-argument constructor passes a null mask, so the mask and the other extra state
        // are set afterwards.
        Drawable drawable = new Drawable(this.origin, this.dimensions, this.data);
        drawable.clip = this.clip;
        drawable.index = this.index;
        drawable.mask = this.mask;
        drawable.depth = this.depth;
        return drawable;
    }
}
