/*
 * When a frame is cropped, each vector path's relative points are first remapped so they are
 * relative to the crop region, and then the frame is cropped. The region is turned into relative
 * coordinates from the frame's current width and height. The remapping therefore has to run before
 * the crop changes that size. Points outside the region are pinned to 0 or 1 on each axis.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pathedit;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.core.vectorpaths.VectorPath;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.delegates.actions.DetachedAction;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;

/// <summary>
/// Maps vector path points into a crop region and crops the frame.
/// </summary>
public class ClipPathNormalizer extends PathEditor {
    public ClipPathNormalizer(TiffImage frame) {
        super(frame);
    }

    public final void normalizePaths(final Rectangle2 region) {
        normalizeRegion(region);
        // The crop runs with the frame's change handler removed and restored afterwards, so no
        // handler is reached during the crop.
        runDetached(new DetachedAction() {
            @Override
            public void execute() {
                getFrame().crop(region);
            }
        });
    }

    private void normalizeRegion(Rectangle2 region) {
        // Path points are relative [0, 1] coordinates, so the region is converted to that range.
        final RectangleF normalized = toNormalizedRegion(region);
        applyToVectorPaths(new ItemHandler<VectorPath>() {
            @Override
            public void handle(VectorPath vectorPath) {
                applyRegion(vectorPath, normalized);
            }
        });
    }

    private static void applyRegion(VectorPath vectorPath, RectangleF region) {
        vectorPath.setRelativePoints(transformPoints(vectorPath.getRelativePoints(), region));
    }

    private static PointF[] transformPoints(PointF[] points, RectangleF region) {
        ObjectList<PointF> transformed = new ObjectList<PointF>();
        for (PointF p : points) {
            transformed.addItem(transformPoint(p, region));
        }

        return (PointF[]) transformed.toArray(new PointF[0]);
    }

    private static PointF transformPoint(PointF point, RectangleF region) {
        return new PointF(
                normalizeCoordinate(point.getX(), region.getX(), region.getRight(), region.getWidth()),
                normalizeCoordinate(point.getY(), region.getY(), region.getBottom(), region.getHeight()));
    }

    /**
     * Example with region x 0.25 and width 0.5, so right is 0.75: a value of 0.5 maps to
     * (0.5-0.25)/0.5 = 0.5, while 0.1 becomes 0 and 0.9 becomes 1.
     */
    private static float normalizeCoordinate(float value, float min, float max, float length) {
        if (value < min) {
            return 0.0f;
        }

        if (value > max) {
            return 1.0f;
        }

        return (value - min) / length;
    }

    private RectangleF toNormalizedRegion(Rectangle2 region) {
        // Example: in a 200x100 frame, the pixel region (50, 20, 100, 40) becomes (0.25, 0.2, 0.5,
        // 0.4).
        float xf = 1.0f / getFrame().getWidth();
        float yf = 1.0f / getFrame().getHeight();
        return new RectangleF(region.getX() * xf, region.getY() * yf, region.getWidth() * xf, region.getHeight() * yf);
    }
}
