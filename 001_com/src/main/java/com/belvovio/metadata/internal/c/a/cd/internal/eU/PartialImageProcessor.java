/*
 * Splits an image area into rectangles and passes them one at a time to a processor, cutting them
 * smaller when processing runs out of memory. processRegion and processArea check their input and
 * call processInterlaced, which builds the queue: either the whole area, or full-width single rows
 * ordered like the passes of 8-row interlacing. The queue goes to processWithoutAccelerator when
 * aE.b(accelerator, null) holds, otherwise to processWithAccelerator. Both loops take the head
 * rectangle, and on failure put it back and re-cut every queued rectangle with splitHeightwise or
 * splitWidthwise, first into single rows and then into narrower columns.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.eU;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Implements class for partial image processing.
 */
public class PartialImageProcessor
{
	/**
	 Processes the rectangle row by row in the order of the 8-row interlace passes.

	 @param processRegion    The rectangle to process.
	 @param fullWidth        The full image width.
	 @param fullHeight       The full image height.
	 @param partialProcessor The processor which is called to process a rectangle.
	 */
	public static void processRegion(Rectangle processRegion, int fullWidth, int fullHeight, Y partialProcessor)
	{
		// Only bottom and right are checked against the full size here; a positive size and a
		// non-negative left and top are checked in processInterlaced.
		if (processRegion.getBottom() > fullHeight)
			throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");

		if (processRegion.getRight() > fullWidth)
			throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");

		// The interlaced mode needs the full size, because the row rectangles it builds span the
		// full width and the later passes run to the full height.
		processInterlaced(processRegion.Clone(), partialProcessor, InterlaceMode.interlaced8, fullWidth, fullHeight);
	}

	/**
	 Process the source image in the specified area.

	 @param area The rectangle to process.
	 @param partialProcessor The processor which is called to process a rectangle.
	 */
	public static void processArea(Rectangle area, Y partialProcessor)
	{
		// Default mode queues the area unchanged, so the full size is never read and zeros are
		// passed.
		processInterlaced(area.Clone(), partialProcessor, InterlaceMode.defaultMode, 0, 0);
	}

	private static void processInterlaced(Rectangle areaToProcess, Y partialProcessor, int interlaceMode, int fullWidth, int fullHeight)
	{
		if (partialProcessor == null)
		{
			throw new ArgumentNullException("partialProcessor");
		}

		if (areaToProcess.getWidth() <= 0)
			throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");

		if (areaToProcess.getHeight() <= 0)
			throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0.");

		if (areaToProcess.getLeft() < 0)
			throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");

		if (areaToProcess.getTop() < 0)
			throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");

		// The queue of rectangles; both loops always take and reinsert at index 0.
		List<Rectangle> partialRects = new List<Rectangle>();
		// If interlace mode specified.
		if (interlaceMode == PartialImageProcessor.InterlaceMode.interlaced8)
		{
			// The power counts how many interlace passes are built, each level adding one: 4 adds
			// the odd rows, 3 rows that are 2 mod 4, 2 rows that are 4 mod 8, 1 rows that are 0
			// mod 8.
			int interlacePower = 0;
			// The first pass that is built runs only to the area's bottom; each pass after it is
			// widened to fullHeight.
			int end = areaToProcess.getBottom();

			// Detect interlace power.
			if (areaToProcess.getHeight() < 8)
			{
				// Test all rows one by one.
				for (int i = areaToProcess.getTop(); i < end; ++i)
				{
					// For an area with top 2 and height 3, row 2 sets the power to 3, then row 3
					// is odd, sets it to 4 and ends the scan.
					if (i % 2 == 1)
					{
						// An odd row needs all four passes.
						interlacePower = 4;
						break;
					}
					else if (i % 4 == 2)
					{
						// Rows 2, 6, 10... need three passes.
						interlacePower = 3;
					}
					else if (i % 8 == 4)
					{
						// Rows 4, 12, 20... need at least two passes.
						interlacePower = bE.b(interlacePower, 2);
					}
					else if (i % 8 == 0)
					{
						// Rows 0, 8, 16... need at least one pass.
						interlacePower = bE.b(interlacePower, 1);
					}
				}
			}
			else
			{
				// An area of eight rows or more needs all four passes.
				interlacePower = 4;
			}

			// Interlace power 4.
			if (interlacePower == 4)
			{
				// Process odd rows.
				for (int i = 1; i < end; i += 2)
				{
					// Row rectangles start at column 0 and span fullWidth, whatever the area's
					// left and width are.
					partialRects.addItem(new Rectangle(0, i, fullWidth, 1));
				}
				// The next passes run to the full height.
				end = fullHeight;
			}
			// Interlace power 3.
			if (interlacePower >= 3)
			{
				// Each pass inserts its rows ahead of the earlier passes, counting from 0 so they
				// stay in ascending order; the final queue runs passes 1, 2, 3, then 4. For area
				// rows 0 to 9 and fullHeight 20 it is 0, 8, 16, 4, 12, 2, 6, 10, 14, 18, then 1,
				// 3, 5, 7, 9.
				int count = 0;
				// Process rows 2, 6, 10, 14, 18, 22, 26, 30...
				for (int i = 2; i < end; i += 4)
				{
					partialRects.insertItem(count++, new Rectangle(0, i, fullWidth, 1));
				}
				// The next passes run to the full height.
				end = fullHeight;
			}
			// Interlace power 2.
			if (interlacePower >= 2)
			{
				int count = 0;
				// Process rows 4, 12, 20, 28, 36, 44, 52, 60...
				for (int i = 4; i < end; i += 8)
				{
					partialRects.insertItem(count++, new Rectangle(0, i, fullWidth, 1));
				}
				// The next passes run to the full height.
				end = fullHeight;
			}
			// Interlace power 1.
			if (interlacePower >= 1)
			{
				int count = 0;
				// Process rows 0, 8, 16, 24, 32, 40, 48, 56...
				for (int i = 0; i < end; i += 8)
				{
					partialRects.insertItem(count++, new Rectangle(0, i, fullWidth, 1));
				}
			}
		}
		else
		{
			partialRects.addItem(areaToProcess.Clone());
		}

		// The accelerator loop asks accelerator.b before each call and may split in advance; the
		// plain loop splits only after an OutOfMemoryError.
		Z accelerator = d.a(partialProcessor, Z.class);
		if (aE.b(accelerator, null))
		{
			processWithoutAccelerator(partialProcessor, partialRects);
		}
		else
		{
			processWithAccelerator(accelerator, partialRects);
		}
	}

