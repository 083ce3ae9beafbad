/*
 * Feeds the raw bytes of a byte-backed BufferedImage to a PixelEncoder for PNG writing, with a
 * filter chain set from the header's color type plus the up filter. writePixels reorders each
 * 4-byte pixel in the image's own buffer, encodes it, then reorders it back on both success and
 * failure, so the image is left as it was. Loading is refused.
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

class PixelSourceArgb implements PixelSource 
{
	private final BufferedImage image;
	private final FilterChain filters;
	
	public PixelSourceArgb(BufferedImage image, ImageHeader header)
	{
		this.image = image;
		this.filters = new FilterChain();
		this.filters.setColorType(header.getColorType());
		this.filters.add(PixelFilter.up());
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
		// reverse the byte order of each pixel (ABGR <-> RGBA); restored afterwards
		byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		// Works in place on the array shared with the image and assumes its length is a multiple
		// of 4; e.g. bytes A,B,G,R at i..i+3 become R,G,B,A.
		for (int i = 0; i < pixels.length; i += 4) 
		{         
			byte temp = pixels[i];         
			byte temp1 = pixels[i + 1];         
			pixels[i] = pixels[i + 3];         
			pixels[i + 1] = pixels[i + 2];         
			pixels[i + 2] = temp1;         
			pixels[i + 3] = temp;
		}
		try
		{
			receiver.encode(consumer, pixels, new ScratchBuffer(), new ScratchBuffer());
		}
		catch (Throwable e)
		{			
			// The reversal is its own inverse, so repeating it restores the caller's image before
			// the failure is rethrown.
			for (int i2 = 0; i2 < pixels.length; i2 += 4) 
			{         
				byte temp2 = pixels[i2];         
				byte temp3 = pixels[i2 + 1];         
				pixels[i2] = pixels[i2 + 3];         
				pixels[i2 + 1] = pixels[i2 + 2];         
				pixels[i2 + 2] = temp3;         
				pixels[i2 + 3] = temp2;
			}
			throw e;
		}
		
		// The same reversal after a successful encode, so the image buffer ends unchanged.
		for (int i = 0; i < pixels.length; i += 4) 
		{         
			byte temp = pixels[i];         
			byte temp1 = pixels[i + 1];         
			pixels[i] = pixels[i + 3];         
			pixels[i + 1] = pixels[i + 2];         
			pixels[i + 2] = temp1;         
			pixels[i + 3] = temp;
		}  		
	}
}
