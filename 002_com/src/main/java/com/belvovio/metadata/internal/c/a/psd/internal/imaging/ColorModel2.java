/*
 * Abstract base for an image-like object whose width and height come from subclasses, with an
 * optional parent link and a color palette, inheriting disposal and target-stream saving from
 * ResourceHolder. getSize and getBounds build new objects from getWidth and getHeight after
 * checking that the object is not disposed. setPalette wraps each real change in two overridable
 * hooks. Static helpers clip a rectangle to an image area and check that a pixel array covers the
 * clipped area, and release drops the parent and palette references before the base release.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

public abstract class ColorModel2 extends ResourceHolder {
    private ColorModel2 parent;
    private boolean enabled = true;
    private ColorPalette palette;

    /**
     * Creates a new instance.
     */
    protected ColorModel2() {
    }

    protected ColorModel2(ColorPalette palette) {
        this.palette = palette;
    }

    public PixelFormat getBounds() {
        ensureNotDisposed();
        // The bounds use the default ChannelList's list and a duplicate of the current size rather
        // than the SizeF returned by getSize.
        return new PixelFormat(ChannelList.getDefault().createList(), getSize().duplicate());
    }

    public ColorModel2 getParent() {
        return parent;
    }

    public abstract int getHeight();

    public ColorPalette getPalette() {
        return palette;
    }

    public void setPalette(ColorPalette value) {
        // The comparison is by reference, so setting the same palette again fires no hooks.
        // onPaletteChanging still sees the old value in the field, onPaletteChanged runs after the
        // field is updated, and if the first hook throws, the palette stays unchanged.
        if (this.palette != value) {
            ColorPalette oldPalette = this.palette;

            onPaletteChanging(oldPalette, value);
            this.palette = value;
            onPaletteChanged(oldPalette, value);
        }
    }

    public SizeF getSize() {
        ensureNotDisposed();
        return new SizeF(getWidth(), getHeight());
    }

    public abstract int getWidth();

    public boolean hasAlpha() {
        return false;
    }

    public int getBackgroundRgb() {
        // The default background is opaque white as an ARGB int.
        return java.awt.Color.WHITE.getRGB();
    }

    public static PixelFormat intersectWithBounds(PixelFormat rect, int width, int height) {
        // Absolute values let a negative size act as a positive one, so a width of -10 and a
        // height of 5 clip to a 10 by 5 area.
        PixelFormat bounds = new PixelFormat(new ChannelList(), new SizeF(MathUtil.abs(width), MathUtil.abs(height)));
        rect = PixelFormat.intersect(rect, bounds);
        // An empty or inverted intersection is an error here, not an empty result.
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            throw new InvalidValueException("The rectangle has no common processing area. Cannot proceed.");
        }

        return rect;
    }

    public static PixelFormat intersectWithPixels(PixelFormat rect, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        rect = intersectWithBounds(rect, width, height);
        // The array is checked against the clipped area: a rectangle clipped to 4 by 3 needs at
        // least 12 pixels, and longer arrays are accepted.
        if (pixels.length < rect.getWidth() * rect.getHeight()) {
            throw new InvalidValueException(StringFormatter.format(
                    "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    new Object[]{rect.getWidth() * rect.getHeight(),
                    pixels.length}));
        }

        return rect;
    }

    public void setParent(ColorModel2 value) {
        parent = value;
    }

    protected PixelFormat clipToImage(PixelFormat rect) {
        return intersectWithBounds(rect.getRectangle(), getWidth(), getHeight());
    }

    protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette) {
    }

    protected void onPaletteChanging(ColorPalette oldPalette, ColorPalette newPalette) {
    }

    @Override
    protected void release() {
        // The references are cleared first, then the base release disposes any attached target.
        parent = null;
        palette = null;

        super.release();
    }
}
