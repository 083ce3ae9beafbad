/*
 * Static page layout helpers that share no state, so each call works only on its arguments.
 * createLayout picks a layout object by the context's layout type. fitPageToShapes and
 * fitPageToShapesUnits scan the XForm cells of qualifying shapes to find the extent of the
 * drawing. Depending on that extent, they shift the pins of page shapes and of some or all
 * background page shapes so nothing lies at negative coordinates, then rewrite the page width and
 * height. findSide and findSideFor compare the bounding boxes of two shapes, built from pin plus
 * or minus half size, and return a side code.
 */
package com.belvovio.metadata.internal.visio;

/// <summary>
/// Exposes primitive functionality for layout.
/// </summary>
class PageTextFieldUpdater
{
	/// <summary>
	/// Creates the layout that matches the layout type of the context.
	/// </summary>
	public static ShapeLayoutBase createLayout(LayoutContext context)
	{
		// Only layout types 0 to 3 yield an object; any other type returns null, so callers must
		// check the result.
		switch (context.getLayoutType())
		{
			case 0:
				return new DefaultLayout(context);
			case 1:
				return new ShapeLayoutManager(context);
			case 2:
				return new ContainerLayout(context);
			case 3:
				return new ConnectorLayout(context);
		}
		return null;
	}

		/// <summary>
	/// Fit Page size to all shapes on the page.
	/// </summary>
	public static void fitPageToShapes(Page page, boolean notLock) throws Exception
	{
		// The extents start at 0, and maxLeft and maxBottom can only decrease while maxRight and
		// maxTop can only grow, so the measured box always contains the origin.
		double maxRight = 0;
		double maxLeft = 0;
		double addRight = 0;
		double maxTop = 0;
		double maxBottom = 0;
		double addTop = 0;
		double overlapRight = 0;
		double overlapTop = 0;
		double overlapLeft = 0;
		double overlapBottom = 0;
		for (Shape s : page.getShapes())
		{
			boolean visible = false;
			// A shape is measured only if its type is not 2, its angle is exactly 0, its Del is
			// not 2, and isShapeHidden returns true for it.
			if (s.getType() != 2 && s.getXForm().getAngle().getValue() == 0 && s.getDel() != 2 && VisioStyleConverter.isShapeHidden(s, page, false))
			{
				visible = true;

			}
			if (visible)
			{
				// overlapRight and overlapTop keep the largest left edge and bottom edge (pin
				// minus half size). overlapLeft and overlapBottom take the value from the last
				// shape visited whose edge is negative; for example, left edges of -1 and then
				// -0.5 leave -0.5.
				if (overlapRight < s.getXForm().getPinX().getValue() - s.getXForm().getWidth().getValue() / 2.0)
				{
					overlapRight = s.getXForm().getPinX().getValue() - s.getXForm().getWidth().getValue() / 2.0;
				}
				if (overlapTop < s.getXForm().getPinY().getValue() - s.getXForm().getHeight().getValue() / 2.0)
				{
					overlapTop = s.getXForm().getPinY().getValue() - s.getXForm().getHeight().getValue() / 2.0;
				}
				if (s.getXForm().getPinX().getValue() - s.getXForm().getWidth().getValue() / 2.0 < 0)
				{
					overlapLeft = s.getXForm().getPinX().getValue() - s.getXForm().getWidth().getValue() / 2.0;
				}
				if (s.getXForm().getPinY().getValue() - s.getXForm().getHeight().getValue() / 2.0 < 0)
				{
					overlapBottom = s.getXForm().getPinY().getValue() - s.getXForm().getHeight().getValue() / 2.0;
				}
				// With notLock the edge is the pin minus half the size, otherwise the pin itself;
				// these values only decide whether the left and bottom branches are tried.
				double left = notLock ? s.getXForm().getPinX().getValue() - s.getXForm().getWidth().getValue() / 2.0 : s.getXForm().getPinX().getValue();
				double top = notLock ? s.getXForm().getPinY().getValue() - s.getXForm().getHeight().getValue() / 2.0 : s.getXForm().getPinY().getValue();
				// The right extent is PinX + Width - LocPinX; for example, PinX 3, Width 2 and
				// LocPinX 1 give 4. The update needs a positive PinX and defined cells, and a tie
				// within 1e-8 also counts.
				if (s.getXForm().getPinX().getValue() > 0 && (s.getXForm().getPinX().getValue() + s.getXForm().getWidth().getValue() - s.getXForm().getLocPinX().getValue() > maxRight
					|| (Math.abs((s.getXForm().getPinX().getValue() + s.getXForm().getWidth().getValue() - s.getXForm().getLocPinX().getValue()) - (maxRight)) < 1e-8))
					&& !s.getXForm().getPinX().isUndefined() && !s.getXForm().getWidth().isUndefined() && !s.getXForm().getLocPinX().isUndefined())
				{
					maxRight = s.getXForm().getPinX().getValue() + s.getXForm().getWidth().getValue() - s.getXForm().getLocPinX().getValue();
				}
				else if (left < 0 && s.getXForm().getPinX().getValue() - s.getXForm().getWidth().getValue() + s.getXForm().getLocPinX().getValue() < maxLeft
						 && !s.getXForm().getPinX().isUndefined() && !s.getXForm().getWidth().isUndefined() && !s.getXForm().getLocPinX().isUndefined()
						 && s.getXForm().getLocPinX().getValue() != 0)
				{
					// The left extent, PinX - Width + LocPinX, is taken only when the right branch
					// did not fire and LocPinX is nonzero; for example, PinX -0.5, Width 2 and
					// LocPinX 1 give -1.5.
					maxLeft = s.getXForm().getPinX().getValue() - s.getXForm().getWidth().getValue() + s.getXForm().getLocPinX().getValue();
				}
				if (s.getXForm().getPinY().getValue() > 0 && s.getXForm().getPinY().getValue() + s.getXForm().getHeight().getValue() - s.getXForm().getLocPinY().getValue() > maxTop
					&& !s.getXForm().getPinY().isUndefined() && !s.getXForm().getHeight().isUndefined() && !s.getXForm().getLocPinY().isUndefined())
				{
					// The vertical extents follow the same pattern as the horizontal ones, but
					// with no tolerance on ties.
					maxTop = s.getXForm().getPinY().getValue() + s.getXForm().getHeight().getValue() - s.getXForm().getLocPinY().getValue();
				}
				else if (top < 0 && s.getXForm().getPinY().getValue() - s.getXForm().getHeight().getValue() + s.getXForm().getLocPinY().getValue() < maxBottom
						 && !s.getXForm().getPinY().isUndefined() && !s.getXForm().getHeight().isUndefined() && !s.getXForm().getLocPinY().isUndefined() && s.getXForm().getLocPinY().getValue() != 0)
				{
					maxBottom = s.getXForm().getPinY().getValue() - s.getXForm().getHeight().getValue() + s.getXForm().getLocPinY().getValue();
				}
			}
		}
		// For example, maxRight 4 and maxLeft -1.5 give a width of 5.5.
		double width = maxRight - maxLeft;
		double height = maxTop - maxBottom;
		// Extents beyond Long.MAX_VALUE, such as infinities, end the method before anything on the
		// page is changed.
		if (width > Long.MAX_VALUE || height > Long.MAX_VALUE) return;
		// Shapes are shifted when the box outgrows the page or when notLock is false. Adding
		// -maxLeft and -maxBottom moves the lowest extents to 0; maxLeft -1.5 adds 1.5 to every
		// PinX, and extents of 0 move nothing.
		if (width > page.getPageSheet().getPageProps().getPageWidth().getValue() || height > page.getPageSheet().getPageProps().getPageHeight().getValue() || !notLock)
		{
			for (Shape s : page.getShapes())
			{
				s.getXForm().getPinX().setValue(s.getXForm().getPinX().getValue() + (-maxLeft));
				s.getXForm().getPinY().setValue(s.getXForm().getPinY().getValue() + (-maxBottom));
			}
			if (page.getBackgroundPage() != null)
			{
				for (Shape sf : page.getBackgroundPage().getShapes())
				{
					// Only background shapes whose width exactly equals the page width are moved;
					// they are also stretched by the same offsets.
					if (sf.getXForm().getWidth().getValue() == page.getPageSheet().getPageProps().getPageWidth().getValue())
					{
						sf.getXForm().getPinX().setValue(sf.getXForm().getPinX().getValue() + (-maxLeft));
						sf.getXForm().getWidth().setValue(sf.getXForm().getWidth().getValue() + (-maxLeft));
						sf.getXForm().getHeight().setValue(sf.getXForm().getHeight().getValue() + (-maxBottom));
						sf.getXForm().getPinY().setValue(sf.getXForm().getPinY().getValue() + (-maxBottom));
						sf.setWidth(sf.getXForm().getWidth().getValue() -maxLeft);
					}
				}
			}
		}
		// A left margin of 0.5 is used when the margin is undefined. For example, width 5.5,
		// margin 0.5 and overlapLeft -1.5 give a page width of 7.5. The size is rewritten whether
		// or not shapes were shifted.
		double marginL = page.getPageSheet().getPrintProps().getLeftMargin().isUndefined() ? 0.5 : page.getPageSheet().getPrintProps().getLeftMargin().getValue();
		page.getPageSheet().getPageProps().getPageWidth().setValue(width + marginL - overlapLeft);
		page.getPageSheet().getPageProps().getPageHeight().setValue(height  + overlapTop - overlapBottom);
	}
	/// <summary>
	/// Fit Page size to all shapes on the page.
	/// </summary>
	public static void fitPageToShapesUnits(Page page, boolean notLock) throws Exception
	{
		// In this variant the extents start from the current page size, so the page can only grow.
		double maxRight = page.getPageSheet().getPageProps().getPageWidth().getValue();
		double maxLeft = 0;
		double addRight = 0;
		double maxTop = page.getPageSheet().getPageProps().getPageHeight().getValue();
		double maxBottom = 0;
		double addTop = 0;
		double scaleX = page.getPageSheet().getPageProps().getDrawingScale().getValue();
		double scaleY = page.getPageSheet().getPageProps().getPageScale().getValue();
		// A scale whose unit code is 66 is divided by 12 before the ratio is formed.
		if (page.getPageSheet().getPageProps().getDrawingScale().getUnitInfo().getUnit() == 66)
			scaleX = scaleX / 12;
		if (page.getPageSheet().getPageProps().getPageScale().getUnitInfo().getUnit() == 66)
			scaleY = scaleY / 12;
		// For example, a page scale of 1 and a drawing scale of 4 give a ratio of 0.25, so a page
		// width of 8 is compared against 32.
		double ratio = (1 / scaleX) * scaleY;
		if (page.getPageSheet().getPageProps().getPageScale().getUnitInfo().getUnit() == 69 && page.getPageSheet().getPageProps().getDrawingScale().getUnitInfo().getUnit() == 70
			&& page.getPageSheet().getPageProps().getPageWidth().getUnitInfo().getUnit() == 70)
			ratio = ratio * 100;
		for (Shape s : page.getShapes())
		{
			boolean visible = false;
			// Unlike fitPageToShapes, an undefined angle also counts as zero here.
			if (s.getType() != 2 && (s.getXForm().getAngle().isUndefined() || s.getXForm().getAngle().getValue() == 0)
				&& s.getDel() != 2 && VisioStyleConverter.isShapeHidden(s, page, false))
			{
					visible = true;
			}
			if (visible)
			{
				double left = s.getXForm().getPinX().getValue() - s.getXForm().getLocPinX().getValue();
				double top = s.getXForm().getPinY().getValue() - s.getXForm().getLocPinY().getValue();
				if (s.getXForm().getPinX().getValue() + s.getXForm().getWidth().getValue() - s.getXForm().getLocPinX().getValue() > maxRight
					&& !s.getXForm().getPinX().isUndefined() && !s.getXForm().getWidth().isUndefined() && !s.getXForm().getLocPinX().isUndefined())
				{
					maxRight = left + s.getXForm().getWidth().getValue();
				}
				if (left < maxLeft && !s.getXForm().getPinX().isUndefined() && !s.getXForm().getLocPinX().isUndefined())
				{
					// A shape whose LocPinX is 0 and that has a single geometry with RangeY 2,
					// either without a text format or with RangeX also 2, hits the continue below.
					// maxRight may already include it at that point, but its top and bottom are
					// never measured.
					boolean line = true;
					if (s.getXForm().getLocPinX().getValue() == 0)
					{
						ShapeFormatting sf = new ShapeFormatting(s, s.getFormatSource(), false);
						if (sf.getTextFormat() == null && sf.getGeometries().getCount() == 1 && sf.getGeometries().get(0).getRangeY().getValue() == 2)
						{
							line = false;
						}
						else
							if (sf.getGeometries().getCount() == 1 && sf.getGeometries().get(0).getRangeX().getValue() == 2
								&& sf.getGeometries().get(0).getRangeY().getValue() == 2)
							{
								line = false;
							}

					}
					// A shape without a visible outline is skipped entirely
					if (!line)
					{
						continue;
					}
					maxLeft = left;
				}
				if (top + s.getXForm().getHeight().getValue() > maxTop && !s.getXForm().getPinY().isUndefined() && !s.getXForm().getHeight().isUndefined() && !s.getXForm().getLocPinY().isUndefined())
				{
					maxTop = top + s.getXForm().getHeight().getValue();
				}
				if (top < maxBottom && !s.getXForm().getPinY().isUndefined() && !s.getXForm().getLocPinY().isUndefined())
				{
					maxBottom = top;
				}
			}
		}
		double widthNew = maxRight - maxLeft;
		double heightNew = maxTop - maxBottom;
		if (widthNew > Long.MAX_VALUE || heightNew > Long.MAX_VALUE) return;
		// The 1e-6 tolerance keeps rounding noise from triggering a shift when the width equals
		// the scaled page width.
		if (widthNew > (page.getPageSheet().getPageProps().getPageWidth().getValue() / ratio + 0.000001))
		{
			// The shift puts the leftmost edge at 0.25, and the new width adds 0.5, leaving 0.25
			// on each side. For example, maxLeft -2 and maxRight 10 give widthNew 12, a shift of
			// 2.25 and a page width of 12.5. Every background shape moves with them.
			double addLeft = (-maxLeft) + (0.5 / 2);
			for (Shape s : page.getShapes())
			{

				s.getXForm().getPinX().setValue(s.getXForm().getPinX().getValue() + addLeft);
			}
			if (page.getBackgroundPage() != null)
			{
				for (Shape s : page.getBackgroundPage().getShapes())
				{
					s.getXForm().getPinX().setValue(s.getXForm().getPinX().getValue() + addLeft);
				}
			}
			page.getPageSheet().getPageProps().getPageWidth().setValue(widthNew+ 0.5);
		}
		if (heightNew > page.getPageSheet().getPageProps().getPageHeight().getValue() / ratio + 0.000001)
		{
			// The vertical fit mirrors the horizontal one, using maxBottom and the page height.
			double addtop = (-maxBottom) + (0.5 / 2);
			for (Shape s : page.getShapes())
			{

				s.getXForm().getPinY().setValue(s.getXForm().getPinY().getValue() + addtop);
			}
			if (page.getBackgroundPage() != null)
			{
				for (Shape s : page.getBackgroundPage().getShapes())
				{
					s.getXForm().getPinY().setValue(s.getXForm().getPinY().getValue() + addtop);
				}
			}
			page.getPageSheet().getPageProps().getPageHeight().setValue(heightNew+ 0.5);
		}
	}

