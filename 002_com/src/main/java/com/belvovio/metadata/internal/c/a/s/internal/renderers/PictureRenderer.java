/*
 * Renders bit-block transfer records. It reads source and destination rectangles from the record
 * and turns the record's source into a bitmap using the options' image settings. When a bitmap
 * exists, it is encoded and added to the output NodeContainer as an image node at the destination,
 * carrying the current transform. After that, renderBitmap on the base class is always called with
 * the normalized rectangles, even when no bitmap could be made.
 */
package com.belvovio.metadata.internal.c.a.s.internal.renderers;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.ported.imaging.core.internal.emfrender.PictureRendererBase;
import com.belvovio.metadata.internal.ported.imaging.core.internal.emfrender.RendererBase;
import com.belvovio.metadata.internal.ported.imaging.core.internal.encoding.Encoder;
import com.belvovio.metadata.internal.ported.imaging.core.internal.mapping.RenderMapper;
import com.belvovio.metadata.internal.ported.imaging.core.internal.metafile2.BitBltRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.ImageElement;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.NodeContainer;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.NodeGroup;
import com.belvovio.metadata.internal.ported.imaging.core.internal.streams.MemoryStream2;

/**
 * Represents EMF bit-block transfer record renderer
 * 
 */
public class PictureRenderer extends PictureRendererBase
{
	/**
	 * Initializes a new instance of the {@link PictureRenderer} class.
	 * 
	 * @param renderer The renderer.
	 * 
	 */
	public PictureRenderer(RendererBase renderer)
	{
		super(renderer);
	}

	/**
	 * Renders {@link BitBltRecord} instance to custom object.
	 * 
	 * @param image The metafile record.
	 * @param options The rendering settings.
	 * 
	 */
	@Override
	protected void render(BitBltRecord image, RenderOptions options)
	{
		// Both rectangles take the record's single width and height, so the source and destination
		// areas are always the same size here.
		Rectangle2 inner = new Rectangle2(image.getSourceX(), image.getSourceY(), image.getWidth(), image.getHeight());
		Rectangle2 outer = new Rectangle2(image.getDestX(), image.getDestY(), image.getWidth(), image.getHeight());

		// A record with no source gives a null bitmap. The image node is then skipped, but
		// renderBitmap below still runs with null.
		Bitmap bitmap = ((image.getSource() == null) ? null : image.getSource().toImage(options.getImageSettings()));

		if (bitmap != null)
		{
			byte[] data;

			MemoryStream2 stream = new MemoryStream2();
			try
			{
				bitmap.save(stream, Encoder.getDefault());
				data = stream.toArray();
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}

			NodeGroup companion = new NodeGroup();
			companion.addChild(new ImageElement(IntPoint.fromPoint(outer.getLocation()).toFloatPoint(), ImageSize.fromSize(outer.getSize()).toFloatSize(), data));
			companion.setTransform(RenderMapper.toMatrix(options.getTransform()));
			((NodeContainer)options.getOutput()).add(companion);
		}

		// The base class receives the record's raster operation, both rectangles after
		// normalizing, the default color value, and the record's color usage converted to int.
		this.renderBitmap(image.getRasterOp(), bitmap, inner.normalized(), outer.normalized(), ColorValue.DEFAULT.getValue(), (image.getColorUsage().toInt()), options);
	}
}
