/*
 * Feeds the raw bytes of a byte-backed BufferedImage to a PixelEncoder for PNG writing, with a
 * filter chain set from the header's color type plus the none filter. writePixels swaps channels
 * in each 3-byte pixel of the image's own buffer, encodes it, and swaps them back on success and
 * on failure, so the image is not left altered. Loading is refused.
 */
package com.aspose.tasks.private_.png;

import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.imaging.ScratchBuffer;
import com.aspose.tasks.private_.imaging.ImageStream;
import com.aspose.tasks.private_.imaging.FilterChain;
import com.aspose.tasks.private_.imaging.PixelFilter;
import com.aspose.tasks.private_.pixels.PixelEncoder;
import com.aspose.tasks.private_.pixels.PixelSource;
import com.aspose.tasks.private_.pixels.PixelLoader;
import com.aspose.tasks.private_.header.ImageHeader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class PixelSourceRgb implements PixelSource
{
	private final BufferedImage image;
	private final FilterChain filters;

	public PixelSourceRgb(final BufferedImage image, final ImageHeader header)
	{
		this.image = image;
		this.filters = new FilterChain();
		this.filters.setColorType(header.getColorType());
		this.filters.add(PixelFilter.none());
	}

	public void loadPixels(final ImageStream source, final PixelLoader receiver)
	{
		throw new NotSupportedException2("Aspose PNG load pixels is not supported");
	}

	public boolean isSupported()
	{
		return true;
	}

	public FilterChain getFilters()
	{
		return this.filters;
	}

	public void writePixels(final ImageStream consumer, final FilterChain filters, final PixelEncoder receiver)
	{
		// swap the first and third byte of each pixel (BGR <-> RGB); restored afterwards
		final byte[] pixels = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
		// Assumes the buffer length is a multiple of 3; e.g. B,G,R becomes R,G,B, with the middle
		// byte left in place.
		for (int i = 0; i < pixels.length; i += 3)
		{
			byte temp = pixels[i];
			pixels[i] = pixels[i + 2];
			pixels[i + 2] = temp;
		}
		try
		{
			receiver.encode(consumer, pixels, new ScratchBuffer(), new ScratchBuffer());
		}
		catch (Throwable e)
		{
			// The swap is its own inverse, so repeating it undoes the change before the failure is
			// rethrown.
			for (int i2 = 0; i2 < pixels.length; i2 += 3)
			{
				byte temp2 = pixels[i2];
				pixels[i2] = pixels[i2 + 2];
				pixels[i2 + 2] = temp2;
			}
			throw e;
		}
		// Restores the original byte order after a successful encode.
		for (int i = 0; i < pixels.length; i += 3)
		{
			byte temp = pixels[i];
			pixels[i] = pixels[i + 2];
			pixels[i + 2] = temp;
		}
	}
}
