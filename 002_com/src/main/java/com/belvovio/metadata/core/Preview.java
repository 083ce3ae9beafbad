/*
 * Base for page previews. renderPages chooses pages from the options and, for each one, gets an
 * output stream from the options' page stream factory and calls the subclass's writePage with the
 * 1-based page number. Afterwards the stream goes to the release callback or is closed. The size
 * and resolution checks and resizeImage read the same options.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.streams2.T;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.options.PreviewOptions;

import java.io.OutputStream;

abstract class Preview
{
	protected Preview(PreviewOptions options)
	{
		this.setOptions(options);
	}

	protected final PreviewOptions getOptions()
	{
		return this.options;
	}

	private void setOptions(PreviewOptions value)
	{
		this.options = value;
	}

	/**
	 * Both width and height must be above zero; a width of 200 with a height of 0 counts as no
	 * explicit size.
	 */
	final boolean hasExplicitSize()
	{
		return this.getOptions().getWidth() > 0 && this.getOptions().getHeight() > 0;
	}

	final boolean hasResolution()
	{
		return this.getOptions().getResolution() > 0;
	}

	protected abstract int getPageCount();

	public void renderPages()
	{
		if (this.getOptions().getPageNumbers() != null)
		{
			for (int pageNumber : this.getOptions().getPageNumbers())
			{
				// Listed numbers are used in their given order, and those above the page count are
				// skipped; numbers below 1 are not filtered here.
				if (pageNumber <= this.getPageCount())
				{
					this.renderPage(pageNumber);
				}
			}
		}
		
		else
		{
			for (int i = 1; i <= this.getPageCount(); i++)
			{
				this.renderPage(i);
			}
		}
	}

	private void renderPage(int pageNumber)
	{
		try
		{
			OutputStream stream = null;
			
			try
			{
				stream = this.getOptions().getCreatePageStream().createPageStream(pageNumber);
				this.writePage(pageNumber, stream);
				
				// The release callback is reached only when writePage returns normally; if it
				// throws, the stream is left unreleased and, when a callback exists, unclosed.
				if (this.getOptions().getReleasePageStream() != null)
				{
					this.getOptions().getReleasePageStream().releasePageStream(pageNumber, stream);
				}
			}
			finally
			{
				// Without a release callback the stream is closed here
				if (this.getOptions().getReleasePageStream() == null && stream != null)
				{
					stream.close();
				}
			}
		}
		catch (Exception e)
		{
		    // Checked exceptions, including one from close, are wrapped in an unchecked exception.
		    throw new RuntimeException(e);
		}
	}

	protected abstract void writePage(int pageIndex, OutputStream stream);

	protected final void resizeImage(p stream)
	{
		if (hasExplicitSize())
		{
			stream.seek(0L, 0);
			JpegFileReader reader = new JpegFileReader(stream);
			
			try
			{
				T bmp = (T)reader.getDocument();
				bmp.cacheData();
				bmp.resize(getOptions().getWidth(), getOptions().getHeight());
				// Truncating before saving ensures no bytes of the old, possibly longer image stay
				// after the resized one.
				stream.setLength(0L);
				bmp.save(stream.toOutputStream());
			}
			finally
			{
				if (reader != null)
				{
					reader.dispose();
				}
			}
		}
	}

	private PreviewOptions options;
}
