/*
 * Undoes horizontal differencing for samples narrower than a byte, packed from the high bit down.
 * Each sample becomes its stored value plus the previous one, masked to the sample width, and is
 * written back into its byte in place. previous carries the running value across calls and is
 * cleared at each row start. onSegment runs the same pass with writes off and a throwaway counter,
 * so only previous moves.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.Rectangle2;

/**
  处理按位打包的样本的预测值。
 */
public class PackedBitScanlineWriter extends ScanlineWriter
{
	private final byte mask;
	private byte previous;

	public PackedBitScanlineWriter(int bitsPerSample, int pixelsPerRow, int rowCount, Rectangle2 region)
	{
		super(bitsPerSample, pixelsPerRow, rowCount, region.copy());
		// For example, 2 bits per sample gives 0x03.
		mask = (byte)((1 << bitsPerSample) - 1);
	}

	@Override
	protected void writeRun(int[] source, ByteSource pendingBytes, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		packRun(source, pendingBytes, inputByteStart, inputBitOffset, maxPixel, true);
	}

	@Override
	protected void onRowStart()
	{
		previous = 0;
	}

	@Override
	protected void onSegment(ByteSource input, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		packRun(new int[] {0}, input, inputByteStart, inputBitOffset, maxPixel, false);
	}

	private void packRun(int[] source, ByteSource inputArray, int index, int bitsSkipped, int pixelsToWrite, boolean allowWrite)
	{
		int bitsPerSample = getBitsPerSample();
		byte value = previous;
		while (pixelsToWrite > 0)
		{
			// Gives how many samples fit in the rest of the current byte. The byte index moves
			// only when bitsSkipped reaches exactly 8, so bitsPerSample must divide 8.
			int localPixelsToWrite = MathHelper.min(pixelsToWrite, (8 - bitsSkipped) / bitsPerSample);
			byte byteToWrite = inputArray.readByte(index);
			for (int i = 1; i <= localPixelsToWrite; i++)
			{
				// Example with 2-bit samples, byte 0x55 and previous 0: the stored values 1, 1, 1,
				// 1 become 1, 2, 3, 0, and the byte is written back as 0x6C.
				value = (byte)(((value & 0xFF) + ((((byteToWrite & 0xFF) >> (8 - bitsSkipped - i * bitsPerSample)) & (mask & 0xFF)) & 0xFF)) & (mask & 0xFF));
				if (allowWrite)
				{
					// Writes the value back at the bit position it was read from, counted from the
					// high end.
					byte destByteToWrite = (byte)setBits(byteToWrite, value, 8 - bitsSkipped - i * bitsPerSample);
					byteToWrite = destByteToWrite;
				}
				source[0]++;
			}
			if (allowWrite)
				inputArray.writeByte(index, byteToWrite);
			bitsSkipped += localPixelsToWrite * bitsPerSample;
			if (bitsSkipped == 8)
			{
				bitsSkipped = 0;
				index++;
			}
			pixelsToWrite -= localPixelsToWrite;
		}
		previous = value;
	}

	// Replaces the sample bits at the given bit position of the byte with the value.
	private int setBits(byte source, byte value, int bitPosition)
	{
		// Example: byte 0x55 and value 2 at position 4 with mask 0x03. The mask shifts to 0x30,
		// clearing gives 0x45, and OR with 0x20 gives 0x65.
		byte valueShifted = (byte)((value & 0xFF) << bitPosition);
		source &= 0xFF;
		int maskShifted = (((mask & 0xFF) << bitPosition));
		int exclusionMask = (int)(((byte)(maskShifted ^ 0xFF)) & 0xFF);
		source = (byte)(source & exclusionMask);
		source |= (byte)(valueShifted & 0xFF);
		return source;
	}
}
