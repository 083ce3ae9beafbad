package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ArrayCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;

/**
 Upsampler which uses block replication for pixel reconstruction.
*/
public class BlockReplicationUpsampler implements Upsampler
{
	public BlockReplicationUpsampler(FrameComponent component, int componentIndex, int width, int height)
	{
		this.component = component;
		this.componentIndex = componentIndex;
		this.width = width;
		this.height = height;
	}

	private final FrameComponent component;
	private final int componentIndex;
	private final int width;
	private final int height;

	/**
	 Upsample component by replicating pixels in both x and y dimension to fill the area.
	 <p/>
	 The plane at [0][componentIndex] is replaced with its upsampled version.

	 @param component The pixel planes of the image. Only the value in [0][componentIndex] index is used.
	*/
	@Override
	public void upsample(byte[][][] component)
	{
		// The frame max factors arrive in the width and height fields. hFactor is the ratio to
		// this component's factor; for example, a frame at 4 and a component at 1 give hFactor 4.
		int hFactor = width / ((int)this.component.getSamplingHigh() & 0xff);
		int vFactor = height / ((int)this.component.getSamplingLow() & 0xff);
		// inWidth and outWidth are always equal. Both are the output stride, and the source rows
		// are read with that same stride.
		int inWidth = (int)this.component.width * 8 * hFactor;
		int outWidth = (int)this.component.width * hFactor * 8;
		int rows = component[0][componentIndex].length / inWidth;
		byte[] outbuf = new byte[inWidth * rows];
		int srcRow = 0;

		for (int row = 0; row < rows; row++)
		{
			int dstCol = 0;
			for (int col = 0; col < (int)this.component.width * 8; col++)
			{
				byte value = component[0][componentIndex][srcRow * outWidth + col];
				// Each sample is repeated hFactor times.
				for (int i = hFactor; i > 0; i--)
				{
					outbuf[row * outWidth + dstCol] = value;
					dstCol++;
				}
			}

			if (vFactor > 1)
			{
				// This copies the freshly built row downward and advances row inside the loop. It
				// is bounded by vFactor and stops at the last row.
				for (int i = 1; i < vFactor && row + 1 < rows; i++)
				{
					ArrayCopier.copy(outbuf, row * outWidth, outbuf, (row + 1) * outWidth, (int)this.component.width * 8 * hFactor);
					row++;
				}
			}

			srcRow++;
		}

		component[0][componentIndex] = outbuf;
	}
}
