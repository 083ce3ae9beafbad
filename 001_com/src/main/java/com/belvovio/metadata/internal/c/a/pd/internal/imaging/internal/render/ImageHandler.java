/*
 * Draws an image node from the document's bitmap table. renderNode resolves the image id and picks
 * a size from the node's pixel bounds. It falls back to the bitmap's pixel size and then to the
 * decoded image size, and records the result in the context. From version 500, the bitmap is
 * rendered with its mask, colour profile and the context opacity, under the current transform and
 * an optional clip path. Older documents draw the raw data into a rectangle mapped through the
 * transform. resetBounds sets the node's bounds from its corner points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.TextLayoutUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodes.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.GeometryBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BitmapData;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShapeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.Point2D2;

public class ImageHandler extends NodeHandler
{
	@Override
	public void renderNode(TextRenderContext context, Node2 node)
	{
		final ImageNode image = ValueConverter.<ImageNode>tryCast(node, ImageNode.class);
		if (image == null)
		{
			return;
		}

		final Document document = context.getDocument();
		final Dictionary2<Integer, BitmapData> images = document.getImages();
		// A missing id, a null entry or null data draws nothing and leaves the context image size
		// unchanged.
		if (!images.containsKey(image.getImageId()))
		{
			return;
		}

		final BitmapData bitmap = images.getValue(image.getImageId());
		if (bitmap == null || bitmap.getData() == null)
		{
			return;
		}

		PointF2 location = new PointF2(0, 0);
		final Scale2 boundsSize;
		final RectangleF2 bounds = image.getBoundsInPixels();
		// A width or height of zero or less falls back to the bitmap's own pixel size. This
		// happens, for example, when resetBounds set a negative height because the bottom-right
		// corner lies above the top-left.
		if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
		{
			boundsSize = new Scale2(bitmap.getPixelWidth(), bitmap.getPixelHeight());
		}
		else
		{
			boundsSize = new Scale2(bounds.getWidth(), bounds.getHeight());
		}

		Scale2 size;
		// Only when the size is still empty is the data decoded, just to read its dimensions. The
		// image is closed by try-with-resources, and the stream is disposed even if loading
		// throws.
		if (boundsSize.isEmpty())
		{
			final MemoryStream2 stream = new MemoryStream2(bitmap.getData());
			try
			{
				try (Image2 decoded = Image2.load(stream))
				{
					size = new Scale2(decoded.getWidth(), decoded.getHeight());
				}
			}
			finally
			{
				stream.dispose();
			}
		}
		else
		{
			size = boundsSize;
		}

		context.setImageSize(size);

		// Before version 600 the image is placed at the origin; from 600 on it uses the location
		// of its bounds.
		if (context.getDocument().getVersion() >= 600)
		{
			location = image.getBoundsInPixels().getLocation();
		}

		final TextRenderer renderer = context.getRenderer();

		final Matrix2 transform = renderer.getTransform();
		// Older documents draw the raw image data without mask or clipping.
		if (document.getVersion() >= 500)
		{
			final Dictionary2<Integer, BitmapData> masks = document.getMasks();
			final BitmapData mask = masks.containsKey(image.getImageId()) ? masks.getValue(image.getImageId()) : null;
			// Alpha comes from the low byte of the context opacity. An opacity byte of 50 gives
			// (255 - 50) / 255 ≈ 0.80, and 0 gives 1.0.
			float alpha = (0xff - (context.getOpacity() & 0xff)) / (float)0xff;
			byte[] pixels = BrushConverter.renderBitmap(bitmap, mask, context.getDocument().getColorProfile(), alpha);
			final RectangleF2 target = new RectangleF2(location, size);
			// Saved with the current transform so that the clip set below is undone by
			// restoreState after drawing.
			renderer.saveState(transform);

			final Point2D2[] clipPoints = image.getClipPoints();
			// A clip is set only when the node has at least one clip point.
			if (clipPoints != null && clipPoints.length > 0)
			{
				GraphicsPath clipPath = TextLayoutUtils.convertPathToGeometry(GeometryBuilder.buildPath(clipPoints, image.getClipPathFlags()));
				context.getRenderer().setClip(clipPath);
			}

			renderer.drawImage(target, pixels);
			renderer.restoreState();
		}
		else
		{
			// This branch maps the target rectangle through the current transform, if any, itself
			// and draws the raw data.
			if (transform == null)
			{
				renderer.drawImage(new RectangleF2(location, size), bitmap.getData());
			}
			else
			{
				renderer.drawImage(GeometryConverter.toRectangleF(transform.transformRect(GeometryConverter.toRect(new RectangleF2(location, size)))), bitmap.getData());
			}
		}
	}

	/**
	 * Nothing to undo here, since renderNode restores any state it saved before returning.
	 */
	@Override
	public void endNode(TextRenderContext context, Node2 node)
	{
	}

	@Override
	public void resetBounds(ShapeNode shape, TextRenderContext context)
	{
		final ImageNode image = ValueConverter.<ImageNode>tryCast(shape, ImageNode.class);
		if (image == null)
		{
			return;
		}

		PointF2 topLeft = BrushConverter.toPointF(image.getTopLeft());
		PointF2 bottomRight = BrushConverter.toPointF(image.getBottomRight());

		// Width and height are the differences between the converted corners. For example, (10,
		// 20) and (110, 5) give width 100 and height -15.
		image.setBoundsInPixels(new RectangleF2(topLeft.getX(), topLeft.getY(), bottomRight.getX() - topLeft.getX(), bottomRight.getY() - topLeft.getY()));
	}
}
