/*
 * Static entry points that search and replace values in three metadata areas of a file given by
 * path or stream: document properties, XMP and EXIF. Each public overload first turns its input
 * into an internal Regex. A literal phrase goes through phrasePattern, and a
 * java.util.regex.Pattern goes through Regex.fromPattern. The overload then wraps the source in a
 * FormatAdapter and passes both to one private core method per area and operation. Each core opens
 * a FormatBase, fetches the feature by the key "document", "xmp" or "exif", fills a request and
 * disposes the format in a finally block. No state is kept between calls; searches return the
 * matched items and replaces return the replaced count.
 */
package com.belvovio.metadata.legacy;

/**
 * Provides methods to search and replace document properties, XMP data and EXIF tags in a document.
 */
@Deprecated
public class SearchFacade
{
	/**
	 * Phrase search over document properties. searchCondition 0 uses the escaped phrase unchanged
	 * and 1 wraps it in ^ and $, as phrasePattern decides. Any other number throws before
	 * searchDocument reaches openFormat.
	 */
	public static MetadataPropertyCollection scanDocument(String filePath, String value, int searchCondition)
	{
		return searchDocument(new FormatAdapter(filePath), phrasePattern(value, searchCondition));
	}
	
	/**
	 * Same as passing searchCondition 0, since phrasePattern(value) delegates with 0.
	 */
	public static MetadataPropertyCollection scanDocument(String filePath, String value)
	{
		return searchDocument(new FormatAdapter(filePath), phrasePattern(value));
	}
	
