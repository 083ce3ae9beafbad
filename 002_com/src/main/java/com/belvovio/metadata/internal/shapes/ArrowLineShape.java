/*
 * Builds and draws a single straight segment whose end points are inset or shifted according to
 * the start and end types of the border style. computeEndPoints reads the inherited options (left,
 * top, width, height, border size, start and end types, zOrder) and the given rectangle. It sorts
 * the segment into vertical, horizontal or diagonal by comparing width and height with the border
 * size, and returns a GraphicsPath holding at most one line. The arrow type and the start/end
 * flags choose the inset formula, and zOrder chooses which pair of points is used and in which
 * direction the line is added. render wraps drawShape in a canvas save/restore pair and draws only
 * when the border style reports not enabled, which is also the only case in which computeEndPoints
 * adds any geometry.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.ms.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.ms.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.ms.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.shapes.ms.system.drawing.drawing2d.GraphicsState;

/**
 * Line shape on top of ShapeBase2; it declares no fields, so all state it reads (options, canvas,
 * dimensions, tableReader) is inherited.
 */
class ArrowLineShape extends ShapeBase2
{
	/**
	 * Passes every argument unchanged to the base constructor and adds nothing, so any exception
	 * the base class raises while setting up propagates straight to the caller.
	 */
	ArrowLineShape(ShapeOwner owner, float linesSize, float baseSize, ShapeOptions options) throws Exception
	{
		super(owner, linesSize, baseSize, options);
	}
	
