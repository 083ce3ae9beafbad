/*
 * Loads per-culture formatting data from XML entries in the patterns.dat resource, and answers
 * lcid lookups from fixed tables of Calendar2 objects and lcid-to-lcid mappings. getCultureInfo is
 * the entry point for culture data. It checks an in-memory cache; on a miss it reads the entry
 * named after the lcid, parses it with the JDK DOM parser, and turns the root element into a
 * CultureData through a chain of small element readers. The other public methods only read four
 * maps that the static initializer fills once, at class initialization, before any method can run.
 * All state is static and shared by every caller, and no method removes entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.culture;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar2;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.EraCalendar;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.ExtraCalendar;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.LunarCalendar;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.inEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.keepSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.mathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.unknownCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.core.resources.ResourceFile;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.core.resources.ResourcesLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.core.resources.ResourcesReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Declared final, so it cannot be subclassed, and every member is static, so the maps below are
 * shared by all callers in the process.
 */
public final class CultureInfoLoader {	
	/**
	 * Parsed culture data keyed by the lcid the caller asked for. Only getCultureInfo adds
	 * entries, and it never replaces one. Repeated calls therefore return the same CultureData
	 * object, and any change a caller makes to it is seen by later callers.
	 */
	private static HashMap<Integer, CultureData> cultureCache = new HashMap<Integer, CultureData>();
	/**
	 * One Calendar2 per lcid, filled in the static initializer and read by getFormatter. The
	 * stored objects are shared, so every call for the same key returns the same instance.
	 */
	private static HashMap<Integer, Calendar2> formatters = new HashMap<Integer, Calendar2>();
	/**
	 * Ordered Calendar2 arrays per lcid, read by getFormatters. The arrays themselves are
	 * returned, not copies, so writing into a returned array changes what later callers receive.
	 */
	private static HashMap<Integer, Calendar2[]> formatterArrays = new HashMap<Integer, Calendar2[]>();
	/**
	 * Maps an lcid to another lcid for getNeutralLcid. In the static initializer, many keys of the
	 * form 0x04xx map to their low byte, e.g. 0x0409 to 0x0009, while many two-digit keys map to
	 * 0x007f.
	 */
	private static HashMap<Integer, Integer> neutralLcids = new HashMap<Integer, Integer>();
	/**
	 * Maps lcids in the opposite direction to neutralLcids, for the keys it holds: 0x0009 maps to
	 * 0x0409, and neutralLcids maps 0x0409 back to 0x0009. It has far fewer keys than
	 * neutralLcids, so many lcids have a neutral entry but no specific one.
	 */
	private static HashMap<Integer, Integer> specificLcids = new HashMap<Integer, Integer>();
	
	/**
	 * Unboxes the Integer that neutralLcids holds for the lcid. The lcid must be a key of that
	 * map: for an absent key, get returns null and the unboxing throws NullPointerException. For
	 * example, 0x1000 has no entry here.
	 */
	public static int getNeutralLcid(int lcid)
	{
		return neutralLcids.get(lcid);		
	}
	
	/**
	 * Does the same unboxing lookup against specificLcids. Only the keys listed there are
	 * accepted; passing a value such as 0x0409, which appears as a value but not as a key, throws
	 * NullPointerException.
	 */
	public static int getSpecificLcid(int lcid)
	{
		return specificLcids.get(lcid);		
	}
	
	/**
	 * Returns the CultureData for an lcid, building it on the first request and serving it from
	 * cultureCache afterwards. Building runs loadCultureXml, then parseXml, then toCultureInfo. A
	 * parse error surfaces as RuntimeException, and a missing or unusable entry as
	 * FileNotFoundException2.
	 */
	public static CultureData getCultureInfo(int lcid)
	{
		// Only successful loads are stored. An lcid that fails is looked up in the resource again
		// on every call instead of being remembered as absent.
		if (!cultureCache.containsKey(lcid)) {
			CultureData culture = loadCultureXml(lcid);
			if (culture == null) {
				// A null culture has two causes that end up here alike: the resource has no entry
				// named after the lcid, or the entry's root element is not CultureInfo. The
				// message is the entry name, e.g. 1033.xml for lcid 0x0409.
				throw new FileNotFoundException2(lcid + ".xml");
			}
			
			// The key is the requested lcid, not the LCID attribute parsed from the XML, and
			// nothing here checks that the two agree.
			cultureCache.put(lcid, culture);
		}
		
		return cultureCache.get(lcid);
	}
	
	/**
	 * Returns null when the resource has no entry for the lcid; otherwise the entry is parsed and
	 * converted, and that conversion can itself return null for a root other than CultureInfo.
	 */
	private static CultureData loadCultureXml(int lcid)
	{
		// The entry name comes from Java's decimal int-to-string conversion, so lcid 0x0c0a
		// becomes 3082.xml. loadResource is called again on every cache miss in getCultureInfo.
		ResourceFile resourceFile = ResourcesReader.readResource(ResourcesLoader.loadResource("System.Globalization", "patterns.dat"), lcid + ".xml");		
		return resourceFile == null ? null : toCultureInfo(parseXml(resourceFile));
	}
	
