/*
 * Finds rectangles drawn by a CGM file's polyline commands, in two ways. Polylines that report
 * isSimpleLine are sorted into horizontal and vertical edges. Each horizontal edge is paired with
 * a higher one, and vertical edges then close each pair's left and right sides. Five-point
 * polylines that return to their first point are read directly as outlines. extractRectangles puts
 * the edge-built rectangles first, then the outline ones.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cgmgeometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmRectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Polyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.functions.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.LinqEnumerable;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Comparator;
import java.util.Iterator;

public class RectangleExtractor {

	public static List<CgmRectangle> extractRectangles(CgmFile cgm) {
		List<CgmRectangle> rects = new List<CgmRectangle>();

		// Commands in the graphical primitive class with element id 1 are cast to Polyline, so
		// every command passing this test must be a Polyline instance.
		List<Polyline> polylines = new LinqEnumerable<Command>(Command.class, cgm.getCommands())
				.where(new Accessor.Func<Command, Boolean>() {
					@Override
					public Boolean invoke(Command command) {
						return command.getElementClass() == ClassCode.GraphicalPrimitiveElements
								&& command.getElementId() == 1;
					}
				}).cast(Polyline.class).toList();

		IGenericEnumerable<Polyline> singleLines = new LinqEnumerable<Polyline>(Polyline.class, polylines)
				.where(new Accessor.Func<Polyline, Boolean>() {
					@Override
					public Boolean invoke(Polyline polyline) {
						return polyline.isSimpleLine();
					}
				});

		// Five points is only a first filter; toRectangle still checks closure and that the sides
		// alternate between horizontal and vertical.
		IGenericEnumerable<Polyline> rectangles = new LinqEnumerable<Polyline>(Polyline.class, polylines)
				.where(new Accessor.Func<Polyline, Boolean>() {
					@Override
					public Boolean invoke(Polyline polyline) {
						return polyline.getPoints().length == 5;
					}
				});

		rects.addRange(findRectangleEdges(singleLines));
		rects.addRange(toRectangles(rectangles));

		return rects;
	}

	private static IGenericEnumerable<CgmRectangle> toRectangles(IGenericEnumerable<Polyline> rectangles) {
		List<CgmRectangle> result = new List<CgmRectangle>();
		Iterator<Polyline> iterator = rectangles.iterator();
		try {
			while (iterator.hasNext()) {
				Polyline rectanglePolyline = iterator.next();
				// Results for which isEmpty holds are left out.
				CgmRectangle rect = toRectangle(rectanglePolyline).Clone();
				if (!rect.isEmpty()) {
					result.addItem(rect.Clone());
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return result;
	}

	// Pairs each horizontal line with the nearest horizontal line above it that starts at the same X,
	// then closes the pairs with vertical lines joining their starts and their ends.
	private static IGenericEnumerable<CgmRectangle> findRectangleEdges(IGenericEnumerable<Polyline> lines) {

		final IGenericEnumerable<LineSegment> horizontalEdges = new LinqEnumerable<Polyline>(Polyline.class, lines)
				.where(new Accessor.Func<Polyline, Boolean>() {
					@Override
					public Boolean invoke(Polyline polyline) {
						// Only the first two points decide the direction, and LineSegment orders
						// them so the start has the smaller X.
						return isHorizontal(polyline.getPoints()[0], polyline.getPoints()[1]);
					}
				}).selectTo(new Accessor.Func<Polyline, LineSegment>() {
					@Override
					public LineSegment invoke(Polyline line) {
						return new LineSegment(line.getPoints()[0], line.getPoints()[1]);
					}
				}, LineSegment.class);

		final IGenericEnumerable<LineSegment> verticalEdges = new LinqEnumerable<Polyline>(Polyline.class, lines)
				.where(new Accessor.Func<Polyline, Boolean>() {
					@Override
					public Boolean invoke(Polyline polyline) {
						// A vertical line's points share X, so LineSegment puts the lower-Y point
						// first; the matching below compares that start with the lower edge and
						// that end with the higher one.
						return isVertical(polyline.getPoints()[0], polyline.getPoints()[1]);
					}
				}).selectTo(new Accessor.Func<Polyline, LineSegment>() {
					@Override
					public LineSegment invoke(Polyline line) {
						return new LineSegment(line.getPoints()[0], line.getPoints()[1]);
					}
				}, LineSegment.class);

		List<EdgePair> rectEdges = new List<EdgePair>();

		Iterator<LineSegment> iterator = horizontalEdges.iterator();
		try {
			while (iterator.hasNext()) {
				final LineSegment el = iterator.next();

				// Candidates start at the same X as el with a strictly greater Y, so el never
				// pairs with itself and the highest edge in a column gets no pair.
				IGenericEnumerable<LineSegment> leftEdges = new LinqEnumerable<LineSegment>(LineSegment.class,
						horizontalEdges).where(new Accessor.Func<LineSegment, Boolean>() {
							@Override
							public Boolean invoke(LineSegment c) {
								return CgmPoint.isSame(c.getStart().getX(), el.getStart().getX())
										&& c.getStart().getY() > el.getStart().getY();
							}
						});

				if (new LinqEnumerable<LineSegment>(LineSegment.class, leftEdges).any()) {
					@SuppressWarnings("unchecked")
					LineSegment[] normalLeftEdges = new LinqEnumerable<LineSegment>(LineSegment.class, leftEdges)
							.toSortedArray(new Comparator<LineSegment>() {
								@Override
								public int compare(LineSegment a, LineSegment b) {
									return Double.compare(a.getStart().getY(), b.getStart().getY());
								}
							});
					// The array is sorted by start Y ascending, so the first element is the
					// nearest one above el.
					LineSegment closestLeftEdge = normalLeftEdges[0];
					rectEdges.addItem(new EdgePair(el.copy(), closestLeftEdge.copy()));
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		iterator = verticalEdges.iterator();
		try {
			while (iterator.hasNext()) {
				final LineSegment el = iterator.next();

				// Only the first pair whose lower edge starts at the vertical's start is examined.
				// If its higher edge starts at the vertical's end, the vertical is that pair's
				// left side and matchedStart becomes the upper-left corner; the continue keeps it
				// from also being tried as a right side.
				EdgePair leftEdge = new LinqEnumerable<EdgePair>(EdgePair.class, rectEdges)
						.firstOrDefaultWhere(new Accessor.Func<EdgePair, Boolean>() {
							@Override
							public Boolean invoke(EdgePair c) {
								return c.firstStartsAt(el.getStart());
							}
						});
				if (leftEdge != null && leftEdge.secondStartsAt(el.getEnd())) {
					leftEdge.setMatchedStart(el.getEnd());
					continue;
				}

				// The same test on the end points makes the vertical the right side of the pair
				// and sets matchedEnd to the upper-right corner.
				EdgePair rightEdge = new LinqEnumerable<EdgePair>(EdgePair.class, rectEdges)
						.firstOrDefaultWhere(new Accessor.Func<EdgePair, Boolean>() {
							@Override
							public Boolean invoke(EdgePair c) {
								return c.firstEndsAt(el.getStart());
							}
						});
				if (rightEdge != null && rightEdge.secondEndsAt(el.getEnd())) {
					rightEdge.setMatchedEnd(el.getEnd());
				}
			}
		} finally {
			if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Example: horizontals (0,0)-(4,0) and (0,3)-(4,3) form one pair, led by the lower line.
		// Vertical (0,0)-(0,3) sets matchedStart to (0,3), and vertical (4,0)-(4,3) sets
		// matchedEnd to (4,3). The pair is then complete and yields
		// fromPoints((0,0),(4,0),(0,3),(4,3)), while pairs missing a side are dropped.
		return new LinqEnumerable<EdgePair>(EdgePair.class, rectEdges).where(new Accessor.Func<EdgePair, Boolean>() {
			@Override
			public Boolean invoke(EdgePair c) {
				return c.isComplete();
			}
		}).selectTo(new Accessor.Func<EdgePair, CgmRectangle>() {
			@Override
			public CgmRectangle invoke(EdgePair c) {
				return c.toRectangle();
			}
		}, CgmRectangle.class);
	}

	private static boolean isHorizontal(CgmPoint start, CgmPoint end) {
		// A line whose two ends coincide is neither horizontal nor vertical, so it takes part in
		// no pair.
		return CgmPoint.isSame(start.getY(), end.getY()) && !CgmPoint.isSame(start.getX(), end.getX());
	}

	private static boolean isVertical(CgmPoint start, CgmPoint end) {
		return CgmPoint.isSame(start.getX(), end.getX()) && !CgmPoint.isSame(start.getY(), end.getY());
	}

	public static CgmRectangle toRectangle(Polyline rect) {
		if (isClosedRectangle(rect)) {
			CgmPoint[] allPoints = rect.getPoints();
			// The first side is horizontal, the second vertical and the third horizontal; the
			// corner order passed to fromPoints depends on the drawing direction.
			if (CgmPoint.isSame(allPoints[0].getY(), allPoints[1].getY())
					&& CgmPoint.isSame(allPoints[1].getX(), allPoints[2].getX())
					&& CgmPoint.isSame(allPoints[2].getY(), allPoints[3].getY())) {
				// Example: (0,0),(4,0),(4,3),(0,3),(0,0) rises from the second to the third point
				// (0 < 3), so the call is fromPoints((4,0),(0,0),(4,3),(0,3)).
				if (allPoints[1].getY() < allPoints[2].getY()) {
					return CgmRectangle.fromPoints(allPoints[1], allPoints[0], allPoints[2], allPoints[3]);
				}
				if (allPoints[0].getX() < allPoints[1].getX()) {
					return CgmRectangle.fromPoints(allPoints[3], allPoints[2], allPoints[0], allPoints[1]);
				}
				return CgmRectangle.fromPoints(allPoints[2], allPoints[3], allPoints[1], allPoints[0]);
			} else if (CgmPoint.isSame(allPoints[0].getX(), allPoints[1].getX())
					&& CgmPoint.isSame(allPoints[1].getY(), allPoints[2].getY())
					&& CgmPoint.isSame(allPoints[2].getX(), allPoints[3].getX())) {
				// Outlines that start with a vertical side use one fixed corner order whatever
				// their direction.
				return CgmRectangle.fromPoints(allPoints[3], allPoints[0], allPoints[2], allPoints[1]);
			}
		}

		return CgmRectangle.EMPTY;
	}

	// A closed rectangle outline has five points, the last repeating the first.
	private static boolean isClosedRectangle(Polyline rect) {
		if (rect.getPoints().length != 5) {
			return false;
		}
		// Only the length and closure are checked here; the shape is tested in toRectangle.
		return rect.getPoints()[0].equals(rect.getPoints()[4]);
	}

	// Checks whether b lies in the square of half-size threshold around a.
	public static boolean isPointNear(CgmPoint a, CgmPoint b, float threshold) {
		float xCoord = (float) a.getX() - threshold;
		float yCoord = (float) a.getY() - threshold;
		// Example: a=(10,10) and threshold 2 give CgmRectangle(8, 8, 4, 4), and its contains test
		// decides for b.
		CgmRectangle rectangle = new CgmRectangle(xCoord, yCoord, threshold * 2.0F, threshold * 2.0F);
		return rectangle.contains(b);
	}

	/**
	 * Holds a lower horizontal edge and the nearest higher edge from the same column. It also
	 * keeps the upper-left and upper-right corners recorded when vertical edges close its sides;
	 * both corners stay null until matched.
	 */
	private static class EdgePair {
		private LineSegment firstEdge = new LineSegment();
		private LineSegment secondEdge = new LineSegment();

		private CgmPoint matchedStart;
		private CgmPoint matchedEnd;

		public final boolean isComplete() {
			return matchedStart != null && matchedEnd != null
					&& isAligned(firstEdge.getStart(), firstEdge.getEnd(), matchedStart, matchedEnd);
		}

		/**
		 * copyInto assigns point references into the segments created at the fields, so the pair
		 * shares CgmPoint objects with the segments passed in.
		 */
		public EdgePair(LineSegment first, LineSegment second) {
			first.copyInto(firstEdge);
			second.copyInto(secondEdge);
		}

		public final boolean firstStartsAt(CgmPoint start) {
			return firstEdge.getStart().compareTo(start) == 0;
		}

		public final boolean secondStartsAt(CgmPoint start) {
			return secondEdge.getStart().compareTo(start) == 0;
		}

		public final boolean firstEndsAt(CgmPoint end) {
			return firstEdge.getEnd().compareTo(end) == 0;
		}

		public final boolean secondEndsAt(CgmPoint end) {
			return secondEdge.getEnd().compareTo(end) == 0;
		}

		public final void setMatchedStart(CgmPoint point) {
			matchedStart = point;
		}

		public final void setMatchedEnd(CgmPoint point) {
			matchedEnd = point;
		}

		private static boolean isAligned(CgmPoint p1, CgmPoint p2, CgmPoint p3, CgmPoint p4) {
			// Coordinates are compared exactly here, while edge matching uses isSame and
			// compareTo. The checks require a level lower edge, level corners, and each corner at
			// the X of its end of the lower edge.
			if (p1.getY() != p2.getY()) {
				return false;
			}
			if (p3.getY() != p4.getY()) {
				return false;
			}
			if (p1.getX() != p3.getX()) {
				return false;
			}
			if (p2.getX() != p4.getX()) {
				return false;
			}

			return true;
		}

		public final CgmRectangle toRectangle() {
			return CgmRectangle.fromPoints(firstEdge.getStart(), firstEdge.getEnd(), matchedStart, matchedEnd);
		}
	}
}
