package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.PointArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Base class for PathGradient brushes.
 */
@Marker
@SerializableAttribute
public abstract class PathGradientBrushBase extends TransformBrush {

	/**
	 * Null unless the brush was built from a GraphicsPath; the point constructors leave it unset.
	 */
	private GraphicsPath graphicsPath;

	/**
	 * Kept as its own instance and filled by CloneTo, so later changes to a caller's PointF never
	 * reach the brush.
	 */
	private PointF centerPoint = new PointF();
	private PointF focusScales = new PointF();

    /**
     * Null when the brush was built from a GraphicsPath, so callers of getPathPoints must handle
     * null.
     */
    private PointF[] pathPoints;

    /**
     * Initializes a new instance of the class with the specified <see cref="T:PointF"/> array and wrap mode.
     *
     * @param points An array of <see cref="T:PointF"/> structures that represent the vertices of the path for the path gradient.
	 * @param wrapMode The wrap mode of this brush.
     * @throws ArgumentNullException the points value is null.
     * @throws ArgumentException must have at least 2 points.
     */
    protected PathGradientBrushBase(PointF[] points, int wrapMode) {
        // The wrap mode is set only after the points are validated, so invalid input throws before
        // any state is touched.
        this(points);
        setWrapMode(wrapMode);
    }

    /**
     * Initializes a new instance of the class with the specified <see cref="T:PointF"/> array.
     *
     * @param points An array of <see cref="T:PointF"/> structures that represent the vertices of the path for the path gradient.
     * @throws ArgumentNullException the specified parameter value is null.
     * @throws ArgumentException must have at least 2 points.
     */
    protected PathGradientBrushBase(PointF[] points) {
		// Validation runs first so that a null or one-point array fails before copying or
		// averaging, where a null array would throw earlier and an empty one would divide by zero.
		validatePointFs(points);

		// The array is copied, so a caller who later edits the array passed in does not move the
		// brush outline.
		this.pathPoints = clonePoints(points);

		// The default center is the plain average of the vertices, for example (0,0), (4,0),
		// (4,2), (0,2) gives (2,1).
		PointF centerPoint = computeCenter(this.pathPoints);
		centerPoint.CloneTo(this.centerPoint);
	}

    /**
     * Initializes a new instance of the class with the specified <see cref="Point"/> array and wrap mode.
     *
     * @param points An array of <see cref="Point"/> structures that represent the vertices of the path for the path gradient.
     * @param wrapMode The wrap mode that specifies how fills drawn with this brush move outside the rectangle that bounds the path.
     * @throws ArgumentNullException the specified parameter value is null.
     * @throws ArgumentException must have at least 2 points.
     */
    protected PathGradientBrushBase(Point[] points, int wrapMode) {
        this(points);
        setWrapMode(wrapMode);
    }

    /**
     * Initializes a new instance of the class with the specified <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/>.
     *
     * @param path A <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/> that defines the area filled by this brush.
     * @throws ArgumentNullException the specified parameter value is null.
     */
    protected PathGradientBrushBase(GraphicsPath path) {
        // The GraphicsPath branch leaves pathPoints null and the center at the default PointF; no
        // center is derived from the path.
        if (path == null) {
            throw new ArgumentNullException("Gradient path can not be null");
        }

        graphicsPath = path;
    }

    /**
     * Gets an array of <see cref="T:PointF"/> structures that represent the vertices of the current path.
     *
     * @return value An array of <see cref="T:PointF"/> structures that is used to represent the vertices of the current path.
     */
    public PointF[] getPathPoints() {
        // The stored array itself is returned, so edits made through it change this brush.
        return this.pathPoints;
    }

	/**
	 * Returns the graphics path of this brush.
	 *
	 * @return The graphics path, or null if the brush was created from points.
	 */
	public GraphicsPath getGraphicsPath() {
		return this.graphicsPath;
	}

	/**
	 * Gets the point that defines the center of the path gradient.
	 *
	 * @return The <see cref="T:PointF"/> that defines the center of the path gradient.
	 */
	public PointF getCenterPoint() {
		// The live instance is returned; changing it changes the brush center.
		return this.centerPoint;
	}

	/**
	 * Sets the point that defines the center of the path gradient.
	 *
	 * @param value The <see cref="T:PointF"/> that defines the center of the path gradient.
	 */
	public void setCenterPoint(PointF value) {
		// Copies into the existing field, so the argument stays separate from the brush; a null
		// value throws when CloneTo is called.
		value.CloneTo(this.centerPoint);
	}

    /**
     * Gets the x-coordinate and y-coordinate scale of the falloff of the central color.
     *
     * @return A <see cref="T:PointF"/> that specifies the scale.
     */
    public PointF getFocusScales() {
        return this.focusScales;
    }

    /**
     * Sets the x-coordinate and y-coordinate scale of the falloff of the central color.
     *
     * @param value The PointF that specifies the scale.
     */
    public void setFocusScales(PointF value) {
        // Copies rather than stores the reference, as setCenterPoint does; a null value throws.
        value.CloneTo(this.focusScales);
    }

    private static PointF[] clonePoints(PointF[] points) {
		return PointArrays.copy(points);
	}

	private static PointF[] toPointFArray(Point[] points) {
		PointF[] result = new PointF[points.length];
		for (int i = 0; i < points.length; i++) {
			// Each integer point is converted on its own; the resulting array never shares storage
			// with the input.
			result[i] = Point.to_PointF(points[i]);
		}
		return result;
	}

	private static void validatePointFs(PointF[] points) {
		if (points == null)
			throw new ArgumentNullException("points");

		// Two points is the minimum accepted; duplicate or collinear points are not rejected here.
		if (points.length < 2)
			throw new ArgumentException("The points array should contain at least 2 points.");
	}

	private static void validatePoints(Point[] points) {
		if (points == null)
			throw new ArgumentNullException("points");

		if (points.length < 2)
			throw new ArgumentException("The points array should contain at least 2 points.");
	}

	private static PointF computeCenter(PointF[] points) {
		double x = 0.0;
		double y = 0.0;

		// Each vertex gets weight 1/n and the sums are kept in double, then narrowed to float, so
		// large coordinates lose little before the cast.
		double weight = 1.0 / points.length;
		for (int i = 0; i < points.length; i++) {
			x += weight * points[i].getX();
			y += weight * points[i].getY();
		}

		return new PointF((float) x, (float) y);
	}

	/**
	 * Mirrors the PointF constructor; the conversion itself produces a new array, so no extra copy
	 * is needed.
	 */
	protected PathGradientBrushBase(Point[] points) {
		validatePoints(points);

		this.pathPoints = toPointFArray(points);

		PointF centerPoint = computeCenter(this.pathPoints);
		centerPoint.CloneTo(this.centerPoint);
	}
}
