package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.ImageFormat;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.tablestyles.nr;
import com.belvovio.metadata.options.PreviewFormats;
import com.belvovio.metadata.options.PreviewOptions;

import java.awt.Dimension;
import java.io.OutputStream;

/**
 * Renders slides of an nr presentation as images. Page numbers are 1-based, so slide index is page
 * number minus 1.
 */
class ImagePreviewRenderer extends Preview
{
	public ImagePreviewRenderer(PreviewOptions opt, nr pres)
	{
		super(opt);
		this.document = pres;
		
		this.imageFormat = ImageFormat.getBmp();
		
		// BMP keeps the format from getBmp(), PNG uses getPng(), and every other preview format uses
		// getJpeg().
		if (opt.getPreviewFormat() != PreviewFormats.BMP)
		{
			if (opt.getPreviewFormat() == PreviewFormats.PNG)
			{
				this.imageFormat = ImageFormat.getPng();
			}
			
			else
			{
				this.imageFormat = ImageFormat.getJpeg();
			}
		}
	}

	@Override
	protected int getPageCount()
	{
		return this.document.kws().size();
	}

	@Override
	protected void writePage(int pageIndex, OutputStream stream)
	{
		com.belvovio.metadata.internal.c.a.ms.System.Drawing.a image;
		
		// Check if image size is explicitly specified
		if(hasExplicitSize())
		{
			// Render the slide thumbnail at the requested size
			image = com.belvovio.metadata.internal.c.a.ms.System.Drawing.a.s(this.document.kws().bgC(pageIndex - 1).e(new Dimension(this.getOptions().getWidth(), this.getOptions().getHeight())));
		}
		else
		{
			// Get the image of 1:1 scale
			image = com.belvovio.metadata.internal.c.a.ms.System.Drawing.a.s(this.document.kws().bgC(pageIndex - 1).ax(1f, 1f));
		}
		
		// This replaces the image made above. Explicit width and height still win over resolution.
		// Example: resolution 192 gives ratio 192 / 96 = 2, so the slide renders at twice the 1:1
		// scale.
		if(hasResolution())
		{
    		// Set image scale 
    		float ratio = getOptions().getResolution() / 96f;
    		
    		// Use the explicit size if there is one, otherwise scale by the resolution
    		image = com.belvovio.metadata.internal.c.a.ms.System.Drawing.a.s(getOptions().getWidth() > 0 && getOptions().getHeight() > 0 ? this.document.kws().bgC(pageIndex - 1).e(new Dimension(this.getOptions().getWidth(), this.getOptions().getHeight())) : this.document.kws().bgC(pageIndex - 1).ax(ratio, ratio));
		}
		
		// use memory stream to render an image all data will be stored in the memory
		m memoryStream = new m();
		
		// Without the seek back to 0, the copy would start at the end of the rendered data and
		// write nothing.
		try
		{
			// render the image using specified format
			image.a(memoryStream, this.imageFormat);
			// move stream position back to the beginning
			memoryStream.seek(0L, 0);
			// write a memory stream to the output stream
			org.apache.commons.io.IOUtils.copyLarge(memoryStream.toInputStream(), stream);
		}
		catch (Exception e)
		{
			// Failures are wrapped so writePage keeps an unchecked signature.
			throw new RuntimeException(e);
		}
		finally
		{
			// close memory stream
			if(memoryStream != null)
				memoryStream.close();
		}
	}

	private final nr document;

	private ImageFormat imageFormat;
}
