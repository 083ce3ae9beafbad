/*
 * Holds four per-edge crop fractions and applies them to rectangles and images. cropRect moves
 * each edge inward by its fraction of the bounds, and expandRect runs that crop backwards to
 * recover the uncropped bounds. cropImage decodes bytes and crops them through the integer
 * overload. The static computeHash overloads combine a content hash of the image with the box, and
 * optionally a GradientFill, counting the box only when hasCrop is true. All fields are final, so
 * hashCode and equals stay stable once an instance is built.
 */
package com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.ByteArrays;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.raster.DoubleHash;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.raster.RasterImage;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.hashing.ContentHasher;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Specifies the fraction of width/height of the image to be cropped.
 */
public class CropBox {

    private final double cropLeft;
    private final double cropRight;
    private final double cropTop;
    private final double cropBottom;

    public CropBox(double cropLeft, double cropRight, double cropTop, double cropBottom) {
        this.cropLeft = cropLeft;
        this.cropRight = cropRight;
        this.cropTop = cropTop;
        this.cropBottom = cropBottom;
    }

    /**
     * Uses the fractions exactly as given, so a negative fraction moves an edge outward. Example:
     * left 0, width 200, cropLeft 0.1, cropRight 0.25 gives left 20 and right 200 * 0.75 = 150.
     */
    public RectangleF cropRect(RectangleF bounds) {
        final double left = bounds.getLeft() + bounds.getWidth() * this.cropLeft;
        final double right = bounds.getLeft() + bounds.getWidth() * (1 - this.cropRight);
        final double top = bounds.getTop() + bounds.getHeight() * this.cropTop;
        final double bottom = bounds.getTop() + bounds.getHeight() * (1 - this.cropBottom);
        return RectangleF.ofEdges((float) left, (float) top, (float) right, (float) bottom);
    }

    public Rectangle2 cropRect(Rectangle2 bounds) {
        // Unlike the float overload, each fraction first goes through MathHelper.clampLow with a
        // bound of 0. The edges become integers only in the final ByteArrays.roundToInt calls,
        // after all the arithmetic is done in double.
        final double left = bounds.getLeft() + bounds.getWidth() * MathHelper.clampLow(0, this.cropLeft);
        final double right = bounds.getLeft() + bounds.getWidth() * (1 - MathHelper.clampLow(0, this.cropRight));
        final double top = bounds.getTop() + bounds.getHeight() * MathHelper.clampLow(0, this.cropTop);
        final double bottom = bounds.getTop() + bounds.getHeight() * (1 - MathHelper.clampLow(0, this.cropBottom));
        return Rectangle2.fromCorners(ByteArrays.roundToInt(left), ByteArrays.roundToInt(top), ByteArrays.roundToInt(right), ByteArrays.roundToInt(bottom));
    }

    /**
     * Treats bounds as an already-cropped rectangle and widens it back. 1 - (left + right) is the
     * kept share of the width, so scaleX rescales a fraction of the original width to one of the
     * cropped width. Example: cropLeft 0.1, cropRight 0.25, cropped left 20, width 130 gives left
     * = 20 - 130 * 0.1 / 0.65 = 0 and right = 20 + 130 * (1 + 0.25 / 0.65) = 200, which undoes the
     * cropRect example.
     */
    public RectangleF expandRect(RectangleF bounds) {
        final double scaleX = 1 / (1 - MathHelper.clampLowAlt(0, this.cropLeft + this.cropRight));
        final double scaleY = 1 / (1 - MathHelper.clampLowAlt(0, this.cropTop + this.cropBottom));

        // Negated so that the cropRect edge formulas push the edges outward instead of inward.
        final double cropLeft = -MathHelper.clampLowAlt(0, this.cropLeft);
        final double cropRight = -MathHelper.clampLowAlt(0, this.cropRight);
        final double cropTop = -MathHelper.clampLowAlt(0, this.cropTop);
        final double cropBottom = -MathHelper.clampLowAlt(0, this.cropBottom);

        final double left = bounds.getLeft() + bounds.getWidth() * cropLeft * scaleX;
        final double right = bounds.getLeft() + bounds.getWidth() * (1 - cropRight * scaleX);
        final double top = bounds.getTop() + bounds.getHeight() * cropTop * scaleY;
        final double bottom = bounds.getTop() + bounds.getHeight() * (1 - cropBottom * scaleY);
        return RectangleF.ofEdges((float) left, (float) top, (float) right, (float) bottom);
    }

    public RasterImage cropImage(byte[] imageBytes) {
        final RasterImage image = new RasterImage(imageBytes);
        // The source image is disposed in finally, so it is released even when crop throws.
        try {
            final Rectangle2 cropTo = this.cropRect(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
            return image.crop(cropTo);
        } finally {
            image.dispose();
        }
    }

    @Override
    public int hashCode() {
        // Each field's hash is shifted a different way before the XOR, so equal values on
        // different edges, such as left 0.1 versus right 0.1, do not simply cancel.
        return (DoubleHash.hash(this.cropLeft) >> 1) ^ (DoubleHash.hash(this.cropRight) << 3) ^ (DoubleHash.hash(this.cropTop) << 1) ^ (DoubleHash.hash(this.cropBottom) >> 3);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CropBox)) {
            return false;
        }
        final CropBox objOther = (CropBox) obj;
        return objOther.cropBottom == this.cropBottom && objOther.cropLeft == this.cropLeft && objOther.cropRight == this.cropRight && objOther.cropTop == this.cropTop;
    }

    public boolean isEmpty() {
        // isEmpty needs all four fractions to be exactly zero, while hasCrop needs at least one
        // above zero, so a box such as (-0.1, 0, 0, 0) is neither.
        return this.cropLeft == 0 && this.cropRight == 0 && this.cropTop == 0 && this.cropBottom == 0;
    }

    public boolean hasCrop() {
        return this.cropLeft > 0 || this.cropRight > 0 || this.cropTop > 0 || this.cropBottom > 0;
    }

    public static boolean isNullOrEmpty(CropBox cb) {
        return cb == null || cb.isEmpty();
    }

    public static int computeHash(byte[] imageBytes, CropBox cropBox) {
        // A null box, or one with no positive fraction, adds 0 to the XOR, so it hashes the same
        // as the image alone.
        return ContentHasher.ofBytes(imageBytes).hashCode() ^ (cropBox == null || !cropBox.hasCrop() ? 0 : cropBox.hashCode());
    }

    public static int computeHash(Stream2 stream, CropBox cropBox) {
        return ContentHasher.ofStream(stream).hashCode() ^ (cropBox == null || !cropBox.hasCrop() ? 0 : cropBox.hashCode());
    }

    public static int computeHash(byte[] imageBytes, CropBox cropBox, GradientFill gradientFill) {
        int result = computeHash(imageBytes, cropBox);
        if (gradientFill != null) {
            result = (result * 397) ^ gradientFill.hashCode();

        }
        return result;
    }

    public static int computeHash(Stream2 stream, CropBox cropBox, GradientFill gradientFill) {
        // The position is saved before hashing and restored afterward, a step the two-argument
        // stream overload does not take.
        final long savePos = stream.getPosition();
        int result = computeHash(stream, cropBox);
        if (gradientFill != null) {
            result = (result * 397) ^ gradientFill.hashCode();
        }
        stream.setPosition(savePos);
        return result;
    }

    public double getCropLeft() {
        return cropLeft;
    }

    public double getCropRight() {
        return cropRight;
    }

    public double getCropTop() {
        return cropTop;
    }

    public double getCropBottom() {
        return cropBottom;
    }
}
