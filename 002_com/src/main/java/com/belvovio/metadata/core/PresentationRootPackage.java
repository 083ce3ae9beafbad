/*
 * Reads and writes the metadata of a presentation kept in a PresentationHolder, built once from
 * the stream and shared by every method here. Built-in and custom properties are copied from the
 * holder into a PresentationPackage by createPresentationPackage, and copied back by
 * writeProperties. saveToStream then overwrites the stream with the holder's document. Inspection
 * and statistics packages are registered as delegates under string names that the getters read
 * back through getPropertyValue. Without a license, property loading stops after five entries and
 * the inspection and statistics getters throw.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;
import com.belvovio.metadata.options.PreviewOptions;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;
import java.util.Iterator;

/**
 * Root package for presentation documents.
 */
public class PresentationRootPackage extends DocumentRootPackage
{
	/**
	 * Shared by the two factories, the previewer, page info, property reads and writes and saving;
	 * it is also handed out by getDisposables.
	 */
	private final PresentationHolder presentationDocument;
	private final InspectionFactory inspectionFactory;
	private final StatisticsFactory statisticsFactory;

	PresentationRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, PresentationInfo presentationInfo, 
		LoadOptions loadOptions)
	{
		// The base class receives the stream before the holder wraps the same stream.
		super(stream);
		presentationDocument = new PresentationHolder(stream, presentationInfo, loadOptions);
		inspectionFactory = new InspectionFactory(presentationDocument);
		statisticsFactory = new StatisticsFactory(presentationDocument);
		// invoke forwards to loadPackage, which calls createInspectionPackage; the key
		// "InspectionPackage" must match the name used in getInspectionPackage.
		registerPackage("InspectionPackage", new LazyPackageDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return "BelvoVio.Metadata.Formats.Document.PresentationRootPackage.InspectDocument()";
			}

			public MetadataPackage loadPackage()
			{
				return PresentationRootPackage.this.createInspectionPackage();
			}
			
			@Override
			public Object invoke()
			{
				return loadPackage();
			}
		}, true);
		// Registered like the inspection package, under the key read by getDocumentStatistics.
		registerPackage("DocumentStatistics", new LazyPackageDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return "BelvoVio.Metadata.Formats.Document.PresentationRootPackage.LoadDocumentStatistics()";
			}

			public MetadataPackage loadPackage()
			{
				return PresentationRootPackage.this.createDocumentStatistics();
			}

			@Override
			public Object invoke()
			{
				return loadPackage();
			}
		}, true);
	}
	
	/**
	 * Gets the package, describing the file type.
	 */
	public final PresentationTypePackage getPresentationType()
	{
		return (PresentationTypePackage)super.getFileType();
	}
	
	/**
	 * Gets the document inspection package.
	 */
	public final PresentationInspectionPackage getInspectionPackage()
	{
		// The license check throws before the registered delegate is consulted, so callers here
		// never see the delegate's null result.
		Throw.ifFalse(isLicensed(), LicenseMessages.notLicensed());
		return getPropertyValue("InspectionPackage").toClass(PresentationInspectionPackage.class);
	}
	
	/**
	 * Gets the document statistics package.
	 */
	public final DocumentStatistics getDocumentStatistics()
	{
		Throw.ifFalse(isLicensed(), LicenseMessages.notLicensed());
		return getPropertyValue("DocumentStatistics").toClass(DocumentStatistics.class);
	}

	/**
	 * Gets a value indicating whether the document is encrypted.
	 */
	@Override
	boolean isEncrypted()
	{
		return presentationDocument.getDocumentInfo().isEncrypted();
	}

	/**
	 * Creates the format-dependent file type package.
	 *
	 * @return File type package.
	 */
	@Override
	FileTypePackage createTypePackage()
	{
		// Combines the holder's document info with the stream size from the base class.
		return new PresentationTypePackage(presentationDocument.getDocumentInfo().getFileFormat(), 
			presentationDocument.getDocumentInfo().getPresentationFormat(), getFileSize());
	}

	/**
	 * Creates document properties package.
	 * 
	 * @return document properties package.
	 */
	PresentationPackage createPresentationPackage()
	{
		com.belvovio.metadata.internal.c.a.s.eP properties = presentationDocument.getProperties();
		// Holds 22 built-in name and value pairs; their iteration order decides which five are
		// kept without a license.
		com.belvovio.metadata.internal.c.a.ms.e.a.a.b items = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
		items.addItem("author", properties.getAuthor());
		items.addItem("appversion", properties.knm());
		items.addItem("applicationtemplate", properties.getApplicationTemplate());
		items.addItem("category", properties.getCategory());
		items.addItem("comments", properties.getComments());
		items.addItem("company", properties.getCompany());
		items.addItem("contentstatus", properties.getContentStatus());
		items.addItem("contenttype", properties.getContentType());
		items.addItem("hyperlinkbase", properties.getHyperlinkBase());
		items.addItem("keywords", properties.getKeywords());
		items.addItem("lastsavedby", properties.getLastSavedBy());
		items.addItem("lastsavedtime", properties.getLastSavedTime());
		items.addItem("manager", properties.getManager());
		items.addItem("nameofapplication", properties.getNameOfApplication());
		items.addItem("presentationformat", properties.getPresentationFormat());
		items.addItem("revisionnumber", properties.getRevisionNumber());
		items.addItem("shareddoc", properties.getSharedDoc());
		items.addItem("subject", properties.getSubject());
		items.addItem("title", properties.getTitle());
		items.addItem("createdtime", properties.getCreatedTime());
		items.addItem("lastprinted", properties.getLastPrinted());
		items.addItem("totaleditingtime", properties.getTotalEditingTime());

		// Without a license only the first five properties are loaded
		int limit = 0;
		PresentationPackage presentationPackage = new PresentationPackage();
		Iterator iterator = items.hEI();
		try
		{
			while (iterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.ms.e.a.a.k entry = (com.belvovio.metadata.internal.c.a.ms.e.a.a.k) iterator.next();
				// Unlicensed, limit reaches 5 after five entries and the sixth pass breaks.
				// Licensed, all 22 are copied.
				if (!isLicensed() && (limit >= 5))
				{
					break;
				}
				presentationPackage.setPropertyValue((String) entry.getKey(), entry.getValue());
				limit++;
			}
		}
		finally
		{
			// The iterator is disposed even if copying throws, but only when it implements R.
			if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
			{
				((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
			}
		}

		// Custom properties follow the built-ins. limit is not incremented in this loop, so the
		// unlicensed check uses the count left by the loop above.
		for (int i = 0; i < properties.knq(); i++)
		{
			if (isLicensed() || (limit < 5))
			{
				String key = properties.bfF(i);
				Object value = properties.get_Item(key);
				// A value of none of these five types is read again as a date. If that read
				// throws, the property is skipped.
				if (!com.belvovio.metadata.internal.c.a.ms.lang.c.n(value, String.class)
						&& !com.belvovio.metadata.internal.c.a.ms.lang.c.n(value, Integer.class)
						&& !com.belvovio.metadata.internal.c.a.ms.lang.c.n(value, Double.class)
						&& !com.belvovio.metadata.internal.c.a.ms.lang.c.n(value, Float.class)
						&& !com.belvovio.metadata.internal.c.a.ms.lang.c.n(value, Boolean.class))
				{
					try {
						// The date value is returned through the array element
						Date date = new Date();
						// The one-element array serves as an out parameter: properties.a replaces
						// dates[0].
						Date[] dates = new Date[1];
						dates[0] = date;
						properties.a(key, dates);
						value = dates[0];
					} catch (Exception ex){
						continue;
					}
				}
				presentationPackage.setPropertyValue(key, value);
			}
		}
		// Called only after both loops have set every value.
		presentationPackage.finishInitialization();
		return presentationPackage;
	}
	
	@Override
	void saveToStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		super.saveToStream(stream);

		// The holder is prepared only after the base save has run.
		presentationDocument.prepareForSave();
		// Truncating first ensures that bytes from a longer previous content do not remain after
		// the new, possibly shorter, document.
		stream.setLength(0);
		presentationDocument.save(stream);
	}
	
	void writeProperties(PresentationPackage presentationPackage)
	{
		com.belvovio.metadata.internal.c.a.s.eP properties = ((com.belvovio.metadata.internal.c.a.s.nr)presentationDocument.getDocument()).kwD();
		// Custom properties are cleared, then re-added by the loop below, so any property removed
		// from the package is dropped from the document. Read-only built-ins (appversion,
		// nameofapplication, presentationformat, lastsavedtime) are not written.
		properties.clearCustomProperties();
		// emptyIfNull replaces null strings with the au.sFH constant before they reach the
		// document.
		properties.setAuthor(emptyIfNull(presentationPackage.getAuthor()));
		properties.setApplicationTemplate(emptyIfNull(presentationPackage.getApplicationTemplate()));
		properties.setCategory(emptyIfNull(presentationPackage.getCategory()));
		properties.setComments(emptyIfNull(presentationPackage.getComments()));
		properties.setCompany(emptyIfNull(presentationPackage.getCompany()));
		properties.setContentStatus(emptyIfNull(presentationPackage.getContentStatus()));
		properties.setContentType(emptyIfNull(presentationPackage.getContentType()));
		properties.nl(emptyIfNull(presentationPackage.getHyperlinkBase()));
		properties.setKeywords(emptyIfNull(presentationPackage.getKeywords()));
		properties.nm(emptyIfNull(presentationPackage.getLastSavedBy()));
		properties.setManager(emptyIfNull(presentationPackage.getManager()));
		properties.setRevisionNumber(presentationPackage.getRevisionNumber());
		properties.setSharedDoc(presentationPackage.getSharedDoc());
		properties.setSubject(emptyIfNull(presentationPackage.getSubject()));
		properties.setTitle(emptyIfNull(presentationPackage.getTitle()));
		// Date getters on the package fall back to the v.z(v.stN) default when unset.
		properties.l(presentationPackage.getCreatedTime());
		properties.setLastPrinted(presentationPackage.getLastPrintedDate());
		properties.setTotalEditingTime(presentationPackage.getTotalEditingTime());

		for (MetadataProperty property : presentationPackage)
		{
			// Built-ins were written explicitly above, so only custom properties pass this check.
			if (property.getTags().contains(Tags.getDocument().getBuiltIn()))
			{
				continue;
			}
			PropertyValue value = property.getValue();
			// A missing value is replaced by a PropertyValue built from au.sFH and is then written
			// according to that value's type.
			if (value == null)
			{
				value = new PropertyValue(com.belvovio.metadata.internal.c.a.ms.e.au.sFH);
			}
			// Each type maps to its own typed setter. Any type without a case, such as TimeSpan,
			// is stored as its toString text.
			switch (value.getType())
			{
				case Boolean:
					properties.aP(property.getName(), value.getValueOrDefault(false).booleanValue());
					break;
				case DateTime:
					properties.c(property.getName(), value.getValueOrDefault(com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.stN)));
					break;
				case Double:
					properties.j(property.getName(), value.getValueOrDefault(0.0d).doubleValue());
					break;
				case Integer:
					properties.bR(property.getName(), value.getValueOrDefault(0).intValue());
					break;
				case String:
					properties.et(property.getName(), value.toClass(String.class));
					break;
				default:
					properties.et(property.getName(), value.toString());
					break;
			}
		}
	}
	
	@Override
	Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> getDisposables()
	{
		// The holder is released together with the root package.
		return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.ms.e.R>() {{
			add(PresentationRootPackage.this.presentationDocument);
		}};
	}
	
	@Override
	Preview createPreviewer(PreviewOptions options)
	{
		// The previewer renders the same document instance that the properties were read from.
		return new PresentationPreviewer(options, (com.belvovio.metadata.internal.c.a.s.nr)presentationDocument.getDocument());
	}

	@Override
	ReadOnlyList<PageInfo> getPageInfos()
	{
		ReadOnlyList<PageInfo> list = new ReadOnlyList<PageInfo>();
		// One PageInfo is created per element of kws(). Every page gets the same width and height
		// from kwu().ktQ(), truncated to int, and a 1-based number: index 0 becomes page 1.
		for (int i = 0; i < ((com.belvovio.metadata.internal.c.a.s.nr)presentationDocument.getDocument()).kws().size(); i++)
		{
			list.addInternal(new PageInfo((int)((com.belvovio.metadata.internal.c.a.s.nr)presentationDocument.getDocument())
					.kwu()
					.ktQ()
					.getWidth(), (int)((com.belvovio.metadata.internal.c.a.s.nr)presentationDocument.getDocument())
						.kwu()
						.ktQ()
						.getHeight(), i + 1));
		}
		return list;
	}
	
	private PresentationInspectionPackage createInspectionPackage()
	{
		if (isLicensed())
		{
			// The byte argument 0 is passed as is to the factory.
			return inspectionFactory.inspect((byte)0);
		}
		else
		{
			return null;
		}
	}
	
	private DocumentStatistics createDocumentStatistics()
	{
		if (isLicensed())
		{
			return statisticsFactory.getStatistics();
		}
		else
		{
			return null;
		}
	}
	
	private String emptyIfNull(String value)
	{
		String result = value;
		if (result == null)
		{
			// Only null is replaced; an existing string, including an empty one, is returned
			// unchanged.
			result = com.belvovio.metadata.internal.c.a.ms.e.au.sFH;
		}
		return result;
	}

	@Override
	void writeDocumentProperties(DocumentPackage documentPackage) {
		// Base class hook that routes generic document writing to the presentation-specific
		// mapping.
		writeProperties((PresentationPackage) documentPackage);
	}

	@Override
	DocumentPackage createPackage() {
		// Base class hook that builds the package from the holder each time it is called.
		return createPresentationPackage();
	}
}
