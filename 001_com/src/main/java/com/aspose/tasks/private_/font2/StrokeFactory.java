/*
 * Builds java.awt.Stroke objects through one StrokeProvider chosen once, when the class loads.
 * Both createStroke overloads just forward to it. The extended provider returns a CustomStroke
 * when the request needs features a BasicStroke cannot hold, and falls back to a logged
 * BasicStroke if that construction throws. The basic provider always returns a BasicStroke, which
 * uses only the end cap and drops dash style, transforms, markers and the start cap.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.logging.Logger2;
import com.aspose.tasks.private_.stroke.LineCapConverter;
import com.aspose.tasks.private_.stroke.LineJoinConverter;
import com.aspose.tasks.private_.stroking.CustomStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {

    /**
     * Assigned only by the static initializer below. Every stroke request in the class goes
     * through it.
     */
    static StrokeProvider provider;

    // the custom stroke is used only when its class can be instantiated
    static {
        try {
            // The created instance is thrown away. The call only tests whether CustomStroke can be
            // instantiated in this runtime.
            CustomStroke.class.newInstance();
            provider = new ExtendedStrokeProvider();
        } catch (Exception ex) {
            provider = new BasicStrokeProvider();
        }
    }

    private static boolean isSpecialCapOrJoin(int value) {
        // Checked against both start and end caps in the twelve-argument path. Any of these codes
        // sends the request to CustomStroke.
        return (value == 20) ||
               (value == 19) ||
               (value == 18) ||
               (value == 17) ||
               (value == 3) ||
               (value == 1) ||
               (value == 2);
    }

    public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, int dashStyle, AffineTransform transform, AffineTransform originTransform, int customMarkersId, GraphicsContext graphicsContext) {
        return provider.createStroke(width, startCap, endCap, lineJoin, miterLimit, dashes, dashOffset, dashStyle, transform, originTransform, customMarkersId, graphicsContext);
    }

    public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, AffineTransform transform, AffineTransform originTransform, int customMarkersId) {
        return provider.createStroke(width, startCap, endCap, lineJoin, miterLimit, dashes, dashOffset, transform, originTransform, customMarkersId);
    }

    interface StrokeProvider {
        Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, int dashStyle, AffineTransform transform, AffineTransform originTransform, int customMarkersId, GraphicsContext graphicsContext);

        Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, AffineTransform transform, AffineTransform originTransform, int customMarkersId);
    }

    static final class ExtendedStrokeProvider implements StrokeProvider {
        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, int dashStyle, AffineTransform transform, AffineTransform originTransform, int customMarkersId, GraphicsContext graphicsContext) {
            // Any one condition is enough: a nonzero dash style, a dash array of two or more
            // entries, a marker id, a non-identity transform, or a special cap. Null transforms
            // and null or one-element dash arrays count as plain.
            if ((dashStyle != 0) || ((dashes != null) && (dashes.length >= 2)) || (customMarkersId != 0) || ((originTransform != null) && !originTransform.isIdentity()) || ((transform != null) && !transform.isIdentity()) || (StrokeFactory.isSpecialCapOrJoin(startCap) || StrokeFactory.isSpecialCapOrJoin(endCap))) {
                try {
                    return new CustomStroke(width, startCap, endCap, LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dashes, dashOffset, dashStyle, transform, originTransform, customMarkersId, graphicsContext);
                } catch (Exception ex) {
                    Logger2.log(ex);
                    // This fallback keeps the caller's miterLimit unchanged, unlike the plain path
                    // below.
                    return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dashes, dashOffset);
                }
            }

            // Plain strokes get a rescaled miter limit. For example, 10 becomes 10 × 1.8 − 0.799 =
            // 17.201.
            return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(lineJoin), miterLimit * 1.8f - 0.799f, dashes, dashOffset);
        }

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, AffineTransform transform, AffineTransform originTransform, int customMarkersId) {
            try {
                // This overload always tries CustomStroke, whatever features are requested, and
                // reaches BasicStroke only after a logged exception.
                return new CustomStroke(width, startCap, endCap, LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dashes, dashOffset, transform, originTransform, customMarkersId);
            } catch (Exception ex) {
                Logger2.log(ex);
            }

            return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dashes, dashOffset);
        }
    }

    static final class BasicStrokeProvider implements StrokeProvider {
        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, int dashStyle, AffineTransform transform, AffineTransform originTransform, int customMarkersId, GraphicsContext graphicsContext) {
            return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dashes, dashOffset);
        }

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashes, float dashOffset, AffineTransform transform, AffineTransform originTransform, int customMarkersId) {
            // Forwards with dash style 0 and no graphics context. Those arguments are ignored here
            // anyway.
            return createStroke(width, startCap, endCap, lineJoin, miterLimit, dashes, dashOffset, 0, transform, originTransform, customMarkersId, null);
        }
    }
}
