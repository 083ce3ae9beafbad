package com.belvovio.metadata.internal.c.a.e.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.jpeg.ArrayCopyHelper;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;

public class BlockUpscaler implements Upscaler
{
	private final ComponentInfo component;
	private final int channel;
	private final int targetWidth;
	private final int targetHeight;

	// Initializes a new instance of the BlockUpscaler class.
	public BlockUpscaler(ComponentInfo component, int channel, int targetWidth, int targetHeight)
	{
		this.component = component;
		this.channel = channel;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	// Scales the specified target as calculated by the parameters passed to this instance.
	@Override
	public void upscale(byte[][][] target)
	{
		// Integer division, so a target width not divisible by the sampling factor loses the
		// remainder.
		int xScale = targetWidth / (component.getHorizontalSampling() & 255);
		int yScale = targetHeight / (component.getVerticalSampling() & 255);

		// Source and target rows share one stride, so input rows must already be laid out at the
		// scaled width.
		int stride = component.blocks * xScale * 8;
		int targetStride = component.blocks * xScale * 8;
		int length = target[0][channel].length / targetStride;

		byte[] result = new byte[targetStride * length];

		for (int j = 0, m = 0; j < length; j++)
		{
			for (int i = 0, k = 0; i < component.blocks * 8; i++)
			{
				byte value = target[0][channel][m * stride + i];
				// Each source sample is repeated xScale times.
				for (int n = xScale; n > 0; n--, k++)
				{
					result[j * stride + k] = value;
				}
			}

			// The row just filled is copied down into following rows, advancing j; the copy count
			// comes from yScale.
			if (yScale > 1)
			{
				for (int i = 1; i < yScale; i++, j++)
				{
					ArrayCopyHelper.copy(result, j * stride, result, (j + 1) * stride, component.blocks * 8 * xScale);
				}
			}

			m++;
		}

		target[0][channel] = result;
	}
}
