/*
 * Holds four edge ratios, each a fraction of width or height. Positive ratios trim a rectangle
 * inward; negative ones, through expandRect, place content inside a larger frame. The ratios feed
 * rectangle math, a crop of decoded image bytes, and a hash that combines image content with the
 * crop and an optional ColorRange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.md5.Md5Hasher;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.DoubleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

public class CropRatios {
    private final double left;
    private final double right;
    private final double top;
    private final double bottom;

    public CropRatios(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Applies all four ratios unclamped. On x 0 and width 100, left 0.1 and right 0.2 give x1 10
     * and x2 80. A negative ratio moves that edge outside rect.
     */
    public RectangleF2 cropRect(RectangleF2 rect) {
        double x1 = rect.getX() + rect.getWidth() * this.left;
        double x2 = rect.getX() + rect.getWidth() * (1.0D - this.right);
        return RectangleF2.fromLTRB((float)x1, (float)(rect.getY() + rect.getHeight() * this.top), (float)x2, (float)(rect.getY() + rect.getHeight() * (1.0D - this.bottom)));
    }

    // Only positive ratios crop; negative ones are ignored here.
    public Rectangle2 cropRectInt(Rectangle2 rect) {
        // Edges are computed in doubles, and each is rounded once through
        // AlignmentHelper.roundToInt before the rectangle is built.
        double x1 = rect.getX() + rect.getWidth() * MathHelper.max(0.0D, this.left);
        double x2 = rect.getX() + rect.getWidth() * (1.0D - MathHelper.max(0.0D, this.right));
        double y1 = rect.getY() + rect.getHeight() * MathHelper.max(0.0D, this.top);
        double y2 = rect.getY() + rect.getHeight() * (1.0D - MathHelper.max(0.0D, this.bottom));
        return Rectangle2.fromLTRB(AlignmentHelper.roundToInt(x1), AlignmentHelper.roundToInt(y1), AlignmentHelper.roundToInt(x2), AlignmentHelper.roundToInt(y2));
    }

    // Negative ratios extend the rectangle outward.
    public RectangleF2 expandRect(RectangleF2 rect) {
        // Treats rect as the enlarged frame and returns the area the content covers. With left
        // -0.25 and right 0 on x 0 and width 100: visibleWidth is 1 / 1.25 = 0.8, x1 = 100 * 0.25
        // * 0.8 = 20, and x2 = 100. A positive ratio adds nothing to its own edge but still counts
        // in the sum.
        double visibleWidth = 1.0D / (1.0D - MathHelper.min(0.0D, this.left + this.right));
        double visibleHeight = 1.0D / (1.0D - MathHelper.min(0.0D, this.top + this.bottom));
        double leftRatio = -MathHelper.min(0.0D, this.left);
        double rightRatio = -MathHelper.min(0.0D, this.right);
        double topRatio = -MathHelper.min(0.0D, this.top);
        double bottomRatio = -MathHelper.min(0.0D, this.bottom);
        double x1 = rect.getX() + rect.getWidth() * leftRatio * visibleWidth;
        double x2 = rect.getX() + rect.getWidth() * (1.0D - rightRatio * visibleWidth);
        return RectangleF2.fromLTRB((float)x1, (float)(rect.getY() + rect.getHeight() * topRatio * visibleHeight), (float)x2, (float)(rect.getY() + rect.getHeight() * (1.0D - bottomRatio * visibleHeight)));
    }

    /**
     * Decodes bytes, crops to the clamped whole-image rectangle and returns the new image. The
     * decoded source is disposed in finally even if crop throws, while the returned image is not
     * disposed here.
     */
    public RasterImage cropImage(byte[] bytes) {
        RasterImage bitmap = new RasterImage(bytes);

        RasterImage img;
        try {
            img = bitmap.crop(this.cropRectInt(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight())).toRectF().toRect());
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }

        }

        return img;
    }

    @Override
    public int hashCode() {
        return DoubleHelper.hash(this.left) >> 1 ^ DoubleHelper.hash(this.right) << 3 ^ DoubleHelper.hash(this.top) << 1 ^ DoubleHelper.hash(this.bottom) >> 3;
    }

    public boolean isZero() {
        return this.left == 0.0D && this.right == 0.0D && this.top == 0.0D && this.bottom == 0.0D;
    }

    /**
     * True when any ratio is above zero. A set with mixed signs is both positive and negative.
     */
    public boolean isPositive() {
        return this.left > 0.0D || this.right > 0.0D || this.top > 0.0D || this.bottom > 0.0D;
    }

    public boolean isNegative() {
        return this.left < 0.0D || this.right < 0.0D || this.top < 0.0D || this.bottom < 0.0D;
    }

    public static boolean isEmpty(CropRatios cropRatios) {
        return cropRatios == null || cropRatios.isZero();
    }

    /**
     * The crop hash joins only when some ratio is positive. Ratios that are all zero or negative
     * therefore hash the same as no crop.
     */
    public static int computeHash(byte[] imageData, CropRatios cropRatios) {
        return Md5Hasher.compute(imageData).getHash().hashCode() ^ (cropRatios != null && cropRatios.isPositive() ? cropRatios.hashCode() : 0);
    }

    /**
     * With a null colorRange the result equals the two-argument hash. Otherwise it is multiplied
     * by 397 and XOR-ed with the range's hash.
     */
    public static int computeHash(byte[] imageData, CropRatios cropRatios, ColorRange colorRange) {
        int hash = computeHash(imageData, cropRatios);
        if (colorRange != null) {
            hash *= 397;
            hash ^= colorRange.hashCode();
        }

        return hash;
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
