package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;

import java.awt.Color;

/**
 * Base for raster images. Size comes from the abstract width and height, and bounds always start
 * at the origin.
 */
public abstract class RasterImage3 extends StreamImage implements RasterSource {

    private RasterImage3 parent;
    /**
     * Color model.
     */
    private Palette colorModel;
    private boolean isEnabled = true;

    protected RasterImage3(Palette colorModel) {
        this.colorModel = colorModel;
    }

    protected RasterImage3() {
    }

    public abstract int getChannelCount();

    @Override
    public Rectangle2 getBounds() {
        this.checkNotDisposed();
        // Bounds are the origin plus the current size, so a 640x480 image gives (0,0,640,480).
        // Fresh objects are passed in, so callers never receive a shared point or size.
        return new Rectangle2(Point2.getEmpty().copy(), this.getSize().copy());
    }

    public RasterImage3 getParent() {
        return this.parent;
    }

    @Override
    public abstract int getHeight();

    public Palette getColorModel() {
        return this.colorModel;
    }

    public void setParent(RasterImage3 value) {
        this.parent = value;
    }

    @Override
    public Size2 getSize() {
        this.checkNotDisposed();
        return new Size2(this.getWidth(), this.getHeight());
    }

    @Override
    public abstract int getWidth();

    boolean isEnabled() {
        return this.isEnabled;
    }

    void setEnabled(boolean value) {
        this.isEnabled = value;
    }

    public boolean hasAlpha() {
        return false;
    }

    public void setModified(boolean value) {
    }

    /**
     * Gets the background RGB color.
     *
     * @return Background RGB color.
     */
    public int getBackgroundArgb() {
        return Color.WHITE.getRGB();
    }

    /**
     * Sets the resolution.
     *
     * @param resolution New resolution value.
     */
    public void setResolution(int resolution) {
    }

    /**
     * Sets the horizontal and vertical resolution of the image.
     *
     * @param horizontalResolution The new horizontal resolution of the image.
     * @param verticalResolution   The new vertical resolution of the image.
     */
    public void setResolution(int horizontalResolution, int verticalResolution) {
        setResolution(horizontalResolution, verticalResolution, 1);
    }

    /**
     * Sets resolution for the image
     *
     * @param horizontalResolution The new horizontal resolution of the image.
     * @param verticalResolution   The new vertical resolution of the image.
     * @param units                Units of dimension to be used for resolution values.
     */
    public abstract void setResolution(int horizontalResolution, int verticalResolution, int units);

    /**
     * Sets the background ARGB color.
     *
     * @param value Background ARGB color.
     */
    public abstract void setBackgroundArgb(int value);

    /**
     * Sets the image color model.
     *
     * @param value New image color model.
     */
    public abstract void setColorModel(Palette value, boolean forceIndexedPalette);

    /**
     * Sets the image color model.
     *
     * @param value New image color model.
     */
    public void setColorModel(Palette value) {
        // Hooks run only when a different instance is assigned, and assigning the same palette
        // calls neither. onColorModelChanged runs while the field still holds the old value;
        // onColorModelChanging runs after the assignment, as their Javadoc states.
        if (this.colorModel != value) {
            Palette oldColorModel = this.colorModel;
            this.onColorModelChanged(oldColorModel, value);
            this.colorModel = value;
            this.onColorModelChanging(oldColorModel, value);
        }
    }

    /**
     * Returns rectangle intersection with the specified data size.
     *
     * @param rectangle Rectangle.
     * @param width     Data width.
     * @param height    Data height.
     * @return Final rectangle.
     */
    public static Rectangle2 intersectRectangle(Rectangle2 rectangle, int width, int height) {
        // Negative sizes are clamped to zero, which makes the data area empty and forces the
        // exception below. Example: (-10,-10,50,50) against 100x80 gives (0,0,40,40).
        Rectangle2 intersectRectangle =
                Rectangle2.intersect(rectangle, new Rectangle2(new Point2(), new Size2(MathUtils.nonNegative(width), MathUtils.nonNegative(height))));
        // A disjoint or empty overlap is rejected rather than returned as an empty rectangle.
        if (intersectRectangle.getWidth() <= 0 || intersectRectangle.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        return intersectRectangle;
    }

    /**
     * Validates rectangle and data buffer associated with it.
     *
     * @param rectangle Rectangle.
     * @param pixels    Pixels buffer.
     * @param width     Raster width.
     * @param height    Raster height.
     * @return Final rectangle.
     */
    public static Rectangle2 validateRectangle(Rectangle2 rectangle, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 finalRectangle = intersectRectangle(rectangle, width, height);
        // The buffer must hold at least the clipped area, and a larger buffer is accepted.
        // Example: a 40x40 result needs 1600 ints.
        if (pixels.length < finalRectangle.getWidth() * finalRectangle.getHeight()) {
            throw new ArgumentException(
                    StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", finalRectangle.getWidth() * finalRectangle.getHeight(), pixels.length));
        }

        return finalRectangle;
    }

    protected Rectangle2 readPixels(Rectangle2 rectangle) {
        // The argument is copied so the caller's rectangle is never altered by the intersection.
        return intersectRectangle(rectangle.copy(), this.getWidth(), this.getHeight());
    }

    protected Rectangle2 readPixels(Rectangle2 rectangle, int[] pixels) {
        return validateRectangle(rectangle.copy(), pixels, this.getWidth(), this.getHeight());
    }

    /**
     * This method is invoked after a new color model value is assigned to property.
     *
     * @param oldColorModel Old color model value.
     * @param newColorModel New color model value.
     */
    protected void onColorModelChanging(Palette oldColorModel, Palette newColorModel) {
    }

    /**
     * This method is invoked before a new color model value is assigned to property.
     *
     * @param oldColorModel Old color model value.
     * @param newColorModel New color model value.
     */
    protected void onColorModelChanged(Palette oldColorModel, Palette newColorModel) {
    }

    @Override
    protected void releaseManagedResources() {
        // References are dropped before the base class disposes the underlying stream.
        this.parent = null;
        this.colorModel = null;
        super.releaseManagedResources();
    }
}
