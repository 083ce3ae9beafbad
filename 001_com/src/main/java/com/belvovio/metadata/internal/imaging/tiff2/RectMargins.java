/*
 * Holds four margins that are fractions of a rectangle's width or height, not absolute lengths. It
 * applies them to float rectangles, integer rectangles and decoded raster images. Positive margins
 * move edges inward. Negative margins move an edge outward in transformRectF, are ignored by
 * transformRect and transformImage, and are reversed by inverseTransformRectF. The static hash
 * helpers combine an image's content digest with the margins, so the same bytes with different
 * positive margins get different hashes.
 */
package com.belvovio.metadata.internal.imaging.tiff2;

import com.belvovio.metadata.internal.core.shared.net.internal.bitmap.DoubleHash;
import com.belvovio.metadata.internal.core.shared.net.internal.bitmap.RasterImage2;
import com.belvovio.metadata.internal.core.shared.net.internal.cryptography.Digest;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.arrays2.MathUtils;

public class RectMargins {
    public RectMargins(double d, double d2, double d3, double d4) {
        this.leftMargin = d;
        this.rightMargin = d2;
        this.topMargin = d3;
        this.bottomMargin = d4;
    }

    private final double leftMargin;

    public double getLeftMargin() {
        return leftMargin;
    }

    private final double rightMargin;

    public double getRightMargin() {
        return rightMargin;
    }

    private final double topMargin;

    public double getTopMargin() {
        return topMargin;
    }

    private final double bottomMargin;

    public double getBottomMargin() {
        return bottomMargin;
    }

    public FloatRectangle transformRectF(FloatRectangle floatRectangle) {
        // Each edge moves by its margin times the rectangle's extent. For a 200 by 100 rectangle
        // at (0, 0) with left 0.1, right 0.2, top 0 and bottom 0.5, the result spans 20 to 160
        // across and 0 to 50 down.
        double left = ((double) floatRectangle.getLeft()) + (((double) floatRectangle.getWidth()) * this.leftMargin);
        double right = ((double) floatRectangle.getLeft()) + (((double) floatRectangle.getWidth()) * (1.0d - this.rightMargin));
        double top = ((double) floatRectangle.getTop()) + (((double) floatRectangle.getHeight()) * this.topMargin);
        return FloatRectangle.fromLTRB((float) left, (float) top, (float) right, (float) (((double) floatRectangle.getTop()) + (((double) floatRectangle.getHeight()) * (1.0d - this.bottomMargin))));
    }

    public IntRectangle transformRect(IntRectangle intRectangle) {
        // Negative margins are clamped to zero here, so this integer version can only shrink the
        // rectangle and never grow it past the source bounds.
        double left = ((double) intRectangle.getLeft()) + (((double) intRectangle.getWidth()) * MathUtils.max(0.0d, this.leftMargin));
        double right = ((double) intRectangle.getLeft()) + (((double) intRectangle.getWidth()) * (1.0d - MathUtils.max(0.0d, this.rightMargin)));
        double top = ((double) intRectangle.getTop()) + (((double) intRectangle.getHeight()) * MathUtils.max(0.0d, this.topMargin));
        return IntRectangle.fromLTRB(BinaryHelper.toInt(left), BinaryHelper.toInt(top), BinaryHelper.toInt(right), BinaryHelper.toInt(((double) intRectangle.getTop()) + (((double) intRectangle.getHeight()) * (1.0d - MathUtils.max(0.0d, this.bottomMargin)))));
    }

    public RasterImage2 transformImage(byte[] bArr) {
        RasterImage2 rasterImage = new RasterImage2(bArr);
        try {
            // The crop area is the full image bounds passed through transformRect, so a side with
            // a negative margin is left uncropped.
            return rasterImage.crop(transformRect(new IntRectangle(0, 0, rasterImage.getWidth(), rasterImage.getHeight())).copy().copy());
        } finally {
            // The source raster is disposed in the finally block, which also runs when cropping
            // throws.
            rasterImage.dispose();
        }
    }

    public FloatRectangle inverseTransformRectF(FloatRectangle floatRectangle) {
        // Only negative parts count. When left plus right is zero or more the scale is 1, and with
        // no negative margins the rectangle comes back unchanged.
        double min = 1.0d / (1.0d - MathUtils.min(0.0d, this.leftMargin + this.rightMargin));
        double min2 = 1.0d / (1.0d - MathUtils.min(0.0d, this.topMargin + this.bottomMargin));
        double min3 = -MathUtils.min(0.0d, this.leftMargin);
        double min4 = -MathUtils.min(0.0d, this.rightMargin);
        double min5 = -MathUtils.min(0.0d, this.topMargin);
        double min6 = -MathUtils.min(0.0d, this.bottomMargin);
        // Example with left margin -0.25 and right 0: transformRectF turns left L and width W into
        // left L - 0.25W and width 1.25W. Here the scale is 0.8, so the new left is (L - 0.25W) +
        // 1.25W * 0.25 * 0.8 = L and the right edge is L + W, which restores the original.
        double left = ((double) floatRectangle.getLeft()) + (((double) floatRectangle.getWidth()) * min3 * min);
        double right = ((double) floatRectangle.getLeft()) + (((double) floatRectangle.getWidth()) * (1.0d - (min4 * min)));
        double top = ((double) floatRectangle.getTop()) + (((double) floatRectangle.getHeight()) * min5 * min2);
        return FloatRectangle.fromLTRB((float) left, (float) top, (float) right, (float) (((double) floatRectangle.getTop()) + (((double) floatRectangle.getHeight()) * (1.0d - (min6 * min2)))));
    }

    @Override
    public int hashCode() {
        return ((DoubleHash.hash(this.leftMargin) >> 1) ^ (DoubleHash.hash(this.rightMargin) << 3)) ^ (DoubleHash.hash(this.topMargin) << 1) ^ (DoubleHash.hash(this.bottomMargin) >> 3);
    }

    public boolean isEmpty() {
        return this.leftMargin == 0.0d && this.rightMargin == 0.0d && this.topMargin == 0.0d && this.bottomMargin == 0.0d;
    }

    /**
     * A set can have both positive and negative margins, so this and hasNegativeMargins are not
     * opposites; both are false for an empty set.
     */
    public boolean hasPositiveMargins() {
        return this.leftMargin > 0.0d || this.rightMargin > 0.0d || this.topMargin > 0.0d || this.bottomMargin > 0.0d;
    }

    public boolean hasNegativeMargins() {
        return this.leftMargin < 0.0d || this.rightMargin < 0.0d || this.topMargin < 0.0d || this.bottomMargin < 0.0d;
    }

    public static boolean isNullOrEmpty(RectMargins rectMargins) {
        return rectMargins == null || rectMargins.isEmpty();
    }

    public static int computeHash(byte[] bArr, RectMargins rectMargins) {
        // Margins join the hash only when at least one is positive. Zero and negative margins do
        // not change the crop in transformRect, so such margins hash exactly like passing null.
        return (Digest.compute(bArr).getValue().hashCode()) ^ ((rectMargins == null || !rectMargins.hasPositiveMargins()) ? 0 : rectMargins.hashCode());
    }

    public static int computeHashWithOptions(byte[] bArr, RectMargins rectMargins, ColorPredicate colorPredicate) {
        int computeHash = computeHash(bArr, rectMargins);
        // A null predicate leaves the base hash unchanged. Otherwise the hash is multiplied by 397
        // and then XORed with the predicate's hash.
        return colorPredicate != null ? (computeHash * 397) ^ colorPredicate.hashCode() : computeHash;
    }
}
