/*
 * Renders a raster image, or a rectangle of it, into a new DibRecord. It encodes the image to an
 * in-memory bitmap stream and copies those bytes into the record's own stream. convertImage covers
 * the image's full bounds and delegates to renderImage, which BrushConverter also calls for
 * texture brushes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public final class ImageConverter
{
	public static DibRecord convertImage(ImageSource image)
	{
		return renderImage(image, RectangleF.to_RectangleF(image.getBounds()));
	}

	public static DibRecord renderImage(Image2 image, RectangleF bounds)
	{
		// An image that is not an ImageSource fails the cast and is rejected with
		// NotSupportedException.
		ImageSource imageSource = TypeCast.tryCast(image, ImageSource.class);
		if (imageSource == null)
		{
			throw new NotSupportedException("Support only raster images.");
		}
		// The float bounds become integer pixel bounds through TypeCast before rendering.
		Rectangle2 boundsRectangle = new Rectangle2(TypeCast.floatToInt(bounds.getX()), TypeCast.floatToInt(bounds.getY()), TypeCast.floatToInt(bounds.getWidth()), TypeCast.floatToInt(bounds.getHeight()));
		DibRecord dibBitmap = new DibRecord();
		dibBitmap.setStream(new MemoryStream2());
		MemoryStream2 stream = ImageCodec.renderToStream(imageSource, boundsRectangle, ImageFormat2.getBitmapFormat());
		try
		{
			// The rendered stream is rewound so the copy starts from its first byte rather than
			// from its current position.
			stream.setPosition(0L);
			ImageCodec.copyToStream(stream, dibBitmap.getStream(), 137224);
		}
		finally
		{
			// The temporary stream is disposed even if the copy throws. The record's own stream is
			// not disposed here and goes back to the caller.
			stream.dispose();
		}
		return dibBitmap;
	}

	private ImageConverter()
	{
	}
}
