package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;

/**
 Upsampler which doubles every pixel horizontally to reconstruct pixels.
*/
public class HorizontalDoublingUpsampler
	implements Upsampler
{
	public HorizontalDoublingUpsampler(FrameComponent component, int componentIndex)
	{

		this.component = component;
		this.componentIndex = componentIndex;
	}

	private final FrameComponent component;
	private final int componentIndex;

	/**
	 Upsample component by 2x horizontal upsampling.
	 <p/>
	 The plane at [0][componentIndex] is replaced with its upsampled version.

	 @param component The pixel planes of the image. Only the value in [0][componentIndex] index is used.
	*/
	@Override
	public void upsample(byte[][][] component)
	{
		// Each output row is width*8*2 bytes. The input plane is indexed with the same stride, so
		// only the first width*8 bytes of each source row are read. Example: width 2 gives 16
		// source samples spread over 32 output bytes.
		int rowWidth = this.component.width * 8 * 2;
		// Integer division drops any trailing partial row.
		int rows = (int)component[0][componentIndex].length / rowWidth;
		byte[] outbuf = new byte[rowWidth * rows];
		int srcRow = 0;
		for(int row = 0; row < rows; row++)
		{
			int dstCol = 0;
			for (int srcCol = 0; srcCol < (int)this.component.width * 8; srcCol++)
			{
				byte value = component[0][componentIndex][srcRow * rowWidth + srcCol];
				outbuf[row * rowWidth + dstCol] = value;
				outbuf[row * rowWidth + dstCol + 1] = value;
				dstCol += 2;
			}
			srcRow++;
		}
		component[0][componentIndex] = outbuf;
	}
}
