/*
 * Static image steps that the cropping code chains together. trimRows smooths a gray image and
 * sums each row. It then drops the leading and trailing rows whose sum stays close to width*255.
 * isAlmostRectangular compares a quad with its own bounding rectangle through maxCornerDistance,
 * and cropToBounds extracts that bounding rectangle. The rescale overloads resize a
 * CroppedRegion's image and scale its edge distance. No state is kept between calls.
 */
package com.belvovio.metadata.internal.vision.recognition.core.internal.cropping;

import com.belvovio.metadata.internal.vision.recognition.core.internal.geometry.Point;
import com.belvovio.metadata.internal.vision.recognition.core.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.vision.recognition.core.internal.imaging.GrayImage;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.Filters;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.GeometryUtils;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.ImageRegions;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.Projections;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.Quad;
import com.belvovio.metadata.internal.vision.recognition.core.internal.processing.Resampler;

public class ImageTransforms
{
    /**
     * Uses a pixel sensitivity of 4 and a minimum relative deviation of 0.1.
     */
    public static GrayImage trimRows(GrayImage sourceImage, float trgWidth)
    {
        return trimRows(sourceImage, trgWidth, 4, 0.1F);
    }

    /**
    Removes the leading and trailing rows whose content is below the given sensitivity.
    **/
    public static GrayImage trimRows(GrayImage sourceImage, float trgWidth, int pixelSensitivity, float minCropS)
    {
        GrayImage result;

        // The integer argument is a quarter of trgWidth, truncated, but at least 3: trgWidth 20
        // gives 5 and trgWidth 8 gives 3. Rows are measured on the smoothed copy but copied later
        // from the unsmoothed source.
        GrayImage sourceImageYSo = Filters.smooth(sourceImage, 0.05F, MathUtil.max((int)(trgWidth / 2.0F * 0.5F), 3));
        int[] ths = Projections.rowSums(sourceImageYSo);
        // A row whose pixels are all 255 sums to width*255, so res below is how far a row sum
        // falls short of that ceiling.
        float max = (sourceImageYSo.width * 255);
        int[] segms_l = new int[ths.length];
        for (int i = 0; i < ths.length; i++)
        {
            float res = (max - ths[i]);
            res = MathUtil.abs(res);
            // With width 100 (max 25500), a row sum of 25000 gives res 500, resi 2 and ress about
            // 0.02, so the row counts as empty. A sum of 20000 gives resi 22 and ress about 0.22,
            // so it holds content. A row is kept only if both tests reach their limits.
            int resi = (int)((res / 255f) + 0.5f);
            float ress = res / max;

            segms_l[i] = 1;
            if ((resi < pixelSensitivity) || (ress < minCropS))
            {
                segms_l[i] = 0;
            }
        }
        int t, b;
        t = -1;
        b = segms_l.length;

        // t ends at the last row of the leading empty run, or stays -1 if row 0 has content.
        // Setting i to the length stops the scan at the first content row, and the t++ after the
        // loop makes t the first kept row.
        for (int i = 0; i < segms_l.length; i++)
        {
            if (segms_l[i] == 0)
            {
                t = i;
            }
            else
            {
                i = segms_l.length;
            }
        }
        t++;

        // This scans from the bottom; b becomes one past the last content row. When all rows are
        // empty, b ends at 0 while t equals the length, so newH is clamped to zero.
        for (int i = segms_l.length - 1; 0 <= i; i--)
        {
            if (segms_l[i] == 0)
            {
                b = i;
            }
            else
            {
                i = 0;
            }
        }
        int newH = MathUtil.max(b - t, 0);

        // Equal height can only mean t is 0 and no row was dropped, so a plain copy suffices.
        if (newH == sourceImage.height)
        {
            result = new GrayImage(sourceImage);
        }
        else
        {
            result = new GrayImage(sourceImage.width, newH);
            byte[] pos = sourceImage.data;
            byte[] wrs = result.data;

            // The width is unchanged, so both images share one row stride and row i of the result
            // is row i+t of the source.
            int colsStride = result.width;
            for (int i = 0; i < newH; i++)
            {
                for (int j = 0; j < colsStride; j++)
                {
                    wrs[i * colsStride + j] = pos[(i + t) * colsStride + j];
                }
            }
        }

        return result;
    }

