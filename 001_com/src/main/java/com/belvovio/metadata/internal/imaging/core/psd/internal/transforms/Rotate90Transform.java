/*
 * Writes a tile of 32-bit pixels into the layer with its axes swapped and the row axis mirrored.
 * The pixel at absolute source column c and row r lands at destination row c and column w-1-r,
 * where w is the layer width. Pixels go to the int raster when one exists, otherwise to the byte
 * stream at four bytes per pixel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.IntRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ByteConverter;

public class Rotate90Transform extends RasterLayerBase
{
	public Rotate90Transform(int width, int height)
	{
		super(new ImageSize(width, height));
	}

	@Override
	public void applyTransform(ImageCanvas area, final int[] buffer, ImageRegion sourceLocation, ImageRegion destLocation)
	{
		int w = this.getBounds().getWidth();
		int sw = area.getWidth();
		int sh = area.getHeight();
		int st = area.getTop();
		int sl = area.getLeft();
		final IntRaster raster = getRaster();
		if (raster != null)
		{
			// The loop walks the tile column by column, reading buffer[y + x * sw], so each inner
			// loop fills one destination row. Rows must stay below w.
			for (int y = 0; y < sw; ++y)
			{
				int offset = (y + sl) * w;

				for (int x = 0; x < sh; ++x)
				{
					raster.setInt(w - (x + st) - 1 + offset, buffer[y + x * sw]);
				}
			}
		}
		else
		{
			int index = 0;
			ByteStream stream = this.getStream();

			for (int y = 0; y < sh; ++y)
			{
				int offset = w - (y + st) - 1;

				for (int x = 0; x < sw; ++x)
				{
					// The stream is written in tile row order. For example, with w = 4, pixel c =
					// 1, r = 0 goes to index 1 * 4 + 3 = 7, which is byte 28.
					stream.seek((offset + (x + sl) * w) * 4, 0);
					stream.write(ByteConverter.toBytes(buffer[index++]), 0, 4);
				}
			}
		}

	}
}
