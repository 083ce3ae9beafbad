/*
 * Chooses the writer for one end of a stroke. The stroke's cap type code selects a
 * PathEffectWriter: the start cap's code is used when isClosed is true, the end cap's otherwise.
 * For several codes, a scaled variant is chosen when the stroke transform is not identity. The
 * result can be null, so callers must check it before writing.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.effects;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.strokes.StrokeContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathGraphics;
import com.belvovio.metadata.internal.core.imaging.psd.internal.outlines.ScaledOutlineWriter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.outlines.ShapeOutlineWriter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.AbsFunction;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.BlobFunction;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.Holder;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.LayoutBase;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.PointPath;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.ScaledCirclePath;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.ScaledRectPath;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.ShapeTransformEffect;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.UnitLinePath;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.UnitRectPath;

public class PathWriterFactory {
	/**
	 * Returns null when isLineFromOneKnobShorter is true, for code 0, for any code with no case,
	 * and when reading the custom cap throws InvalidParameterException2.
	 */
	public static PathEffectWriter create(PathGraphics pathDraw, boolean isLineFromOneKnobShorter, boolean isClosed) {

		PathEffectWriter writer = null;
		if (isLineFromOneKnobShorter) {
			writer = null;
		} else {
			StrokeContext stroke = pathDraw.getOutlineContext().getStroke();
			int type = isClosed ? stroke.getStartCapType() : stroke.getEndCapType();

			switch (type) {
			case 1:
				if (stroke.getTransform().isIdentity()) {
					writer = new UnitLinePath();
				} else {
					// The transformed variants get half the stroke width (width 6 gives 3) plus
					// the stroke transform as an AffineTransform; the identity branch needs
					// neither.
					writer = new AbsFunction(stroke.getWidth() / 2f, stroke.getTransform().toAffineTransform());
				}
				break;
			case 3:
				if (stroke.getTransform().isIdentity()) {
					writer = new UnitRectPath();
				} else {
					writer = new ScaledRectPath(stroke.getWidth() / 2f, stroke.getTransform().toAffineTransform());
				}

				break;
			case 0:
				writer = null;
				break;
			case 18:
				// Unlike the scaled variants, this writer gets the full stroke width rather than
				// half.
				writer = new BlobFunction(stroke.getWidth());
				break;
			case 17:
				writer = new PointPath();
				break;
			case 2:
				if (stroke.getTransform().isIdentity()) {
					writer = new Holder();
				} else {
					writer = new ScaledCirclePath(stroke.getWidth() / 2f, stroke.getTransform().toAffineTransform());
				}

				break;
			case 20:
				writer = new LayoutBase();
				break;
			case 19:
				// Code 19 and both custom-cap branches take the drawing's own transform and
				// outline context rather than the stroke's transform.
				writer = new ShapeTransformEffect(pathDraw.getTransform(), pathDraw.getOutlineContext());
				break;
			case 255:
				try {
					// The custom cap is read from the same end the code came from. A cap with a
					// stroke path is stroked again by ShapeOutlineWriter; otherwise
					// ScaledOutlineWriter places its fill path.
					if ((isClosed ? stroke.getCustomStartCap() : stroke.getCustomEndCap()).hasStrokePath()) {
						writer = new ShapeOutlineWriter(pathDraw);
					} else {
						writer = new ScaledOutlineWriter(pathDraw.getTransform(), pathDraw.getOutlineContext());
					}
				} catch (InvalidParameterException2 ex) {
					writer = null;
				}

				break;
			}
		}

		return writer;
	}
}
