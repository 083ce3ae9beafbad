/*
 * Lays out one sequence of glyph segments and answers per-segment queries about kind, location,
 * transform, outline, visibility and hit rectangles. Hit rectangles are built lazily:
 * getSegmentPath calls adjustLineBounds, which builds a rectangle path for every visible segment
 * in one pass and stores them in cachedPaths, and getBounds unions those paths. getLayoutPath
 * caches the union of the visible glyph outlines. Every setter that changes a segment resets the
 * caches it affects, so the next query rebuilds them. Position segments.length is accepted as an
 * end point, which matches the extra position CompositeLayout gives its last child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.ItemDictionary;

public class TextLayout2 implements Layout
{
	
	private Glyph[] segments;
	private LayoutInfo layoutInfo;
	/**
	 * When non-null, supplies pair spacing and advance to getSegmentFormat and switches
	 * adjustLineBounds to its Buffer-based offsets.
	 */
	private LayoutContainer container;		
	
	/**
	 * Holds the union of visible glyph outlines built by getLayoutPath, not a rectangle; null
	 * means it must be rebuilt.
	 */
	private GraphicsPath cachedBounds;
	private RectangleF2 boxBounds = new RectangleF2();
	private RectangleF2 lineBounds = new RectangleF2();
	/**
	 * One hit path per segment, filled by adjustLineBounds; a null slot means stale or invisible.
	 */
	private GraphicsPath[] cachedPaths;
	
	private boolean[] visible;
	private PaintInfo paintInfo;
	
	public TextLayout2(LayoutContainer container, Glyph[] segments, LayoutInfo layoutInfo)
	{
		this.container = container;
		this.segments = segments;
		this.layoutInfo = layoutInfo;
		this.cachedBounds = null;
		this.boxBounds = new RectangleF2();
		this.lineBounds = new RectangleF2();
		this.cachedPaths = new GraphicsPath[segments.length];
		
		this.visible = new boolean[segments.length];
		for (int index = 0; index < segments.length; index++)
		{
			visible[index] = true;
		}
		
		if (segments.length > 0)
		{
			// offset is already set here even though its field is declared further down, because
			// field initializers run before the constructor body.
			segments[segments.length - 1].getLocation().copyTo(offset);
			// The end point is the last glyph's location moved right by its horizontal advance.
			offset = new PointF2(offset.getX() + segments[segments.length - 1].getAdvance().getX(), offset.getY());
		}
		
	}
	
	public int getSegmentKind(int n)
	{
		if (n < 0 || n > segments.length - 1)
		{
			return -1;
		}
		
		return segments[n].getKind();
	}
	
	public int[] getSegmentKinds(int start, int length, int[] returnValue)
	{
		if (length < 0)
		{
			return new int[0];
		}
		
		if (start < 0)
		{
			return new int[0];
		}
		
		if (start + length > segments.length)
		{
			return new int[0];
		}
		
		if (returnValue == null)
		{
			returnValue = new int[length];
		}
		
		for (int n = start; n < start + length; n++)
		{
			returnValue[n - start] = segments[n].getKind();
		}
		
		return returnValue;
	}
	
	public GraphicsPath getSegmentPath(int line)
	{
		// A missing path for a visible segment rebuilds the paths of all segments at once; an
		// invisible segment gets an empty path. line must be between 0 and getLength() - 1, since
		// the arrays are indexed without a check.
		if (cachedPaths[line] == null)
		{
			if (visible[line])
			{
				adjustLineBounds();
			}
		}
		
		if (cachedPaths[line] != null)
		{
			return cachedPaths[line];
		}
		
		return new GraphicsPath();
	}
	
	private PointF2 offset = new PointF2();
	
	private void adjustLineBounds()
	{
		float topOffset = 0;
		float bottomOffset = 0;
		
		if (container != null)
		{
			Buffer layout = new Buffer();
			topOffset = layout.getTop();
			bottomOffset = layout.getBottom();
			
			// Only the magnitude of the bottom offset is used.
			if (bottomOffset < 0)
			{
				bottomOffset = -bottomOffset;
			}
		}
		
		// Without usable container offsets, the band is taken as the deepest ascent and descent
		// over the visible segments. Bounds with y = -8 and height 10 give top 8 and bottom 2.
		if (topOffset == 0)
		{
			float topBound = 0;
			float bottomBound = 0;
			for (int n = 0; n < getLength(); n++)
			{
				if (visible[n])
				{
					GlyphMetrics format = getSegmentFormat(n);
					if (format != null)
					{
						RectangleF2 bounds = ((RectangleF2)format.getBounds().clone());
						float segmentTop = -bounds.getY();
						float segmentBottom = bounds.getHeight() - segmentTop;
						
						if (segmentTop > topBound)
						{
							topBound = segmentTop;
						}
						
						if (segmentBottom > bottomBound)
						{
							bottomBound = segmentBottom;
						}
					}
				}
			}
			
			topOffset = topBound;
			bottomOffset = bottomBound;
		}
		
		GraphicsPath[] paths = new GraphicsPath[getLength()];
		boolean[] isEmpty = new boolean[getLength()];
		float maxHeight = -1;
		float maxWidth = -1;
		
		for (int n = 0; n < getLength(); n++)
		{
			if (!visible[n])
			{
				paths[n] = null;
				continue;
			}
			
			getSegmentOffset(n);
			GlyphMetrics format = getSegmentFormat(n);
			PointF2 location = getOffset(n);
			
			// Each segment gets a rectangle as wide as its metrics, with top edge at its
			// location's y minus the ascent and a height spanning the whole band.
			RectangleF2 bounds = new RectangleF2(location.getX(), location.getY() - topOffset, format.getWidth(), topOffset + bottomOffset);
			paths[n] = new GraphicsPath();
			paths[n].addRectangle(bounds);
			maxHeight = Math.max(maxHeight, bounds.getHeight());
			maxWidth = Math.max(maxWidth, bounds.getWidth());
			
			// A rectangle at or above and left of the origin is flagged as empty when it is the
			// first segment; later ones copy the previous segment's flag. Flagged segments are
			// skipped by both adjustment passes.
			if (bounds.getY() <= 0 && bounds.getX() <= 0)
			{
				if (n > 0)
				{
					isEmpty[n] = isEmpty[n - 1];
					continue;
				}
				
				isEmpty[n] = true;
			}
		}
		
		GraphicsPath path = new GraphicsPath();
		for (int n = 0; n < getLength(); n++)
		{
			if (paths[n] != null)
			{
				path.addRectangle(((RectangleF2)paths[n].getBounds().clone()));
			}
		}
		
		RectangleF2 cachedBounds = ((RectangleF2)path.getPathBounds().clone());
		
		// A union less than 1.5 times the tallest rectangle is handled as one horizontal line;
		// otherwise a union less than 1.5 times the widest is handled as one vertical column. Each
		// kept segment then gets an extra rectangle covering the union's height or width.
		if (cachedBounds.getHeight() < maxHeight * 1.5)
		{
			// We use the known x/width from the segment and adjust
			// the height and y to the general layout height.
			for (int n = 0; n < getLength(); n++)
			{
				if (isEmpty[n])
				{
					continue;
				}
				
				if (paths[n] == null)
				{
					continue;
				}
				
				RectangleF2 bounds = ((RectangleF2)paths[n].getBounds().clone());
				
				float x = bounds.getX();
				float width = bounds.getWidth();
				
				// Fix the difference between item offsets and their widths, which may be too low
				if (n < getLength() - 1 && paths[n + 1] != null)
				{
					RectangleF2 nextBounds = ((RectangleF2)paths[n + 1].getBounds().clone());
					
					if (nextBounds.getX() > x)
					{
						float newWidth = nextBounds.getX() - x;
						// When the gap to the next segment is within 15 percent of this width,
						// half the difference goes to each side. Width 10 with the next segment 11
						// ahead gives difference 0.5, so this one widens to 10.5 and the next
						// starts 0.5 earlier and is 0.5 wider.
						if (newWidth < width * 1.15 && newWidth > width * 0.85)
						{
							// The results are tolerable
							float difference = (newWidth - width) * 0.5f;
							width = width + difference;
							nextBounds.setX(nextBounds.getX() - difference);
							nextBounds.setY(nextBounds.getY());
							nextBounds.setWidth(nextBounds.getWidth() + difference);
							nextBounds.setHeight(nextBounds.getHeight());
							paths[n + 1].addRectangle(nextBounds);
						}
					}
				}
				
				// addRectangle adds to the existing path, so the segment keeps its first rectangle
				// and gains the stretched one, and its bounds become their union.
				paths[n].addRectangle(new RectangleF2(x, cachedBounds.getY(), width, cachedBounds.getHeight()));
			}
		}
		else if (cachedBounds.getWidth() < maxWidth * 1.5)
		{
			for (int n = 0; n < getLength(); n++)
			{
				if (isEmpty[n])
				{
					continue;
				}
				
				if (paths[n] == null)
				{
					continue;
				}
				
				RectangleF2 bounds = ((RectangleF2)paths[n].getBounds().clone());
				float y = bounds.getY();
				float height = bounds.getHeight();
				
				// Fix the difference between item offsets and their heights, which may be too low
				if (n < getLength() - 1 && paths[n + 1] != null)
				{
					RectangleF2 nextBounds = ((RectangleF2)paths[n + 1].getBounds().clone());
					
					if (nextBounds.getY() > y)
					{
						float newHeight = nextBounds.getY() - y;
						if (newHeight < height * 1.15 && newHeight > height * 0.85)
						{
							// The results are tolerable
							float difference = (newHeight - height) * 0.5f;
							height = height + difference;
							nextBounds.setX(nextBounds.getX());
							nextBounds.setY(nextBounds.getY() - difference);
							nextBounds.setWidth(nextBounds.getWidth());
							nextBounds.setHeight(nextBounds.getHeight() + difference);
							paths[n + 1].addRectangle(nextBounds);
						}
					}
				}
				
				paths[n].addRectangle(new RectangleF2(cachedBounds.getX(), y, cachedBounds.getWidth(), height));
			}
		}
		
		// Every slot is overwritten, so invisible segments leave null in cachedPaths.
		Array.copy(
			Array.wrap((Object) paths),
			0,
			Array.wrap((Object) cachedPaths),
			0,
			getLength());
	}
	
	public Matrix2 getSegmentOffset(int segment)
	{
		if (segment < 0 || segment > segments.length - 1)
		{
			return new Matrix2();
		}
		
		return segments[segment].offset;
	}
	
	public GraphicsPath getSegmentContent(int segment)
	{
		if (segment < 0 || segment > segments.length - 1)
		{
			return new GraphicsPath();
		}
		
		return segments[segment].path;
	}
	
	public RectangleF2 paint(ItemDictionary table)
	{
		table.prepare();
		
		// Painting is skipped when this info matches the info stored by the previous paint;
		// setters force a new paint by replacing boxBounds with an empty rectangle.
		PaintInfo info = (PaintInfo)table.get("PAINT_INFO");
		
		if (boxBounds != null && PaintInfo.matches(info, paintInfo))
		{
			return boxBounds;
		}
		
		if (info.fullRepaint)
		{
			for (int n = 0; n < getLength(); n++)
			{
				if (!visible[n] || !((RectangleF2)segments[n].bounds.clone()).isEmpty())
				{
				}
			}
		}
		
		if (boxBounds.isEmpty())
		{
			boxBounds = new RectangleF2();
		}
		
		// The info is stored through the PaintInfo copy constructor, so the next call compares
		// against the values seen now.
		paintInfo = new PaintInfo(info);
		return boxBounds;
	}
	
	public GraphicsPath getSegmentLayer(int segment)
	{
		if (segment < 0 || segment > segments.length - 1)
		{
			return new GraphicsPath();
		}
		
		return segments[segment].path;
	}
	
	public LayoutContainer getContainer()
	{
		return this.container;
	}
	
	public LayoutInfo getLayoutInfo()
	{
		return this.layoutInfo;
	}
	
	public GlyphMetrics getSegmentFormat(int segment)
	{
		if (segment < 0 || segment > segments.length - 1)
		{
			return new GlyphMetrics();
		}
		else if (segment < segments.length - 1 && container != null)
		{
			float spacing = container.getSpacing(segments[segment].getKind(), segments[segment + 1].getKind());
			float advance = container.getAdvance(segments[segment].getKind(), segments[segment + 1].getKind());
			return segments[segment].getMetrics(spacing, advance);
		}
		
		return segments[segment].metrics;
	}
	
	public RectangleF2 getLineBounds(int line)
	{
		return getSegmentPath(line).getPathBounds();
	}
	
	public PointF2 getOffset(int n)
	{
		// The end position returns the offset computed in the constructor or set through
		// setSegmentLocation.
		if (n == segments.length)
		{
			return this.offset;
		}
		
		if (n < 0 || n > segments.length - 1)
		{
			return new PointF2();
		}
		
		return segments[n].getLocation();
	}
	
	public boolean isSegmentVisible(int segment)
	{
		return this.visible[segment];
	}
	
	public RectangleF2 getBoundingBox()
	{
		return getLayoutPath().getPathBounds();
	}
	
	public void setSegmentLocation(int segment, PointF2 value)
	{
		// Moving the end point resets no cache, since no segment rectangle or outline depends on
		// it.
		if (segment == segments.length)
		{
			value.copyTo(this.offset);
			return;
		}
		
		if (segment < 0 || segment > segments.length - 1)
		{
			return;
		}
		else
		{
			// Resets every cache that depends on segment positions; only this segment's hit path
			// slot is cleared, because the next lookup on any visible empty slot rebuilds all of
			// them.
			this.cachedBounds = null;
			this.boxBounds = new RectangleF2();
			segments[segment].setLocation(value.toMatrix());
			this.cachedPaths[segment] = null;
			this.lineBounds = new RectangleF2();
		}
	}
	
	public void setSegmentOffset(int segment, Matrix2 value)
	{
		if (segment < 0 || segment > segments.length - 1)
		{
			return;
		}
		else
		{
			this.cachedBounds = null;
			this.boxBounds = new RectangleF2();
			this.lineBounds = new RectangleF2();
			segments[segment].offset = value;
			this.cachedPaths[segment] = null;
		}
	}
	
	/**
	 * n0 is clamped to 0 and n1 to the last segment, and both ends are inclusive. A kind of -1
	 * counts as one character, and any other kind counts its text length, so "ab", a kind -1
	 * segment and "c" give 4.
	 */
	public int getCharCount(int n0, int n1)
	{
		int value = 0;
		
		if (n0 < 0)
		{
			n0 = 0;
		}
		
		if (n1 > segments.length - 1)
		{
			n1 = segments.length - 1;
		}
		
		for (int n = n0; n <= n1; n++)
		{
			Glyph segment = segments[n];
			
			if (segment.getKind() == -1)
			{
				value++;
			}
			else
			{
				value += segment.getText().length();
			}
		}
		
		return value;
	}
	
	public float[] getSegmentOffsets(int start, int length, float[] returnValue)
	{
		// start + length may reach segments.length + 1, so the range can include the end point.
		if (length < 0 || start < 0 || start + length > segments.length + 1)
		{
			return new float[0];
		}
		
		if (returnValue == null)
		{
			returnValue = new float[length * 2];
		}
		
		// The end point fills the last pair, and length is reduced so the loop only reads real
		// segments. With 3 segments, start 2 and length 2, indices 2 and 3 get the end offset and
		// the loop fills 0 and 1 from segment 2.
		if (start + length == segments.length + 1)
		{
			length--;
			returnValue[length * 2 + 0] = this.offset.getX();
			returnValue[length * 2 + 1] = this.offset.getY();
		}
		
		for (int n = start; n < start + length; n++)
		{
			PointF2 point = new PointF2();
			
			segments[n].getLocation().copyTo(point);
			returnValue[(n - start) * 2 + 0] = point.getX();
			returnValue[(n - start) * 2 + 1] = point.getY();
		}
		
		return returnValue;
	}
	
	public RectangleF2 getBounds()
	{
		// The result stays cached only while it is non-empty; an empty union is rebuilt on every
		// call. getSegmentPath may trigger adjustLineBounds here.
		if (lineBounds.isEmpty())
		{
			GraphicsPath path = new GraphicsPath();
			
			for (int n = 0; n < getLength(); n++)
			{
				path.addPath(getSegmentPath(n), false);
			}
			
			lineBounds = ((RectangleF2)path.getPathBounds().clone());
		}
		
		return lineBounds;
	}
	
	public GraphicsPath getLayoutPath()
	{
		if (cachedBounds == null)
		{
			cachedBounds = new GraphicsPath();
			
			for (int n = 0; n < segments.length; n++)
			{
				if (visible[n])
				{
					GraphicsPath glyph = segments[n].path;
					
					if (glyph != null)
					{
						cachedBounds.addPath(glyph, false);
					}
				}
			}
		}
		
		// The cached instance itself is returned, so changes made by callers, translate included,
		// persist until a setter resets it.
		return cachedBounds;
	}
	
	/// <summary>
	/// Translates the position of this text in relation to a specific point.
	/// This method actually edits the internal GraphicsPath instance and every change
	/// is permanent and affects the calls to getLayoutPath.
	/// </summary>
	/// <param name="translateX">The amount of horizontal translation to be applied.</param>
	/// <param name="translateY">The amount of vertical translation to be applied.</param>
	/// <returns>The translated layout path.</returns>
	public GraphicsPath translate(float translateX, float translateY)
	{
		Matrix2 matrix = new Matrix2();
		matrix.setLocation(translateX, translateY);
		GraphicsPath result = getLayoutPath();
		result.transform(matrix);
		return result;
	}
	
	public void setSegmentVisible(int segment, boolean value)
	{
		// An unchanged value returns early and keeps the caches. segment must be a valid index, as
		// it is used on visible without a check.
		if (value == visible[segment])
		{
			return;
		}
		
		this.cachedBounds = null;
		this.boxBounds = new RectangleF2();
		this.lineBounds = new RectangleF2();
		this.visible[segment] = value;
		this.cachedPaths[segment] = null;
	}

	public int getLength()
	{
		if (segments != null)
		{
			return segments.length;
		}
		
		return 0;
	}
}
