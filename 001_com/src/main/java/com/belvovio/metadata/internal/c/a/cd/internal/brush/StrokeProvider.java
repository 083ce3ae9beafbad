/*
 * Builds java.awt.Stroke objects for drawing lines, choosing once, at class initialization,
 * between a factory that can produce CustomStroke instances and one that produces only
 * BasicStroke. The two public createStroke overloads forward to that shared factory. The advanced
 * factory uses CustomStroke when a request needs features beyond a plain BasicStroke, and falls
 * back to BasicStroke if CustomStroke construction throws, reporting the exception through Assert.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.lib.drawing.internal.styles.Alignment;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.styles.LineCap;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.shaded.lib.drawing.internal.strokes.CustomStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeProvider {
    /**
     * Set by the static block below and read by every createStroke call.
     */
    static StrokeFactory strokeFactory;

    static {
        // Class.newInstance needs an accessible no-argument constructor; any Exception it throws
        // selects the basic factory.
        try {
            // Use the custom stroke only if it can be instantiated at runtime.
            CustomStroke.class.newInstance();
            strokeFactory = new AdvancedStrokeFactory();
        } catch (Exception ex) {
            strokeFactory = new BasicStrokeFactory();
        }
    }

    private StrokeProvider() {
    }

    /**
     * True for the seven codes listed; applied to both the per-end line cap and the line join, and
     * any match sends the request to CustomStroke.
     */
    private static boolean needsAdvancedPath(int alignment) {
        return (alignment == 20) ||
                (alignment == 19) ||
                (alignment == 18) ||
                (alignment == 17) ||
                (alignment == 3) ||
                (alignment == 1) ||
                (alignment == 2);
    }

    /**
     * False only when the static block fell back to BasicStrokeFactory.
     */
    public static boolean isAdvancedAvailable() {
        return !(strokeFactory instanceof BasicStrokeFactory);
    }

    /**
     * With the basic factory, flags, transforms and focus values have no effect on the result.
     */
    public static Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                                      float miterLimit, float[] dashArray, float dashPhase, int flags,
                                      AffineTransform transform, AffineTransform focusTransform, int focusType,
                                      PointF2 focusScales) {
        return strokeFactory.createStroke(strokeWidth, strokeLineCap, strokeLineJoin, generalLineCap, miterLimit,
                dashArray, dashPhase, flags, transform, focusTransform, focusType, focusScales);
    }

    /**
     * Overload without flags and focus scales; the basic factory fills them with 0 and null, and
     * the advanced factory always attempts a CustomStroke.
     */
    public static Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                                      float miterLimit, float[] dashArray, float dashPhase, AffineTransform transform,
                                      AffineTransform focusTransform, int focusType) {
        return strokeFactory.createStroke(strokeWidth, strokeLineCap, strokeLineJoin, generalLineCap, miterLimit,
                dashArray, dashPhase, transform, focusTransform, focusType);
    }

    interface StrokeFactory {
        Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                            float miterLimit, float[] dashArray, float dashPhase, int flags,
                            AffineTransform transform, AffineTransform focusTransform, int focusType,
                            PointF2 focusScales);

        Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                            float miterLimit, float[] dashArray, float dashPhase, AffineTransform transform,
                            AffineTransform focusTransform, int focusType);
    }

    /**
     * Produces plain BasicStroke objects; the per-end cap, flags, transforms and focus arguments
     * are not used.
     */
    static final class BasicStrokeFactory implements StrokeFactory {
        @Override
        public Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                                   float miterLimit, float[] dashArray, float dashPhase, int flags,
                                   AffineTransform transform, AffineTransform focusTransform, int focusType,
                                   PointF2 focusScales) {
            // strokeLineJoin goes through Alignment.toAwt and generalLineCap through
            // LineCap.toAwt; BasicStroke throws IllegalArgumentException for a negative width or
            // negative dash lengths.
            return new BasicStroke(strokeWidth, Alignment.toAwt(strokeLineJoin),
                    LineCap.toAwt(generalLineCap), miterLimit, dashArray, dashPhase);
        }

        @Override
        public Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                                   float miterLimit, float[] dashArray, float dashPhase, AffineTransform transform,
                                   AffineTransform focusTransform, int focusType) {
            return createStroke(strokeWidth, strokeLineCap, strokeLineJoin, generalLineCap, miterLimit,
                    dashArray, dashPhase, 0, transform, focusTransform, focusType, null);
        }
    }

    static final class AdvancedStrokeFactory implements StrokeFactory {
        @Override
        public Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                                   float miterLimit, float[] dashArray, float dashPhase, int flags,
                                   AffineTransform transform, AffineTransform focusTransform, int focusType,
                                   PointF2 focusScales) {
            // Any single condition is enough for CustomStroke; a dash array of one entry does not
            // count on its own, and that case stays with BasicStroke.
            if (flags != 0 ||
                    (dashArray != null && dashArray.length >= 2) ||
                    (focusType != 0) ||
                    (focusTransform != null && !focusTransform.isIdentity()) ||
                    (transform != null && !transform.isIdentity()) ||
                    needsAdvancedPath(strokeLineCap) ||
                    needsAdvancedPath(strokeLineJoin)) {
                try {
                    return new CustomStroke(strokeWidth, strokeLineCap, strokeLineJoin, LineCap.toAwt(generalLineCap),
                            miterLimit, dashArray, dashPhase, flags, transform, focusTransform, focusType, focusScales);
                } catch (Exception ex) {
                    // After the report, control leaves the if and reaches the BasicStroke below.
                    Assert.reportException(ex);
                }
            } else {
                // Rescale the miter limit for BasicStroke.
                return new BasicStroke(strokeWidth, Alignment.toAwt(strokeLineJoin), LineCap.toAwt(
                        generalLineCap), (1.8f * miterLimit) - 0.799f, dashArray, dashPhase);
            }

            // Reached only when CustomStroke construction threw; unlike the simple branch, the
            // miter limit is passed unchanged.
            return new BasicStroke(strokeWidth, Alignment.toAwt(strokeLineJoin), LineCap.toAwt(
                    generalLineCap), miterLimit, dashArray, dashPhase);
        }

        @Override
        public Stroke createStroke(float strokeWidth, int strokeLineCap, int strokeLineJoin, int generalLineCap,
                                   float miterLimit, float[] dashArray, float dashPhase, AffineTransform transform,
                                   AffineTransform focusTransform, int focusType) {
            try {
                // This overload skips the condition check and always tries CustomStroke, even for
                // a plain solid stroke.
                return new CustomStroke(strokeWidth, strokeLineCap, strokeLineJoin, LineCap.toAwt(generalLineCap),
                        miterLimit, dashArray, dashPhase, transform, focusTransform, focusType);
            } catch (Exception ex) {
                Assert.reportException(ex);
                // The fallback uses the raw miter limit, the same as BasicStrokeFactory.
                return new BasicStroke(strokeWidth, Alignment.toAwt(strokeLineJoin), LineCap.toAwt(generalLineCap),
                        miterLimit, dashArray, dashPhase);
            }
        }
    }
}
