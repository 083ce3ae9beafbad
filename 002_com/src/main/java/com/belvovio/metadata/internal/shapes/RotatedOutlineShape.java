/*
 * Builds and renders a rectangle outline with a triangular pointer that reaches out to a tip
 * point. The tip position comes from two guide values (property ids 327 and 328), scaled against
 * the shape size. computePath turns the tip into an angle alpha and compares it with beta, the
 * angle of the rectangle's diagonal; that picks the side the pointer leaves from and where its two
 * base points sit. drawContent repeats the same guide and angle steps on the geometry's own size,
 * so the text rectangle sits over the rectangle body rather than the pointer. Both methods read
 * the inherited geometry, and neither depends on the other having run.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.ported.rendering.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.ported.rendering.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.ported.rendering.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.ported.rendering.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import java.util.ArrayList;

/**
 * Supplies the outline path and the text drawing for one shape style; all state it uses lives in
 * the inherited geometry and graphics fields.
 */
class RotatedOutlineShape extends ShapeBase
{
	/**
	 * Passes every argument unchanged to ShapeBase; the class declares no fields of its own.
	 */
	RotatedOutlineShape(RenderContext2 context, float drawingScale, float resolution, ShapeStyle geometry_)
	{
		super(context, drawingScale, resolution, geometry_);
	}

