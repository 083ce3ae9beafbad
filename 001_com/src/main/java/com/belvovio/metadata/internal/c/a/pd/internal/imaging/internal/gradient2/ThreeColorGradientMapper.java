/*
 * Colors a triangle from three colors: the start color and the triangle's colorA and colorB. Depth
 * along median A picks the stop pair and the interpolated opacity. Across the triangle, the
 * point's place between edges AB and AC splits the opacity-scaled weight between colorA and
 * colorB. The start color, scaled by the complement of the opacity, is added, and the sum is
 * clamped and made opaque.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;

public class ThreeColorGradientMapper extends StopGradientMapper<Triangle> {
    public ThreeColorGradientMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
    }
    
    @Override
    public Color2 colorAt(float x, float y, Triangle trg) {
        FloatPoint pnt = new FloatPoint(x, y);
        Line line = Line.through(trg.edgeBC, pnt);
        FloatPoint a = line.intersect(trg.medianA);
        if (a == null) return null;

        // This is the fraction of median A, measured from vertex A to where the line built from
        // edge BC through the point crosses it. It selects the stop pair.
        double dist = Geometry2.distance(a, trg.vertexA) / trg.medianLengthA;
        FloatPoint lineAB = line.intersect(trg.edgeAB);
        FloatPoint lineAC = line.intersect(trg.edgeAC);
        // A missing crossing with either side edge returns null, just like a missing crossing with
        // the median.
        if (lineAB == null || lineAC == null) return null;

        // Weight for colorA: 1 at the crossing with AB and 0 at the crossing with AC. A point a
        // quarter of the way from AB to AC gives 0.75 to colorA and 0.25 to colorB.
        double fractionQ2 = 1 - Geometry2.distance(lineAB, pnt) / Geometry2.distance(lineAB, lineAC);
        double fractionW1 = 1 - fractionQ2;
        for (int i = positions.length - 1; i > 0; i--) {
            float opA = opacities[i - 1];
            float opB = opacities[i];
            float posA = positions[i - 1];
            float posB = positions[i];
            // Positions and opacities are swapped together, so the bracket test works for
            // descending pairs and each opacity stays with its position.
            if (posA > posB) {
                float t = opA;
                opA = opB;
                opB = t;
                t = posA;
                posA = posB;
                posB = t;
            }

            if (posA <= dist && dist <= posB) {
                // With interpolated opacity 0.4 and a colorA weight of 0.75, the start color gets
                // 60%, colorA 30% and colorB 10%, before truncation.
                Color2 colorW2su = blendInverse(dist, gradientSettings.getStartColor(), posA, posB, opA, opB); // inverse of color 1
                Color2 colorQ1t1st = blendColor(dist, trg.colorA, posA, posB, opA, opB);
                Color2 colorW2t2nd = blendColor(dist, trg.colorB, posA, posB, opA, opB);
                colorQ1t1st = scaleColor(colorQ1t1st, fractionQ2);
                colorW2t2nd = scaleColor(colorW2t2nd, fractionW1);
                
                int r = (colorW2su.getRed() & 0xFF) + (colorQ1t1st.getRed() & 0xFF) + (colorW2t2nd.getRed() & 0xFF);
                int g = (colorW2su.getGreen() & 0xFF) + (colorQ1t1st.getGreen() & 0xFF) + (colorW2t2nd.getGreen() & 0xFF);
                int b = (colorW2su.getBlue() & 0xFF) + (colorQ1t1st.getBlue() & 0xFF) + (colorW2t2nd.getBlue() & 0xFF);
                
                return makeColor(255, r, g, b);
            }
        }

        // No bracketing pair gives transparent black.
        return Color2.fromArgb(0);
    }
}