	private static void processWithFallback(Rectangle rect, Y partialProcessor, List<Rectangle> partialRects)
	{
		while (partialRects.size() > 0)
		{
			try
			{
				partialRects.get_Item(0).CloneTo(rect);
				partialRects.removeAt(0);
				partialProcessor.a(rect.Clone());
			}
			catch (OutOfMemoryError e)
			{
				int width = rect.getWidth();
				int height = rect.getHeight();

				if (height > 1)
				{
					height /= 2;
				}
				else if (width == 1)
				{
					throw e;
				}
				else
				{
					width /= 2;
				}

				Rectangle newRect = new Rectangle(rect.getLeft(), rect.getTop(), width, height);
				Rectangle newRect2;

				if (rect.getHeight() != height)
				{
					int top = rect.getTop() + height;
					newRect2 = new Rectangle(rect.getLeft(), top, width, rect.getHeight() - height);
				}
				else
				{
					int left = rect.getLeft() + width;
					newRect2 = new Rectangle(left, rect.getTop(), rect.getWidth() - width, height);
				}

				int count = 0;
				partialRects.insertItem(count++, newRect.Clone());
				partialRects.insertItem(count, newRect2.Clone());
			}
		}
	}

	/**
	 * A rectangle for which h.c of accelerator.b is true goes whole to accelerator.a. The first
	 * rejected one starts a one-time search for a size that the check accepts, and every queued
	 * rectangle is then re-cut to it; later rejections and any OutOfMemoryError go to
	 * splitOnOutOfMemory.
	 */
	private static void processWithAccelerator(Z accelerator, IGenericList<Rectangle> partialRects)
	{
		Rectangle smallerRect;
		// The flags live across the whole queue, not per rectangle, so once rows are single, every
		// later failure narrows columns.
		boolean splitExhausted = false;
		boolean splitAttempted = false;
		boolean heightIsSplit = false;

		while (partialRects.size() > 0)
		{
			smallerRect = partialRects.get_Item(0).Clone();

			// The head is removed before it is processed; every split path reinserts it at index 0
			// so it is not lost.
			partialRects.removeAt(0);

			try
			{
				// Process the rectangle at once when the accelerator allows it.
				if (h.c(accelerator.b(smallerRect.Clone())))
				{
					accelerator.a(smallerRect.Clone());
					continue;
				}

				if (!splitAttempted)
				{
					long heightTaken = accelerator.c(smallerRect.Clone());
					long widthMultiplier = accelerator.a();
					int height = smallerRect.getHeight();
					int width = smallerRect.getWidth();

					// The rejected rectangle goes back to the front so the split below re-cuts it
					// together with the rest of the queue.
					partialRects.insertItem(0, smallerRect.Clone());

					// Halves the height until the check accepts heightTaken times the d.h result;
					// for height 8 it tries 4, 2, then 1. At height 1 all rows are cut to single
					// rows once, and the width is then halved the same way against
					// widthMultiplier.
					do
					{
						if (height > 1)
						{
							height /= 2;
							if (h.c(heightTaken * d.h(Integer.valueOf(height), 9)))
							{
								// The found height is applied to every queued rectangle, not only
								// the rejected one.
								partialRects = splitHeightwise(partialRects, height);
								break;
							}
						}
						else
						{
							if (!heightIsSplit)
							{
								partialRects = splitHeightwise(partialRects, 1);
								heightIsSplit = true;
							}

							if (width <= 1)
							{
								// No width is left to halve; the flag makes the next rejection or
								// failure throw OutOfMemoryException.
								splitExhausted = true;
								break;
							}
							width /= 2;
							if (width < 1)
							{
								splitExhausted = true;
								break;
							}
							if (h.c(widthMultiplier * d.h(Integer.valueOf(width), 9)))
							{
								partialRects = splitWidthwise(partialRects, width);
								break;
							}
						}
					}
					while (height > 1 || width > 1);

					// The search runs once per call; after it, each rejection splits only one step
					// further.
					splitAttempted = true;
				}
				else
				{
					boolean[] exhausted = { splitExhausted };
					boolean[] split = { heightIsSplit };
					// One-element arrays carry both flags into the helper and back out.
					partialRects = splitOnOutOfMemory(smallerRect.Clone(), partialRects, exhausted, split);
					splitExhausted = exhausted[0];
					heightIsSplit = split[0];
				}
			}
			catch (OutOfMemoryError e)
			{
				boolean[] exhausted = { splitExhausted };
				boolean[] split = { heightIsSplit };
				partialRects = splitOnOutOfMemory(smallerRect.Clone(), partialRects, exhausted, split);
				splitExhausted = exhausted[0];
				heightIsSplit = split[0];
			}
		}
	}

