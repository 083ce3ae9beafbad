/*
 * Reads a list of schema entries from XML, either from a stream or from an entry inside a zip
 * archive. The archive overload finds the entry, opens its stream and passes it to the stream
 * overload, which loads the document, takes the first top-level child named CustomTags and hands
 * it to read. read makes a new list, and readCustomTags fills it with one SchemaInfo per CustomTag
 * child, in document order. Both load overloads return null when the thing they look for is
 * absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.customtags;

import com.belvovio.metadata.internal.c.a.pd.internal.archive.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.archive.ZipArchiveEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.archive.ZipEntryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.ArchiveEntryFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/* List of custom tags read from a "CustomTags" element. */
class CustomTagList
{
	/**
	 * Null until setCustomTags is called; read always sets it, even when there are no CustomTag
	 * children.
	 */
	private SchemaInfo[] customTags;

	final SchemaInfo[] getCustomTags()
	{
		return customTags;
	}

	final void setCustomTags(SchemaInfo[] value)
	{
		customTags = value;
	}

	/* Returns null when the archive has no matching entry. */
	static CustomTagList load(ZipArchive archive, String entryName, String... alternativeEntryNames)
	{
		// The entry may match entryName or any of the alternative names; which one is chosen is up
		// to the finder.
		ZipArchiveEntry entry = ArchiveEntryFinder.findEntry(archive, entryName, alternativeEntryNames);
		if (entry != null)
		{
			ZipEntryStream stream = entry.getStream();
			// The finally block disposes the stream whether parsing returns a list, returns null
			// or throws.
			try
			{
				return load(stream);
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}
		}
		else
		{
			return null;
		}
	}

	static CustomTagList load(Stream rc)
	{
		PdfReader reader = new PdfReader();
		reader.load(rc);

		// Only the document's top-level children are scanned, so a CustomTags element nested
		// deeper is not found.
		Iterator it = reader.getChildNodes().iterator();
		try
		{
			while (it.hasNext())
			{
				// The cast assumes every child node is an XmlElement.
				XmlElement element = (XmlElement) it.next();
				if (StringHelper.isEqualWithComparison(element.getLocalName(), "CustomTags", (short)5))
				{
					// Returns on the first match, so any later CustomTags siblings are ignored.
					return read(element);
				}
			}
		}
		finally
		{
			// Runs on the early return above too; the iterator is disposed only if it implements
			// Disposable.
			if (ValueConverter.isInstanceOf(it, Disposable.class))
				((Disposable) it).dispose();
		}

		// Reached only when no top-level child is named CustomTags.
		return null;
	}

	static CustomTagList read(XmlElement element)
	{
		CustomTagList customTagList = new CustomTagList();

		readCustomTags(element, customTagList);

		return customTagList;
	}

	private static void readCustomTags(XmlElement element, CustomTagList customTagList)
	{
		GenericList<SchemaInfo> tags = new GenericList<SchemaInfo>();

		Iterator it = element.getChildNodes().iterator();
		try
		{
			while (it.hasNext())
			{
				XmlElement node = (XmlElement) it.next();
				// Children with other names are skipped, so only CustomTag elements add entries.
				if (StringHelper.isEqualWithComparison(node.getLocalName(), "CustomTag", (short)5))
				{
					tags.addItem(SchemaInfo.read(node));
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(it, Disposable.class))
				((Disposable) it).dispose();
		}

		// Copies the collected entries into an array sized to the list, e.g. three CustomTag
		// children give an array of length 3.
		customTagList.setCustomTags(tags.toArray(new SchemaInfo[0]));
	}
}