	/**
	 * Returns a new path with one line, or an empty path. It is empty when the border style is
	 * enabled, or on a diagonal whose zOrder is not 1 to 4. Width and height are read from options
	 * for the vertical/horizontal/wide tests and for vertical lengths. The rectangle supplies the
	 * centring offsets and most horizontal and diagonal extents, so both must describe the same
	 * box for the points to line up.
	 */
	@Override
	GraphicsPath computeEndPoints(RectangleF rectangle) 
	{
		// Both offsets stay 0 through the whole method, so every x is built from options.getLeft()
		// and every y from options.getTop() plus the terms computed below.
		float offsetX = 0;
		float offsetY = 0;
		// arrowType stays 0 when neither end has a type. Every switch below has no case for 0, so
		// that state always reaches the default branches, which give the unshortened line or the
		// default diagonal rules.
		int arrowType = 0;
		// arrowType is only ever assigned together with one of these flags, so inside any case
		// 0x01 to 0x05 at least one flag is true. An else branch there that excludes a start arrow
		// therefore means an end arrow only.
		boolean isStartArrow = false;
		boolean isEndArrow = false;
		
		// When both ends carry an arrow, the end arrow type decides the layout.
		if (options.getBorderStyle().getStartType() != 0x00)
		{
			arrowType = options.getBorderStyle().getStartType();
			isStartArrow = true;
		}
		if (options.getBorderStyle().getEndType() != 0x00)
		{
			arrowType = options.getBorderStyle().getEndType();
			isEndArrow = true;
		}

		// Created before the enabled check so that an enabled border style still yields a
		// non-null, empty path instead of null.
		GraphicsPath path = new GraphicsPath();
		
		// All geometry is computed only when isEnabled() is false; render uses the same test
		// before drawing.
		if (!(options.getBorderStyle().isEnabled()))
		{
			// Default-constructed placeholders; every switch branch below overwrites both, so the
			// line added afterwards never uses these initial values.
			PointF startPoint = new PointF();
			PointF endPoint = new PointF();
			
			// Vertical wins over horizontal: if both width and height are no larger than the
			// border size, this branch runs. For example, width 1 with border size 2 gives a
			// vertical line even when the height is also 1. The x coordinate is always left +
			// rectangle width / 2, so the line runs down the middle of the box.
			if (options.getWidth() <= options.getBorderStyle().getSize())
			{
				// Vertical line
				switch (arrowType)
				{
					// For type 0x03, thin borders (size at most 1) shift both ends down by 5 ×
					// size, and thicker borders by 1.5 × size + 1. The shift applies only when a
					// start arrow exists. Both ends move by the same amount, so the length stays
					// equal to options.getHeight().
					case 0x03:
					{
						if (options.getBorderStyle().getSize() <= 1.0f)
						{
							// The two alternatives reduce to isStartArrow alone, so the end flag
							// never changes the result in this test.
							if (isStartArrow && isEndArrow || isStartArrow && !(isEndArrow))
							{
								// Worked example: top 10, height 40, size 0.5 gives a shift of
								// 2.5, so the start is at y 12.5 and the end at y 52.5.
								startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() * 5.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight() + options.getBorderStyle().getSize() * 5.0f);
							}
							else
							{
								// End arrow only: the line spans exactly top to top + height with
								// no shift.
								startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight());
							}
						}
						else if (isStartArrow && isEndArrow || isStartArrow && !(isEndArrow))
						{
							// Worked example: top 10, height 50, size 2 gives a shift of 1.5 × 2 +
							// 1 = 4, so the start is at y 14 and the end at y 64.
							startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + 1.5f * options.getBorderStyle().getSize() + 1.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight() + 1.5f * options.getBorderStyle().getSize() + 1.0f);
						}
						else
						{
							startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight());
						}
						break;
					}
					// Type 0x04 uses exactly the same formulas as 0x03 for vertical lines; editing
					// one without the other makes the two types diverge.
					case 0x04:
					{
						if (options.getBorderStyle().getSize() <= 1.0f)
						{
							if (isStartArrow && isEndArrow || isStartArrow && !(isEndArrow))
							{
								startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() * 5.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight() + options.getBorderStyle().getSize() * 5.0f);
							}
							else
							{
								startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight());
							}
						}
						else if (isStartArrow && isEndArrow || isStartArrow && !(isEndArrow))
						{
							startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + 1.5f * options.getBorderStyle().getSize() + 1.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight() + 1.5f * options.getBorderStyle().getSize() + 1.0f);
						}
						else
						{
							startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight());
						}
						break;
					}
					// Type 0x05 ignores the arrow flags. Thin borders keep the unshifted line, and
					// thicker ones shift both ends down by size / 2; for example, size 4 moves top
					// 10 / height 50 to y 12 and y 62.
					case 0x05:
					{
						if (options.getBorderStyle().getSize() <= 1.0f)
						{
							startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight());
						}
						else
						{
							startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight() + options.getBorderStyle().getSize() / 2.0f);
						}
						break;
					}
					// Reached for types 0x01, 0x02, 0 and any other value: a plain centred line
					// from top to top + height.
					default:
					{
						startPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY);
						endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() / 2.0f, options.getTop() + offsetY + options.getHeight());
						break;
					}
				}
				// For vertical lines, zOrder 1 and 4 keep the start-to-end direction and every
				// other value, including 0, reverses it. The points stay the same, but the order
				// decides which end comes first in the path.
				if (options.zOrder != 0x01 && options.zOrder != 0x04)
				{
					path.addLine(endPoint, startPoint);
				}
				else
				{
					path.addLine(startPoint, endPoint);
				}
			}
			else if (options.getHeight() <= options.getBorderStyle().getSize())
			{
				// Horizontal line
				switch (arrowType)
				{
					// Reached only when width exceeds the border size and height does not. The y
					// coordinate is always top + rectangle height / 2. Unlike the vertical branch,
					// type 0x03 treats both ends, start only and end only separately, and it can
					// shorten the line rather than just shift it.
					case 0x03:
					{
						if (options.getBorderStyle().getSize() <= 1.0f)
						{
							// Both arrows: each end is pulled inward by 5 × size. For example,
							// left 0, width 100, size 1 gives x 5 to x 95.
							if (isStartArrow && isEndArrow)
							{
								startPoint = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							}
							else if (isStartArrow && !(isEndArrow))
							{
								// Start arrow only: both ends move right by 5 × size, keeping the
								// full length. With the same numbers this gives x 5 to x 105.
								startPoint = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() + options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							}
							else
							{
								// End arrow only: the start stays at left and only the far end is
								// pulled in by 5 × size, for example x 0 to x 95.
								startPoint = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 5.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							}
						}
						else if (isStartArrow && isEndArrow)
						{
							// The thick-border version of the both-arrows case uses 1.5 × size + 1
							// per end. For example, size 2 and width 100 give x 4 to x 96.
							startPoint = new PointF(options.getLeft() + offsetX + 1.5f * options.getBorderStyle().getSize() + 1.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - (1.5f * options.getBorderStyle().getSize() + 1.0f), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						else if (isStartArrow && !(isEndArrow))
						{
							// Start arrow only with a thick border: the whole line slides right by
							// 1.5 × size + 1 instead of being shortened.
							startPoint = new PointF(options.getLeft() + offsetX + 1.5f * options.getBorderStyle().getSize() + 1.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() + 1.5f * options.getBorderStyle().getSize() + 1.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						else
						{
							// For type 0x03 with a thick border and an end arrow only, the line
							// keeps its full width; type 0x04 handles this case differently.
							startPoint = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						break;
					}
					// Type 0x04 repeats the type 0x03 rules for thin borders and for the
					// thick-border both/start cases. It differs only in the thick-border end-only
					// case, where the far end is shortened.
					case 0x04:
					{
						if (options.getBorderStyle().getSize() <= 1.0f)
						{
							if (isStartArrow && isEndArrow)
							{
								startPoint = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							}
							else if (isStartArrow && !(isEndArrow))
							{
								startPoint = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() + options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							}
							else
							{
								startPoint = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
								endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 5.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							}
						}
						else if (isStartArrow && isEndArrow)
						{
							startPoint = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 1.5f + 1.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - (options.getBorderStyle().getSize() * 1.5f + 1.0f), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						else if (isStartArrow && !(isEndArrow))
						{
							startPoint = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 1.5f + 1.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() + options.getBorderStyle().getSize() * 1.5f + 1.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						else
						{
							startPoint = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							// Worked example: left 0, width 100, size 2 puts the end at 100 − (1.5
							// × 2 + 1) = 96, while the start stays at 0.
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - (options.getBorderStyle().getSize() * 1.5f + 1.0f), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						break;
					}
					// Type 0x05 ignores the arrow flags, as in the vertical branch: a full-width
					// line for thin borders, and only the far end trimmed for thicker ones.
					case 0x05:
					{
						if (options.getBorderStyle().getSize() <= 1.0f)
						{
							startPoint = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						else
						{
							startPoint = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
							// Worked example: width 100, size 4 ends the line at x 98, half the
							// border size short of the right edge.
							endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						}
						break;
					}
					// Types other than 0x03, 0x04 and 0x05, including 0, give the full rectangle
					// width at mid-height.
					default:
					{
						startPoint = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						endPoint = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() / 2.0f);
						break;
					}
				}
				// For horizontal lines, the set that keeps the start-to-end direction is zOrder 1
				// and 2, not the 1 and 4 used for vertical lines. Any other zOrder adds the line
				// end to start.
				if (options.zOrder != 0x01 && options.zOrder != 0x02)
				{
					path.addLine(endPoint, startPoint);
				}
				else
				{
					path.addLine(startPoint, endPoint);
				}
			}
			else
			{
				// Diagonal line; zOrder selects the corners it runs between
				PointF[] pointsA = new PointF[4];
				// All five arrays are allocated on every diagonal call, but each arrow type writes
				// only two slots of one array. The slots follow a fixed layout: 0 is near
				// top-left, 3 near bottom-right, 1 near bottom-left and 2 near top-right.
				// Untouched slots stay null and are never read.
				PointF[] pointsB = new PointF[4];
				PointF[] pointsC = new PointF[4];
				PointF[] pointsD = new PointF[4];
				PointF[] pointsE = new PointF[4];
				// Each arrow type owns one array: 0x01 and the default use pointsA, 0x02 pointsE,
				// 0x03 pointsB, 0x04 pointsD and 0x05 pointsC. The inner zOrder switch then picks
				// the diagonal and its direction the same way in every case.
				switch (arrowType)
				{
					// Type 0x01 is the only diagonal type besides the default whose thin-border
					// insets depend on which ends carry arrows. Each flag combination moves a
					// different end.
					case 0x01:
					{
						// The zOrder mapping is 1 for slot 0 to slot 3, 2 for slot 1 to slot 2, 3
						// for slot 3 to slot 0 and 4 for slot 2 to slot 1. Values 3 and 4 draw the
						// same diagonals as 1 and 2 in the opposite direction.
						switch (options.zOrder)
						{
							case 0x01:
							{
								// Thick borders (size over 1) skip the arrow flags entirely. They
								// only nudge the start right by size / 2 and the end up by size
								// when the box is not wider than tall.
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									// "Wider" is judged on options width and height, while the
									// points use the rectangle extents. For a wide box both slots
									// sit exactly on the corners.
									if (options.getWidth() > options.getHeight())
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight());
									}
									else
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize());
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									// Thin border in a wide box: y insets of 4 × size. For
									// example, left 0, top 0, 100×40, size 1 gives (0,4) to
									// (100,36) with both arrows; the end's y becomes 39 with a
									// start arrow only.
									if (isStartArrow && isEndArrow)
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 1.0f * options.getBorderStyle().getSize());
									}
									else
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight());
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 1.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight());
								}
								else
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight());
								}
								// zOrder 1 adds the top-left point first, so the path runs
								// down-right.
								path.addLine(pointsA[0], pointsA[3]);
								break;
							}
							// zOrder 2 uses the bottom-left/top-right diagonal. With a thick
							// border both sub-branches give the exact corners, so the width/height
							// test there has no effect.
							case 0x02:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
									}
									else
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									if (isStartArrow && isEndArrow)
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
									else
									{
										// End arrow only in a wide box: the bottom-left x moves by
										// a fixed 1.0 rather than a multiple of the size, while
										// the top-right end drops by 4 × size.
										pointsA[1] = new PointF(options.getLeft() + offsetX + 1.0f, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
								}
								else
								{
									pointsA[1] = new PointF(options.getLeft() + 1.0f + offsetX, rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
								}
								// Added bottom-left first, so the path runs up-right.
								path.addLine(pointsA[1], pointsA[2]);
								break;
							}
							// zOrder 3 traces the same diagonal as zOrder 1 but is added from slot
							// 3 back to slot 0. Its insets are arranged for that reversed order:
							// with a start arrow only, the slot 3 end is the one pulled in.
							case 0x03:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize());
								}
								else if (options.getWidth() > options.getHeight())
								{
									if (isStartArrow && isEndArrow)
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
									else
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
										// This end is raised by a fixed 1.0, not scaled by the
										// border size.
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 1.0f);
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 1.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								else
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 1.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								// The bottom-right point comes first, so the path runs up-left.
								path.addLine(pointsA[3], pointsA[0]);
								break;
							}
							// zOrder 4 mirrors zOrder 2 in the opposite direction. Thick borders
							// give exact corners, and thin borders apply 4 × size insets chosen by
							// the arrow flags.
							case 0x04:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
								}
								else if (options.getWidth() > options.getHeight())
								{
									if (isStartArrow && isEndArrow)
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
									else
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
									pointsA[2] = new PointF(rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								else
								{
									pointsA[1] = new PointF(options.getLeft() + 4.0f * options.getBorderStyle().getSize() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
									pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								// The top-right point comes first, so the path runs down-left.
								path.addLine(pointsA[2], pointsA[1]);
								break;
							}
							// Any zOrder outside 1 to 4 adds nothing, leaving the returned path
							// empty for this arrow type.
							default:
								break;
						}
						break;
					}
					// Type 0x02 ignores the arrow flags. Thin borders inset both ends by 4 × size
					// along y in wide boxes and along x otherwise. Thick borders move only the
					// top-left end by size / 2 on both axes, or keep exact corners for the other
					// diagonal.
					case 0x02:
					{
						switch (options.zOrder)
						{
							case 0x01:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									// Worked example: left 0, top 0, size 4 puts the start at
									// (2,2), while the bottom-right end stays on the corner.
									pointsE[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
									pointsE[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight());
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsE[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
									pointsE[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
								}
								else
								{
									pointsE[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsE[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								// Same slot order as type 0x01: zOrder 1 and 2 go from the
								// upper-left/lower-left slot, and 3 and 4 reverse.
								path.addLine(pointsE[0], pointsE[3]);
								break;
							}
							case 0x02:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsE[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
									pointsE[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsE[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY - options.getBorderStyle().getSize() * 4.0f);
									pointsE[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
								}
								else
								{
									pointsE[1] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, rectangle.getHeight() + offsetY + options.getTop());
									pointsE[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
								}
								path.addLine(pointsE[1], pointsE[2]);
								break;
							}
							case 0x03:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsE[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
									pointsE[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight());
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsE[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
									pointsE[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize() * 4.0f);
								}
								else
								{
									pointsE[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsE[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								path.addLine(pointsE[3], pointsE[0]);
								break;
							}
							// Both thick-border sub-branches produce the exact bottom-left and
							// top-right corners, so the wide test does not change the result here.
							case 0x04:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsE[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsE[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
									}
									else
									{
										pointsE[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
										pointsE[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsE[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY - 4.0f * options.getBorderStyle().getSize());
									pointsE[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
								}
								else
								{
									pointsE[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + options.getTop() + offsetY);
									pointsE[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
								}
								path.addLine(pointsE[2], pointsE[1]);
								break;
							}
							default:
								break;
						}
						break;
					}
					// Type 0x03 also ignores the arrow flags, and for zOrder 1 and 3 the bottom y
					// comes from options.getHeight() rather than the rectangle height. Its
					// thin-border insets move points on both axes at once.
					case 0x03:
					{
						switch (options.zOrder)
						{
							case 0x01:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsB[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
										pointsB[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + options.getHeight() + offsetY);
									}
									else
									{
										pointsB[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
										pointsB[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + options.getHeight());
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									// Both thin-border sub-branches are identical. The start moves
									// 4 × size right and down, and the end moves 4 × size left and
									// down. For example, size 1, 100×60 at the origin gives (4,4)
									// to (96,64).
									pointsB[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									pointsB[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + options.getHeight() + 4.0f * options.getBorderStyle().getSize());
								}
								else
								{
									pointsB[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
									pointsB[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + options.getHeight() + 4.0f * options.getBorderStyle().getSize());
								}
								path.addLine(pointsB[0], pointsB[3]);
								break;
							}
							case 0x02:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsB[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
										pointsB[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
									else
									{
										pointsB[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsB[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
									}
								}
								else
								{
									// Thin border: both ends move 4 × size toward the centre on
									// both axes. For example, 100×60, size 1 gives (4,56) to
									// (96,4).
									pointsB[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + options.getTop() - 4.0f * options.getBorderStyle().getSize() + offsetY);
									pointsB[2] = new PointF(rectangle.getWidth() + options.getLeft() - 4.0f * options.getBorderStyle().getSize() + offsetX, options.getTop() + 4.0f * options.getBorderStyle().getSize() + offsetY);
								}
								path.addLine(pointsB[1], pointsB[2]);
								break;
							}
							case 0x03:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsB[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
									pointsB[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + options.getHeight());
								}
								else
								{
									pointsB[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
									pointsB[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + options.getHeight() + 4.0f * options.getBorderStyle().getSize());
								}
								// Reversed form of zOrder 1: added from the bottom-right slot to
								// the top-left slot.
								path.addLine(pointsB[3], pointsB[0]);
								break;
							}
							case 0x04:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsB[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
									pointsB[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								else
								{
									pointsB[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + options.getTop() + offsetY - 4.0f * options.getBorderStyle().getSize());
									pointsB[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
								}
								path.addLine(pointsB[2], pointsB[1]);
								break;
							}
							default:
								break;
						}
						break;
					}
					// Type 0x04 ignores the arrow flags and the wide test except in one branch.
					// Thin borders inset every end by 5 × size on both axes. Thick borders inset
					// the top-left end by size / 2 and the bottom-right end by 1.5 × size + 1.
					case 0x04:
					{
						switch (options.zOrder)
						{
							case 0x01:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsD[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
									// Worked example: origin, 100×60, size 2 gives a start of
									// (1,1) and an end of (100 − 4, 60 − 4) = (96,56).
									pointsD[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 1.5f * options.getBorderStyle().getSize() - 1.0f, options.getTop() + offsetY + rectangle.getHeight() - 1.5f * options.getBorderStyle().getSize() - 1.0f);
								}
								else
								{
									// Worked example: origin, 100×60, size 1 gives (5,5) to
									// (95,55).
									pointsD[0] = new PointF(options.getLeft() + offsetX + 5.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + 5.0f * options.getBorderStyle().getSize());
									pointsD[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 5.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight() - 5.0f * options.getBorderStyle().getSize());
								}
								path.addLine(pointsD[0], pointsD[3]);
								break;
							}
							case 0x02:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsD[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
										pointsD[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
									else
									{
										pointsD[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsD[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									// Both sub-branches compute the same 5 × size inward points,
									// so the width/height comparison has no effect for thin
									// borders here.
									pointsD[1] = new PointF(options.getLeft() + offsetX + 5.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + options.getTop() + offsetY - 5.0f * options.getBorderStyle().getSize());
									pointsD[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft() - 5.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + 5.0f * options.getBorderStyle().getSize());
								}
								else
								{
									pointsD[1] = new PointF(options.getLeft() + offsetX + 5.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop() - 5.0f * options.getBorderStyle().getSize());
									pointsD[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft() - 5.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + 5.0f * options.getBorderStyle().getSize());
								}
								path.addLine(pointsD[1], pointsD[2]);
								break;
							}
							case 0x03:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsD[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
									pointsD[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 1.5f * options.getBorderStyle().getSize() - 1.0f, options.getTop() + offsetY + rectangle.getHeight() - 1.5f * options.getBorderStyle().getSize() - 1.0f);
								}
								else
								{
									pointsD[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() * 5.0f);
									pointsD[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 5.0f, options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize() * 5.0f);
								}
								// zOrder 3 reuses the zOrder 1 formulas and only swaps the order
								// passed to addLine.
								path.addLine(pointsD[3], pointsD[0]);
								break;
							}
							case 0x04:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsD[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
									pointsD[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
								}
								else
								{
									pointsD[1] = new PointF(options.getLeft() + offsetX + 5.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop() - 5.0f * options.getBorderStyle().getSize());
									pointsD[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft() - 5.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + 5.0f * options.getBorderStyle().getSize());
								}
								path.addLine(pointsD[2], pointsD[1]);
								break;
							}
							default:
								break;
						}
						break;
					}
					// Type 0x05 trims symmetrically for thick borders on the main diagonal: both
					// ends move inward by size / 2 on both axes. Thin borders use the 4 × size
					// insets of type 0x02.
					case 0x05:
					{
						switch (options.zOrder)
						{
							case 0x01:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsC[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
									// Worked example: origin, 100×60, size 4 gives (2,2) to
									// (98,58).
									pointsC[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize() / 2.0f);
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsC[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
									pointsC[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize() * 4.0f);
								}
								else
								{
									pointsC[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsC[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								path.addLine(pointsC[0], pointsC[3]);
								break;
							}
							case 0x02:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsC[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
									// Thick-border zOrder 2 keeps the exact bottom-left and
									// top-right corners.
									pointsC[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsC[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY - options.getBorderStyle().getSize() * 4.0f);
									pointsC[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
								}
								else
								{
									pointsC[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + options.getTop() + offsetY);
									pointsC[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
								}
								path.addLine(pointsC[1], pointsC[2]);
								break;
							}
							case 0x03:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsC[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + options.getBorderStyle().getSize() / 2.0f);
									pointsC[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize() / 2.0f);
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsC[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
									pointsC[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize() * 4.0f);
								}
								else
								{
									pointsC[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsC[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								path.addLine(pointsC[3], pointsC[0]);
								break;
							}
							case 0x04:
							{
								// Only zOrder 4 with a thick border in a wide box raises the
								// bottom-left end by 4 × size. Tall boxes keep exact corners.
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsC[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY - options.getBorderStyle().getSize() * 4.0f);
										pointsC[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
									}
									else
									{
										pointsC[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
										pointsC[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									pointsC[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY - options.getBorderStyle().getSize() * 4.0f);
									pointsC[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
								}
								else
								{
									pointsC[1] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, rectangle.getHeight() + offsetY + options.getTop());
									pointsC[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
								}
								path.addLine(pointsC[2], pointsC[1]);
								break;
							}
							default:
								break;
						}
						break;
					}
					// Types 0 and anything above 0x05 land here. The formulas are the same as case
					// 0x01, so a change to one should be mirrored in the other. With no arrows at
					// all, the else branches (end-only formulas) apply.
					default:
					{
						switch (options.zOrder)
						{
							case 0x01:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight());
									}
									else
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize());
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									if (isStartArrow && isEndArrow)
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + options.getBorderStyle().getSize() * 4.0f);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 1.0f * options.getBorderStyle().getSize());
									}
									else
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight());
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 1.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight());
								}
								else
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY + rectangle.getHeight());
								}
								path.addLine(pointsA[0], pointsA[3]);
								break;
							}
							case 0x02:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									if (options.getWidth() > options.getHeight())
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
									}
									else
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
								}
								else if (options.getWidth() > options.getHeight())
								{
									if (isStartArrow && isEndArrow)
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
									else
									{
										// The bottom-left x moves by a fixed 1.0 here, as in case
										// 0x01.
										pointsA[1] = new PointF(options.getLeft() + offsetX + 1.0f, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
								}
								else
								{
									pointsA[1] = new PointF(options.getLeft() + 1.0f + offsetX, rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft() - 4.0f * options.getBorderStyle().getSize(), options.getTop() + offsetY);
								}
								path.addLine(pointsA[1], pointsA[2]);
								break;
							}
							case 0x03:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() / 2.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - options.getBorderStyle().getSize());
								}
								else if (options.getWidth() > options.getHeight())
								{
									if (isStartArrow && isEndArrow)
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY);
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 4.0f * options.getBorderStyle().getSize());
									}
									else
									{
										pointsA[0] = new PointF(options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
										pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth(), options.getTop() + offsetY + rectangle.getHeight() - 1.0f);
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 1.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								else
								{
									pointsA[0] = new PointF(options.getLeft() + offsetX + options.getBorderStyle().getSize() * 4.0f, options.getTop() + offsetY);
									pointsA[3] = new PointF(options.getLeft() + offsetX + rectangle.getWidth() - options.getBorderStyle().getSize() * 1.0f, options.getTop() + offsetY + rectangle.getHeight());
								}
								path.addLine(pointsA[3], pointsA[0]);
								break;
							}
							case 0x04:
							{
								if (options.getBorderStyle().getSize() > 1.0f)
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
								}
								else if (options.getWidth() > options.getHeight())
								{
									if (isStartArrow && isEndArrow)
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
									else if (isStartArrow && !(isEndArrow))
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop());
										pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY + 4.0f * options.getBorderStyle().getSize());
									}
									else
									{
										pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + offsetY + options.getTop() - 4.0f * options.getBorderStyle().getSize());
										pointsA[2] = new PointF(rectangle.getWidth() + offsetX + options.getLeft(), options.getTop() + offsetY);
									}
								}
								else if (isStartArrow && isEndArrow)
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX + 4.0f * options.getBorderStyle().getSize(), rectangle.getHeight() + offsetY + options.getTop());
									pointsA[2] = new PointF(rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								else if (isStartArrow && !(isEndArrow))
								{
									pointsA[1] = new PointF(options.getLeft() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
									pointsA[2] = new PointF(rectangle.getWidth() - 4.0f * options.getBorderStyle().getSize() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								else
								{
									pointsA[1] = new PointF(options.getLeft() + 4.0f * options.getBorderStyle().getSize() + offsetX, rectangle.getHeight() + options.getTop() + offsetY);
									pointsA[2] = new PointF(rectangle.getWidth() + options.getLeft() + offsetX, options.getTop() + offsetY);
								}
								path.addLine(pointsA[2], pointsA[1]);
								break;
							}
							default:
								break;
						}
						break;
					}
				}
			}
		}
		// The path holds one line when a branch added it, and nothing when the border is enabled
		// or the diagonal zOrder is unmatched.
		return path;
	}
	
	/**
	 * Draws the shape on the inherited canvas, keeping the canvas state unchanged for later
	 * callers.
	 */
	@Override
	void render() throws Exception
	{
		// The saved state is what the final restore returns to, so the quality change below does
		// not outlast this call.
		GraphicsState state = canvas.save();
		// The quality setting is applied to the shared canvas and stays in effect until the
		// restore below.
		canvas.setQuality(4, true);
		// Same not-enabled test as computeEndPoints; when the border style is enabled nothing is
		// drawn, but save and restore still run.
		if (!(options.getBorderStyle().isEnabled()))
		{
			// Drawing size comes from the resolved visual bounds, not from
			// options.getWidth()/getHeight() used in the end-point tests, together with the
			// inherited dimensions and tableReader.
			drawShape(canvas, dimensions, tableReader, options.getVisualBoundsResolved().getWidth(), options.getVisualBoundsResolved().getHeight());
		}
		// Must pair with the save above; without it the quality setting would remain on the canvas
		// for whatever draws next.
		canvas.restore(state);
	}
}
