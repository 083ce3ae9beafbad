/*
 * Renders single pages of a document for the Preview base. The constructor picks a format code
 * from the preview options, getPageCount forwards the document's count, and renderPage configures
 * an eh for one page and passes it with the stream to document.a.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewFormats;
import com.belvovio.metadata.options.PreviewOptions;

import java.awt.Dimension;
import java.io.OutputStream;

class PreviewPageRenderer extends Preview
{
	private final com.belvovio.metadata.internal.c.a.w.az document;
	private int previewFormatCode;
	
	public PreviewPageRenderer(PreviewOptions previewOptions, com.belvovio.metadata.internal.c.a.w.az document)
	{
		super(previewOptions);
		this.document = document;
		// BMP keeps 102, PNG selects 101, and every other format selects 104.
		this.previewFormatCode = 102;
		
		if (previewOptions.getPreviewFormat() != PreviewFormats.BMP)
		{
			this.previewFormatCode = previewOptions.getPreviewFormat() == PreviewFormats.PNG ? 101 : 104;
		}
	}
	
	@Override
	protected int getPageCount()
	{
		try
		{
			return document.getPageCount();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	protected void renderPage(int pageNumber, OutputStream outputStream)
	{
		try
		{
			// Page numbers arrive 1-based and are shifted to 0-based for cbs and ff.
			com.belvovio.metadata.internal.c.a.w.fb page = document.cbs(pageNumber - 1);
			com.belvovio.metadata.internal.c.a.w.eh options = new com.belvovio.metadata.internal.c.a.w.eh(previewFormatCode);
			
			if (isSizeSpecified())
			{
				// Scale the resolution so that the page fits the requested size
				float dpi = 300F;
				Dimension size = page.bA(1F, 300F);
				// Example: a requested width of 600 against a width of 2550 from page.bA gives 600
				// × 300 / 2550 ≈ 70.6, which is passed to A.
				options.A((float)((getPreviewOptions().getWidth() * 300F) / size.getWidth()));
				options.B((float)((getPreviewOptions().getHeight() * 300F) / size.getHeight()));
			}
			
			// This is checked after the size branch, so a specified resolution replaces both
			// size-derived values.
			if (isResolutionSpecified())
			{
				options.A(getPreviewOptions().getResolution());
				options.B(getPreviewOptions().getResolution());
			}
			
			options.a(new com.belvovio.metadata.internal.c.a.w.ff(pageNumber - 1));
			document.a(outputStream, options);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
