/*
 * Builds the outline of a callout with an arrow as one eleven-point polygon: a box along one edge
 * of the shape, a shaft rising from the box, and a triangular head whose tip sits at the middle of
 * the opposite edge. The single method buildPath reads up to four typed adjustment entries from
 * the shared context. It turns each into a distance in the shape's own units, or falls back to
 * fixed defaults, then places the vertices relative to the origin held by the base class. The
 * context's direction picks whether the tip is on the top edge (1 or 4) or the bottom edge (2 or
 * 3).
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;

/// <summary>
/// Path builder for default callout object
/// </summary>
class DefaultCalloutPathBuilder extends ShapeBase {
	
	/// <summary>
	/// Initializes a new instance of the <see cref="DefaultCalloutPathBuilder" /> class.
	/// </summary>
	/// <param name="presetGeometryContext">The preset geometry context.</param>
	/// <param name="x">The x.</param>
	/// <param name="y">The y.</param>
	/// <param name="shapeStyle">The shape style.</param>
	DefaultCalloutPathBuilder(ShapeRenderContext presetGeometryContext, float x, float y, ShapeStyle shapeStyle) {
		super(presetGeometryContext, x, y, shapeStyle);
	}

	/// <summary>
	/// Renders the path.
	/// </summary>
	/// <param name="rectangle">The path bounding rectangle.</param>
	/// <returns>
	/// Path graphics information
	/// </returns>
	@Override
	GraphicsPath buildPath(RectangleF rectangle) {
		// Local copies of the origin fields from the base class; every vertex below is offset from
		// this point.
		float x = this.x;
		float y = this.y;
		
		// Width and height come from the context size rather than from the rectangle parameter,
		// and they scale every adjustment and default below.
		float width = this.presetGeometryContext.getSize().getWidth();
		float height = this.presetGeometryContext.getSize().getHeight();
		float adj1= 0;
		float adj2 = 0;
		float adj3 = 0;
		float adj4 = 0;
		float adj5 = 0;
		float adj6 = 0;
		float adj7 = 0;
		float adj8 = 0;
		// Adjust values are in 1/21600 of the shape size; the ones not given keep their defaults
		switch (this.presetGeometryContext.adjustments.entries.size()) {
			// With one entry, its type chooses which of the four distances takes the entry's value
			// and the other three keep their defaults; a type other than 327 to 330 leaves all
			// four at zero.
			case 1:
				if (this.presetGeometryContext.adjustments.entries.get(0).getType() == 327)
				{
					// This distance is counted up from the bottom: with height 216, value 7306
					// gives 216 - 73.06 = 142.94, the same as the default 14294 * 216 / 21600.
					adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
					adj2 = 5233f * width / 21600f;
					adj3 = 18106f * height / 21600f;
					adj4 = 7905f * width / 21600f;
				}
				else if (this.presetGeometryContext.adjustments.entries.get(0).getType() == 328)
				{
					adj1 = 14294f * height / 21600f;
					// Read directly as a fraction of width: value 5233 with width 216 gives 52.33,
					// matching the default.
					adj2 = NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) * width / 21600f;
					adj3 = 18106f * height / 21600f;
					adj4 = 7905f * width / 21600f;
				}
				else if (this.presetGeometryContext.adjustments.entries.get(0).getType() == 329)
				{
					adj1 = 14294f * height / 21600f;
					adj2 = 5233f * width / 21600f;
					// Counted from the bottom like adj1, so a larger value gives a smaller adj3.
					adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f;
					adj4 = 7905f * width / 21600f;
				}
				else if (this.presetGeometryContext.adjustments.entries.get(0).getType() == 330)
				{
					adj1 = 14294f * height / 21600f;
					adj2 = 5233f * width / 21600f;
					adj3 = 18106f * height / 21600f;
					// adj4 scales on width and later becomes the shaft's inset from each side.
					adj4 = NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) * width / 21600f;
				}

				break;
			// Pairs are matched only in ascending type order, so entries typed 328 then 327 match
			// no branch and leave all four distances at zero.
			case 2:
				if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 327)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 328)
						)
				{
					adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
					adj2 = NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) * width / 21600f;
					adj3 = 18106f * height / 21600f;
					adj4 = width *  7905f / 21600f;
				}
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 327)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 329)
						)
				{
					adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
					adj2 = 5233f * width / 21600f;
					adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
					adj4 = 7905f * width / 21600f;
				}				
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 327)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 330)
						)
				{
					adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
					adj2 = 5233f * width / 21600f;
					adj3 = 18106f * height / 21600f;
					adj4 = NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) * width / 21600f;
				}
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 328)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 329)
						)
				{
					adj1 = 14294f * height / 21600f;
					adj2 = NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) * width / 21600f;
					adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
					adj4 = 7905f * width / 21600f;
				}
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 328)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 330)
						)
				{
					adj1 = 14294f * height / 21600f;
					adj2 = NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) * width / 21600f;
					adj3 = height * 18106f / 21600f;
					adj4 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
				}				
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 329)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 330)
						)
				{
					adj1 = 14294f * height / 21600f;
					adj2 = 5233f * width / 21600f;
					adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f;
					adj4 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
				}				
				break;
			// Three entries must cover three of the four types in ascending order, and the missing
			// type's distance keeps its default; any other order or mix leaves zeros.
			case 3:
				if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 327)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 328)
						&& (this.presetGeometryContext.adjustments.entries.get(2).getType() == 329)
						)
				{
					adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
					adj2 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
					adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(2).getValue()) / 21600f;
					adj4 = width * 7905f / 21600f;
				}
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 327)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 328)
						&& (this.presetGeometryContext.adjustments.entries.get(2).getType() == 330)
						)
				{
					adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
					adj2 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
					adj3 = height * 18106f / 21600f;
					adj4 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(2).getValue()) / 21600f;
				}
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 327)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 329)
						&& (this.presetGeometryContext.adjustments.entries.get(2).getType() == 330)
						)
				{
					adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
					adj2 = 5233f * width / 21600f;
					adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
					adj4 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(2).getValue()) / 21600f;
				}
				else if ((this.presetGeometryContext.adjustments.entries.get(0).getType() == 328)
						&& (this.presetGeometryContext.adjustments.entries.get(1).getType() == 329)
						&& (this.presetGeometryContext.adjustments.entries.get(2).getType() == 330)
						)
				{
					adj1 = 14294f * height / 21600f;
					adj2 = NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) * width / 21600f;
					adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
					adj4 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(2).getValue()) / 21600f;
				}
				break;
			// With four entries the types are not checked: entries are taken by position as the
			// values for adj1 to adj4.
			case 4:
				adj1 = height - height * (NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(0).getValue()) / 21600f);
				adj2 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(1).getValue()) / 21600f;
				adj3 = height - height * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(2).getValue()) / 21600f;
				adj4 = width * NumberConverter.toFloat(this.presetGeometryContext.adjustments.entries.get(3).getValue()) / 21600f;
				
				break;
			// Reached with no entries or more than four; all four distances take the defaults, so
			// extra entries have no effect.
			default:
				adj1 = 14294f * height / 21600f;
				adj2 = 5233f * width / 21600f;
				adj3 = 18106f * height / 21600f;
				adj4 = 7905f * width / 21600f;
				break;
		}

		// d66 is the shaft width and d51 its inset from each side, which works out to adj4: width
		// 216 with default adj4 79.05 gives d66 57.9 and d51 108 - 28.95 = 79.05.
		float d66 = width - adj4 * 2;
		float d22 = (float) width / 2 - adj2;
		// d31 is the distance from the bottom edge at which the head's base sits when the tip is
		// on top; d46 below reduces to adj3, the same base measured from the top edge when the tip
		// is at the bottom.
		float d31 = height - adj3;
		// d52 is the box depth, measured from the edge the box sits on.
		float d52 = adj1;
		float d46 = height - d31;
		// d22 only feeds d47, which reduces back to adj2, the inset of the arrowhead's base
		// corners from each side.
		float d47 = (float) width / 2 - d22;
		float d51 = (float) width / 2 - d66 / 2;

		// Each direction branch below fills all eleven slots in outline order.
		PointF[] p = new PointF[11];

		GraphicsPath grPath = new GraphicsPath();

		// Directions 1 and 4 share one layout with the tip on the top edge; 2 and 3 share the
		// mirrored layout with the tip on the bottom edge.
		switch (this.presetGeometryContext.direction) {
			case 1:
			case 4:
				// The box spans the bottom d52 of the height; the outline runs from its top-left
				// corner inward to the shaft, up to the head's base, to the tip, and back down the
				// right side.
				p[0] = new PointF(x, y + height - d52);
				p[1] = new PointF(x + d51, y + height - d52);
				p[2] = new PointF(x + d51, y + d31);
				p[3] = new PointF(x + d47, y + d31);
				// Tip at the middle of the top edge.
				p[4] = new PointF(x + (float) width / 2, y);
				p[5] = new PointF(x + width - d47, y + d31);
				p[6] = new PointF(x + width - d51, y + d31);
				p[7] = new PointF(x + width - d51, y + height - d52);
				p[8] = new PointF(x + width, y + height - d52);
				p[9] = new PointF(x + width, y + height);
				p[10] = new PointF(x, y + height);
				
				break;
			// Mirror of the upward layout: the box occupies the top d52, and the shaft runs down
			// to the head's base at y + d46.
			case 2:
			case 3:
				p[0] = new PointF(x, y);
				p[1] = new PointF(x, y + d52);
				p[2] = new PointF(x + d51, y + d52);
				p[3] = new PointF(x + d51, y + d46);
				p[4] = new PointF(x + d47, y + d46);
				// Tip at the middle of the bottom edge.
				p[5] = new PointF(x + (float) width / 2, y + height);
				p[6] = new PointF(x + width - d47, y + d46);
				p[7] = new PointF(x + width - d51, y + d46);
				p[8] = new PointF(x + width - d51, y + d52);
				p[9] = new PointF(x + width, y + d52);
				p[10] = new PointF(x + width, y);
				
				break;
		}

		// The polygon closes from the last vertex back to the first, so the box's final side is
		// not listed among the points.
		grPath.addPolygon(p);
		return grPath;
	}
}
