/*
 * Builds the outline of a rectangle with one corner cut off and shrinks the text area away from
 * that corner. createPath and insetBounds compute the same cut length from the first preset adjust
 * value, read as a fraction of 100000 of the shorter side, or 0.16 of that side when no value
 * exists. The context's cornerIndex picks both the cut corner in the path and the two sides pulled
 * in for text, so the two switches must stay in step.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;

/// <summary>
/// Rectangle with one snipped corner
/// </summary>
class CornerSnipShape extends ShapeBase2
{
	CornerSnipShape(RenderContext2 renderContext, float w, float h, ShapeOptions so) throws Exception {
        super(renderContext, w, h, so);
	}

    @Override
    GraphicsPath createPath(RectangleF bounds)
	{
		float snipSize;
		GraphicsPath path = new GraphicsPath();
		snipSize = 0f;
		if (context.getPresetGeometry() != null)
		{
			if (context.getPresetGeometry().adjustValues.size() > 0)
			{
				// The product is taken before the division, so an adjust value of 25000 on 200 by
				// 100 bounds gives 100 * 25000 / 100000 = 25.
				snipSize = (float)Math.min(bounds.getWidth(), bounds.getHeight())
					* (float)NumberConverter.toFloat(context.getPresetGeometry().adjustValues.get(0)) / 100000;
			}
			else
			{
				// Without adjust values the cut is 16 percent of the shorter side, 16 for 200 by
				// 100 bounds; the outer else gives the same default when there is no preset
				// geometry.
				snipSize = (float)Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
			}
		}
		else
		{
			snipSize = (float)Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
		}
		// A zero or negative cut, from a zero or negative adjust value or zero-sized bounds,
		// yields a plain closed rectangle instead of a five-point figure.
		if (snipSize <= 0)
		{
			path.addRectangle(bounds);
			path.closeFigure();
			return path;
		}
		// Five vertices run clockwise from the top left; the cut corner becomes two points lying
		// snipSize along each of its two sides.
		PointF[] pt = new PointF[5];

		// cut the chosen corner (1..4, clockwise from the top right)
		switch (context.cornerIndex)
		{

            case 1:
                {
                    pt[0] = new PointF(bounds.getX(), bounds.getY());
                    pt[1] = new PointF(bounds.getRight() - snipSize, bounds.getY());
                    pt[2] = new PointF(bounds.getRight(), bounds.getY() + snipSize);
                    pt[3] = new PointF(bounds.getRight(), bounds.getBottom());
                    pt[4] = new PointF(bounds.getX(), bounds.getBottom());
                    break;
                }
            case 2:
                {
                    pt[0] = new PointF(bounds.getX(), bounds.getY());
                    pt[1] = new PointF(bounds.getRight(), bounds.getY());
                    pt[2] = new PointF(bounds.getRight(), bounds.getBottom() - snipSize);
                    pt[3] = new PointF(bounds.getRight() - snipSize, bounds.getBottom());
                    pt[4] = new PointF(bounds.getX(), bounds.getBottom());
                    break;
                }
            case 3:
                {
                    pt[0] = new PointF(bounds.getX(), bounds.getY());
                    pt[1] = new PointF(bounds.getRight(), bounds.getY());
                    pt[2] = new PointF(bounds.getRight(), bounds.getBottom());
                    pt[3] = new PointF(bounds.getX() + snipSize, bounds.getBottom());
                    pt[4] = new PointF(bounds.getX(), bounds.getBottom() - snipSize);
                    break;
                }
            case 4:
                {
                    pt[0] = new PointF(bounds.getX() + snipSize, bounds.getY());
                    pt[1] = new PointF(bounds.getRight(), bounds.getY());
                    pt[2] = new PointF(bounds.getRight(), bounds.getBottom());
                    pt[3] = new PointF(bounds.getX(), bounds.getBottom());
                    pt[4] = new PointF(bounds.getX(), bounds.getY() + snipSize);
                    break;
                }
		}
		// The last edge returns to the first point, so the figure is already closed when
		// closeFigure runs.
		path.addLine(pt[0], pt[1]);
		path.addLine(pt[1], pt[2]);
		path.addLine(pt[2], pt[3]);
		path.addLine(pt[3], pt[4]);
		path.addLine(pt[4], pt[0]);
		path.closeFigure();
		return path;
	}

    @Override
    void layoutText() throws Exception {
        // Text bounds come from the context's full bounds, shrunk away from the cut corner by
        // insetBounds.
        super.setTextBounds(insetBounds(context.getBounds()));
    }

	/// <summary>
	/// Calculates internal shape bounds
	/// </summary>
	private RectangleF insetBounds(RectangleF bounds)
	{
		float snipSize;
		snipSize = 0f;
		if (context.getPresetGeometry() != null)
		{
			if (context.getPresetGeometry().adjustValues.size() > 0)
			{
				snipSize = (float)Math.min(bounds.getWidth(), bounds.getHeight())
					* (float)NumberConverter.toFloat(context.getPresetGeometry().adjustValues.get(0)) / 100000;
			}
			else
			{
				snipSize = (float)Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
			}
		}
		else
		{
			snipSize = (float)Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
		}
		// With no cut the same rectangle object is returned; otherwise a copy is adjusted, so the
		// caller's rectangle stays untouched.
		if (snipSize <= 0)
			return bounds;
        RectangleF result = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		// Half the cut length is removed from each side meeting the cut corner: with 200 by 100
		// bounds and the default cut of 16, corner 1 moves the top down by 8 and the right side in
		// by 8, giving 192 by 92 at y + 8.
		float inset = snipSize / 2;
		float mx1 = 0, mx2 = 0, my1 = 0, my2 = 0;
        switch (context.cornerIndex)
        {

            case 1:
                {
                    my1 = inset;
                    mx2 = inset;
                    break;
                }
            case 2:
                {
                    mx2 = inset;
                    my2 = inset;
                    break;
                }
            case 3:
                {
                    mx1 = inset;
                    my2 = inset;
                    break;
                }
            case 4:
                {
                    mx1 = inset;
                    my1 = inset;
                    break;
                }
            // Any other corner index leaves all four insets at zero, so the copy equals the input.
            default:
                break;

        }

        // move the left side in
        result.setX(result.getX() + mx1);
        // Width shrinks by the distance the left edge moves, keeping the right edge in place.
        result.setWidth(result.getWidth() - mx1);

        // pull the right side in
        result.setWidth(result.getWidth() - mx2);

        // move the top down
        result.setY(result.getY() + my1);
        result.setHeight(result.getHeight() - my1);

        // reduce bottom
        result.setHeight(result.getHeight() - my2);
		return result;
	}
}
