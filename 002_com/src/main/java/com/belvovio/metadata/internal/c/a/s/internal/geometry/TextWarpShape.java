/*
 * Base for text warp shapes, which bend laid-out glyph outlines into the band between two paths.
 * layoutLines pulls glyphs in text order and groups them into LineGroup runs per line break and
 * paragraph, then passes them to the subclass's buildSegments. warpGlyphs rebuilds each glyph
 * outline by mapping its edges onto the band, recursively halving edges until each mapped piece is
 * nearly straight. Subclasses supply the path list, the segment count and the copy used by clone,
 * and forType creates a new subclass instance from an integer type. Every mapped point is offset
 * by the location of the deep-copied source frame.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.ICloneable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import java.util.Iterator;

public abstract class TextWarpShape extends ShapeGeometry implements ICloneable
{
	/**
	 * Holds a private deep copy of the frame; mapPoint reads its location to place every warped
	 * point.
	 */
	private ShapeFrame sourceShape;

	final ShapeFrame getSourceShape()
	{
		return sourceShape;
	}

	/**
	 * Assigning the same reference does nothing, so no copy is made. Any other value is
	 * deep-cloned, so later edits to the caller's frame do not reach this shape. Null is rejected
	 * with ArgumentNullException only when it differs from the stored value, so setting null while
	 * the field is still null passes without error.
	 */
	public final void setSourceShape(ShapeFrame value)
	{
		if (sourceShape != value)
		{
			if (value == null)
			{
				throw new ArgumentNullException("value");
			}

			sourceShape = value.deepClone();
		}
	}

	public abstract int getSegmentCount();

	/**
	 * Holds 41 names, as many as forType has cases.
	 */
	private static final AttributeNameTable shapeTypeNames = new AttributeNameTable
			(
					"textArchDown",
					"textArchDownPour",
					"textArchUp",
					"textArchUpPour",
					"textButton",
					"textButtonPour",
					"textCanDown",
					"textCanUp",
					"textCascadeDown",
					"textCascadeUp",
					"textChevron",
					"textChevronInverted",
					"textCircle",
					"textCirclePour",
					"textCurveDown",
					"textCurveUp",
					"textDeflate",
					"textDeflateBottom",
					"textDeflateInflate",
					"textDeflateInflateDeflate",
					"textDeflateTop",
					"textDoubleWave1",
					"textFadeDown",
					"textFadeLeft",
					"textFadeRight",
					"textFadeUp",
					"textInflate",
					"textInflateBottom",
					"textInflateTop",
					"textNoShape",
					"textPlain",
					"textRingInside",
					"textRingOutside",
					"textSlantDown",
					"textSlantUp",
					"textStop",
					"textTriangle",
					"textTriangleInverted",
					"textWave1",
					"textWave2",
					"textWave4"
			);

	/**
	 * Returns a new instance on every call, so callers never share one. Any type outside 0 to 40
	 * falls back to the same class as type 0.
	 */
	public static TextWarpShape forType(int type)
	{
		switch (type)
		{
			case 0:
				return new ArchDownWarp();


			case 1:
				return new BinaryReader();


			case 2:
				return new ArchUpWarp();


			case 3:
				return new BitStream();


			case 4:
				return new ButtonWarp();


			case 5:
				return new BracketPairGeometry();


			case 6:
				return new CanDownWarp();


			case 7:
				return new CanUpWarp();


			case 8:
				return new PieSliceShape();


			case 9:
				return new CascadeUpWarp();


			case 10:
				return new ChevronGeometry();


			case 11:
				return new ChevronInvertedWarp();


			case 12:
				return new DonutShapeGeometry();


			case 13:
				return new CirclePourWarp();


			case 14:
				return new CurveDownWarp();


			case 15:
				return new AdjustableArcShape();


			case 16:
				return new DeflateWarp();


			case 17:
				return new DeflateBottomWarp();


			case 18:
				return new DeflateInflateWarp();


			case 19:
				return new DeflateInflateDeflateWarp();


			case 20:
				return new DeflateTopWarp();


			case 21:
				return new DoubleWave1Warp();


			case 22:
				return new DualAdjustGeometry2();


			case 23:
				return new ChordShape();


			case 24:
				return new FadeRightWarp();


			case 25:
				return new CornerCutShape();


			case 26:
				return new InflateWarp();


			case 27:
				return new InflateBottomWarp();


			case 28:
				return new InflateTopWarp();


			case 29:
				return new NoShapeWarp();


			case 30:
				return new AdjustableBracketShape();


			case 31:
				return new RingInsideWarp();


			case 32:
				return new RingOutsideWarp();


			case 33:
				return new WedgeGeometry();


			case 34:
				return new SlantUpWarp();


			case 35:
				return new StopWarp();


			case 36:
				return new Bitstream();


			case 37:
				return new TriangleInvertedWarp();


			case 38:
				return new Wave1Warp();


			case 39:
				return new Wave2Warp();


			case 40:
				return new Wave4Warp();


		}

		return new ArchDownWarp();
	}

	public abstract TextWarpShape copyShape();

	final WarpedGlyph[] layoutLines(Enumerable<Glyph> enumerable, TextFrameContent record)
	{
		ItemList<LineGroup> itemList = new ItemList<LineGroup>();
		Enumerator<Glyph> enumerator = enumerable.getEnumerator();

		// Each paragraph starts a fresh glyph run and a fresh font-size maximum.
		for (Report record2 : record.getParagraphs())
		{
			ItemList<Glyph> itemList2 = new ItemList<Glyph>();
			double maxSize = 0;

			// A bullet takes the first glyph of the paragraph
			if (TypeConverter.<Bullet>castTo(record2.getParagraphFormat().getBullet(), Bullet.class) != null)
			{
				// Glyphs are pulled from the enumerator in text order. The bullet and each
				// non-break character must each have exactly one glyph waiting, or later runs
				// drift out of step with the text.
				enumerator.hasNext();
				itemList2.addItem(enumerator.next());
			}

			for (Portion obj : record2.getPortions())
			{

				TextPortion text = TypeConverter.<TextPortion>castTo(obj, TextPortion.class);
				if (text != null)
				{
					for (int index = 0; index < text.getText().length(); index++)
					{
						// A vertical tab or a line feed ends the current line
						if (text.getText().charAt(index) != (char) 11 && text.getText().charAt(index) != '\n')
						{
							enumerator.hasNext();
							itemList2.addItem(enumerator.next());
						}
						else
						{
							// A break character consumes no glyph; it closes the run as a
							// LineGroup with the paragraph alignment as its index. The size it
							// gets is the largest font size from earlier portions of the
							// paragraph, because maxSize is raised only after a portion's
							// characters are walked.
							itemList.addItem(new LineGroup(record2.getParagraphFormat().getAlignment(), (Glyph[]) itemList2.toArray(new Glyph[0]), maxSize));
							itemList2.clear();
						}
					}

					if (text.getFont().getSize() > maxSize)
					{
						maxSize = text.getFont().getSize();
					}
				}
			}

			// Every paragraph adds a final group even when its run is empty, so a paragraph ending
			// with a line feed yields an empty trailing line.
			itemList.addItem(new LineGroup(record2.getParagraphFormat().getAlignment(), (Glyph[]) itemList2.toArray(new Glyph[0]), maxSize));
		}

		// The subclass decides how the collected lines are placed and warped.
		return buildSegments(itemList);
	}

	/**
	 * Wraps each path from getPathList in a PathGeometry, keeping the list order.
	 */
	final PathGeometry[] getPaths()
	{
		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<ShapePath> paths = getPathList().getPaths();
		PathGeometry[] geometryArray = new PathGeometry[paths.size()];

		for (int index = 0; index < geometryArray.length; index++)
		{
			geometryArray[index] = new PathGeometry(paths.get_Item(index));
		}

		return geometryArray;
	}

	abstract WarpedGlyph[] buildSegments(ItemList<LineGroup> groups);

	public abstract ShapePathList getPathList();

	// Spreads count items over the buckets in turn
	static int[] distribute(int count, int bucketCount)
	{
		// Works round-robin: count 7 over 3 buckets gives [3, 2, 2], and count 0 gives all zeros.
		// A positive count with bucketCount 0 throws ArrayIndexOutOfBoundsException.
		int[] numArray = new int[bucketCount];

		for (int index = 0, i = 0; index < count; index++)
		{
			numArray[i]++;
			i = i + 1 < bucketCount ? i + 1 : 0;
		}

		return numArray;
	}

	/**
	 * Produces one WarpedGlyph per input glyph, in the same order, each carrying a copy of the
	 * glyph's fill. path2D and path2D2 bound the band that mapPoint projects onto.
	 */
	final WarpedGlyph[] warpGlyphs(Glyph[] glyphArray, GlyphExtent record, PathGeometry path2D, PathGeometry path2D2)
	{
		WarpedGlyph[] labels = new WarpedGlyph[glyphArray.length];

		for (int index = 0; index < glyphArray.length; index++)
		{
			FigureCollection path2D3 = glyphArray[index].getOutline().getFigures();
			FigureCollection newPath = new FigureCollection();
			Iterator<Figure> iter = (java.util.Iterator<Figure>) path2D3.getEnumerator();

			try
			{
				while (iter.hasNext())
				{
					Figure segment = (Figure) iter.next();
					Figure newSegment = new Figure(segment.getFillMode(), segment.getStrokeMode());

					if (segment.getPointCount() > 0)
					{
						PathPoint point;
						PathPoint point2;
						point = segment.getPoint(0).copy();
						// A closed figure gets one extra step so the edge from the last point back
						// to point 0 is warped too. For example, a closed figure with 3 points
						// walks the pairs 0-1, 1-2 and 2-0.
						int pointCount = segment.isClosed() ? segment.getPointCount() + 1 : segment.getPointCount();

						for (int index2 = 1; index2 < pointCount; index2++)
						{
							point2 = (index2 < segment.getPointCount() ? segment.getPoint(index2) : segment.getPoint(0)).copy();
							// subdivide appends only the mapped end of each edge, never its start.
							subdivide(point.copy(), point2.copy(), path2D, path2D2, record, newSegment);
							// The end of this edge becomes the start of the next one.
							point2.copyTo(point);
						}

						if (segment.isClosed())
						{
							newSegment.close();
						}
					}

					// Figures without points are still added, empty, so the figure count matches
					// the source outline.
					newPath.add(newSegment);
				}
			}
			finally
			{
				// The iterator is disposed only when it implements Disposable; the finally block
				// also runs when an exception leaves the loop.
				if (TypeConverter.isIterator(iter, Disposable.class))
				{
					((Disposable) iter).dispose();
				}
			}
			labels[index] = new WarpedGlyph(newPath, glyphArray[index].getOutline().getFill().copy());
		}

		return labels;
	}

	/**
	 * Appends the warped image of the edge from left to right to newSegment as straight pieces. It
	 * splits the edge in half until each mapped piece bends less than the angle threshold.
	 */
	private void subdivide(PathPoint left, PathPoint right, PathGeometry path2D, PathGeometry path2D2, GlyphExtent record, Figure newSegment)
	{
		PathPoint locationAt;
		PathPoint pathPoint;
		PathPoint pathPoint2;
		Vector2D vector = PathPoint.subtract(right, left).toVector();
		PathPoint middle = new PathPoint(left.getX() + vector.getDx() / 2.0, left.getY() + vector.getDy() / 2.0);
		pathPoint = mapPoint(record, left.copy(), path2D, path2D2).copy();
		locationAt = mapPoint(record, middle.copy(), path2D, path2D2).copy();
		pathPoint2 = mapPoint(record, right.copy(), path2D, path2D2).copy();
		vector = PathPoint.subtract(pathPoint2, pathPoint).toVector();
		// The bend is the angle between the mapped chord and the mapped piece from middle to end;
		// a straight mapping gives 0.
		Vector2D vector2 = PathPoint.subtract(pathPoint2, locationAt).toVector();

		// Mapped pieces of length 1e-6 or less are appended as they are, which also ends the
		// recursion where points collapse together.
		if (vector2.getLength() > 0.000001 && vector.getLength() > 0.000001)
		{
			double item = vector.angleTo(vector2.toVector());
			// Under about two degrees the mapped segment counts as straight
			if (item < 0.034906585039886591)
			{
				newSegment.addPoint(pathPoint2.copy());
			}
			else
			{
				// The left half is handled first, so points are appended in order along the edge.
				subdivide(left.copy(), middle.copy(), path2D, path2D2, record, newSegment);
				subdivide(middle.copy(), right.copy(), path2D, path2D2, record, newSegment);
			}
		}
		else
		{
			newSegment.addPoint(pathPoint2.copy());
		}
	}

	// Maps a point of the text extent onto the band between the two warp paths
	private PathPoint mapPoint(GlyphExtent record, PathPoint pathPoint, PathGeometry path2D, PathGeometry path2D2)
	{
		// The result is the frame location, plus the point on path2D, plus offset times the step
		// from path2D to path2D2 at the same position. Offset 0 lands on path2D, 1 lands on
		// path2D2 and 0.5 lands midway.
		PathPoint point = new PathPoint(getSourceShape().getLocation().getX(), getSourceShape().getLocation().getY());
		double position = record.normalizeX(pathPoint.getX());
		double offset = record.normalizeY(pathPoint.getY());
		PathPoint point2 = path2D.pointAt(position).copy();
		Vector2D vector = PathPoint.subtract(path2D2.pointAt(position).copy(), point2).toVector();
		return new PathPoint(point.getX() + point2.getX() + (vector.getDx() * offset), point.getY() + point2.getY() + (vector.getDy() * offset));
	}

	@Override
	public Object clone()
	{
		// Cloning delegates to the subclass's copyShape.
		return copyShape();
	}

	/**
	 * A run of glyphs with cached extents; recalculate refreshes the extents in the constructor
	 * and after every scale.
	 */
	static class LineGroup
	{
		private Glyph[] glyphs;
		private int lineIndex;
		private GlyphExtent bounds;
		private Rect boundingBox = new Rect();
		/**
		 * Sum of the glyph box widths.
		 */
		private double totalLength;
		/**
		 * Holds the largest glyph box height found by recalculate.
		 */
		private double maxWidth;
		/**
		 * Starts as the size given at construction and is multiplied by each scale factor.
		 */
		private double scale;

		public final GlyphExtent getBounds()
		{
			return bounds;
		}

		public final Rect getBoundingBox()
		{
			return boundingBox;
		}

		public final int getLineIndex()
		{
			return lineIndex;
		}

		public final double getTotalLength()
		{
			return totalLength;
		}

		public final double getMaxWidth()
		{
			return maxWidth;
		}

		public final double getScale()
		{
			return scale;
		}

		public final Glyph[] getPoints()
		{
			return glyphs;
		}

		/**
		 * The index is stored as given; layoutLines passes the paragraph alignment here.
		 */
		public LineGroup(int index, Glyph[] pts, double lineScale)
		{
			glyphs = pts;
			lineIndex = index;
			scale = lineScale;
			recalculate();
		}

		public static LineGroup merge(Enumerable<LineGroup> enumerable)
		{
			com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Glyph> list = new ItemList<Glyph>();
			int commonIndex = 0;
			int count = 0;
			double maxScale = 0;

			Iterator<LineGroup> iterator = (java.util.Iterator<LineGroup>) enumerable.getEnumerator();

			try
			{
				while (iterator.hasNext())
				{
					LineGroup group2 = (LineGroup) iterator.next();
					list.addRange(SystemArray.asFixedList(group2.glyphs));

					// The first group's index is kept only while every later group matches it.
					// Indices 2, 2 give 2, while 2, 3 give 0, and the result stays 0 from then on.
					if (commonIndex != group2.lineIndex)
					{
						commonIndex = count == 0 ? group2.lineIndex : 0;
					}

					// maxScale starts at 0, so an empty input yields an empty group with index 0
					// and scale 0.
					if (maxScale < group2.scale)
					{
						maxScale = group2.scale;
					}

					count++;
				}
			}
			finally

			{
				if (TypeConverter.isIterator(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
			return new LineGroup(commonIndex, (Glyph[]) list.toArray(new Glyph[0]), maxScale);
		}

		/**
		 * Splits every group and returns the pieces flattened in input order.
		 */
		public static ItemList<LineGroup> collectPoints(Enumerable<LineGroup> enumerable)
		{
			com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<LineGroup> list = new ItemList<LineGroup>();
			Iterator<LineGroup> iterator = (java.util.Iterator<LineGroup>) enumerable.getEnumerator();

			try
			{
				while (iterator.hasNext())
				{
					LineGroup group2 = (LineGroup) iterator.next();
					list.addRange(group2.split());
				}
			}
			finally

			{
				if (TypeConverter.isIterator(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
			return list;
		}

		public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<LineGroup> split()
		{
			ItemList<LineGroup> itemList = new ItemList<LineGroup>();

			if (glyphs.length > 0)
			{
				ItemList<Glyph> itemList2 = new ItemList<Glyph>();
				Glyph item = glyphs[0];
				itemList2.addItem(item);
				for (int index = 1; index < glyphs.length; index++)
				{
					Glyph item2 = glyphs[index];


					// A glyph whose bottom lies more than half its own size below the previous
					// glyph's bottom starts a new line. For example, a previous bottom of 20 and a
					// size of 12 put the limit at 26, so a bottom of 30 breaks the line.
					if (item2.getBoundingBox().getBottom() > (item.getBoundingBox().getBottom() + (item2.getSize() / 2.0)))
					{

						// A trailing glyph with no outline figures is dropped before the run is
						// closed. This can leave the run empty, and it still becomes a group.
						if (itemList2.get_Item(itemList2.size() - 1).getOutline().getFigures().getCount() == 0)
						{
							itemList2.removeAt(itemList2.size() - 1);
						}

						itemList.addItem(new LineGroup(lineIndex, (Glyph[]) itemList2.toArray(new Glyph[0]), scale));
						itemList2 = new ItemList<Glyph>();
					}
					itemList2.addItem(item2);
					item = item2;
				}

				if ((itemList2.size() > 0))
				{
					itemList.addItem(new LineGroup(lineIndex, (Glyph[]) itemList2.toArray(new Glyph[0]), scale));
				}
			}

			return itemList;
		}

		/**
		 * Scales every glyph about its own copy of point, multiplies scale by factor and refreshes
		 * the cached extents; for example, factor 0.5 halves scale.
		 */
		public final void scale(PathPoint point, double factor)
		{
			Glyph[] glyphArray = glyphs;

			for (Glyph pt : glyphArray)
			{
				pt.scale(point.copy(), factor);
			}

			scale *= factor;
			recalculate();
		}

		private void recalculate()
		{
			// Extents are rebuilt from scratch each time; recalculate runs only from the
			// constructor and scale.
			bounds = new GlyphExtent(glyphs);
			totalLength = 0;
			maxWidth = 0;

			if (glyphs.length > 0)
			{
				// Starting from the extreme doubles lets the first glyph set every bound.
				double minX = java.lang.Double.MAX_VALUE;
				double maxRight = -java.lang.Double.MAX_VALUE;
				double minY = java.lang.Double.MAX_VALUE;
				double maxBottom = -java.lang.Double.MAX_VALUE;

				for (Glyph pt : glyphs)
				{
					Rect record = pt.getBoundingBox().copy();
					minX = MathHelper.min(minX, record.getX());
					maxRight = MathHelper.max(maxRight, record.getRight());
					minY = MathHelper.min(minY, record.getY());
					maxBottom = MathHelper.max(maxBottom, record.getBottom());
					totalLength += record.getWidth();

					if (record.getHeight() > maxWidth)
					{
						maxWidth = record.getHeight();
					}
				}

				boundingBox = new Rect(minX, minY, maxRight, maxBottom);
			}
			else
			{
				// With no glyphs the box is a default Rect, and the totals stay 0.
				boundingBox = new Rect();
			}
		}
	}
}
