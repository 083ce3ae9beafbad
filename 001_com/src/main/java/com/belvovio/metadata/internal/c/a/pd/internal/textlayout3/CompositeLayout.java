/*
 * Joins several Layout children into one continuous run of segment positions, so callers can
 * address any child's segment with a single index. The constructor records each child's start and
 * length. findChildIndex maps a composite position to a child, and the per-segment getters and
 * setters forward to that child with the position made local by subtracting the child's start.
 * getSegmentKinds and getSegmentOffsets walk across child boundaries, filling one result array
 * chunk by chunk, while getBounds, getBoundingBox, getLayoutPath and paint merge the children's
 * results in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.ItemDictionary;

import java.util.List;

public class CompositeLayout implements Layout
{
	
	/**
	 * Sum of the children's own lengths, without the extra end position given to the last child,
	 * so it is also the largest position findChildIndex accepts.
	 */
	public int length;
	public Layout[] children;
	/**
	 * Per-child span used for lookup; equals the child's getLength() except for the last child,
	 * which is one larger.
	 */
	public int[] childLengths;
	/**
	 * Composite position of each child's first segment; for lengths 3 and 4 this holds 0 and 3.
	 */
	public int[] childStarts;
	
	/// <summary>
	/// Creates a composite layout of the specified layout instances.
	/// </summary>
	/// <param name="layouts">The children layouts.</param>
	public CompositeLayout(List<Layout> layouts)
	{
		int childCount = layouts.size();
		children = new Layout[childCount];
		childLengths = new int[childCount];
		childStarts = new int[childCount];
		
		int n = 0;
		for (Layout layout : layouts)
		{
			// The start is taken before this child's length is added, so each start is the sum of
			// all earlier lengths.
			childStarts[n] = this.length;
			children[n] = layout;
			childLengths[n] = layout.getLength();
			this.length += childLengths[n];
			n++;
		}
		
		// The last child gets one extra position.
		if (n <= 0)
		{
			return;
		}
		// Lets the position just past the last segment resolve to the last child, where
		// TextLayout2 answers that position from its stored end offset. For lengths 3 and 4,
		// childLengths becomes 3 and 5 while length stays 7.
		childLengths[n - 1]++;
	}
	
	public int getLength()
	{
		return this.length;
	}
	
	public int getSegmentKind(int n)
	{
		int index = findChildIndex(n);
		
		if (index >= 0)
		{
			return children[index].getSegmentKind(n - childStarts[index]);
		}
		
		return -1;
	}
	
	public int[] getSegmentKinds(int start, int length, int[] returnValue)
	{
		if (returnValue == null)
		{
			returnValue = new int[length];
		}
		
		// Only the first chunk can begin inside a child; every later chunk starts at local 0.
		int index = findChildIndex(start);
		int childStart = 0;
		
		if (index >= 0)
		{
			childStart = start - childStarts[index];
		}
		
		int processedCount = 0;
		if (index >= 0)
		{
			int[] items = null;
			while (length != 0)
			{
				int itemLength = length;
				// Clip the request to what remains in the current child. For start 2 and length 4
				// with childLengths 3 and 5, the first chunk is 1 item from child 0 and the second
				// is 3 items from child 1.
				if (childStart + itemLength > childLengths[index])
				{
					itemLength = childLengths[index] - childStart;
				}
				
				Layout layout = children[index];
				
				// The first chunk is written straight into returnValue at offset 0. Later chunks
				// go through a scratch buffer, because a child writes from index 0 and the data
				// must land at processedCount.
				if (processedCount == 0)
				{
					layout.getSegmentKinds(childStart, itemLength, returnValue);
				}
				else
				{
					// The scratch buffer is reused across chunks and only grown when a later chunk
					// is larger.
					if (items == null || items.length < itemLength)
					{
						items = new int[itemLength];
					}
					
					layout.getSegmentKinds(childStart, itemLength, items);
					
					Array.copy(
						Array.wrap(items),
						0,
						Array.wrap(returnValue),
						processedCount,
						itemLength);
				}
				
				childStart = 0;
				// The loop advances index without checking it against children.length, so start +
				// length must stay within the composite's positions.
				index++;
				length = length - itemLength;
				processedCount = processedCount + itemLength;
			}
		}
		
		return returnValue;
	}
	
	public GraphicsPath getSegmentPath(int n)
	{
		int index = findChildIndex(n);
		
		if (index >= 0)
		{
			return children[index].getSegmentPath(n - childStarts[index]);
		}
		
		return new GraphicsPath();
	}
	
	public GraphicsPath getSegmentLayer(int n)
	{
		int index = findChildIndex(n);
		
		if (index >= 0)
		{
			return children[index].getSegmentLayer(n - childStarts[index]);
		}
		
		return new GraphicsPath();
	}
	
	public RectangleF2 getLineBounds(int line)
	{
		return getSegmentPath(line).getPathBounds();
	}
	
	public PointF2 getOffset(int n)
	{
		int index = findChildIndex(n);
		
		if (index >= 0)
		{
			return children[index].getOffset(n - childStarts[index]);
		}
		
		return new PointF2();
	}
	
	public Matrix2 getSegmentOffset(int segment)
	{
		int index = findChildIndex(segment);
		if (index >= 0)
		{
			return children[index].getSegmentOffset(segment - childStarts[index]);
		}
		else
		{
			return new Matrix2();
		}
	}
	
	public GraphicsPath getSegmentContent(int segment)
	{
		int index = findChildIndex(segment);
		if (index >= 0)
		{
			return children[index].getSegmentContent(segment - childStarts[index]);
		}
		else
		{
			return new GraphicsPath();
		}
	}
	
	public void setSegmentLocation(int line, PointF2 value)
	{
		int index = findChildIndex(line);
		if (index >= 0)
		{
			children[index].setSegmentOffset(line - childStarts[index], value.toMatrix());
		}
	}
	
	public void setSegmentOffset(int segment, Matrix2 value)
	{
		int index = findChildIndex(segment);
		if (index >= 0)
		{
			children[index].setSegmentOffset(segment - childStarts[index], value);
		}
	}
	
	public void setSegmentVisible(int segment, boolean value)
	{
		int index = findChildIndex(segment);
		if (index >= 0)
		{
			children[index].setSegmentVisible(segment - childStarts[index], value);
		}
	}
	
	public boolean isSegmentVisible(int segment)
	{
		int index = findChildIndex(segment);
		if (index >= 0)
		{
			return children[index].isSegmentVisible(segment - childStarts[index]);
		}
		else
		{
			return false;
		}
	}
	
	public float[] getSegmentOffsets(int start, int length, float[] returnValue)
	{
		if (returnValue == null)
		{
			// Two floats per position, x then y, so every index into returnValue and into the
			// scratch buffer is doubled.
			returnValue = new float[length * 2];
		}
		
		int index = findChildIndex(start);
		int childStart = 0;
		
		if (index >= 0)
		{
			childStart = start - childStarts[index];
		}
		
		int processedCount = 0;
		if (index >= 0)
		{
			float[] items = null;
			while (length != 0)
			{
				int itemLength = length;
				if (childStart + itemLength > childLengths[index])
				{
					itemLength = childLengths[index] - childStart;
				}
				
				Layout layout = children[index];
				
				if (processedCount == 0)
				{
					layout.getSegmentOffsets(childStart, itemLength, returnValue);
				}
				else
				{
					if (items == null || items.length < itemLength * 2)
					{
						items = new float[itemLength * 2];
					}
					
					layout.getSegmentOffsets(childStart, itemLength, items);
					
					Array.copy(
						Array.wrap(items),
						0,
						Array.wrap(returnValue),
						processedCount * 2,
						itemLength * 2);
				}
				
				childStart = 0;
				index++;
				length = length - itemLength;
				processedCount = processedCount + itemLength;
			}
		}
		
		return returnValue;
	}
	
	public RectangleF2 getBounds()
	{
		RectangleF2 returnValue = new RectangleF2();
		
		for (int n = 0; n < children.length; n++)
		{
			RectangleF2 bounds = children[n].getBounds().copy();
			
			// An empty accumulator is replaced rather than extended, so leading children with
			// empty bounds do not pull the union toward the origin.
			if (returnValue.isEmpty())
			{
				returnValue = bounds;
			}
			else
			{
				returnValue.include(bounds);
			}
		}
		
		return returnValue;
	}
	
	public GraphicsPath getLayoutPath()
	{
		GraphicsPath returnValue = new GraphicsPath();
		
		for (int n = 0; n < children.length; n++)
		{
			// Built fresh on each call from the children's current paths, which is why translate
			// below can transform the result without touching any child.
			returnValue.addPath(children[n].getLayoutPath(), false);
		}
		
		return returnValue;
	}
	
	/// <summary>
	/// Translates the position of this text in relation to a specific point.
	/// This method actually works on a copy of the path and every change is not permanent for further
	/// calls of <see cref="getLayoutPath"/> method.
	/// </summary>
	/// <param name="translateX">The amount of horizontal translation to be applied.</param>
	/// <param name="translateY">The amount of vertical translation to be applied.</param>
	/// <returns>The translated layout path.</returns>
	public GraphicsPath translate(float translateX, float translateY)
	{
		
		GraphicsPath bounds = getLayoutPath();
		Matrix2 matrix = new Matrix2();
		matrix.setLocation(translateX, translateY);
		bounds.transform(matrix);
		return bounds;
	}
	
	public LayoutContainer getContainer()
	{
		return null;
	}
	
	/**
	 * Returns -1 when n is past the end, and also when there are no children, since n == length ==
	 * 0 then yields children.length - 1. Example with childLengths 3 and 5 and length 7: n = 5
	 * fails 5 - 0 < 3, passes 5 - 3 < 5 and gives child 1 at local 2; n = 7 goes to the last child
	 * at local 4.
	 */
	public int findChildIndex(int n)
	{
		if (n > length)
		{
			return -1;
		}
		
		if (n == length)
		{
			return children.length - 1;
		}
		
		for (int n1 = 0; n1 < childLengths.length; n1++)
		{
			if (n - childStarts[n1] < childLengths[n1])
			{
				return n1;
			}
		}
		
		return -1;
	}
	
	public RectangleF2 getBoundingBox()
	{
		RectangleF2 returnValue = new RectangleF2();
		
		for (int itemIndex = 0, itemCount = children.length; itemIndex < itemCount; itemIndex++)
		{
			RectangleF2 bounds = children[itemIndex].getBoundingBox().copy();
			
			if (returnValue.isEmpty())
			{
				returnValue = bounds;
			}
			else
			{
				returnValue.include(bounds);
			}
		}
		
		return returnValue;
	}
	
	public RectangleF2 paint(ItemDictionary table)
	{
		RectangleF2 returnValue = new RectangleF2();
		// The caller's table is finished before painting; each child is painted with its own new
		// ItemDictionary, not with this table.
		table.finish();
		
		for (int itemIndex = 0, itemCount = children.length; itemIndex < itemCount; itemIndex++)
		{
			int childLength = children[itemIndex].getLength() + 1;
			RectangleF2 bounds = children[itemIndex].paint(new ItemDictionary()).copy();
			
			// A rectangle counts as started once it has any width or height; until then the
			// child's bounds replace it.
			if (returnValue.getHeight() > 0 || returnValue.getWidth() > 0)
			{
				returnValue.include(bounds);
			}
			else
			{
				returnValue = bounds;
			}
			
			int nextLength = childLength;
		}
		
		return returnValue;
	}
}