	// Puts the rectangle back in smaller parts; the flags are read and updated in their first element.
	private static IGenericList<Rectangle> splitOnOutOfMemory(Rectangle smallerRect, IGenericList<Rectangle> partialRects, boolean[] splitExhausted, boolean[] heightIsSplit)
	{
		// A failure after the width could no longer be halved ends processing.
		if (splitExhausted[0])
		{
			throw new OutOfMemoryException();
		}
		else if (!heightIsSplit[0])
		{
			// First failure: every queued rectangle is cut into single rows.
			heightIsSplit[0] = true;
			partialRects.insertItem(0, smallerRect.Clone());
			partialRects = splitHeightwise(partialRects, 1);
		}
		else
		{
			partialRects.insertItem(0, smallerRect.Clone());
			// Widths below 4 give a half of at most 1 and end processing; for width 5 the half is
			// 2 and the columns are 2, 2 and 1 wide.
			if (smallerRect.getWidth() / 2 <= 1)
			{
				splitExhausted[0] = true;
				throw new OutOfMemoryException();
			}
			else
			{
				partialRects = splitWidthwise(partialRects, smallerRect.getWidth() / 2);
			}
		}

		return partialRects;
	}

	/**
	 * Same queue rules as the accelerator loop, but each rectangle is tried directly and split
	 * only after an OutOfMemoryError; any other exception propagates and leaves the rest of the
	 * queue undone.
	 */
	private static void processWithoutAccelerator(Y partialProcessor, IGenericList<Rectangle> partialRects)
	{
		boolean splitExhausted = false;
		boolean heightIsSplit = false;
		Rectangle smallerRect;
		while (partialRects.size() > 0)
		{
			smallerRect = partialRects.get_Item(0).Clone();
			partialRects.removeAt(0);

			try
			{
				partialProcessor.a(smallerRect.Clone());
			}
			catch (OutOfMemoryError e)
			{
				boolean[] exhausted = { splitExhausted };
				boolean[] split = { heightIsSplit };
				partialRects = splitOnOutOfMemory(smallerRect.Clone(), partialRects, exhausted, split);
				splitExhausted = exhausted[0];
				heightIsSplit = split[0];
			}
		}
	}

