/*
 * A PrinterJob that renders pages to PNG files rather than to a printer. setPrintable or
 * setPageable supplies the painter, then print(attributes) asks it for page 0, 1, 2 and so on.
 * Each page is drawn onto a fresh image sized from the paper, rescaled to the requested media and
 * written to its own file. When the print service set through setPrintService is a
 * TestPrintService, its non-null directory, prefix and suffix name the files; otherwise fixed
 * defaults are used.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.printing;

import com.belvovio.metadata.internal.external.lib.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.lib.core.internal.imaging.MetafileRecord;

import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class MockPrinterJob extends PrinterJob
{
	/**
	 * Joined directly in front of the prefix, so it ends with a separator.
	 */
	private static final String defaultDirectory = "src/test/resources/com/aspose/ms/core/System/Drawing/Printing/Mock/";

	private PrintService service;
	private Pageable pageable = new Book();
	private PageFormat pageFormat;
	private int copies;
	private String jobName;

	public MockPrinterJob()
	{
	}

	public void setPrintable(Printable painter)
	{
		// The painter is wrapped with an unchanged new PageFormat, whose paper is the Java default
		// letter size, so print makes a 612 x 792 pixel image for each page.
		setPageable(new PrintablePageable(defaultPage(new PageFormat()), painter));
	}

	@Override
	public void setPrintService(PrintService service)
	{
		this.service = service;
	}

	private Printable getPrintable2()
	{
		throw new NotImplementedException();
	}

	@Override
	public void setPrintable(Printable painter, PageFormat format)
	{
		setPrintable(painter);
		// The format is set after setPrintable, whose setPageable clears it; without this
		// overload print uses the pageable's first page format.
		pageFormat = format;
	}

	@Override
	public void setPageable(Pageable document) throws NullPointerException
	{
		if (document != null)
		{
			pageable = document;
			// Clearing here drops a format set by an earlier setPrintable(painter, format), so
			// each new document starts without an override.
			pageFormat = null;
		}
		else
		{
			throw new NullPointerException();
		}
	}

	private Pageable getPageable()
	{
		return pageable;
	}

	@Override
	public boolean printDialog() throws HeadlessException
	{
		throw new NotImplementedException();
	}

	@Override
	public PageFormat pageDialog(PageFormat page) throws HeadlessException
	{
		throw new NotImplementedException();
	}

	public PageFormat defaultPage(PageFormat page)
	{
		return page;
	}

	public PageFormat validatePage(PageFormat page)
	{
		throw new NotImplementedException();
	}

	@Override
	public void print() throws PrinterException
	{
		throw new NotImplementedException();
	}

	@Override
	public synchronized void print(PrintRequestAttributeSet attributes)
	{
		int pageIndex = 0;
		// The override wins; otherwise page 0's format is used for every page, because the loop
		// never asks the pageable for later formats.
		PageFormat pageFormat = this.pageFormat != null ? this.pageFormat : getPageable().getPageFormat(0);

		OrientationRequested orientation = (OrientationRequested) attributes.get(OrientationRequested.class);
		Chromaticity chromaticity = (Chromaticity) attributes.get(Chromaticity.class);
		// The name is directory + prefix + "_" + index + suffix; with all defaults page 0 is
		// "image__0.png", because the default prefix already ends in an underscore.
		File file = new File(getDirectory() + getPrefix() + "_" + pageIndex + getSuffix());

		// The image size is the paper size in points, truncated to int; Chromaticity.COLOR gives
		// an RGB image and any other chromaticity a 16-bit grey one.
		BufferedImage image = createImage((int) pageFormat.getPaper().getWidth(),
				(int) pageFormat.getPaper().getHeight(), chromaticity.equals(Chromaticity.COLOR));
		Graphics2D g2d = image.createGraphics();

		// Only the painter for index 0 is fetched and is then called with every page index, which
		// matches PrintablePageable handing out one painter for all pages.
		Printable printable = getPageable().getPrintable(0);
		try
		{
			// Each page is written only after it has been painted; the blank image prepared for
			// the first index that is not PAGE_EXISTS is dropped unwritten.
			while (printable.print(g2d, pageFormat, pageIndex) == Printable.PAGE_EXISTS)
			{
				// The Media attribute must be a MediaSizeName for this cast, and its size sets the
				// scale applied before the page is saved as PNG.
				ImageIO.write(scaleImage(image, MediaSize.getMediaSizeForName((MediaSizeName) attributes.get(Media.class))), "PNG", file);
				pageIndex++;
				file = new File(getDirectory() + getPrefix() + "_" + pageIndex + getSuffix());

				image = createImage((int) pageFormat.getPaper().getWidth(),
						(int) pageFormat.getPaper().getHeight(), chromaticity.equals(Chromaticity.COLOR));
				g2d = image.createGraphics();
			}
		}
		catch (Exception e)
		{
			// Painting and writing failures are printed and swallowed, so print returns normally
			// with the pages written so far.
			e.printStackTrace();
		}
	}

	/**
	 * The scale gives one pixel per tenth of a millimetre of the target media: for ISO A4 (210 x
	 * 297 mm) and a 612 x 792 image, scaleX = 2100 / 612 ≈ 3.43 and scaleY = 2970 / 792 = 3.75.
	 */
	private BufferedImage scaleImage(BufferedImage source, MediaSize targetMediaSize)
	{
		// Calculate scale
		float scaleX = 10 * targetMediaSize.getX(MediaSize.MM) / (float) source.getWidth();
		float scaleY = 10 * targetMediaSize.getY(MediaSize.MM) / (float) source.getHeight();

		// Create and apply transform
		AffineTransform scale = new AffineTransform();
		scale.scale(scaleX, scaleY);

		return new MetafileRecord(scale, 2).filter(source, null);
	}

	private String getDirectory()
	{
		// Each of the three getters uses the TestPrintService value only when it is non-null; any
		// other service, or none, gives the default.
		if (service instanceof TestPrintService)
		{
			TestPrintService service = (TestPrintService) this.service;
			if (service.getDirectory() != null)
			{
				return service.getDirectory();
			}
		}
		return defaultDirectory;
	}

	private String getPrefix()
	{
		if (service instanceof TestPrintService)
		{
			TestPrintService service = (TestPrintService) this.service;
			if (service.getPrefix() != null)
			{
				return service.getPrefix();
			}
		}
		return "image_";
	}

	public String getSuffix()
	{
		if (service instanceof TestPrintService)
		{
			TestPrintService service = (TestPrintService) this.service;
			if (service.getSuffix() != null)
			{
				return service.getSuffix();
			}
		}
		return ".png";
	}

	@Override
	public void setCopies(int copies)
	{
		this.copies = copies;
	}

	@Override
	public int getCopies()
	{
		throw new NotImplementedException();
	}

	@Override
	public String getUserName()
	{
		throw new NotImplementedException();
	}

	@Override
	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	@Override
	public String getJobName()
	{
		throw new NotImplementedException();
	}

	@Override
	public void cancel()
	{
		throw new NotImplementedException();
	}

	@Override
	public boolean isCancelled()
	{
		throw new NotImplementedException();
	}

	private BufferedImage createImage(int width, int height, boolean color)
	{
		int type;
		if (color)
		{
			type = BufferedImage.TYPE_INT_RGB;
		}
		else
		{
			type = BufferedImage.TYPE_USHORT_GRAY;
		}
		return new BufferedImage(width, height, type);
	}

	/**
	 * -1 is Pageable.UNKNOWN_NUMBER_OF_PAGES, and every index gets the same format and painter, so
	 * the page count depends only on when the painter stops returning PAGE_EXISTS.
	 */
	private class PrintablePageable implements Pageable
	{
		private PageFormat pageFormat;
		private Printable printable;

		PrintablePageable(PageFormat pageFormat, Printable printable)
		{
			this.pageFormat = pageFormat;
			this.printable = printable;
		}

		@Override
		public int getNumberOfPages()
		{
			return -1;
		}

		@Override
		public PageFormat getPageFormat(int pageIndex)
		{
			return pageFormat;
		}

		@Override
		public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
		{
			return printable;
		}
	}
}
