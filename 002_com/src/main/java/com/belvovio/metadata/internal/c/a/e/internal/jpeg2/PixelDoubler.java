package com.belvovio.metadata.internal.c.a.e.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;

public class PixelDoubler implements Upscaler
{
	private final ComponentInfo component;
	private final int channel;

	// Initializes a new instance of the PixelDoubler class.
	public PixelDoubler(ComponentInfo component, int channel)
	{
		this.component = component;
		this.channel = channel;
	}

	// Scales the specified target by a factor of 2 horizontally, writing every sample twice.
	@Override
	public void upscale(byte[][][] target)
	{
		// Each output row holds twice the component's 8-pixel block width; with 2 blocks the
		// stride is 32 and 16 source samples are read per row.
		int stride = component.blocks * 8 * 2;
		// Source rows are read with the output stride, so the input is expected to already use the
		// doubled row width; any remainder bytes past whole rows are dropped.
		int length = target[0][channel].length / stride;

		byte[] result = new byte[stride * length];

		for (int j = 0, k = 0; j < length; j++)
		{
			for (int i = 0, n = 0; i < component.blocks * 8; i++, n += 2)
			{
				byte value = target[0][channel][stride * k + i];
				result[stride * j + n] = value;
				result[stride * j + n + 1] = value;
			}

			k++;
		}

		// The channel's buffer is replaced, not written in place, so earlier references to the old
		// array keep the unscaled data.
		target[0][channel] = result;
	}
}
