/*
 * Builds Comparator instances over Cell that order cells by a single measurement of the
 * TextGroupingBase each cell returns from getElement. getComparer and getReverseComparer map an
 * integer index to a private comparer class, and the reverse factory accepts only a subset of
 * those indexes. Every comparer shares one pattern: it rejects null cells, treats any pair
 * involving an EmptyPageElement as a tie, and treats values that Relations.areClose judges
 * near-equal as a tie. Only then does it return -1 or 1 from a strict less-than test.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.math.Relations;

import java.util.Comparator;

// Comparers used to sort plane pointers by the geometry of their page elements.
// Empty page elements always compare as equal.
public class PlanePointerComparers
{
	/**
	 * Returns a fresh comparer for the given index, covering 0 through 12. Most indexes sort
	 * ascending, but index 11 yields the descending aspect-ratio order, so the same index in
	 * getReverseComparer yields the ascending one.
	 */
	public static Comparator<Cell> getComparer(int index)
	{
		switch (index)
		{
			case 1: return new AscendingBottomComparer(); 
			case 6:	return new AscendingCenterXComparer();  
			case 7: return new AscendingCenterYComparer(); 
			case 5: return new AscendingOffsetXComparer();
			case 8: return new AscendingHeightComparer();  
			case 9:	return new AscendingWidthComparer();   
			case 10: return new AscendingAreaComparer();
			// Index 11 sorts wide-before-narrow, the opposite of every other index in this switch.
			case 11: return new DescendingAspectRatioComparer();
			case 2:	 return new AscendingLeftComparer();
			case 3:	 return new AscendingTopComparer();
			case 4: return new AscendingRightComparer();
			case 0: return new AscendingPositionComparer();
			case 12: return new AscendingScoreComparer();
			// Any index outside 0..12 throws here instead of falling back to a default ordering,
			// so callers must pass a value from the cases above.
			default: throw new ArgumentNullException2("Please report exception. Comparer not implemented.");
		}
	}

	/**
	 * Returns the opposite ordering for indexes 2, 4, 8, 9, 10, 11 and 12. Indexes 0, 1, 3, 5, 6
	 * and 7 have no reverse comparer and reach the default branch, which throws.
	 */
	public static Comparator<Cell> getReverseComparer(int index)
	{
		switch (index)
		{
			case 2:	return new DescendingLeftComparer();
			case 4: return new DescendingRightComparer();
			case 8: return new DescendingHeightComparer();
			case 9:	return new DescendingWidthComparer();
			case 10: return new DescendingAreaComparer();
			// The reverse of index 11 is ascending aspect ratio, because the forward comparer for
			// 11 is already descending.
			case 11: return new AscendingAspectRatioComparer();
			case 12: return new DescendingScoreComparer();
			// Callers asking for a reverse order on an unsupported index, for example 0
			// (position), get this exception.
			default: throw new ArgumentNullException2("Please report exception. Reverse order comparer not implemented.");
		}
	}

	/**
	 * Orders by the bottom edge of each element's bounding box, with smaller values first.
	 */
	private static class AscendingBottomComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			// A null cell cannot be compared, so the sort is aborted with an exception.
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			// If either element is an EmptyPageElement the pair is reported as equal, so such
			// cells are not moved relative to their neighbours by this comparer.
			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			// Bottoms within the tolerance of Relations.areClose count as equal, so tiny
			// floating-point differences do not reorder cells.
			if (Relations.areClose(o.getBoundingBox().getBottom(), o2.getBoundingBox().getBottom()))
				return 0;

			// After the near-equality test, a strict less-than decides: bottoms 10.0 and 25.0 give
			// -1, so the first cell sorts earlier.
			return (o.getBoundingBox().getBottom() < o2.getBoundingBox().getBottom()) ? -1 : 1;
		}
	}

	/**
	 * Orders by the X component of getOffset rather than by a bounding-box edge, with smaller
	 * offsets first.
	 */
	private static class AscendingOffsetXComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getOffset().getX(), o2.getOffset().getX()))
				return 0;

			return (o.getOffset().getX() < o2.getOffset().getX()) ? -1 : 1;
		}
	}

	/**
	 * Orders by the Y coordinate of getCenter, with smaller values first.
	 */
	private static class AscendingCenterYComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getCenter().getY(), o2.getCenter().getY()))
				return 0;

			return (o.getCenter().getY() < o2.getCenter().getY()) ? -1 : 1;
		}
	}

	/**
	 * Orders by the X coordinate of getCenter, with smaller values first.
	 */
	private static class AscendingCenterXComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getCenter().getX(), o2.getCenter().getX()))
				return 0;

			return (o.getCenter().getX() < o2.getCenter().getX()) ? -1 : 1;
		}
	}

	/**
	 * Orders by bounding-box height, shortest first.
	 */
	private static class AscendingHeightComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getHeight(), o2.getBoundingBox().getHeight()))
				return 0;

			return (o.getBoundingBox().getHeight() < o2.getBoundingBox().getHeight()) ? -1 : 1;
		}
	}

	/**
	 * Same height comparison as the ascending version, but with the result signs swapped so the
	 * tallest element sorts first.
	 */
	private static class DescendingHeightComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getHeight(), o2.getBoundingBox().getHeight()))
				return 0;

			// Heights 12.0 and 30.0 give 1 here, placing the 30.0 cell ahead of the 12.0 cell.
			return (o.getBoundingBox().getHeight() < o2.getBoundingBox().getHeight()) ? 1 : -1;
		}
	}

	/**
	 * Orders by bounding-box width, narrowest first.
	 */
	private static class AscendingWidthComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getWidth(), o2.getBoundingBox().getWidth()))
				return 0;

			return (o.getBoundingBox().getWidth() < o2.getBoundingBox().getWidth()) ? -1 : 1;
		}
	}

	/**
	 * Width comparison with swapped signs, so the widest element sorts first.
	 */
	private static class DescendingWidthComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getWidth(), o2.getBoundingBox().getWidth()))
				return 0;

			return (o.getBoundingBox().getWidth() < o2.getBoundingBox().getWidth()) ? 1 : -1;
		}
	}

	/**
	 * Orders by bounding-box area, smallest first, computing each area as height times width in
	 * float.
	 */
	private static class AscendingAreaComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			// For example, a 10 by 20 box gives 200 and a 15 by 15 box gives 225, so the
			// comparison below returns -1.
			float fltCJ1 = o.getBoundingBox().getHeight() * o.getBoundingBox().getWidth();
			float fltCJ2 = o2.getBoundingBox().getHeight() * o2.getBoundingBox().getWidth();
			if (Relations.areClose(fltCJ1, fltCJ2))
				return 0;
			return (fltCJ1 < fltCJ2) ? -1 : 1;
		}
	}

	/**
	 * Area comparison with swapped signs, so the largest box sorts first.
	 */
	private static class DescendingAreaComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			float fltCJ1 = o.getBoundingBox().getHeight() * o.getBoundingBox().getWidth();
			float fltCJ2 = o2.getBoundingBox().getHeight() * o2.getBoundingBox().getWidth();
			if (Relations.areClose(fltCJ1, fltCJ2))
				return 0;
			// With areas 200 and 225 this returns 1, moving the 225 box ahead.
			return (fltCJ1 < fltCJ2) ? 1 : -1;
		}
	}

	/**
	 * Orders by width divided by height, so tall narrow elements come before wide flat ones.
	 */
	private static class AscendingAspectRatioComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			// An empty bounding box is rejected before the division below, so the ratio is never
			// formed from an empty box.
			if (o.getBoundingBox().isEmpty() || o2.getBoundingBox().isEmpty())
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Empty bounding box found for PageElement instance.");

			// A 40 wide by 20 high box gives 2.0 and a 30 by 30 box gives 1.0, so this comparer
			// returns 1 and places the square box first.
			float fltJC1 = o.getBoundingBox().getWidth() / o.getBoundingBox().getHeight();
			float fltJC2 = o2.getBoundingBox().getWidth() / o2.getBoundingBox().getHeight();
			if (Relations.areClose(fltJC1, fltJC2))
				return 0;
			return (fltJC1 < fltJC2) ? -1 : 1;

		}
	}

	/**
	 * Aspect-ratio comparison with swapped signs, so the widest relative to its height sorts
	 * first. It is returned by getComparer for index 11.
	 */
	private static class DescendingAspectRatioComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (o.getBoundingBox().isEmpty() || o2.getBoundingBox().isEmpty())
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Empty bounding box found for PageElement instance.");

			float fltJC1 = o.getBoundingBox().getWidth() / o.getBoundingBox().getHeight();
			float fltJC2 = o2.getBoundingBox().getWidth() / o2.getBoundingBox().getHeight();
			if (Relations.areClose(fltJC1, fltJC2))
				return 0;
			// With ratios 2.0 and 1.0 this returns -1, so the 2.0 box sorts ahead of the square
			// one.
			return (fltJC1 < fltJC2) ? 1 : -1;

		}
	}

	/**
	 * Orders by the left edge of the bounding box, leftmost first.
	 */
	private static class AscendingLeftComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getLeft(), o2.getBoundingBox().getLeft()))
				return 0;

			return (o.getBoundingBox().getLeft() < o2.getBoundingBox().getLeft()) ? -1 : 1;
		}
	}

	/**
	 * Left-edge comparison with swapped signs, so the rightmost left edge sorts first.
	 */
	private static class DescendingLeftComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getLeft(), o2.getBoundingBox().getLeft()))
				return 0;

			return (o.getBoundingBox().getLeft() < o2.getBoundingBox().getLeft()) ? 1 : -1;
		}
	}

	/**
	 * Orders by the right edge of the bounding box, smallest value first.
	 */
	private static class AscendingRightComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getRight(), o2.getBoundingBox().getRight()))
				return 0;
			return (o.getBoundingBox().getRight() < o2.getBoundingBox().getRight()) ? -1 : 1;
		}
	}

	/**
	 * Right-edge comparison with swapped signs, so the largest right edge sorts first.
	 */
	private static class DescendingRightComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getRight(), o2.getBoundingBox().getRight()))
				return 0;

			return (o.getBoundingBox().getRight() < o2.getBoundingBox().getRight()) ? 1 : -1;
		}
	}

	/**
	 * Orders by the top edge of the bounding box, smallest value first.
	 */
	private static class AscendingTopComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getBoundingBox().getTop(), o2.getBoundingBox().getTop()))
				return 0;

			return (o.getBoundingBox().getTop() < o2.getBoundingBox().getTop()) ? -1 : 1;
		}
	}

	// Sorts by vertical position first, then by horizontal position.
	private static class AscendingPositionComparer implements Comparator<Cell>
	{
		/**
		 * Uses getPosition rather than the bounding box, so the result depends on how each element
		 * defines its position point.
		 */
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			// Y coordinates within tolerance are treated as lying on the same line, and only then
			// does X decide the order.
			if (Relations.areClose(o.getPosition().getY(), o2.getPosition().getY()))
			{
				if (Relations.areClose(o.getPosition().getX(), o2.getPosition().getX()))
					return 0;

				// The sign of the difference decides the order: X values 50 and 80 give -30, so
				// the result is -1.
				return (o.getPosition().getX() - o2.getPosition().getX() < 0) ? -1 : 1;
			}

			// Reached only when the Y values are not close, so X is ignored; Y values 100 and 140
			// give -1 whatever the X values are.
			return (o.getPosition().getY() - o2.getPosition().getY() < 0) ? -1 : 1;
		}
	}

	/**
	 * Orders by getScore, lowest score first, with near-equal scores treated as ties.
	 */
	private static class AscendingScoreComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getScore(), o2.getScore()))
				return 0;

			return (o.getScore() < o2.getScore()) ? -1 : 1;
		}
	}

	/**
	 * Score comparison with swapped signs, so the highest score sorts first.
	 */
	private static class DescendingScoreComparer implements Comparator<Cell>
	{
		@Override
		public int compare(Cell x, Cell y)
		{
			if (x == null || y == null)
				throw new com.aspose.tasks.exceptions.InvalidOperationException("Please report exception. Could not sort PlanePointerCollection.");

			TextGroupingBase o = x.getElement();
			TextGroupingBase o2 = y.getElement();

			if (o instanceof EmptyPageElement || o2 instanceof EmptyPageElement)
				return 0;

			if (Relations.areClose(o.getScore(), o2.getScore()))
				return 0;

			return (o.getScore() < o2.getScore()) ? 1 : -1;
		}
	}
}
