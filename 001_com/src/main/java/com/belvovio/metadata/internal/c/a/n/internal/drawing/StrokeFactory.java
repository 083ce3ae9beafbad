/*
 * Builds java.awt Stroke objects for drawing, choosing between a plain BasicStroke and the richer
 * AdvancedStroke. The static initializer picks one StrokeCreator when the class loads, by probing
 * whether an AdvancedStroke can be instantiated. The public static createStroke and
 * createSimpleStroke calls only forward to that creator. The advanced creator still returns a
 * BasicStroke when the settings need nothing beyond it, or when building the AdvancedStroke
 * throws.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.converters.LineCapConverter;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.converters.LineJoinConverter;
import com.belvovio.metadata.internal.diagnostics.Assertions;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.stroke.AdvancedStroke;
import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Factory creating java.awt.Stroke objects based on the existence of AdvancedStroke class.
 */
final class StrokeFactory {

	interface StrokeCreator {
		Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
							float dashPhase, int dashCap, AffineTransform customStartStrokeTransform,
							AffineTransform customEndStrokeTransform, int renderingMode,
							GraphicsContext context);

		Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
							float dashPhase, AffineTransform strokeMatrix, AffineTransform normalMatrix,
							int renderingMode);
	}

	static final class BasicStrokeCreator implements StrokeCreator {
		public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
								   float dashPhase, int dashCap, AffineTransform customStartStrokeTransform,
								   AffineTransform customEndStrokeTransform, int renderingMode,
								   GraphicsContext context) {
			// BasicStroke has a single cap for both ends, so only endCap is applied; startCap,
			// dashCap, the transforms, renderingMode and context have no effect here.
			return new BasicStroke(width, LineCapConverter.toAwtCap(endCap), LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dash,
					dashPhase);
		}

		public Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
										 float dashPhase, AffineTransform strokeMatrix, AffineTransform normalMatrix,
										 int renderingMode) {
			// The stroke and normal matrices are passed into the custom start and end transform
			// slots, with dashCap 0 and a null context.
			return createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashPhase, 0, strokeMatrix,
					normalMatrix, renderingMode, null);
		}
	}

	static final class AdvancedStrokeCreator implements StrokeCreator {
		public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
								   float dashPhase, int dashCap, AffineTransform customStartStrokeTransform,
								   AffineTransform customEndStrokeTransform, int renderingMode,
								   GraphicsContext context) {
			// Plain-stroke fast path: normal rendering mode, solid line (no dash array or fewer
			// than two entries), no dash cap, no non-identity end transforms, and neither cap in
			// the advanced-only set.
			if (renderingMode == 0 && (dash == null || dash.length < 2) && dashCap == 0 &&
					(customEndStrokeTransform == null || customEndStrokeTransform.isIdentity()) &&
					(customStartStrokeTransform == null || customStartStrokeTransform.isIdentity()) &&
					!requiresAdvancedStroke(startCap) &&
					!requiresAdvancedStroke(endCap)) {
				// The miter limit is rescaled on this path only. For example, 10 becomes 10 * 1.8
				// - 0.799 = 17.201, and 1 becomes 1.001.
				return new BasicStroke(width, LineCapConverter.toAwtCap(endCap),
						LineJoinConverter.toAwtJoin(lineJoin), miterLimit * 1.8f - 0.799f, dash,
						dashPhase);
			}
			try {
				return new AdvancedStroke(width, startCap, endCap,
						LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dash, dashPhase, dashCap,
						customStartStrokeTransform, customEndStrokeTransform, renderingMode, context);
			} catch (Exception e) {
				// The failure is logged and not rethrown, so the caller still gets a usable stroke
				// from the fallback below.
				Assertions.writeException(e);
			}
			// This fallback passes the miter limit unscaled, unlike the fast path above.
			return new BasicStroke(width, LineCapConverter.toAwtCap(endCap),
					LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dash, dashPhase);
		}

		public Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
										 float dashPhase, AffineTransform strokeMatrix, AffineTransform normalMatrix,
										 int renderingMode) {
			try {
				return new AdvancedStroke(width, startCap, endCap,
						LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dash, dashPhase, strokeMatrix, normalMatrix, renderingMode);
			} catch (Exception e) {
				Assertions.writeException(e);
			}
			return new BasicStroke(width, LineCapConverter.toAwtCap(endCap),
					LineJoinConverter.toAwtJoin(lineJoin), miterLimit, dash, dashPhase);
		}
	}

	/**
	 * Assigned once by the static initializer; every static entry point reads it on each call.
	 */
	static StrokeCreator implementation;

	/**
	 * Caps in this set cannot be drawn by BasicStroke, so they force the AdvancedStroke path.
	 */
	private static boolean requiresAdvancedStroke(int cap) {
		return cap == 20 || cap == 19 || cap == 18 || cap == 17 || cap == 3 || cap == 1 || cap == 2;
	}

	static {
		try {
			// Probe instance only; if it throws an Exception, the basic creator is used for the
			// life of the class.
			AdvancedStroke.class.newInstance();
			implementation = new AdvancedStrokeCreator();
		} catch (Exception e) {
			implementation = new BasicStrokeCreator();
		}
	}

	private StrokeFactory() {
	}

	public static boolean isAdvancedAvailable() {
		// True for any installed creator that is not the basic one.
		return !(implementation instanceof BasicStrokeCreator);
	}

	public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
									  float dashPhase, int dashCap, AffineTransform customStartStrokeTransform,
									  AffineTransform customEndStrokeTransform, int renderingMode,
									  GraphicsContext context) {
		return implementation.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashPhase, dashCap,
				customStartStrokeTransform, customEndStrokeTransform, renderingMode, context);
	}

	public static Stroke createSimpleStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
											float dashPhase, AffineTransform strokeMatrix, AffineTransform normalMatrix,
											int renderingMode) {
		return implementation.createSimpleStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashPhase,
				strokeMatrix, normalMatrix, renderingMode);
	}
}
