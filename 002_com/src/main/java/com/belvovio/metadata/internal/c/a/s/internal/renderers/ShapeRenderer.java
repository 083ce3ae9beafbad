/*
 * Renders stretched bit-block transfer records as image nodes. It compares the signs of the source
 * and destination widths and heights to detect mirroring on each axis. It flips the source bitmap
 * to match before encoding it into bytes. The image node is sized and placed by the normalized
 * destination rectangle and carries the current transform. A record without a source produces no
 * output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.renderers;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.ported.imaging.core.internal.emfrender.RendererBase;
import com.belvovio.metadata.internal.ported.imaging.core.internal.emfrender.ShapeRendererBase;
import com.belvovio.metadata.internal.ported.imaging.core.internal.encoding.Encoder;
import com.belvovio.metadata.internal.ported.imaging.core.internal.mapping.RenderMapper;
import com.belvovio.metadata.internal.ported.imaging.core.internal.metafile2.StretchBltRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.ImageElement;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.NodeContainer;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.NodeGroup;
import com.belvovio.metadata.internal.ported.imaging.core.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.ported.imaging.core.ms.System.MathHelper;

/**
 * Represents EMF stretched bit-block transfer record renderer
 * 
 */
public class ShapeRenderer extends ShapeRendererBase
{
	/**
	 * Initializes a new instance of the {@link ShapeRenderer} class.
	 * 
	 * @param renderer The renderer.
	 * 
	 */
	public ShapeRenderer(RendererBase renderer)
	{
		super(renderer);
	}

	/**
	 * Renders {@link StretchBltRecord} instance to custom object.
	 * 
	 * @param letter The metafile record.
	 * @param options The rendering settings.
	 * 
	 */
	@Override
	protected void render(StretchBltRecord letter, RenderOptions options)
	{
		Bitmap sourceImage = ((letter.getSource() == null) ? null : letter.getSource().toImage(options.getImageSettings()));

		Matrix matrix = new Matrix();
		int X1 = letter.getSourceWidth();
		int Y1 = letter.getSourceHeight();
		int X2 = letter.getDestWidth();
		int Y2 = letter.getDestHeight();

		int MirroredX = 0, MirroredY = 0;

		// opposite signs of source and destination sizes mean the image is mirrored
		if (sourceImage != null)
		{
			// For example, a source width of 100 with a destination width of -100 gives different
			// signs and marks a horizontal mirror. Equal signs on both axes leave the bitmap
			// untouched.
			if ((MathHelper.sign(X1) != MathHelper.sign(X2)))
			{
				MirroredX = 1;
			}

			if ((MathHelper.sign(Y1) != MathHelper.sign(Y2)))
			{
				MirroredY = 1;
			}

			// The flip is applied before the bitmap is encoded below, so the stored image bytes
			// already carry the mirroring. When both axes are mirrored, a single rotateFlip call
			// covers them.
			if (MirroredX != 0)
			{
				if (MirroredY != 0)
				{
					sourceImage.rotateFlip(2);
				}
				else
				{
					sourceImage.rotateFlip(4);
				}
			}
			else
			{
				if (MirroredY != 0)
				{
					sourceImage.rotateFlip(6);
				}
			}
		}

		// Mirroring was decided above from the raw signed sizes. The rectangles used for placement
		// are the normalized ones.
		Rectangle2 inner = createRectangle(letter.getSourceX(), letter.getSourceY(), X1, Y1).normalized();
		Rectangle2 outer = createRectangle(letter.getDestX(), letter.getDestY(), X2, Y2).normalized();

		letter.getRasterOperation();

		if (sourceImage != null)
		{
			byte[] data;

			MemoryStream2 stream = new MemoryStream2();
			try
			{
				// Encoding goes through an in-memory stream that is disposed in the finally block
				// even when saving fails.
				sourceImage.save(stream, Encoder.getDefault());
				data = stream.toArray();
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}

			// The node takes its location and size from the normalized destination rectangle.
			// Unlike the plain bit-block renderer, no base-class bitmap call follows.
			NodeGroup companion = new NodeGroup();
			companion.addChild(new ImageElement(IntPoint.fromPoint(outer.getLocation()).toFloatPoint(), ImageSize.fromSize(outer.getSize()).toFloatSize(), data));
			companion.setTransform(RenderMapper.toMatrix(options.getTransform()));
			((NodeContainer)options.getOutput()).add(companion);
		}
	}
}
