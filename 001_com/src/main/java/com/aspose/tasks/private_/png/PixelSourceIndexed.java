/*
 * Feeds the palette-index bytes of a byte-backed BufferedImage to a PixelEncoder as they are, with
 * a filter chain set from the header's color type plus a filter picked by bit depth. No reordering
 * is done, because each index is a single value with no channel order. Loading is refused.
 */
package com.aspose.tasks.private_.png;

import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.imaging.ScratchBuffer;
import com.aspose.tasks.private_.imaging.ImageStream;
import com.aspose.tasks.private_.imaging.FilterChain;
import com.aspose.tasks.private_.imaging.PixelFilter;
import com.aspose.tasks.private_.pixels.PixelSource;
import com.aspose.tasks.private_.pixels.PixelLoader;
import com.aspose.tasks.private_.pixels.PixelEncoder;
import com.aspose.tasks.private_.header.ImageHeader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class PixelSourceIndexed implements PixelSource
{
	private final BufferedImage image;
	private final FilterChain filters;
	
	PixelSourceIndexed(BufferedImage image, ImageHeader header) 
	{
		this.image = image;
		this.filters = new FilterChain();
		this.filters.setColorType(header.getColorType());
		this.filters.add(createFilter(header));
	}
	
	private PixelFilter createFilter(ImageHeader header)
	{
		// The byte is masked so it reads unsigned; e.g. depth 4 yields the four-bit filter, while
		// 16 or any other value throws, so an unsupported depth already fails in the constructor.
		switch (header.getBitDepth() & 0xFF)
		{
			case 1:
				return PixelFilter.oneBit();
			case 2:
				return PixelFilter.twoBit();
			case 4:
				return PixelFilter.fourBit();
			case 8:
				return PixelFilter.eightBit();
			default:
				throw new ArgumentException2("bitDepth", "Must be one of (1, 2, 4, 8)");
		}
	}
	
	@Override
	public void loadPixels(ImageStream source, PixelLoader receiver) 
	{
		throw new NotSupportedException2("Aspose PNG load pixels is not supported");
	}

	@Override
	public boolean isSupported() 
	{
		return true;
	}

	@Override
	public FilterChain getFilters() 
	{
		return filters;
	}

	@Override
	public void writePixels(ImageStream consumer, FilterChain filters, PixelEncoder receiver) 
	{
		// This is the image's own backing array, and the cast fails unless the raster is
		// byte-backed.
		byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		receiver.encode(consumer, pixels, new ScratchBuffer(), new ScratchBuffer());		
	}
}
