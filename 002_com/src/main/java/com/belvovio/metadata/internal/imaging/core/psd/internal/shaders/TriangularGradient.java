/*
 * Colours a point from three axes in a table, each with its own colour: the start colour for axis
 * 1, color2 for axis 2 and color3 for axis 3. Each axis gives a weight that is 1 at its origin and
 * 0 at its length, and each colour is mixed by its weight. The mixed colours are then added
 * channel by channel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.shaders;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointMath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Ray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientshapes.TableReader;

public class TriangularGradient extends AngleRange<TableReader> {
    public TriangularGradient(MultiStopGradientPaint gradient) {
        super(gradient);
    }

    @Override
    public Color2 colorAt(float x, float y, TableReader table) {
        PointF point = new PointF(x, y);

        // Returns null as soon as any of the three rays has no intersection, so a colour comes
        // back only when all three axes are hit.
        PointF p1 = Ray.from(table.axis1Start, point).intersect(table.axis1End);
        if (p1 != null) {
            double p1_t = 1d - PointMath.distance(p1, table.axis1Origin) / table.axis1Length;
            Color2 color1 = mix(gradient.getStartColor(), p1_t);

            PointF p2 = Ray.from(table.axis2Start, point).intersect(table.axis2End);
            if (p2 == null) {
                return null;
            }
            double p2_t = 1d - PointMath.distance(p2, table.axis2Origin) / table.axis2Length;
            Color2 color2 = mix(table.color2, p2_t);

            PointF p3 = Ray.from(table.axis3Start, point).intersect(table.axis3End);
            if (p3 == null) {
                return null;
            }
            double p3_t = 1d - PointMath.distance(p3, table.axis3Origin) / table.axis3Length;
            Color2 color3 = mix(table.color3, p3_t);

            // Channels are masked to their low eight bits so each one counts as 0 to 255 before
            // the three are summed. The sum can reach 765, and clamp limits it; alpha is always
            // 255.
            int red = clamp((color1.red() & 0xFF) + (color2.red() & 0xFF) + (color3.red() & 0xFF));
            int green = clamp((color1.green() & 0xFF) + (color2.green() & 0xFF) + (color3.green() & 0xFF));
            int blue = clamp((color1.blue() & 0xFF) + (color2.blue() & 0xFF) + (color3.blue() & 0xFF));
            return Color2.fromArgb(255, red, green, blue);
        }

        // fallback
        return null;
    }
}
