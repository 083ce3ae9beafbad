/*
 * Decodes pixels one at a time from bit-packed channel samples, read from the high bit down, and
 * turns each sample into a byte. predictChannels does the work. It loads bytes from the source at
 * offsetRef[0] into bitBuffer and cuts out each channel's bits in order. It passes each raw value
 * through the accumulate hook, then scales and rounds it. The byte goes to storePrediction and to
 * the output. bitBuffer, bitCount and bitOffset carry over between calls, so reset must come
 * before a new stream and pixels must be decoded in order.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.pixeldecoders;

import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
  表示对按位打包的颜色分量进行解码的像素解码器。
 */
public class BitChannelPredictor implements PaletteDecoder
{
	private final int[] channelBits;
	private final double[] channelScales;
	/**
	 * Sum of the low 16 bits of every channel depth, which is the bits per pixel; for example, {5,
	 * 6, 5} gives 16.
	 */
	private int totalBits = 0;
	private int bitCount;
	/**
	 * Bits read but not yet cut into samples; bitCount says how many of its low bits are still
	 * live.
	 */
	private int bitBuffer;
	private int bitOffset;

	/**
	  初始化BitChannelPredictor类的新实例。
	 * @param channelBits 数组，指定打包颜色分量的位深度
	 * @param channelScales 通道缩放系数数组，用于将输入像素值（由channelBits参数定义的可能更窄）转换为8位字节值
	 */
	public BitChannelPredictor(int[] channelBits, double[] channelScales)
	{
		if (channelBits.length != channelScales.length)
			throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
		this.channelBits = channelBits;
		this.channelScales = channelScales;
		for (int i = 0; i < channelBits.length; i++)
		{
			totalBits += channelBits[i] & 0x0000FFFF;
		}
	}

	@Override
	public void reset()
	{
		bitCount = 0;
		bitBuffer = 0;
		bitOffset = 0;
	}

	@Override
	public final byte[] decodePixels(ByteSource stream, int[] offset)
	{
		byte[] result = new byte[channelBits.length];
		predictChannels(result, stream, offset, bitOffset, 1);
		return result;
	}

	@Override
	public void seek(ByteSource bytesForRow, int offset, int bitOffset, int skipBytes)
	{
		// skipBytes is multiplied by totalBits, so it counts whole pixels, and only the bit
		// position inside a byte is kept. For example, 3 pixels of 12 bits from bit 0 gives 36 % 8
		// = 4.
		this.bitOffset = (int)(((long)skipBytes * this.totalBits + bitOffset) % 8);
	}

	protected int getPredictionOffset(int channelIndex)
	{
		return 0;
	}

	protected void storePrediction(int channelIndex, byte value)
	{
		// do nothing
	}

	protected int accumulate(int channelIndex, int sample, int sampleBits)
	{
		// Without a predictor, the raw sample is used as read.
		return sample;
	}

	protected final void predictChannels(byte[] buffer, ByteSource stream, int[] offsetRef, int bitOffset, int skipBytes)
	{
		// mask keeps the bits of the current byte from bitOffset on, and count is the number of
		// bits still to use for the requested pixels.
		int mask = (1 << (8 - bitOffset)) - 1; int count = (int)(skipBytes * (long)totalBits);
		while (count > 0)
		{
			int i = 0;
			while (i < channelBits.length)
			{
				int channelBitsCount = channelBits[i] & 0x0000FFFF;
				while (bitCount < channelBitsCount)
				{
					bitBuffer <<= (8 - bitOffset);
					int data = stream.readByte(offsetRef[0]);
					bitBuffer |= (data & 0xFF) & mask;
					// Only the bits still needed are taken. If fewer are needed than remain in the
					// byte, the unused low bits are shifted away. offsetRef[0] moves only after
					// all eight bits are used, so the same byte is read again next time.
					int intersectBits = MathHelper.min(8 - bitOffset, count);
					if (bitOffset + intersectBits < 8)
						bitBuffer >>= (8 - bitOffset - intersectBits);
					bitCount += intersectBits;
					count -= intersectBits;
					bitOffset += intersectBits;
					if (bitOffset == 8)
					{
						bitOffset = 0;
						mask = 0xFF;
						offsetRef[0]++;
					}
					else
					{
						mask = (1 << (8 - bitOffset)) - 1;
					}
				}
				// Example with depths {4, 4} and byte 0xAB at bit 0: the first fill loads 8 bits,
				// channel 0 gets 0xA and channel 1 gets 0xB. The break must come before the loop
				// update, which would index past the last channel.
				for (; bitCount >= channelBitsCount; channelBitsCount = channelBits[i] & 0x0000FFFF)
				{
					int prediction = (bitBuffer >> (bitCount - channelBitsCount)) & ((1 << channelBitsCount) - 1);
					// The raw sample is added to the channel's raw sum, wrapping at the sample width,
					// and the sum is then scaled and rounded half up.
					byte result = (byte)ObjectConverter.doubleToInt(channelScales[i] * accumulate(i, prediction, channelBitsCount) + 0.5);
					storePrediction(i, result);
					// A null buffer lets a caller advance the hooks' state without keeping output.
					if (buffer != null)
					{
						buffer[i] = result;
					}
					i++;
					bitCount -= channelBitsCount;
					if (i == channelBits.length)
					{
						break;
					}
				}
			}
		}
		// Saves the position inside the last byte so the next decodePixels resumes mid-byte.
		this.bitOffset = bitOffset;
	}
}
