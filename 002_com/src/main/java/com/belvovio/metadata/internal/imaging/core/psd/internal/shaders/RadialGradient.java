/*
 * Colours a point by projecting it onto a table's first axis and blending the colour ramps at that
 * position. The ramps are built once, in the constructor, by createRamps.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.shaders;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointMath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Ray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientshapes.TableReader;

import java.util.List;

public class RadialGradient extends CompositingMode<TableReader> {
    private List<Color2[]> colorRamps;

    public RadialGradient(MultiStopGradientPaint gradient) {
        super(gradient);
        colorRamps = createRamps();
    }

    @Override
    public Color2 colorAt(float x, float y, TableReader table) {
        PointF point = new PointF(x, y);

        // Casts a ray from the axis start through the point and finds where it meets the axis end.
        // With no intersection the method returns null.
        PointF p1 = Ray.from(table.axis1Start, point).intersect(table.axis1End);
        if (p1 != null) {
            // The weight is 1 at the origin and 0 at axis1Length; for example, a distance of 25 on
            // a length of 100 gives 0.75.
            double p1_t = 1d - PointMath.distance(p1, table.axis1Origin) / table.axis1Length;
            return blendRamps(colorRamps, table, p1_t);
        }

        // fallback
        return null;
    }
}
