package com.aspose.tasks.private_.gradient;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.exceptions.NullArgumentException;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.FontFamily;
import com.aspose.tasks.private_.font2.FontSpec;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.drawing.PointF2;
import com.aspose.tasks.private_.drawing.Rectangle2;
import com.aspose.tasks.private_.drawing.ShapeWrapper;
import com.aspose.tasks.private_.font2.StringFormat;
import com.aspose.tasks.private_.font2.StrokeStyle;
import com.aspose.tasks.private_.fonts.FontUtils;
import com.aspose.tasks.private_.geometry.GeometryUtils;
import com.aspose.tasks.private_.path.MarkedPath;
import com.aspose.tasks.private_.path.PointOrRect;
import com.aspose.tasks.private_.glyphs.GlyphInfo;
import com.aspose.tasks.private_.glyphs.GlyphLayout;
import com.aspose.tasks.private_.shapes.RectangleShape;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.typography.FontAdjustments;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public final class GraphicsPath extends ShapeWrapper implements Disposable {
	public MarkedPath getPathImpl() {
		return (MarkedPath) this.getShape();
	}

	private int fillMode = 0;
	private boolean newFigure = true;
	private PathPoints pointCache;

	public GraphicsPath() {
		this(0);
	}

	public GraphicsPath(int fillMode) {
		this(new MarkedPath());
		if (fillMode == 0 || fillMode == 1) {
			this.getPathImpl().setWindingRule(MarkedPath.normalizeIndex(fillMode));
		}

		this.fillMode = fillMode;
		pointCache = new PathPoints(this.getPathImpl());
	}

	public GraphicsPath(PointF2[] points, byte[] types) {
		this(points, types, 0);
	}

	public GraphicsPath(PointF2[] points, byte[] types, int fillMode) {
		this(PointOrRect.ofPoints(points), types, fillMode);
	}

	void setPoints(PointF2[] points, byte[] types) {
		this.setPathData(PointOrRect.ofPoints(points), types);
	}

	GraphicsPath(PointOrRect[] points, byte[] types, int fillMode) {
		this(new MarkedPath());
		this.getPathImpl().setWindingRule(MarkedPath.normalizeIndex(fillMode));
		this.fillMode = fillMode;
		this.setPathData(points, types);
		pointCache = new PathPoints(this.getPathImpl());
	}

	private GraphicsPath(MarkedPath pathImpl) {
		super(pathImpl);
		pointCache = new PathPoints(pathImpl);
	}

	private GraphicsPath(GeneralPath nativePath) {
		super(new MarkedPath(nativePath));
		pointCache = new PathPoints(nativePath);
	}

	@Override
	public Object clone() {
		GraphicsPath res = new GraphicsPath((MarkedPath) this.getPathImpl().copy());
		res.dirty = this.dirty;
		res.fillMode = this.fillMode;
		res.newFigure = this.newFigure;
		return res;
	}

	public int getFillMode() {
		int windingRule = this.getPathImpl().getWindingRule();
		if (windingRule != this.fillMode) {
			return this.fillMode;
		}

		if (windingRule == 0) {
			return 0;
		}

		return windingRule == 1 ? 1 : windingRule;
	}

	public void setFillMode(int value) {
		if (value >= 0 && value <= 1) {
			this.getPathImpl().setWindingRule(MarkedPath.normalizeIndex(value));
			this.fillMode = value;
		} else {
			throw new ArgumentOutOfRangeException("value");
		}
	}

	public PathPoints getPointCache() {
		if (this.dirty) {
			this.pointCache = new PathPoints(this.getPathImpl());
			this.dirty = false;
		}

		return (PathPoints) this.pointCache.copy();
	}

	public PointF2[] getAbsolutePoints() {
		if (this.getPointCount() < 1) {
			throw new ArgumentException("Parameter is invalid");
		} else {
			return this.getPointCache().getPoints();
		}
	}

	public byte[] getTypes() {
		if (this.getPointCache().getTypes().length < 1) {
			throw new ArgumentException("Parameter is invalid");
		} else {
			return this.getPointCache().getTypes();
		}
	}

	public int getPointCount() {
		return this.getPointCache().getPoints().length;
	}

	public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
		GraphicsPath arcPath = createArc(x, y, width, height, startAngle, sweepAngle, false);
		this.getPathImpl().append(arcPath, !this.takeNewFigureFlag());
		if (width != height && (startAngle == 270.0F || startAngle == 90.0F) && sweepAngle == 90.0F) {
			PointF2 lastPt = this.getPathImpl().getLastPoint();
			if (lastPt != null) {
				this.getPathImpl().curveTo(lastPt.getX(), lastPt.getY(), lastPt.getX(), lastPt.getY(), lastPt.getX(), lastPt.getY());
			}
		}

		this.dirty = true;
	}

	// Maps an angle on a circle to the matching angle on an ellipse whose squared axis ratio is r.
	static double arcAngle(double r, double angle) {
		double tan = Math.tan(Math.toRadians(angle));
		double angleDeg = Math.toDegrees(Math.acos(1.0D / Math.sqrt(1.0D + r * (tan * tan))));
		int quadrant = Math.abs((int) angle) / 90 & 3;
		switch (quadrant) {
			case 1:
				angleDeg = 180.0D - angleDeg;
				break;
			case 2:
				angleDeg = 180.0D + angleDeg;
				break;
			case 3:
				angleDeg = 360.0D - angleDeg;
		}

		if (angle < 0.0D) {
			angleDeg = -angleDeg;
		}

		return (double) ((int) angle / 360 * 360) + angleDeg;
	}

	public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
		this.addCubicCurve(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
	}

	public void addCubicCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		CubicCurve2D.Float curve2d = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
		this.getPathImpl().append(curve2d, !this.takeNewFigureFlag());
		this.dirty = true;
	}

	private void addCurvePoints(PointOrRect[] points) {
		if (points == null) {
			throw new ArgumentNullException("points");
		} else if (points.length >= 4 && points.length % 3 == 1) {
			this.addCubicCurve(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(), points[2].getX().floatValue(), points[2].getY().floatValue(), points[3].getX().floatValue(), points[3].getY().floatValue());

			for (int i = 4; i < points.length; i += 3) {
				this.getPathImpl().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(), points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(), points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
			}
		} else {
			throw new ArgumentException("points");
		}
	}

	public void addCurveSegments(PointF2[] points) {
		this.addCurvePoints(PointOrRect.ofPoints(points));
	}

	public void addRectangle(float x, float y, float width, float height) {
		RectangleShape r = new RectangleShape(x, y, width, height);
		this.getPathImpl().append(r, false);
		this.newFigure = true;
		this.dirty = true;
	}

	public void addLine(float x1, float y1, float x2, float y2) {
		Line2D.Float line2d = new Line2D.Float(x1, y1, x2, y2);
		this.getPathImpl().append(line2d, !this.takeNewFigureFlag());
		this.dirty = true;
	}

	public void addLine(PointF2 pt1, PointF2 pt2) {
		this.addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
	}

	public void addLine(int x1, int y1, int x2, int y2) {
		this.addLine((float) x1, (float) y1, (float) x2, (float) y2);
	}

	private void addLines(PointOrRect[] points) {
		if (points == null) {
			throw new ArgumentNullException("Value of 'points' cannot be null");
		} else if (points.length == 0) {
			throw new ArgumentException("Value of 'points' cannot be empty");
		} else {
			if (this.takeNewFigureFlag() || this.getPathImpl().isLastFigureClosed()) {
				this.getPathImpl().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
			} else if (!(points[0].getX().floatValue() == this.getLastPoint().getX()) || !(points[0].getY().floatValue() == this.getLastPoint().getY())) {
				this.getPathImpl().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
			}

			for (int i = 1; i < points.length; ++i) {
				this.getPathImpl().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
			}

			this.dirty = true;
		}
	}

	public void addLines(PointF2[] points) {
		this.addLines(PointOrRect.ofPoints(points));
	}

	public void addReversedArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
		GraphicsPath arcPath = createArc(x, y, width, height, startAngle, sweepAngle, true);
		PointF2[] points = arcPath.getAbsolutePoints();
		byte[] types = arcPath.getTypes();
		PointF2 lastPoint = points[points.length - 1];

		for (int i = types.length - 1; i >= 1; --i) {
			points[i] = points[i - 1];
		}

		points[0] = lastPoint;
		types[1] = 1;
		types[types.length - 1] = -125;
		if (startAngle == 0.0F && sweepAngle % 360.0F == 0.0F) {
			points[0].setY((int) (y + height / 2.0F));
			points[1].setY(points[0].getY());
			points[points.length - 1].setY(points[0].getY());
		}

		this.getPathImpl().append((new GraphicsPath(points, types)).getPathImpl(), false);
		this.newFigure = true;
		this.dirty = true;
	}

	private static GraphicsPath createArc(float x, float y, float width, float height, float startAngle, float sweepAngle, boolean isReversed) {
		GraphicsPath result = new GraphicsPath();
		double ratio = width / height;
		double start = arcAngle(ratio * ratio, startAngle);
		double len = arcAngle(ratio * ratio, startAngle + sweepAngle) - start;
		boolean isClosed = len >= 360.0D;
		len = Math.min(len, 360.0D);
		if (len <= 90.0D) {
			Arc2D.Double a = new Arc2D.Double(x, y, width, height, -start, -len, isReversed ? 2 : 0);
			result.getPathImpl().append(a, false);
		} else {
			double sliceRange = 90.0D;
			boolean first = true;

			// Larger sweeps are built from quarter arcs
			while (len > sliceRange) {
				Arc2D.Double s = new Arc2D.Double(x, y, width, height, -start, -sliceRange, 0);
				appendShape(result, s, first);
				first = false;
				start += sliceRange;
				len -= sliceRange;
			}

			Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -start, -len, isReversed ? 2 : 0);
			appendShape(result, arc, first);
		}

		if (isClosed) {
			result.close();
		}

		result.dirty = true;
		return result;
	}

	private static void appendShape(GraphicsPath path, Shape shape, boolean addMove) {
		PathIterator pathIterator = shape.getPathIterator(null);
		double[] coords = new double[6];

		while (!pathIterator.isDone()) {
			switch (pathIterator.currentSegment(coords)) {
				case 0:
					if (addMove) {
						path.getPathImpl().moveTo(coords[0], coords[1]);
					}
					break;
				case 1:
					path.getPathImpl().lineTo(coords[0], coords[1]);
					break;
				case 2:
					path.getPathImpl().quadTo(coords[0], coords[1], coords[2], coords[3]);
					break;
				case 3:
					path.getPathImpl().curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
					break;
				case 4:
					path.getPathImpl().closePath();
			}

			pathIterator.next();
		}

		path.dirty = true;
	}

	private void addPolygon(PointOrRect[] points) {
		if (points == null) {
			throw new ArgumentNullException("points");
		} else if (points.length < 3) {
			throw new ArgumentException("Invalid parameter used.");
		} else {
			this.getPathImpl().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

			for (int i = 1; i < points.length && (points.length <= 3 || i != points.length - 1 || !points[i].equalsValue(points[0])); ++i) {
				this.getPathImpl().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
			}

			this.getPathImpl().closePath();
			this.newFigure = true;
			this.dirty = true;
		}
	}

	public void addPolygon(PointF2[] points) {
		this.addPolygon(PointOrRect.ofPoints(points));
	}

	public void addRect(float x, float y, float width, float height) {
		if (width > 0.0F && height > 0.0F) {
			this.getPathImpl().moveTo(x, y);
			this.getPathImpl().lineTo(x + width, y);
			this.getPathImpl().lineTo(x + width, y + height);
			this.getPathImpl().lineTo(x, y + height);
			this.getPathImpl().closePath();
			this.newFigure = true;
			this.dirty = true;
		}
	}

	public void addRect(Bounds bounds) {
		this.addRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	public void addRect(Rectangle2 rect) {
		this.addRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	public void addPath(GraphicsPath addingPath, boolean connect) {
		if (addingPath == null) {
			throw new ArgumentNullException("Value of 'addingPath' cannot be null");
		} else {
			if (this.takeNewFigureFlag() || this.getPathImpl().isLastFigureClosed() || addingPath.getPathImpl().isLastFigureClosed()) {
				connect = false;
			}

			this.getPathImpl().append(addingPath.getPathImpl(), connect);
			this.dirty = true;
		}
	}

	public PointF2 getLastPoint() {
		return this.getPathImpl().getLastPoint();
	}

	public Bounds getBounds() {
		return this.computeBounds((Matrix2) null, (StrokeStyle) null);
	}

	public Bounds getBounds(Matrix2 matrix) {
		return this.computeBounds(matrix, null);
	}

	public Bounds computeBounds(Matrix2 matrix, StrokeStyle pen) {
		PointF2[] ptsF = this.getPointCache().getPoints();
		if (ptsF.length > 0) {
			float minX = ptsF[0].getX();
			float minY = ptsF[0].getY();
			float maxX = minX;
			float maxY = minY;

			for (int i = 1; i < ptsF.length; ++i) {
				if (ptsF[i].getX() < minX) {
					minX = ptsF[i].getX();
				}

				if (ptsF[i].getY() < minY) {
					minY = ptsF[i].getY();
				}

				if (ptsF[i].getX() > maxX) {
					maxX = ptsF[i].getX();
				}

				if (ptsF[i].getY() > maxY) {
					maxY = ptsF[i].getY();
				}
			}

			if (pen != null) {
				float penWidth = Math.max(pen.getWidth(), 1.0F);
				minX -= penWidth / 2.0F;
				minY -= penWidth / 2.0F;
				maxX += penWidth / 2.0F;
				maxY += penWidth / 2.0F;
			}

			if (matrix != null && !matrix.isIdentity()) {
				Rectangle2D.Float rect = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
				Rectangle2D resultRect = matrix.toAffineTransform().createTransformedShape(rect).getBounds2D();
				return new Bounds((float) resultRect.getX(), (float) resultRect.getY(), (float) resultRect.getWidth(), (float) resultRect.getHeight());
			} else {
				return Bounds.fromLTRB(minX, minY, maxX, maxY);
			}
		} else {
			return Bounds.EMPTY.copy();
		}
	}

	public void transform(Matrix2 matrix) {
		if (matrix == null) {
			throw new ArgumentNullException("matrix");
		} else {
			this.getPathImpl().transform(matrix.toAffineTransform());
			this.dirty = true;
		}
	}

	private void addClosedSpline(PointOrRect[] points, float tension) {
		if (points == null) {
			throw new ArgumentNullException("Value of 'points' cannot be null");
		} else if (points.length < 3) {
			throw new ArgumentException("Value of 'points' is not valid");
		} else {
			// Wrap the points so that the spline closes smoothly
			float[] ptsF = new float[(points.length + 3) * 2];
			int c = ptsF.length;
			ptsF[--c] = points[1].getY().floatValue();
			ptsF[--c] = points[1].getX().floatValue();
			ptsF[--c] = points[0].getY().floatValue();
			ptsF[--c] = points[0].getX().floatValue();

			for (int i = points.length - 1; i >= 0; --i) {
				ptsF[--c] = points[i].getY().floatValue();
				ptsF[--c] = points[i].getX().floatValue();
			}

			ptsF[--c] = points[points.length - 1].getY().floatValue();
			ptsF[--c] = points[points.length - 1].getX().floatValue();
			this.addCardinalCurves(ptsF, false, tension);
			this.close();
			this.dirty = true;
		}
	}

	public void addClosedSpline(PointF2[] points, float tension) {
		this.addClosedSpline(PointOrRect.ofPoints(points), tension);
	}

	private void addCardinalSpline(PointOrRect[] points, int offset, int numberOfSegments, float tension) {
		if (points == null) {
			throw new ArgumentNullException("Value of 'points' cannot be null");
		} else if (points.length < 2) {
			throw new ArgumentException("Value of 'points' is not valid");
		} else if (numberOfSegments <= 0) {
			throw new ArgumentException("Value of 'numberOfSegments' is not valid");
		} else if (offset < 0) {
			throw new ArgumentException("Value of 'offset' is not valid");
		} else if (offset + numberOfSegments >= points.length) {
			throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
		} else {
			float[] ptsF = new float[(numberOfSegments + 1) * 2 + 4];
			int c = ptsF.length;
			int i = offset + (numberOfSegments + 1);
			if (i == points.length) {
				--i;
				ptsF[--c] = points[i].getY().floatValue();
				ptsF[--c] = points[i].getX().floatValue();
			}

			while (c > 0 && i >= 0) {
				ptsF[--c] = points[i].getY().floatValue();
				ptsF[--c] = points[i].getX().floatValue();
				--i;
			}

			if (c > 0) {
				ptsF[1] = points[0].getY().floatValue();
				ptsF[0] = points[0].getX().floatValue();
			}

			this.addCardinalCurves(ptsF, !this.takeNewFigureFlag() && !this.getPathImpl().isLastFigureClosed(), tension);
		}
	}

	public void addCardinalSpline(ImageBounds[] points, int offset, int numberOfSegments, float tension) {
		this.addCardinalSpline(PointOrRect.ofCoordinatesArray(points), offset, numberOfSegments, tension);
	}

	public void addCardinalSpline(PointF2[] points, int offset, int numberOfSegments, float tension) {
		this.addCardinalSpline(PointOrRect.ofPoints(points), offset, numberOfSegments, tension);
	}

	private void addCardinalCurves(float[] points, boolean connect, float tension) {
		tension /= 3.0F;
		if (connect) {
			if (!(points[2] == this.getLastPoint().getX()) || !(points[3] == this.getLastPoint().getY())) {
				this.getPathImpl().lineTo(points[2], points[3]);
			}
		} else {
			this.getPathImpl().moveTo(points[2], points[3]);
		}

		float dx = points[2 + 2] - points[2 - 2];
		float dy = points[2 + 3] - points[2 - 1];
		float nx2 = points[2] + tension * dx;
		float ny2 = points[2 + 1] + tension * dy;

		// Control points of each point lie along the line through its neighbours
		for (int i = 2; i < points.length - 4; i += 2) {
			int prevX = i;
			int prevY = i + 1;
			int curX = i + 2;
			int curY = i + 3;
			int nextX = i + 4;
			int nextY = i + 5;
			dx = points[nextX] - points[prevX];
			dy = points[nextY] - points[prevY];
			float nx1 = points[curX] - tension * dx;
			float ny1 = points[curY] - tension * dy;
			this.getPathImpl().curveTo(nx2, ny2, nx1, ny1, points[curX], points[curY]);
			nx2 = points[curX] + tension * dx;
			ny2 = points[curY] + tension * dy;
		}

		this.dirty = true;
	}

	public void addString(String s, FontFamily family, int style, float emSize, PointF2 origin, StringFormat format) {
		this.addString(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
	}

	private void addString(String s, FontFamily family, float emSize, int style, int pointUnits, float nx, float ny, float width, float height, StringFormat format) {
		this.addStringGlyphs(s, family, emSize, style, pointUnits, nx, ny, width, height, format, false);
	}

	private void addStringGlyphs(String s, FontFamily family, float emSize, int style, int pointUnits, float nx, float ny, float width, float height, StringFormat format, boolean ignored) {
		if (s == null) {
			throw new NullArgumentException("Value of 's' cannot be null");
		} else if (family == null) {
			throw new ArgumentException("Value of 'family' cannot be null");
		} else {
			String uStr = s.replaceAll("\u0000", "");
			FontSpec fontSpec = null;
			FontSpec fontSpecMain2 = null;
			String encodedStr;
			if (emSize <= 0.0F) {
				fontSpec = new FontSpec(family, 1.0E-4F, style, pointUnits);
				encodedStr = FontUtils.replaceEllipsis(fontSpec, FontUtils.encodePrivateUse(fontSpec.getName(), uStr));
				fontSpecMain2 = FontUtils.findFallbackFor(fontSpec, encodedStr);
			} else {
				fontSpec = new FontSpec(family, emSize, style, pointUnits);
				encodedStr = FontUtils.replaceEllipsis(fontSpec, FontUtils.encodePrivateUse(fontSpec.getName(), uStr));
				fontSpecMain2 = FontUtils.findFallbackFor(fontSpec, encodedStr);
			}

			fontSpecMain2 = FontAdjustments.tightenSpacing(fontSpecMain2, format, 4);
			GraphicsPath glyphsPath = new GraphicsPath();
			glyphsPath.addStringGlyphs(null, fontSpecMain2, fontSpec, encodedStr, nx, ny, width, height, format);
			this.appendPath(glyphsPath);
		}
	}

	private void addStringGlyphs(GraphicsPath glyphsPath, FontSpec fontSpecMain, FontSpec fontSpecFallback, String str, float nx, float ny, float width, float height, StringFormat format) {
		this.buildGlyphPath(false, glyphsPath, fontSpecMain, fontSpecFallback, str, nx, ny, width, height, format);
	}

	private GraphicsPath buildGlyphPath(boolean noAppend, GraphicsPath glyphsPath, FontSpec fontSpecMain, FontSpec fontSpecFallback, String str, float nx, float ny, float width, float height, StringFormat format) {
		GraphicsPath glyphsPath2 = noAppend ? new GraphicsPath() : this;
		FontRenderContext frc = new FontRenderContext(null, true, true);
		GlyphLayout infos = new GlyphLayout(null, str, fontSpecMain, fontSpecFallback, frc, format, width, height, false);
		int startPointsCount = glyphsPath2.getPathImpl().countPoints();
		int startCoordsCount = startPointsCount * 2;
		if (startCoordsCount > 0) {
			glyphsPath2.getPathImpl().ensureCapacity(startPointsCount);
		}

		if (glyphsPath == null) {
			boolean onPath = fontSpecMain.isItalic2() && fontSpecMain.getFont().getItalicAngle() == 0.0F && !FontUtils.isBoldOnly(fontSpecMain.getFamily());

			for (GlyphInfo info = infos.next(); info != null; info = infos.next()) {
				Shape glyphOutline = onPath ? info.getOutline(nx, ny, fontSpecMain) : info.getOutline(nx, ny);
				glyphsPath2.getPathImpl().append(glyphOutline, false);
			}
		} else {
			glyphsPath2.addPath(glyphsPath, false);
		}

		glyphsPath2.update();
		AffineTransform matrixFont = infos.getTransform();
		if (matrixFont != null) {
			int len = glyphsPath2.getPathImpl().getCoordinateCount() - startCoordsCount;
			glyphsPath2.getPathImpl().transform(matrixFont, startCoordsCount, len);
		}

		glyphsPath2.dirty = true;
		return glyphsPath2;
	}

	private void appendPath(GraphicsPath glyphsPath) {
		GraphicsPath annotationPath = new GraphicsPath();
		int startPointsCount = this.getPathImpl().countPoints();
		if (startPointsCount * 2 > 0) {
			this.getPathImpl().ensureCapacity(startPointsCount);
		}

		annotationPath.addPath(glyphsPath, false);
		this.addPath(annotationPath, false);
		this.update();
	}

	public void close() {
		if ((new PathPoints(this.getPathImpl())).getTypes().length > 0) {
			this.getPathImpl().closePath();
		}

		this.newFigure = true;
		this.dirty = true;
	}

	public void flatten() {
		this.flatten((Matrix2) null, 0.25F);
	}

	public void flatten(Matrix2 matrix, float flatteness) {
		AffineTransform transform = null;
		if (matrix != null) {
			transform = matrix.toAffineTransform();
		}

		if (this.getPathImpl().hasCurves() || transform != null) {
			this.addPathIterator(this.getPathImpl().getPathIterator(transform, flatteness));
			this.dirty = true;
		}
	}

	public void update() {
		this.getPathImpl().update();
	}

	public void markNewFigure() {
		this.newFigure = true;
	}

	public boolean hasOpenSubpaths() {
		if (!this.getPathImpl().isLastFigureClosed()) {
			return true;
		} else {
			byte[] types = this.getTypes();

			// A subpath start not preceded by a close flag leaves the previous figure open
			for (int i = 1; i < types.length; ++i) {
				if (types[i] == 0 && (types[i - 1] & 128) == 0) {
					return true;
				}
			}

			return false;
		}
	}

	public boolean hasClosedFigures() {
		if (this.getPointCount() == 0) {
			return false;
		} else if (this.getPathImpl().isLastFigureClosed()) {
			return true;
		} else {
			byte[] types = this.getTypes();

			for (byte type : types) {
				if ((type & 128) != 0) {
					return true;
				}
			}

			return false;
		}
	}

	boolean hasCurvedSegments() {
		if (!this.getPathImpl().isLastFigureClosed()) {
			return false;
		} else {
			byte[] types = this.getTypes();
			PointF2[] points = this.getAbsolutePoints();
			int start = 0;

			for (int i = 0; i < types.length; ++i) {
				if ((types[i] & 128) != 0) {
					if (i - start >= 2) {
						for (int p = start; p + 2 <= i; ++p) {
							if (!GeometryUtils.isCollinear(points[p], points[p + 1], points[p + 2], 0.499F)) {
								return true;
							}
						}
					}

					start = i + 1;
				}
			}

			return false;
		}
	}

	private boolean takeNewFigureFlag() {
		boolean res = this.newFigure;
		this.newFigure = false;
		return res;
	}

	private void addPathIterator(PathIterator pathIterator) {
		MarkedPath mp = new MarkedPath();
		mp.setWindingRule(this.getPathImpl().getWindingRule());
		mp.append(pathIterator, false);
		this.setShape(mp);
	}

	private void setPathData(PointOrRect[] pts, byte[] types) {
		if (pts == null) {
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		} else if (types == null) {
			throw new NullArgumentException("Value of 'types' cannot be null");
		} else if (pts.length != types.length) {
			throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
		} else {
			this.getPathImpl().clear();
			if (types.length > 0 && (types[0] & 255 & 7) != 0) {
				types[0] = 0;
			}

			// The low three bits hold the point type; 0x80 and 0x04 close the figure
			for (int i = 0; i < pts.length; ++i) {
				switch (types[i] & 255 & 7) {
					case 0:
						this.getPathImpl().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
						break;
					case 1:
						this.getPathImpl().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
						break;
					case 2:
					default:
						break;
					case 3:
						if (i + 2 < pts.length && (types[i + 1] & 255 & 7) == 3 && (types[i + 2] & 255 & 7) == 3) {
							float x1 = pts[i].getX().floatValue();
							float y1 = pts[i].getY().floatValue();
							++i;
							float x2 = pts[i].getX().floatValue();
							float y2 = pts[i].getY().floatValue();
							++i;
							float x3 = pts[i].getX().floatValue();
							float y3 = pts[i].getY().floatValue();
							this.getPathImpl().curveTo(x1, y1, x2, y2, x3, y3);
						} else {
							this.setPoints(new PointF2[0], new byte[0]);
							this.dirty = true;
							return;
						}
				}

				if ((types[i] & 255 & 128) != 0) {
					this.getPathImpl().closePath();
				}

				if ((types[i] & 255 & 4) != 0) {
					this.getPathImpl().closePath();
				}

				if (i == pts.length - 1 && pts.length == types.length - 1) {
					if ((types[i + 1] & 255 & 128) != 0) {
						this.getPathImpl().closePath();
					}

					if ((types[i + 1] & 255 & 4) != 0) {
						this.getPathImpl().closePath();
					}
				}

				if ((types[i] & 255 & 32) != 0) {
					this.update();
				}
			}

			this.dirty = true;
		}
	}

	public GraphicsPath[] splitSubpaths(boolean closeSubpaths) {
		if (this.getPathImpl().getSubpathCount() < 2) {
			return new GraphicsPath[]{(GraphicsPath) this.clone()};
		} else {
			byte[] types = this.getTypes();
			int[] subTypes = new int[types.length];
			int stPtr = 0;

			for (int i = 0; i < types.length; ++i) {
				if (types[i] == 0) {
					subTypes[stPtr++] = i;
				}
			}

			if (stPtr == 1) {
				return new GraphicsPath[]{(GraphicsPath) this.clone()};
			} else {
				PointF2[] points = this.getAbsolutePoints();
				List<GraphicsPath> paths = new ArrayList<>();

				for (int si = 0; si < stPtr; ++si) {
					int len =
							(si == stPtr - 1 ? types.length : subTypes[si + 1]) - subTypes[si];
					byte[] t = new byte[len];
					PointF2[] pts = new PointF2[len];

					for (int i = 0; i < len; ++i) {
						pts[i] = points[subTypes[si] + i].copy();
						t[i] = types[subTypes[si] + i];
					}

					GraphicsPath path = new GraphicsPath(pts, t);
					if (closeSubpaths) {
						throw new NotSupportedException2();
					}

					paths.add(path);
				}

				return (GraphicsPath[]) (paths.toArray(new GraphicsPath[paths.size()]));
			}
		}
	}

	public static Shape toShape(GraphicsPath path) {
		return path == null ? null : path.getPathImpl().toShape();
	}

	public static GraphicsPath fromObject(Object obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof GeneralPath) {
			return new GraphicsPath((GeneralPath) obj);
		} else {
			return obj instanceof Shape ? new GraphicsPath(new MarkedPath((Shape) obj)) : null;
		}
	}
}
