/*
 * Parses a text descriptor resource into a tree of dictionaries and lists, rewrites one entry of
 * that tree and writes it back, and reads the same tree into style objects. Key names come from a
 * ResourceNameSet that is resolved once, from the first descriptor parsed, and then reused for
 * every lookup. The main write path is writeEntry: it parses the resource, fixes the key names,
 * and calls buildDescriptor. buildDescriptor sets the text, then the style list (applyFillStops)
 * and then the child list (applyStops), and serializes the result. The read helpers and the path
 * search helpers walk the same tree, and the read helpers need loadKeys or writeEntry to have run
 * first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DrawingSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ObjectParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.Settings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;
import java.util.List;

public class PsdDescriptorMapper
{
	/**
	 * Stays null until loadKeys or writeEntry runs, then keeps the set from the first descriptor.
	 * Every key lookup in this class reads it through getKeyNames.
	 */
	private ResourceNameSet keyNames;

	public final ResourceNameSet getKeyNames()
	{
		return this.keyNames;
	}
	private void setKeyNames(ResourceNameSet value)
	{
		keyNames = value;
	}

	/**
	 * Parses the resource only to fix the key names; the parsed tree is then thrown away. A later
	 * call leaves the names unchanged.
	 */
	public final void loadKeys(Txt2ParsedResource resource)
	{
		ensureKeyNames(parseDescriptor(resource));
	}

	/**
	 * describeMapPath adds one full dotted path to items for each match, for example "A.B; " and
	 * "C.item=0.D; ". These are then joined in order, so the result lists every match found,
	 * including matches nested under an earlier match. An empty tree or a tree with no match gives
	 * the empty string.
	 */
	private static String flattenKeys(
		Dictionary2<String, Object> values,
		String selector)
	{
		final ObjectList items = new ObjectList();
		describeMapPath(values, selector, items, "");
		String text = StringHelper.empty;
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				text = StringHelper.concat2(text, ((String)iterator.next()));
			}
		}
		finally
		{
			// The iterator is disposed only when it implements Disposable, and this runs even when
			// the concatenation throws.
			if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return text;
	}

	/**
	 * Only the first descriptor decides the key names, so a mapper used with resources of
	 * different versions keeps the first resolution.
	 */
	private void ensureKeyNames(Dictionary2<String, Object> descriptor)
	{
		if (getKeyNames() == null)
		{
			keyNames = Txt2ParsedResource.resolveVersion(descriptor);
		}
	}

	/**
	 * The raw data is a dictionary body without its brackets, so four bytes are added around it.
	 * For data of length 10 the buffer is 14 bytes: the data sits at indices 2 to 11 and the
	 * bracket bytes sit at 0, 1, 12 and 13. The parse result is cast straight to a dictionary, so
	 * data that does not parse to one throws a ClassCastException.
	 */
	public static Dictionary2<String, Object> parseDescriptor(Txt2ParsedResource resource)
	{
		final byte[] data = resource.getData();
		final byte[] buffer = new byte[data.length + 4];
		// Wrap the raw data in "<<" and ">>" so it parses as a dictionary
		buffer[0] = 60;
		buffer[1] = 60;
		buffer[buffer.length - 2] = 62;
		buffer[buffer.length - 1] = 62;
		SystemArray.copyRange(data, 0, buffer, 2, data.length);
		final ByteReader reader = new ByteReader(buffer);
		return (Dictionary2<String, Object>)new ObjectParser(reader).parseObject();
	}

	/**
	 * Parses the resource, makes sure the key names exist before buildDescriptor uses them, and
	 * replaces the resource data with the rebuilt bytes. The index picks an entry in the root
	 * list, and marks and spans decide the length and content of that entry's two run lists.
	 */
	public final void writeEntry(Txt2ParsedResource resource, int index, String value,
		PixelResult<DrawingStyle, Integer>[] marks,
		PixelResult<Settings, Integer>[] spans)
	{
		final Dictionary2<String, Object> descriptor = parseDescriptor(resource);
		ensureKeyNames(descriptor);
		final byte[] data = buildDescriptor(descriptor, index, value, marks, spans);
		resource.setData(data);
	}

	private byte[] buildDescriptor(Object descriptor, int layerIndex, String value,
		PixelResult<DrawingStyle, Integer>[] marks,
		PixelResult<Settings, Integer>[] spans)
	{
		// The new text is encoded as UTF-16 with a byte order mark and then escaped for the
		// descriptor syntax, before it is stored under the text key.
		final byte[] textbytes = PdfObjectWriter.escapeBytes(StreamStringHelper.encodeUtf16WithBom(value));
		// get_Item on the root list must find layerIndex, so the index must lie within that list.
		Object layereditdec = ObjectParser.getList(descriptor, getKeyNames().getRootListKey()).get_Item(layerIndex);
		ObjectParser.setPathValue(layereditdec, getKeyNames().getTextKey(), textbytes);
		applyFillStops(marks, layereditdec);
		applyStops(spans, layereditdec);
		// Serializing the whole tree gives back the bracketed form that parseDescriptor built. For
		// a 120-byte result, the 116 bytes from index 2 onward are copied and the last two bytes
		// are left out.
		final byte[] buf = PdfObjectWriter.toCp1251Bytes(descriptor);
		// Drop the enclosing "<<" and ">>" again
		final byte[] descriptorbuf = new byte[buf.length - 4];
		System.arraycopy(buf, 2, descriptorbuf, 0, descriptorbuf.length);
		return descriptorbuf;
	}

	/**
	 * Makes the child list exactly as long as spans. Then, for each child, it either writes the
	 * span's value and attributes or only sets the flag key.
	 */
	private void applyStops(PixelResult<Settings, Integer>[] spans,
		Object layereditdec)
	{
		ObjectList portstassign = ObjectParser.getList(layereditdec, getKeyNames().getChildListKey());
		// For example, with 5 existing entries and 3 spans, removeRange(3, 2) drops the entries at
		// indices 3 and 4. With 1 entry and 3 spans, two new entries are appended.
		if (portstassign.size() > spans.length)
		{
			portstassign.removeRange(spans.length, portstassign.size() - spans.length);
		}

		if (portstassign.size() < spans.length)
		{
			for (int index = portstassign.size(); index < spans.length; index++)
			{
				// A fresh reader and parse are made for each added entry, so the new entries do
				// not share dictionaries and later writes to one do not reach another.
				final ByteReader reader = new ByteReader(getKeyNames().getDefaultEntryData());
				portstassign.addItem(new ObjectParser(reader).parseObject());
			}
		}

		for (int index = 0; index < portstassign.size(); index++)
		{
			Dictionary2<String, Object> descreporttsfilename = ((Dictionary2)portstassign.get_Item(index));
			// A child whose flag path does not resolve to a dictionary gets only the flag value 1,
			// and its span is not written. Only children where that path is a dictionary get the
			// value and attribute writes below.
			if (((Dictionary2<String, Object>)ValueConverter.tryCast(ObjectParser.resolvePath(descreporttsfilename, getKeyNames().getFlagKey()), Dictionary2.class)) == null)
			{
				ObjectParser.setPathValue(descreporttsfilename, getKeyNames().getFlagKey(), 1);
			}
			else
			{
				ObjectParser.setPathValue(descreporttsfilename, getKeyNames().getValueKey(), spans[index].getSecond());
				Dictionary2<String, Object> childattr = ObjectParser.getDictionary(descreporttsfilename, getKeyNames().getAttributesKey());
				Settings starget = spans[index].getFirst();
				// The attribute key indices written here match the ones fillTextStyle reads (0 to
				// 5, 9 to 14, 17, 19, 21 and 29), so a Settings written here can be read back by
				// that method.
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(0), starget.getIndex());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(1), starget.getOpacity());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(2), starget.getWidth());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(3), starget.getHeight());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(4), starget.getX());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(5), starget.getY());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(9), starget.isEnabled());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(10), starget.getCount());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(11), starget.getSize());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(12), starget.getOffset());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(13), starget.getLength());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(14), starget.getRadius());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(17), toDescriptorList(starget.getPoints()));
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(19), toDescriptorList(starget.getCoefficients()));
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(21), starget.isVisible());
				ObjectParser.setPathValue(childattr, getKeyNames().getKeyName(29), starget.isClosed());
			}
		}
	}

	/**
	 * Boxes each double into a new ObjectList in the same order, so the array becomes a list value
	 * in the descriptor. An empty array gives an empty list.
	 */
	private static Object toDescriptorList(double[] values)
	{
		final ObjectList result = new com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList();
		for (double item : values)
		{
			result.addItem(item);
		}
		return result;
	}

	/**
	 * Follows the same plan as applyStops, but for the style list: it resizes the list to
	 * settings.length, filling new slots from the default stop data. Each item then gets its index
	 * value and the style fields, written into the dictionary under the stop style key.
	 */
	private void applyFillStops(PixelResult<DrawingStyle, Integer>[] settings,
		Object entry)
	{
		final ObjectList items = ObjectParser.getList(entry, getKeyNames().getStyleListKey());
		if (items.size() > settings.length)
		{
			items.removeRange(settings.length, items.size() - settings.length);
		}

		if (items.size() < settings.length)
		{
			for (int index = items.size(); index < settings.length; index++)
			{
				final ByteReader reader = new ByteReader(getKeyNames().getDefaultStopData());
				items.addItem(new ObjectParser(reader).parseObject());
			}
		}

		for (int index = 0; index < items.size(); index++)
		{
			final Object element = items.get_Item(index);
			ObjectParser.setPathValue(element, getKeyNames().getStopIndexKey(), settings[index].getSecond());
			final Dictionary2<String, Object> stops = ObjectParser.getDictionary(element, getKeyNames().getStopStyleKey());
			DrawingStyle style = settings[index].getFirst();
			// Opacity is rounded to 9 decimal places before it is stored.
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(1), MathUtils.round(style.getOpacity(), 9));
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(8), style.getJoin());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(4), style.isDashed());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(5), style.getMiter());
			// Each color becomes a separate descriptor built from the template, so the two color
			// keys never share one dictionary.
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(53), colorToDescriptor(style.getColor()));
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(54), colorToDescriptor(style.getFillColor()));
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(70), style.getDashCount());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(88), style.isFilled());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(2), style.isStroked());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(3), style.isSmooth());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(13), style.getBlendMode());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(9), style.getLineWeight());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(12), style.getAlpha());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(11), style.getPhase());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(0), style.getCap());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(18), style.isBold());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(19), style.isItalic());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(20), style.isUnderline());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(38), style.getFontSize());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(7), style.getDashOffset());
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(6), style.getScale());
			// These two flags are stored as numbers, not booleans: antialiasing as 2 or 0 and
			// visibility as 1 or 0. fillParagraphStyle reads them back by testing for 2 and 1.
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(16), style.isAntialiased() ? 2 : 0);
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(15), style.isVisible() ? 1 : 0);
			ObjectParser.setPathValue(stops, getKeyNames().getStyleKey(23), style.isRounded());
		}
	}

	/**
	 * Parses a fresh copy of the color template and overwrites the first four items of its channel
	 * list with alpha, red, green and blue scaled to 0 to 1. The template list must already hold
	 * at least four items.
	 */
	private Object colorToDescriptor(Color2 color)
	{
		final ByteReader reader = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ByteReader(getKeyNames().getColorTemplateData());
		Dictionary2<String, Object> descriptor = (Dictionary2<String, Object>)new ObjectParser(reader).parseObject();
		Dictionary2<String, Object> container = (Dictionary2<String, Object>)descriptor.get_Item(getKeyNames().getColorContainerKey());
		ObjectList channels = (ObjectList)container.get_Item(getKeyNames().getColorValuesKey());
		// The mask keeps the low eight bits, so a component read as the signed byte -56 counts as
		// 200. Alpha is stored unrounded (128 gives 0.50196…), while each color channel is rounded
		// to two places (200 gives 0.784…, stored as 0.78).
		channels.set_Item(0, (color.getA() & 0xFF) / 255.0);
		channels.set_Item(1, MathUtils.round(((color.getR() & 0xFF) / 255.0), 2));
		channels.set_Item(2, MathUtils.round(((color.getG() & 0xFF) / 255.0), 2));
		channels.set_Item(3, MathUtils.round(((color.getB() & 0xFF) / 255.0), 2));
		return descriptor;
	}

	/**
	 * Adapts a Java list to an ObjectList and starts the search with an empty prefix. Any match
	 * paths are added to the wrapped trail.
	 */
	protected static String describeMatch(Dictionary2<String, Object> tree, Object target, List<String> trail)
	{
		return describeMapPath(tree, target, ObjectList.fromJava(trail), "");
	}

	/**
	 * Walks the entries in order. For a dictionary or list value it recurses with the prefix
	 * extended by "key.", and it keeps any non-empty result after that prefix. A direct match on
	 * the value's text ends the walk at this level. For example, for {A: {B: 5}} and target 5, the
	 * inner call adds "A.B; " to trail and returns "B; ", and the outer call returns "A.B; ".
	 */
	private static String describeMapPath(Dictionary2<String, Object> tree, Object target, ObjectList<String> trail, String alias)
	{
		String result = StringHelper.empty;
		Iterator iterator = tree.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DictionaryEntry2<String, Object> item = (DictionaryEntry2<String, Object>)iterator.next();
				Object value = item.getValue();
				if (ValueConverter.isInstanceOf(value, Dictionary2.class))
				{
					final String segment = StringHelper.concatAll(new String[] {item.getKey(), "."});
					final String found = describeMapPath((Dictionary2<String, Object>)value, target, trail, StringHelper.concatAll(new String[] {alias, segment}));
					if (!StringHelper.isNullOrEmpty(found))
					{
						result = StringHelper.concat2(result, StringHelper.concatAll(new String[] {segment, found}));
					}
				}

				if (ValueConverter.isInstanceOf(value, ObjectList.class))
				{
					String segment = StringHelper.concatAll(new String[] {item.getKey(), "."});
					final String found = describeListPath((ObjectList<Object>)value, target, trail, StringHelper.concatAll(new String[] {alias, segment}));
					if (!StringHelper.isNullOrEmpty(found))
					{
						result = StringHelper.concat2(result, StringHelper.concatAll(new String[] {segment, found}));
					}
				}

				// A match compares toString results, so 5 and "5" count as equal. A dictionary or
				// list value is also compared this way after its recursion has run.
				if (StringHelper.equalsNullSafe(item.getValue().toString(), target.toString()))
				{
					final String entry = StringHelper.concatAll(new String[] {item.getKey(), "; "});
					trail.addItem(StringHelper.concatAll(new String[] {alias, entry}));
					// Returning here skips the remaining keys at this level, but keeps any nested
					// results gathered from earlier keys.
					return StringHelper.concatAll(new String[] {result, entry});
				}
			}
		}
		finally
		{
			if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Same as describeMatch, but starts the search at a list.
	 */
	protected static String describeListMatch(List<Object> values, Object selector, List<String> trail)
	{
		return describeListPath(ObjectList.fromJava(values), selector, ObjectList.fromJava(trail), "");
	}

	/**
	 * Mirrors describeMapPath for lists, naming a nested step "item=N." and a direct match
	 * "Item=N; ". For example, ["x", "y"] with target "y" adds "Item=1; " to trail.
	 */
	private static String describeListPath(ObjectList<Object> items, Object target, ObjectList<String> trail, String path)
	{
		String result = StringHelper.empty;
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Object item = iterator.next();
				if (ValueConverter.isInstanceOf(item, Dictionary2.class))
				{
					// The position comes from indexOf, not from a loop counter.
					final String segment = StringHelper.concatAll(new String[] {"item=", IntFormatter.format(items.indexOf(item)), "."});
					final String found = describeMapPath((Dictionary2<String, Object>)item, target, trail, StringHelper.concatAll(new String[] {path, segment}));
					if (!StringHelper.isNullOrEmpty(found))
					{
						result = StringHelper.concat2(result, StringHelper.concatAll(new String[] {segment, found}));
					}
				}

				if (ValueConverter.isInstanceOf(item, ObjectList.class))
				{
					final String segment = StringHelper.concatAll(new String[] {"item=", IntFormatter.format(items.indexOf(item)), "."});
					final String found = describeListPath((ObjectList<Object>)item, target, trail, StringHelper.concatAll(new String[] {path, segment}));
					if (!StringHelper.isNullOrEmpty(found))
					{
						result = StringHelper.concat2(result, StringHelper.concatAll(new String[] {segment, found}));
					}
				}

				if (StringHelper.equalsNullSafe(item.toString(), target.toString()))
				{
					final String entry = StringHelper.concatAll(new String[] {"Item=", IntFormatter.format(items.indexOf(item)), "; "});
					trail.addItem(StringHelper.concatAll(new String[] {path, entry}));
					return StringHelper.concatAll(new String[] {result, entry});
				}
			}
		}
		finally
		{
			if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return result;
	}

	/**
	 * Returns the value when it already has the requested type. Otherwise it returns whatever
	 * ValueConverter.createInstance builds for that type, so a stored value of the wrong type
	 * never reaches the setter as is.
	 */
	private static <T> T castTo(Class<T> type,
		Object value)
	{
		if (ValueConverter.isInstanceOf(value, type))
		{
			return (T)value;
		}

		return (T)ValueConverter.createInstance(type);
	}

	/**
	 * Builds one array per root list entry and one ParagraphProperties per child in that entry.
	 * Each starts from the prototype's settings. Children without a run dictionary, or without a
	 * usable attribute dictionary, keep the prototype values.
	 */
	private ParagraphProperties[][] readStyleRuns(Dictionary2<String, Object> root,
		Settings prototype)
	{
		final ObjectList runs = ObjectParser.getList(root, getKeyNames().getRootListKey());
		final ObjectList coll = new ObjectList();
		for (int index = 0; index < runs.size(); index++)
		{
			Object entry = runs.get_Item(index);
			final ObjectList items = new ObjectList();
			final ObjectList values = ObjectParser.getList(entry, getKeyNames().getChildListKey());
			for (int valueIndex = 0; valueIndex < values.size(); valueIndex++)
			{
				ParagraphProperties style = new ParagraphProperties();
				style.applySettings(prototype);
				Dictionary2<String, Object> container = ((Dictionary2<String, Object>)values.get_Item(valueIndex));
				Dictionary2<String, Object> styleHooks = ((Dictionary2<String, Object>)ValueConverter.tryCast(ObjectParser.resolvePath(container, getKeyNames().getRunKey()), Dictionary2.class));
				if (styleHooks != null)
				{
					Dictionary2<String, Object> textStyle = ObjectParser.getDictionary(container, getKeyNames().getRunAttributesKey());
					Dictionary2<String, Object> adjustCol = null;
					// When both keys are present the primary key is used and the fallback is
					// ignored.
					if (textStyle.containsKey(getKeyNames().getPrimaryKey()))
					{
						adjustCol = ((Dictionary2<String, Object>)ValueConverter.tryCast(ObjectParser.resolvePath(textStyle, getKeyNames().getPrimaryKey()), Dictionary2.class));
					}
					else if (textStyle.containsKey(getKeyNames().getFallbackKey()))
					{
						adjustCol = ((Dictionary2<String, Object>)ValueConverter.tryCast(ObjectParser.resolvePath(textStyle, getKeyNames().getFallbackKey()), Dictionary2.class));
					}

					if (adjustCol != null)
					{
						fillTextStyle(style, adjustCol);
					}
				}

				items.addItem(style);
			}

			// Each entry is turned into its own array here, so the outer list holds arrays whose
			// lengths can differ.
			coll.addItem(items.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ParagraphProperties[0]));
		}

		return (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ParagraphProperties[][])coll.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ParagraphProperties[0][0]);
	}

	/**
	 * Builds one RenderSettings array per root list entry. Each item in an entry's style list
	 * starts from the given style through applyStyle, and is then overridden by the values found
	 * under the stop style key.
	 */
	private RenderSettings[][] readParagraphRuns(Dictionary2<String, Object> root,
		DrawingStyle style)
	{
		final ObjectList paragraphs = ObjectParser.getList(root, getKeyNames().getRootListKey());
		final ObjectList result = new ObjectList();
		for (int list = 0; list < paragraphs.size(); list++)
		{
			final ObjectList styles = new ObjectList();
			Object paragraph = paragraphs.get_Item(list);
			final ObjectList childList = ObjectParser.getList(paragraph, getKeyNames().getStyleListKey());
			for (int index = 0; index < childList.size(); index++)
			{
				Dictionary2<String, Object> values = ObjectParser.getDictionary(childList.get_Item(index), getKeyNames().getStopStyleKey());
				RenderSettings settings = new RenderSettings();
				settings.applyStyle(style);
				fillParagraphStyle(settings, values);
				styles.addItem(settings);
			}

			result.addItem(styles.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.RenderSettings[0]));
		}

		return (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.RenderSettings[][])result.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.RenderSettings[0][0]);
	}

	/**
	 * Reads the dictionary under the gradient stop key and converts it with fillParagraphStyle.
	 * The returned RenderSettings is passed out as a DrawingStyle.
	 */
	private DrawingStyle readGradientStop(Dictionary2<String, Object> container)
	{
		Dictionary2<String, Object> values = ObjectParser.getDictionary(container, getKeyNames().getGradientStopKey());
		return readParagraphStyle(values);
	}

	private ParagraphProperties readCharacterStyle(Dictionary2<String, Object> container)
	{
		return readStyleRun(ObjectParser.getDictionary(container, getKeyNames().getStyleRunKey()));
	}

	/**
	 * A null or non-dictionary argument gives a ParagraphProperties with its default values
	 * instead of an exception.
	 */
	private ParagraphProperties readStyleRun(Dictionary2<String, Object> values)
	{
		final ParagraphProperties font = new ParagraphProperties();
		if (((Dictionary2<String, Object>)ValueConverter.tryCast(values, Dictionary2.class)) == null)
		{
			return font;
		}

		fillTextStyle(font, values);
		return font;
	}

	private RenderSettings readParagraphStyle(Dictionary2<String, Object> values)
	{
		RenderSettings settings = new RenderSettings();
		fillParagraphStyle(settings, values);
		return settings;
	}

	/**
	 * Each key is optional, and only the fields whose key is present are set, so the values
	 * already on target (for example, from a prototype) survive for the missing keys. Scalars go
	 * through castTo, and list-valued keys are read as three doubles.
	 */
	private void fillTextStyle(Settings target, Dictionary2<String, Object> values)
	{
		String path = getKeyNames().getKeyName(0);
		if (values.containsKey(path))
		{
			target.setIndex(castTo(Integer.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(1);
		if (values.containsKey(path))
		{
			target.setOpacity(castTo(Double.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(2);
		if (values.containsKey(path))
		{
			target.setWidth(castTo(Double.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(3);
		if (values.containsKey(path))
		{
			target.setHeight(castTo(Double.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(4);
		if (values.containsKey(path))
		{
			target.setX(castTo(Double.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(5);
		if (values.containsKey(path))
		{
			target.setY(castTo(Double.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(9);
		if (values.containsKey(path))
		{
			target.setEnabled(castTo(Boolean.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(10);
		if (values.containsKey(path))
		{
			target.setCount(castTo(Integer.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(11);
		if (values.containsKey(path))
		{
			target.setSize(castTo(Integer.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(12);
		if (values.containsKey(path))
		{
			target.setOffset(castTo(Integer.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(13);
		if (values.containsKey(path))
		{
			target.setLength(castTo(Integer.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(14);
		if (values.containsKey(path))
		{
			target.setRadius(castTo(Double.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(17);
		if (values.containsKey(path))
		{
			ObjectList points = ((ObjectList)ValueConverter.tryCast(values.get_Item(path), (Class<ObjectList>)ObjectList.class));
			if (points != null)
			{
				// Only the first three items are read, so a list that is present but has fewer
				// than three items fails here. Longer lists are cut to three.
				target.setPoints(new double[] {(double)ValueConverter.requireNotNull(points.get_Item(0), double.class), (double)ValueConverter.requireNotNull(points.get_Item(1), double.class), (double)ValueConverter.requireNotNull(points.get_Item(2), double.class)});
			}
		}

		// Key 18 fills the values array. applyStops writes no key 18.
		path = getKeyNames().getKeyName(18);
		if (values.containsKey(path))
		{
			ObjectList points = ((ObjectList)ValueConverter.tryCast(values.get_Item(path), (Class<ObjectList>)ObjectList.class));
			if (points != null)
			{
				target.setValues(new double[] {(double)ValueConverter.requireNotNull(points.get_Item(0), double.class), (double)ValueConverter.requireNotNull(points.get_Item(1), double.class), (double)ValueConverter.requireNotNull(points.get_Item(2), double.class)});
			}
		}

		path = getKeyNames().getKeyName(19);
		if (values.containsKey(path))
		{
			ObjectList points = ((ObjectList)ValueConverter.tryCast(values.get_Item(path), (Class<ObjectList>)ObjectList.class));
			if (points != null)
			{
				target.setCoefficients(new double[] {(double)ValueConverter.requireNotNull(points.get_Item(0), double.class), (double)ValueConverter.requireNotNull(points.get_Item(1), double.class), (double)ValueConverter.requireNotNull(points.get_Item(2), double.class)});
			}
		}

		path = getKeyNames().getKeyName(21);
		if (values.containsKey(path))
		{
			target.setVisible(castTo(Boolean.class, values.get_Item(path)));
		}

		path = getKeyNames().getKeyName(29);
		if (values.containsKey(path))
		{
			target.setClosed(castTo(Boolean.class, values.get_Item(path)));
		}

	}

	/**
	 * Each style key is optional, like in fillTextStyle, and only present keys change target. Most
	 * values must be non-null and convertible to the primitive type asked for, because they go
	 * through requireNotNull.
	 */
	private void fillParagraphStyle(DrawingSettings target, Dictionary2<String, Object> values)
	{
		String path = getKeyNames().getStyleKey(1);
		if (values.containsKey(path))
		{
			target.setLineWidth((double)ValueConverter.requireNotNull(values.get_Item(path), double.class));
		}

		path = getKeyNames().getStyleKey(8);
		if (values.containsKey(path))
		{
			target.setBlendMode((int)ValueConverter.requireNotNull(values.get_Item(path), int.class));
		}

		path = getKeyNames().getStyleKey(4);
		if (values.containsKey(path))
		{
			target.setClipEnabled((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

		path = getKeyNames().getStyleKey(5);
		if (values.containsKey(path))
		{
			target.setOpacity((double)ValueConverter.requireNotNull(values.get_Item(path), double.class));
		}

		path = getKeyNames().getStyleKey(53);
		if (values.containsKey(path))
		{
			// The parsed color is cloned, so target does not share the color object returned by
			// getColor.
			target.setFillColor(ObjectParser.getColor(values.get_Item(path), getKeyNames().getColorContainerKey()).Clone());
		}

		path = getKeyNames().getStyleKey(54);
		if (values.containsKey(path))
		{
			target.setStrokeColor(ObjectParser.getColor(values.get_Item(path), getKeyNames().getColorContainerKey()).Clone());
		}

		path = getKeyNames().getStyleKey(70);
		if (values.containsKey(path))
		{
			target.setZIndex((int)ValueConverter.requireNotNull(values.get_Item(path), int.class));
		}

		path = getKeyNames().getStyleKey(88);
		if (values.containsKey(path))
		{
			target.setClipToBounds((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

		path = getKeyNames().getStyleKey(2);
		if (values.containsKey(path))
		{
			target.setLocked((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

		path = getKeyNames().getStyleKey(3);
		if (values.containsKey(path))
		{
			target.setHidden((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

		path = getKeyNames().getStyleKey(13);
		if (values.containsKey(path))
		{
			// Keys 13, 12 and 11 are cast straight to Integer, not through requireNotNull, so the
			// stored value must already be an Integer.
			target.setRotation((int)(Integer)values.get_Item(path));
		}

		path = getKeyNames().getStyleKey(9);
		if (values.containsKey(path))
		{
			target.setScaleX(PdfObjectWriter.toDouble(values.get_Item(path)));
		}

		path = getKeyNames().getStyleKey(12);
		if (values.containsKey(path))
		{
			target.setTileSize((int)(Integer)values.get_Item(path));
		}

		path = getKeyNames().getStyleKey(11);
		if (values.containsKey(path))
		{
			target.setLayerIndex((int)(Integer)values.get_Item(path));
		}

		path = getKeyNames().getStyleKey(0);
		if (values.containsKey(path))
		{
			target.setOffsetX((int)ValueConverter.requireNotNull(values.get_Item(path), int.class));
		}

		path = getKeyNames().getStyleKey(18);
		if (values.containsKey(path))
		{
			target.setSmooth((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

		path = getKeyNames().getStyleKey(20);
		if (values.containsKey(path))
		{
			target.setSelected((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

		path = getKeyNames().getStyleKey(38);
		if (values.containsKey(path))
		{
			target.setOffsetY((int)ValueConverter.requireNotNull(values.get_Item(path), int.class));
		}

		path = getKeyNames().getStyleKey(7);
		if (values.containsKey(path))
		{
			target.setStrokeWidth((double)ValueConverter.requireNotNull(values.get_Item(path), double.class));
		}

		path = getKeyNames().getStyleKey(6);
		if (values.containsKey(path))
		{
			target.setDashOffset((double)ValueConverter.requireNotNull(values.get_Item(path), double.class));
		}

		path = getKeyNames().getStyleKey(16);
		if (values.containsKey(path))
		{
			// Decodes the numeric form written by applyFillStops: 2 means true, and any other
			// number means false.
			target.setAntiAlias((int)ValueConverter.requireNotNull(values.get_Item(path), int.class) == 2);
		}

		path = getKeyNames().getStyleKey(15);
		if (values.containsKey(path))
		{
			// Only the stored number 1 gives true; 0 and every other number give false.
			target.setFlipped((int)ValueConverter.requireNotNull(values.get_Item(path), int.class) == 1);
		}

		path = getKeyNames().getStyleKey(19);
		if (values.containsKey(path))
		{
			target.setEnabled((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

		path = getKeyNames().getStyleKey(23);
		if (values.containsKey(path))
		{
			target.setVisible((boolean)ValueConverter.requireNotNull(values.get_Item(path), boolean.class));
		}

	}
}
