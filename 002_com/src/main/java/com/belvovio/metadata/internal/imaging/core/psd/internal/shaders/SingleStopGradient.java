/*
 * Two-colour gradient. A lookup table built from the start colour and the first ramp entry is
 * indexed by how far along a table's first axis a point projects.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.shaders;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointMath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Ray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientshapes.TableReader;

public class SingleStopGradient extends AngleRange<TableReader> {
    private Color2[] lookup;

    public SingleStopGradient(MultiStopGradientPaint gradient, Color2[] ramp) {
        super(gradient);
        // The constructor reads ramp[0], so the ramp array must have at least one element.
        lookup = buildLookup(gradient.getStartColor(), ramp[0]);
    }

    @Override
    public Color2 colorAt(float x, float y, TableReader table) {
        PointF point = new PointF(x, y);

        PointF p1 = Ray.from(table.axis1Start, point).intersect(table.axis1End);
        if (p1 != null) {
            // Unlike the radial and triangular shaders, the position is not inverted: it is 0 at
            // the origin and 1 at axis1Length.
            double p1_t = PointMath.distance(p1, table.axis1Origin) / table.axis1Length;
            return lookupColor(lookup, p1_t);
        }

        // fallback
        return null;
    }
}
