/*
 * Writes the OPF package XML for an e-book: the package root, a metadata block drawn from the
 * document's built-in properties and save options, then the manifest, the spine and an optional
 * cover guide. ManifestItem file names act as both hrefs and ids, and every id written passes
 * through resolveId, so an item's manifest id and its spine idref come from the same lookup.
 * writeDocument fixes the order: idLookup is built after the metadata and before the manifest and
 * spine, the only parts that resolve ids.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.Clock;
import com.belvovio.metadata.internal.styles.internal.ObjectArrayList;
import com.belvovio.metadata.internal.styles.internal.ObjectList;
import com.belvovio.metadata.internal.styles.internal.StringMap;
import com.belvovio.metadata.internal.styles.internal.StringUtil;

/// 
/// Writer for the OPF package document.
/// 
final class OpfPackageWriter extends XmlWriterBase2
{
	private Iterable<ManifestItem> spineItems;
	private Iterable<ManifestItem> manifestItems;
	private boolean hasCoverPage;
	private String uniqueId;
	/**
	 * Maps raw ids (ncx plus every item file name) to the ids written out; it stays null until
	 * buildIdLookup runs.
	 */
	private StringMap<String> idLookup;

	/// 
	/// Creates a new OpfPackageWriter instance.
	/// 
	/// Output file path.
	/// Write context.
	/// Spine items.
	/// Manifest items.
	/// Whether cover page exists.
	/// Unique book identifier.
	OpfPackageWriter(String path, WriterContext2 context, Iterable<ManifestItem> spineItems, Iterable<ManifestItem> manifestItems,
			boolean hasCoverPage, String uniqueId)
	{
		super(createOutput(path), path, context);
		this.spineItems = spineItems;
		this.manifestItems = manifestItems;
		this.hasCoverPage = hasCoverPage;
		this.uniqueId = uniqueId;
	}

	final void writeDocument()
	{
		writeStartDocument();
		writeStartElement("package");
		writeAttribute("xmlns", "http://www.idpf.org/2007/opf");
		writeAttribute("version", "2.0");
		// The value uid must match the id attribute given to dc:identifier in writeMetadata.
		writeAttribute("unique-identifier", "uid");

		writeMetadata();

		// Must run before writeManifest and writeSpine; without it resolveId returns every id
		// unchanged.
		buildIdLookup();

		writeManifest();
		writeSpine();
		writeGuide();

		writeEndDocument();
	}

	private void writeMetadata()
	{
		writeStartElement("metadata");
		writeAttribute("xmlns:opf", "http://www.idpf.org/2007/opf");
		writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");

		writeElementString("dc:title", normalizeTitle(getDocument().getBuiltInProperties().getTitle()));
		writeAuthors();
		writeElementString("dc:publisher", getDocument().getBuiltInProperties().getCompany());
		// Creation and modification times are written as year-month-day dates; the publication
		// date is the current clock date and is added only when the save option asks for it.
		writeElementWithAttribute("dc:date", "opf:event", "creation", getDocument().getBuiltInProperties().getCreatedTime().format("yyyy-MM-dd"));
		writeElementWithAttribute("dc:date", "opf:event", "modification", getDocument().getBuiltInProperties().getModifiedTime().format("yyyy-MM-dd"));
		if (getSaveOptions().getExportPublicationDate())
		{
			writeElementWithAttribute("dc:date", "opf:event", "publication", Clock.getCurrent().getDate().format("yyyy-MM-dd"));
		}
		writeElementString("dc:subject", getDocument().getBuiltInProperties().getSubject());
		writeElementString("dc:description", getDocument().getBuiltInProperties().getComments());
		writeElementWithAttribute("dc:identifier", "id", "uid", uniqueId);
		writeElementString("dc:language", getLanguage());

		if (getSaveOptions().getExportGeneratorName())
		{
			// The generator name is written twice: as a contributor with role bkp and as a
			// generator meta entry.
			writeElementWithAttribute("dc:contributor", "opf:role", "bkp", "Aspose.Words for Java 24.6.0");
			writeMeta("generator", "Aspose.Words for Java 24.6.0");
		}

		writeEndElement();
	}

	private void writeManifest()
	{
		writeStartElement("manifest");

		// The ncx entry is written first, and its resolved id is also the spine's toc attribute.
		writeItem("ncx", getRelativePath(getNcxFileName(), true), "application/x-dtbncx+xml");

		writeManifestItems();

		writeEndElement();
	}

	private void writeSpine()
	{
		writeStartElement("spine");
		writeAttribute("toc", resolveId("ncx"));

		for (ManifestItem item : spineItems)
		{
			writeItemRef(item.getFileName());
		}

		writeEndElement();
	}

	private void writeGuide()
	{
		// The guide holds one fixed cover reference and is left out entirely when there is no
		// cover page.
		if (hasCoverPage)
		{
			writeStartElement("guide");
			writeElementWithAttributes("reference",
					"href", "cover/cover-page.html",
					"type", "cover",
					"title", "Cover");
			writeEndElement();
		}
	}

	private void writeManifestItems()
	{
		// Spine items are listed in the manifest before manifestItems, so each spine idref has a
		// matching manifest item.
		for (ManifestItem item : spineItems)
		{
			writeManifestEntry(item);
		}

		for (ManifestItem item : manifestItems)
		{
			writeManifestEntry(item);
		}
	}

	private void writeItem(String id, String href, String mediaType)
	{
		writeStartElement("item");
		writeAttribute("id", resolveId(id));
		writeAttribute("href", href);
		writeAttribute("media-type", mediaType);
		writeEndEmptyElement();
	}

	private void writeItemRef(String id)
	{
		writeStartElement("itemref");
		writeAttribute("idref", resolveId(id));
		writeEndEmptyElement();
	}

	private void writeManifestEntry(ManifestItem item)
	{
		writeItem(item.getFileName(), item.getFileName(), item.getMediaType());
	}

	private void buildIdLookup()
	{
		ObjectList ids = new ObjectArrayList();
		// Ids are gathered in the order the manifest writes them, ncx first; createUniqueIdMap
		// turns this list into the map.
		ids.add("ncx");

		for (ManifestItem item : spineItems)
		{
			ids.add(item.getFileName());
		}

		for (ManifestItem item : manifestItems)
		{
			ids.add(item.getFileName());
		}

		idLookup = createUniqueIdMap(ids);
	}

	private String resolveId(String id)
	{
		// Before the lookup is built, and for any id the map lacks, the id is returned as given.
		if (idLookup == null)
		{
			return id;
		}

		String mapped = idLookup.get(id);
		if (mapped != null)
		{
			return mapped;
		}

		return id;
	}

	private void writeAuthors()
	{
		// The author property is split on semicolons and each part trimmed, so "A; B" writes two
		// dc:creator entries, A and B.
		for (String author : StringUtil.split(getDocument().getBuiltInProperties().getAuthor(), ';'))
		{
			writeElementWithAttribute("dc:creator", "opf:role", "aut", StringUtil.trim(author));
		}
	}
}
