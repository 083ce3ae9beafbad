/*
 * Builds a bibliography XML document in memory and returns it as a stream rewound to its start.
 * Callers chain the add methods to collect child elements and citation sources, then call toXml.
 * toXml writes the root element with its namespace, then a Locals block, then one element per
 * stored attribute, then each source's resolved XML as raw text. Locale fragments come from a
 * static map that is loaded once, when the class is initialised, from a bundled resource; each
 * fragment is keyed by its own LCID attribute.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.CultureTags;
import com.belvovio.metadata.internal.styles.internal.DataStream;
import com.belvovio.metadata.internal.styles.internal.LocaleList;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.XmlReader;
import com.belvovio.metadata.internal.styles.internal.XmlSink;
import com.belvovio.metadata.internal.styles.internal.XmlWriter;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class BibliographyWriter
{
	/**
	 * Written in insertion order after the attribute elements; these are also the only sources of
	 * extra LCIDs in the Locals block.
	 */
	private ArrayList<CitationSource> sources = new ArrayList<CitationSource>();
	/**
	 * Maps element name to text, where a null value stands for an empty element; as a HashMap it
	 * writes in no fixed order, and a repeated key keeps only its last value.
	 */
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private String rootName;
	private int defaultLcid;
	private static HashMap<Integer, String> localeNames = loadLocales();

	BibliographyWriter(String rootName, int defaultLcid)
	{
		this.rootName = rootName;
		this.defaultLcid = defaultLcid;
	}

	final DataStream toXml() throws Exception
	{
		ByteStream byteStream = new ByteStream();
		XmlWriter writer = new XmlWriter(byteStream, false);

		writer.writeStartDocument(rootName);
		writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/bibliography");
		// The default LCID is added to the LCIDs gathered from sources, so its fragment is written
		// even when there are no sources.
		writeLocales(writer, defaultLcid, getLcids());

		for (Map.Entry<String, String> attr : attributes.entrySet())
		{
			writeAttribute(writer, attr);
		}

		for (CitationSource entry : sources)
		{
			writer.writeRaw(entry.getResolvedXml());
		}

		writer.writeEndDocument();
		// Without rewinding, a caller reading the returned stream would start at its end.
		byteStream.setPosition(0L);
		
		return byteStream;
	}

	final BibliographyWriter addEmptyAttribute(String key, boolean present)
	{
		// When present is false nothing is stored; when true, the null value later makes
		// writeAttribute emit an empty element.
		if (present) attributes.put(key, null);
		return this;
	}

	final BibliographyWriter addAttribute(String key, String value)
	{
		// A null value is dropped rather than stored, so it cannot turn the key into an empty
		// element.
		if (value != null) attributes.put(key, value);
		return this;
	}

	final BibliographyWriter addSource(CitationSource entry)
	{
		CollectionUtil.addAndGetIndex(sources, entry);
		return this;
	}

	final BibliographyWriter addSources(Iterable<CitationSource> entries)
	{
		CollectionUtil.addAllFrom(sources, entries);
		return this;
	}

	private Iterable<Integer> getLcids()
	{
		ArrayList<Integer> resolved = new ArrayList<Integer>();
		
		for (CitationSource entry : sources)
		{
			// There is no duplicate check, so two resolved sources with LCID 1033 add 1033 twice.
			if (entry.isLcidResolved())
			{
				CollectionUtil.addAndGetIndex(resolved, entry.getLcid());
			}
		}
		
		return resolved;
	}

	private static void writeAttribute(XmlSink entry, Map.Entry<String, String> attribute)
	{
		String val = attribute.getValue();

		if (val != null)
		{
			entry.writeElementString(attribute.getKey(), val);
		}
		else
		{
			entry.writeEmptyElement(attribute.getKey());
		}
	}

	private static void writeLocales(XmlSink entry, int defaultLcid, Iterable<Integer> lcids) throws Exception
	{
		entry.writeStartElement("Locals");
		entry.writeElementInt("DefaultLCID", defaultLcid);
		LocaleList<Integer> sortedLcids = new LocaleList<Integer>(lcids);
		sortedLcids.add(defaultLcid);

		for (int lcid : sortedLcids)
		{
			writeLocale(entry, lcid);
		}
		
		entry.writeEndElement();
	}

	private static void writeLocale(XmlSink entry, int lcid) throws Exception
	{
		ObjectRef<String> name = new ObjectRef<String>(null);
		
		boolean found = TypeCaster.tryGet(localeNames, lcid, name);
		String sName = name.get();

		if (found)
		{
			entry.writeRaw(sName);
		}
		else
		{
			// An LCID without a loaded fragment is reported through the formatting helper instead
			// of being written.
			StringUtils2.throwFormatted("Unknown bibliography locale '{0}'", lcid);
		}
	}

	private static HashMap<Integer, String> loadLocales()
	{
		try
		{
			String templateName = "Aspose.Words.Resources.Bibliography.BibliographyLocales.xml";
			DataStream stream = CultureTags.openResource(templateName, DocumentContext.class);
			try
			{
				// Each child's text is kept as an XML fragment: parseLcid reads its LCID attribute
				// for the key, and writeLocale later writes the same string raw.
				XmlReader xw = new XmlReader(stream, true);
				String localName = xw.getLocalName();
				HashMap<Integer, String> localesXml = new HashMap<Integer, String>();

				// If the root element cannot be entered, the map stays empty and every later
				// locale lookup falls through to the error branch.
				if (xw.readStartElement(localName))
				{
					while (!xw.isEndElement(localName))
					{
						xw.getLocalName();
						String value = xw.readText();
						TypeCaster.put(localesXml, parseLcid(value), value);
					}
				}

				localesXml.size();
				return localesXml;
			}
			finally
			{
				 // Closes the resource whether or not parsing succeeded.
				 if (stream != null) stream.close();
			}
		}
		catch (Exception err)
		{
			// A static initialiser cannot throw checked exceptions, so any load failure is wrapped
			// and makes class initialisation fail.
			throw new RuntimeException(err);
		}
	}

	private static int parseLcid(String xml)
	{
		XmlReader entry = new XmlReader((String)xml, null);
		// A non-numeric LCID makes parseInt throw, and loadLocales then wraps that exception.
		return Integer.parseInt(entry.getAttribute("LCID", null));
	}
}
