/*
 * Wraps a color converter as a pixel-writer stage. decodeBlock converts a rectangle of source
 * pixels into the converter's destination color space and passes the result to the next stage in a
 * single row call. Region decoding throws NotSupportedException3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.colorconvert.BaseColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.pixeloutput.PixelWriter;

class BlockDecoder implements PixelWriter
{
	private final BaseColorConverter codec;
	private final PixelWriter nextStage;

	public BlockDecoder(BaseColorConverter codec, PixelWriter nextStage)
	{
		this.codec = codec;
		this.nextStage = nextStage;
	}

	@Override
	public void decodeBlock(ImageRectangle rect, byte[] source, ImageRegion availableRect, ImageRegion pageBounds)
	{
		// convert the block to the destination color space and hand it to the next stage
		int channelCount = this.codec.destColorSpace.getBitsPerPixel() / 8;
		// Pixel size is taken in whole bytes, with the division truncating. A 24-bit destination
		// gives 3 channels, so a 4 by 2 rectangle needs 24 bytes.
		byte[] channeledData = new byte[rect.getWidth() * rect.getHeight() * channelCount];
		this.codec.convert(rect.getPixelCount(), source, 0, channeledData, 0);
		// The whole converted block goes out in one writeRow call, placed by the start of the
		// available region and the start of the page bounds.
		this.nextStage.writeRow(rect.getPixelCount(), channeledData, availableRect.getStart(), pageBounds.getStart());
	}

	@Override
	public void decodeBlockRegion(ImageRectangle rect, byte[] source, ImageRegion rowBounds,
			ImageRegion pageBounds, ColorInfo smaskInfo)
	{
		throw new NotSupportedException3();
	}
}
