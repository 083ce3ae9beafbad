package com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.ColorPalette;

import java.awt.Color;

/// <summary>
/// Basic class for image implementation.
/// </summary>
public abstract class ImageBase extends ImageStreamBase {

    private ImageBase parent;
    private boolean autoFlush = true;
    private ColorPalette settings;

    protected ImageBase() {
    }

    protected ImageBase(ColorPalette settings) {
        this.settings = settings;
    }

    /// <summary>
    /// Gets an area rectangle.
    /// </summary>
    public ImageData getWholeRect() {
        this.verifyNotDisposed();
        return new ImageData(TableReader.getEmpty().copy(), getSize().copy());
    }

    /// <summary>
    /// Returns a parent of this image where this image fills at least a part of its body.
    /// </summary>
    public ImageBase getParent() {
        return this.parent;
    }

    /// <summary>
    /// Gets the height in pixels.
    /// </summary>
    public abstract int getHeight();

    /// <summary>
    /// Gets the color settings.
    /// </summary>
    /// <value>
    /// The <see cref="ColorPalette"/> instance.
    /// </value>
    public ColorPalette getSettings() {
        return this.settings;
    }

    /// <summary>
    /// Sets the color settings.
    /// </summary>
    /// <value>
    /// The <see cref="ColorPalette"/> instance.
    /// </value>
    public void setSettings(ColorPalette value) {
        // Compares by reference, so the change hooks fire only when a different instance is
        // assigned. Both hooks receive the old and new values.
        if (!(this.settings == value)) {
            ColorPalette oldValue = this.settings;
            this.onSettingsChanging(oldValue, value);
            this.settings = value;
            this.onSettingsChanged(oldValue, value);
        }
    }

    /// <summary>
    /// Gets an image's size.
    /// </summary>
    public BitStream getSize() {
        this.verifyNotDisposed();
        return new BitStream(getWidth(), getHeight());
    }

    /// <summary>
    /// Gets the width in pixels.
    /// </summary>
    public abstract int getWidth();

    /// <summary>
    /// Gets a value indicating whether the image contains alpha-channel.
    /// </summary>
    public boolean hasAlpha() {
        return false;
    }

    /// <summary>
    /// Gets a recommended background color.
    /// </summary>
    public int getBackgroundColor() {
        return Color.WHITE.getRGB();
    }

    /// <summary>
    /// Crops the rectangle to the given bounds.
    /// </summary>
    /// <param name="srcRectangle">The rectangle area.</param>
    /// <param name="maxWidth">The width of the bounds</param>
    /// <param name="maxHeight">The height of the bounds</param>
    /// <returns>Modified Rectangle</returns>
    public static ImageData cropRect(ImageData srcRectangle, int maxWidth, int maxHeight) {
        // Intersects with the area from the origin to the normalized bounds, so anything outside
        // the image is clipped away.
        ImageData destRectangle = ImageData
                .intersect(srcRectangle.copy(),
                        new ImageData(new TableReader(),
                                new BitStream(MathUtil.normalize(maxWidth), MathUtil.normalize(maxHeight)))
                )
                .copy();

        // An empty or negative overlap is rejected rather than returned as an empty rectangle.
        if (destRectangle.getWidth() <= 0 || destRectangle.getHeight() <= 0) {
            throw new ArgumentException(
                    "The rectangle has no common processing area. Cannot proceed.");
        }

        return destRectangle;
    }

    /**
     * Besides cropping, checks that the pixel array holds at least width*height of the cropped
     * area. Extra elements are allowed.
     */
    public static ImageData cropRectChecked(ImageData srcRectangle, int[] pixels, int maxWidth, int maxHeight) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        ImageData destRectangle = cropRect(srcRectangle.copy(), maxWidth, maxHeight).copy();
        if (pixels.length < destRectangle.getWidth() * destRectangle.getHeight()) {
            throw new ArgumentException(StringUtils.format(
                    "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    new Object[]{destRectangle.getWidth() * destRectangle.getHeight(), pixels.length}));
        }

        return destRectangle;
    }

    public void setParent(ImageBase value) {
        this.parent = value;
    }

    protected ImageData cropToBounds(ImageData rectangle) {
        return ImageBase.cropRect(rectangle.copy(), this.getWidth(), this.getHeight());
    }

    protected void onSettingsChanged(ColorPalette oldSettings, ColorPalette newSettings) {
    }

    protected void onSettingsChanging(ColorPalette oldSettings, ColorPalette newSettings) {
    }

    @Override
    protected void releaseManagedResources() {
        this.parent = null;
        this.settings = null;
        super.releaseManagedResources();
    }
}