	/**
	 * Parses the resource data into a DOM tree and returns its root element. A new factory and
	 * builder are made on each call with the factory's default settings, under which the parser
	 * neither validates nor is namespace aware.
	 */
	private static Element parseXml(ResourceFile resourceFile)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The whole document is built in memory at this point, and only its root element is
			// handed back to the caller.
			Document doc = builder.parse(resourceFile.getData().toInputStream());
			Element root = doc.getDocumentElement();
			return root;
		} 
		catch (Exception e)
		{
			// Any failure, whether from creating the builder, reading the stream or malformed XML,
			// is rethrown unchecked with the original as its cause, so no checked exception leaves
			// getCultureInfo.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Builds a CultureData when the root tag is exactly CultureInfo; any other root yields null.
	 * Name, LCID and IsNeutralCulture come from attributes. For a non-neutral culture, the
	 * DateTimeFormat and NumberFormat child elements are passed to their readers.
	 */
	private static CultureData toCultureInfo(Element node)
	{
		if (node.getTagName().equals("CultureInfo")) {
			CultureData culture = new CultureData();
			culture.name = node.getAttribute("Name");   
			// The LCID attribute must be a decimal integer string; anything else makes parseInt
			// throw NumberFormatException, which propagates out of getCultureInfo and leaves
			// nothing cached.
			culture.lcid = Integer.parseInt(node.getAttribute("LCID"));
			// parseBoolean gives true only for the text true in any letter case. Any other value,
			// including an absent attribute, gives false, so such a culture is treated as specific
			// and its formats are read.
			culture.isNeutralCulture = Boolean.parseBoolean(node.getAttribute("IsNeutralCulture"));
			
			if (!culture.isNeutralCulture) {
				// Date/time and number formats are read for specific cultures only
				NodeList children = node.getChildNodes();
				// Only direct element children are examined; the node type check skips the
				// whitespace text nodes between them. If DateTimeFormat or NumberFormat occurs
				// twice, the later one overwrites the earlier. If one is missing, the field keeps
				// whatever the new CultureData started with.
				for (int i = 0; i < children.getLength(); i++) {
					Node childNode = children.item(i);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {					
						if (((Element)childNode).getTagName().equals("DateTimeFormat")) {
							culture.dateTimeFormat = readDateTimeFormat((Element)childNode);
						} else if (((Element)childNode).getTagName().equals("NumberFormat")) {
							culture.numberFormat = readNumberFormat((Element)childNode);
						}
					}
				}
			}
			
			return culture;
		}
		
		// Reached for any root tag other than CultureInfo. loadCultureXml passes this null on, and
		// getCultureInfo reports it as a missing file.
		return null;
	}
	
	/**
	 * Fills a NumberFormatData from the children of a NumberFormat element. It starts from the
	 * numberFormat object of a fresh CultureData, so the object itself and any field not set below
	 * come from that constructor. Each named element must exist somewhere under the node, because
	 * getElementText dereferences the first match.
	 */
	private static NumberFormatData readNumberFormat(Element node)
	{
		NumberFormatData numFormat = new CultureData().numberFormat;
		// Digit counts and pattern numbers are parsed as decimal ints and stored without range
		// checks. A missing element fails before parsing, and non-numeric text throws
		// NumberFormatException.
		numFormat.currencyDecimalDigits = Integer.parseInt(getElementText(node, "CurrencyDecimalDigits"));
		numFormat.currencyDecimalSeparator = getElementText(node, "CurrencyDecimalSeparator");
		numFormat.currencyGroupSeparator = getElementText(node, "CurrencyGroupSeparator");
		numFormat.currencyNegativePattern = Integer.parseInt(getElementText(node, "CurrencyNegativePattern"));
		numFormat.currencyPositivePattern = Integer.parseInt(getElementText(node, "CurrencyPositivePattern"));
		numFormat.currencySymbol = getElementText(node, "CurrencySymbol");
		numFormat.numberDecimalDigits = Integer.parseInt(getElementText(node, "NumberDecimalDigits"));
		numFormat.numberDecimalSeparator = getElementText(node, "NumberDecimalSeparator");
		numFormat.numberGroupSeparator = getElementText(node, "NumberGroupSeparator");
		numFormat.numberNegativePattern = Integer.parseInt(getElementText(node, "NumberNegativePattern"));
		numFormat.percentDecimalDigits = Integer.parseInt(getElementText(node, "PercentDecimalDigits"));
		numFormat.percentDecimalSeparator = getElementText(node, "PercentDecimalSeparator");
		numFormat.percentGroupSeparator = getElementText(node, "PercentGroupSeparator");
		numFormat.percentNegativePattern = Integer.parseInt(getElementText(node, "PercentNegativePattern"));
		numFormat.percentPositivePattern = Integer.parseInt(getElementText(node, "PercentPositivePattern"));
		numFormat.percentSymbol = getElementText(node, "PercentSymbol");
		numFormat.naNSymbol = getElementText(node, "NaNSymbol");
		numFormat.negativeInfinitySymbol = getElementText(node, "NegativeInfinitySymbol");
		numFormat.positiveInfinitySymbol = getElementText(node, "PositiveInfinitySymbol");
		numFormat.negativeSign = getElementText(node, "NegativeSign");
		numFormat.positiveSign = getElementText(node, "PositiveSign");
		numFormat.perMilleSymbol = getElementText(node, "PerMilleSymbol");
		// List-valued settings use a container/item path. The first container found under the node
		// is taken, and its direct item children are read in document order; for example,
		// NumberGroupSize children 3 and 2 give {3, 2}.
		numFormat.nativeDigits = getElementTexts(node, "NativeDigits/NativeDigit");
		numFormat.numberGroupSizes = getElementInts(node, "NumberGroupSizes/NumberGroupSize");
		numFormat.numberGroupSizes = getElementInts(node, "NumberGroupSizes/NumberGroupSize");
		numFormat.percentGroupSizes = getElementInts(node, "PercentGroupSizes/PercentGroupSize");
		numFormat.currencyGroupSizes = getElementInts(node, "CurrencyGroupSizes/CurrencyGroupSize");
		return numFormat;
	}
	
	/**
	 * Fills a DateTimeFormatData from a DateTimeFormat element in the same way as
	 * readNumberFormat, starting from the dateTimeFormat object of a fresh CultureData. Each name
	 * array keeps document order and takes its length from the XML; nothing here checks, for
	 * example, that seven day names are present.
	 */
	private static DateTimeFormatData readDateTimeFormat(Element node)
	{
		DateTimeFormatData dateTimeFormat = new CultureData().dateTimeFormat;
		// FirstDayOfWeek and CalendarWeekRule are stored as plain ints, so whatever numbering the
		// XML uses passes through unchanged.
		dateTimeFormat.firstDayOfWeek = Integer.parseInt(getElementText(node, "FirstDayOfWeek"));
		dateTimeFormat.calendarWeekRule = Integer.parseInt(getElementText(node, "CalendarWeekRule"));
		dateTimeFormat.eraNames = getElementTexts(node, "EraNames/EraName");
		dateTimeFormat.abbreviatedEraNames = getElementTexts(node, "AbbreviatedEraNames/AbbreviatedEraName");
		dateTimeFormat.abbreviatedDayNames = getElementTexts(node, "AbbreviatedDayNames/AbbreviatedDayName");
		dateTimeFormat.abbreviatedMonthGenitiveNames = getElementTexts(node, "AbbreviatedMonthGenitiveNames/AbbreviatedMonthGenitiveName");
		dateTimeFormat.abbreviatedMonthNames = getElementTexts(node, "AbbreviatedMonthNames/AbbreviatedMonthName");
		dateTimeFormat.dayNames = getElementTexts(node, "DayNames/DayName");
		dateTimeFormat.monthGenitiveNames = getElementTexts(node, "MonthGenitiveNames/MonthGenitiveName");
		dateTimeFormat.monthNames = getElementTexts(node, "MonthNames/MonthName");
		dateTimeFormat.shortestDayNames = getElementTexts(node, "ShortestDayNames/ShortestDayName");
		// For single strings, an element that is present but empty yields StringHelper.Empty
		// through getNodeText, while an absent element makes the lookup throw.
		dateTimeFormat.amDesignator = getElementText(node, "AMDesignator");
		dateTimeFormat.pmDesignator = getElementText(node, "PMDesignator");
		dateTimeFormat.dateSeparator = getElementText(node, "DateSeparator");
		dateTimeFormat.timeSeparator = getElementText(node, "TimeSeparator");
		dateTimeFormat.fullDateTimePattern = getElementText(node, "FullDateTimePattern");
		dateTimeFormat.longDatePattern = getElementText(node, "LongDatePattern");
		dateTimeFormat.longTimePattern = getElementText(node, "LongTimePattern");
		dateTimeFormat.shortDatePattern = getElementText(node, "ShortDatePattern");
		dateTimeFormat.shortTimePattern = getElementText(node, "ShortTimePattern");
		dateTimeFormat.rfc1123Pattern = getElementText(node, "RFC1123Pattern");
		dateTimeFormat.sortableDateTimePattern = getElementText(node, "SortableDateTimePattern");
		dateTimeFormat.universalSortableDateTimePattern = getElementText(node, "UniversalSortableDateTimePattern");
		dateTimeFormat.monthDayPattern = getElementText(node, "MonthDayPattern");
		dateTimeFormat.yearMonthPattern = getElementText(node, "YearMonthPattern");
		dateTimeFormat.allDateTimePatterns = getElementTexts(node, "AllDateTimePatterns/DateTimePattern");
		// Standard patterns use a three-segment path. They end up keyed by the first character of
		// each StandardDateTimePattern's Format attribute, and each key holds that element's
		// DateTimePattern texts in order.
		dateTimeFormat.allStandardDateTimePatterns = getFormatPatterns(node, "AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern");
		return dateTimeFormat;
	}
	
	/**
	 * Returns the text of the first descendant element whose tag equals the name exactly. The
	 * search covers the whole subtree in document order, so a same-named element nested inside an
	 * earlier sibling would be found first. If none exists, item(0) is null and getNodeText throws
	 * NullPointerException.
	 */
	private static String getElementText(Element node, String selector)
	{
		return getNodeText(node.getElementsByTagName(selector).item(0));
	}
	
	/**
	 * Reads a path such as DayNames/DayName: the first segment names a container found anywhere
	 * below node, and the second names the items taken from its direct children. Segments past the
	 * second are ignored. A container without matching children gives an empty array, but the
	 * container itself must exist, or parent is null and getChildNodes throws.
	 */
	private static String[] getElementTexts(Element node, String selector)
	{
		// For example, MonthNames/MonthName is split on the slash into the container name
		// MonthNames and the item name MonthName.
		String[] oneLevelDeeper = StringHelper.split(selector, '/');
		List<String> results = new ArrayList<String>();
		// item(0) picks the first container in document order, so a second container with the same
		// tag is never read.
		Element parent = (Element)node.getElementsByTagName(oneLevelDeeper[0]).item(0);
		// Only direct children of the container element are collected
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Grandchildren and children with other tags are skipped, so an item wrapped inside
			// another element is not counted.
			if (child.getNodeType() == Node.ELEMENT_NODE && ((Element)child).getTagName().equals(oneLevelDeeper[1])) {
				results.add(getNodeText(child));
			}
		}
		// Passing a zero-length array lets toArray allocate a String array of exactly the list's
		// size.
		return results.toArray(new String[]{});
	}
	
	/**
	 * Works like getElementTexts, with the same path rules and container requirement, but parses
	 * each item's text as a decimal int.
	 */
	private static int[] getElementInts(Element node, String selector)
	{
		String[] oneLevelDeeper = StringHelper.split(selector, '/');
		List<Integer> results = new ArrayList<Integer>();
		Element parent = (Element)node.getElementsByTagName(oneLevelDeeper[0]).item(0);
		// Only direct children of the container element are collected
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && ((Element)child).getTagName().equals(oneLevelDeeper[1])) {
				// Any item whose text is not a decimal integer makes parseInt throw
				// NumberFormatException, which aborts the whole culture load.
				results.add(Integer.parseInt(getNodeText(child)));
			}
		}
		
		// Copies the boxed list into a primitive array in list order, e.g. items 3, 3 and 0 give
		// {3, 3, 0}. Unboxing never meets null here, because only parsed ints were added.
		int[] array = new int[results.size()];
		int index = 0;
		for (int result : results) {
			array[index++] = result;
		}
		
		return array;	
	}
	
	/**
	 * Builds a map from a format character to its patterns using a three-segment path: the
	 * container, entry elements among its direct children, and pattern elements among each entry's
	 * direct children. Entries are visited in document order, so when two entries share the first
	 * Format character, the later one replaces the earlier in the map.
	 */
	private static HashMap<Character, String[]> getFormatPatterns(Element node, String selector)
	{
		HashMap<Character, String[]> formatPatterns = new HashMap<Character, String[]>();
		String[] oneLevelDeeper = StringHelper.split(selector, '/');
		Element parent = (Element)node.getElementsByTagName(oneLevelDeeper[0]).item(0);
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && ((Element)child).getTagName().equals(oneLevelDeeper[1])) {
				if (((Element)child).getAttribute("Format") != null) {
					List<String> results = new ArrayList<String>();
					// Only the first character of the Format attribute is used as the key, so
					// Format values d and dd would both be stored under 'd'.
					char format = ((Element)child).getAttribute("Format").charAt(0);
					NodeList grandChildren = child.getChildNodes();
					// Pattern texts are collected per entry. An entry with no DateTimePattern
					// children still gets a key, mapped to an empty array.
					for (int y = 0; y < grandChildren.getLength(); y++) {
						Node grandChild = grandChildren.item(y);
						if (grandChild.getNodeType() == Node.ELEMENT_NODE && ((Element)grandChild).getTagName().equals(oneLevelDeeper[2])) {
							results.add(getNodeText(grandChild));							
						}
					}
					formatPatterns.put(format, results.toArray(new String[]{}));
				}
			}
		}
		return formatPatterns;
	}
	
	/**
	 * Returns the value of the node's first child, or StringHelper.Empty when it has none. Only
	 * the first child is read: text split into several nodes, such as text followed by a CDATA
	 * section, returns just the first piece, and a first child that is itself an element has a
	 * null node value.
	 */
	private static String getNodeText(Node node)
	{
		Node childNode = node.getFirstChild();
        return childNode == null ? StringHelper.Empty : childNode.getNodeValue();
	}
	
	/**
	 * Returns the Calendar2 stored for the id. When the id is absent, it returns a buffer built
	 * with its no-argument constructor. Stored objects are shared between calls, while the
	 * fallback is a new object on every call, e.g. for 0x045e, which is a key of neutralLcids but
	 * not of formatters.
	 */
	public static Calendar2 getFormatter(int cultureId)
	{
		if (formatters.containsKey(cultureId)) {
			return formatters.get(cultureId);
		} else {
			return new buffer();
		}
	}
	
	/**
	 * Returns the stored array itself for a mapped id, and otherwise a new one-element array
	 * holding a fresh buffer. Every array stored by the static initializer has at least one
	 * element, so the result is never empty.
	 */
	public static Calendar2[] getFormatters(int cultureId)
	{
		if (formatterArrays.containsKey(cultureId)) {
			return formatterArrays.get(cultureId);
		} else {
			return new Calendar2[] { new buffer() };
		}
	}
	
	static {
		// lcid, formatter
		formatters.put(0x0001, new unknownCommand());
		// The static initializer fills all four maps once. The JVM completes class initialization
		// before any static method runs, so lookups never see a partly built table. Apart from a
		// few keys such as 0x0001, 0x001e and 0x0029, the entries here hold buffer(0x0001).
		formatters.put(0x0002, new buffer(0x0001));
		formatters.put(0x0003, new buffer(0x0001));
		formatters.put(0x0004, new buffer(0x0001));
		formatters.put(0x0005, new buffer(0x0001));
		formatters.put(0x0006, new buffer(0x0001));
		formatters.put(0x0007, new buffer(0x0001));
		formatters.put(0x0008, new buffer(0x0001));
		formatters.put(0x0009, new buffer(0x0001));
		formatters.put(0x000a, new buffer(0x0001));
		formatters.put(0x000b, new buffer(0x0001));
		formatters.put(0x000c, new buffer(0x0001));
		formatters.put(0x000d, new buffer(0x0001));
		formatters.put(0x000e, new buffer(0x0001));
		formatters.put(0x000f, new buffer(0x0001));
		formatters.put(0x0010, new buffer(0x0001));
		formatters.put(0x0011, new buffer(0x0001));
		formatters.put(0x0012, new buffer(0x0001));
		formatters.put(0x0013, new buffer(0x0001));
		formatters.put(0x0014, new buffer(0x0001));
		formatters.put(0x0015, new buffer(0x0001));
		formatters.put(0x0016, new buffer(0x0001));
		formatters.put(0x0018, new buffer(0x0001));
		formatters.put(0x0019, new buffer(0x0001));
		formatters.put(0x001a, new buffer(0x0001));
		formatters.put(0x001b, new buffer(0x0001));
		formatters.put(0x001c, new buffer(0x0001));
		formatters.put(0x001d, new buffer(0x0001));
		// 0x001e and 0x041e are the only keys given an EraCalendar here. Their arrays in
		// formatterArrays also start with an EraCalendar, so getFormatter and the first element of
		// getFormatters agree for them.
		formatters.put(0x001e, new EraCalendar());
		formatters.put(0x001f, new buffer(0x0001));
		formatters.put(0x0020, new buffer(0x0001));
		formatters.put(0x0021, new buffer(0x0001));
		formatters.put(0x0022, new buffer(0x0001));
		formatters.put(0x0023, new buffer(0x0001));
		formatters.put(0x0024, new buffer(0x0001));
		formatters.put(0x0025, new buffer(0x0001));
		formatters.put(0x0026, new buffer(0x0001));
		formatters.put(0x0027, new buffer(0x0001));
		// 0x0029 and 0x0429 get buffer(0x000c) instead of buffer(0x0001), which matches the first
		// element of their five-element arrays in formatterArrays.
		formatters.put(0x0029, new buffer(0x000c));
		formatters.put(0x002a, new buffer(0x0001));
		formatters.put(0x002b, new buffer(0x0001));
		formatters.put(0x002c, new buffer(0x0001));
		formatters.put(0x002d, new buffer(0x0001));
		formatters.put(0x002f, new buffer(0x0001));
		formatters.put(0x0036, new buffer(0x0001));
		formatters.put(0x0037, new buffer(0x0001));
		formatters.put(0x0038, new buffer(0x0001));
		formatters.put(0x0039, new buffer(0x0001));
		formatters.put(0x003e, new buffer(0x0001));
		formatters.put(0x003f, new buffer(0x0001));
		formatters.put(0x0040, new buffer(0x0001));
		formatters.put(0x0041, new buffer(0x0001));
		formatters.put(0x0043, new buffer(0x0001));
		formatters.put(0x0044, new buffer(0x0001));
		formatters.put(0x0046, new buffer(0x0001));
		formatters.put(0x0047, new buffer(0x0001));
		formatters.put(0x0049, new buffer(0x0001));
		formatters.put(0x004a, new buffer(0x0001));
		formatters.put(0x004b, new buffer(0x0001));
		formatters.put(0x004e, new buffer(0x0001));
		formatters.put(0x004f, new buffer(0x0001));
		formatters.put(0x0050, new buffer(0x0001));
		formatters.put(0x0056, new buffer(0x0001));
		formatters.put(0x0057, new buffer(0x0001));
		formatters.put(0x005a, new buffer(0x0001));
		// 0x0001, 0x0065, 0x0401 and 0x0465 map to an unknownCommand, and each of their arrays in
		// formatterArrays begins with one too.
		formatters.put(0x0065, new unknownCommand());
		formatters.put(0x007f, new buffer(0x0001));
		formatters.put(0x0401, new unknownCommand());
		formatters.put(0x0402, new buffer(0x0001));
		formatters.put(0x0403, new buffer(0x0001));
		formatters.put(0x0404, new buffer(0x0001));
		formatters.put(0x0405, new buffer(0x0001));
		formatters.put(0x0406, new buffer(0x0001));
		formatters.put(0x0407, new buffer(0x0001));
		formatters.put(0x0408, new buffer(0x0001));
		formatters.put(0x0409, new buffer(0x0001));
		formatters.put(0x040b, new buffer(0x0001));
		formatters.put(0x040c, new buffer(0x0001));
		formatters.put(0x040d, new buffer(0x0001));
		formatters.put(0x040e, new buffer(0x0001));
		formatters.put(0x040f, new buffer(0x0001));
		formatters.put(0x0410, new buffer(0x0001));
		formatters.put(0x0411, new buffer(0x0001));
		formatters.put(0x0412, new buffer(0x0001));
		formatters.put(0x0413, new buffer(0x0001));
		formatters.put(0x0414, new buffer(0x0001));
		formatters.put(0x0415, new buffer(0x0001));
		formatters.put(0x0416, new buffer(0x0001));
		formatters.put(0x0418, new buffer(0x0001));
		formatters.put(0x0419, new buffer(0x0001));
		formatters.put(0x041a, new buffer(0x0001));
		formatters.put(0x041b, new buffer(0x0001));
		formatters.put(0x041c, new buffer(0x0001));
		formatters.put(0x041d, new buffer(0x0001));
		formatters.put(0x041e, new EraCalendar());
		formatters.put(0x041f, new buffer(0x0001));
		formatters.put(0x0420, new buffer(0x0001));
		formatters.put(0x0421, new buffer(0x0001));
		formatters.put(0x0422, new buffer(0x0001));
		formatters.put(0x0423, new buffer(0x0001));
		formatters.put(0x0424, new buffer(0x0001));
		formatters.put(0x0425, new buffer(0x0001));
		formatters.put(0x0426, new buffer(0x0001));
		formatters.put(0x0427, new buffer(0x0001));
		formatters.put(0x0429, new buffer(0x000c));
		formatters.put(0x042a, new buffer(0x0001));
		formatters.put(0x042b, new buffer(0x0001));
		formatters.put(0x042c, new buffer(0x0001));
		formatters.put(0x042d, new buffer(0x0001));
		formatters.put(0x042f, new buffer(0x0001));
		formatters.put(0x0436, new buffer(0x0001));
		formatters.put(0x0437, new buffer(0x0001));
		formatters.put(0x0438, new buffer(0x0001));
		formatters.put(0x0439, new buffer(0x0001));
		formatters.put(0x043e, new buffer(0x0001));
		formatters.put(0x043f, new buffer(0x0001));
		formatters.put(0x0440, new buffer(0x0001));
		formatters.put(0x0441, new buffer(0x0001));
		formatters.put(0x0443, new buffer(0x0001));
		formatters.put(0x0444, new buffer(0x0001));
		formatters.put(0x0446, new buffer(0x0001));
		formatters.put(0x0447, new buffer(0x0001));
		formatters.put(0x0449, new buffer(0x0001));
		formatters.put(0x044a, new buffer(0x0001));
		formatters.put(0x044b, new buffer(0x0001));
		formatters.put(0x044e, new buffer(0x0001));
		formatters.put(0x044f, new buffer(0x0001));
		formatters.put(0x0450, new buffer(0x0001));
		formatters.put(0x0456, new buffer(0x0001));
		formatters.put(0x0457, new buffer(0x0001));
		formatters.put(0x045a, new buffer(0x0001));
		formatters.put(0x0465, new unknownCommand());
		formatters.put(0x0801, new buffer(0x0001));
		formatters.put(0x0804, new buffer(0x0001));
		formatters.put(0x0807, new buffer(0x0001));
		formatters.put(0x0809, new buffer(0x0001));
		formatters.put(0x080a, new buffer(0x0001));
		formatters.put(0x080c, new buffer(0x0001));
		formatters.put(0x0810, new buffer(0x0001));
		formatters.put(0x0813, new buffer(0x0001));
		formatters.put(0x0814, new buffer(0x0001));
		formatters.put(0x0816, new buffer(0x0001));
		formatters.put(0x081a, new buffer(0x0001));
		formatters.put(0x081d, new buffer(0x0001));
		formatters.put(0x082c, new buffer(0x0001));
		formatters.put(0x083e, new buffer(0x0001));
		formatters.put(0x0843, new buffer(0x0001));
		formatters.put(0x0c01, new buffer(0x0001));
		formatters.put(0x0c04, new buffer(0x0001));
		formatters.put(0x0c07, new buffer(0x0001));
		formatters.put(0x0c09, new buffer(0x0001));
		formatters.put(0x0c0a, new buffer(0x0001));
		formatters.put(0x0c0c, new buffer(0x0001));
		formatters.put(0x0c1a, new buffer(0x0001));
		// 0x1000 is a key here but has no entry in formatterArrays, neutralLcids or specificLcids.
		// getFormatters(0x1000) therefore returns the fallback array, and getNeutralLcid(0x1000)
		// throws.
		formatters.put(0x1000, new buffer(0x0001));
		formatters.put(0x1001, new buffer(0x0001));
		formatters.put(0x1004, new buffer(0x0001));
		formatters.put(0x1007, new buffer(0x0001));
		formatters.put(0x1009, new buffer(0x0001));
		formatters.put(0x100a, new buffer(0x0001));
		formatters.put(0x100c, new buffer(0x0001));
		formatters.put(0x1401, new buffer(0x0001));
		formatters.put(0x1404, new buffer(0x0001));
		formatters.put(0x1407, new buffer(0x0001));
		formatters.put(0x1409, new buffer(0x0001));
		formatters.put(0x140a, new buffer(0x0001));
		formatters.put(0x140c, new buffer(0x0001));
		formatters.put(0x1801, new buffer(0x0001));
		formatters.put(0x1809, new buffer(0x0001));
		formatters.put(0x180a, new buffer(0x0001));
		formatters.put(0x180c, new buffer(0x0001));
		formatters.put(0x1c01, new buffer(0x0001));
		formatters.put(0x1c09, new buffer(0x0001));
		formatters.put(0x1c0a, new buffer(0x0001));
		formatters.put(0x2001, new buffer(0x0001));
		formatters.put(0x2009, new buffer(0x0001));
		formatters.put(0x200a, new buffer(0x0001));
		formatters.put(0x2401, new buffer(0x0001));
		formatters.put(0x2409, new buffer(0x0001));
		formatters.put(0x240a, new buffer(0x0001));
		formatters.put(0x2801, new buffer(0x0001));
		formatters.put(0x2809, new buffer(0x0001));
		formatters.put(0x280a, new buffer(0x0001));
		formatters.put(0x2c01, new buffer(0x0001));
		formatters.put(0x2c09, new buffer(0x0001));
		formatters.put(0x2c0a, new buffer(0x0001));
		formatters.put(0x3001, new buffer(0x0001));
		formatters.put(0x3009, new buffer(0x0001));
		formatters.put(0x300a, new buffer(0x0001));
		formatters.put(0x3401, new buffer(0x0001));
		formatters.put(0x3409, new buffer(0x0001));
		formatters.put(0x340a, new buffer(0x0001));
		formatters.put(0x3801, new buffer(0x0001));
		formatters.put(0x380a, new buffer(0x0001));
		formatters.put(0x3c01, new buffer(0x0001));
		formatters.put(0x3c0a, new buffer(0x0001));
		formatters.put(0x4001, new buffer(0x0001));
		formatters.put(0x400a, new buffer(0x0001));
		formatters.put(0x440a, new buffer(0x0001));
		formatters.put(0x480a, new buffer(0x0001));
		formatters.put(0x4c0a, new buffer(0x0001));
		formatters.put(0x500a, new buffer(0x0001));
		formatters.put(0x7c04, new buffer(0x0001));
		formatters.put(0x7c1a, new buffer(0x0001));
		// From here the keys are no longer in ascending order. A HashMap does not depend on
		// insertion order, so lookups are unaffected.
		formatters.put(0x183b, new buffer(0x0001));
		formatters.put(0x1c1a, new buffer(0x0001));
		formatters.put(0x0435, new buffer(0x0001));
		formatters.put(0x0434, new buffer(0x0001));
		formatters.put(0x0462, new buffer(0x0001));
		formatters.put(0x0432, new buffer(0x0001));
		formatters.put(0x083b, new buffer(0x0001));
		formatters.put(0x1c3b, new buffer(0x0001));
		formatters.put(0x101a, new buffer(0x0001));
		formatters.put(0x243b, new buffer(0x0001));
		formatters.put(0x0c6b, new buffer(0x0001));
		formatters.put(0x0c3b, new buffer(0x0001));
		formatters.put(0x203b, new buffer(0x0001));
		formatters.put(0x0452, new buffer(0x0001));
		formatters.put(0x141a, new buffer(0x0001));
		formatters.put(0x201a, new buffer(0x0001));
		formatters.put(0x0464, new buffer(0x0001));
		formatters.put(0x103b, new buffer(0x0001));
		formatters.put(0x047a, new buffer(0x0001));
		formatters.put(0x085d, new buffer(0x0001));
		formatters.put(0x0481, new buffer(0x0001));
		formatters.put(0x086b, new buffer(0x0001));
		formatters.put(0x083c, new buffer(0x0001));
		formatters.put(0x181a, new buffer(0x0001));
		formatters.put(0x047c, new buffer(0x0001));
		formatters.put(0x143b, new buffer(0x0001));
		formatters.put(0x046e, new buffer(0x0001));
		formatters.put(0x046c, new buffer(0x0001));
		formatters.put(0x046b, new buffer(0x0001));
		formatters.put(0x043b, new buffer(0x0001));
		formatters.put(0x043a, new buffer(0x0001));
		formatters.put(0x0417, new buffer(0x0001));

		// lcid, formatter arrays
		formatterArrays.put(0x0001, new Calendar2[]{ new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x0001), new buffer(0x000c) });
		// Each array is stored as written and returned by getFormatters without copying. For keys
		// that are also in formatters, such as 0x0001, 0x0029 and 0x0401, the first element is the
		// same kind of object as the single formatter stored there.
		formatterArrays.put(0x0002, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0003, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0004, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0005, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0006, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0007, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0008, new Calendar2[]{ new buffer(0x0001) });
		// Several keys, such as 0x0009, 0x0409 and 0x0809, get buffer(0x0002) as a second element,
		// after the buffer(0x0001) that formatters also holds for them.
		formatterArrays.put(0x0009, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x000a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x000b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x000c, new Calendar2[]{ new buffer(0x0001) });
		// 0x000d and 0x040d add a mathBuilder, 0x0011 and 0x0411 an inEnvironment, and 0x0012 and
		// 0x0412 a keepSpacing, each as the second element right after buffer(0x0001).
		formatterArrays.put(0x000d, new Calendar2[]{ new buffer(0x0001), new mathBuilder() });
		formatterArrays.put(0x000e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x000f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0010, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0011, new Calendar2[]{ new buffer(0x0001), new inEnvironment(), new buffer(0x0002) });
		formatterArrays.put(0x0012, new Calendar2[]{ new buffer(0x0001), new keepSpacing(), new buffer(0x0002) });
		formatterArrays.put(0x0013, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0014, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0015, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0016, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0018, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0019, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x001a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x001b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x001c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x001d, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x001e, new Calendar2[]{ new EraCalendar(), new buffer(0x0001) });
		formatterArrays.put(0x001f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0020, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0021, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0022, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0023, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0024, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0025, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0026, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0027, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0029, new Calendar2[]{ new buffer(0x000c), new buffer(0x0002), new buffer(0x0001), new unknownCommand(), new buffer(0x000b) });
		formatterArrays.put(0x002a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x002b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x002c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x002d, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x002f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0036, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0037, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0038, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0039, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x003e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x003f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0040, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0041, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0043, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0044, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0046, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0047, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0049, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x004a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x004b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x004e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x004f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0050, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0056, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0057, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x005a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0065, new Calendar2[]{ new unknownCommand(), new buffer(0x0001) });
		formatterArrays.put(0x007f, new Calendar2[]{ new buffer(0x0001) });
		// 0x0401 has a seven-element array that starts with unknownCommand. 0x0801 and 0x0c01
		// start with buffer(0x0001) and put LunarCalendar second, so the same index into the
		// result picks different kinds of object for these keys.
		formatterArrays.put(0x0401, new Calendar2[]{ new unknownCommand(), new LunarCalendar(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x0001), new buffer(0x000c) });
		formatterArrays.put(0x0402, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0403, new Calendar2[]{ new buffer(0x0001) });
		// 0x0404 is the only key whose array holds an ExtraCalendar, which sits third, after
		// buffer(0x0001) and buffer(0x0002).
		formatterArrays.put(0x0404, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002), new ExtraCalendar() });
		formatterArrays.put(0x0405, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0406, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0407, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0408, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0409, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x040b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x040c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x040d, new Calendar2[]{ new buffer(0x0001), new mathBuilder() });
		formatterArrays.put(0x040e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x040f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0410, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0411, new Calendar2[]{ new buffer(0x0001), new inEnvironment(), new buffer(0x0002) });
		formatterArrays.put(0x0412, new Calendar2[]{ new buffer(0x0001), new keepSpacing(), new buffer(0x0002) });
		formatterArrays.put(0x0413, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0414, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0415, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0416, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0418, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0419, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x041a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x041b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x041c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x041d, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x041e, new Calendar2[]{ new EraCalendar(), new buffer(0x0001) });
		formatterArrays.put(0x041f, new Calendar2[]{ new buffer(0x0001) });
		// 0x0420 ends with an unknownCommand after two buffers, while its single formatter in
		// formatters is buffer(0x0001).
		formatterArrays.put(0x0420, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002), new unknownCommand() });
		formatterArrays.put(0x0421, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0422, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0423, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0424, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0425, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0426, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0427, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0429, new Calendar2[]{ new buffer(0x000c), new buffer(0x0002), new buffer(0x0001), new unknownCommand(), new buffer(0x000b) });
		formatterArrays.put(0x042a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x042b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x042c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x042d, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x042f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0436, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0437, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0438, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0439, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x043e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x043f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0440, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0441, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0443, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0444, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0446, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0447, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0449, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x044a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x044b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x044e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x044f, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0450, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0456, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0457, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x045a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0465, new Calendar2[]{ new unknownCommand(), new buffer(0x0001) });
		formatterArrays.put(0x0801, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000b), new buffer(0x000c) });
		formatterArrays.put(0x0804, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0807, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0809, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x080a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x080c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0810, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0813, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0814, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0816, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x081a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x081d, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x082c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x083e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0843, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0c01, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x0c04, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0c07, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0c09, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x0c0a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0c0c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0c1a, new Calendar2[]{ new buffer(0x0001) });
		// In the seven-element arrays, 0x1001 puts unknownCommand before LunarCalendar while
		// 0x2401 puts them the other way round. The last buffer argument also varies between
		// 0x000b and 0x000c, as 0x1401 and 0x1001 show.
		formatterArrays.put(0x1001, new Calendar2[]{ new buffer(0x0001), new unknownCommand(), new LunarCalendar(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x1004, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1007, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1009, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x100a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x100c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1401, new Calendar2[]{ new buffer(0x0001), new unknownCommand(), new LunarCalendar(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000b) });
		formatterArrays.put(0x1404, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1407, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1409, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x140a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x140c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1801, new Calendar2[]{ new buffer(0x0001), new unknownCommand(), new LunarCalendar(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000b) });
		formatterArrays.put(0x1809, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x180a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x180c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1c01, new Calendar2[]{ new buffer(0x0001), new unknownCommand(), new LunarCalendar(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000b) });
		formatterArrays.put(0x1c09, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x1c0a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x2001, new Calendar2[]{ new buffer(0x0001), new unknownCommand(), new LunarCalendar(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x2009, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x200a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x2401, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x2409, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x240a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x2801, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000b), new buffer(0x000c) });
		formatterArrays.put(0x2809, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x280a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x2c01, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000b), new buffer(0x000c) });
		formatterArrays.put(0x2c09, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x2c0a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x3001, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000b), new buffer(0x000c) });
		formatterArrays.put(0x3009, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x300a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x3401, new Calendar2[]{ new buffer(0x0001), new unknownCommand(), new LunarCalendar(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x3409, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x340a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x3801, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x380a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x3c01, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x3c0a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x4001, new Calendar2[]{ new buffer(0x0001), new LunarCalendar(), new unknownCommand(), new buffer(0x0002), new buffer(0x0009), new buffer(0x000a), new buffer(0x000c) });
		formatterArrays.put(0x400a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x440a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x480a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x4c0a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x500a, new Calendar2[]{ new buffer(0x0001) });
		// 0x7c04 gets buffer(0x0002) as a second element, as the 0x0409 key does, while 0x7c1a
		// gets buffer(0x0001) alone.
		formatterArrays.put(0x7c04, new Calendar2[]{ new buffer(0x0001), new buffer(0x0002) });
		formatterArrays.put(0x7c1a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x183b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1c1a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0435, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0434, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0462, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0432, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x083b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x1c3b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x101a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x243b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0c6b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0c3b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x203b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0452, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x141a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x201a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0464, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x103b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x047a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x085d, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0481, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x086b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x083c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x181a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x047c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x143b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x046e, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x046c, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x046b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x043b, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x043a, new Calendar2[]{ new buffer(0x0001) });
		formatterArrays.put(0x0417, new Calendar2[]{ new buffer(0x0001) });

		// lcid, parent lcid
		neutralLcids.put(0x0001, 0x007f);
		// Lookups can be chained: 0x0409 gives 0x0009, then 0x007f, which maps to itself. 0x0c04
		// gives 0x7c04, which also maps to itself.
		neutralLcids.put(0x0002, 0x007f);
		neutralLcids.put(0x0003, 0x007f);
		// 0x0004 maps to itself rather than to 0x007f, unlike the other keys of this first run.
		// 0x0804 and 0x1004 both lead to it.
		neutralLcids.put(0x0004, 0x0004);
		neutralLcids.put(0x0005, 0x007f);
		neutralLcids.put(0x0006, 0x007f);
		neutralLcids.put(0x0007, 0x007f);
		neutralLcids.put(0x0008, 0x007f);
		neutralLcids.put(0x0009, 0x007f);
		neutralLcids.put(0x000a, 0x007f);
		neutralLcids.put(0x000b, 0x007f);
		neutralLcids.put(0x000c, 0x007f);
		neutralLcids.put(0x000d, 0x007f);
		neutralLcids.put(0x000e, 0x007f);
		neutralLcids.put(0x000f, 0x007f);
		neutralLcids.put(0x0010, 0x007f);
		neutralLcids.put(0x0011, 0x007f);
		neutralLcids.put(0x0012, 0x007f);
		neutralLcids.put(0x0013, 0x007f);
		neutralLcids.put(0x0014, 0x007f);
		neutralLcids.put(0x0015, 0x007f);
		neutralLcids.put(0x0016, 0x007f);
		neutralLcids.put(0x0018, 0x007f);
		neutralLcids.put(0x0019, 0x007f);
		neutralLcids.put(0x001a, 0x007f);
		neutralLcids.put(0x001b, 0x007f);
		neutralLcids.put(0x001c, 0x007f);
		neutralLcids.put(0x001d, 0x007f);
		neutralLcids.put(0x001e, 0x007f);
		neutralLcids.put(0x001f, 0x007f);
		neutralLcids.put(0x0020, 0x007f);
		neutralLcids.put(0x0021, 0x007f);
		neutralLcids.put(0x0022, 0x007f);
		neutralLcids.put(0x0023, 0x007f);
		neutralLcids.put(0x0024, 0x007f);
		neutralLcids.put(0x0025, 0x007f);
		neutralLcids.put(0x0026, 0x007f);
		neutralLcids.put(0x0027, 0x007f);
		neutralLcids.put(0x0029, 0x007f);
		neutralLcids.put(0x002a, 0x007f);
		neutralLcids.put(0x002b, 0x007f);
		neutralLcids.put(0x002c, 0x007f);
		neutralLcids.put(0x002d, 0x007f);
		neutralLcids.put(0x002f, 0x007f);
		neutralLcids.put(0x0036, 0x007f);
		neutralLcids.put(0x0037, 0x007f);
		neutralLcids.put(0x0038, 0x007f);
		neutralLcids.put(0x0039, 0x007f);
		neutralLcids.put(0x003e, 0x007f);
		neutralLcids.put(0x003f, 0x007f);
		neutralLcids.put(0x0040, 0x007f);
		neutralLcids.put(0x0041, 0x007f);
		neutralLcids.put(0x0043, 0x007f);
		neutralLcids.put(0x0044, 0x007f);
		neutralLcids.put(0x0046, 0x007f);
		neutralLcids.put(0x0047, 0x007f);
		neutralLcids.put(0x0049, 0x007f);
		neutralLcids.put(0x004a, 0x007f);
		neutralLcids.put(0x004b, 0x007f);
		neutralLcids.put(0x004e, 0x007f);
		neutralLcids.put(0x004f, 0x007f);
		neutralLcids.put(0x0050, 0x007f);
		neutralLcids.put(0x0056, 0x007f);
		neutralLcids.put(0x0057, 0x007f);
		neutralLcids.put(0x005a, 0x007f);
		neutralLcids.put(0x0065, 0x007f);
		neutralLcids.put(0x007f, 0x007f);
		// In this run from 0x0401 to 0x0465, each key maps to its low byte, e.g. 0x0401 to 0x0001,
		// except 0x0404, which maps to 0x7c04.
		neutralLcids.put(0x0401, 0x0001);
		neutralLcids.put(0x0402, 0x0002);
		neutralLcids.put(0x0403, 0x0003);
		neutralLcids.put(0x0404, 0x7c04);
		neutralLcids.put(0x0405, 0x0005);
		neutralLcids.put(0x0406, 0x0006);
		neutralLcids.put(0x0407, 0x0007);
		neutralLcids.put(0x0408, 0x0008);
		neutralLcids.put(0x0409, 0x0009);
		neutralLcids.put(0x040b, 0x000b);
		neutralLcids.put(0x040c, 0x000c);
		neutralLcids.put(0x040d, 0x000d);
		neutralLcids.put(0x040e, 0x000e);
		neutralLcids.put(0x040f, 0x000f);
		neutralLcids.put(0x0410, 0x0010);
		neutralLcids.put(0x0411, 0x0011);
		neutralLcids.put(0x0412, 0x0012);
		neutralLcids.put(0x0413, 0x0013);
		neutralLcids.put(0x0414, 0x0014);
		neutralLcids.put(0x0415, 0x0015);
		neutralLcids.put(0x0416, 0x0016);
		neutralLcids.put(0x0418, 0x0018);
		neutralLcids.put(0x0419, 0x0019);
		neutralLcids.put(0x041a, 0x001a);
		neutralLcids.put(0x041b, 0x001b);
		neutralLcids.put(0x041c, 0x001c);
		neutralLcids.put(0x041d, 0x001d);
		neutralLcids.put(0x041e, 0x001e);
		neutralLcids.put(0x041f, 0x001f);
		neutralLcids.put(0x0420, 0x0020);
		neutralLcids.put(0x0421, 0x0021);
		neutralLcids.put(0x0422, 0x0022);
		neutralLcids.put(0x0423, 0x0023);
		neutralLcids.put(0x0424, 0x0024);
		neutralLcids.put(0x0425, 0x0025);
		neutralLcids.put(0x0426, 0x0026);
		neutralLcids.put(0x0427, 0x0027);
		neutralLcids.put(0x0429, 0x0029);
		neutralLcids.put(0x042a, 0x002a);
		neutralLcids.put(0x042b, 0x002b);
		neutralLcids.put(0x042c, 0x002c);
		neutralLcids.put(0x042d, 0x002d);
		neutralLcids.put(0x042f, 0x002f);
		neutralLcids.put(0x0436, 0x0036);
		neutralLcids.put(0x0437, 0x0037);
		neutralLcids.put(0x0438, 0x0038);
		neutralLcids.put(0x0439, 0x0039);
		neutralLcids.put(0x043e, 0x003e);
		neutralLcids.put(0x043f, 0x003f);
		neutralLcids.put(0x0440, 0x0040);
		neutralLcids.put(0x0441, 0x0041);
		neutralLcids.put(0x0443, 0x0043);
		neutralLcids.put(0x0444, 0x0044);
		neutralLcids.put(0x0446, 0x0046);
		neutralLcids.put(0x0447, 0x0047);
		neutralLcids.put(0x0449, 0x0049);
		neutralLcids.put(0x044a, 0x004a);
		neutralLcids.put(0x044b, 0x004b);
		neutralLcids.put(0x044e, 0x004e);
		neutralLcids.put(0x044f, 0x004f);
		neutralLcids.put(0x0450, 0x0050);
		neutralLcids.put(0x0456, 0x0056);
		neutralLcids.put(0x0457, 0x0057);
		neutralLcids.put(0x045a, 0x005a);
		neutralLcids.put(0x0465, 0x0065);
		// Many of the following keys also keep only their low byte, e.g. 0x0c0a to 0x000a.
		// However, 0x081a and 0x0c1a map to 0x7c1a, and 0x0c04 and 0x1404 map to 0x7c04.
		neutralLcids.put(0x0801, 0x0001);
		neutralLcids.put(0x0804, 0x0004);
		neutralLcids.put(0x0807, 0x0007);
		neutralLcids.put(0x0809, 0x0009);
		neutralLcids.put(0x080a, 0x000a);
		neutralLcids.put(0x080c, 0x000c);
		neutralLcids.put(0x0810, 0x0010);
		neutralLcids.put(0x0813, 0x0013);
		neutralLcids.put(0x0814, 0x0014);
		neutralLcids.put(0x0816, 0x0016);
		neutralLcids.put(0x081a, 0x7c1a);
		neutralLcids.put(0x081d, 0x001d);
		neutralLcids.put(0x082c, 0x002c);
		neutralLcids.put(0x083e, 0x003e);
		neutralLcids.put(0x0843, 0x0043);
		neutralLcids.put(0x0c01, 0x0001);
		neutralLcids.put(0x0c04, 0x7c04);
		neutralLcids.put(0x0c07, 0x0007);
		neutralLcids.put(0x0c09, 0x0009);
		neutralLcids.put(0x0c0a, 0x000a);
		neutralLcids.put(0x0c0c, 0x000c);
		neutralLcids.put(0x0c1a, 0x7c1a);
		neutralLcids.put(0x1001, 0x0001);
		neutralLcids.put(0x1004, 0x0004);
		neutralLcids.put(0x1007, 0x0007);
		neutralLcids.put(0x1009, 0x0009);
		neutralLcids.put(0x100a, 0x000a);
		neutralLcids.put(0x100c, 0x000c);
		neutralLcids.put(0x1401, 0x0001);
		neutralLcids.put(0x1404, 0x7c04);
		neutralLcids.put(0x1407, 0x0007);
		neutralLcids.put(0x1409, 0x0009);
		neutralLcids.put(0x140a, 0x000a);
		neutralLcids.put(0x140c, 0x000c);
		neutralLcids.put(0x1801, 0x0001);
		neutralLcids.put(0x1809, 0x0009);
		neutralLcids.put(0x180a, 0x000a);
		neutralLcids.put(0x180c, 0x000c);
		neutralLcids.put(0x1c01, 0x0001);
		neutralLcids.put(0x1c09, 0x0009);
		neutralLcids.put(0x1c0a, 0x000a);
		neutralLcids.put(0x2001, 0x0001);
		neutralLcids.put(0x2009, 0x0009);
		neutralLcids.put(0x200a, 0x000a);
		neutralLcids.put(0x2401, 0x0001);
		neutralLcids.put(0x2409, 0x0009);
		neutralLcids.put(0x240a, 0x000a);
		neutralLcids.put(0x2801, 0x0001);
		neutralLcids.put(0x2809, 0x0009);
		neutralLcids.put(0x280a, 0x000a);
		neutralLcids.put(0x2c01, 0x0001);
		neutralLcids.put(0x2c09, 0x0009);
		neutralLcids.put(0x2c0a, 0x000a);
		neutralLcids.put(0x3001, 0x0001);
		neutralLcids.put(0x3009, 0x0009);
		neutralLcids.put(0x300a, 0x000a);
		neutralLcids.put(0x3401, 0x0001);
		neutralLcids.put(0x3409, 0x0009);
		neutralLcids.put(0x340a, 0x000a);
		neutralLcids.put(0x3801, 0x0001);
		neutralLcids.put(0x380a, 0x000a);
		neutralLcids.put(0x3c01, 0x0001);
		neutralLcids.put(0x3c0a, 0x000a);
		neutralLcids.put(0x4001, 0x0001);
		neutralLcids.put(0x400a, 0x000a);
		neutralLcids.put(0x440a, 0x000a);
		neutralLcids.put(0x480a, 0x000a);
		neutralLcids.put(0x4c0a, 0x000a);
		neutralLcids.put(0x500a, 0x000a);
		// 0x7c04 maps to itself and 0x7c1a maps to 0x007f, so a chain starting at 0x081a runs
		// 0x081a, 0x7c1a, 0x007f.
		neutralLcids.put(0x7c04, 0x7c04);
		neutralLcids.put(0x7c1a, 0x007f);
		// The remaining keys are unordered, and many of them, such as 0x045e and 0x0491, appear in
		// none of the other three maps. All of them map straight to 0x007f except 0x4009, 0x4409
		// and 0x4809 (to 0x0009), 0x101a (to 0x001a) and 0x540a (to 0x000a).
		neutralLcids.put(0x045e, 0x007f);
		neutralLcids.put(0x085f, 0x007f);
		neutralLcids.put(0x085d, 0x007f);
		neutralLcids.put(0x183b, 0x007f);
		neutralLcids.put(0x0850, 0x007f);
		neutralLcids.put(0x0491, 0x007f);
		neutralLcids.put(0x4409, 0x0009);
		neutralLcids.put(0x048c, 0x007f);
		neutralLcids.put(0x0845, 0x007f);
		neutralLcids.put(0x0488, 0x007f);
		neutralLcids.put(0x0487, 0x007f);
		neutralLcids.put(0x0486, 0x007f);
		neutralLcids.put(0x0485, 0x007f);
		neutralLcids.put(0x0484, 0x007f);
		neutralLcids.put(0x0483, 0x007f);
		neutralLcids.put(0x0482, 0x007f);
		neutralLcids.put(0x0481, 0x007f);
		neutralLcids.put(0x083c, 0x007f);
		neutralLcids.put(0x083b, 0x007f);
		neutralLcids.put(0x047e, 0x007f);
		neutralLcids.put(0x243b, 0x007f);
		neutralLcids.put(0x047c, 0x007f);
		neutralLcids.put(0x047a, 0x007f);
		neutralLcids.put(0x0478, 0x007f);
		neutralLcids.put(0x082e, 0x007f);
		neutralLcids.put(0x0470, 0x007f);
		neutralLcids.put(0x046f, 0x007f);
		neutralLcids.put(0x046e, 0x007f);
		neutralLcids.put(0x046d, 0x007f);
		neutralLcids.put(0x046c, 0x007f);
		neutralLcids.put(0x046b, 0x007f);
		neutralLcids.put(0x046a, 0x007f);
		neutralLcids.put(0x0468, 0x007f);
		neutralLcids.put(0x0464, 0x007f);
		neutralLcids.put(0x0463, 0x007f);
		neutralLcids.put(0x0462, 0x007f);
		neutralLcids.put(0x0461, 0x007f);
		neutralLcids.put(0x043b, 0x007f);
		neutralLcids.put(0x045d, 0x007f);
		neutralLcids.put(0x241a, 0x007f);
		neutralLcids.put(0x045b, 0x007f);
		neutralLcids.put(0x281a, 0x007f);
		neutralLcids.put(0x0454, 0x007f);
		neutralLcids.put(0x0453, 0x007f);
		neutralLcids.put(0x0452, 0x007f);
		neutralLcids.put(0x0451, 0x007f);
		neutralLcids.put(0x203b, 0x007f);
		neutralLcids.put(0x044d, 0x007f);
		neutralLcids.put(0x044c, 0x007f);
		neutralLcids.put(0x4009, 0x0009);
		neutralLcids.put(0x0448, 0x007f);
		neutralLcids.put(0x0445, 0x007f);
		neutralLcids.put(0x0442, 0x007f);
		neutralLcids.put(0x141a, 0x007f);
		neutralLcids.put(0x043a, 0x007f);
		neutralLcids.put(0x301a, 0x007f);
		neutralLcids.put(0x0c3b, 0x007f);
		neutralLcids.put(0x0435, 0x007f);
		neutralLcids.put(0x0434, 0x007f);
		neutralLcids.put(0x0432, 0x007f);
		neutralLcids.put(0x042e, 0x007f);
		neutralLcids.put(0x201a, 0x007f);
		neutralLcids.put(0x0428, 0x007f);
		neutralLcids.put(0x181a, 0x007f);
		neutralLcids.put(0x103b, 0x007f);
		// 0x0417 sits outside the 0x04xx run above and maps to 0x007f, not 0x0017; 0x0017 is not a
		// key of any of the four maps.
		neutralLcids.put(0x0417, 0x007f);
		neutralLcids.put(0x143b, 0x007f);
		neutralLcids.put(0x086b, 0x007f);
		neutralLcids.put(0x0c6b, 0x007f);
		neutralLcids.put(0x101a, 0x001a);
		neutralLcids.put(0x2c1a, 0x007f);
		neutralLcids.put(0x1c3b, 0x007f);
		neutralLcids.put(0x4809, 0x0009);
		neutralLcids.put(0x0480, 0x007f);
		neutralLcids.put(0x1c1a, 0x007f);
		neutralLcids.put(0x540a, 0x000a);

		// lcid, specific lcid
		specificLcids.put(0x0001, 0x0401);
		// Holds only keys that neutralLcids treats as neutral. For each key here, neutralLcids
		// maps the value back to the key, e.g. 0x0002 to 0x0402 and back to 0x0002.
		specificLcids.put(0x0002, 0x0402);
		specificLcids.put(0x0003, 0x0403);
		// 0x0004 maps to 0x0804 rather than 0x0404; neutralLcids sends 0x0404 to 0x7c04 instead.
		specificLcids.put(0x0004, 0x0804);
		specificLcids.put(0x0005, 0x0405);
		specificLcids.put(0x0006, 0x0406);
		specificLcids.put(0x0007, 0x0407);
		specificLcids.put(0x0008, 0x0408);
		specificLcids.put(0x0009, 0x0409);
		// 0x000a maps to 0x0c0a rather than 0x040a, and 0x040a is not a key in any of the four
		// maps.
		specificLcids.put(0x000a, 0x0c0a);
		specificLcids.put(0x000b, 0x040b);
		specificLcids.put(0x000c, 0x040c);
		specificLcids.put(0x000d, 0x040d);
		specificLcids.put(0x000e, 0x040e);
		specificLcids.put(0x000f, 0x040f);
		specificLcids.put(0x0010, 0x0410);
		specificLcids.put(0x0011, 0x0411);
		specificLcids.put(0x0012, 0x0412);
		specificLcids.put(0x0013, 0x0413);
		specificLcids.put(0x0014, 0x0414);
		specificLcids.put(0x0015, 0x0415);
		specificLcids.put(0x0016, 0x0416);
		specificLcids.put(0x0018, 0x0418);
		specificLcids.put(0x0019, 0x0419);
		specificLcids.put(0x001a, 0x041a);
		specificLcids.put(0x001b, 0x041b);
		specificLcids.put(0x001c, 0x041c);
		specificLcids.put(0x001d, 0x041d);
		specificLcids.put(0x001e, 0x041e);
		specificLcids.put(0x001f, 0x041f);
		specificLcids.put(0x0020, 0x0420);
		specificLcids.put(0x0021, 0x0421);
		specificLcids.put(0x0022, 0x0422);
		specificLcids.put(0x0023, 0x0423);
		specificLcids.put(0x0024, 0x0424);
		specificLcids.put(0x0025, 0x0425);
		specificLcids.put(0x0026, 0x0426);
		specificLcids.put(0x0027, 0x0427);
		specificLcids.put(0x0029, 0x0429);
		specificLcids.put(0x002a, 0x042a);
		specificLcids.put(0x002b, 0x042b);
		specificLcids.put(0x002c, 0x042c);
		specificLcids.put(0x002d, 0x042d);
		specificLcids.put(0x002f, 0x042f);
		specificLcids.put(0x0036, 0x0436);
		specificLcids.put(0x0037, 0x0437);
		specificLcids.put(0x0038, 0x0438);
		specificLcids.put(0x0039, 0x0439);
		specificLcids.put(0x003e, 0x043e);
		specificLcids.put(0x003f, 0x043f);
		specificLcids.put(0x0040, 0x0440);
		specificLcids.put(0x0041, 0x0441);
		specificLcids.put(0x0043, 0x0443);
		specificLcids.put(0x0044, 0x0444);
		specificLcids.put(0x0046, 0x0446);
		specificLcids.put(0x0047, 0x0447);
		specificLcids.put(0x0049, 0x0449);
		specificLcids.put(0x004a, 0x044a);
		specificLcids.put(0x004b, 0x044b);
		specificLcids.put(0x004e, 0x044e);
		specificLcids.put(0x004f, 0x044f);
		specificLcids.put(0x0050, 0x0450);
		specificLcids.put(0x0056, 0x0456);
		specificLcids.put(0x0057, 0x0457);
		specificLcids.put(0x005a, 0x045a);
		specificLcids.put(0x0065, 0x0465);
		// The two 0x7cxx keys point to 0x0c04 and 0x081a, which neutralLcids maps back to 0x7c04
		// and 0x7c1a, closing the round trip.
		specificLcids.put(0x7c04, 0x0c04);
		specificLcids.put(0x7c1a, 0x081a);
	}				
}
