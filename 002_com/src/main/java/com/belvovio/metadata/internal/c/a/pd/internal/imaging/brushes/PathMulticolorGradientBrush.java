package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ColorBlendUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Defines a multicolor gradient Brush object for filling the interior of a <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/>.
 */
@SerializableAttribute
public final class PathMulticolorGradientBrush extends PathGradientBrushBase {
	/**
	 * Each brush starts with its own default blend from ColorBlendUtils, so getInterpolationColors
	 * does not return null before a set.
	 */
	private ColorBlend interpolationColors = ColorBlendUtils.createDefaultBlend();

	/**
	 * Initializes a new instance of the class with the specified points.
	 *
	 * @param points An array of <see cref="T:PointF"/> structures that represent the points that
	 *               make up the boundary of the path gradient.
	 * @throws ArgumentNullException the specified parameter value is null.
	 * @throws ArgumentException must have at least 2 points.
	 */
	public PathMulticolorGradientBrush(PointF[] points) {
		// Rejects null or fewer than two points through the base class validation.
		super(points);
	}

	/**
	 * Initializes a new instance of the class with the specified
	 * points and wrap mode.
	 *
	 * @param points An array of <see cref="T:PointF"/> structures that represent the
	 *               points that make up the boundary of the path gradient.
	 * @param wrapMode A <see cref="T:WrapMode"/> that indicates the wrap mode for this PathGradientBrush.
	 *                 Together, the WrapMode and the boundary determine the area filled by this PathGradientBrush.
	 * @throws ArgumentNullException the specified parameter value is null.
	 * @throws ArgumentException must have at least 2 points.
	 */
	public PathMulticolorGradientBrush(PointF[] points, int wrapMode) {
		super(points, wrapMode);
	}

	/**
	 * Initializes a new instance of the class with the
	 * specified <see cref="T:System.Drawing.Point"/> structure.
	 *
	 * @param points An array of <see cref="T:System.Drawing.Point"/> structures that represent the points
	 *               that make up the boundary of the path gradient.
	 * @throws ArgumentNullException a null reference is passed as points.
	 * @throws ArgumentException must have at least 2 points.
	 */
	public PathMulticolorGradientBrush(Point[] points) {
		super(points);
	}

	/**
	 * Initializes a new instance of the class with the
	 * specified <see cref="T:System.Drawing.Point"/> structure and the specified <see cref="T:WrapMode"/> enumeration.
	 *
	 * @param points An array of <see cref="T:System.Drawing.Point"/> structures that represent the points
	 *               that make up the boundary of the path gradient.
	 * @param wrapMode A <see cref="T:WrapMode"/> that indicates the wrap mode for this PathGradientBrush.
	 *                 Together, the WrapMode and the boundary determine the area filled by this PathGradientBrush.
	 * @throws ArgumentNullException a null reference is passed as points.
	 * @throws ArgumentException must have at least 2 points.
	 */
	public PathMulticolorGradientBrush(Point[] points, int wrapMode) {
		super(points, wrapMode);
	}

	/**
	 * Initializes a new instance of the class with the specified <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/>.
	 *
	 * @param path A GraphicsPath object that defines the boundary of the path gradient.
	 */
	@Marker
	public PathMulticolorGradientBrush(GraphicsPath path) {
		// Built this way, the brush has no path points and keeps the default center.
		super(path);
	}

	/**
	 * Gets a <see cref="T:ColorBlend"/> object that
	 * indicates the colors and positions along a gradient line.
	 *
	 * @return A <see cref="T:ColorBlend"/> object that specifies multiple colors and their positions.
	 */
	public ColorBlend getInterpolationColors() {
		// Returns the stored blend itself; changes made to it affect this brush.
		return this.interpolationColors;
	}

	/**
	 * Sets a <see cref="T:ColorBlend"/> object that
	 * indicates the colors and positions along a gradient line.
	 *
	 * @param value A <see cref="T:ColorBlend"/> object that specifies multiple colors and their positions.
	 */
	public void setInterpolationColors(ColorBlend value) {
		// Null is refused so the field never holds null; the blend is then stored by reference,
		// not copied.
		ColorBlendUtils.requireNonNull(value, "value");
		// The caller and the brush share this ColorBlend instance afterwards.
		this.interpolationColors = value;
	}
}
