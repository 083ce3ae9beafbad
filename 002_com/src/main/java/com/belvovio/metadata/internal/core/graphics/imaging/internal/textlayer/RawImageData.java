/*
 * Base for pixel containers that check incoming pixel arrays against a size fixed at construction,
 * then pass them to a subclass's writeBytes. The array is copied first only when the subclass asks
 * for it through isCopyRequired.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.ChartTypeChecker;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CommonUtils;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;

public abstract class RawImageData
{
	private final int channelCount;
	private final int rowByteCount;
	private final ChartTypeChecker image;

	protected RawImageData(ChartTypeChecker size, int numOfChannels)
	{
		ChartTypeChecker rect = size;
		// The image is an instance owned by this object, filled from size through copyTo.
		this.image = new ChartTypeChecker();
		attachImage(rect);
		channelCount = numOfChannels;
		rowByteCount = ContainerUtil.getRowByteCount(rect, numOfChannels);
	}

	public final int getChannelCount()
	{
		return channelCount;
	}

	public final ChartTypeChecker getImage()
	{
		return image;
	}

	private void attachImage(ChartTypeChecker source)
	{
		source.copyTo(image);
	}

	protected abstract boolean isCopyRequired();

	public abstract byte[] getBytes();

	public final void setPixels(byte[] pixels)
	{
		// The product is computed in long arithmetic so it cannot overflow; for example, 300 bytes
		// per row and 10 rows require exactly 3000 bytes, no more and no fewer.
		long expectedMinLength = (long) rowByteCount * image.getHeight();
		if (pixels.length != expectedMinLength)
		{
			throw new ArgumentException("Array length is not equal to image length.", "array");
		}

		if (isCopyRequired())
		{
			pixels = CommonUtils.coerceTo(pixels.clone(), byte[].class);
		}

		writeBytes(pixels);
	}

	public abstract void writeBytes(byte[] array);
}
