/*
 * Writes a tile of 32-bit pixels into the layer with its axes swapped and the column axis
 * mirrored. The pixel at absolute source column c and row r lands at destination row h-1-c and
 * column r, where w and h are the layer bounds. Pixels go to the int raster when one exists,
 * otherwise to the byte stream at four bytes per pixel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.IntRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ByteConverter;

public class Rotate270Transform extends RasterLayerBase
{
	public Rotate270Transform(int width, int height)
	{
		super(new ImageSize(width, height));
	}

	@Override
	public void applyTransform(ImageCanvas area, final int[] buffer, ImageRegion sourceLocation, ImageRegion destLocation)
	{
		int h = this.getBounds().getHeight();
		int w = this.getBounds().getWidth();
		int sw = area.getWidth();
		int sh = area.getHeight();
		int st = area.getTop();
		int sl = area.getLeft();
		final IntRaster raster = getRaster();
		if (raster != null)
		{
			// The loop walks the tile column by column, reading buffer[y + x * sw], so each inner
			// loop fills one destination row. Columns must stay below h and rows below w.
			for (int y = 0; y < sw; ++y)
			{
				int offset = (h - (y + sl) - 1) * w;

				for (int x = 0; x < sh; ++x)
				{
					raster.setInt(x + st + offset, buffer[y + x * sw]);
				}
			}
		}
		else
		{
			ByteStream stream = this.getStream();
			int index = 0;

			for (int y = 0; y < sh; ++y)
			{
				int offset = y + st;

				for (int x = 0; x < sw; ++x)
				{
					// The stream is written in tile row order. For example, with w = 4 and h = 3,
					// pixel c = 0, r = 1 goes to index 2 * 4 + 1 = 9, which is byte 36.
					stream.seek((offset + (h - (x + sl) - 1) * w) * 4, 0);
					stream.write(ByteConverter.toBytes(buffer[index++]), 0, 4);
				}
			}
		}

	}
}
