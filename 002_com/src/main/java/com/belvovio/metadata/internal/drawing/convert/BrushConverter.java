/*
 * Turns a decoded EMF+ brush record into a paint object for drawing. convertBrush picks one
 * private converter by the runtime type of the brush data. Each converter maps colors through
 * CommonConverter, geometry through GeometryConverter or PathConverter, and images through
 * ImageConverter. Gradient brushes also pick up optional blend or stop settings and a transform,
 * which the two shared helpers at the end convert.
 */
package com.belvovio.metadata.internal.drawing.convert;

import com.belvovio.metadata.internal.c.a.i.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.GeometryConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BrushHandle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.BrushBase;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.BrushOption;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.BrushOptions;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.BrushRecord;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.ColorBlendData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.GradientExtras;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.GradientStopsData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.HatchBrushData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.LinearBrushData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PathBrushData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PathPointsBrushData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PatternBrushData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PointData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.SolidBrushData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.TextureBrushData;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GradientBrush;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GradientSetup;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GradientStops;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.PatternPaint;
import com.belvovio.metadata.internal.c.a.i.internal.primitives.PathPoint;

public class BrushConverter {

	/**
	 * The instanceof checks are tried in order and the first match wins. Null brush data fails
	 * every check, since instanceof is false for null, so it ends in the IllegalArgumentException
	 * like any unrecognised type.
	 */
	public static TransformablePaint convertBrush(BrushRecord brush) {
		BrushBase brushData = brush.getBrush();

		if (brushData instanceof LinearBrushData)
			return convertLinearBrush((LinearBrushData) brushData);

		if (brushData instanceof TextureBrushData)
			return convertTextureBrush((TextureBrushData) brushData);

		if (brushData instanceof SolidBrushData)
			return convertSolidBrush((SolidBrushData) brushData);

		if (brushData instanceof HatchBrushData)
			return convertHatchBrush((HatchBrushData) brushData);

		if (brushData instanceof PatternBrushData)
			return convertPatternBrush((PatternBrushData) brushData);

		throw new IllegalArgumentException("Unknown type of EMF+ brush");
	}


	public static ImageBrush convertSolidBrush(SolidBrushData solid) {
		return new ImageBrush(CommonConverter.toEnumValue(solid.getColorArgb()));
	}


	private static LinearGradientBrush convertLinearBrush(LinearBrushData linear) {
		LinearGradientBrush gradient = LinearGradientBrush.create(ColorConverter.toArgbColor(linear.getStartColorArgb()),
				CommonConverter.toEnumValue(linear.getEndColorArgb()), CommonConverter.toEnumValue(linear.getSecondColorArgb()), 0);

		gradient.setWrapMode(linear.getWrapModeValue());

		// Options are optional; with no options object, the gradient keeps only its colors and
		// wrap mode.
		BrushOptions gradientSettings = linear.getOptions();
		if (gradientSettings != null) {
			BrushOption[] options = gradientSettings.getOptionEntries();
			if (options != null && options.length > 0) {
				// Setups are added in array order, and option entries of any other type are
				// skipped without error.
				for (BrushOption option : options)
					if (option instanceof ColorBlendData)
						gradient.addSetup(convertColorBlend((ColorBlendData) option));
					else if (option instanceof GradientStopsData)
						gradient.addSetup(convertGradientStops((GradientStopsData) option));
			}

			if (gradientSettings.getMatrixData() != null) {
				gradient.setTransform(CommonConverter.convertEffect(gradientSettings.getMatrixData()));
			}
		}

		return gradient;
	}


