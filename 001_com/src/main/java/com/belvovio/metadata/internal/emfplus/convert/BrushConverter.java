/*
 * Turns parsed EMF+ brush records into renderer paint objects. convertBrush dispatches on the
 * concrete BrushData subtype to one private converter per brush kind. Each converter builds its
 * paint from the record's fields and delegates the details: colors and matrices go to
 * CommonConverter, outlines to PathConverter and GeometryConverter, and texture images to
 * ImageConverter. Linear and path gradient brushes share convertColorBlend and
 * convertInterpolation for their optional blend settings. The class holds no state.
 */
package com.belvovio.metadata.internal.emfplus.convert;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.render.core.drawing.internal.brush.Image;
import com.belvovio.metadata.internal.render.core.drawing.internal.brush.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.TransformablePaint;
import com.belvovio.metadata.internal.render.core.drawing.internal.conversion.GeometryConverter;
import com.belvovio.metadata.internal.render.core.drawing.internal.conversion.RectangleConverter;
import com.belvovio.metadata.internal.render.core.drawing.internal.paths.GradientBlend;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GradientStops;
import com.belvovio.metadata.internal.render.core.drawing.internal.paths.HatchBrush;
import com.belvovio.metadata.internal.render.core.drawing.internal.paths.LinearGradientPaint;
import com.belvovio.metadata.internal.render.core.drawing.internal.paths.PathBrush;
import com.belvovio.metadata.internal.render.core.drawing.internal.geometry2.PointF2;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.BrushData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.BrushObject;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PathBrushData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.LinearBrushData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.SolidBrushData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.TextureBrushData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.TextureBrushInfo;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.HatchBrushData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.BrushSettings;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PointFData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.GradientEntry;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.ColorBlend;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.Interpolation;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.GradientSet;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.FillPathData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.FillPointsData;

/**
 * Handles conversion of brush objects
 */
public class BrushConverter {

	/**
	 * Subtypes are tested in a fixed order. A record that matches none of the five, including a
	 * null brush data, ends in IllegalArgumentException.
	 */
	public static TransformablePaint convertBrush(BrushObject brushObject) {
		BrushData brushData = brushObject.getBrushData();
		if (brushData instanceof LinearBrushData) {
			return convertGradientBrush((LinearBrushData) brushData);
		} else if (brushData instanceof PathBrushData) {
			return convertPathGradientBrush((PathBrushData) brushData);
		} else if (brushData instanceof SolidBrushData) {
			return convertSolidBrush((SolidBrushData) brushData);
		} else if (brushData instanceof HatchBrushData) {
			return convertHatchBrush((HatchBrushData) brushData);
		} else if (brushData instanceof TextureBrushData) {
			return convertTextureBrush((TextureBrushData) brushData);
		}
		throw new IllegalArgumentException("Unknown type of EMF+ brush");
	}

	/**
	 * A solid brush carries a single ARGB int, which becomes the brush color through convertColor.
	 */
	public static SolidBrush convertSolidBrush(SolidBrushData solidBrush) {
		return new SolidBrush(CommonConverter.convertColor(solidBrush.getColor()));
	}

	private static LinearGradientPaint convertGradientBrush(LinearBrushData brush) {
		// The gradient is created over the record's rectangle with its start and end colors. The
		// record's angle is then applied separately through setAngle.
		LinearGradientPaint paint = LinearGradientPaint.create(
				RectangleConverter.convert(brush.getRect()),
				CommonConverter.convertColor(brush.getStartColor()),
				CommonConverter.convertColor(brush.getEndColor()),
				0);
		paint.setAngle(brush.getAngle());
        GradientSet gradientSet = brush.getGradientSet();
		// The gradient set is optional. Without it the paint keeps only its rectangle, end colors
		// and angle.
		if (gradientSet != null) {
            GradientEntry[] entries = gradientSet.getEntries();
			if (entries != null && entries.length > 0) {
                // Entries are applied in array order, so a later entry of the same kind is set
                // after an earlier one. Entries that are neither ColorBlend nor Interpolation are
                // ignored.
                for (GradientEntry entry : entries) {
					if (entry instanceof ColorBlend) {
						paint.setInterpolationColors(convertColorBlend((ColorBlend) entry));
					} else if (entry instanceof Interpolation) {
						paint.setBlend(convertInterpolation((Interpolation) entry));
					}
				}
			}
			// The border color is checked even when the set has no entries.
			if (gradientSet.getBorderColor() != null) {
				paint.setBorderColor(CommonConverter.convertColor(gradientSet.getBorderColor()));
			}
		}
		return paint;
	}