	/**
	 * Returns a closed path for bounds r. When the tip lies inside r this is a plain rectangle;
	 * otherwise it is a seven-point polygon running from the tip to one base point, around the
	 * four corners of the rectangle body and back through the second base point. The base points
	 * sit at fixed fractions (0.17/0.42 or 0.58/0.83) of the side the pointer leaves from.
	 */
	@Override
	GraphicsPath computePath(RectangleF r)
	{
		GraphicsPath graphicsPath = new GraphicsPath();

		// Defaults used when no guide overrides them; on a 216 by 216 rectangle they put the tip
		// at x 11.11, y 260.41, left of centre and below the bottom edge.
		float adj1 = 0.0f;
		float adj2 = 0.0f;
		float adj3 = 1111.0f;
		float adj4 = 26041.0f;
		float cx1;
		float cy1;

		// Only property ids 327 and 328 are read and any other guide is ignored; if an id appears
		// more than once, the last one in the list wins.
		ArrayList<GuideValue> guide = geometry.guideData.guideList;
		if (guide.size() > 0)
		{
			for (GuideValue guideValue : guide)
			{
				if (guideValue.getPropertyId() == 327)
				{
					adj3 = NumberConverter.toFloat(guideValue.getValue());
				}
				if (guideValue.getPropertyId() == 328)
				{
					adj4 = NumberConverter.toFloat(guideValue.getValue());
				}
			}

			// Adjust values are given in 1/21600 of the shape size
			cx1 = (float) Math.abs(r.getWidth() * (adj3 / 21600.0f));
			cy1 = (float) Math.abs(r.getHeight() * (adj4 / 21600.0f));

			// Tip lies within the rectangle: the outline is the rectangle itself
			if (adj3 > 0.0f && adj4 > 0.0f && cx1 <= r.getWidth() && cy1 <= r.getHeight())
			{
				// Example: adj3 10800 and adj4 10800 on a 100 by 60 rectangle give cx1 50 and cy1
				// 30, both inside the rectangle, so no pointer is drawn.
				graphicsPath.addRectangle(r);
				return graphicsPath;
			}
		}
		else
		{
			// With no guides there is no inside-the-rectangle test, so a pointer is always built.
			// For positive sizes it leaves the bottom edge: (w/2 - cx1)/(cy1 - h/2) works out to
			// about 0.64·w/h, below w/h, so alpha stays inside the 90 to 90+beta band.
			adj3 = 1111f;
			adj4 = 26041f;
			cx1 = (float) (r.getWidth() * Math.abs(adj3 / 21600));
			cy1 = (float) (r.getHeight() * Math.abs(adj4 / 21600));

		}

		// beta is atan(w/h) in degrees, 45 for a square; alpha is compared with 90±beta and
		// 270±beta below to choose the side the pointer leaves from.
		float alpha = 0.0f;
		float beta = (float) (Math.atan(r.getWidth() / r.getHeight()) * 180.0d / Math.PI);
		float theta = 0.0f;

		// Angle of the tip around the shape, in degrees
		if (adj3 > 0 && adj4 > 0)
		{
			// Tip below and left of centre: alpha is 90 plus the angle from vertical of the line
			// from the centre to the tip; for the 216 square default this is 90 +
			// atan(96.89/152.41), about 122.45.
			if (cx1 < r.getWidth() / 2 && cy1 > r.getHeight())
			{
				alpha = (float) (90.0f
						+ (float) (Math.atan((r.getWidth() / 2 - cx1) / (cy1 - r.getHeight() / 2)) * 180.0d / Math.PI));
			}
			else if (cx1 > r.getWidth() && cy1 < r.getHeight() / 2)
			{
				alpha = (float) (360.0f
						- (float) (Math.atan((r.getHeight() / 2 + cy1) / (cx1 - r.getWidth() / 2)) * 180.0d / Math.PI));
			}
			else
			{
				// Any other tip with both values positive uses the angle seen from r's top-left
				// corner, which stays between 0 and 90 degrees.
				alpha = (float) (Math.atan(cy1 / cx1) * 180.0d / Math.PI);
			}
		}
		else if (adj3 < 0 && adj4 > 0)
		{
			// A negative adj3 puts the tip left of the rectangle, while cx1 holds that distance as
			// a positive number because of Math.abs.
			if (cy1 > r.getHeight() / 2)
			{
				alpha = (float) (90.0f
						+ (float) (Math.atan((r.getWidth() / 2 + cx1) / (cy1 - r.getHeight() / 2)) * 180.0d / Math.PI));
			}
			else
			{
				alpha = 180.0f
						+ (float) (Math.atan((r.getHeight() / 2 - cy1) / (cx1 + r.getWidth() / 2)) * 180.0d / Math.PI);
			}
		}
		else if (adj3 < 0 && adj4 < 0)
		{
			alpha = (float) (180.0f
					+ (float) (Math.atan((r.getHeight() / 2 + cy1) / (cx1 + r.getWidth() / 2)) * 180.0d / Math.PI));
		}
		else
		{
			// Reached for adj3 > 0 with adj4 < 0. It is also reached whenever either value is
			// exactly 0, because every earlier test is strict.
			if (cx1 > r.getWidth() / 2)
			{
				alpha = (float) (360.0f
						- (float) (Math.atan((r.getHeight() / 2 + cy1) / (cx1 - r.getWidth() / 2)) * 180.0d / Math.PI));
			}
			else
			{
				alpha = (float) (180.0f
						+ (float) (Math.atan((r.getHeight() / 2 + cy1) / (r.getWidth() / 2 - cx1)) * 180.0d / Math.PI));
			}
		}

		// Every branch below fills all seven slots, and their order fixes the drawing sequence of
		// the polygon.
		PointF[] points = new PointF[7];
		// Alpha below 90-beta: the pointer leaves the right edge, with base points at 0.83 and
		// 0.58 of the height.
		if (alpha >= 0 && alpha < 90 - beta)
		{
			points[0] = new PointF(r.getX() + cx1, r.getY() + cy1);
			points[1] = new PointF(r.getX() + r.getWidth(), r.getY() + r.getHeight() * 0.83f);
			points[2] = new PointF(r.getX() + r.getWidth(), r.getY() + r.getHeight());
			points[3] = new PointF(r.getX(), r.getY() + r.getHeight());
			points[4] = new PointF(r.getX(), r.getY());
			points[5] = new PointF(r.getX() + r.getWidth(), r.getY());
			points[6] = new PointF(r.getX() + r.getWidth(), r.getY() + r.getHeight() * 0.58f);
		}
		else if (alpha >= 90 - beta && alpha < 90)
		{
			points[0] = new PointF(r.getX() + cx1, r.getY() + cy1);
			points[1] = new PointF(r.getX() + r.getWidth() * 0.58f, r.getY() + r.getHeight());
			points[2] = new PointF(r.getX(), r.getY() + r.getHeight());
			points[3] = new PointF(r.getX(), r.getY());
			points[4] = new PointF(r.getX() + r.getWidth(), r.getY());
			points[5] = new PointF(r.getX() + r.getWidth(), r.getY() + r.getHeight());
			points[6] = new PointF(r.getX() + r.getWidth() * 0.83f, r.getY() + r.getHeight());

		}
		else if (alpha >= 90 && alpha <= 90 + beta)
		{
			// A tip left of the rectangle shifts the rectangle body right by cx1, so the tip lands
			// on r's left edge x.
			if (adj3 < 0)
			{
				points[0] = new PointF(r.getX(), cy1 + r.getY());
				points[1] = new PointF(cx1 + (0.17f * r.getWidth()) + r.getX(), r.getHeight() + r.getY());
				points[2] = new PointF(cx1 + r.getX(), r.getHeight() + r.getY());
				points[3] = new PointF(cx1 + r.getX(), r.getY());
				points[4] = new PointF(cx1 + r.getWidth() + r.getX(), r.getY());
				points[5] = new PointF(cx1 + r.getWidth() + r.getX(), r.getHeight() + r.getY());
				points[6] = new PointF(cx1 + (0.42f * r.getWidth()) + r.getX(), r.getHeight() + r.getY());

			}
			else
			{
				points[0] = new PointF(r.getX() + cx1, cy1 + r.getY());
				points[1] = new PointF((0.17f * r.getWidth()) + r.getX(), r.getHeight() + r.getY());
				points[2] = new PointF(r.getX(), r.getHeight() + r.getY());
				points[3] = new PointF(r.getX(), r.getY());
				points[4] = new PointF(r.getWidth() + r.getX(), r.getY());
				points[5] = new PointF(r.getWidth() + r.getX(), r.getHeight() + r.getY());
				points[6] = new PointF((0.42f * r.getWidth()) + r.getX(), r.getHeight() + r.getY());

			}
		}
		else if (alpha >= 90 + beta && alpha < 180)
		{
			points[0] = new PointF(r.getX(), cy1 + r.getY());
			points[1] = new PointF(cx1 + r.getX(), (0.58f * r.getHeight()) + r.getY());
			points[2] = new PointF(cx1 + r.getX(), r.getY());
			points[3] = new PointF(cx1 + r.getWidth() + r.getX(), r.getY());
			points[4] = new PointF(cx1 + r.getWidth() + r.getX(), r.getY() + r.getHeight());
			points[5] = new PointF(cx1 + r.getX(), r.getHeight() + r.getY());
			points[6] = new PointF(cx1 + r.getX(), (0.83f * r.getHeight()) + r.getY());
		}
		else if (alpha >= 180 && alpha <= 180 + (90 - beta))
		{
			// For adj4 < 0 the body also moves down by cy1, and the tip sits at r's top-left
			// corner.
			if (adj4 < 0)
			{
				points[0] = new PointF(r.getX(), r.getY());
				points[1] = new PointF(cx1 + r.getX(), (r.getHeight() * 0.17f) + cy1 + r.getY());
				points[2] = new PointF(cx1 + r.getX(), cy1 + r.getY());
				points[3] = new PointF(cx1 + r.getWidth() + r.getX(), cy1 + r.getY());
				points[4] = new PointF(cx1 + r.getWidth() + r.getX(), r.getY() + r.getHeight() + cy1);
				points[5] = new PointF(cx1 + r.getX(), cy1 + r.getHeight() + r.getY());
				points[6] = new PointF(cx1 + r.getX(), (r.getHeight() * 0.42f) + cy1 + r.getY());
			}
			else
			{

				points[0] = new PointF(r.getX(), cy1 + r.getY());
				points[1] = new PointF(r.getX() + cx1, (0.17f * r.getHeight()) + r.getY());
				points[2] = new PointF(r.getX() + cx1, r.getY());
				points[3] = new PointF(cx1 + r.getWidth() + r.getX(), r.getY());
				points[4] = new PointF(cx1 + r.getWidth() + r.getX(), r.getY() + r.getHeight());
				points[5] = new PointF(r.getX() + cx1, r.getHeight() + r.getY());
				points[6] = new PointF(r.getX() + cx1, (0.42f * r.getHeight()) + r.getY());

			}
		}
		else if (alpha >= 180 + (90 - beta) && alpha < 270)
		{
			// With adj3 < 0 the body shifts right by cx1 and down by cy1, the tip sits at r's
			// top-left corner and the base points lie on the body's top edge; otherwise only the
			// downward shift applies and the tip sits on r's top edge at cx1.
			if (adj3 < 0)
			{
				points[0] = new PointF(r.getX(), r.getY());
				points[1] = new PointF(cx1 + (0.42f * r.getWidth()) + r.getX(), cy1 + r.getY());
				points[2] = new PointF(cx1 + r.getWidth() + r.getX(), cy1 + r.getY());
				points[3] = new PointF(cx1 + r.getWidth() + r.getX(), cy1 + r.getHeight() + r.getY());
				points[4] = new PointF(cx1 + r.getX(), r.getY() + r.getHeight() + cy1);
				points[5] = new PointF(cx1 + r.getX(), cy1 + r.getY());
				points[6] = new PointF(cx1 + (0.17f * r.getWidth()) + r.getX(), cy1 + r.getY());

			}
			else
			{

				points[0] = new PointF(cx1 + r.getX(), r.getY());
				points[1] = new PointF((0.42f * r.getWidth()) + r.getX(), cy1 + r.getY());
				points[2] = new PointF(r.getWidth() + r.getX(), cy1 + r.getY());
				points[3] = new PointF(r.getWidth() + r.getX(), cy1 + r.getHeight() + r.getY());
				points[4] = new PointF(r.getX(), r.getY() + cy1 + r.getHeight());
				points[5] = new PointF(r.getX(), cy1 + r.getY());
				points[6] = new PointF((r.getWidth() * 0.17f) + r.getX(), cy1 + r.getY());
			}
		}
		else if (alpha >= 270 && alpha <= 270 + beta)
		{
			// Whether or not cx1 exceeds the width, the points are the same: the tip sits on r's
			// top edge at cx1, and the base points lie at 0.58 and 0.83 of the width along the top
			// of a body moved down by cy1.
			if (cx1 > r.getWidth())
			{
				float offsetX = cx1 - r.getWidth();
				points[0] = new PointF(cx1 + r.getX(), r.getY());
				points[1] = new PointF((0.83f * r.getWidth()) + r.getX(), cy1 + r.getY());
				points[2] = new PointF(r.getWidth() + r.getX(), cy1 + r.getY());
				points[3] = new PointF(r.getWidth() + r.getX(), cy1 + r.getHeight() + r.getY());
				points[4] = new PointF(r.getX(), r.getY() + cy1 + r.getHeight());
				points[5] = new PointF(r.getX(), cy1 + r.getY());
				points[6] = new PointF((0.58f * r.getWidth()) + r.getX(), cy1 + r.getY());

			}
			else
			{
				points[0] = new PointF(cx1 + r.getX(), r.getY());
				points[1] = new PointF((0.83f * r.getWidth()) + r.getX(), cy1 + r.getY());
				points[2] = new PointF(r.getWidth() + r.getX(), cy1 + r.getY());
				points[3] = new PointF(r.getWidth() + r.getX(), cy1 + r.getHeight() + r.getY());
				points[4] = new PointF(r.getX(), r.getY() + cy1 + r.getHeight());
				points[5] = new PointF(r.getX(), cy1 + r.getY());
				points[6] = new PointF((0.58f * r.getWidth()) + r.getX(), cy1 + r.getY());
			}
		}

		else if (alpha >= 270 + beta && alpha <= 360)
		{
			// Pointer on the right edge near the top. With adj4 < 0 the body moves down by cy1 and
			// the tip sits on r's top edge; otherwise the tip is at (cx1, cy1) and the base points
			// sit at 0.17 and 0.42 of the height.
			if (adj4 < 0)
			{

				float offsetX = cx1 - r.getWidth();
				points[0] = new PointF(r.getX() + cx1, r.getY());
				points[1] = new PointF(r.getWidth() + r.getX(), (0.42f * r.getHeight()) + cy1 + r.getY());
				points[2] = new PointF(r.getWidth() + r.getX(), cy1 + r.getHeight() + r.getY());
				points[3] = new PointF(r.getX(), cy1 + r.getHeight() + r.getY());
				points[4] = new PointF(r.getX(), r.getY() + cy1);
				points[5] = new PointF(r.getWidth() + r.getX(), cy1 + r.getY());
				points[6] = new PointF(r.getWidth() + r.getX(), cy1 + (r.getHeight() * 0.17f) + r.getY());

			}
			else
			{

				float offsetX = cx1 - r.getWidth();
				points[0] = new PointF(r.getX() + cx1, r.getY() + cy1);
				points[1] = new PointF(r.getWidth() + r.getX(), (0.42f * r.getHeight()) + r.getY());
				points[2] = new PointF(r.getWidth() + r.getX(), r.getHeight() + r.getY());
				points[3] = new PointF(r.getX(), r.getHeight() + r.getY());
				points[4] = new PointF(r.getX(), r.getY());
				points[5] = new PointF(r.getWidth() + r.getX(), r.getY());
				points[6] = new PointF(r.getWidth() + r.getX(), (r.getHeight() * 0.17f) + r.getY());

			}
		}

		// Seven segments joined end to end, the last one returning to the tip, trace the outline
		// in the order the points were stored.
		graphicsPath.addLine(points[0], points[1]);
		graphicsPath.addLine(points[1], points[2]);
		graphicsPath.addLine(points[2], points[3]);
		graphicsPath.addLine(points[3], points[4]);
		graphicsPath.addLine(points[4], points[5]);
		graphicsPath.addLine(points[5], points[6]);
		graphicsPath.addLine(points[6], points[0]);

		graphicsPath.closeFigure();

		return graphicsPath;
	}

