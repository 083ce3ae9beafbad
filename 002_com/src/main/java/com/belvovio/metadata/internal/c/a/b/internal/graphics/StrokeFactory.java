/*
 * Builds AWT Stroke objects for pens, choosing once at class load between a provider that can
 * return CustomStroke and one that returns only BasicStroke. Both public methods forward every
 * argument to that provider. The advanced provider uses CustomStroke when a request needs features
 * beyond BasicStroke, and when CustomStroke construction throws it logs the error and falls back
 * to BasicStroke. The basic provider drops those features.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.imaging.awt.drawing.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.pattern.LineCaps;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.pattern.LineJoins;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.stroke.CustomStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {
    static StrokeFactory.StrokeProvider provider;

    // Falls back to plain BasicStroke when the custom stroke cannot be instantiated
    static {
        try
        {
            // Probes the no-argument CustomStroke constructor; any Exception here selects the
            // basic provider for the life of the class.
            CustomStroke.class.newInstance();
            provider = new StrokeFactory.AdvancedStrokeProvider();
        }
        catch (Exception e)
        {
            provider = new StrokeFactory.BasicStrokeProvider();
        }
    }

    private static boolean isLegacyCap(int cap)
    {
        // Seven cap codes that force the custom stroke path in AdvancedStrokeProvider when they
        // appear at either end.
        return cap == 20 || cap == 19 || cap == 18 || cap == 17
                || cap == 3 || cap == 1 || cap == 2;
    }

    public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                      float[] dash, float dashPhase, int compundArray, AffineTransform transform,
                                      AffineTransform penTransform, int mode, PortionFormat format) {
        return provider.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashPhase, compundArray,
                transform, penTransform, mode, format);
    }

    public static Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                            float[] dash, float dashPhase, AffineTransform transform,
                                            AffineTransform penTransform, int mode) {
        return provider.createSimpleStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashPhase, transform,
                penTransform, mode);
    }

    static final class BasicStrokeProvider implements StrokeFactory.StrokeProvider
    {
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                       float[] dash, float dashPhase, int compundArray, AffineTransform transform,
                       AffineTransform penTransform, int mode, PortionFormat format) {
            // BasicStroke takes one cap for both ends, so only endCap is used; startCap, the
            // compound value, both transforms, mode and format are ignored.
            return new BasicStroke(width, LineCaps.toAwtCap(endCap),
                    LineJoins.toAwtJoin(lineJoin), miterLimit,
                    dash, dashPhase);
        }

        public Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                       float[] dash, float dashPhase, AffineTransform transform,
                       AffineTransform penTransform, int mode) {
            // Passes 0 as the compound value and null as format to match the simple call's shorter
            // parameter list.
            return this.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashPhase, 0, transform,
                    penTransform, mode, null);
        }
    }

    static final class AdvancedStrokeProvider implements StrokeFactory.StrokeProvider
    {
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                       float[] dash, float dashPhase, int compundArray, AffineTransform transform,
                       AffineTransform penTransform, int mode, PortionFormat format) {
            // CustomStroke is used for a nonzero compound value, a dash array of two or more
            // entries, a nonzero mode, a non-identity transform, or a listed cap at either end; a
            // null or one-entry dash stays on BasicStroke.
            if (compundArray != 0 || dash != null && dash.length >= 2 || mode != 0
                    || penTransform != null && !penTransform.isIdentity()
                    || transform != null && !transform.isIdentity() || StrokeFactory.isLegacyCap(startCap)
                    || StrokeFactory.isLegacyCap(endCap))
            {
                try
                {
                    return new CustomStroke(width, startCap, endCap,
                            LineJoins.toAwtJoin(lineJoin), miterLimit, dash,
                            dashPhase, compundArray, transform, penTransform, mode, format);
                }
                catch (Exception e)
                {
                    Log.error(e);
                    // This fallback keeps the caller's miter limit unchanged, unlike the plain
                    // BasicStroke branch below.
                    return new BasicStroke(width, LineCaps.toAwtCap(endCap),
                            LineJoins.toAwtJoin(lineJoin), miterLimit,
                            dash, dashPhase);
                }
            }
            else
            {
                // The miter limit is rescaled, so 1 becomes 1.001 and 10 becomes 17.201; any input
                // of at least 1 stays at or above the minimum of 1 that BasicStroke requires for
                // mitered joins.
                return new BasicStroke(width, LineCaps.toAwtCap(endCap),
                        LineJoins.toAwtJoin(lineJoin), miterLimit * 1.8F - 0.799F,
                        dash, dashPhase);
            }
        }

        public Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                       float[] dash, float dashPhase, AffineTransform transform,
                       AffineTransform penTransform, int mode) {
            try
            {
                // Unlike createStroke, every simple request tries CustomStroke whatever its
                // features, using the constructor without a compound value or format.
                return new CustomStroke(width, startCap, endCap,
                        LineJoins.toAwtJoin(lineJoin), miterLimit, dash,
                        dashPhase, transform, penTransform, mode);
            }
            catch (Exception e)
            {
                Log.error(e);
                return new BasicStroke(width, LineCaps.toAwtCap(endCap),
                        LineJoins.toAwtJoin(lineJoin), miterLimit,
                        dash, dashPhase);
            }
        }
    }

    /**
     * Both providers implement this pair of methods, and the factory holds one instance of it in
     * provider.
     */
    interface StrokeProvider {
        Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
                            float dashPhase, int compundArray, AffineTransform transform,
                            AffineTransform penTransform, int mode, PortionFormat format);

        Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                  float[] dash, float dashPhase, AffineTransform transform,
                                  AffineTransform penTransform, int mode);
    }
}