	/**
	 * Cuts each queued rectangle wider than 1 into columns of the given width, keeping queue
	 * order; rectangles 1 wide pass through unchanged and empty pieces are dropped.
	 */
	private static IGenericList<Rectangle> splitWidthwise(IGenericList<Rectangle> partialRects, int width)
	{
		IGenericList<Rectangle> newRects = new List<Rectangle>(partialRects.size() * 2);
		for (Rectangle rect : partialRects)
		{
			if (rect.getWidth() > 1)
			{
				IGenericList<Rectangle> splitRects = splitRectangleColumns(rect.Clone(), width);
				for (Rectangle it : splitRects)
				{
					if (it.getWidth() > 0 && it.getHeight() > 0)
					{
						newRects.addItem(it.Clone());
					}
				}
			}
			else
			{
				newRects.addItem(rect.Clone());
			}
		}

		return newRects;
	}

	private static IGenericList<Rectangle> splitRectangleColumns(Rectangle rect, int widthStep)
	{
		// widthStep must be positive, as the capacity divides by it. The last column takes what is
		// left, so left 0, width 5, step 2 gives widths 2, 2 and 1.
		IGenericList<Rectangle> rects = new List<Rectangle>(rect.getWidth() / widthStep);

		for (int left = rect.getLeft(); left < rect.getRight(); left += widthStep)
		{
			int width;
			if (left + widthStep < rect.getRight())
			{
				width = widthStep;
			}
			else
			{
				width = rect.getRight() - left;
			}

			rects.addItem(new Rectangle(left, rect.getTop(), width, rect.getHeight()).Clone());
		}

		return rects;
	}

	/**
	 * Works like splitWidthwise but on rows; rectangles already one row high are kept as they are.
	 */
	private static IGenericList<Rectangle> splitHeightwise(IGenericList<Rectangle> partialRects, int height)
	{
		IGenericList<Rectangle> newRects = new List<Rectangle>();
		for (Rectangle rect : partialRects)
		{
			if (rect.getHeight() > 1)
			{
				IGenericList<Rectangle> splitRects = splitRectangleRows(rect.Clone(), height);

				for (Rectangle it : splitRects)
				{
					if (it.getWidth() > 0 && it.getHeight() > 0)
					{
						newRects.addItem(it.Clone());
					}
				}
			}
			else
			{
				newRects.addItem(rect.Clone());
			}
		}

		return newRects;
	}

	private static IGenericList<Rectangle> splitRectangleRows(Rectangle rect, int heightStep)
	{
		// heightStep must be positive, since the capacity and the remainder divide by it.
		IGenericList<Rectangle> rects = new List<Rectangle>(rect.getHeight() / heightStep);

		// A step at least as tall as the rectangle leaves it whole.
		if (heightStep >= rect.getHeight())
		{
			rects.addItem(rect.Clone());
		}
		else
		{
			// Full bands run up to 'to', and the leftover rows form one shorter band at the end.
			// For top 0, height 7, step 3: remainder 1, to 6, bands at 0 and 3 of height 3, then
			// one at 6 of height 1.
			int remainder = rect.getHeight() % heightStep;
			int to = rect.getBottom();
			if (remainder > 0)
			{
				to = rect.getTop() + (rect.getHeight() / heightStep) * heightStep;
			}

			for (int top = rect.getTop(); top < to; top += heightStep)
			{
				rects.addItem(new Rectangle(rect.getLeft(), top, rect.getWidth(), heightStep).Clone());
			}

			if (remainder > 0)
			{
				rects.addItem(new Rectangle(rect.getLeft(), to, rect.getWidth(), remainder).Clone());
			}
		}

		return rects;
	}

	/**
	 Specifies mode of the source image pixels processing.
	 */
	public static final class InterlaceMode extends Enum
	{
		/**
		 Default mode. The whole area is processed as one rectangle.
		 */
		public static final int defaultMode = 0;
		/**
		 Interlaced mode. Rows are processed in the order of the 8-row interlace passes.
		 */
		public static final int interlaced8 = 1;

		/**
		 * Registers display names for the two mode values, matching the int constants above.
		 */
		static
		{
			Enum.register(new Enum.SimpleEnum(InterlaceMode.class, Integer.class)
			{
				{
					addConstant("Default", 0L);
					addConstant("Interlaced8", 1L);
				}
			});
		}

		private InterlaceMode()
		{
		}
	}
}
