package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;

/// <summary>
/// Adjusted callout path builder class
/// </summary>
class AdjustedCalloutPathBuilder extends PresetShapeBase {

	/// <summary>
	/// Initializes a new instance of the <see cref="AdjustedCalloutPathBuilder" /> class.
	/// </summary>
	/// <param name="shapeContext">The preset geometry context.</param>
	/// <param name="x">The x.</param>
	/// <param name="y">The y.</param>
	/// <param name="shapeOptions">The shape style.</param>
	/// <exception cref="Exception">If any errors occurred</exception>
	AdjustedCalloutPathBuilder(ShapeRenderContext shapeContext, float x, float y, ShapeOptions shapeOptions) throws Exception {
		super(shapeContext, x, y, shapeOptions);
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
		float x = this.x;
		float y = this.y;
		
		// Bounds come from the shape context, and the rectangle argument is not read here.
		float width = shapeContext.getBoundsSize().getWidth();
		float height = shapeContext.getBoundsSize().getHeight();
		float adj1= 0;
		float adj2 = 0;
		float adj3 = 0;
		float adj4 = 0;
		float adj5 = 0;
		float adj6 = 0;
		float adj7 = 0;
		float adj8 = 0;
		
		// The first three adjustments scale with the shorter side, so proportions hold on long,
		// narrow shapes. adj4 scales with the height only.
		float minSide = Math.min(width, height);

		// Adjust values are in 1/100000 units
		if (shapeContext.getAdjustments() != null) {
			if (shapeContext.getAdjustments().values.size() > 0) {
				// A value of 25000 means a quarter of minSide. When values are present, indices 0
				// to 3 are read, and a missing value takes its default below.
				adj1 = minSide * (float)(NumberConverter.toFloat(shapeContext.getAdjustments().values.get(0))/100000f); 
				adj2 = shapeContext.getAdjustments().values.size() > 1 ? (float)minSide * NumberConverter.toFloat(shapeContext.getAdjustments().values.get(1))/100000f : minSide * 0.25000f;
				adj3 = shapeContext.getAdjustments().values.size() > 2 ? (float)minSide * NumberConverter.toFloat(shapeContext.getAdjustments().values.get(2))/100000f : minSide * 0.25000f;
				adj4 = shapeContext.getAdjustments().values.size() > 3 ? (float)height * NumberConverter.toFloat(shapeContext.getAdjustments().values.get(3))/100000f : height * 0.66019f;

			} else {
				// These defaults match an adjustment of 25000 on each of the first three values,
				// and 66019 of the height on the fourth.
				adj1 = minSide * 0.25000f;
				adj2 = minSide * 0.25000f;
				adj3 = minSide * 0.25000f;
				adj4 = height * 0.66019f;

			}
		} else {
			adj1 = minSide * 0.25000f;
			adj2 = minSide * 0.25000f;
			adj3 = minSide * 0.25000f;
			adj4 = height * 0.66019f;
		}

		// d52 is the height of the base band, measured from the bottom edge in the upward
		// orientation.
		float d52 = adj4;
		float d31 = height - adj3;
		// d22 places the arrowhead base corners adj2 from the centre.
		float d22 = (float) width / 2 - adj2;
		// The neck is adj1 wide and centred. For example, with width 200 and minSide 100, adj1 =
		// 25, so d51 = 87.5 and the neck spans 87.5 to 112.5.
		float d51 = (float) width / 2 - adj1 / 2;

		PointF[] p = new PointF[11];

		GraphicsPath grPath = new GraphicsPath();

		// Orientations 1 and 4 point the tip up. Orientations 2 and 3 point it down and use d31 as
		// the neck's end.
		switch (shapeContext.orientation) {
			case 1:
			case 4:
				p[0] = new PointF(x, y + height - d52);
				p[1] = new PointF(x + d51, y + height - d52);
				// Here the neck ends adj3 below the top, and the arrowhead fills the space above
				// it.
				p[2] = new PointF(x + d51, y + adj3);
				p[3] = new PointF(x + d22, y + adj3);
				p[4] = new PointF(x + (float) width / 2, y);
				p[5] = new PointF(x + width - d22, y + adj3);
				p[6] = new PointF(x + width - d51, y + adj3);
				p[7] = new PointF(x + width - d51, y + height - d52);
				p[8] = new PointF(x + width, y + height - d52);
				p[9] = new PointF(x + width, y + height);
				p[10] = new PointF(x, y + height);
				
				break;
			case 2:
			case 3:
				p[0] = new PointF(x, y);
				p[1] = new PointF(x, y + d52);
				p[2] = new PointF(x + d51, y + d52);
				p[3] = new PointF(x + d51, y + d31);
				p[4] = new PointF(x + d22, y + d31);
				p[5] = new PointF(x + (float) width / 2, y + height);
				p[6] = new PointF(x + width - d22, y + d31);
				p[7] = new PointF(x + width - d51, y + d31);
				p[8] = new PointF(x + width - d51, y + d52);
				p[9] = new PointF(x + width, y + d52);
				p[10] = new PointF(x + width, y);
				
				break;
		}

		grPath.addPolygon(p);
		return grPath;
	}
}
