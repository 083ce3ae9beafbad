package com.belvovio.metadata.internal.imaging.core.psd.internal.shaders;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointMath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Ray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientshapes.GradientRegion;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientshapes.RegionDimensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientshapes.TableReader;

/**
 * Per-pixel colour for a gradient region. Points inside the region take the start colour, and
 * other points blend between the start colour and the second colour of their table.
 */
public class ColorRampGradient extends AngleRange<GradientRegion> {
    public ColorRampGradient(MultiStopGradientPaint gradient) {
        super(gradient);
    }

    @Override
    public Color2 colorAt(float x, float y, GradientRegion range) {
        if (range.contains(x, y)) {
            return gradient.getStartColor();
        }

        PointF point = new PointF(x, y);
        RegionDimensions dimensions = range.dimensions;
        // Chooses the table for the point; its axis origin is where the blend weight is highest.
        TableReader table = dimensions.tableAt(point);

        double t;
        // A point that equals the origin gives the ray no direction, so t is fixed at 1.
        if (table.axis1Origin.equals(point)) {
            t = 1d;
        } else {
            Ray ray = new Ray(table.axis1Origin, point);
            PointF edgePoint;
            edgePoint = ray.intersect(dimensions.limit);

            if (edgePoint == null) {
                t = 1d;
            } else {
                // t falls from 1 at the origin to 0 where the ray meets the region limit. A point
                // 30 units out on a ray that hits the limit at 120 gets t = 0.75. A ray that
                // misses the limit also gives 1.
                t = 1d - PointMath.distance(point, table.axis1Origin) / PointMath.distance(edgePoint, table.axis1Origin);
            }
        }

        int red = interpolate(gradient.getStartColor().red(), table.color2.red(), t);
        int green = interpolate(gradient.getStartColor().green(), table.color2.green(), t);
        int blue = interpolate(gradient.getStartColor().blue(), table.color2.blue(), t);
        // The alpha is interpolated the same way as the colour channels.
        int alpha = interpolate(gradient.getStartColor().alpha(), table.color2.alpha(), t);

        return Color2.fromArgb(alpha, red, green, blue);
    }
}
