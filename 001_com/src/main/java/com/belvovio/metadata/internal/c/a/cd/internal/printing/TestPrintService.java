/*
 * A fixed, in-memory print service for tests that reports a name, four service attributes and
 * thirteen supported categories with canned sample values. Directory, prefix and suffix are plain
 * settable fields that MockPrinterJob reads when this is its print service; null means the job's
 * default. getSupportedAttributeValues and getDefaultAttributeValue both scan the same
 * sampleAttributes array. The first returns the sole sample, or an array of all samples for
 * categories with several values. The second returns the first sample whose category matches.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.printing;

import com.belvovio.metadata.internal.arrays.ObjectEquality;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.QueuedJobCount;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class TestPrintService extends PrintServiceBase
{
	/**
	 * getName reads this on each call, but the PrinterName in sampleServiceAttributes took its
	 * value at class initialisation, so a later change affects only getName.
	 */
	public static String printerName = "TestPrinter";

	/**
	 * A non-null value is placed directly before the file prefix, so it needs a trailing
	 * separator.
	 */
	String directory = null;

	public String getDirectory()
	{
		return directory;
	}

	public void setDirectory(String directory)
	{
		this.directory = directory;
	}

	/**
	 * Null keeps the job's "image_" prefix; the job adds "_" and the page index after whichever
	 * prefix is used.
	 */
	String prefix = null;

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * Null keeps ".png"; the suffix follows the page index directly, so it carries its own dot.
	 */
	String suffix = null;

	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public String getName()
	{
		return printerName;
	}

	public PrintServiceAttributeSet getAttributes()
	{
		// Each call builds a new set from the four sample service attributes, so a caller changing
		// the returned set does not affect later calls.
		return new HashPrintServiceAttributeSet(sampleServiceAttributes);
	}

	/**
	 * getDefaultAttributeValue returns the first sampleAttributes entry of a listed category, so
	 * reordering sampleAttributes changes which sample each category gets back.
	 */
	public static final Class<?>[] supportedCategories =
	{
			JobName.class,
			RequestingUserName.class,
			Copies.class,
			Destination.class,
			OrientationRequested.class,
			PageRanges.class,
			Media.class,
			MediaPrintableArea.class,
			Fidelity.class,
			SheetCollate.class,
			Chromaticity.class,
			PrinterResolution.class,
			Sides.class,
	};

	public Class<?>[] getSupportedAttributeCategories()
	{
		return supportedCategories;
	}

	/**
	 * Media, MediaPrintableArea and PrinterResolution have two samples each, and every other
	 * listed category has one. PageRanges(1, Integer.MAX_VALUE) covers every page from the first.
	 * Each printable area keeps a one-inch margin on every side: A4, about 8.27 x 11.69 inches,
	 * gives an area at (1, 1) of about 6.27 x 9.69, and A5, about 5.83 x 8.27, gives about 3.83 x
	 * 6.27.
	 */
	public static final Attribute[] sampleAttributes =
	{
			new JobName("Java Printing", Locale.getDefault()),
			new RequestingUserName("TestUser", Locale.getDefault()),
			new Copies(1),
			new Destination(new File("out.prn").toURI()),
			OrientationRequested.PORTRAIT,
			new PageRanges(1, Integer.MAX_VALUE),
			MediaSizeName.ISO_A4,
			MediaSizeName.ISO_A5,
			new MediaPrintableArea(1, 1,
					MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getX(MediaSize.INCH) - 2,
					MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getY(MediaSize.INCH) - 2,
					MediaPrintableArea.INCH),
			new MediaPrintableArea(1, 1,
					MediaSize.getMediaSizeForName(MediaSizeName.ISO_A5).getX(MediaSize.INCH) - 2,
					MediaSize.getMediaSizeForName(MediaSizeName.ISO_A5).getY(MediaSize.INCH) - 2,
					MediaPrintableArea.INCH),
			Fidelity.FIDELITY_FALSE,
			SheetCollate.COLLATED,
			Chromaticity.COLOR,
			Sides.ONE_SIDED,
			new PrinterResolution(200, 200, PrinterResolution.DPI),
			new PrinterResolution(600, 600, PrinterResolution.DPI)
	};

	/**
	 * These are the values getAttributes returns and the AttributeNotifier therefore reports.
	 */
	public static final PrintServiceAttribute[] sampleServiceAttributes =
	{
			new QueuedJobCount(0),
			new PrinterName(printerName, Locale.getDefault()),
			PrinterIsAcceptingJobs.ACCEPTING_JOBS,
			ColorSupported.SUPPORTED
	};

	/**
	 * Ignores flavor and attributes and compares category by identity, so only these exact
	 * standard classes match and any other category returns null. Single-valued categories return
	 * the first matching sample itself, and multi-valued ones return an array of every matching
	 * sample in sampleAttributes order.
	 */
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
			AttributeSet attributes)
	{

		if (category == JobName.class)
		{
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof JobName)
				{
					return attribute;
				}
			}
		}
		else if (category == RequestingUserName.class)
		{
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof RequestingUserName)
				{
					return attribute;
				}
			}
		}
		else if (category == Copies.class)
		{
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof Copies)
				{
					Copies requested = (Copies) attribute;
					// Copies is reported as CopiesSupported(1), the range 1 to 1, built from the
					// Copies(1) sample.
					return new CopiesSupported(requested.getValue());
				}
			}
		}
		else if (category == Destination.class)
		{
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof Destination)
				{
					return attribute;
				}
			}
		}
		else if (category == OrientationRequested.class)
		{
			// Only PORTRAIT is sampled, so this yields a one-element array.
			List<OrientationRequested> result = new ArrayList<OrientationRequested>();
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof OrientationRequested)
				{
					result.add((OrientationRequested) attribute);
				}
			}
			int size = result.size();
			OrientationRequested[] supported = new OrientationRequested[size];
			for (int i = 0; i < size; i++)
			{
				supported[i] = (OrientationRequested) result.get(i);
			}
			return supported;
		}
		else if (category == PageRanges.class)
		{
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof PageRanges)
				{
					return attribute;
				}
			}
		}
		else if (category == Media.class)
		{
			// instanceof Media matches the MediaSizeName samples, giving {ISO_A4, ISO_A5}.
			List<Media> result = new ArrayList<Media>();
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof Media)
				{
					result.add((Media) attribute);
				}
			}
			int size = result.size();
			Media[] supported = new Media[size];
			for (int i = 0; i < size; i++)
			{
				supported[i] = (Media) result.get(i);
			}
			return supported;
		}
		else if (category == MediaPrintableArea.class)
		{
			List<MediaPrintableArea> result = new ArrayList<MediaPrintableArea>();
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof MediaPrintableArea)
				{
					result.add((MediaPrintableArea) attribute);
				}
			}
			int size = result.size();
			MediaPrintableArea[] printableArea = new MediaPrintableArea[size];
			for (int i = 0; i < size; i++)
			{
				printableArea[i] = (MediaPrintableArea) result.get(i);
			}
			return printableArea;
		}
		else if (category == Fidelity.class)
		{
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof Fidelity)
				{
					return attribute;
				}
			}
		}
		else if (category == SheetCollate.class)
		{
			List<SheetCollate> result = new ArrayList<SheetCollate>();
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof SheetCollate)
				{
					result.add((SheetCollate) attribute);
				}
			}

			SheetCollate[] supported = new SheetCollate[result.size()];
			int size = result.size();
			for (int i = 0; i < size; i++)
			{
				supported[i] = (SheetCollate) result.get(i);
			}
			return supported;
		}
		else if (category == Chromaticity.class)
		{
			List<Chromaticity> result = new ArrayList<Chromaticity>();
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof Chromaticity)
				{
					result.add((Chromaticity) attribute);
				}
			}
			int size = result.size();
			Chromaticity[] supported = new Chromaticity[size];
			for (int i = 0; i < size; i++)
			{
				supported[i] = (Chromaticity) result.get(i);
			}
			return supported;
		}
		else if (category == PrinterResolution.class)
		{
			// Yields the 200 dpi and 600 dpi resolutions, in that order.
			List<PrinterResolution> result = new ArrayList<PrinterResolution>();
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof PrinterResolution)
				{
					result.add((PrinterResolution) attribute);
				}
			}
			int size = result.size();
			PrinterResolution[] supported = new PrinterResolution[size];
			for (int i = 0; i < size; i++)
			{
				supported[i] = (PrinterResolution) result.get(i);
			}
			return supported;
		}
		else if (category == Sides.class)
		{
			List<Sides> result = new ArrayList<Sides>();
			for (Attribute attribute : sampleAttributes)
			{
				if (attribute instanceof Sides)
				{
					result.add((Sides) attribute);
				}
			}
			int size = result.size();
			Sides[] supported = new Sides[size];
			for (int i = 0; i < size; i++)
			{
				supported[i] = (Sides) result.get(i);
			}
			return supported;
		}
		// Also reached by a single-valued category above that has no sample.
		return null;
	}

	/**
	 * Returns null for a category missing from supportedCategories, even if a sample of it exists.
	 * For a listed category each sample's getCategory is compared, so Media yields ISO_A4 (a
	 * MediaSizeName reports Media as its category), PrinterResolution yields 200 dpi and
	 * MediaPrintableArea yields the A4 area.
	 */
	public Object getDefaultAttributeValue(Class<? extends Attribute> category)
	{
		Class<?>[] categories = getSupportedAttributeCategories();
		int size = categories.length;
		// The first sample of the category wins, in sampleAttributes order.
		for (int i = 0; i < size; i++)
		{
			if (ObjectEquality.areEqual(categories[i], category))
			{
				for (Attribute attribute : sampleAttributes)
				{
					if (ObjectEquality.areEqual(attribute.getCategory(), category))
					{
						return attribute;
					}
				}
			}
		}
		return null;
	}

}
