package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;

/**
 Upsampler which uses hybrid triangular and bilinear interpolation.
 <p/>
 The method used in this upsampler is known as "fancy upsampling".
*/
public class FancyUpsampler implements Upsampler
{
	public FancyUpsampler(FrameComponent component, int componentIndex)
	{

		this.component = component;
		this.componentIndex = componentIndex;
	}

	private final FrameComponent component;
	private final int componentIndex;

	/**
	 Upsample component by 4x fancy upsampling method.
	 <p/>
	 The plane at [0][componentIndex] is replaced with its upsampled version.
	 Each pair of output rows is built from a source row weighted 3:1 with a
	 neighbouring source row (the row itself for the first pair), then
	 interpolated horizontally with rounding.

	 @param component The pixel planes of the image. Only the value in [0][componentIndex] index is used.
	*/
	@Override
	public void upsample(byte[][][] component)
	{
		// The stride is doubled, as in horizontal doubling. The row count comes from the input
		// length, and output rows are written in pairs.
		int rowWidth = (int)this.component.width * 8 * 2;
		int rows = (int)component[0][componentIndex].length / rowWidth;
		byte[] outbuf = new byte[rowWidth * rows];
		// A one-element array lets the helper write into the output buffer, which is then read
		// back into outbuf.
		byte[][] buf={outbuf};

		int srcRow = 0;
		int row = 0;
		// The first pair uses its own row as the neighbour, so it is weighted 3:1 with itself,
		// which is a plain copy vertically.
		fancyUpsampleRows(component[0], srcRow, srcRow, rowWidth, buf, row);
		outbuf = buf[0];
		srcRow++;
		row += 2;
		// If rows is odd, the last pair writes row index rows, which lies one row beyond outbuf.
		while (row < rows)
		{
			buf[0] = outbuf;
			// Each later pair is blended with the source row above it. Output row pair k comes
			// from source row k.
			fancyUpsampleRows(component[0], srcRow, srcRow - 1, rowWidth, buf, row);
			outbuf = buf[0];
			row += 2;
			srcRow++;
		}
		component[0][componentIndex] = outbuf;
	}

	/**
	 Fancy upsampling helper. Writes two output rows.

	 @param component Component pixels.
	 @param row Main row.
	 @param neighbourhood Second row - above or below this one.
	 @param rowWidth Row length in product of whole MCU.
	 @param result Destination for upsample the component.
	 @param resultIndex Destination index.
	*/
	private void fancyUpsampleRows(byte[][] component, int row, int neighbourhood, int rowWidth, byte[][] result, int resultIndex)
	{
		int i;

		for (i = 0; i < 2; i++)
		{
			int resultCol = 0;
			int srcCol = 0;
			// a is the edge column and b the column next to it. They are 3:1 vertical sums scaled
			// by 4, with a maximum of 1020.
			int a = 3 * ((int)component[componentIndex][row * rowWidth + srcCol] & 0xff) + ((int)component[componentIndex][neighbourhood * rowWidth + srcCol] & 0xff);
			int b = 3 * ((int)component[componentIndex][row * rowWidth + srcCol + 1] & 0xff) + ((int)component[componentIndex][neighbourhood * rowWidth + srcCol + 1] & 0xff);
			srcCol += 2;
			// 4*a+8 over 16 rounds a/4. Example: samples 100 and 100 give a = 400 and (1600+8)>>4
			// = 100.
			result[0][rowWidth * resultIndex + resultCol++] = (byte)(((4 * a + 8)) >> 4);
			// The alternating +8 and +7 offsets spread the rounding between the two horizontal
			// outputs, as in the usual fancy upsampling.
			result[0][rowWidth * resultIndex + resultCol++] = (byte)(((3 * a + b + 7)) >> 4);

			int previous = a;
			int current = b;

			// The loop runs width*8-2 times. With the two edge columns this consumes width*8
			// source columns and writes 2*width*8 outputs. width*8 must be at least 2.
			for (int j = 1; j < (int)this.component.width * 8 - 1; j++)
			{
				int next = 3 * ((int)component[componentIndex][row * rowWidth + srcCol] & 0xff) + ((int)component[componentIndex][neighbourhood * rowWidth + srcCol] & 0xff);
				srcCol++;
				result[0][rowWidth * resultIndex + resultCol++] = (byte)(((3 * current + previous + 8)) >> 4);
				result[0][rowWidth * resultIndex + resultCol++] = (byte)(((3 * current + next + 7)) >> 4);
				previous = current;
				current = next;
			}

			result[0][rowWidth * resultIndex + resultCol++] = (byte)(((3 * current + previous + 8)) >> 4);
			result[0][rowWidth * resultIndex + resultCol++] = (byte)(((4 * current + 7)) >> 4);
			// The second pass of the outer loop recomputes the same values into the next output
			// row, so both rows of a pair are identical.
			resultIndex++;
		}
	}


}
