package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.rasterization;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.pdf.action2.internal.imagingapi.Color2;

/**
 * Settings for rendering.
 *
 */
public class RenderSettings {

    private final SizeF2 pageSize;
    private final RectangleF2 canvas;
    private final Color2 background;
    private final float borderX;
    private final float borderY;
    private final boolean transparent;

    /**
     * Initializes a new instance of the {@link RenderSettings} class.
     *
     * @param pageSize    Size of the page, in points.
     * @param canvas      The bounds.
     * @param background  The background color.
     * @param borderX     The horizontal gap size, in points.
     * @param borderY     The vertical gap size, in points.
     * @param transparent <code>true</code> if the background should be transparent.
     */
    public RenderSettings(SizeF2 pageSize, RectangleF2 canvas, Color2 background,
                          float borderX, float borderY, boolean transparent) {
        // pageSize, canvas and background must be non-null; each is dereferenced here.
        this.pageSize = pageSize.copy();
        this.canvas = canvas.copy();
        this.background = background.Clone();
        this.borderX = borderX;
        this.borderY = borderY;
        this.transparent = transparent;
    }

    /**
     * Gets the size of the page in points.
     *
     * @return The size of the page in points.
     */
    public final SizeF2 getPageSize() {
        // Returns the result of copy() on each call, not the stored field.
        return pageSize.copy();
    }

    /**
     * Gets the visible region.
     *
     * @return The visible region.
     */
    public final RectangleF2 getCanvas() {
        // Returns the result of copy() on each call, not the stored field.
        return canvas.copy();
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    public final Color2 getBackground() {
        // Returns the result of Clone() on each call, not the stored field.
        return background.Clone();
    }

    /**
     * Gets the horizontal border size.
     *
     * @return The horizontal border size.
     */
    public final float getBorderX() {
        return borderX;
    }

    /**
     * Gets the vertical border size.
     *
     * @return The vertical border size.
     */
    public final float getBorderY() {
        return borderY;
    }

    /**
     * Determines if background is transparent.
     *
     * @return <code>true</code> if the background is transparent.
     */
    public final boolean isTransparent() {
        return transparent;
    }
}