	private static PathBrush convertPathGradientBrush(PathBrushData brush) {
		PathBrush pathBrush;
		// The fill is either a full path or a bare point list. Anything that is not FillPathData
		// is cast to FillPointsData, so any other fill class raises ClassCastException.
		if (brush.getFill() instanceof FillPathData) {
            FillPathData fillPath = (FillPathData) brush.getFill();
			pathBrush = new PathBrush(PathConverter.convertPath(fillPath.getPath()));
		} else {
            PointF2[] points = ((FillPointsData) brush.getFill()).getPoints();
			// The whole point array, from index 0 for points.length entries, becomes the brush
			// outline.
			pathBrush = new PathBrush(GeometryConverter.convert(points, 0, points.length, false, false));
		}

		// Wrap mode, center color, boundary and surround colors are copied without checks. The
		// surround color array must therefore be non-null, because convertColors reads its length.
		pathBrush.setWrapMode(brush.getWrapMode());
		pathBrush.setCenterColor(CommonConverter.convertColor(brush.getCenterColor()));
		pathBrush.setBoundary(GeometryConverter.convert(brush.getBoundary()));
		pathBrush.setSurroundColors(CommonConverter.convertColors(brush.getSurroundColors()));
		// Settings are optional. Within them, the focus color, blend and focus point are each
		// applied only when present.
		if (brush.getSettings() != null) {
            BrushSettings settings = brush.getSettings();
			if (settings.getColor() != null) {
				pathBrush.setFocusColor(CommonConverter.convertColor(settings.getColor()));
			}
			if (settings.getBlend() != null) {
				// A blend of any other class is skipped without error.
				if (settings.getBlend() instanceof ColorBlend) {
					pathBrush.setInterpolationColors(convertColorBlend((ColorBlend) settings.getBlend()));
				} else if (settings.getBlend() instanceof Interpolation) {
					pathBrush.setBlend(convertInterpolation((Interpolation) settings.getBlend()));
				}
			}

			if (settings.getFocusPoint() != null) {
                PointFData f = settings.getFocusPoint();
				// The focus coordinates are copied into a new FloatPoint rather than passing the
				// record's point object.
				pathBrush.setFocusPoint(new FloatPoint(f.getX(), f.getY()));
			}
		}

		return pathBrush;
	}

	private static HatchBrush convertHatchBrush(HatchBrushData brush) {
		// The hatch style passes through unchanged; only the fore and back ARGB ints are
		// converted.
		return new HatchBrush(brush.getHatchStyle(), CommonConverter.convertColor(brush.getForeColor()), CommonConverter.convertColor(brush.getBackColor()));
	}

	private static TextureBrush convertTextureBrush(TextureBrushData brush) {
        // The texture info must be present. The brush's own wrap mode is used, not one from the
        // info.
        TextureBrushInfo info = brush.getInfo();

		// ImageConverter throws IllegalArgumentException for image kinds it does not handle, and
		// that exception propagates out of convertBrush.
		Image image = ImageConverter.convertImage(info.getImage());

		TextureBrush texture = new TextureBrush(image, brush.getWrapMode());

		// The transform is optional; without it the brush keeps whatever transform its constructor
		// gives it.
		if (info.getTransform() != null) {
			texture.setTransform(CommonConverter.convertMatrix(info.getTransform()));
		}

		return texture;
	}

	public static GradientStops convertColorBlend(ColorBlend blend) {
        // The stops are sized by the record's count. The color value and the positions array from
        // the record are then handed to the stops.
        GradientStops stops = new GradientStops(blend.getCount());
		stops.setColor(CommonConverter.convertColor(blend.getColor()));
		stops.setPositions(blend.getPositions());
		return stops;
	}

	private static GradientBlend convertInterpolation(Interpolation interpolation) {
        GradientBlend blend = new GradientBlend(interpolation.getCount());
		blend.setFocus(interpolation.getFocus());
        // The factors array must hold at least one value, because its last index is read without a
        // length check. For example, 0.999995 differs from 1 by 0.000005, which is under the
        // 0.00001 tolerance, so it becomes exactly 1f; 0.9999 stays as it is.
        float[] factors = interpolation.getFactors();
		// snap a last factor that is almost 1 to exactly 1
		if (Math.abs(factors[factors.length - 1] - 1) < 0.00001)
			factors[factors.length - 1] = 1f;
		// The snap writes into the array returned by getFactors before it is passed to setFactors.
		blend.setFactors(factors);
		return blend;
	}
}
