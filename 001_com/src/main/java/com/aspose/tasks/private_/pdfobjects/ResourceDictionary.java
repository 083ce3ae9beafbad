/*
 * Tracks the fonts, patterns, extended graphics states and image XObjects that page content refers
 * to, keyed so that repeated requests return existing objects where the code allows. The get and
 * new methods fill the maps while content is produced. writeResources then emits one
 * name-to-reference sub-dictionary per non-empty type in order 1 to 4, and writeResourceObjects
 * writes the objects themselves. PageTree calls the two writers in that order, first inside and
 * then after its own object. Type numbers 1 to 4 map to Font, Pattern, ExtGState and XObject
 * through the static resourceTypes table.
 */
package com.aspose.tasks.private_.pdfobjects;

import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.collections.Dictionary;
import com.aspose.tasks.private_.drawing.Brush;
import com.aspose.tasks.private_.drawing.FontSpec;
import com.aspose.tasks.private_.fonts.PdfFont;
import com.aspose.tasks.private_.imageformats.ImageEncodingOptions;
import com.aspose.tasks.private_.imageformats.ImageFormat;
import com.aspose.tasks.private_.images.ImageXObject;
import com.aspose.tasks.private_.pdfcontent.AlphaGraphicsState;
import com.aspose.tasks.private_.patterns.PatternCache;
import com.aspose.tasks.private_.patterns.PdfPattern;
import com.aspose.tasks.private_.pdfcore.KeyedDictionary;
import com.aspose.tasks.private_.convert.StringFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
		A dictionary of resources that can be referenced by using resource names.
*/
public class ResourceDictionary
{
	private final PdfContext context;
	/**
	 * Keyed by buildFontKey, so one PdfFont is reused for a matching descriptor, style and kind.
	 */
	private final Dictionary<String, PdfFont> fonts = new KeyedDictionary<>();
	private final Dictionary<String, PdfPattern> patterns = new KeyedDictionary<>();
	private final Dictionary<String, AlphaGraphicsState> extGStates = new KeyedDictionary<>();
	/**
	 * Keyed by ImageFormat.computeKey; the objects themselves are shared through the context
	 * namer.
	 */
	private final Dictionary<Integer, ImageXObject> xObjects = new Dictionary<>();
	/**
	 * Maps cacheable brushes to patterns already created in this dictionary.
	 */
	private final PatternCache patternCache = new PatternCache();

	/**
	 * Initializes a new instance of the {@link com.aspose.tasks.private_.pdfobjects.ResourceDictionary  ResourceDictionary }
	 * class.
	 * 
	 * @param context A {@link PdfContext}.
	 */
	public ResourceDictionary(PdfContext context)
	{
		this.context = context;
	}

	/**
		Gets a number of resources of a given type which have been defined in this dictionary.
		The type of the resource (1 = font, 2 = pattern, 3 = extended graphics state, 4 = external object reference)
		
		@return The number of resources.
	*/
	public int getResourceCount(int type)
	{
		switch (type)
		{
			case 1:
				return fonts.size();
			case 2:
				return patterns.size();
			case 3:
				return extGStates.size();
			case 4:
				return xObjects.size();
			default:
				throw new InvalidOperationException("Unknown resource type.");
		}
	}

	/**
		Retrieves a font from resource dictionary or creates a new one if it's not yet defined.
	*/
	public PdfFont getFont(
		FontSpec fontDescriptor,
		boolean isStandard,
		int fontIndex)
	{
		int kind;

		// Kind is 0 for an OpenType TrueType font, 1 for other TrueType fonts, 2 for a
		// non-TrueType standard font and 3 otherwise.
		if (fontDescriptor.getFontInfo().isTrueType())
		{
			kind =
				fontDescriptor.getFontInfo().isOpenType()
					? 0
					: 1;
		}
		else
		{
			kind = isStandard
				? 2
				: 3;
		}

		// fontIndex is not part of the key, so a later call that differs only in fontIndex returns
		// the font created first.
		var key = buildFontKey(fontDescriptor, fontDescriptor.getStyle(), kind);

		var outFont$ = new PdfFont[] { null };
		var found = fonts.tryGetValue(
			key,
			outFont$);
		var font = outFont$[0];

		if (!found)
		{
			font = PdfFont.create(
				context,
				fontDescriptor.getStyle(),
				fontDescriptor.getFontInfo(),
				kind,
				fontIndex);
			fonts.set_Item(key, font);
		}

		return font;
	}


	private static String buildFontKey(
		FontSpec fontDescriptor,
		int index,
		int kind)
	{
		StringBuilder builder = new StringBuilder();
		// The key is the family name, then the font path, then the font data id, then -style-kind;
		// e.g. family Arial, no path, id 7, style 1 and kind 1 give Arial7-1-1.
		if (!StringFormatter.isNullOrEmpty(fontDescriptor.getFontInfo().getFamilyName()))
		{
			builder.append(fontDescriptor.getFontInfo().getFamilyName());
		}

		if (!StringFormatter.isNullOrEmpty(fontDescriptor.getFontInfo().getFontPath()))
		{
			builder.append(fontDescriptor.getFontInfo().getFontPath());
		}

		builder.append(fontDescriptor.getFontInfo().getFontData().getId());
		builder.append("-").append(index);
		builder.append("-").append(kind);
		return builder.toString();
	}

