/*
 * Loads the resource table of a page from a zipped document and indexes its parts by id.
 * loadFromDocument locates a zip entry, opens it and hands the stream to loadFromStream, which
 * finds the first top-level Res element. loadFromElement then reads that element's resource groups
 * and base location. The five arrays hold one entry per group element, in document order. Draw
 * parameters, media and fonts are looked up through dictionaries that are built lazily from those
 * arrays on first use and cached in the three map fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipEntryStream;

import java.util.Iterator;

public class PageResources
{
	private ColorSpaceList[] colorSpaces;
	private CompositeGraphicUnitCollection[] compositeGraphicUnits;
	private DrawParamList[] drawParams;
	private FontList[] fonts;
	private MultiMediaCollection[] multiMedias;
	private String baseLocation;
	/**
	 * Cached id indexes, null until the matching getter builds them. Setting the arrays afterwards
	 * does not rebuild a cache that already exists.
	 */
	private Dictionary<Long, DrawParam> drawParamsById = null;
	private Dictionary<Long, MediaResource> multiMediasById = null;
	private Dictionary<Long, FontResource> fontsById = null;
	
	final ColorSpaceList[] getColorSpaces()
	{
		return colorSpaces;
	}
	
	final void setColorSpaces(ColorSpaceList[] value)
	{
		colorSpaces = value;
	}
	
	final CompositeGraphicUnitCollection[] getCompositeGraphicUnits()
	{
		return compositeGraphicUnits;
	}
	
	final void setCompositeGraphicUnits(CompositeGraphicUnitCollection[] value)
	{
		compositeGraphicUnits = value;
	}
	
	final DrawParamList[] getDrawParams()
	{
		return drawParams;
	}
	
	final void setDrawParams(DrawParamList[] value)
	{
		drawParams = value;
	}
	
	final FontList[] getFonts()
	{
		return fonts;
	}
	
	final void setFonts(FontList[] value)
	{
		fonts = value;
	}
	
	final MultiMediaCollection[] getMultiMedias()
	{
		return multiMedias;
	}
	
	final void setMultiMedias(MultiMediaCollection[] value)
	{
		multiMedias = value;
	}
	
	public final String getBaseLocation()
	{
		return baseLocation;
	}
	
	final void setBaseLocation(String value)
	{
		baseLocation = value;
	}
	
	/**
	 * Flattens every DrawParamList into one map keyed by object id. When two draw params share an
	 * id, the later one in iteration order replaces the earlier one. A null drawParams array
	 * yields an empty map, which is still cached.
	 */
	final Dictionary<Long, DrawParam> getDrawParamsById()
	{
		if (drawParamsById != null)
		{
			return drawParamsById;
		}
		
		drawParamsById = new Dictionary<Long, DrawParam>();
		
		if (getDrawParams() != null)
		{
			for (DrawParamList param : getDrawParams())
			{
				for (DrawParam drawParam : param.getDrawParams())
				{
					drawParamsById.set_Item(drawParam.getObjectId(), drawParam);
				}
			}
		}
		
		return drawParamsById;
	}
	
	/**
	 * Returns null when no draw param has the id. For example, with params of ids 3 and 7,
	 * findDrawParams(5) gives null and findDrawParams(7) gives the second param.
	 */
	public final DrawParam findDrawParams(long id)
	{
		DrawParam[] value = new DrawParam[1];
		return getDrawParamsById().tryGetValue(id, value) ? value[0] : null;
	}
	
	/**
	 * Uses the same lazy build as the draw param index, keyed by each media resource's object id,
	 * with later duplicates winning.
	 */
	final Dictionary<Long, MediaResource> getMultiMediasById()
	{
		if (multiMediasById != null)
		{
			return multiMediasById;
		}
		
		multiMediasById = new Dictionary<Long, MediaResource>();
		
		if (getMultiMedias() != null)
		{
			for (MultiMediaCollection collection : getMultiMedias())
			{
				for (MediaResource multiMedia : collection.getMultiMedias())
				{
					multiMediasById.set_Item(multiMedia.getObjectId(), multiMedia);
				}
			}
		}
		
		return multiMediasById;
	}
	
	public final MediaResource findMultiMedia(long id)
	{
		MediaResource[] value = new MediaResource[1];
		return getMultiMediasById().tryGetValue(id, value) ? value[0] : null;
	}
	
	/**
	 * Keys fonts by the id read from their ID attribute. A font without a parseable ID is stored
	 * under 0, and several such fonts collapse to the last one.
	 */
	public final Dictionary<Long, FontResource> getFontsById()
	{
		if (fontsById != null)
		{
			return fontsById;
		}
		
		fontsById = new Dictionary<Long, FontResource>();
		
		if (getFonts() != null)
		{
			for (FontList fontList : getFonts())
			{
				for (FontResource font : fontList.getFonts())
				{
					fontsById.set_Item(font.getFontId(), font);
				}
			}
		}
		
		return fontsById;
	}
	
	/**
	 * Returns null when findEntry finds no entry for the given paths. Otherwise the entry's stream
	 * is disposed after parsing, even when loadFromStream throws or returns null.
	 */
	public static PageResources loadFromDocument(ZipArchive archive, String relativePath, String... relativePaths)
	{
		ZipEntry entry = GeometryParser.findEntry(archive, relativePath, relativePaths);
		if (entry == null)
		{
			return null;
		}
		
		ZipEntryStream stream = entry.openStream();
		try
		{
			return loadFromStream(stream);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}
	
	/**
	 * Only the first top-level child named Res is parsed, and returning from inside the loop still
	 * runs the finally block that disposes the iterator. Returns null if the stream has no Res
	 * element.
	 */
	static PageResources loadFromStream(Stream pdfxStream)
	{
		PdfReader reader = new PdfReader();
		
		reader.open(pdfxStream);
		Iterator<XmlElement> enumerator = reader.getChildren().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlElement element = enumerator.next();
				
				// comparison mode 5: ordinal, ignoring case
				if (StringHelper.isEqualWithComparison(element.getLocalName(), "Res", (short) 5))
				{
					return loadFromElement(element);
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
		
		return null;
	}
	
	/**
	 * Reads the groups before the base location. A Res element with no children still yields a
	 * PageResources whose five arrays are empty, not null, so the id getters build empty maps.
	 */
	static PageResources loadFromElement(XmlElement element)
	{
		PageResources resources = new PageResources();
		
		readResourceLists(element, resources);
		readBaseLocation(element, resources);
		
		return resources;
	}
	
	/**
	 * Each group kind may appear several times. For example, two Fonts children become a FontList
	 * array of length 2, which getFontsById later merges. Unknown child names are ignored.
	 */
	private static void readResourceLists(XmlElement element, PageResources resources)
	{
		GenericList<ColorSpaceList> colorSpaces = new GenericList<ColorSpaceList>();
		GenericList<CompositeGraphicUnitCollection> compositeGraphicUnits = new GenericList<CompositeGraphicUnitCollection>();
		GenericList<DrawParamList> drawParams = new GenericList<DrawParamList>();
		GenericList<FontList> fonts = new GenericList<FontList>();
		GenericList<MultiMediaCollection> multiMedias = new GenericList<MultiMediaCollection>();
		
		Iterator<XmlElement> enumerator = element.getChildren().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlElement child = enumerator.next();
				
				if (StringHelper.isEqualWithComparison(child.getLocalName(), "ColorSpaces", (short) 5))
				{
					colorSpaces.addItem(ColorSpaceList.load(child));
				}
				else if (StringHelper.isEqualWithComparison(child.getLocalName(), "CompositeGraphicUnits", (short) 5))
				{
					compositeGraphicUnits.addItem(CompositeGraphicUnitCollection.load(child));
				}
				else if (StringHelper.isEqualWithComparison(child.getLocalName(), "DrawParams", (short) 5))
				{
					drawParams.addItem(DrawParamList.load(child));
				}
				else if (StringHelper.isEqualWithComparison(child.getLocalName(), "Fonts", (short) 5))
				{
					fonts.addItem(FontList.load(child));
				}
				else if (StringHelper.isEqualWithComparison(child.getLocalName(), "MultiMedias", (short) 5))
				{
					multiMedias.addItem(MultiMediaCollection.load(child));
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
		
		// The arrays are assigned only after the loop finishes, so if any group fails to load,
		// none of the five arrays is set.
		resources.setColorSpaces(colorSpaces.toArray(new ColorSpaceList[0]));
		resources.setCompositeGraphicUnits(compositeGraphicUnits.toArray(new CompositeGraphicUnitCollection[0]));
		resources.setDrawParams(drawParams.toArray(new DrawParamList[0]));
		resources.setFonts(fonts.toArray(new FontList[0]));
		resources.setMultiMedias(multiMedias.toArray(new MultiMediaCollection[0]));
	}
	
	/**
	 * If several BaseLoc attributes exist, the last one wins. Without one, baseLocation stays
	 * null.
	 */
	private static void readBaseLocation(XmlElement element, PageResources resources)
	{
		Iterator<XmlAttributeNode> enumerator = element.getAttributes().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlAttributeNode attribute = enumerator.next();
				
				if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "BaseLoc", (short) 5))
				{
					resources.setBaseLocation(attribute.getTextContent());
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
	}
}
