/*
 * Stateless helpers that map EMF+ record primitives onto renderer types: ARGB ints, affine
 * matrices, fonts, image attributes, pen settings and color stops. BrushConverter and PenConverter
 * rely on the color helpers, and BrushConverter also uses convertMatrix. convertPen uses
 * isDefaultPen to choose its starting PaintSettings, then overwrites fields from the record.
 */
package com.belvovio.metadata.internal.emfplus.convert;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.PaintSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Point2;
import com.belvovio.metadata.internal.render.core.drawing.internal.paths.Matrix;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.render.core.drawing.internal.geometry2.MatrixData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.FontFaceData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.ImageAttributesData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PenSettings;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PointData;

/**
 * Handles conversion of common primitives
 */
public class CommonConverter {

	public static Color2 convertColor(int i) {
		return Color2.fromArgb(i);
	}

	/**
	 * Order and length are kept: element i of the result comes from argbValues[i]. An empty array
	 * gives an empty result.
	 */
	public static Color2[] convertColors(int[] argbValues) {
		Color2[] colors = new Color2[argbValues.length];
		for (int i = 0; i < argbValues.length; i++) {
			colors[i] = convertColor(argbValues[i]);
		}
		return colors;
	}

	public static Matrix convertMatrix(MatrixData m) {
		// The six affine components are passed in the order m11, m12, m21, m22, dx, dy.
		return new Matrix(m.getM11(), m.getM12(), m.getM21(), m.getM22(), m.getDx(), m.getDy());
	}

	public static FontFace convertFont(FontFaceData fontData, boolean useStyle) {
		// The fifth constructor argument is fixed at 1 for every font; only useStyle varies by
		// caller.
		return new FontFace(
				fontData.getName(),
				fontData.getSize(),
				fontData.getStyle(),
				fontData.getUnit(),
				(byte) 1,
				useStyle);
	}

	public static ImageAttributes convertImageAttributes(ImageAttributesData data) {
		ImageAttributes attributes = new ImageAttributes();
		// The mode is passed as the first argument, and the result of comparing it with 4 is
		// passed as the third.
		attributes.setColorKey(data.getMode(), convertColor(data.getColor()), data.getMode() == 4);
		return attributes;
	}

	public static PaintSettings convertPen(PenSettings pen) {
        // The pen starts from PaintSettings.createDefault() when it matches the fields compared in
        // isDefaultPen, otherwise from a plain PaintSettings. Either way, every field below is
        // then set from the record, except the brush, which is set conditionally.
        PaintSettings settings = isDefaultPen(pen) ? PaintSettings.createDefault() : new PaintSettings();

		settings.setOffset(pen.getOffsetX(), pen.getOffsetY());

		// The brush is set only when the brush info holds one; otherwise the starting settings
		// keep their own brush.
		if (pen.getBrushInfo().getBrush() != null)
			settings.setBrush(pen.getColor(), pen.getBrushInfo().getBrush());

		settings.setStyle(pen.getStyle());

		settings.setWidth(pen.getWidth());

		// A null color-stop array becomes an empty array through convertColorStops.
		settings.setColorStops(convertColorStops(pen.getBrushInfo().getColorStops()));

		settings.setAlignment(pen.getAlignment());

		// The int cast truncates toward zero, so a dash offset of 2.7 becomes 2.
		settings.setDashOffset((int) pen.getDashOffset());

		settings.setCapStyle(pen.getCapStyle());

		return settings;
	}

	private static boolean isDefaultPen(PenSettings pen) {
        // A fresh default PaintSettings is created for each check, and seven fields are compared
        // with ==.
        PaintSettings defaults = PaintSettings.createDefault();
		return pen.getDashOffset() == defaults.getDashOffset() &&
				pen.getAlignment() == defaults.getAlignment() &&
				pen.getWidth() == defaults.getWidth() &&
				pen.getBrushColor() == defaults.getColor() &&
				pen.getOffsetY() == defaults.getOffsetY() &&
				pen.getStyle() == defaults.getStyle() &&
				pen.getCapStyle() == defaults.getCapStyle();
	}

	private static Point2[] convertColorStops(PointData[] points) {
		// A null input yields an empty array instead of null, so callers always get an array to
		// iterate.
		if (points == null) return new Point2[0];
		Point2[] stops = new Point2[points.length];
		for (int i = 0; i < points.length; i++) stops[i] = new Point2(points[i].getX(), points[i].getY());
		return stops;
	}

}
