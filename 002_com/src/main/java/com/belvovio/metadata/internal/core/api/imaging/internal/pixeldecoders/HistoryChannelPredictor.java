/*
 * Extends the bit decoder so that each channel's raw sample is added to a running sum for that
 * channel, wrapping at the sample width. The last decoded byte of each channel is also kept. The
 * sums depend on every earlier pixel, so seek decodes the skipped pixels instead of only moving
 * the bit position.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.pixeldecoders;

import com.belvovio.metadata.internal.buffer.proxy.ByteSource;

/**
  表示把每个颜色分量与前一个值累加的位解码器。
 */
public class HistoryChannelPredictor extends BitChannelPredictor
{
	private final byte[] history;
	private final int[] rawSums;

	/**
	  初始化HistoryChannelPredictor类的新实例。
	 * @param channelBits 数组，指定打包的颜色分量的位深度。
	 * @param channelScales 通道缩放系数数组，用于将输入像素值（可能比“channelBits”参数定义的要窄）转换为8位字节值。
	 */
	public HistoryChannelPredictor(int[] channelBits, double[] channelScales)
	{
		super(channelBits, channelScales);
		history = new byte[channelBits.length];
		rawSums = new int[channelBits.length];
	}

	@Override
	public void reset()
	{
		for (int i = 0; i < history.length; i++)
		{
			history[i] = 0;
			rawSums[i] = 0;
		}
		super.reset();
	}

	@Override
	protected int getPredictionOffset(int channelIndex)
	{
		return history[channelIndex] & 0xFF;
	}

	@Override
	protected void storePrediction(int channelIndex, byte value)
	{
		history[channelIndex] = value;
	}

	@Override
	protected int accumulate(int channelIndex, int sample, int sampleBits)
	{
		// Example for 4-bit samples: a sum of 14 plus sample 3 gives 17, which the mask reduces to
		// 1.
		rawSums[channelIndex] = (rawSums[channelIndex] + sample) & (1 << sampleBits) - 1;
		return rawSums[channelIndex];
	}

	@Override
	public void seek(ByteSource bytesForRow, int offset, int bitOffset, int skipBytes)
	{
		// Results are discarded through the null buffer. The caller's offset does not advance
		// because a fresh array is passed.
		predictChannels(null, bytesForRow, new int[] {offset}, bitOffset, skipBytes);
	}
}
