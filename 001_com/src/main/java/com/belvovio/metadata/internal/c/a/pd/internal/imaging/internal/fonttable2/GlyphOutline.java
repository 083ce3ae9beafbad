/*
 * Holds a glyph's bounding box and its list of contour points, and converts those points into a
 * GraphicsPath. buildPath walks the points in order: on-curve points become straight lines, and
 * off-curve points become quadratic curves, with a midpoint added between two off-curve points in
 * a row. At each end-of-figure point, replaceCurrent swaps the remembered contour start, so each
 * figure closes back to its first point. Y values are negated, which flips the outline vertically.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;

public class GlyphOutline {
	/**
	 * The minimum x coordinate of all points in this glyph.
	 * 
	 */
	private short minX;
	
	/**
	 * The minimum y coordinate of all points in this glyph.
	 * 
	 */
	private short minY;
	
	/**
	 * The maximum x coordinate of all points in this glyph.
	 * 
	 */
	private short maxX;
	
	/**
	 * The maximum y coordinate of all points in this glyph.
	 * 
	 */
	private short maxY;
	
	public final short getMinX() {
		return this.minX;
	}
	public final void setMinX(short value) {
		this.minX = value;
	}
	
	public final short getMinY() {
		return this.minY;
	}
	public final void setMinY(short value) {
		this.minY = value;
	}
	
	public final short getMaxX() {
		return this.maxX;
	}
	public final void setMaxX(short value) {
		this.maxX = value;
	}
	
	public final short getMaxY() {
		return this.maxY;
	}
	public final void setMaxY(short value) {
		this.maxY = value;
	}

	/**
	 * The first point of the contour being drawn; buildPath returns to it when that contour ends.
	 */
	private Segment currentPoint;
	private final SegmentList curves;
	
	// Units per em that the curves are scaled to.
	private static final int UNITS_PER_EM = 1024;
	
	public GlyphOutline(int unitsPerEm) {
		// Scale the curves from the font's units per em to UNITS_PER_EM.
		float scale = (float)UNITS_PER_EM / unitsPerEm;
		this.curves = new SegmentList(scale);
	}
	
	public SegmentList getCurves() { 
		return this.curves;
	}

	public GraphicsPath buildPath() {
		GraphicsPath mainPath = new GraphicsPath();
		PathFigure currentFigure = new PathFigure();

		Segment p1 = null, p2 = null;
		// The list must hold at least one point; it becomes the start of the first figure.
		this.currentPoint = this.curves.getSegment(0);
		this.currentPoint.setVisited(true);
		Segment previousPoint = this.currentPoint;
		currentFigure.addSegments(new PolyLineSegment(new float[] { this.currentPoint.getEndX(), -this.currentPoint.getEndY() }));
		// The loop runs one step past the last index so that the final contour is also routed
		// through replaceCurrent.
		for (int i = 1; i <= this.curves.getCount(); i++) {
			if ((i < this.curves.getCount()) && (!previousPoint.isEndOfFigure()))
				p1 = this.curves.getSegment(i);
			else
				p1 = replaceCurrent(this.curves.getSegment(i));
			
			// Points already visited, such as a contour start reached again, are drawn as plain
			// line ends, never as control points.
			if (!p1.isOnCurve() && !p1.isVisited()) {
				if ((i + 1 < this.curves.getCount()) && (!p1.isEndOfFigure()))
					p2 = this.curves.getSegment(i + 1);
				else
					p2 = replaceCurrent(this.curves.getSegment(i + 1));
				
				// The next point is on the curve, so it ends a quadratic curve with p1 as the
				// control; i is advanced because p2 is used up.
				if (p2.isOnCurve()) {
					currentFigure.addSegments(new BezierSegment(
						new FloatPoint(previousPoint.getEndX(), -previousPoint.getEndY()),
						new FloatPoint(p1.getEndX(), -p1.getEndY()), 
						new FloatPoint(p2.getEndX(), -p2.getEndY())));
					previousPoint = p1;
					p1 = p2;
					++i;
				} else {
					// Two off-curve points in a row imply an on-curve point halfway between them.
					// For example, ends (10,0) and (20,4) give the offset (5,2) and the point
					// (15,2), which ends this curve and starts the next.
					int midX = DataDecoder.roundToInt((p2.getEndX() - p1.getEndX()) / 2.0f);
					int midY = DataDecoder.roundToInt((p2.getEndY() - p1.getEndY()) / 2.0f);
					Segment midPath = new Segment(midX, midY, p1.getEndX() + midX, p1.getEndY() + midY, true, false);
					currentFigure.addSegments(new BezierSegment(
						new FloatPoint(previousPoint.getEndX(), -previousPoint.getEndY()),
						new FloatPoint(p1.getEndX(), -p1.getEndY()), 
						new FloatPoint(midPath.getEndX(), -midPath.getEndY())));
					previousPoint = p1;
					p1 = midPath;
				}
			} else {
				currentFigure.addSegments(new PolyLineSegment(new float[] { p1.getEndX(), -p1.getEndY() }));
			}
			// Once the contour ends, its figure is closed and a new one begins, and drawing
			// continues from the point at i.
			if (previousPoint.isEndOfFigure()) {
				currentFigure = closeFigure(currentFigure, mainPath);
				if (i < this.curves.getCount()) p1 = this.curves.getSegment(i);
			}
			previousPoint = p1;
		}
		// Draws back to the last contour's start before the final figure is closed.
		if (this.currentPoint != null) {
			currentFigure.addSegments(new PolyLineSegment(new float[] { this.currentPoint.getEndX(), -this.currentPoint.getEndY() }));
		}
		closeFigure(currentFigure, mainPath);
		
		return mainPath;
	}

	private static PathFigure closeFigure(PathFigure figure, GraphicsPath mainPath) {
		figure.setClosed(true);
		mainPath.addFigure(figure);
		return new PathFigure();
	}
	
	/**
	 * Returns the previous contour start and, when given a point, makes that point the new start
	 * and marks it visited.
	 */
	private Segment replaceCurrent(Segment segment) {
		Segment old = this.currentPoint;
		if (segment != null) {
			this.currentPoint = segment;
			this.currentPoint.setVisited(true);
		}
		return old;
	}
}
