/*
 * Trims or grows rectangles by fractions of their size on each side, and uses this to crop encoded
 * images. Each field is the fraction removed from that edge: positive values crop inward, while
 * negative values are used by expandRect to grow the rectangle. cropImage decodes image bytes and
 * clones the cropped region. computeHash mixes image content with the transform and an optional
 * color range into one key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hashing.HashFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.DoubleHasher;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2;

public class RectangleTransform {
    private final double left;
    private final double right;
    private final double top;
    private final double bottom;

    public RectangleTransform(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public RectangleF2 cropRect(RectangleF2 rect) {
        // Right and bottom count inward from the far edge. For example, a rect at left 0 with
        // width 100, left 0.1 and right 0.2 gives 10 to 80. Negative fractions are used as given
        // here, so they push edges outward.
        double newLeft = (double)rect.getLeft() + (double)rect.getWidth() * this.left;
        double newRight = (double)rect.getLeft() + (double)rect.getWidth() * (1.0 - this.right);
        double newTop = (double)rect.getTop() + (double)rect.getHeight() * this.top;
        double newBottom = (double)rect.getTop() + (double)rect.getHeight() * (1.0 - this.bottom);
        return RectangleF2.fromLtrb((float)newLeft, (float)newTop, (float)newRight, (float)newBottom);
    }

    public Rectangle2 cropRect(Rectangle2 rect) {
        // Unlike the float overload, negative fractions are clamped to 0 here, so this version
        // only shrinks the rectangle.
        double newLeft = (double)rect.getLeft() + (double)rect.getWidth() * MathUtils.maxDouble(0.0, this.left);
        double newRight = (double)rect.getLeft() + (double)rect.getWidth() * (1.0 - MathUtils.maxDouble(0.0, this.right));
        double newTop = (double)rect.getTop() + (double)rect.getHeight() * MathUtils.maxDouble(0.0, this.top);
        double newBottom = (double)rect.getTop() + (double)rect.getHeight() * (1.0 - MathUtils.maxDouble(0.0, this.bottom));
        return Rectangle2.fromLtrb(DataDecoder.toInt(newLeft), DataDecoder.toInt(newTop), DataDecoder.toInt(newRight), DataDecoder.toInt(newBottom));
    }

    // Negative offsets grow the rectangle; the factors rescale so the original area maps back into it.
    public RectangleF2 expandRect(RectangleF2 rect) {
        // For example, with left -0.25, right 0 and width 100: the sum is -0.25, wd is 1 / 1.25 =
        // 0.8 and nL is 0.25. The new left is 100 * 0.25 * 0.8 = 20 and the right stays 100,
        // leaving an 80-wide area. A non-negative sum leaves the factor at 1.
        double wd = 1.0 / (1.0 - MathUtils.minDouble(0.0, this.left + this.right));
        double hd = 1.0 / (1.0 - MathUtils.minDouble(0.0, this.top + this.bottom));
        double nL = -MathUtils.minDouble(0.0, this.left);
        double nR = -MathUtils.minDouble(0.0, this.right);
        double nT = -MathUtils.minDouble(0.0, this.top);
        double nB = -MathUtils.minDouble(0.0, this.bottom);
        double newLeft = (double)rect.getLeft() + (double)rect.getWidth() * nL * wd;
        double newRight = (double)rect.getLeft() + (double)rect.getWidth() * (1.0 - nR * wd);
        double newTop = (double)rect.getTop() + (double)rect.getHeight() * nT * hd;
        double newBottom = (double)rect.getTop() + (double)rect.getHeight() * (1.0 - nB * hd);
        return RectangleF2.fromLtrb((float)newLeft, (float)newTop, (float)newRight, (float)newBottom);
    }

    public RasterImage2 cropImage(byte[] imageData) {
        RasterImage2 image = new RasterImage2(imageData);

        try {
            // Crops with the integer overload against the full image bounds, so only positive
            // fractions take effect. The decoded source is disposed in finally and the returned
            // clone belongs to the caller.
            return image.cloneRegion(this.cropRect(new Rectangle2(0, 0, image.getWidth(), image.getHeight())));
        } finally {
            image.dispose();
        }
    }

    @Override
    public int hashCode() {
        long hash1 = DoubleHasher.hashOf(this.left);
        long hash2 = DoubleHasher.hashOf(this.right);
        long hash3 = DoubleHasher.hashOf(this.top);
        long hash4 = DoubleHasher.hashOf(this.bottom);
        return (int)(hash1 >> 1 ^ hash2 << 3 ^ hash3 << 1 ^ hash4 >> 3);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleTransform)) {
            return false;
        } else {
            RectangleTransform that = (RectangleTransform)obj;
            // Uses exact double comparison, so a NaN field makes a transform unequal even to
            // itself, while 0.0 equals -0.0.
            return that.bottom == this.bottom && that.left == this.left && that.right == this.right && that.top == this.top;
        }
    }

    public boolean isZero() {
        return this.left == 0.0 && this.right == 0.0 && this.top == 0.0 && this.bottom == 0.0;
    }

    public boolean hasPositive() {
        // True if any side has a positive fraction, meaning cropping would change the rectangle.
        return this.left > 0.0 || this.right > 0.0 || this.top > 0.0 || this.bottom > 0.0;
    }

    public boolean hasNegative() {
        return this.left < 0.0 || this.right < 0.0 || this.top < 0.0 || this.bottom < 0.0;
    }

    public static boolean isNullOrEmpty(RectangleTransform crop) {
        return crop == null || crop.isZero();
    }

    public static int computeHash(byte[] imageData, RectangleTransform rotate) {
        // The transform only joins the hash when it has a positive side. Null, zero and purely
        // negative transforms all give the same value as the bare image bytes.
        int result = HashFactory.fromBytes(imageData).hashCode();
        if (rotate != null && rotate.hasPositive()) {
            result ^= rotate.hashCode();
        }

        return result;
    }

    public static int computeHash(byte[] imageData, RectangleTransform rotate, ColorRange colorRange) {
        int result = computeHash(imageData, rotate);
        if (colorRange != null) {
            // The prior result is multiplied by 397 before the XOR, so the color range is combined
            // in order after the image and transform.
            result = result * 397 ^ colorRange.hashCode();
        }

        return result;
    }

    public double getLeft() {
        return this.left;
    }

    public double getRight() {
        return this.right;
    }

    public double getTop() {
        return this.top;
    }

    public double getBottom() {
        return this.bottom;
    }
}