	/**
	 * Converts the java Pattern to the internal Regex and routes through scanDocumentPattern,
	 * which the stream overloads do not use.
	 */
	public static MetadataPropertyCollection scanDocument(String filePath, java.util.regex.Pattern regex)
	{
		return scanDocumentPattern(filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex));
	}
	/**
	 * Package-private form that takes the internal Regex directly and runs iK.g on it before the
	 * FormatAdapter is built.
	 */
	static MetadataPropertyCollection scanDocumentPattern(String filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern)
	{
		iK.g(pattern, "pattern");
		return searchDocument(new FormatAdapter(filePath), pattern);
	}
	
	/**
	 * The stream is read into memory, not closed here, so the caller keeps ownership of it and
	 * must close it.
	 */
	public static MetadataPropertyCollection scanDocument(java.io.InputStream stream, String value, int searchCondition)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		// Same flow as the path overload, except that the FormatAdapter is built from the wrapper
		// around the stream rather than from a path.
		return searchDocument(new FormatAdapter(wrapper), phrasePattern(value, searchCondition));
	}
	
	public static MetadataPropertyCollection scanDocument(java.io.InputStream stream, String value)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchDocument(new FormatAdapter(wrapper), phrasePattern(value));
	}
	
	public static MetadataPropertyCollection scanDocument(java.io.InputStream stream, java.util.regex.Pattern regex)
	{
		// Stream overloads that take a Pattern run iK.g on the java Pattern itself before
		// converting it. The path overloads instead convert first and route through a
		// package-private Regex form.
		iK.g(regex, "pattern");
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchDocument(new FormatAdapter(wrapper), com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex));
	}
	
	public static XmpNodeView[] scanXmp(String filePath, String value, int searchCondition)
	{
		return searchXmp(new FormatAdapter(filePath), phrasePattern(value, searchCondition));
	}
	
	public static XmpNodeView[] scanXmp(String filePath, String value)
	{
		return searchXmp(new FormatAdapter(filePath), phrasePattern(value));
	}
	
	public static XmpNodeView[] scanXmp(String filePath, java.util.regex.Pattern regex)
	{
		return scanXmpPattern(filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex));
	}
	static XmpNodeView[] scanXmpPattern(String filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern)
	{
		iK.g(pattern, "pattern");
		return searchXmp(new FormatAdapter(filePath), pattern);
	}
	
	public static XmpNodeView[] scanXmp(java.io.InputStream stream, String value, int searchCondition)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchXmp(new FormatAdapter(wrapper), phrasePattern(value, searchCondition));
	}
	
	public static XmpNodeView[] scanXmp(java.io.InputStream stream, String value)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchXmp(new FormatAdapter(wrapper), phrasePattern(value));
	}
	
	public static XmpNodeView[] scanXmp(java.io.InputStream stream, java.util.regex.Pattern regex)
	{
		iK.g(regex, "pattern");
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchXmp(new FormatAdapter(wrapper), com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex));
	}
	
	public static TiffTag[] scanExifTags(String filePath, String value, int searchCondition)
	{
		// Every public EXIF search overload passes 0 as the limit, so callers cannot choose a
		// limit through this facade.
		return searchExif(new FormatAdapter(filePath), phrasePattern(value, searchCondition), 0);
	}
	
	public static TiffTag[] scanExifTags(String filePath, String value)
	{
		return searchExif(new FormatAdapter(filePath), phrasePattern(value), 0);
	}
	
	public static TiffTag[] scanExifTags(String filePath, java.util.regex.Pattern regex)
	{
		return scanExifTagsPattern(filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex));
	}
	static TiffTag[] scanExifTagsPattern(String filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern)
	{
		iK.g(pattern, "pattern");
		return searchExif(new FormatAdapter(filePath), pattern, 0);
	}
	
	public static TiffTag[] scanExifTags(java.io.InputStream stream, String value, int searchCondition)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchExif(new FormatAdapter(wrapper), phrasePattern(value, searchCondition), 0);
	}
	
	public static TiffTag[] scanExifTags(java.io.InputStream stream, String value)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchExif(new FormatAdapter(wrapper), phrasePattern(value), 0);
	}
	
	public static TiffTag[] scanExifTags(java.io.InputStream stream, java.util.regex.Pattern regex)
	{
		iK.g(regex, "pattern");
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return searchExif(new FormatAdapter(wrapper), com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex), 0);
	}
	
	/**
	 * Handler-driven replacement. Pattern, replacement text and output path are passed as null
	 * because replaceInDocumentCore does not read them when a handler is given.
	 */
	public static int replaceInDocument(String filePath, IReplaceHandler<MetadataProperty> handler)
	{
		return replaceInDocumentCore(new FormatAdapter(filePath), (com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex)null, (String)null, (String)null, handler);
	}
	
	public static int replaceInDocument(java.io.InputStream stream, IReplaceHandler<MetadataProperty> handler)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return replaceInDocumentCore(new FormatAdapter(wrapper), (com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex)null, (String)null, (String)null, handler);
	}
	
	public static int replaceInDocument(String filePath, String value, String replaceWith, int searchCondition, String outputFilePath)
	{
		return replaceInDocumentCore(new FormatAdapter(filePath), phrasePattern(value, searchCondition), replaceWith, outputFilePath, (IReplaceHandler<MetadataProperty>)null);
	}
	
	public static int replaceInDocument(String filePath, String value, String replaceWith, String outputFilePath)
	{
		// Passing 0 gives the same pattern as phrasePattern(value), which is the unanchored form.
		return replaceInDocument(filePath, value, replaceWith, 0, outputFilePath);
	}
	
	public static int replaceInDocument(String filePath, java.util.regex.Pattern regex, String replaceWith, String outputFilePath)
	{
		return replaceInDocumentPattern(filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex), replaceWith, outputFilePath);
	}	
	static int replaceInDocumentPattern(String filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, String replaceWith, String outputFilePath)
	{
		iK.g(pattern, "pattern");
		return replaceInDocumentCore(new FormatAdapter(filePath), pattern, replaceWith, outputFilePath, (IReplaceHandler<MetadataProperty>)null);
	}
	
	public static int replaceInDocument(java.io.InputStream stream, String value, String replaceWith, int searchCondition, String outputFilePath)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return replaceInDocumentCore(new FormatAdapter(wrapper), phrasePattern(value, searchCondition), replaceWith, outputFilePath, (IReplaceHandler<MetadataProperty>)null);
	}
	
	public static int replaceInDocument(java.io.InputStream stream, String value, String replaceWith, String outputFilePath)
	{
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return replaceInDocumentCore(new FormatAdapter(wrapper), phrasePattern(value), replaceWith, outputFilePath, (IReplaceHandler<MetadataProperty>)null);
	}
	
	public static int replaceInDocument(java.io.InputStream stream, java.util.regex.Pattern regex, String replaceWith, String outputFilePath)
	{
		iK.g(regex, "pattern");
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return replaceInDocumentCore(new FormatAdapter(wrapper), com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex), replaceWith, outputFilePath, (IReplaceHandler<MetadataProperty>)null);
	}
	
	/**
	 * XMP and EXIF replacement has no searchCondition parameter, so phrase replacement there
	 * always uses condition 0.
	 */
	public static int replaceInXmp(String filePath, String value, String replaceWith, String outputFilePath)
	{
		return replaceInXmpPattern(filePath, phrasePattern(value), replaceWith, outputFilePath);
	}
	
	public static int replaceInXmp(String filePath, java.util.regex.Pattern regex, String replaceWith, String outputFilePath)
	{
		return replaceInXmpPattern(filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex), replaceWith, outputFilePath);
	}	
	static int replaceInXmpPattern(String filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, String replaceWith, String outputFilePath)
	{
		iK.g(pattern, "pattern");
		// The replacement string is wrapped as XmpText, so every XMP match receives a text value.
		// Both callers of replaceXmpCore pass a null search path and limit 0.
		XmpText xmpText = new XmpText(replaceWith);
		return replaceXmpCore(new FormatAdapter(filePath), pattern, xmpText, (String)null, 0, outputFilePath);
	}
	
	public static int replaceInXmp(java.io.InputStream stream, String value, String replaceWith, String outputFilePath)
	{
		// The phrase Regex is converted to a java Pattern and back again by the Pattern overload,
		// so both stream forms share one body. The phrase is still escaped by phrasePattern before
		// the conversion.
		return replaceInXmp(stream, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.toPattern(phrasePattern(value)), replaceWith, outputFilePath);
	}
	
	public static int replaceInXmp(java.io.InputStream stream, java.util.regex.Pattern regex, String replaceWith, String outputFilePath)
	{
		iK.g(regex, "pattern");
		XmpText xmpText = new XmpText(replaceWith);
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return replaceXmpCore(new FormatAdapter(wrapper), com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex), xmpText, (String)null, 0, outputFilePath);
	}
	
	public static int replaceInExif(String filePath, String value, String replaceWith, String outputFilePath)
	{
		return replaceInExifPattern(filePath, phrasePattern(value), replaceWith, outputFilePath);
	}
	
	public static int replaceInExif(String filePath, java.util.regex.Pattern regex, String replaceWith, String outputFilePath)
	{
		return replaceInExifPattern(filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex), replaceWith, outputFilePath);
	}	
	static int replaceInExifPattern(String filePath, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, String replaceWith, String outputFilePath)
	{
		iK.g(pattern, "pattern");
		return replaceExifCore(new FormatAdapter(filePath), pattern, replaceWith, outputFilePath);
	}
	
	public static int replaceInExif(java.io.InputStream stream, String value, String replaceWith, String outputFilePath)
	{
		// Same round trip through a java Pattern as the XMP stream overload, so phrase and Pattern
		// inputs meet in one body.
		return replaceInExif(stream, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.toPattern(phrasePattern(value)), replaceWith, outputFilePath);
	}
	
	public static int replaceInExif(java.io.InputStream stream, java.util.regex.Pattern regex, String replaceWith, String outputFilePath)
	{
		iK.g(regex, "pattern");
		com.belvovio.metadata.internal.c.a.ms.e.g.p wrapper = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream);
		return replaceExifCore(new FormatAdapter(wrapper), com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.fromPattern(regex), replaceWith, outputFilePath);
	}
		
	/**
	 * The opened format is always disposed in finally, even when the cast or the search throws.
	 * Unlike the replace paths there is no check for a missing feature, so an unsupported format
	 * surfaces from the search call rather than as a BelvoVioMetadataException.
	 */
	private static MetadataPropertyCollection searchDocument(FormatAdapter source, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern)
	{
		FormatBase formatBase = source.openFormat();
		try
		{
			DocumentSearchable searchable = (DocumentSearchable)FormatHelper.getFeature(formatBase, "document");
			
			// Start index, limit and value type are fixed to 0 for every caller, so paging and
			// value filtering are not reachable through this facade.
			DocumentSearchRequest searchRequest = new DocumentSearchRequest();
			searchRequest.setPattern(pattern);
			searchRequest.setStartIndex(0);
			searchRequest.setLimit(0);
			searchRequest.setValueType(0);
			
			DocumentSearchResult searchResult = searchable.search(searchRequest);
			return searchResult.getProperties();
		}
		finally
		{
			if (formatBase != null)
				formatBase.dispose();
		}
	}
	
	private static XmpNodeView[] searchXmp(FormatAdapter source, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern)
	{
		FormatBase formatBase = source.openFormat();
		try
		{
			XmpSearchable searchable = (XmpSearchable)FormatHelper.getFeature(formatBase, "xmp");
			
			XmpSearchRequest searchRequest = new XmpSearchRequest();
			searchRequest.setPattern(pattern);
			// Only the pattern and the limit are set on the XMP request, and the limit is always 0
			// here.
			searchRequest.setLimit(0);
			
			XmpSearchResult searchResult = searchable.search(searchRequest);
			return searchResult.getItems().toArray(new XmpNodeView[0]);
		}
		finally
		{
			if (formatBase != null)
				formatBase.dispose();
		}
	}
	
	/**
	 * Takes its limit from the caller, though each public overload passes 0.
	 */
	private static TiffTag[] searchExif(FormatAdapter source, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, int limit)
	{
		FormatBase formatBase = source.openFormat();
		try
		{
			ExifSearchable searchable = (ExifSearchable)FormatHelper.getFeature(formatBase, "exif");
			
			ExifSearchRequest searchRequest = new ExifSearchRequest();
			searchRequest.setPattern(pattern);
			searchRequest.setLimit(limit);
			
			ExifSearchResult searchResult = searchable.search(searchRequest);
			return searchResult.getItems().toArray(new TiffTag[0]);
		}
		finally
		{
			if (formatBase != null)
				formatBase.dispose();
		}
	}
	
	private static int replaceInDocumentCore(FormatAdapter source, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, String replaceWith, String outputFilePath, IReplaceHandler<MetadataProperty> handler)
	{
		FormatBase formatBase = source.openFormat();
		try
		{
			DocumentSearchable searchable = (DocumentSearchable)FormatHelper.getFeature(formatBase, "document");
			// A null feature means the opened format cannot search document properties. The
			// exception is thrown inside try, so the format is still disposed.
			if (searchable == null)
				throw new BelvoVioMetadataException("Searching for document properties is not supported for the passed format");
			
			DocumentReplaceResult replaceResult;
			
			// With a handler, the handler alone decides what changes, and pattern, replaceWith and
			// outputFilePath are not read. The handler overloads therefore have no output path to
			// pass.
			if (handler != null)
			{
				replaceResult = searchable.replace(handler);
			}
			else
			{
				DocumentReplaceRequest replaceRequest = new DocumentReplaceRequest();
				replaceRequest.setPattern(pattern);
				// The replacement text is wrapped in a PropertyValue; the request starts at index
				// 0 and writes to outputFilePath.
				replaceRequest.setReplacement(new PropertyValue(replaceWith));
				replaceRequest.setStartIndex(0);
				replaceRequest.setOutputPath(outputFilePath);
				
				replaceResult = searchable.replace(replaceRequest);
			}
			// Both branches report through the same replaced count, which is what every
			// replaceInDocument overload returns.
			return replaceResult.getReplacedCount();
		}
		finally
		{
			if (formatBase != null)
				formatBase.dispose();
		}
	}
	
	private static int replaceXmpCore(FormatAdapter source, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, XmpTypeBase replaceWith, String searchPath, int limit, String outputFilePath)
	{
		FormatBase formatBase = source.openFormat();
		try
		{
			XmpSearchable searchable = (XmpSearchable)FormatHelper.getFeature(formatBase, "xmp");
			// Same guard as replaceInDocumentCore with its own message; it also runs inside try,
			// so the format is still disposed.
			if (searchable == null)
				throw new BelvoVioMetadataException("Search XMP data is not supported for requested format");
			
			XmpReplaceRequest replaceRequest = new XmpReplaceRequest();
			replaceRequest.setPattern(pattern);
			replaceRequest.setReplacement(replaceWith);
			// searchPath arrives as null and limit as 0 from every caller in this class.
			replaceRequest.setSearchPath(searchPath);
			replaceRequest.setLimit(limit);
			replaceRequest.setOutputPath(outputFilePath);
			
			return searchable.replace(replaceRequest).getReplacedCount();
		}
		finally
		{
			if (formatBase != null)
				formatBase.dispose();
		}
	}
	
	private static int replaceExifCore(FormatAdapter source, com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, String replaceWith, String outputFilePath)
	{
		FormatBase formatBase = source.openFormat();
		try
		{
			ExifSearchable searchable = (ExifSearchable)FormatHelper.getFeature(formatBase, "exif");
			if (searchable == null)
				throw new BelvoVioMetadataException("Search EXIF data is not supported for requested format");
			
			ExifReplaceRequest replaceRequest = new ExifReplaceRequest();
			replaceRequest.setPattern(pattern);
			replaceRequest.setOutputPath(outputFilePath);
			// The EXIF replace request always uses limit 0; only the pattern, the replacement and
			// the output path vary.
			replaceRequest.setLimit(0);
			replaceRequest.setReplaceWith(replaceWith);
			
			return searchable.replace(replaceRequest).getReplacedCount();
		}
		finally
		{
			if (formatBase != null)
				formatBase.dispose();
		}
	}
	
	private static com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex phrasePattern(String value)
	{
		// Condition 0 leaves the escaped phrase unanchored.
		return phrasePattern(value, 0);
	}
	
	private static com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex phrasePattern(String value, int searchCondition)
	{
		iK.checkNotNullOrEmpty(value, "propertyOrPhrase");
		
		// Escaping happens before any anchors are added, so the anchors stay regex syntax while
		// the phrase itself is escaped. For example, value "Author" with condition 1 becomes "^" +
		// escape("Author") + "$".
		String pattern = com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.escape(value);
		switch (searchCondition)
		{
			// Condition 0 keeps the escaped phrase unchanged.
			case 0:
				break;
			
			case 1:
				// match the whole value only
				pattern = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.format("^{0}$", pattern);
				break;
			
			// Any other condition, for example 2 or -1, throws ArgumentOutOfRangeException naming
			// searchCondition and its value.
			default:
				throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("searchCondition", Integer.valueOf(searchCondition), null);
		}
		// Both conditions build the Regex with the same options value, so they differ only by the
		// anchors.
		return new com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex(pattern, 66);
	}
}
