/*
 * Builds a cloud outline from eleven elliptical arcs, each placed and sized as fixed fractions of
 * the bounds, so the outline scales with any rectangle. The path takes one of two forms. While the
 * base class initializes, initialize raises useAlternateCurves, and createPath then adds the arcs
 * back to back into one figure. At all other times each arc starts a new figure. The sweep angles
 * also depend on whether the bounds are wider than tall, and adjustBounds maps the bounds to an
 * inner rectangle sized from the shape context rather than from the incoming bounds.
 */
package com.belvovio.metadata.internal.rendering.office.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class CloudShape extends ContextShapeBase
{
	CloudShape(ShapeOwner shape, float left, float top, ShapeOptions options) throws Exception
	{
		super(shape, left, top, options);
	}

	// Selects the alternate arc sweeps; only set while the base class initializes
	private boolean useAlternateCurves = false;

	/**
	 * Picks one of four arc tables, chosen by orientation (w > h, so a square takes the second
	 * pair) and by useAlternateCurves. The eleven arc rectangles are identical in all four tables,
	 * and only the start and sweep angles change. Each rectangle is (x + fx*w, y + fy*h, fw*w,
	 * fh*h), so for bounds (10, 20, 100, 50) the first arc's rectangle is (18.8, 24.85, 31.8,
	 * 22.25).
	 */
	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		final float x = bounds.getX();
		final float y = bounds.getY();
		final float w = bounds.getWidth();
		final float h = bounds.getHeight();

		GraphicsPath result = new GraphicsPath();
		if( w > h )
		{
			// With no startFigure between calls, these arcs all stay in one figure.
			if( useAlternateCurves )
			{
				result.addArc( x + 0.088f * w, y + 0.097f * h, 0.318f * w, 0.445f * h, 175f, 130f );
				result.addArc( x + 0.307f * w, y + 0.034f * h, 0.250f * w, 0.371f * h, 205f, 115f );
				result.addArc( x + 0.503f * w, y + 0.008f * h, 0.212f * w, 0.329f * h, 210f, 113f );
				result.addArc( x + 0.650f * w, y + 0.005f * h, 0.245f * w, 0.400f * h, 230f, 112f );
				result.addArc( x + 0.736f * w, y + 0.132f * h, 0.243f * w, 0.329f * h, 290f, 87f );
				result.addArc( x + 0.700f * w, y + 0.281f * h, 0.300f * w, 0.426f * h, 330f, 110f );
				result.addArc( x + 0.597f * w, y + 0.511f * h, 0.271f * w, 0.374f * h, 0f, 125f );
				result.addArc( x + 0.356f * w, y + 0.610f * h, 0.313f * w, 0.396f * h, 15f, 140f );
				result.addArc( x + 0.127f * w, y + 0.555f * h, 0.320f * w, 0.392f * h, 45f, 120f );
				result.addArc( x + 0.021f * w, y + 0.563f * h, 0.192f * w, 0.264f * h, 72f, 145f );
				result.addArc( x + 0.003f * w, y + 0.340f * h, 0.210f * w, 0.275f * h, 135f, 120f );
			}
			else
			{
				result.addArc( x + 0.088f * w, y + 0.097f * h, 0.318f * w, 0.445f * h, 170f, 150f );
				// Calling startFigure after each arc puts every arc in its own figure, so
				// neighbouring arcs are not joined.
				result.startFigure();
				result.addArc( x + 0.307f * w, y + 0.034f * h, 0.250f * w, 0.371f * h, 205f, 115f );
				result.startFigure();
				result.addArc( x + 0.503f * w, y + 0.008f * h, 0.212f * w, 0.329f * h, 200f, 120f );
				result.startFigure();
				result.addArc( x + 0.650f * w, y + 0.005f * h, 0.245f * w, 0.400f * h, 210f, 137f );
				result.startFigure();
				result.addArc( x + 0.736f * w, y + 0.132f * h, 0.243f * w, 0.329f * h, 290f, 110f );
				result.startFigure();
				result.addArc( x + 0.700f * w, y + 0.281f * h, 0.300f * w, 0.426f * h, 330f, 110f );
				result.startFigure();
				result.addArc( x + 0.597f * w, y + 0.511f * h, 0.271f * w, 0.374f * h, 303f, 185f );
				result.startFigure();
				result.addArc( x + 0.356f * w, y + 0.610f * h, 0.313f * w, 0.396f * h, 0f, 168f );
				result.startFigure();
				result.addArc( x + 0.127f * w, y + 0.555f * h, 0.320f * w, 0.392f * h, 45f, 120f );
				result.startFigure();
				result.addArc( x + 0.021f * w, y + 0.563f * h, 0.192f * w, 0.264f * h, 55f, 160f );
				result.startFigure();
				result.addArc( x + 0.003f * w, y + 0.340f * h, 0.210f * w, 0.275f * h, 90f, 172f );
			}
		}
		else
		{
			if( useAlternateCurves )
			{
				result.addArc( x + 0.088f * w, y + 0.097f * h, 0.318f * w, 0.445f * h, 170f, 120f );
				result.addArc( x + 0.307f * w, y + 0.034f * h, 0.250f * w, 0.371f * h, 227f, 65f );
				result.addArc( x + 0.503f * w, y + 0.008f * h, 0.212f * w, 0.329f * h, 225f, 75f );
				result.addArc( x + 0.650f * w, y + 0.005f * h, 0.245f * w, 0.400f * h, 240f, 95f );
				result.addArc( x + 0.736f * w, y + 0.132f * h, 0.243f * w, 0.329f * h, 280f, 130f );
				result.addArc( x + 0.700f * w, y + 0.281f * h, 0.300f * w, 0.426f * h, 312f, 125f );
				result.addArc( x + 0.597f * w, y + 0.511f * h, 0.271f * w, 0.374f * h, 0f, 110f );
				result.addArc( x + 0.356f * w, y + 0.610f * h, 0.313f * w, 0.396f * h, 20f, 117f );
				result.addArc( x + 0.127f * w, y + 0.555f * h, 0.320f * w, 0.392f * h, 62f, 83f );
				result.addArc( x + 0.021f * w, y + 0.563f * h, 0.192f * w, 0.264f * h, 72f, 167f );
				result.addArc( x + 0.003f * w, y + 0.340f * h, 0.210f * w, 0.275f * h, 110f, 152f );
			}
			else
			{
				result.addArc( x + 0.088f * w, y + 0.097f * h, 0.318f * w, 0.445f * h, 160f, 140f );
				result.startFigure();
				result.addArc( x + 0.307f * w, y + 0.034f * h, 0.250f * w, 0.371f * h, 222f, 81f );
				result.startFigure();
				result.addArc( x + 0.503f * w, y + 0.008f * h, 0.212f * w, 0.329f * h, 210f, 93f );
				result.startFigure();
				result.addArc( x + 0.650f * w, y + 0.005f * h, 0.245f * w, 0.400f * h, 230f, 110f );
				result.startFigure();
				result.addArc( x + 0.736f * w, y + 0.132f * h, 0.243f * w, 0.329f * h, 280f, 140f );
				result.startFigure();
				result.addArc( x + 0.700f * w, y + 0.281f * h, 0.300f * w, 0.426f * h, 310f, 135f );
				result.startFigure();
				result.addArc( x + 0.597f * w, y + 0.511f * h, 0.271f * w, 0.374f * h, 290f, 182f );
				result.startFigure();
				result.addArc( x + 0.356f * w, y + 0.610f * h, 0.313f * w, 0.396f * h, 0f, 155f );
				result.startFigure();
				result.addArc( x + 0.127f * w, y + 0.555f * h, 0.320f * w, 0.392f * h, 62f, 91f );
				result.startFigure();
				result.addArc( x + 0.021f * w, y + 0.563f * h, 0.192f * w, 0.264f * h, 72f, 167f );
				result.startFigure();
				result.addArc( x + 0.003f * w, y + 0.340f * h, 0.210f * w, 0.275f * h, 90f, 172f );
			}
		}
		result.setFillMode( 1 );
		return result;
	}

	/**
	 * The bounds are passed to isDegenerate inside a one-element array and read back from b[0].
	 * When isDegenerate reports true, b[0] is returned without being changed here. Otherwise b[0]
	 * is moved and resized in place from the shape context's size, not its own. For a 1000 by 500
	 * context, x grows by 154.047 and y by about 84.75, width becomes about 571.80 and height
	 * about 282.49.
	 */
	@Override
	RectangleF adjustBounds(RectangleF bounds)
	{
		RectangleF[] b = new RectangleF[] { bounds };
		if( isDegenerate( b ) )
		{
			return b[0];
		}

		// Only the width and height of baseBounds are read, so left and top do not affect the
		// result.
		RectangleF baseBounds = new RectangleF( left, top, shapeContext.getBounds().getWidth(), shapeContext.getBounds().getHeight() );
		b[0].setX( b[0].getX() + baseBounds.getWidth() * 0.154047f );
		b[0].setY( b[0].getY() + baseBounds.getHeight() * 0.16949153f );
		b[0].setWidth( baseBounds.getWidth() * 0.57180154f );
		b[0].setHeight( baseBounds.getHeight() * 0.56497175f );

		return b[0];
	}

	/**
	 * The flag is true only for the duration of super.initialize, so any createPath call made from
	 * there draws the alternate arcs. If super.initialize throws, the reset is skipped and the
	 * flag stays true.
	 */
	@Override
	void initialize(ShapeOwner shape, float left, float top, float width, float height) throws Exception
	{
		useAlternateCurves = true;
		super.initialize(shape, left, top, width, height);
		useAlternateCurves = false;
	}
}
