/*
 * Colours a point from ramps built once from the gradient's interpolation ramps. It reads the
 * interpolation offsets on every call and leaves the projection to evaluateRamp, which it calls
 * with mirroring on.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.shaders;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointMath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Ray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientshapes.TableReader;

import java.util.List;

public class ReflectedGradient extends Dimensions<TableReader> {
    protected List<Color2[]> colorRamps;

    public ReflectedGradient(MultiStopGradientPaint gradient) {
        super(gradient);
        colorRamps = buildRamps(gradient.getInterpolation().ramps());
    }

    @Override
    public Color2 colorAt(float x, float y, TableReader table) {
        PointF point = new PointF(x, y);
        float[] offsets = gradient.getInterpolation().offsets();
        return evaluateRamp(table, point, colorRamps, offsets, true);
    }

    /**
     * Shared projection step for this class and any subclass. A ray from axis1Start through the
     * point meets axis1End, and the distance of that hit from the origin, divided by axis1Length,
     * gives the ramp position.
     */
    protected Color2 evaluateRamp(TableReader table, PointF point, List<Color2[]> ramps,
                                  float[] offsets, boolean mirrored) {
        PointF p1 = Ray.from(table.axis1Start, point).intersect(table.axis1End);
        if (p1 != null) {
            double pos = PointMath.distance(p1, table.axis1Origin) / table.axis1Length;
            // Mirroring reverses the position: a distance of 40 on a length of 100 gives 0.4,
            // which becomes 0.6. With no intersection the method returns null.
            if (mirrored) {
                pos = 1d - pos;
            }
            return rampColor(pos, ramps, offsets);
        }

        // fallback
        return null;
    }
}