	private static GradientBrush convertTextureBrush(TextureBrushData texture) {
		GradientBrush gradient;

		// Either a path or a point list defines the gradient's shape. Any fill source that is not
		// PathBrushData is cast to PathPointsBrushData, so any other type throws
		// ClassCastException there.
		if (texture.getFillSource() instanceof PathBrushData) {
			PathBrushData path = (PathBrushData) texture.getFillSource();
			gradient = new GradientBrush(PathConverter.convertPathData(path.getPath()));
		} else {
			PathPoint[] points = ((PathPointsBrushData) texture.getFillSource()).getPoints();
			// Builds the outline from all points, starting at index 0.
			gradient = new GradientBrush(GeometryConverter.buildPoints(points, 0, points.length, false, false));
		}

		// set gradient settings
		gradient.setWrapMode(texture.getWrapModeValue());
		gradient.setStartColor(CommonConverter.toEnumValue(texture.getStartColorArgb()));
		gradient.setCenter(GeometryConverter.toPointF(texture.getCenterPoint()));
		gradient.setColors(CommonConverter.toEnumValues(texture.getColorArgbs()));

		// Transform, blend and focus point are each applied only when present. The else-if means a
		// blend sets either interpolation colors or the blend, never both, chosen by its type.
		GradientExtras textureExtras = texture.getExtras();
		if (textureExtras != null) {
			if (textureExtras.getTransform() != null)
				gradient.setTransform(CommonConverter.convertEffect(textureExtras.getTransform()));

			if (textureExtras.getBlend() != null) {
				if (textureExtras.getBlend() instanceof ColorBlendData) {
					gradient.setInterpolationColors(convertColorBlend((ColorBlendData) textureExtras.getBlend()));
				} else if (textureExtras.getBlend() instanceof GradientStopsData)
					gradient.setBlend(convertGradientStops((GradientStopsData) textureExtras.getBlend()));
			}

			if (textureExtras.getFocusPoint() != null) {
				PointData focusPoint = textureExtras.getFocusPoint();
				// The focus point is copied into a new PointF2 built from the record's X and Y.
				gradient.copyFocusPointTo(new PointF2(focusPoint.getX(), focusPoint.getY()));
			}
		}

		return gradient;
	}


	private static PatternPaint convertHatchBrush(HatchBrushData texture) {
		return new PatternPaint(texture.getStyle(), CommonConverter.toEnumValue(texture.getForeColorArgb()),
				CommonConverter.toEnumValue(texture.getBackColorArgb()));
	}


	private static BrushHandle convertPatternBrush(PatternBrushData pattern) {
		// The pattern image is converted first. ImageConverter throws IllegalArgumentException for
		// image data it does not recognise, and that exception propagates out of convertBrush.
		BaseImage image = ImageConverter.convertImage(pattern.getPatternImage().getImage());

		// set pattern settings
		BrushHandle paintBrush = new BrushHandle(image, pattern.getWrapModeValue());

		if (pattern.getPatternImage().getTransform() != null)
			paintBrush.setTransform(CommonConverter.convertEffect(pattern.getPatternImage().getTransform()));

		return paintBrush;
	}


	/**
	 * Builds a setup sized by the blend's count, then fills in the segment colors, converted from
	 * ARGB ints, and their values.
	 */
	public static GradientSetup convertColorBlend(ColorBlendData blend) {
		GradientSetup setup = new GradientSetup(blend.getCount());

		setup.setSegments(CommonConverter.toEnumValues(blend.getSegmentColorArgbs()));
		setup.setValues(blend.getValues());

		return setup;
	}


	private static GradientStops convertGradientStops(GradientStopsData stops) {
		GradientStops result = new GradientStops(stops.getCount());

		result.setMode(stops.getInterpolationMode());
		float[] positions = stops.getPositions();
		// Snaps a final position within 1e-05 of 1 to exactly 1: 0.999996 or 1.000004 become 1,
		// while 0.9999 stays as it is. The value is written back into the array returned by
		// getPositions before that array is handed on. An empty positions array throws
		// ArrayIndexOutOfBoundsException here.
		if (Math.abs(positions[positions.length - 1] - 1) < 1e-05)
			positions[positions.length - 1] = 1;
		result.setPositions(positions);

		return result;
	}
}
