/*
 * Draws a shape by trimming a brush-filled image to the shape's filled mask, then painting the
 * result onto the target canvas.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendering2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

class ClipShapeRenderer extends MaskedShapeRenderer
{
	protected ClipShapeRenderer(GraphicsCanvas target, Brush source)
	{
		super(target, source);
	}

	@Override
	protected void composite(Bitmap fillMask, Bitmap sourceMask)
	{
		Graphics2D sourceGraphics = sourceMask.getBufferedImage().createGraphics();
		// DstIn keeps source pixels only where the fill mask has alpha, so the brush survives just
		// inside the shape.
		sourceGraphics.setComposite(AlphaComposite.DstIn);
		sourceGraphics.drawImage(fillMask.getBufferedImage(), 0, 0, null);
		context.getNativeGraphics().drawImage(sourceMask.getBufferedImage(), 0, 0, null);
	}
}