    /**
     * Returns the largest distance between a quad corner and the matching rectangle corner. The
     * rectangle's right and bottom corners are taken at x+width-1 and y+height-1. A result of 0
     * means all four corners coincide.
     */
    public static double maxCornerDistance(Quad roi, Rectangle imageSize)
    {
        double gradusesAmount = 0;

        gradusesAmount = MathUtil.max(gradusesAmount, GeometryUtils.distance(roi.topLeft, new Point(imageSize.getX(), imageSize.getY())));
        gradusesAmount = MathUtil.max(gradusesAmount, GeometryUtils.distance(roi.bottomLeft, new Point(imageSize.getX(), imageSize.getY() + imageSize.getHeight() - 1)));
        gradusesAmount = MathUtil.max(gradusesAmount, GeometryUtils.distance(roi.topRight, new Point(imageSize.getX() + imageSize.getWidth() - 1, imageSize.getY())));
        gradusesAmount = MathUtil.max(gradusesAmount, GeometryUtils.distance(roi.bottomRight, new Point(imageSize.getX() + imageSize.getWidth() - 1, imageSize.getY() + imageSize.getHeight() - 1)));

        return gradusesAmount;
    }

    /**
     * Measured against the quad's own bounding rectangle, so this is true when every corner lies
     * within gradusesThrs of the matching bounding-rectangle corner, that is, when the quad is
     * close to axis-aligned.
     */
    public static boolean isAlmostRectangular(Quad roi, double gradusesThrs)
    {
        return (maxCornerDistance(roi, roi.getBoundingRect().copy().copy()) <= gradusesThrs);
    }

    /**
     * Takes only the axis-aligned bounding rectangle of the quad, after the clip call against the
     * image bounds. No perspective or rotation is applied, so the callers use it only for nearly
     * rectangular quads.
     */
    public static GrayImage cropToBounds(GrayImage sourceImage, Quad imgPos)
    {
        GrayImage result = null;

        Rectangle ic = imgPos.getBoundingRect().copy();

        ImageRegions.getImageBounds(sourceImage, ic.copy()).clip(ic);

        result = ImageRegions.extract(sourceImage, ic.copy());
        return result;
    }

    /**
     * Uses a recommended value of 2.0.
     */
    public static CroppedRegion rescale(CroppedRegion sourceData, boolean crop)
    {
        return rescale(sourceData, crop, 2.0);
    }

    /**
    Returns a copy when the edge distance divided by 17 already reaches the recommended value,
    otherwise scales the data by the rounded-up ratio of the two.
    **/
    public static CroppedRegion rescale(CroppedRegion sourceData, boolean crop, double recomendedAng)
    {
        CroppedRegion result = null;

        // For example, an edge distance of 17 gives 1.0. With the default target of 2.0, the scale
        // becomes ceil(2.0/1.0) = 2. An edge distance of 0 leaves the data unscaled.
        double trgWidth = sourceData.edgeDistance / 17.0;

        if (recomendedAng <= trgWidth || trgWidth == 0)
        {
            result = new CroppedRegion(sourceData);
        }
        else
        {
            // For example, an edge distance of 8.5 gives 0.5, so the scale is ceil(2.0/0.5) = 4,
            // applied to both axes.
            int sc = (int)MathUtil.ceiling(recomendedAng / trgWidth);
            result = rescale(sourceData, crop, sc, sc);
        }

        return result;
    }

    /**
     * sc_rot scales the image width and the edge distance, while sc_ctl scales only the height.
     * Sizes are rounded to nearest, so width 101 at scale 2 gives 202. innerBox and outerBox are
     * carried over without any scaling.
     */
    public static CroppedRegion rescale(CroppedRegion sourceData, boolean crop, double sc_rot, double sc_ctl)
    {
        CroppedRegion result = new CroppedRegion();

        result.innerBox = new Quad(sourceData.innerBox);
        result.outerBox = new Quad(sourceData.outerBox);
        result.edgeDistance = (float)(sourceData.edgeDistance * sc_rot);

        Size szWhere = new Size((int)((sourceData.image.width * sc_rot) + 0.5), (int)((sourceData.image.height * sc_ctl) + 0.5));

        // crop picks between resizeWithCrop and resizeWithoutCrop for the same target size.
        if (crop)
        {
            result.image = Resampler.resizeWithCrop(sourceData.image, szWhere.copy());
        }
        else
        {
            result.image = Resampler.resizeWithoutCrop(sourceData.image, szWhere.copy());
        }

        return result;
    }

}
