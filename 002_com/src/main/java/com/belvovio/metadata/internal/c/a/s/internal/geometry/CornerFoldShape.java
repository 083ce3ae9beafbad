/*
 * Builds a rectangle whose bottom-right corner is folded over. One adjust value sets the fold
 * size, and four derived coordinates place the cut and the fold tip. Three paths are drawn from
 * those values, and the text area is set above the fold before the builder is returned.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class CornerFoldShape extends AdjustableShape
{
	public CornerFoldShape(ShapeFrame sourceShape)
	{
		super(sourceShape);
	}

	@Override
	public GeometryBuilder buildGeometry()
	{
		// The handle value goes through adj with bounds 0 and 50000. Taking mulDiv as a·b/c and
		// addSub as a+b−c, the default 16667 on a 100 by 80 frame gives foldSize ≈ 13.33,
		// foldOffset ≈ 2.67, x1 ≈ 86.67, x2 ≈ 89.33, y2 ≈ 66.67 and y1 ≈ 69.33.
		double adjValue = adj(0, getAdjustValues().getValue("adj"), 50000);
		// The fold scales with the shorter side, so the cut stays square on wide or tall frames.
		double foldSize = mulDiv(MathHelper.min(getSourceShape().getSize().getY(), getSourceShape().getSize().getX()), adjValue, 100000);
		double foldOffset = mulDiv(foldSize, 1.0, 5.0);
		double x1 = addSub(getSourceShape().getSize().getX(), 0, foldSize);
		double x2 = addSub(x1, foldOffset, 0.0);
		double y2 = addSub(getSourceShape().getSize().getY(), 0, foldSize);
		double y1 = addSub(y2, foldOffset, 0.0);

		GeometryBuilder builder = new GeometryBuilder(getSourceShape());
		builder.beginPath(getSourceShape().getSize().getX(), getSourceShape().getSize().getY(), 0, false, false);

		builder.moveTo(0.0, 0.0);
		builder.lineTo(getSourceShape().getSize().getX(), 0.0);
		builder.lineTo(getSourceShape().getSize().getX(), y2);
		builder.lineTo(x1, getSourceShape().getSize().getY());
		builder.lineTo(0.0, getSourceShape().getSize().getY());
		builder.close();

		// The fold triangle joins the two ends of the cut through the tip at (x2, y1), which sits
		// foldOffset inside the cut on each axis.
		builder.beginPath(getSourceShape().getSize().getX(), getSourceShape().getSize().getY(), 2, false, false);
		builder.moveTo(x1, getSourceShape().getSize().getY());
		builder.lineTo(x2, y1);
		builder.lineTo(getSourceShape().getSize().getX(), y2);
		builder.close();

		// This path retraces the fold and then the whole body without a close call, covering every
		// edge in one run.
		builder.beginPath(getSourceShape().getSize().getX(), getSourceShape().getSize().getY(), 5, false, true);
		builder.moveTo(x1, getSourceShape().getSize().getY());
		builder.lineTo(x2, y1);
		builder.lineTo(getSourceShape().getSize().getX(), y2);
		builder.lineTo(x1, getSourceShape().getSize().getY());
		builder.lineTo(0.0, getSourceShape().getSize().getY());
		builder.lineTo(0.0, 0.0);
		builder.lineTo(getSourceShape().getSize().getX(), 0.0);
		builder.lineTo(getSourceShape().getSize().getX(), y2);
		// The text area stops at y2, so text stays above the fold.
		builder.setTextRectangle(new TextRectangle(0.0, 0.0, getSourceShape().getSize().getX(), y2));
		return builder;
	}

	@Override
	protected void setDefaults(ShapeGeometry.AdjustValueSet out_)
	{
		// 16667 gives a fold of about one sixth of the shorter side.
		out_.add("adj", 16667.0);
	}
}
