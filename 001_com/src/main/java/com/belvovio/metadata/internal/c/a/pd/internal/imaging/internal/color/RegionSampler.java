/*
 * Holds the settings of a sampling region: two radii, a bounding rectangle, optional per-axis
 * limits and a source converter. The constructor applies the radii, region and limits through the
 * setters and leaves the source null until setSource is called. refineRegion reports the bounds
 * rectangle through a one-element array. It also works out a scaled copy and a padded clip of
 * those bounds, with the scale factors capped by the limits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;

public class RegionSampler extends RgbColorConverter {
    private double radiusX;
    private double radiusY;
    private RgbColorConverter source;
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Null when no limits are set; otherwise two floats narrowed from the doubles given to
     * setLimits.
     */
    private float[] limits = null;

    public RegionSampler(Object brush, Rectangle2 region, SamplingOptions opts, double radiusY, double radiusX, double[] limits) {
        setRadiusY(radiusY);
        setRadiusX(radiusX);
        setBounds(region);
        setLimits(limits);
    }

    public Object createState() {
        // Each call returns a new empty token, and restoreState ignores it, so nothing is saved or
        // restored.
        return new Object();
    }

    public void restoreState(Object state) {
    }

    public Rectangle2 getBounds() {
        // Returns the internal rectangle, so a caller's changes to it alter this sampler's bounds.
        return this.bounds;
    }

    public Rectangle2 getRegion() {
        return getBounds();
    }

    public void setBounds(Rectangle2 value) {
        // Copies into the existing rectangle instead of keeping the argument, so the caller may
        // reuse its rectangle.
        value.copyTo(this.bounds);
    }

    public RgbColorConverter getSource() {
        return this.source;
    }

    public void setSource(RgbColorConverter value) {
        this.source = value;
    }

    public double getRadiusX() {
        return this.radiusX;
    }

    public void setRadiusX(double value) {
        this.radiusX = value;
    }

    public void refineRegion(Rectangle2[] outRegion) {
        RectangleF2 clip = RectangleF2.fromRectangle(getBounds());
        RectangleF2.intersect(clip, RectangleF2.fromRectangle(getBounds()));
        RectangleF2 srcRect = clip.copy();
        // Set before either early return, so outRegion[0] always receives the internal rectangle
        // itself, not a copy.
        outRegion[0] = this.bounds;
        if (srcRect.getWidth() == 0.0f || srcRect.getHeight() == 0.0f) {
            return;
        }
        double dx = 1.0d;
        double dy = 1.0d;
        double dx2 = 1.0d;
        double dy2 = 1.0d;
        // All four deltas are 1, so both scale factors start at √2 ≈ 1.414.
        double sx = MathUtils.sqrt((dx * dx) + (dy2 * dy2));
        double sy = MathUtils.sqrt((dy * dy) + (dx2 * dx2));
        if (sx == 0.0d || sy == 0.0d) {
            return;
        }
        if (this.limits != null) {
            // A positive limit caps its factor at the limit's reciprocal. A limit of 1 lowers
            // 1.414 to 1, a limit of 0.5 (cap 2) leaves it unchanged, and a limit of 0 or less
            // sets no cap.
            if (this.limits[0] > 0.0f && sx > ((double) (1.0f / this.limits[0]))) {
                sx = 1.0f / this.limits[0];
            }
            if (this.limits[1] > 0.0f && sy > ((double) (1.0f / this.limits[1]))) {
                sy = 1.0f / this.limits[1];
            }
        }
        Matrix2 matrix = new Matrix2();
        matrix.setScale((float) sx, (float) sy);
        FloatPoint[] points = {new FloatPoint(srcRect.getX(), srcRect.getY()), new FloatPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY() + srcRect.getHeight())};
        matrix.transform(points);
        srcRect.setX(points[0].getX());
        srcRect.setY(points[0].getY());
        srcRect.setWidth(srcRect.getX() + points[1].getX());
        srcRect.setHeight(srcRect.getY() + points[1].getY());
        // The clip grows by 2 / factor on each side and 4 / factor in size; with a factor of 1
        // that is 2 units per side.
        clip.setX((float) (clip.getX() - (2.0d / sx)));
        clip.setY((float) (clip.getY() - (2.0d / sy)));
        clip.setWidth((float) (clip.getWidth() + (4.0d / sx)));
        clip.setHeight((float) (clip.getHeight() + (4.0d / sy)));
    }

    public double getRadiusY() {
        return this.radiusY;
    }

    public void setRadiusY(double value) {
        this.radiusY = value;
    }

    public double[] getLimits() {
        if (this.limits == null) {
            // Returns a new array each time, so changing it does not touch the stored limits.
            return null;
        }
        return new double[]{this.limits[0], this.limits[1]};
    }

    /**
     * Only the first two entries are read, and the existing float array is reused when there is
     * one. A non-null array shorter than 2 throws ArrayIndexOutOfBoundsException.
     */
    public void setLimits(double[] value) {
        if (value == null) {
            this.limits = null;
            return;
        }
        if (this.limits == null) {
            this.limits = new float[2];
        }
        this.limits[0] = (float) value[0];
        this.limits[1] = (float) value[1];
    }
}
