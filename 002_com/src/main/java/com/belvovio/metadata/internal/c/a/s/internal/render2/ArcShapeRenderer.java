/*
 * Draws an arc record from a metafile, and only when a pen is set. It builds the bounding square
 * of a circle around the record's centre, then works out the arc's start angle and start point. It
 * then either adds the arc to the active clip path or hands it to the subclass's paintArcSegment.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.core.engine.common.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.core.engine.common.internal.rendering.RendererContext;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EllipseRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.core.engine.common.internal.geometry.PointF;
import com.belvovio.metadata.internal.core.engine.common.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.core.engine.common.ms.System.MathHelper;

/// <summary>
/// Represents displayable arc shape renderer.
/// </summary>
public abstract class ArcShapeRenderer extends ElementRenderer
{
	/// <summary>
	/// Initializes a new instance of the <see cref = "ArcShapeRenderer" /> class.
	/// </summary>
	protected ArcShapeRenderer(RendererContext context)
	{
		super(context);
	}

	@Override
	public void drawArc(EmfRecord record, RenderOptions options)
	{
		EllipseRecord arc = (EllipseRecord) record;

		if (options.getPen() != null)
		{
			// The offset is read as an unsigned 32-bit radius, and the rectangle is the square
			// around the centre. A centre of (100, 50) with radius 20 gives x 80, y 30 and sides
			// of 40.
			Rectangle2 rect = new Rectangle2((int) (arc.getBrush().getX() - (arc.getOffset() & 0xFFFFFFFFL) & 0xFFFFFFFFL), (int) (arc.getBrush().getY() - (arc.getOffset() & 0xFFFFFFFFL) & 0xFFFFFFFFL), (int) ((arc.getOffset() & 0xFFFFFFFFL) * 2), (int) ((arc.getOffset() & 0xFFFFFFFFL) * 2));
			float startAngle = arc.getStartX();
			float sweepAngle = arc.getStartY();

			// The angle is taken back from the full circle: start 30 and sweep 60 give alpha 270.
			// On the circle above this gives x0 = 100 + 20·cos 270° = 100 and y0 = 50 + 20·sin
			// 270° = 30.
			float alpha = 360.0F - (startAngle + sweepAngle);
			float x0 = (float) (arc.getBrush().getX() + (arc.getOffset() & 0xFFFFFFFFL) * MathHelper.cos(alpha / 180.0F * 3.141592653589793));
			float y0 = (float) (arc.getBrush().getY() + (arc.getOffset() & 0xFFFFFFFFL) * MathHelper.sin(alpha / 180.0F * 3.141592653589793));

			PointF op = new PointF(x0, y0);

			if (options.hasClipPath())
			{
				options.getClipPath().addArc(rect.toRectangle(), alpha, sweepAngle);
			}
			else
			{
				this.paintArcSegment(rect.toRectangle(), op.getLocation(), alpha, sweepAngle, options);
			}
		}
	}

	@Override
	public boolean shouldDraw(EmfRecord record, RenderOptions options)
	{
		return !options.hasClipPath();
	}

	/// <summary>
	/// Paints the arc segment.
	/// </summary>
	/// <param name="rect">The rect.</param>
	/// <param name="op">The op.</param>
	/// <param name="angle">The angle.</param>
	/// <param name="sweep">The sweep.</param>
	/// <param name="options">The options.</param>
	protected abstract void paintArcSegment(Rectangle2 rect, PointF op, float angle, float sweep, RenderOptions options);
}