	/**
	 * Draws the shape's text. It recomputes the tip from the geometry's own width and height and
	 * moves the text rectangle off the pointer by the same cx1/cy1 shifts computePath gives the
	 * rectangle body. It then trims the rectangle for the outline stroke and the alignment padding
	 * before passing it to BrushFactory.drawText.
	 */
	@Override
	void drawContent() throws Exception
	{
		// The reset runs first, so it happens even when the text check below returns early.
		graphics.reset();

		float adj1 = 0.0f;
		float adj2 = 0.0f;
		float adj3 = 1111f;
		float adj4 = 26041f;
		float cx1 = 0.0f;
		float cy1 = 0.0f;
		ArrayList<GuideValue> guide = geometry.guideData.guideList;
		// Unlike computePath there is no early return for an inside tip; text placement always
		// goes through the angle selection.
		if (guide.size() > 0)
		{
			for (GuideValue guideValue : guide)
			{
				if (guideValue.getPropertyId() == 327)
				{
					adj3 = NumberConverter.toFloat(guideValue.getValue());
				}
				if (guideValue.getPropertyId() == 328)
				{
					adj4 = NumberConverter.toFloat(guideValue.getValue());
				}
			}

			// Sizes come from geometry rather than from a passed rectangle, so the tip offsets are
			// in the geometry's units.
			cx1 = Math.abs(geometry.getWidth() * (adj3 / 21600.0f));
			cy1 = Math.abs(geometry.getHeight() * (adj4 / 21600.0f));

		}
		else
		{
			adj3 = 1111f;
			adj4 = 26041f;
			cx1 = (float) (geometry.getWidth() * Math.abs(adj3 / 21600));
			cy1 = (float) (geometry.getHeight() * Math.abs(adj4 / 21600));

		}
		float alpha = 0.0f;
		// Same beta and alpha rules as computePath, so the band chosen here matches the outline's
		// band when both see the same size.
		float beta = (float) (Math.atan(geometry.getWidth() / geometry.getHeight()) * 180.0d / Math.PI);
		float theta = 0.0f;

		if (adj3 > 0 && adj4 > 0)
		{
			if (cx1 < geometry.getWidth() / 2 && cy1 > geometry.getHeight())
			{
				alpha = (float) (90.0f
						+ (float) (Math.atan((geometry.getWidth() / 2 - cx1) / (cy1 - geometry.getHeight() / 2)) * 180.0d / Math.PI));
			}
			else if (cx1 > geometry.getWidth() && cy1 < geometry.getHeight() / 2)
			{
				alpha = (float) (360.0f
						- (float) (Math.atan((geometry.getHeight() / 2 + cy1) / (cx1 - geometry.getWidth() / 2)) * 180.0d / Math.PI));
			}
			else
			{
				alpha = (float) (Math.atan(cy1 / cx1) * 180.0d / Math.PI);
			}
		}
		else if (adj3 < 0 && adj4 > 0)
		{
			if (cy1 > geometry.getHeight() / 2)
			{
				alpha = (float) (90.0f
						+ (float) (Math.atan((geometry.getWidth() / 2 + cx1) / (cy1 - geometry.getHeight() / 2)) * 180.0d / Math.PI));
			}
			else
			{
				alpha = 180.0f
						+ (float) (Math.atan((geometry.getHeight() / 2 - cy1) / (cx1 + geometry.getWidth() / 2)) * 180.0d / Math.PI);
			}
		}
		else if (adj3 < 0 && adj4 < 0)
		{
			alpha = (float) (180.0f
					+ (float) (Math.atan((geometry.getHeight() / 2 + cy1) / (cx1 + geometry.getWidth() / 2)) * 180.0d / Math.PI));
		}
		else
		{
			if (cx1 > geometry.getWidth() / 2)
			{
				alpha = (float) (360.0f
						- (float) (Math.atan((geometry.getHeight() / 2 + cy1) / (cx1 - geometry.getWidth() / 2)) * 180.0d / Math.PI));
			}
			else
			{
				alpha = (float) (180.0f
						+ (float) (Math.atan((geometry.getHeight() / 2 + cy1) / (geometry.getWidth() / 2 - cx1)) * 180.0d / Math.PI));
			}
		}


		// The text rectangle keeps the full body size and is only moved: by cx1 when the body sits
		// right of a left-side tip, and by cy1 when it sits below a top-side tip.
		RectangleF r = new RectangleF();

		if (alpha >= 0 && alpha <= 90 - beta)
		{
			r = geometry.getBounds();
		}
		else if (alpha > 90 - beta && alpha < 90)
		{
			r = geometry.getBounds();
		}
		else if (alpha >= 90 && alpha <= 90 + beta)
		{
			if (adj3 < 0)
			{
				r = new RectangleF(geometry.getX() + cx1, geometry.getY(),
						geometry.getBounds().getWidth(), geometry.getBounds().getHeight());

			}
			else
			{
				r = geometry.getBounds();
			}
		}
		else if (alpha >= 90 + beta && alpha < 180)
		{
			r = new RectangleF(geometry.getX() + cx1, geometry.getY(),
					geometry.getBounds().getWidth(), geometry.getBounds().getHeight());
		}
		else if (alpha >= 180 && alpha <= 180 + (90 - beta))
		{
			if (adj4 < 0)
			{
				r = new RectangleF(geometry.getX() + cx1, geometry.getY() + cy1,
						geometry.getBounds().getWidth(), geometry.getBounds().getHeight());
			}
			else
			{

				r = new RectangleF(geometry.getX() + cx1, geometry.getY(),
						geometry.getBounds().getWidth(), geometry.getBounds().getHeight());

			}
		}
		else if (alpha >= 180 + (90 - beta) && alpha < 270)
		{
			if (adj3 < 0)
			{
				r = new RectangleF(geometry.getX() + cx1, geometry.getY() + cy1,
						geometry.getBounds().getWidth(), geometry.getBounds().getHeight());
			}
			else
			{

				r = new RectangleF(geometry.getX(), geometry.getY() + cy1, geometry.getBounds().getWidth(),
						geometry.getBounds().getHeight());
			}
		}
		else if (alpha >= 270 && alpha <= 270 + beta)
		{
			// In this band the text always moves down by cy1, matching the outline, where the body
			// is below the tip.
			r = new RectangleF(geometry.getX(), geometry.getY() + cy1, geometry.getBounds().getWidth(),
					geometry.getBounds().getHeight());
		}

		else if (alpha >= 270 + beta && alpha <= 360)
		{
			if (adj4 < 0)
			{
				r = new RectangleF(geometry.getX(), geometry.getY() + cy1, geometry.getBounds().getWidth(),
						geometry.getBounds().getHeight());
			}
			else
			{
				r = geometry.getBounds();
			}
		}
		// textRect and r are the same object, so the changes below also apply to r.
		RectangleF textRect = r;
		// When an outline is present the rectangle is pulled inward by half the stroke width, so a
		// 4-unit stroke moves the text 2 units in from the edge.
		if (!geometry.getOutline().isEmpty())
		{
			textRect.inflate(-(geometry.getOutline().getWidth() / 2), -(geometry.getOutline().getWidth() / 2));
		}


		// w is a padding derived from the font size by BrushFactory; it is applied only when the
		// matching margin is zero.
		float w = BrushFactory.getTextOffset(geometry.getFont().getSize());

		// For alignment values 257 or 512 the left edge moves right by w.
		if (geometry.getTextAlignment() == 257 || geometry.getTextAlignment() == 512)
		{
			// The int cast truncates, so a left margin of 0.6 counts as zero and still receives
			// the padding.
			if ((int) geometry.getTextMargins().getLeft() == 0)
			{
				textRect.setX(textRect.getX() + w);
			}
		}

		// For alignment values 528 or 259 the width shrinks by w, pulling the right edge in when
		// the right margin truncates to 0.
		if (geometry.getTextAlignment() == 528 || geometry.getTextAlignment() == 259)
		{
			if ((int) geometry.getTextMargins().getRight() == 0)
			{
				textRect.setWidth(textRect.getWidth() - w);
			}
		}

		// Text that is exactly one newline draws nothing, although the rectangle work above has
		// already run.
		if (geometry.getText().equals("\n"))
		{
			return;
		}


		// The adjusted rectangle goes to BrushFactory together with the geometry's format, font,
		// text fill and both alignments, and BrushFactory does the actual drawing.
		BrushFactory.drawText(graphics, geometry, textRect, geometry.getText(), geometry.getTextFormat(), geometry.getFont(),
				geometry.getTextFill(), geometry.getTextAlignment(), geometry.getTextVerticalAlignment());
	}

}