		public static int findSide(Shape parent, Shape child)
	{
		// With a null context, findSideFor uses its default order, which tests horizontal
		// separation first.
		return findSideFor(parent, child, null);
	}
	/// <summary>
	/// Defines connecting side of the shape in regard to another shape.
	/// </summary>
	public static int findSideFor(Shape parent, Shape child, LayoutContext context)
	{
		// Side 4 remains when no rule fires, for example when the boxes overlap in the default
		// branch; LocPin is ignored in building the boxes.
		int side = 4;
		double top1 = parent.getXForm().getPinY().getValue() + parent.getXForm().getHeight().getValue() / 2;
		double bottom1 = parent.getXForm().getPinY().getValue() - parent.getXForm().getHeight().getValue() / 2;
		double left1 = parent.getXForm().getPinX().getValue() - parent.getXForm().getWidth().getValue() / 2;
		double right1 = parent.getXForm().getPinX().getValue() + parent.getXForm().getWidth().getValue() / 2;
		double top2 = child.getXForm().getPinY().getValue() + child.getXForm().getHeight().getValue() / 2;
		double bottom2 = child.getXForm().getPinY().getValue() - child.getXForm().getHeight().getValue() / 2;
		double left2 = child.getXForm().getPinX().getValue() - child.getXForm().getWidth().getValue() / 2;
		double right2 = child.getXForm().getPinX().getValue() + child.getXForm().getWidth().getValue() / 2;
		if (context != null && context.getLayoutType() == 0
			&& (context.getLayoutStyle() == 0 || context.getLayoutStyle() == 1))
		{
			// Layout type 0 with style 0 or 1 tests vertical separation before horizontal: a
			// parent whose bottom lies above the child's top gives 1.
			if (bottom1 > top2) side = 1;
			else if (top1 < bottom2) side = 0;
			else if (right1 < left2) side = 3;
			else if (left1 > right2) side = 2;
		}
		else if (context != null && context.getLayoutType() == 1)
		{
			// Layout type 1 always returns one of two sides and never 4. Styles 5 and 6 compare
			// horizontally and other styles vertically; with style 5, a parent right edge of 2 and
			// a child left edge of 3 give 3.
			if (context.getLayoutStyle() == 5)
			{
				if (right1 < left2) side = 3;
				else side = 2;
			}
			else if (context.getLayoutStyle() == 6)
			{
				if (left1 > right2) side = 2;
				else side = 3;
			}
			else
			{
				if (bottom1 > top2) side = 1;
				else side = 0;
			}
		}
		else if (right1 < left2) side = 3;
		else if (left1 > right2) side = 2;
		else if (bottom1 > top2) side = 1;
		else if (top1 < bottom2) side = 0;
		// In the default branch horizontal separation wins, so a child clear of the parent both to
		// the right and above gets 3, not 0.
		return side;
	}
}
