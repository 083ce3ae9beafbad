/*
 * Builds the outline of a four-way arrow as one 32-vertex polygon sized to a given rectangle: a
 * central square with a shaft and arrowhead on each of its four sides. Up to four adjustment
 * guides, read from the preset geometry context that ShapeBase supplies, replace default
 * proportions. Each guide sets one height-scaled value and one width-scaled value, so all four
 * arms stay mirror-symmetric. buildPath first resolves those eight values from the guide list,
 * then places the vertices in order from the left tip through the top, right and bottom tips, and
 * hands them to a GraphicsPath.
 */
package com.belvovio.metadata.internal.render.geometry.shapes;

import com.belvovio.metadata.internal.render.geometry.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.render.geometry.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.geometry.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.render.geometry.shapes.port.system.drawing.drawing2d.GraphicsPath;

/**
 * Adds only the constructor and the path geometry; bounds, style and the preset guides all come
 * from ShapeBase.
 */
class QuadArrowShape extends ShapeBase {
	/**
	 * Passes every argument to ShapeBase unchanged and keeps no state of its own.
	 */
	QuadArrowShape(RenderContext2 renderContext, float width, float height, ShapeStyle shapeStyle) {
		super(renderContext, width, height, shapeStyle);
	}

	@Override
	GraphicsPath buildPath(RectangleF rect) {
		// Built fresh on each call, so repeated calls with different rectangles never share
		// vertices.
		GraphicsPath buildPath = new GraphicsPath();
		// Declare variables
		float indent = 0.0F;
		// Height-scaled partner of indent, also from guide 327; the square's top and bottom edges
		// sit at h/2 - top and h/2 + top.
		float top = 0.0F;
		// Height-scaled value from guide 328 (default 8048); the y offset of the left and right
		// arrowheads' outer barbs, measured from the top edge and mirrored from the bottom edge.
		float bottom = 0.0F;
		// Width-scaled value from guide 329 (default 2716); the x distance from the left and right
		// edges to the base of the horizontal arrowheads.
		float startTopArrow = 0.0F;
		// Width-scaled partner of bottom (guide 328); the x offset of the top and bottom
		// arrowheads' outer barbs.
		float endTopArrow = 0.0F;
		// Height-scaled value from guide 330 (default 9468); the y of the horizontal shafts' upper
		// edge, mirrored for the lower edge, so the shaft thickness is h - 2 * startBottomArrow.
		float startBottomArrow = 0.0F;
		// Width-scaled partner of startBottomArrow (guide 330); the x of the vertical shafts' left
		// edge, mirrored for the right edge.
		float topShaftOffset = 0.0F;
		// Height-scaled partner of startTopArrow (guide 329); the y of the top arrowhead's base,
		// mirrored for the bottom arrowhead.
		float endBottomArrow = 0.0F;

		// Every index from 0 to 31 is assigned below, so no slot is left null when the array is
		// passed to the path.
		PointF[] points = new PointF[32];

		// Guides 327..330 override the default proportions, given in 1/21600 of the bounds
		switch (presetGeometryContext.definition.guides.size()) {
		case 1: {
			// Example: a 327 guide whose parsed value is 10800 on a 200 x 100 rectangle gives top
			// = 100 * 0.5 = 50 and indent = 200 * 0.5 = 100. That puts the square's left edge at
			// (200 - 200) / 2 = 0.
			if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 327) {
				top = rect.getHeight() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				indent = rect.getWidth() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				bottom = rect.getHeight() * 8048.0F / 21600.0F;
				endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
				endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
				startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
				startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
				topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 328) {
				// 0.24851851 is 5368/21600 written as a precomputed fraction, the same default
				// that indent uses.
				top = rect.getHeight() * 0.24851851F;
				indent = rect.getWidth() * 5368.0F / 21600.0F;
				bottom = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
				startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
				startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
				topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 329) {
				top = rect.getHeight() * 0.24851851F;
				indent = rect.getWidth() * 5368.0F / 21600.0F;
				bottom = rect.getHeight() * 8048.0F / 21600.0F;
				endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
				endBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				startTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
				topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			} else {
				top = rect.getHeight() * 0.24851851F;
				indent = rect.getWidth() * 5368.0F / 21600.0F;
				bottom = rect.getHeight() * 8048.0F / 21600.0F;
				endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
				endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
				startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
				startBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				topShaftOffset = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
			}
			break;
		}
		// With two guides, only ascending type pairs are matched. Any other order, or a repeated
		// type, matches no branch and leaves all eight values at 0.0F. The vertices then fall on
		// the rectangle's border, its midlines and its centre.
		case 2: {
			if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 327
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 328) {
				top = rect.getHeight() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				indent = rect.getWidth() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				bottom = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				endTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
				startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
				startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
				topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 327
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 329) {
				top = rect.getHeight() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				indent = rect.getWidth() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				bottom = rect.getHeight() * 8048.0F / 21600.0F;
				endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
				endBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
				topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 327
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 330) {
				top = rect.getHeight() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				indent = rect.getWidth() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				bottom = rect.getHeight() * 8048.0F / 21600.0F;
				endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
				endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
				startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
				startBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				topShaftOffset = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 328
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 329) {
				top = rect.getHeight() * 0.24851851F;
				indent = rect.getWidth() * 5368.0F / 21600.0F;
				bottom = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
				topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 328
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 330) {
				top = rect.getHeight() * 0.24851851F;
				indent = rect.getWidth() * 5368.0F / 21600.0F;
				bottom = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
				startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
				startBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				topShaftOffset = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 329
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 330) {
				top = rect.getHeight() * 0.24851851F;
				indent = rect.getWidth() * 5368.0F / 21600.0F;
				bottom = rect.getHeight() * 8048.0F / 21600.0F;
				endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
				endBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				startTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				startBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				topShaftOffset = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
			}
			break;
		}
		// With three guides, the four ascending combinations of 327 to 330 are checked. An
		// unmatched order falls through with all values at zero, as in the two-guide case.
		case 3: {
			if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 327
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 328
					&& ((GuideValue) presetGeometryContext.definition.guides.get(2)).getType() == 329) {
				top = rect.getHeight() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				indent = rect.getWidth() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				bottom = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				endTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				endBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
				startTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
				startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
				topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 327
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 329
					&& ((GuideValue) presetGeometryContext.definition.guides.get(2)).getType() == 330) {
				top = rect.getHeight() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				indent = rect.getWidth() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				bottom = rect.getHeight() * 8048.0F / 21600.0F;
				endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
				endBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
				topShaftOffset = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 328
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 329
					&& ((GuideValue) presetGeometryContext.definition.guides.get(2)).getType() == 330) {
				top = rect.getHeight() * 0.24851851F;
				indent = rect.getWidth() * 5368.0F / 21600.0F;
				bottom = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F;
				endBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				startBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
				topShaftOffset = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
			} else if (((GuideValue) presetGeometryContext.definition.guides.get(0)).getType() == 327
					&& ((GuideValue) presetGeometryContext.definition.guides.get(1)).getType() == 328
					&& ((GuideValue) presetGeometryContext.definition.guides.get(2)).getType() == 330) {
				top = rect.getHeight() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				indent = rect.getWidth() * (NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue())
						/ 21600.0F);
				bottom = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				endTopArrow = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
				endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
				startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
				startBottomArrow = rect.getHeight() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
				topShaftOffset = rect.getWidth() * NumberConverter
						.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
			}
			break;
		}
		// With four guides, no types are checked: positions 0 to 3 are taken as 327, 328, 329 and
		// 330 in that order, whatever their actual types.
		case 4: {
			top = rect.getHeight() * (NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F);
			indent = rect.getWidth() * (NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(0)).getValue()) / 21600.0F);
			bottom = rect.getHeight() * NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
			endTopArrow = rect.getWidth() * NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(1)).getValue()) / 21600.0F;
			endBottomArrow = rect.getHeight() * NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
			startTopArrow = rect.getWidth() * NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(2)).getValue()) / 21600.0F;
			startBottomArrow = rect.getHeight() * NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(3)).getValue()) / 21600.0F;
			topShaftOffset = rect.getWidth() * NumberConverter
					.parseAngle(((GuideValue) presetGeometryContext.definition.guides.get(3)).getValue()) / 21600.0F;
			break;
		}
		// Covers an empty guide list and lists longer than four. Example on a 21600 x 21600
		// rectangle: indent = top = 5368, the barbs are at 8048, the arrowhead bases at 2716 and
		// the shaft edges at 9468.
		default: {
			top = rect.getHeight() * 0.24851851F;
			indent = rect.getWidth() * 5368.0F / 21600.0F;
			bottom = rect.getHeight() * 8048.0F / 21600.0F;
			endTopArrow = rect.getWidth() * 8048.0F / 21600.0F;
			endBottomArrow = rect.getHeight() * 2716.0F / 21600.0F;
			startTopArrow = rect.getWidth() * 2716.0F / 21600.0F;
			startBottomArrow = rect.getHeight() * 9468.0F / 21600.0F;
			topShaftOffset = rect.getWidth() * 9468.0F / 21600.0F;
			break;
		}
		}

		// Left arrow tip at mid-height on the left edge; the outline starts here, and point 31
		// connects back to it.
		points[0] = new PointF(rect.getX(), rect.getY() + rect.getHeight() / 2.0F);
		// Upper barb of the left arrowhead; with the defaults on 21600 x 21600 this is (2716,
		// 8048).
		points[1] = new PointF(rect.getX() + startTopArrow, rect.getY() + bottom);
		// Where the left arrowhead base meets the upper edge of the left shaft, at y = 9468 with
		// the defaults.
		points[2] = new PointF(rect.getX() + startTopArrow, rect.getY() + startBottomArrow);
		// The left shaft's upper edge runs to the square's left side at w/2 - indent, which is
		// 10800 - 5368 = 5432 with the defaults.
		points[3] = new PointF(rect.getX() + (rect.getWidth() - indent * 2.0F) / 2.0F,
				rect.getY() + startBottomArrow);
		// Upper-left corner of the central square, (5432, 5432) with the defaults. If 2 * indent
		// exceeds w or 2 * top exceeds h, this corner moves outside the rectangle.
		points[4] = new PointF(rect.getX() + (rect.getWidth() - indent * 2.0F) / 2.0F,
				rect.getY() + (rect.getHeight() - top * 2.0F) / 2.0F);
		// The square's top edge runs right to the left edge of the top shaft, at x = 9468 with the
		// defaults.
		points[5] = new PointF(rect.getX() + topShaftOffset,
				rect.getY() + (rect.getHeight() - top * 2.0F) / 2.0F);
		// Top shaft ends at the base of the top arrowhead, at y = endBottomArrow (2716 with the
		// defaults).
		points[6] = new PointF(rect.getX() + topShaftOffset, rect.getY() + endBottomArrow);
		// Left barb of the top arrowhead, at x = endTopArrow (8048 with the defaults).
		points[7] = new PointF(rect.getX() + endTopArrow, rect.getY() + endBottomArrow);
		// Top arrow tip, centred on the top edge.
		points[8] = new PointF(rect.getX() + rect.getWidth() / 2.0F, rect.getY());
		// Points 9 to 15 mirror points 1 to 7 about the vertical centre line by measuring from the
		// right edge, for example x = 21600 - 8048 = 13552 with the defaults.
		points[9] = new PointF(rect.getX() + rect.getWidth() - endTopArrow, rect.getY() + endBottomArrow);
		points[10] = new PointF(rect.getX() + rect.getWidth() - topShaftOffset, rect.getY() + endBottomArrow);
		points[11] = new PointF(rect.getX() + rect.getWidth() - topShaftOffset,
				rect.getY() + (rect.getHeight() - top * 2.0F) / 2.0F);
		// Upper-right corner of the central square. w - (w - 2 * indent) / 2 simplifies to w/2 +
		// indent, which is 16168 with the defaults.
		points[12] = new PointF(
				rect.getX() + (rect.getWidth() - (rect.getWidth() - indent * 2.0F) / 2.0F),
				rect.getY() + (rect.getHeight() - top * 2.0F) / 2.0F);
		points[13] = new PointF(
				rect.getX() + (rect.getWidth() - (rect.getWidth() - indent * 2.0F) / 2.0F),
				rect.getY() + startBottomArrow);
		points[14] = new PointF(rect.getX() + rect.getWidth() - startTopArrow,
				rect.getY() + startBottomArrow);
		// Upper barb of the right arrowhead, mirroring point 1.
		points[15] = new PointF(rect.getX() + rect.getWidth() - startTopArrow, rect.getY() + bottom);
		// Right arrow tip at mid-height; from here points 17 to 31 mirror the upper half about the
		// horizontal centre line by measuring from the bottom edge.
		points[16] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2.0F);
		// Lower barb of the right arrowhead, at y = h - bottom (13552 with the defaults).
		points[17] = new PointF(rect.getX() + rect.getWidth() - startTopArrow,
				rect.getY() + rect.getHeight() - bottom);
		points[18] = new PointF(rect.getX() + rect.getWidth() - startTopArrow,
				rect.getY() + rect.getHeight() - startBottomArrow);
		// The right shaft's lower edge meets the square's right side; y = h - startBottomArrow is
		// 12132 with the defaults.
		points[19] = new PointF(rect.getX() + rect.getWidth() - (rect.getWidth() - indent * 2.0F) / 2.0F,
				rect.getY() + rect.getHeight() - startBottomArrow);
		// Lower-right corner of the central square, (16168, 16168) with the defaults.
		points[20] = new PointF(
				rect.getX() + (rect.getWidth() - (rect.getWidth() - indent * 2.0F) / 2.0F),
				rect.getY() + rect.getHeight() - (rect.getHeight() - top * 2.0F) / 2.0F);
		// The square's bottom edge meets the bottom shaft's right edge at w - topShaftOffset.
		points[21] = new PointF(rect.getX() + (rect.getWidth() - topShaftOffset),
				rect.getY() + rect.getHeight() - (rect.getHeight() - top * 2.0F) / 2.0F);
		// The bottom shaft runs down to the bottom arrowhead's base at h - endBottomArrow.
		points[22] = new PointF(rect.getX() + rect.getWidth() - topShaftOffset,
				rect.getY() + rect.getHeight() - endBottomArrow);
		points[23] = new PointF(rect.getX() + rect.getWidth() - endTopArrow,
				rect.getY() + rect.getHeight() - endBottomArrow);
		// Bottom arrow tip, centred on the bottom edge.
		points[24] = new PointF(rect.getX() + rect.getWidth() / 2.0F,
				rect.getY() + rect.getHeight());
		points[25] = new PointF(rect.getX() + endTopArrow,
				rect.getY() + rect.getHeight() - endBottomArrow);
		points[26] = new PointF(rect.getX() + topShaftOffset,
				rect.getY() + rect.getHeight() - endBottomArrow);
		// Left edge of the bottom shaft where it meets the square's bottom side.
		points[27] = new PointF(rect.getX() + topShaftOffset,
				rect.getY() + rect.getHeight() - (rect.getHeight() - top * 2.0F) / 2.0F);
		// Lower-left corner of the central square, (5432, 16168) with the defaults.
		points[28] = new PointF(rect.getX() + (rect.getWidth() - indent * 2.0F) / 2.0F,
				rect.getY() + rect.getHeight() - (rect.getHeight() - top * 2.0F) / 2.0F);
		// The square's left side drops to the lower edge of the left shaft at h -
		// startBottomArrow.
		points[29] = new PointF(rect.getX() + (rect.getWidth() - indent * 2.0F) / 2.0F,
				rect.getY() + rect.getHeight() - startBottomArrow);
		// The left shaft ends at the left arrowhead's base, x = startTopArrow.
		points[30] = new PointF(rect.getX() + startTopArrow,
				rect.getY() + rect.getHeight() - startBottomArrow);
		// Lower barb of the left arrowhead, the last vertex before the outline returns to the left
		// tip at point 0.
		points[31] = new PointF(rect.getX() + startTopArrow,
				rect.getY() + rect.getHeight() - bottom);

		// The vertices are added in array order, and that order defines the outline. Reordering or
		// skipping indices changes the shape, and a shifted index can make the edges cross.
		buildPath.addPoints(points);
		return buildPath;
	}
}
