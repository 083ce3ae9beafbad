package com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry;

import com.belvovio.metadata.internal.imaging.formats.psd.Canvas;
import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.SystemArray;

/**
 * Projects a source pixel rectangle onto a destination quadrilateral. Pixel arrays are row-major,
 * so index = y * width + x.
 */
public class QuadTransform {
    private final int[] sourcePixels;
    private final Canvas sourceSize;
    private Quadrilateral destinationQuad = new Quadrilateral();

    private boolean enabled = true;

    /// <summary>
    /// Initializes a new instance of the <see cref="QuadTransform" /> class.
    /// </summary>
    /// <param name="pixels">The source pixels.</param>
    /// <param name="sourceSize">The size of the source image.</param>
    /// <exception cref="PsdFormatException">Source pixels must be not null and correspond to the given size.</exception>
    public QuadTransform(int[] pixels, Canvas sourceSize) {
        // Width times height must equal the array length; for example, 4 x 3 needs 12 pixels.
        if (pixels == null || sourceSize.getWidth() * sourceSize.getHeight() != pixels.length) {
            throw new PsdFormatException("Source pixels must be not null and correspond to the given size.");
        }

        this.sourcePixels = pixels;
        this.sourceSize = sourceSize;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="QuadTransform" /> class.
    /// </summary>
    /// <param name="pixels">The source pixels.</param>
    /// <param name="sourceSize">The size of the source image.</param>
    /// <param name="quadrilateral">The destination quadrilateral.</param>
    /// <exception cref="PsdFormatException">Source pixels must be not null and correspond to the given size.</exception>
    public QuadTransform(int[] pixels, Canvas sourceSize, Quadrilateral quadrilateral) {
        this(pixels, sourceSize);
        // copyFrom writes the corners of quadrilateral into destinationQuad, so later changes to
        // quadrilateral do not affect this transform.
        quadrilateral.copyFrom(destinationQuad);
    }

    /// <summary>
    /// Transforms values from the source pixels matrix
    /// and copies them to the destination pixels matrix.
    /// </summary>
    /// <param name="pixels">The destination pixels.</param>
    /// <param name="destinationSize">The size of the destination image.</param>
    /// <exception cref="InvalidDataException">Destination quadrilateral was not set.</exception>
    /// <exception cref="PsdFormatException">Destination pixels must be not null and correspond to the given size.</exception>
    public final void transform(int[] pixels, Canvas destinationSize) {
        if (destinationQuad == null)
            throw new InvalidDataException("Destination quadrilateral was not set.");
        if (pixels == null || destinationSize.getWidth() * destinationSize.getHeight() != pixels.length)
            throw new PsdFormatException("Destination pixels must be not null and correspond to the given size.");

        // Transform pixels:
        transformPixels(pixels, destinationSize, sourcePixels, sourceSize);
    }

    /// <summary>
    /// Quad transformation algorithm implementation.
    /// </summary>
    /// <param name="toPixels">The result pixels.</param>
    /// <param name="destinationSize">The size of the destination pixels.</param>
    /// <param name="fromPixels">The source pixels.</param>
    /// <param name="fromSize">The size of the source pixels.</param>
    private void transformPixels(int[] toPixels, Canvas destinationSize, int[] fromPixels, Canvas fromSize) {
        // Only destination pixels that lie inside the quad's bounding box and map into the source
        // are written; all others keep their values. Sampling picks the nearest pixel by
        // truncation.
        final int srcWidth = fromSize.getWidth();
        final int srcHeight = fromSize.getHeight();
        final int destWidth = destinationSize.getWidth();
        final int destHeight = destinationSize.getHeight();
        final int srcWidthStride = fromSize.getWidth();
        final int destWidthStride = destinationSize.getWidth();
        final int destOffset;

        PointD location = new PointD();
        PointD bounds = new PointD();
        PointD[] locationRef = new PointD[]{location};
        PointD[] boundsRef = new PointD[]{bounds};
        // location receives the minimum corner, and bounds is used as the inclusive maximum corner
        // of the quad's bounding box.
        ClutBase.getBounds(SystemArray.asList(destinationQuad.getCorners()), locationRef, boundsRef);
        locationRef[0].copyTo(location);
        boundsRef[0].copyTo(bounds);

        // Make sure the destination quad will be visible after transformation:
        if (bounds.getX() < 0 || bounds.getY() < 0 || location.getX() >= destWidth || location.getY() >= destHeight)
            return;

        // Clamping keeps the loops inside the destination. Example: with width 10, an x span of
        // -3.5 to 12.2 becomes 0 to 9.
        if (location.getX() < 0)
            location.setX(0D);

        if (location.getY() < 0)
            location.setY(0D);

        if (bounds.getX() >= destWidth)
            bounds.setX(destWidth - 1);

        if (bounds.getY() >= destHeight)
            bounds.setY(destHeight - 1);

        var dstXFrom = TypeUtils.toInt32(MathUtil.floor(location.getX()));
        destOffset = dstXFrom;
        var dstYFrom = TypeUtils.toInt32(MathUtil.floor(location.getY()));
        // The end is exclusive: floor(max + 1). A span of 2.3 to 5.7 gives columns 2 to 5.
        var dstXLength = TypeUtils.toInt32(MathUtil.floor(bounds.getX() + 1));
        var dstYLength = TypeUtils.toInt32(MathUtil.floor(bounds.getY() + 1));

        // This skips from past the last column of one row to the first column of the next. With
        // width 10 and columns 2 to 5: 10 - 4 = 6.
        var dXdOffset = destWidthStride - (dstXLength - dstXFrom);

        Quadrilateral region = new Quadrilateral(
                new PointD(0, 0),
                new PointD(srcWidth, 0),
                new PointD(srcWidth, srcHeight),
                new PointD(0, srcHeight));
        // The matrix maps destination coordinates to source coordinates. The region corners follow
        // the same TL, TR, BR, BL order as getCorners.
        double[][] transformMatrix = ClutBase.computeTransformMatrix(destinationQuad.getCorners(), region.getCorners());

        double u, v, z;

        var destIndex = (dstYFrom * destWidthStride) + destOffset;

        for (var y = dstYFrom; y < dstYLength; y++) {
            for (var x = dstXFrom; x < dstXLength; x++, destIndex++) {
                // Homogeneous divide. When z is 0, u and v become infinite or NaN and fail the
                // range check below, so the pixel is skipped.
                z = (transformMatrix[2][0] * x + transformMatrix[2][1] * y + transformMatrix[2][2]);
                u = ((transformMatrix[0][0] * x + transformMatrix[0][1] * y + transformMatrix[0][2]) / z);
                v = ((transformMatrix[1][0] * x + transformMatrix[1][1] * y + transformMatrix[1][2]) / z);

                if (u >= 0 && v >= 0 && u < srcWidth &&
                    v < srcHeight) {
                    // u and v are non-negative here, so the int cast equals floor.
                    var sourceIndex = ((int) v * srcWidthStride) + (int) u;

                    // Write pixel value:
                    toPixels[destIndex] = fromPixels[sourceIndex];
                }
            }

            destIndex += dXdOffset;
        }
    }
}
