/*
 * Builds java.awt.Stroke objects through one StrokeProvider chosen when the class initializes. If
 * a CustomStroke can be built with no arguments, ExtendedStrokeFactory is used; otherwise
 * DefaultStrokeFactory is used, which makes only BasicStroke. The static createStroke and
 * createStrokeSimple pass their arguments straight to that provider. ExtendedStrokeFactory uses
 * BasicStroke for plain strokes and CustomStroke for the rest, logging any CustomStroke failure
 * and falling back to BasicStroke.
 */
package com.belvovio.metadata.internal.drawing.geometry;

import com.belvovio.metadata.internal.core.api.shared.internal.converters.LineCapConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.converters.LineJoinConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.diagnostics.ExceptionLog;
import com.belvovio.metadata.internal.core.api.shared.internal.strokes.CustomStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory
{
    /**
     * Assigned by the static initializer; package-private, so code in this package can swap in
     * another provider.
     */
    static StrokeProvider implementation;
    
    private static boolean isExtendedStyle(final int style) {
        // True for seven cap codes (1, 2, 3 and 17 to 20); if either cap is one of these,
        // ExtendedStrokeFactory uses CustomStroke.
        return style == 20 || style == 19 || style == 18 || style == 17 || style == 3 || style == 1 || style == 2;
    }
    
    public static Stroke createStroke(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final int flags, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust, final Canvas2 canvas) {
        return StrokeFactory.implementation.createStroke(width, startCap, endCap, join, miterLimit, dash, dashPhase, flags, effectiveTransform, initialTransform, dashAdjust, canvas);
    }
    
    public static Stroke createStrokeSimple(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust) {
        // Same as createStroke but without flags or canvas; the chosen provider decides how those
        // are filled in.
        return StrokeFactory.implementation.createStrokeSimple(width, startCap, endCap, join, miterLimit, dash, dashPhase, effectiveTransform, initialTransform, dashAdjust);
    }
    
    static {
        // Use the custom stroke when it can be instantiated, otherwise fall back to plain BasicStroke.
        try {
            // The probe instance is discarded; only whether construction throws matters.
            CustomStroke.class.newInstance();
            StrokeFactory.implementation = new ExtendedStrokeFactory();
        }
        catch (Exception e) {
            StrokeFactory.implementation = new DefaultStrokeFactory();
        }
    }
    
    interface StrokeProvider
    {
        Stroke createStroke(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final int flags, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust, final Canvas2 canvas);
        
        Stroke createStrokeSimple(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust);
    }
    
    /**
     * BasicStroke takes a single cap, so this provider ignores startCap, flags, both transforms,
     * dashAdjust and canvas.
     */
    static final class DefaultStrokeFactory implements StrokeProvider
    {
        @Override
        public Stroke createStroke(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final int flags, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust, final Canvas2 canvas) {
            return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(join), miterLimit, dash, dashPhase);
        }
        
        @Override
        public Stroke createStrokeSimple(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust) {
            // Passes flags 0 and a null canvas, which this provider ignores anyway.
            return this.createStroke(width, startCap, endCap, join, miterLimit, dash, dashPhase, 0, effectiveTransform, initialTransform, dashAdjust, null);
        }
    }
    
    static final class ExtendedStrokeFactory implements StrokeProvider
    {
        @Override
        public Stroke createStroke(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final int flags, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust, final Canvas2 canvas) {
            // A stroke counts as plain when flags is 0, dash is null or has fewer than two
            // entries, and dashAdjust is 0. Each transform must also be null or identity, and
            // neither cap may be in isExtendedStyle. For example, width 2 with caps 0 and no dash
            // takes this path.
            if (flags == 0 && (dash == null || dash.length < 2) && dashAdjust == 0 && (initialTransform == null || initialTransform.isIdentity()) && (effectiveTransform == null || effectiveTransform.isIdentity()) && !isExtendedStyle(startCap) && !isExtendedStyle(endCap)) {
                // Rescales the miter limit, so 10 becomes 17.201 and 1 becomes 1.001. This path is
                // outside the try, so a BasicStroke argument error such as a negative width
                // propagates to the caller.
                return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(join), miterLimit * 1.8f - 0.799f, dash, dashPhase);
            }
            try {
                // Receives the raw start and end cap codes and the unscaled miter limit; only the
                // join is converted.
                return new CustomStroke(width, startCap, endCap, LineJoinConverter.toAwtJoin(join), miterLimit, dash, dashPhase, flags, effectiveTransform, initialTransform, dashAdjust, canvas);
            }
            catch (Exception e) {
                // The fallback uses the end cap for both ends and the unscaled miter limit. It
                // does not pass on flags, transforms, dashAdjust or canvas.
                ExceptionLog.log(e);
                return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(join), miterLimit, dash, dashPhase);
            }
        }
        
        @Override
        public Stroke createStrokeSimple(final float width, final int startCap, final int endCap, final int join, final float miterLimit, final float[] dash, final float dashPhase, final AffineTransform effectiveTransform, final AffineTransform initialTransform, final int dashAdjust) {
            try {
                return new CustomStroke(width, startCap, endCap, LineJoinConverter.toAwtJoin(join), miterLimit, dash, dashPhase, effectiveTransform, initialTransform, dashAdjust);
            }
            catch (Exception e) {
                ExceptionLog.log(e);
                return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(join), miterLimit, dash, dashPhase);
            }
        }
    }
}
