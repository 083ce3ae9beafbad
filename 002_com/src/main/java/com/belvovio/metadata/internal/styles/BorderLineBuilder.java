/*
 * Turns one cell border, given by its two BorderEnd nodes, into shapes added to a ShapeSink. build
 * classifies the pair into a border type code from 0 to 7 based on how the nodes relate. It copies
 * their packed points into the start and end coordinate fields and moves those coordinates in
 * three passes. drawSegments then walks the style's scaled dash array across the border's
 * thickness and emits a stroke or an art-border path for each even-indexed band. A closing edge
 * may follow. The type and coordinate fields are working state rewritten by every build call, and
 * every helper reads them.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ArrayUtils;
import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.CapShape;
import com.belvovio.metadata.internal.styles.internal.ColorSegment;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.HueColor;
import com.belvovio.metadata.internal.styles.internal.OrdinalUtil;
import com.belvovio.metadata.internal.styles.internal.OutlineSource;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.ShapeItem;

///  This class allows drawing border of a cell.
final class BorderLineBuilder
{
	///  Compute points of border segments and appends them to a shape sink.
	///  @param segment    The first border end.
	///  @param opposite   The second border end.
	///  @param fromInside If <b>true</b> [from inside].
	///  @param sink       The shape sink.
	
	final void build(BorderEnd segment, BorderEnd opposite, boolean fromInside, ShapeSink sink)
	{
		// These fields are set first because borderType, currentStyle and every offset helper read
		// them.
		this.firstBorder = segment;
		this.secondBorder = opposite;
		this.borderType = detectBorderType(segment, opposite);
		this.fromInside = fromInside;

		//take the end points of both borders
		this.startX = Float.intBitsToFloat((int) this.firstBorder.getPoint());
		this.startY = com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(firstBorder.getPoint());
		this.endX = Float.intBitsToFloat((int) this.secondBorder.getPoint());
		this.endY = com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(secondBorder.getPoint());

		// All three passes edit the same coordinate fields in place, so order matters: the inside
		// adjustment comes first, then end extensions measured from the adjusted ends, then the
		// combined-type shift.
		this.adjustStartPoints();
		this.applyEndExtensions();
		this.extendEndpoints();

		// Drawing also moves the coordinates band by band, so the closing edge re-reads the raw
		// node points instead of using these fields.
		this.drawSegments(sink);
		//draw the closing edge if the style needs one
		if (this.needsClosingEdge())
		{
			this.drawClosingEdge(sink);
		}
	}

	///  Shifts end points by the border width for combined borders.
	
	private void extendEndpoints()
	{
		// Only the combined type 4 is shifted; both ends move along Y by the current style's
		// pattern width.
		if (this.borderType == 4)
		{
			this.startY += this.currentStyle().getPatternWidth();
			this.endY += this.currentStyle().getPatternWidth();
		}
	}

	///  Adjusts end points of segment, if it goes inside.
	
	private void adjustStartPoints()
	{
		// A border drawn from outside keeps its raw end points here.
		if (!this.fromInside)
		{
			return;
		}

		// For types 0, 3 and 4 the start moves back by half the first node's width and the end
		// moves out by half the second node's. For horizontal widths 2 and 4, startX drops by 1
		// and endX grows by 2. widthOfBorder handles these types, so it does not throw here.
		if (this.isPositiveSide())
		{
			long start = this.startPoint(widthOfBorder(firstBorder) / 2f);
			this.startX = Float.intBitsToFloat((int) start);
			this.startY = PointPacker.unpackY(start);
			long end = this.endPoint(widthOfBorder(secondBorder) / 2f);
			this.endX = Float.intBitsToFloat((int) end);
			this.endY = PointPacker.unpackY(end);
		}

		switch (this.borderType)
		{
			case 0:
				// Type 0 first sets startY to endY so both ends share one Y, then moves both by
				// the pattern width.
				this.startY = this.endY;
				this.startY += this.currentStyle().getPatternWidth();
				this.endY += this.currentStyle().getPatternWidth();
				break;

			case 1:
				// Type 1 moves the line to lower X by half the pattern width; types 2 and 5 move
				// it to higher X by the same amount through shiftCentered.
				this.startX -= this.currentStyle().getPatternWidth() / 2f;
				this.endX -= this.currentStyle().getPatternWidth() / 2f;
				break;

			case 2:
				this.shiftCentered();
				break;

			case 5:
				// When the second node is a terminal tight end, the end Y is taken from its next
				// node's point before centering.
				if (this.secondBorder.isTerminal() && this.secondBorder.isTightEnd())
				{
					this.endY = com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(this.secondBorder.getNextNode().getPoint());
				}

				this.shiftCentered();
				break;
		}
	}

	private void shiftCentered()
	{
		this.startX += this.currentStyle().getPatternWidth() / 2f;
		this.endX += this.currentStyle().getPatternWidth() / 2f;
	}

	private void applyEndExtensions()
	{
		// A negative h in startPoint moves the start forward: for a horizontal width of 3, startX
		// becomes startX + 3. endPoint(-w) moves the end back by w. Both predicates return false
		// for diagonal types, so widthOfBorder never sees types 6 or 7 here.
		if (this.needsStartExtension())
		{
			long start = this.startPoint(-widthOfBorder(firstBorder));
			this.startX = Float.intBitsToFloat((int) start);
			this.startY = com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(start);
		}

		if (this.needsEndExtension())
		{
			long end = this.endPoint(-widthOfBorder(secondBorder));
			this.endX = Float.intBitsToFloat((int) end);
			this.endY = com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(end);
		}

		// Each diagonal type pushes one end along Y by the widest pattern width found around that
		// node.
		if (this.borderType == 6)
		{
			this.startY += maxBorderWidth(firstBorder);
		}

		if (this.borderType == 7)
		{
			this.endY += maxBorderWidth(secondBorder);
		}
	}

	/**
	 * Scans the node and each node before it for inner borders, then the node and each node after
	 * it for first borders, keeping the largest pattern width. With no borders on either chain the
	 * result is 0.
	 */
	private static float maxBorderWidth(BorderEnd start)
	{
		float width = 0;
		BorderEnd segment = start;
		while (segment != null)
		{
			if (segment.getInnerBorder() != null)
			{
				width = Math.max(width, segment.getInnerBorder().getPatternWidth());
			}

			segment = segment.getPreviousNode();
		}

		segment = start;
		while (segment != null)
		{
			if (segment.getFirstBorder() != null)
			{
				width = Math.max(width, segment.getFirstBorder().getPatternWidth());
			}

			segment = segment.getNextNode();
		}

		return width;
	}

	private boolean needsStartExtension()
	{
		if (this.isDiagonal())
		{
			return false;
		}

		// A start extension is needed for every vertical type, or when the first node has either
		// cap.
		if (this.isVerticalBorder() || this.firstBorder.hasEndCap() || this.firstBorder.hasStartCap())
		{
			return true;
		}

		return false;
	}

	private boolean needsEndExtension()
	{
		if (this.isDiagonal())
		{
			return false;
		}

		if (this.isVerticalBorder())
		{
			// A vertical border extends its end only at a terminal node drawn from outside. Other
			// types extend when the second node has either cap.
			if (this.secondBorder.isTerminal() && !this.fromInside)
			{
				return true;
			}

			return false;
		}

		if (this.secondBorder.hasStartCap() || this.secondBorder.hasEndCap())
		{
			return true;
		}

		return false;
	}

	/**
	 * Picks which border of the node sets the width for the current type. Type 4 takes the larger
	 * of the lead and trail widths, counting an invisible one as 0. Type 5 depends on whether the
	 * node is a tight end. Diagonal types reach the default and throw.
	 */
	private float widthOfBorder(BorderEnd start)
	{
		switch (this.borderType)
		{
			case 0:
				return start.getLeadBorder().getPatternWidth();

			case 1:
				return start.getFirstBorder().getPatternWidth();

			case 2:
				return start.getInnerBorder().getPatternWidth();

			case 3:
				return start.getTrailBorder().getPatternWidth();

			case 4:
				return Math.max(start.getLeadBorder().isVisible() ? start.getLeadBorder().getPatternWidth() : 0, start.getTrailBorder().isVisible() ? start.getTrailBorder().getPatternWidth() : 0);

			case 5:
				return start.isTightEnd() ? start.getFirstBorder().getPatternWidth() : start.getInnerBorder().getPatternWidth();

			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}

	private void drawSegments(ShapeSink sink)
	{
		// The A and B values are per-end band stacks. They are used only when that end needs its
		// own offsets; otherwise the end stays at the plain coordinate.
		int[] patternA = null;
		float[] dashesA = null;
		boolean customDashesA = false;
		if (customDashesA = this.hasStartDashes())
		{
			// Each true flag in the XOR chain flips the choice, so this end's dash array is
			// reversed when an odd number of the flags are true. The flag helpers throw on
			// diagonal types, but hasStartDashes is false for them, so those helpers are not
			// reached.
			dashesA = this.createDashes(this.firstBorder.getDashBits() ^ this.isPrimarySegment() ^ this.hasStartOffset() ^ this.isReversed());
			patternA = selectPattern(firstBorder);
		}

		int[] patternB = null;
		float[] dashesB = null;
		boolean customDashesB = false;
		if (customDashesB = this.hasEndDashes())
		{
			dashesB = this.createDashes(this.secondBorder.getDashBits() ^ this.isSecondarySegment() ^ this.hasEndOffset() ^ this.isReversed());
			patternB = selectPattern(secondBorder);
		}

		double diagL = 0;
		double diagCos = 0;
		double diagSin = 0;
		if (this.isDiagonal())
		{
			// A diagonal's cos and sin come from the absolute span: a span 4 wide and 3 high gives
			// length 5, cos 0.8 and sin 0.6. The line then moves back by half the pattern width
			// across its direction so bands stack from one side.
			final float diagH = Math.abs(this.endY - this.startY);
			final float diagW = Math.abs(this.endX - this.startX);
			diagL = Math.sqrt(diagH * diagH + diagW * diagW);
			diagCos = diagW / diagL;
			diagSin = diagH / diagL;
			this.offsetDiagonal(-(float) (this.currentStyle().getPatternWidth() / 2f * diagSin), -(float) (this.currentStyle().getPatternWidth() / 2f * diagCos));
		}

		// The dash array lists band thicknesses across the border. Even indices are drawn and odd
		// ones are gaps.
		float[] dashes = this.createDashes(this.isReversed());
		for (int i = 0; i < dashes.length; i++)
		{
			//establish moving of the border
			final float belowH = dashes[i] / 2f;
			final float belowW = (float) (dashes[i] / 2f * diagSin);
			final float belowL = (float) (dashes[i] / 2f * diagCos);

			if (this.isDiagonal())
			{
				this.offsetDiagonal(belowW, belowL);
			}
			else
			{
				this.offsetAlongNormal(belowH);
			}

			if (!OrdinalUtil.isOdd(i))
			{
				//compute end points of the line
				long start;
				// With a per-end pattern, this end is pulled back by the sum that getHeight takes
				// from the end's own dash array.
				if (customDashesA && patternA != null)
				{
					start = this.startPoint(getHeight(patternA[i], dashesA));
				}
				else
				{
					start = com.belvovio.metadata.internal.styles.internal.PointPacker.pack(this.startX, this.startY);
				}

				long end;
				if (customDashesB && patternB != null)
				{
					end = this.endPoint(getHeight(patternB[i], dashesB));
				}
				else
				{
					end = com.belvovio.metadata.internal.styles.internal.PointPacker.pack(this.endX, this.endY);
				}

				//describe the direction and the end points of the dash
				Object[] details = new Object[5];
				details[0] = Math.abs(Float.intBitsToFloat((int) start) - Float.intBitsToFloat((int) end)) < 0.005f
									 ? "horizontal"
									 : Math.abs(com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(start) - com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(end)) < 0.005f ? "vertical" : "diagonal";
				details[1] = Float.intBitsToFloat((int) start);
				details[2] = PointPacker.unpackY(start);
				details[3] = Float.intBitsToFloat((int) end);
				details[4] = PointPacker.unpackY(end);

				//draw dash
				ShapeItem shape;
				// An art style becomes a chain of colored segments; any other style becomes one
				// stroke. createLine can return null, and a null shape is skipped.
				if (this.currentStyle().isArtBorder())
				{
					shape = this.buildArrowChain(start, end, dashes[i]);
				}
				else
				{
					shape = this.createLine(start, end, i, dashes);
				}

				if (shape != null)
				{
					sink.addItem(shape);
				}
			}

			if (this.isDiagonal())
			{
				this.offsetDiagonal(belowW, belowL);
			}
			else
			{
				this.offsetAlongNormal(belowH);
			}
		}
	}

	/**
	 * This helper is the exact opposite of isSecondarySegment for every non-diagonal type; the two
	 * feed the start and end XOR chains in drawSegments.
	 */
	private boolean isPrimarySegment()
	{
		switch (this.borderType)
		{
			case 0:
			case 4:
				return true;

			case 1:
				return false;

			case 2:
			case 5:
				return true;

			case 3:
				return false;

			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}

	private boolean isSecondarySegment()
	{
		switch (this.borderType)
		{
			case 0:
			case 4:
				return false;

			case 1:
				return true;

			case 2:
			case 5:
				return false;

			case 3:
				return true;

			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}

	/**
	 * Only types 0 and 2 can flip the start dash order here, and only when the style is hidden.
	 */
	private boolean hasStartOffset()
	{
		switch (this.borderType)
		{
			case 0:
			case 2:
				return this.currentStyle().isHidden();

			case 1:
			case 3:
			case 4:
			case 5:
				return false;

			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}

	private boolean hasEndOffset()
	{
		// Types 1 and 2 depend on whether the second node is terminal, in opposite senses. Types 3
		// and 4 follow the hidden flag alone.
		switch (this.borderType)
		{
			case 0:
				return false;

			case 1:
				return this.secondBorder.isTerminal() && this.currentStyle().isHidden();

			case 2:
				return !this.secondBorder.isTerminal() && this.currentStyle().isHidden();

			case 3:
				return this.currentStyle().isHidden();

			case 4:
				return this.currentStyle().isHidden();

			case 5:
				return false;

			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}

	private boolean isReversed()
	{
		// Unlike the other flag helpers, this one accepts the diagonal types, because drawSegments
		// calls it for every border. Types 0 and 2 reverse only when the style is not hidden.
		switch (this.borderType)
		{
			case 0:
			case 2:
				return !this.currentStyle().isHidden();

			case 1:
			case 3:
			case 6:
			case 7:
				return false;

			case 4:
			case 5:
				return true;

			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}

	private float[] createDashes(boolean isReversed)
	{
		// The dash array is scaled by patternUnit for the style. Reversing it flips the order of
		// the bands across the thickness.
		final float[] dashes = BorderDescriptor.getScaledDashArray(this.currentStyle().getStyle(), this.patternUnit());
		if (isReversed)
		{
			ArrayUtils.reverse(dashes, 0, dashes.length);
		}

		return dashes;
	}

	private void applyDashes(OutlineSource outline)
	{
		float[] dashes;
		// The along-line dash pattern is unscaled and is applied only when the style returns one;
		// null leaves the outline unchanged.
		if ((dashes = BorderDescriptor.getDashArray(this.currentStyle().getStyle(), 1f)) != null)
		{
			outline.setDashes(dashes);
		}
	}

	private void drawClosingEdge(ShapeSink sink)
	{
		// Starts again from the raw node points, since drawSegments has already moved the fields.
		this.startX = Float.intBitsToFloat((int) this.firstBorder.getPoint());
		this.startY = com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(this.firstBorder.getPoint());
		this.endX = Float.intBitsToFloat((int) this.secondBorder.getPoint());
		this.endY = com.belvovio.metadata.internal.styles.internal.PointPacker.unpackY(this.secondBorder.getPoint());
		if (!this.isDiagonal())
		{
			// The edge's start is the start coordinate plus one pattern width. Its end gets the
			// extra width only for types other than 0, 3 and 4, which, given needsClosingEdge,
			// means type 2.
			this.offsetAlongNormal(-this.currentStyle().getPatternWidth() / 2f);
		}

		ContourShape line = ContourShape.create(this.startPoint(-this.currentStyle().getPatternWidth()), this.endPoint(this.currentStyle().getPatternWidth() * (this.isPositiveSide() ? 0 : 1)));
		line.setOutline(new OutlineSource(ColorValue.EMPTY, this.currentStyle().getPatternWidth()));
		sink.addItem(line);
	}

	/**
	 * Moves both ends across the border's thickness. Types 0 and 4 decrease Y, type 3 increases
	 * it, type 1 increases X, and types 2 and 5 decrease it.
	 */
	private void offsetAlongNormal(float belowH)
	{
		switch (this.borderType)
		{
			case 0:
			case 4:
				this.startY -= belowH;
				this.endY -= belowH;
				break;

			case 1:
				this.startX += belowH;
				this.endX += belowH;
				break;

			case 2:
			case 5:
				this.startX -= belowH;
				this.endX -= belowH;
				break;

			case 3:
				this.startY += belowH;
				this.endY += belowH;
				break;

			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}

	private void offsetDiagonal(float deltaX, float deltaY)
	{
		// Type 6 moves X and Y with opposite signs and type 7 with the same sign; other types
		// throw.
		switch (this.borderType)
		{
			case 6:
				this.startX -= deltaX;
				this.endX -= deltaX;
				this.startY += deltaY;
				this.endY += deltaY;
				break;

			case 7:
				this.startX += deltaX;
				this.endX += deltaX;
				this.startY += deltaY;
				this.endY += deltaY;
				break;

			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}

	private long startPoint(float h)
	{
		// h is measured back from the start: Y minus h for vertical types, X minus h otherwise.
		// endPoint mirrors this forward from the end.
		if (this.isVerticalBorder())
		{
			return com.belvovio.metadata.internal.styles.internal.PointPacker.pack(this.startX, this.startY - h);
		}

		return com.belvovio.metadata.internal.styles.internal.PointPacker.pack(this.startX - h, this.startY);
	}

	private long endPoint(float h)
	{
		if (this.isVerticalBorder())
		{
			return com.belvovio.metadata.internal.styles.internal.PointPacker.pack(this.endX, this.endY + h);
		}

		return com.belvovio.metadata.internal.styles.internal.PointPacker.pack(this.endX + h, this.endY);
	}

	private int[] selectPattern(BorderEnd point)
	{
		// Only 3-band and 5-band styles get per-end patterns. Any other length returns null, which
		// drawSegments treats as no end offset.
		switch (this.currentStyle().getPatternLength())
		{
			case 3:
				return choosePattern(point, pattern3Primary, pattern3Secondary, pattern3Tertiary);

			case 5:
				return choosePattern(point, pattern5Primary, pattern5Secondary, pattern5Tertiary);

			default:
				return null;
		}
	}

	private int[] choosePattern(BorderEnd point, int[] primary, int[] secondary, int[] tertiary)
	{
		// The choice depends on how many borders meet at the node. For 2 or 3, types 4 and 5
		// choose by the node's dash or tight flags, and other types take primary. A count of 4
		// takes tertiary, and any other count throws. A 3-way type 5 node tight at both start and
		// end gets tertiary.
		switch (point.getConnectionCount())
		{
			case 2:
				switch (this.borderType)
				{
					case 4:
						return point.hasDashStart() ? primary : secondary;

					case 5:
						return point.isTightStart() ? primary : secondary;

					default:
						return primary;
				}

			case 3:
				switch (this.borderType)
				{
					case 4:
						return point.hasDashStart() && point.hasDashEnd() ? tertiary : (point.hasDashStart() ? primary : secondary);

					case 5:
						return point.isTightStart() && point.isTightEnd() ? tertiary : (point.isTightStart() ? primary : secondary);
				}

				return primary;

			case 4:
				return tertiary;

			default:
				throw new IllegalStateException("Unexpected number of connected borders at a point.");
		}
	}

	private static float getHeight(int count, float[] values)
	{
		// Sums the last count values of the array. With {1, 2, 1}, count 3 gives 4, count 1 gives
		// 1 and count 0 gives 0.
		float height = 0;
		int i = values.length - 1;

		while (count > 0)
		{
			height += values[i];
			i--;
			count--;
		}

		return height;
	}

	private boolean hasStartDashes()
	{
		// Diagonals never get per-end dashes. Vertical types test the first node's dash end, and
		// the other types test its tight end.
		if (!this.isDiagonal() && (this.isVerticalBorder() ? this.firstBorder.hasDashEnd() : this.firstBorder.isTightEnd()))
		{
			return true;
		}

		return false;
	}

	private boolean hasEndDashes()
	{
		if (!this.isDiagonal() && (this.isVerticalBorder() ? this.secondBorder.hasDashStart() : this.secondBorder.isTightStart()))
		{
			return true;
		}

		return false;
	}

	private ContourShape createLine(long start, long end, int i, float[] dashes)
	{
		// sli is this band's thickness; styles 20, 21 and 23 use the full pattern width instead.
		float sli = dashes[i];
		ContourShape line = null;
		switch (this.currentStyle().getStyle())
		{
			// Style 0 draws nothing and leaves line null.
			case 0:
				break;

			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 22:
			case 26:
			case 27:
				line = PropertyHelper.createStroke(start, end, sli, this.currentColor());
				break;

			case 20:
				line = PropertyHelper.createFlaggedStroke(start, end, this.currentStyle().getPatternWidth(), this.currentColor(), this.isPositiveSide());
				break;

			case 21:
				line = PropertyHelper.createInsetStroke(start, end, this.currentStyle().getPatternWidth(), this.currentColor(), this.isPositiveSide());
				break;

			case 23:
				line = PropertyHelper.createOuterStroke(start, end, this.currentStyle().getPatternWidth(), this.currentColor(), this.isPositiveSide());
				break;

			case 24:
				line = PropertyHelper.createOutlineStroke(start, end, this.createBorderStroke(i, sli, false));
				break;

			case 25:
				line = PropertyHelper.createOutlineStroke(start, end, this.createBorderStroke(i, sli, true));
				break;

			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\n" +
															   "Parameter name: " + "Unknown border line style");
		}

		// Only a single-band style gets the along-line dash pattern from applyDashes.
		if (line != null && dashes.length == 1)
		{
			this.applyDashes(line.getOutline());
		}

		return line;
	}

	private PathList buildArrowChain(long start, long end, float height)
	{
		return this.buildSegments(start, end, height, this.isPositiveSide());
	}

	private PathList buildSegments(long start, long end, float width, boolean isPositiveSide)
	{
		// Length runs along X on the positive side (types 0, 3 and 4) and along Y otherwise; the
		// pattern step is chosen to match.
		PatternSet pattern = PatternFactory.forStyle(this.currentStyle().getStyle());
		float size = isPositiveSide
							 ? Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start)
							 : PointPacker.unpackY(end) - PointPacker.unpackY(start);
		float unit = isPositiveSide ? pattern.getPrimaryStep() : pattern.getSecondaryStep();
		unit = fitSegmentLength(unit, size, width, isPositiveSide);

		// On the positive side with size 20, width 2 and unit 3, 2 corners plus (20 - 4) / 6 = 2
		// middles gives 4 segments. The remainder is (20 - 4 - 12) / 2 = 2, so middles are 2 * 3 +
		// 2 = 8 long. Together with the corners this fills 2 + 8 + 8 + 2 = 20.
		int count = countSegments(size, width, unit, isPositiveSide);
		float last = remainderLength(size, width, unit, isPositiveSide);
		float offset = 0;
		//add segments
		PathList path = new PathList();
		for (int i = 0; i < count; i++)
		{
			int kind = segmentRole(i, count, isPositiveSide);
			float segmentHeight = scaleSegment(width, unit, last, kind);
			// The extent is packed with the length first on the positive side and the thickness
			// first otherwise.
			long end2 = isPositiveSide ? BidiChar.pack(segmentHeight, width) : BidiChar.pack(width, segmentHeight);
			long start2 = offsetPoint(start, offset, width, isPositiveSide);
			ColorSegment segment = new ColorSegment(start2, end2, pattern.getColor(this.borderType, kind));
			addCapIfNeeded(segment, currentColor());
			path.add(segment);
			// Offsets accumulate, so each segment starts where the previous one ended.
			offset += segmentHeight;
		}

		return path;
	}

	private static void addCapIfNeeded(ColorSegment segment, ColorValue boundColor)
	{
		// An empty bound color adds no cap.
		if (ColorValue.isEqual(boundColor, ColorValue.EMPTY))
		{
			return;
		}

		final CapShape extraCap = new CapShape(ColorValue.EMPTY, boundColor);
		segment.prepareCaps();
		segment.getCaps().add(extraCap);
	}

	private static float fitSegmentLength(float unit, float size, float width, boolean isPositiveSide)
	{
		// When the middle space is shorter than one step (width times unit), unit shrinks so one
		// middle fills it. On the positive side, size 10, width 2 and unit 4 leave 6 < 8, so unit
		// becomes 3.
		float available = size - (isPositiveSide ? 2 : 0) * width;
		return available < width * unit ? available / width : unit;
	}

	private static int segmentRole(int i, int count, boolean isPositiveSide)
	{
		if (isPositiveSide)
		{
			if (i == 0)
			{
				return 0;
			}
			else if (i == count - 1)
			{
				return 2;
			}
			else
			{
				return 1;
			}
		}

		// Off the positive side there are no corner pieces, so every segment is a middle of role
		// 1.
		return 1;
	}

	private static float scaleSegment(float width, float unit, float last, int kind)
	{
		switch (kind)
		{
			// Middles take one step plus the shared remainder; roles 0 and 2 are corner pieces
			// width long.
			case 1:
				return width * unit + last;

			default:
				return width;
		}
	}

	private static long offsetPoint(long start, float offset, float width, boolean isPositiveSide)
	{
		// On the positive side the point moves along X by offset and is centred across Y by half
		// the width; otherwise the axes swap.
		return isPositiveSide
					   ? PointPacker.pack(Float.intBitsToFloat((int) start) + offset, PointPacker.unpackY(start) - width / 2f)
					   : PointPacker.pack(Float.intBitsToFloat((int) start) - width / 2f, PointPacker.unpackY(start) + offset);
	}

	private static int countSegments(float size, float width, float unit, boolean isPositiveSide)
	{
		final int corners = isPositiveSide ? 2 : 0;
		// The cast truncates, and remainderLength spreads the leftover length.
		return corners + (int) ((size - corners * width) / (width * unit));
	}

	private static float remainderLength(float size, float width, float unit, boolean isPositiveSide)
	{
		final int corners = isPositiveSide ? 2 : 0;
		final int space = countSegments(size, width, unit, isPositiveSide) - corners;
		// The leftover length is spread evenly over the middles. Off the positive side, size 20,
		// width 2 and unit 3 give 3 middles with (20 - 18) / 3, about 0.67, each.
		return (size - corners * width - space * width * unit) / space;
	}

	private OutlineSource createBorderStroke(int i, float sli, boolean isTriple)
	{
		final ColorValue[] variants = this.computeColors();

		// Five entries match five bands, with GAP at the gap indices. The triple order runs
		// variants 0, 1, 2 and the other order runs 2, 1, 0. The list is reversed again when
		// isReversed holds, and band index i picks the entry.
		final ColorValue[] patterns = isTriple
											  ? new ColorValue[] {variants[0], ColorValue.GAP, variants[1], ColorValue.GAP, variants[2]}
											  : new ColorValue[] {variants[2], ColorValue.GAP, variants[1], ColorValue.GAP, variants[0]};
		if (this.isReversed())
		{
			ArrayUtils.reverse(patterns, 0, patterns.length);
		}

		return new OutlineSource(patterns[i], sli);
	}

	private ColorValue[] computeColors()
	{
		final ColorValue[] variants = new ColorValue[3];
		final HueColor hslColor = new HueColor(this.currentColor());

		// The current color fills the slot for its hue band, and the other slots are rotations by
		// 85 or 170. A hue of 100 yields rotations of -85, 0 and +85.
		if (hslColor.getHue() < 85)
		{
			variants[0] = this.currentColor();
			variants[1] = HueColor.rotate(this.currentColor(), 85);
			variants[2] = HueColor.rotate(this.currentColor(), 170);
		}
		else if (hslColor.getHue() < 170)
		{
			variants[0] = HueColor.rotate(this.currentColor(), -85);
			variants[1] = this.currentColor();
			variants[2] = HueColor.rotate(this.currentColor(), 85);
		}
		else
		{
			variants[0] = HueColor.rotate(this.currentColor(), -170);
			variants[1] = HueColor.rotate(this.currentColor(), -85);
			variants[2] = this.currentColor();
		}

		return variants;
	}

	private static int detectBorderType(BorderEnd firstPoint, BorderEnd secondPoint)
	{
		// Checks run in fixed order, so a pair matching several tests takes the first. Same-kind
		// A, B and C pairs come first, then two terminals, then the diagonal links, then searches
		// along far nodes and next nodes.
		if (firstPoint.isKindA() && secondPoint.isKindA())
		{
			return 1; //vertical
		}

		if (firstPoint.isKindB() && secondPoint.isKindB())
		{
			return 2; //vertical
		}

		if (firstPoint.isKindC() && secondPoint.isKindC())
		{
			return 3; //horizontal
		}

		if (firstPoint.isTerminal() && secondPoint.isTerminal())
		{
			return 0; //horizontal
		}

		//Diagonal borders
		if (firstPoint.getOpposite() == secondPoint)
		{
			return 6; //diagonal
		}

		if (firstPoint.getMirror() == secondPoint)
		{
			return 7; //diagonal
		}

		// Finding the second node along the far chain gives type 5; finding it along the next
		// chain gives type 4; finding it on neither throws.
		BorderEnd node = firstPoint.getFarNode();
		while (node != null)
		{
			if (node == secondPoint)
			{
				return 5; //vertical
			}

			node = node.getFarNode();
		}

		node = firstPoint.getNextNode();
		while (node != null)
		{
			if (node == secondPoint)
			{
				return 4; //combined
			}

			node = node.getNextNode();
		}

		throw new IllegalStateException("Border type is not detected.");
	}

	private BorderDescriptor currentStyle()
	{
		// Diagonal types use the first node's opposite or mirror border, vertical types its trail
		// border, and the rest its first border. Every width, color and style query goes through
		// here.
		if (this.borderType == 6)
		{
			return this.firstBorder.getOppositeBorder();
		}

		if (this.borderType == 7)
		{
			return this.firstBorder.getMirrorBorder();
		}

		return this.isVerticalBorder()
					   ? this.firstBorder.getTrailBorder()
					   : this.firstBorder.getFirstBorder();
	}

	private ColorValue currentColor()
	{
		ColorValue colorAttr = this.currentStyle().getColorAttr();
		// An empty color attribute is replaced by ColorValue.EMPTY.
		if (colorAttr.isEmpty())
		{
			return ColorValue.EMPTY;
		}

		return colorAttr;
	}

	private float currentOffset()
	{
		return (float) this.currentStyle().getEffectiveWidth();
	}

	private float patternUnit()
	{
		// Sets the scale for the dash array by style: the pattern width, a fixed 1, or the
		// effective width. Unlisted styles fall back to the pattern width.
		switch (this.currentStyle().getStyle())
		{
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 20:
			case 21:
			case 22:
			case 23:
				return this.currentStyle().getPatternWidth();

			case 2:
			case 5:
				return 1;

			case 3:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 24:
			case 25:
				return this.currentOffset();

			case 26:
			case 27:
				return 1;

			default:
				return this.currentStyle().getPatternWidth();
		}
	}

	// The closing edge is only drawn for border types 0 and 2.
	private boolean needsClosingEdge()
	{
		if (this.currentStyle().hasClosingEdge())
		{
			return this.borderType == 0 || this.borderType == 2;
		}

		return false;
	}

	private boolean isPositiveSide()
	{
		// Types 0, 3 and 4 count as the positive side; they offset along Y, and adjustStartPoints
		// widens their ends.
		return this.borderType == 3 || this.borderType == 0 || this.borderType == 4;
	}

	private boolean isVerticalBorder()
	{
		return this.borderType == 1 || this.borderType == 2 || this.borderType == 5;
	}

	private boolean isDiagonal()
	{
		return this.borderType == 6 || this.borderType == 7;
	}

	/**
	 * This is working state for one border at a time. Every build call overwrites it, so one
	 * instance cannot build two borders at once.
	 */
	private BorderEnd firstBorder;
	private BorderEnd secondBorder;
	private boolean fromInside;
	/**
	 * The type code comes from detectBorderType: 0 and 3 are horizontal, 1, 2 and 5 vertical, 4
	 * combined, and 6 and 7 diagonal.
	 */
	private int borderType;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	/**
	 * Per-end band patterns are indexed like the dash array. Each entry is how many values from
	 * the end of the array getHeight sums to pull that band's end back. Primary and secondary
	 * mirror each other, and tertiary is symmetric.
	 */
	private static int[] pattern3Primary = new int[] {3, 0, 1};
	private static int[] pattern3Secondary = new int[] {1, 0, 3};
	private static int[] pattern3Tertiary = new int[] {1, 0, 1};
	private static int[] pattern5Primary = new int[] {5, 0, 3, 0, 1};
	private static int[] pattern5Secondary = new int[] {1, 0, 3, 0, 5};
	private static int[] pattern5Tertiary = new int[] {1, 0, 3, 0, 1};
}