	public PdfPattern getPattern(Brush patternSource)
	{
		// Non-cacheable brushes always produce a new pattern, which is added under its own
		// resource name.
		final boolean cacheable = PatternCache.isCacheable(patternSource);

		if (cacheable
			&& patternCache.contains(patternSource))
		{
			return patternCache.get(patternSource);
		}

		var pattern = PdfPattern.create(patternSource, context);
		patterns.set_Item(pattern.getResourceName(), pattern);

		if (cacheable)
		{
			patternCache.add(patternSource, pattern);
		}

		return pattern;
	}

	public AlphaGraphicsState newExtGState()
	{
		// Each call creates and registers a new state; nothing is reused.
		var state = new AlphaGraphicsState(context);
		extGStates.set_Item(state.getResourceName(), state);

		return state;
	}


	public ImageXObject getXObject(
		byte[] source,
		ImageFormat pageType,
		ImageEncodingOptions options)
	{
		// The namer's map is shared by every dictionary of the same context, so one ImageXObject
		// exists per key. Each dictionary still records it locally so it appears in its own
		// XObject list.
		var key = ImageFormat.computeKey(source, pageType, options);

		var outPdfObject$ = new ImageXObject[] { null };
		var found = context.getNamer().xObjects.tryGetValue(
			key,
			outPdfObject$);
		var pdfObject = outPdfObject$[0];

		if (!found)
		{
			pdfObject = new ImageXObject(context, source, pageType, options);
			context.getNamer().xObjects.set_Item(key, pdfObject);
		}

		// Set even when found; repeated requests for one key leave a single entry.
		xObjects.set_Item(key, pdfObject);
		return pdfObject;
	}

	/**
		Writes all the resources that have been defined in this dictionary.
		
		@param write The {@link com.aspose.tasks.private_.pdfobjects.PdfStreamWriter} to write to.
	*/
	public void writeResources(PdfStreamWriter write)
	{
		writeResourceGroup(
			1,
			write);
		writeResourceGroup(
			2,
			write);
		writeResourceGroup(
			3,
			write);
		writeResourceGroup(
			4,
			write);
	}


	/**
		Writes all the resource objects that have been defined in this dictionary.
		
		@param write The {@link com.aspose.tasks.private_.pdfobjects.PdfStreamWriter} to write to.
	*/
	public void writeResourceObjects(PdfStreamWriter write)
	{
		writeEachResource(fonts, write);
		writeEachResource(patterns, write);
		writeEachResource(extGStates, write);
		writeEachResource(xObjects, write);
	}

	/**
	 * Writes each value's own object content, in the dictionary's iteration order; an empty
	 * dictionary writes nothing.
	 */
	private static <K, V extends PdfObject> void writeEachResource(Dictionary<K, V> resources, PdfStreamWriter write)
	{
		if (resources.size() == 0)
		{
			return;
		}

		var iter = resources.getValues().iterator();
		while (iter.hasNext())
		{
			((PdfObject)iter.next()).writeContent(write);
		}
	}

	private void writeResourceGroup(int type, PdfStreamWriter write)
	{
		// An empty type writes nothing, not even its key; otherwise its entries appear as /name
		// reference pairs inside a dictionary named after the type.
		var resources = listResources(type);
		if (resources.size() == 0)
		{
			return;
		}

		write.writeNamedKey("/{0}", getResourceName(type));
		write.beginDictionary();
		for (PdfObject resource : resources)
		{
			write.writeEntry(
				StringFormatter.format(
					"/{0}",
						new Object[] { resource.getResourceName() }),
				resource.getReference());
		}

		write.endDictionary();
	}

	/**
		Gets the name of a resource type.
	*/
	public static String getResourceName(int type)
	{
		// A type outside 1 to 4 has no table entry, so get returns null and reading name throws
		// NullPointerException.
		return resourceTypes.get(type).name;
	}

	/**
		Gets the prefix of a resource type.
	*/
	public static String getResourcePrefix(int type)
	{
		return resourceTypes.get(type).prefix;
	}

	private <TKey, TValue extends PdfObject> List<PdfObject> collectResources(
		Dictionary<TKey, TValue> resources)
	{
		// Values are copied in the dictionary's own iteration order, which sets the order of the
		// written entries.
		List<PdfObject> list = new LinkedList<>();

		var iter = resources.getValues().iterator();
		while (iter.hasNext())
		{
			list.add((PdfObject)iter.next());
		}

		return list;
	}

	private List<PdfObject> listResources(int type)
	{
		switch (type)
		{
			case 1:
				return collectResources(fonts);
			case 2:
				return collectResources(patterns);
			case 3:
				return collectResources(extGStates);
			case 4:
				return collectResources(xObjects);
			default:
				throw new InvalidOperationException("Unknown resource type.");
		}
	}

	/**
	 * Filled once in the static block below and never changed afterwards.
	 */
	private final static Map<Integer, ResourceType> resourceTypes;

	static
	{
		resourceTypes = new HashMap<>();
		resourceTypes.put(1, new ResourceType("Font", "F"));
		resourceTypes.put(2, new ResourceType("Pattern", "P"));
		resourceTypes.put(3, new ResourceType("ExtGState", "GS"));
		resourceTypes.put(4, new ResourceType("XObject", "X"));
	}
}
