/*
 * Interleaves separate sample planes into pixel-interleaved bytes over a rectangle, taking the
 * samples-per-pixel count from SampleSettings. The scanline overload does nothing.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.drawing.Rectangle;

public class PlanarInterleaver extends ScanlineConverterBase
{

	@Override
	protected void convertScanlines(byte[] src, int srcPos, int width, int rows, int componentWise, byte[] dest, int dstPos, int dstRowLength)
	{
	}

	@Override
	protected void convertPlanes(Rectangle area, byte[][] inputScans, int inputStart, int inputOffset, int width,
			int rows, byte[] outputScans, int outputStart, int outputOffset, int stride)
	{
		int idx = 0;
		int samples = SampleSettings.getSamplesPerPixel();

		for (int y = area.getTop(); y < area.getBottom(); y++)
		{
			// Each plane is read at y * stride + x. Output is written packed from index 0, so
			// outputStart and outputOffset have no effect.
			int row = y * stride;
			for (int x = area.getLeft(); x < area.getRight(); x++)
			{
				for (int s = 0; s < samples; s++)
				{
					outputScans[idx++] = inputScans[s][row + x];
				}
			}
		}
	}
}
