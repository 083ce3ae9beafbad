/*
 * Turns per-culture XML held in an embedded resource archive into Dimensions objects, and exposes
 * fixed integer-keyed lookup tables for lcid values. getCultureData checks a lock-guarded cache
 * first. On a miss, loadCultureData finds the "<lcid>.xml" entry, parseXml builds a DOM root, and
 * toCultureData passes the DateTimeFormat and NumberFormat children to builders. Those builders
 * read tags through getElementText, getTextArray, getIntArray, getStandardPatterns and
 * getNodeText. The static tables specificLcids, cultureFormats, cultureFormatSets and codePages
 * are filled by static blocks during class initialization and are not written again, so only
 * cultureCache changes at run time.
 */
package com.belvovio.metadata.internal.core.System.Globalization;

import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.BitStream;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.HebrewCalendar;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.HijriCalendar;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.JapaneseCalendar;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.MathUtil2;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.MemoryStream;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.TableReader;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.UmAlQuraCalendar;
import com.belvovio.metadata.internal.compat.net.ms.System.Globalization.Watch;
import com.belvovio.metadata.internal.compat.net.ms.System.IO.FileNotFoundException;
import com.belvovio.metadata.internal.compat.net.ms.System.StringHelper;
import com.belvovio.metadata.internal.compat.net.ms.core.resources.ResourceArchive;
import com.belvovio.metadata.internal.compat.net.ms.core.resources.ResourceEntry;
import com.belvovio.metadata.internal.compat.net.ms.core.resources.ResourceLoader;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field and method is static, so all callers in the process share one cache and one set of
 * tables, and nothing here needs an instance.
 */
public final class CultureRegistry
{
	/**
	 * Maps an lcid to its parsed Dimensions, and the map object itself is also the lock
	 * getCultureData synchronizes on. Entries are only ever added in the shown code, never
	 * removed, so a loaded culture stays for the life of the class. Only successful loads are
	 * stored.
	 */
	private static java.util.HashMap<Integer, Dimensions> cultureCache = new java.util.HashMap<Integer, Dimensions>();

	/**
	 * The lookup result is an Integer unboxed to int. An lcid with no entry in specificLcids makes
	 * get return null, and the unboxing then throws NullPointerException, so callers must pass
	 * only keys listed in the static table below. For example, 9 yields 1033, while 23 is absent
	 * and throws.
	 */
	public static int getSpecificLcid(int lcid)
	{
		// Every value this table returns is itself a key in both cultureFormats and
		// cultureFormatSets. getCultureFormat(getSpecificLcid(9)) therefore finds the listed entry
		// for 1033 rather than the fallback TableReader().
		return specificLcids.get(lcid);
	}

	/**
	 * Every read and write of cultureCache happens inside this lock, because the plain HashMap is
	 * not thread-safe. Each lcid is therefore loaded at most once, and all callers get back the
	 * same shared Dimensions instance.
	 */
	public static Dimensions getCultureData(int lcid)
	{
		// The lock is held through the archive read and the XML parse. A slow first load for one
		// lcid therefore also blocks callers asking for any other lcid, including lcids that are
		// already cached.
		synchronized (cultureCache)
		{
			// The check, load and put all happen under the same lock. If two threads ask for 1033
			// at once, only one parses it; the second sees the entry the first one stored.
			if (!cultureCache.containsKey(lcid))
			{
				// A failed load is never stored. The next call for the same lcid reads the archive
				// again and either throws again or succeeds.
				Dimensions cultureData = loadCultureData(lcid);
				if (cultureData == null)
				{
					// A null from the loader covers two cases: no archive entry named
					// "<lcid>.xml", or a root element other than CultureInfo. For lcid 1033 the
					// message is "1033.xml". Parse errors do not reach this line; they escape from
					// parseXml as a RuntimeException.
					throw new FileNotFoundException(lcid + ".xml");
				}
				// Only a non-null result reaches this put, so the cache never holds null and the
				// get below always finds a value.
				cultureCache.put(lcid, cultureData);
			}
			// A cache hit comes straight here. Because the Dimensions is shared, a caller that
			// edits its fields changes what every later caller for that lcid receives.
			return cultureCache.get(lcid);
		}
	}

	// Reads the culture's XML description from the embedded pattern archive.
	private static Dimensions loadCultureData(int lcid)
	{
		// ResourceLoader.load is called again on every cache miss, including a retry after an
		// earlier failure. The entry name is the decimal lcid plus ".xml", so 3082 looks up
		// "3082.xml" and -5 would look up "-5.xml".
		ResourceEntry entry = ResourceArchive.getEntry(ResourceLoader.load("System.Globalization", "patterns.dat"),
				lcid + ".xml");
		// A missing entry returns null before any parsing, so parseXml never receives a null
		// entry. A present entry always goes through both the parse and the conversion, and either
		// step can throw instead of returning.
		return (entry == null) ? null : toCultureData(parseXml(entry));
	}

	/**
	 * Returns the root element rather than the Document, so the caller works only at element
	 * level. Each call creates its own factory and builder, so no parser object is shared between
	 * loads.
	 */
	private static org.w3c.dom.Element parseXml(ResourceEntry entry)
	{
		try
		{
			// External general and parameter entities are switched off before the builder is
			// created. Entity references in the embedded XML are therefore never resolved from
			// outside the archive. The features must be set on the factory before
			// newDocumentBuilder, or they do not apply.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// DocumentBuilderFactory.setFeature throws ParserConfigurationException when the
			// parser does not recognize a feature. That exception is caught below, so on such a
			// parser every culture load fails with RuntimeException instead of going on to parse.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The whole entry stream is parsed here. getDocumentElement gives the outermost
			// element, and toCultureData then checks it by tag name.
			return factory.newDocumentBuilder().parse(entry.getStream().toInputStream())
					.getDocumentElement();
		}
		catch (Exception ex)
		{
			// Every checked parser or I/O exception is wrapped unchecked. A malformed entry
			// surfaces as RuntimeException, not as the FileNotFoundException that getCultureData
			// throws for a missing entry.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Builds one Dimensions from the root element, or returns null when the root is not
	 * CultureInfo. Under DOM, getAttribute gives an empty string for an absent attribute, so a
	 * missing Name leaves data.Name as an empty string rather than null.
	 */
	private static Dimensions toCultureData(org.w3c.dom.Element element)
	{
		// Only a root named CultureInfo is accepted. Any other root returns null, which
		// getCultureData reports as a missing file.
		if (element.getTagName().equals("CultureInfo"))
		{
			Dimensions data = new Dimensions();
			data.Name = element.getAttribute("Name");
			// LCID must be a decimal integer attribute. An absent attribute gives "", and parseInt
			// throws NumberFormatException. Boolean.parseBoolean never throws; anything other than
			// "true" (ignoring case) counts as false.
			data.lcid = Integer.parseInt(element.getAttribute("LCID"));
			data.isNeutralCulture = Boolean.parseBoolean(element.getAttribute("IsNeutralCulture"));
			// Neutral cultures skip the format children entirely. Their dateTimeFormat and
			// numberFormat stay whatever a fresh Dimensions holds.
			if (!data.isNeutralCulture)
			{
				// getChildNodes lists only direct children. A DateTimeFormat nested one level
				// deeper is not found here, unlike the descendant-wide getElementsByTagName
				// lookups the builders use.
				NodeList childNodes = element.getChildNodes();
				// Only direct element children are examined, and text or whitespace nodes are
				// skipped. If DateTimeFormat or NumberFormat appears twice, the later one
				// overwrites the earlier.
				for (int i = 0; i < childNodes.getLength(); i++)
				{
					Node node = childNodes.item(i);
					// Text and comment nodes fail this type test, so indentation whitespace
					// between tags is skipped without any trimming.
					if (node.getNodeType() == Node.ELEMENT_NODE)
					{
						if (((Element) node).getTagName().equals("DateTimeFormat"))
						{
							// The builder receives this element as its search root. Its tag
							// lookups are therefore limited to descendants of DateTimeFormat and
							// cannot pick up tags that sit under NumberFormat.
							data.dateTimeFormat = getDateTimeFormat((Element) node);
						}
						else if (((Element) node).getTagName().equals("NumberFormat"))
						{
							// A non-neutral root with no NumberFormat child keeps the numberFormat
							// of a fresh Dimensions, and nothing here reports that the child was
							// absent.
							data.numberFormat = getNumberFormat((Element) node);
						}
					}
				}
			}
			// Returned even when neither format child was found, so the caller cannot tell a
			// culture with full data from one that kept the defaults.
			return data;
		}
		return null;
	}

	/**
	 * Reads every number-formatting tag under the NumberFormat element into one NumberFormatData.
	 * A missing tag or a bad integer throws out of the whole load. getCultureData stores nothing
	 * when the load throws, so a half-filled result never reaches the cache.
	 */
	private static NumberFormatData getNumberFormat(Element element)
	{
		// The result starts as the numberFormat held by a throwaway Dimensions. Any field not
		// assigned below keeps that default value.
		NumberFormatData numberFormat = new Dimensions().numberFormat;
		// Every element read here is required. getElementsByTagName searches all descendants, not
		// only direct children, and takes the first match in document order. A missing tag makes
		// item(0) null, so getNodeText throws NullPointerException. An empty integer tag makes
		// parseInt throw NumberFormatException.
		numberFormat.currencyDecimalDigits = Integer
				.parseInt(getElementText(element, "CurrencyDecimalDigits"));
		// String fields keep the text exactly as written, spaces included. A tag holding one space
		// gives a one-space separator, and an empty tag gives StringHelper.Empty.
		numberFormat.currencyDecimalSeparator = getElementText(element, "CurrencyDecimalSeparator");
		numberFormat.currencyGroupSeparator = getElementText(element, "CurrencyGroupSeparator");
		// Pattern numbers are stored with no range check. parseInt accepts a sign, so "-1" stores
		// -1, but surrounding spaces such as " 1" throw NumberFormatException.
		numberFormat.currencyNegativePattern = Integer
				.parseInt(getElementText(element, "CurrencyNegativePattern"));
		numberFormat.currencyPositivePattern = Integer
				.parseInt(getElementText(element, "CurrencyPositivePattern"));
		// A symbol may be several characters long. The whole first text child is kept, not just
		// its first character.
		numberFormat.currencySymbol = getElementText(element, "CurrencySymbol");

		// The number and percent groups below follow the currency rules above: parseInt for digit
		// counts and patterns, raw text for separators and symbols.
		numberFormat.numberDecimalDigits = Integer.parseInt(getElementText(element, "NumberDecimalDigits"));
		numberFormat.numberDecimalSeparator = getElementText(element, "NumberDecimalSeparator");
		numberFormat.numberGroupSeparator = getElementText(element, "NumberGroupSeparator");
		numberFormat.numberNegativePattern = Integer
				.parseInt(getElementText(element, "NumberNegativePattern"));

		numberFormat.percentDecimalDigits = Integer.parseInt(getElementText(element, "PercentDecimalDigits"));
		numberFormat.percentDecimalSeparator = getElementText(element, "PercentDecimalSeparator");
		numberFormat.percentGroupSeparator = getElementText(element, "PercentGroupSeparator");
		numberFormat.percentNegativePattern = Integer
				.parseInt(getElementText(element, "PercentNegativePattern"));
		numberFormat.percentPositivePattern = Integer
				.parseInt(getElementText(element, "PercentPositivePattern"));
		numberFormat.percentSymbol = getElementText(element, "PercentSymbol");

		// The NaN, infinity, sign and per-mille strings are read like the other symbols, and none
		// of them is trimmed or checked for length.
		numberFormat.naNSymbol = getElementText(element, "NaNSymbol");
		numberFormat.negativeInfinitySymbol = getElementText(element, "NegativeInfinitySymbol");
		numberFormat.positiveInfinitySymbol = getElementText(element, "PositiveInfinitySymbol");
		numberFormat.negativeSign = getElementText(element, "NegativeSign");
		numberFormat.positiveSign = getElementText(element, "PositiveSign");
		numberFormat.perMilleSymbol = getElementText(element, "PerMilleSymbol");

		// The path names a container and its item tag. Items keep document order, so a container
		// with ten NativeDigit children gives a ten-element array in the same order.
		numberFormat.nativeDigits = getTextArray(element, "NativeDigits/NativeDigit");

		// Group sizes keep XML order. For example, NumberGroupSize children 3 and 2 become {3, 2}.
		numberFormat.numberGroupSizes = getIntArray(element, "NumberGroupSizes/NumberGroupSize");
		numberFormat.numberGroupSizes = getIntArray(element, "NumberGroupSizes/NumberGroupSize");
		// Each group-size array takes its length from its own container. An empty
		// PercentGroupSizes gives a zero-length array, while a missing one throws
		// NullPointerException.
		numberFormat.percentGroupSizes = getIntArray(element, "PercentGroupSizes/PercentGroupSize");
		numberFormat.currencyGroupSizes = getIntArray(element, "CurrencyGroupSizes/CurrencyGroupSize");

		return numberFormat;
	}

	/**
	 * Reads the date and time tags of one DateTimeFormat element. Single values go through
	 * getElementText, lists through getTextArray, and the standard patterns through
	 * getStandardPatterns. The first missing required tag throws and aborts the whole culture
	 * load.
	 */
	private static DateTimeFormatData getDateTimeFormat(org.w3c.dom.Element element)
	{
		// As with numbers, the result starts from a fresh Dimensions' default dateTimeFormat.
		// Unassigned fields keep their defaults.
		DateTimeFormatData dateTimeFormat = new Dimensions().dateTimeFormat;
		// FirstDayOfWeek and CalendarWeekRule are stored as raw integers straight from the text.
		// No range check happens here.
		dateTimeFormat.firstDayOfWeek = Integer.parseInt(getElementText(element, "FirstDayOfWeek"));
		// CalendarWeekRule follows the same rule, so text "0" stores 0, and a value outside
		// whatever range later users of the field expect still loads without complaint.
		dateTimeFormat.calendarWeekRule = Integer.parseInt(getElementText(element, "CalendarWeekRule"));

		// Each name list is as long as the XML provides. An empty container yields a zero-length
		// array, and a missing container throws NullPointerException.
		dateTimeFormat.eraNames = getTextArray(element, "EraNames/EraName");
		// Each list is read from its own container. Items under AbbreviatedEraNames never mix with
		// EraNames items, because container and item tags are matched by exact name.
		dateTimeFormat.abbreviatedEraNames = getTextArray(element, "AbbreviatedEraNames/AbbreviatedEraName");
		dateTimeFormat.abbreviatedDayNames = getTextArray(element, "AbbreviatedDayNames/AbbreviatedDayName");
		dateTimeFormat.abbreviatedMonthGenitiveNames = getTextArray(element,
				"AbbreviatedMonthGenitiveNames/AbbreviatedMonthGenitiveName");
		dateTimeFormat.abbreviatedMonthNames = getTextArray(element,
				"AbbreviatedMonthNames/AbbreviatedMonthName");
		// Day and month list lengths are not checked against each other. A culture file with six
		// DayName items yields a six-element dayNames array.
		dateTimeFormat.dayNames = getTextArray(element, "DayNames/DayName");
		dateTimeFormat.monthGenitiveNames = getTextArray(element, "MonthGenitiveNames/MonthGenitiveName");
		dateTimeFormat.monthNames = getTextArray(element, "MonthNames/MonthName");
		dateTimeFormat.shortestDayNames = getTextArray(element, "ShortestDayNames/ShortestDayName");

		// An empty AMDesignator or PMDesignator tag gives StringHelper.Empty rather than null,
		// because getNodeText finds no child to read.
		dateTimeFormat.amDesignator = getElementText(element, "AMDesignator");
		dateTimeFormat.pmDesignator = getElementText(element, "PMDesignator");
		dateTimeFormat.dateSeparator = getElementText(element, "DateSeparator");
		dateTimeFormat.timeSeparator = getElementText(element, "TimeSeparator");

		// Pattern strings are stored as raw text. They are not parsed or checked against the
		// separators read above.
		dateTimeFormat.fullDateTimePattern = getElementText(element, "FullDateTimePattern");
		dateTimeFormat.longDatePattern = getElementText(element, "LongDatePattern");
		dateTimeFormat.longTimePattern = getElementText(element, "LongTimePattern");
		dateTimeFormat.shortDatePattern = getElementText(element, "ShortDatePattern");
		dateTimeFormat.shortTimePattern = getElementText(element, "ShortTimePattern");
		dateTimeFormat.rfc1123Pattern = getElementText(element, "RFC1123Pattern");
		dateTimeFormat.sortableDateTimePattern = getElementText(element, "SortableDateTimePattern");
		dateTimeFormat.universalSortableDateTimePattern = getElementText(element,
				"UniversalSortableDateTimePattern");
		dateTimeFormat.monthDayPattern = getElementText(element, "MonthDayPattern");
		dateTimeFormat.yearMonthPattern = getElementText(element, "YearMonthPattern");

		// Only DateTimePattern elements that are direct children of AllDateTimePatterns are
		// collected. The DateTimePattern items nested inside AllStandardDateTimePatterns groups
		// therefore do not enter this list.
		dateTimeFormat.allDateTimePatterns = getTextArray(element,
				"AllDateTimePatterns/DateTimePattern");
		// The three-part path is container/group/pattern. Groups are keyed by the first character
		// of their Format attribute.
		dateTimeFormat.allStandardDateTimePatterns = getStandardPatterns(element,
				"AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern");

		return dateTimeFormat;
	}

	/**
	 * Only the first matching descendant anywhere under element is used. A tag with the same name
	 * nested deeper earlier in the document would win.
	 */
	private static String getElementText(org.w3c.dom.Element element, String name)
	{
		// item(0) is null when no descendant has the name, and getNodeText then throws
		// NullPointerException. Every tag read through this helper is therefore required.
		return getNodeText(element.getElementsByTagName(name).item(0));
	}

	/**
	 * Only the first two path segments are used. Matching items must be direct children of the
	 * first descendant named by segment 0, and nested ones are ignored. The result is a new array
	 * each call.
	 */
	private static String[] getTextArray(org.w3c.dom.Element element, String xpath)
	{
		// For "DayNames/DayName", segment 0 is the container tag DayNames and segment 1 is the
		// item tag DayName.
		String[] strArray = StringHelper.split(xpath, '/');
		java.util.List<String> values = new java.util.ArrayList<String>();
		// The cast assumes the container exists. If it is absent, item(0) is null and
		// getChildNodes throws NullPointerException.
		NodeList childNodes = ((org.w3c.dom.Element) element.getElementsByTagName(strArray[0]).item(0))
				.getChildNodes();
		// getLength is read on each pass, but nothing changes the list inside the loop, so the
		// count stays the same throughout.
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node node = childNodes.item(i);
			// Both tests are needed. The type test skips whitespace and comment nodes, and the
			// name test skips sibling elements in the same container that carry a different tag.
			if ((node.getNodeType() == Node.ELEMENT_NODE) && ((Element) node).getTagName().equals(strArray[1]))
			{
				// Each matching item adds the value getNodeText reads, so an empty item adds
				// StringHelper.Empty and keeps its position in the order.
				values.add(getNodeText(node));
			}
		}
		// With no matching items this returns a zero-length array rather than null.
		return values.toArray(new String[0]);
	}

	/**
	 * Same traversal as getTextArray, with each item parsed as a decimal int. One non-numeric or
	 * empty item aborts the whole parse with NumberFormatException.
	 */
	private static int[] getIntArray(org.w3c.dom.Element element, String xpath)
	{
		// Split the same way as in getTextArray, so "NumberGroupSizes/NumberGroupSize" gives the
		// container NumberGroupSizes and the item NumberGroupSize.
		String[] strArray = StringHelper.split(xpath, '/');
		java.util.List<Integer> values = new java.util.ArrayList<Integer>();
		// A missing container makes item(0) null, and the chained getChildNodes call throws
		// NullPointerException, just as for text arrays.
		NodeList childNodes = ((org.w3c.dom.Element) element.getElementsByTagName(strArray[0]).item(0))
				.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node node = childNodes.item(i);
			if ((node.getNodeType() == Node.ELEMENT_NODE) && ((org.w3c.dom.Element) node).getTagName()
					.equals(strArray[1]))
			{
				// parseInt does not trim, so item text " 3" with a leading space throws
				// NumberFormatException. An item whose first child is an element passes null,
				// which also throws NumberFormatException.
				values.add(Integer.valueOf(Integer.parseInt(getNodeText(node))));
			}
		}
		// The list is copied into a primitive array in iteration order, so index i of the result
		// is the i-th matching child.
		int num = 0;
		// The array is sized from the list, so three matches give a length-3 array and no matches
		// give a length-0 array.
		int[] numArray = new int[values.size()];
		for (int item : values)
		{
			// Each Integer is unboxed into the next slot, and num ends equal to values.size().
			numArray[num++] = item;
		}
		return numArray;
	}

	/**
	 * Builds a map from format character to its patterns. For example, a group with Format="d"
	 * holding two DateTimePattern children maps 'd' to those two strings in order.
	 */
	private static java.util.HashMap<Character, String[]> getStandardPatterns(Element element, String xpath)
	{
		// A new map is made on every call, so each culture gets its own dictionary, keyed by the
		// Character of a Format attribute's first char.
		java.util.HashMap<Character, String[]> dictionary = new java.util.HashMap<Character, String[]>();
		String[] strArray = StringHelper.split(xpath, '/');
		// The first AllStandardDateTimePatterns element anywhere under DateTimeFormat is the
		// container, and only its direct StandardDateTimePattern children are examined.
		NodeList childNodes = ((org.w3c.dom.Element) element.getElementsByTagName(strArray[0]).item(0))
				.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node node = childNodes.item(i);
			if ((node.getNodeType() == Node.ELEMENT_NODE) && ((Element) node).getTagName()
					.equals(strArray[1]))
			{
				if (((org.w3c.dom.Element) node).getAttribute("Format") != null)
				{
					List<String> values = new java.util.ArrayList<String>();
					// Only the first character of Format is kept. An empty attribute value makes
					// charAt(0) throw StringIndexOutOfBoundsException.
					char ch = ((org.w3c.dom.Element) node).getAttribute("Format").charAt(0);
					// Pattern items are looked for only among this group's direct children, named
					// by segment 2 of the path, DateTimePattern.
					NodeList childNodes2 = node.getChildNodes();
					for (int j = 0; j < childNodes2.getLength(); j++)
					{
						Node node2 = childNodes2.item(j);
						if ((node2.getNodeType() == Node.ELEMENT_NODE) && ((org.w3c.dom.Element) node2)
								.getTagName().equals(strArray[2]))
						{
							// Patterns keep document order. An empty pattern element adds
							// StringHelper.Empty instead of being skipped.
							values.add(getNodeText(node2));
						}
					}
					// A later group whose Format starts with the same character replaces the
					// earlier one in the map.
					dictionary.put(Character.valueOf(ch), values.toArray(new String[0]));
				}
			}
		}
		// A container with no groups gives an empty map, not null. Groups with Format="d" and
		// Format="dd" both key on 'd', so only the later group's patterns remain.
		return dictionary;
	}

	/**
	 * Only the first child's value is returned. Text split across several child nodes, for example
	 * by a comment, is cut at the first node. An element with no children gives
	 * StringHelper.Empty.
	 */
	private static String getNodeText(Node node)
	{
		// The node must not be null. A caller that passes item(0) from an empty match list gets
		// NullPointerException on this line.
		Node firstChild = node.getFirstChild();
		// When the first child is an element, as in <X><Y/></X>, getNodeValue on it gives null.
		// Null can then come back, and string fields above may hold it.
		return (firstChild == null) ? StringHelper.Empty : firstChild.getNodeValue();
	}

	/**
	 * This is read by getSpecificLcid. Each key has its own value, as 20 maps to 1044 and 44 to
	 * 1068. Static initializers run in textual order during class initialization, so the table is
	 * complete before any static method can run.
	 */
	private static java.util.HashMap<Integer, Integer> specificLcids = new java.util.HashMap<Integer, Integer>();

	/**
	 * This block must stay below the specificLcids declaration. Its put calls need the map to
	 * exist, and static initializers run top to bottom.
	 */
	static
	{
		// For keys 1 to 101 the value is the key plus 1024, as in 1 + 1024 = 1025 and 90 + 1024 =
		// 1114. The rows for 4 and 10 are the only exceptions, mapping to 2052 and 3082.
		specificLcids.put(1, 1025);
		specificLcids.put(2, 1026);
		specificLcids.put(3, 1027);
		specificLcids.put(4, 2052);
		specificLcids.put(5, 1029);
		specificLcids.put(6, 1030);
		specificLcids.put(7, 1031);
		specificLcids.put(8, 1032);
		specificLcids.put(9, 1033);
		specificLcids.put(10, 3082);
		specificLcids.put(11, 1035);
		specificLcids.put(12, 1036);
		specificLcids.put(13, 1037);
		specificLcids.put(14, 1038);
		specificLcids.put(15, 1039);
		specificLcids.put(16, 1040);
		specificLcids.put(17, 1041);
		specificLcids.put(18, 1042);
		specificLcids.put(19, 1043);
		specificLcids.put(20, 1044);
		specificLcids.put(21, 1045);
		specificLcids.put(22, 1046);
		// The keys skip numbers, such as 23, 40 and 46, and getSpecificLcid accepts only keys that
		// appear in these rows.
		specificLcids.put(24, 1048);
		specificLcids.put(25, 1049);
		specificLcids.put(26, 1050);
		specificLcids.put(27, 1051);
		specificLcids.put(28, 1052);
		specificLcids.put(29, 1053);
		specificLcids.put(30, 1054);
		specificLcids.put(31, 1055);
		specificLcids.put(32, 1056);
		specificLcids.put(33, 1057);
		specificLcids.put(34, 1058);
		specificLcids.put(35, 1059);
		specificLcids.put(36, 1060);
		specificLcids.put(37, 1061);
		specificLcids.put(38, 1062);
		specificLcids.put(39, 1063);
		specificLcids.put(41, 1065);
		specificLcids.put(42, 1066);
		specificLcids.put(43, 1067);
		specificLcids.put(44, 1068);
		specificLcids.put(45, 1069);
		specificLcids.put(47, 1071);
		specificLcids.put(54, 1078);
		specificLcids.put(55, 1079);
		specificLcids.put(56, 1080);
		specificLcids.put(57, 1081);
		specificLcids.put(62, 1086);
		specificLcids.put(63, 1087);
		specificLcids.put(64, 1088);
		specificLcids.put(65, 1089);
		specificLcids.put(67, 1091);
		specificLcids.put(68, 1092);
		specificLcids.put(70, 1094);
		specificLcids.put(71, 1095);
		specificLcids.put(73, 1097);
		specificLcids.put(74, 1098);
		specificLcids.put(75, 1099);
		specificLcids.put(78, 1102);
		specificLcids.put(79, 1103);
		specificLcids.put(80, 1104);
		specificLcids.put(86, 1110);
		specificLcids.put(87, 1111);
		specificLcids.put(90, 1114);
		specificLcids.put(101, 1125);
		// The two large keys fall outside the plus-1024 pattern: 31748 maps to 3076 and 31770 maps
		// to 2074. Both targets are listed in cultureFormats and cultureFormatSets.
		specificLcids.put(31748, 3076);
		specificLcids.put(31770, 2074);
	}

	/**
	 * Values are single shared instances. getCultureFormat returns the same object on every call
	 * for a listed lcid, so any state a caller changes on it is seen by all callers.
	 */
	private static java.util.HashMap<Integer, MemoryStream> cultureFormats = new java.util.HashMap<Integer, MemoryStream>();

	static
	{
		// Each row gives its key's instance. For every key also in cultureFormatSets, the instance
		// type and argument here match the first element of that key's array, for example
		// HijriCalendar for 1 and TableReader(12) for 41.
		cultureFormats.put(1, new HijriCalendar());
		// Each row constructs its own object, so keys 2 and 3 hold two distinct TableReader(1)
		// instances. Sharing happens per key, not per value.
		cultureFormats.put(2, new TableReader(1));
		cultureFormats.put(3, new TableReader(1));
		cultureFormats.put(4, new TableReader(1));
		cultureFormats.put(5, new TableReader(1));
		cultureFormats.put(6, new TableReader(1));
		cultureFormats.put(7, new TableReader(1));
		cultureFormats.put(8, new TableReader(1));
		cultureFormats.put(9, new TableReader(1));
		cultureFormats.put(10, new TableReader(1));
		cultureFormats.put(11, new TableReader(1));
		cultureFormats.put(12, new TableReader(1));
		cultureFormats.put(13, new TableReader(1));
		cultureFormats.put(14, new TableReader(1));
		cultureFormats.put(15, new TableReader(1));
		cultureFormats.put(16, new TableReader(1));
		cultureFormats.put(17, new TableReader(1));
		cultureFormats.put(18, new TableReader(1));
		cultureFormats.put(19, new TableReader(1));
		cultureFormats.put(20, new TableReader(1));
		cultureFormats.put(21, new TableReader(1));
		cultureFormats.put(22, new TableReader(1));
		cultureFormats.put(24, new TableReader(1));
		cultureFormats.put(25, new TableReader(1));
		cultureFormats.put(26, new TableReader(1));
		cultureFormats.put(27, new TableReader(1));
		cultureFormats.put(28, new TableReader(1));
		cultureFormats.put(29, new TableReader(1));
		// Key 30 holds a BitStream, and so does 1054 further down, which is 30 + 1024. The two are
		// still separate objects.
		cultureFormats.put(30, new BitStream());
		cultureFormats.put(31, new TableReader(1));
		cultureFormats.put(32, new TableReader(1));
		cultureFormats.put(33, new TableReader(1));
		cultureFormats.put(34, new TableReader(1));
		cultureFormats.put(35, new TableReader(1));
		cultureFormats.put(36, new TableReader(1));
		cultureFormats.put(37, new TableReader(1));
		cultureFormats.put(38, new TableReader(1));
		cultureFormats.put(39, new TableReader(1));
		// Keys 41 and 1065 hold TableReader(12), where most keys hold TableReader(1).
		cultureFormats.put(41, new TableReader(12));
		cultureFormats.put(42, new TableReader(1));
		cultureFormats.put(43, new TableReader(1));
		cultureFormats.put(44, new TableReader(1));
		cultureFormats.put(45, new TableReader(1));
		cultureFormats.put(47, new TableReader(1));
		cultureFormats.put(54, new TableReader(1));
		cultureFormats.put(55, new TableReader(1));
		cultureFormats.put(56, new TableReader(1));
		cultureFormats.put(57, new TableReader(1));
		cultureFormats.put(62, new TableReader(1));
		cultureFormats.put(63, new TableReader(1));
		cultureFormats.put(64, new TableReader(1));
		cultureFormats.put(65, new TableReader(1));
		cultureFormats.put(67, new TableReader(1));
		cultureFormats.put(68, new TableReader(1));
		cultureFormats.put(70, new TableReader(1));
		cultureFormats.put(71, new TableReader(1));
		cultureFormats.put(73, new TableReader(1));
		cultureFormats.put(74, new TableReader(1));
		cultureFormats.put(75, new TableReader(1));
		cultureFormats.put(78, new TableReader(1));
		cultureFormats.put(79, new TableReader(1));
		cultureFormats.put(80, new TableReader(1));
		cultureFormats.put(86, new TableReader(1));
		cultureFormats.put(87, new TableReader(1));
		cultureFormats.put(90, new TableReader(1));
		// HijriCalendar appears for keys 1, 101, 1025 and 1125. These keys pair up by the same
		// plus-1024 offset that specificLcids uses.
		cultureFormats.put(101, new HijriCalendar());
		// 127 is listed here but not in specificLcids, so getCultureFormat(127) returns the listed
		// instance while getSpecificLcid(127) throws.
		cultureFormats.put(127, new TableReader(1));
		cultureFormats.put(1025, new HijriCalendar());
		cultureFormats.put(1026, new TableReader(1));
		cultureFormats.put(1027, new TableReader(1));
		cultureFormats.put(1028, new TableReader(1));
		cultureFormats.put(1029, new TableReader(1));
		cultureFormats.put(1030, new TableReader(1));
		cultureFormats.put(1031, new TableReader(1));
		cultureFormats.put(1032, new TableReader(1));
		cultureFormats.put(1033, new TableReader(1));
		cultureFormats.put(1035, new TableReader(1));
		cultureFormats.put(1036, new TableReader(1));
		cultureFormats.put(1037, new TableReader(1));
		cultureFormats.put(1038, new TableReader(1));
		cultureFormats.put(1039, new TableReader(1));
		cultureFormats.put(1040, new TableReader(1));
		cultureFormats.put(1041, new TableReader(1));
		cultureFormats.put(1042, new TableReader(1));
		cultureFormats.put(1043, new TableReader(1));
		cultureFormats.put(1044, new TableReader(1));
		cultureFormats.put(1045, new TableReader(1));
		cultureFormats.put(1046, new TableReader(1));
		cultureFormats.put(1048, new TableReader(1));
		cultureFormats.put(1049, new TableReader(1));
		cultureFormats.put(1050, new TableReader(1));
		cultureFormats.put(1051, new TableReader(1));
		cultureFormats.put(1052, new TableReader(1));
		cultureFormats.put(1053, new TableReader(1));
		cultureFormats.put(1054, new BitStream());
		cultureFormats.put(1055, new TableReader(1));
		cultureFormats.put(1056, new TableReader(1));
		cultureFormats.put(1057, new TableReader(1));
		cultureFormats.put(1058, new TableReader(1));
		cultureFormats.put(1059, new TableReader(1));
		cultureFormats.put(1060, new TableReader(1));
		cultureFormats.put(1061, new TableReader(1));
		cultureFormats.put(1062, new TableReader(1));
		cultureFormats.put(1063, new TableReader(1));
		cultureFormats.put(1065, new TableReader(12));
		cultureFormats.put(1066, new TableReader(1));
		cultureFormats.put(1067, new TableReader(1));
		cultureFormats.put(1068, new TableReader(1));
		cultureFormats.put(1069, new TableReader(1));
		cultureFormats.put(1071, new TableReader(1));
		cultureFormats.put(1078, new TableReader(1));
		cultureFormats.put(1079, new TableReader(1));
		cultureFormats.put(1080, new TableReader(1));
		cultureFormats.put(1081, new TableReader(1));
		cultureFormats.put(1086, new TableReader(1));
		cultureFormats.put(1087, new TableReader(1));
		cultureFormats.put(1088, new TableReader(1));
		cultureFormats.put(1089, new TableReader(1));
		cultureFormats.put(1091, new TableReader(1));
		cultureFormats.put(1092, new TableReader(1));
		cultureFormats.put(1094, new TableReader(1));
		cultureFormats.put(1095, new TableReader(1));
		cultureFormats.put(1097, new TableReader(1));
		cultureFormats.put(1098, new TableReader(1));
		cultureFormats.put(1099, new TableReader(1));
		cultureFormats.put(1102, new TableReader(1));
		cultureFormats.put(1103, new TableReader(1));
		cultureFormats.put(1104, new TableReader(1));
		cultureFormats.put(1110, new TableReader(1));
		cultureFormats.put(1111, new TableReader(1));
		cultureFormats.put(1114, new TableReader(1));
		cultureFormats.put(1125, new HijriCalendar());
		// 2049 gets a single TableReader(1) here, although cultureFormatSets gives it a
		// seven-element array; that array also starts with TableReader(1).
		cultureFormats.put(2049, new TableReader(1));
		cultureFormats.put(2052, new TableReader(1));
		cultureFormats.put(2055, new TableReader(1));
		cultureFormats.put(2057, new TableReader(1));
		cultureFormats.put(2058, new TableReader(1));
		cultureFormats.put(2060, new TableReader(1));
		cultureFormats.put(2064, new TableReader(1));
		cultureFormats.put(2067, new TableReader(1));
		cultureFormats.put(2068, new TableReader(1));
		cultureFormats.put(2070, new TableReader(1));
		cultureFormats.put(2074, new TableReader(1));
		cultureFormats.put(2077, new TableReader(1));
		cultureFormats.put(2092, new TableReader(1));
		cultureFormats.put(2110, new TableReader(1));
		cultureFormats.put(2115, new TableReader(1));
		cultureFormats.put(3073, new TableReader(1));
		cultureFormats.put(3076, new TableReader(1));
		cultureFormats.put(3079, new TableReader(1));
		cultureFormats.put(3081, new TableReader(1));
		cultureFormats.put(3082, new TableReader(1));
		cultureFormats.put(3084, new TableReader(1));
		cultureFormats.put(3098, new TableReader(1));
		cultureFormats.put(4097, new TableReader(1));
		cultureFormats.put(4100, new TableReader(1));
		cultureFormats.put(4103, new TableReader(1));
		cultureFormats.put(4105, new TableReader(1));
		cultureFormats.put(4106, new TableReader(1));
		cultureFormats.put(4108, new TableReader(1));
		cultureFormats.put(5121, new TableReader(1));
		cultureFormats.put(5124, new TableReader(1));
		cultureFormats.put(5127, new TableReader(1));
		cultureFormats.put(5129, new TableReader(1));
		cultureFormats.put(5130, new TableReader(1));
		cultureFormats.put(5132, new TableReader(1));
		cultureFormats.put(6145, new TableReader(1));
		cultureFormats.put(6153, new TableReader(1));
		cultureFormats.put(6154, new TableReader(1));
		cultureFormats.put(6156, new TableReader(1));
		cultureFormats.put(7169, new TableReader(1));
		cultureFormats.put(7177, new TableReader(1));
		cultureFormats.put(7178, new TableReader(1));
		cultureFormats.put(8193, new TableReader(1));
		cultureFormats.put(8201, new TableReader(1));
		cultureFormats.put(8202, new TableReader(1));
		cultureFormats.put(9217, new TableReader(1));
		cultureFormats.put(9225, new TableReader(1));
		cultureFormats.put(9226, new TableReader(1));
		cultureFormats.put(10241, new TableReader(1));
		cultureFormats.put(10249, new TableReader(1));
		cultureFormats.put(10250, new TableReader(1));
		cultureFormats.put(11265, new TableReader(1));
		cultureFormats.put(11273, new TableReader(1));
		cultureFormats.put(11274, new TableReader(1));
		cultureFormats.put(12289, new TableReader(1));
		cultureFormats.put(12297, new TableReader(1));
		cultureFormats.put(12298, new TableReader(1));
		cultureFormats.put(13313, new TableReader(1));
		cultureFormats.put(13321, new TableReader(1));
		cultureFormats.put(13322, new TableReader(1));
		cultureFormats.put(14337, new TableReader(1));
		cultureFormats.put(14346, new TableReader(1));
		cultureFormats.put(15361, new TableReader(1));
		cultureFormats.put(15370, new TableReader(1));
		cultureFormats.put(16385, new TableReader(1));
		cultureFormats.put(16394, new TableReader(1));
		cultureFormats.put(17418, new TableReader(1));
		cultureFormats.put(18442, new TableReader(1));
		cultureFormats.put(19466, new TableReader(1));
		cultureFormats.put(20490, new TableReader(1));
		// 31748 and 31770 sit among keys of a different size, but HashMap lookup does not depend
		// on where a row is placed.
		cultureFormats.put(31748, new TableReader(1));
		cultureFormats.put(31770, new TableReader(1));
		// The rows from here on are not in numeric order. HashMap lookup ignores insertion order,
		// so placement would matter only if a key were put twice, in which case the later put
		// wins.
		cultureFormats.put(6203, new TableReader(1));
		cultureFormats.put(7194, new TableReader(1));
		cultureFormats.put(1077, new TableReader(1));
		cultureFormats.put(1076, new TableReader(1));
		cultureFormats.put(1122, new TableReader(1));
		cultureFormats.put(1074, new TableReader(1));
		cultureFormats.put(2107, new TableReader(1));
		cultureFormats.put(7227, new TableReader(1));
		cultureFormats.put(4122, new TableReader(1));
		cultureFormats.put(9275, new TableReader(1));
		cultureFormats.put(3179, new TableReader(1));
		cultureFormats.put(3131, new TableReader(1));
		cultureFormats.put(8251, new TableReader(1));
		cultureFormats.put(1106, new TableReader(1));
		cultureFormats.put(5146, new TableReader(1));
		cultureFormats.put(8218, new TableReader(1));
		cultureFormats.put(1124, new TableReader(1));
		cultureFormats.put(4155, new TableReader(1));
		cultureFormats.put(1146, new TableReader(1));
		cultureFormats.put(2141, new TableReader(1));
		cultureFormats.put(1153, new TableReader(1));
		cultureFormats.put(2155, new TableReader(1));
		cultureFormats.put(2108, new TableReader(1));
		cultureFormats.put(6170, new TableReader(1));
		cultureFormats.put(1148, new TableReader(1));
		cultureFormats.put(5179, new TableReader(1));
		cultureFormats.put(1134, new TableReader(1));
		cultureFormats.put(1132, new TableReader(1));
		cultureFormats.put(1131, new TableReader(1));
		cultureFormats.put(1083, new TableReader(1));
		cultureFormats.put(1082, new TableReader(1));
		// An lcid missing from this table, such as 1034, is not an error, because getCultureFormat
		// falls back to a new TableReader().
		cultureFormats.put(1047, new TableReader(1));
	}

	/**
	 * A listed lcid returns the shared instance from the table. Any other lcid returns a new
	 * TableReader() built with the no-argument constructor, and a new one on every call.
	 */
	public static MemoryStream getCultureFormat(int lcid)
	{
		// Two lookups are made without a lock. The map is written only during class
		// initialization, which finishes before any call can reach here, so these reads see the
		// complete table.
		if (cultureFormats.containsKey(lcid))
		{
			// Returns the table's instance itself, not a copy, so getCultureFormat(1033) gives the
			// identical object on every call.
			return cultureFormats.get(lcid);
		}
		// The fallback uses the no-argument constructor rather than TableReader(1), and it is not
		// stored back into the map.
		return new TableReader();
	}

	/**
	 * Each value is one shared array. getCultureFormats hands out that array itself, so writing
	 * into it changes what every later caller sees for that lcid.
	 */
	private static java.util.HashMap<Integer, MemoryStream[]> cultureFormatSets = new java.util.HashMap<Integer, MemoryStream[]>();

	/**
	 * This block runs after the cultureFormats block and does not read it. Index 0 of each array
	 * is therefore a separate object, not the instance cultureFormats holds for that key.
	 */
	static
	{
		// Element order is kept as written. Index 0 is the same kind of object cultureFormats
		// holds for the key, and the rest follow in the listed order. For example, 1033 gives
		// {TableReader(1), TableReader(2)}.
		cultureFormatSets.put(1, new MemoryStream[] { new HijriCalendar(), new TableReader(2), new TableReader(9),
				new TableReader(10), new TableReader(1), new TableReader(12) });
		cultureFormatSets.put(2, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(4, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(5, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(6, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(7, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(8, new MemoryStream[] { new TableReader(1) });
		// Keys 9 and 1033 both give {TableReader(1), TableReader(2)}, matched through the
		// plus-1024 offset, but each row builds its own array and its own objects.
		cultureFormatSets.put(9, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(10, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(11, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(12, new MemoryStream[] { new TableReader(1) });
		// Array lengths differ by key. Key 13 has two elements with HebrewCalendar at index 1, so
		// code reading index 1 gets different types for different lcids.
		cultureFormatSets.put(13, new MemoryStream[] { new TableReader(1), new HebrewCalendar() });
		cultureFormatSets.put(14, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(15, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(16, new MemoryStream[] { new TableReader(1) });
		// Key 17's array has JapaneseCalendar in the middle and key 18's has Watch there, and both
		// end with TableReader(2).
		cultureFormatSets.put(17, new MemoryStream[] { new TableReader(1), new JapaneseCalendar(), new TableReader(2) });
		cultureFormatSets.put(18, new MemoryStream[] { new TableReader(1), new Watch(), new TableReader(2) });
		cultureFormatSets.put(19, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(20, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(21, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(22, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(24, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(25, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(26, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(27, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(28, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(29, new MemoryStream[] { new TableReader(1) });
		// Key 30 starts with a BitStream, the same kind that cultureFormats holds for 30, followed
		// by TableReader(1).
		cultureFormatSets.put(30, new MemoryStream[] { new BitStream(), new TableReader(1) });
		cultureFormatSets.put(31, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(32, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(33, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(34, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(35, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(36, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(37, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(38, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(39, new MemoryStream[] { new TableReader(1) });
		// Five elements, led by TableReader(12). HijriCalendar sits at index 3 here, not at index
		// 0 as it does for key 1.
		cultureFormatSets.put(41, new MemoryStream[] { new TableReader(12), new TableReader(2),
				new TableReader(1), new HijriCalendar(), new TableReader(11) });
		cultureFormatSets.put(42, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(43, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(44, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(45, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(47, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(54, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(55, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(56, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(57, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(62, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(63, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(64, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(65, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(67, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(68, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(70, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(71, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(73, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(74, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(75, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(78, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(79, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(80, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(86, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(87, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(90, new MemoryStream[] { new TableReader(1) });
		// 101 puts HijriCalendar first and TableReader(1) second, the reverse of key 13, where
		// TableReader(1) leads.
		cultureFormatSets.put(101, new MemoryStream[] { new HijriCalendar(), new TableReader(1) });
		cultureFormatSets.put(127, new MemoryStream[] { new TableReader(1) });
		// Seven elements: 1025 holds key 1's six kinds in the same order, with UmAlQuraCalendar
		// inserted at index 1.
		cultureFormatSets.put(1025,
				new MemoryStream[] { new HijriCalendar(), new UmAlQuraCalendar(), new TableReader(2), new TableReader(9),
						new TableReader(10), new TableReader(1), new TableReader(12) });
		cultureFormatSets.put(1026, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1027, new MemoryStream[] { new TableReader(1) });
		// 1028 is the only row with a MathUtil2, placed at index 2 after TableReader(1) and
		// TableReader(2).
		cultureFormatSets.put(1028, new MemoryStream[] { new TableReader(1), new TableReader(2), new MathUtil2() });
		cultureFormatSets.put(1029, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1030, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1031, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1032, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1033, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(1035, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1036, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1037, new MemoryStream[] { new TableReader(1), new HebrewCalendar() });
		cultureFormatSets.put(1038, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1039, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1040, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1041, new MemoryStream[] { new TableReader(1), new JapaneseCalendar(), new TableReader(2) });
		cultureFormatSets.put(1042, new MemoryStream[] { new TableReader(1), new Watch(), new TableReader(2) });
		cultureFormatSets.put(1043, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1044, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1045, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1046, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1048, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1049, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1050, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1051, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1052, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1053, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1054, new MemoryStream[] { new BitStream(), new TableReader(1) });
		cultureFormatSets.put(1055, new MemoryStream[] { new TableReader(1) });
		// 1056 ends with HijriCalendar at index 2, while cultureFormats gives 1056 a plain
		// TableReader(1), which matches index 0 here.
		cultureFormatSets.put(1056, new MemoryStream[] { new TableReader(1), new TableReader(2), new HijriCalendar() });
		cultureFormatSets.put(1057, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1058, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1059, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1060, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1061, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1062, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1063, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1065, new MemoryStream[] { new TableReader(12), new TableReader(2),
				new TableReader(1), new HijriCalendar(), new TableReader(11) });
		cultureFormatSets.put(1066, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1067, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1068, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1069, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1071, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1078, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1079, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1080, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1081, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1086, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1087, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1088, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1089, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1091, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1092, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1094, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1095, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1097, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1098, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1099, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1102, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1103, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1104, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1110, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1111, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1114, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1125, new MemoryStream[] { new HijriCalendar(), new TableReader(1) });
		// The seven-element rows from 2049 onward lead with TableReader(1) and place
		// UmAlQuraCalendar and HijriCalendar at indexes 1 and 2, in an order that varies by row.
		// For 2049, UmAlQuraCalendar comes first.
		cultureFormatSets.put(2049,
				new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
						new TableReader(9), new TableReader(11), new TableReader(12) });
		cultureFormatSets.put(2052, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2055, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2057, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(2058, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2060, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2064, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2067, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2068, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2070, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2074, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2077, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2092, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2110, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2115, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3073, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(3076, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3079, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3081, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(3082, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3084, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3098, new MemoryStream[] { new TableReader(1) });
		// Here HijriCalendar comes before UmAlQuraCalendar, so getCultureFormats(4097)[1] and
		// getCultureFormats(2049)[1] are different kinds.
		cultureFormatSets.put(4097,
				new MemoryStream[] { new TableReader(1), new HijriCalendar(), new UmAlQuraCalendar(), new TableReader(2), new TableReader(9),
						new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(4100, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(4103, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(4105, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(4106, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(4108, new MemoryStream[] { new TableReader(1) });
		// 5121 ends with TableReader(10) and TableReader(11), without the TableReader(12) that
		// 4097 ends with.
		cultureFormatSets.put(5121,
				new MemoryStream[] { new TableReader(1), new HijriCalendar(), new UmAlQuraCalendar(), new TableReader(2), new TableReader(9),
						new TableReader(10), new TableReader(11) });
		cultureFormatSets.put(5124, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(5127, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(5129, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(5130, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(5132, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(6145,
				new MemoryStream[] { new TableReader(1), new HijriCalendar(), new UmAlQuraCalendar(), new TableReader(2), new TableReader(9),
						new TableReader(10), new TableReader(11) });
		cultureFormatSets.put(6153, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(6154, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(6156, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(7169,
				new MemoryStream[] { new TableReader(1), new HijriCalendar(), new UmAlQuraCalendar(), new TableReader(2), new TableReader(9),
						new TableReader(10), new TableReader(11) });
		cultureFormatSets.put(7177, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(7178, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(8193,
				new MemoryStream[] { new TableReader(1), new HijriCalendar(), new UmAlQuraCalendar(), new TableReader(2), new TableReader(9),
						new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(8201, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(8202, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(9217, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(9225, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(9226, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(10241, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(11), new TableReader(12) });
		cultureFormatSets.put(10249, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(10250, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(11265, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(11), new TableReader(12) });
		cultureFormatSets.put(11273, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(11274, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(12289, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(11), new TableReader(12) });
		cultureFormatSets.put(12297, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(12298, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(13313, new MemoryStream[] { new TableReader(1), new HijriCalendar(), new UmAlQuraCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(13321, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(13322, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(14337, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(14346, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(15361, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(15370, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(16385, new MemoryStream[] { new TableReader(1), new UmAlQuraCalendar(), new HijriCalendar(), new TableReader(2),
				new TableReader(9), new TableReader(10), new TableReader(12) });
		cultureFormatSets.put(16394, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(17418, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(18442, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(19466, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(20490, new MemoryStream[] { new TableReader(1) });
		// 31748 gets two elements, while 31770 on the next row gets one.
		cultureFormatSets.put(31748, new MemoryStream[] { new TableReader(1), new TableReader(2) });
		cultureFormatSets.put(31770, new MemoryStream[] { new TableReader(1) });
		// As in cultureFormats, these appended rows are out of numeric order, and each one holds a
		// one-element array.
		cultureFormatSets.put(6203, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(7194, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1077, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1076, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1122, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1074, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2107, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(7227, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(4122, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(9275, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3179, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(3131, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(8251, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1106, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(5146, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(8218, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1124, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(4155, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1146, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2141, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1153, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2155, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(2108, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(6170, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1148, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(5179, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1134, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1132, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1131, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1083, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1082, new MemoryStream[] { new TableReader(1) });
		cultureFormatSets.put(1047, new MemoryStream[] { new TableReader(1) });
	}

	/**
	 * A listed lcid returns its shared array, never empty, with at least one element. Any other
	 * lcid gets a fresh one-element array holding a new TableReader(), so the result always has at
	 * least one element.
	 */
	public static MemoryStream[] getCultureFormats(int lcid)
	{
		// Like getCultureFormat, this reads a map that is filled only during class initialization,
		// so no lock is taken.
		if (cultureFormatSets.containsKey(lcid))
		{
			// The caller receives the stored array itself. For 1025 its length is 7, and for 2 it
			// is 1.
			return cultureFormatSets.get(lcid);
		}
		// The fallback array is built fresh on each call, so writing into it affects no other
		// caller.
		return new MemoryStream[] { new TableReader() };
	}

	/**
	 * Maps an lcid to another integer. Specific keys often point back to the key that
	 * specificLcids maps forward; for example, 1033 maps to 9, and specificLcids maps 9 to 1033.
	 * Some values, such as 31748 and 31770, are themselves keys of this table. HashMap.put
	 * replaces on a repeated key, so the last row for a key is the one that counts.
	 */
	private static java.util.HashMap<Integer, Integer> codePages = new java.util.HashMap<Integer, Integer>();

	/**
	 * This block runs last of the static blocks, after cultureFormatSets, because static blocks
	 * execute in textual order.
	 */
	static
	{
		// Keys from 1 to 127 map to 127, except key 4, which maps to itself.
		codePages.put(1, 127);
		codePages.put(2, 127);
		codePages.put(3, 127);
		// 4 maps to 4, so repeated lookups starting at 4, or at 2052, which maps to 4, stay at 4.
		codePages.put(4, 4);
		codePages.put(5, 127);
		codePages.put(6, 127);
		codePages.put(7, 127);
		codePages.put(8, 127);
		codePages.put(9, 127);
		codePages.put(10, 127);
		codePages.put(11, 127);
		codePages.put(12, 127);
		codePages.put(13, 127);
		codePages.put(14, 127);
		codePages.put(15, 127);
		codePages.put(16, 127);
		codePages.put(17, 127);
		codePages.put(18, 127);
		codePages.put(19, 127);
		codePages.put(20, 127);
		codePages.put(21, 127);
		codePages.put(22, 127);
		codePages.put(24, 127);
		codePages.put(25, 127);
		codePages.put(26, 127);
		codePages.put(27, 127);
		codePages.put(28, 127);
		codePages.put(29, 127);
		codePages.put(30, 127);
		codePages.put(31, 127);
		codePages.put(32, 127);
		codePages.put(33, 127);
		codePages.put(34, 127);
		codePages.put(35, 127);
		codePages.put(36, 127);
		codePages.put(37, 127);
		codePages.put(38, 127);
		codePages.put(39, 127);
		codePages.put(41, 127);
		codePages.put(42, 127);
		codePages.put(43, 127);
		codePages.put(44, 127);
		codePages.put(45, 127);
		codePages.put(47, 127);
		codePages.put(54, 127);
		codePages.put(55, 127);
		codePages.put(56, 127);
		codePages.put(57, 127);
		codePages.put(62, 127);
		codePages.put(63, 127);
		codePages.put(64, 127);
		codePages.put(65, 127);
		codePages.put(67, 127);
		codePages.put(68, 127);
		codePages.put(70, 127);
		codePages.put(71, 127);
		codePages.put(73, 127);
		codePages.put(74, 127);
		codePages.put(75, 127);
		codePages.put(78, 127);
		codePages.put(79, 127);
		codePages.put(80, 127);
		codePages.put(86, 127);
		codePages.put(87, 127);
		codePages.put(90, 127);
		codePages.put(101, 127);
		// 127 maps to itself, so a chain that reaches 127 stays there: 1033 goes to 9, 9 goes to
		// 127, and 127 goes to 127.
		codePages.put(127, 127);
		// In this run of rows each key maps to itself minus 1024, as in 1025 - 1024 = 1 and 1125 -
		// 1024 = 101.
		codePages.put(1025, 1);
		codePages.put(1026, 2);
		codePages.put(1027, 3);
		// 1028 breaks the minus-1024 pattern, which would give 4.
		codePages.put(1028, 31748);
		codePages.put(1029, 5);
		codePages.put(1030, 6);
		codePages.put(1031, 7);
		codePages.put(1032, 8);
		codePages.put(1033, 9);
		codePages.put(1035, 11);
		codePages.put(1036, 12);
		codePages.put(1037, 13);
		codePages.put(1038, 14);
		codePages.put(1039, 15);
		codePages.put(1040, 16);
		codePages.put(1041, 17);
		codePages.put(1042, 18);
		codePages.put(1043, 19);
		codePages.put(1044, 20);
		codePages.put(1045, 21);
		codePages.put(1046, 22);
		codePages.put(1048, 24);
		codePages.put(1049, 25);
		codePages.put(1050, 26);
		codePages.put(1051, 27);
		codePages.put(1052, 28);
		codePages.put(1053, 29);
		codePages.put(1054, 30);
		codePages.put(1055, 31);
		codePages.put(1056, 32);
		codePages.put(1057, 33);
		codePages.put(1058, 34);
		codePages.put(1059, 35);
		codePages.put(1060, 36);
		codePages.put(1061, 37);
		codePages.put(1062, 38);
		codePages.put(1063, 39);
		codePages.put(1065, 41);
		codePages.put(1066, 42);
		codePages.put(1067, 43);
		codePages.put(1068, 44);
		codePages.put(1069, 45);
		codePages.put(1071, 47);
		codePages.put(1078, 54);
		codePages.put(1079, 55);
		codePages.put(1080, 56);
		codePages.put(1081, 57);
		codePages.put(1086, 62);
		codePages.put(1087, 63);
		codePages.put(1088, 64);
		codePages.put(1089, 65);
		codePages.put(1091, 67);
		codePages.put(1092, 68);
		codePages.put(1094, 70);
		codePages.put(1095, 71);
		codePages.put(1097, 73);
		codePages.put(1098, 74);
		codePages.put(1099, 75);
		codePages.put(1102, 78);
		codePages.put(1103, 79);
		codePages.put(1104, 80);
		codePages.put(1110, 86);
		codePages.put(1111, 87);
		codePages.put(1114, 90);
		codePages.put(1125, 101);
		// Keys from 2049 upward map to the same small targets as their siblings in the 1024 range,
		// so 2049, 3073 and 4097 all map to 1, as 1025 does.
		codePages.put(2049, 1);
		codePages.put(2052, 4);
		codePages.put(2055, 7);
		codePages.put(2057, 9);
		codePages.put(2058, 10);
		codePages.put(2060, 12);
		codePages.put(2064, 16);
		codePages.put(2067, 19);
		codePages.put(2068, 20);
		codePages.put(2070, 22);
		// 2074 maps to 31770, which maps to 127, so two steps from 2074 reach the self-mapped 127.
		codePages.put(2074, 31770);
		codePages.put(2077, 29);
		codePages.put(2092, 44);
		codePages.put(2110, 62);
		codePages.put(2115, 67);
		codePages.put(3073, 1);
		// 3076 and 5124 join 1028 in mapping to 31748.
		codePages.put(3076, 31748);
		codePages.put(3079, 7);
		codePages.put(3081, 9);
		codePages.put(3082, 10);
		codePages.put(3084, 12);
		codePages.put(3098, 31770);
		codePages.put(4097, 1);
		codePages.put(4100, 4);
		codePages.put(4103, 7);
		codePages.put(4105, 9);
		codePages.put(4106, 10);
		codePages.put(4108, 12);
		codePages.put(5121, 1);
		codePages.put(5124, 31748);
		codePages.put(5127, 7);
		codePages.put(5129, 9);
		codePages.put(5130, 10);
		codePages.put(5132, 12);
		codePages.put(6145, 1);
		codePages.put(6153, 9);
		codePages.put(6154, 10);
		codePages.put(6156, 12);
		codePages.put(7169, 1);
		codePages.put(7177, 9);
		codePages.put(7178, 10);
		codePages.put(8193, 1);
		codePages.put(8201, 9);
		codePages.put(8202, 10);
		codePages.put(9217, 1);
		codePages.put(9225, 9);
		codePages.put(9226, 10);
		codePages.put(10241, 1);
		codePages.put(10249, 9);
		codePages.put(10250, 10);
		codePages.put(11265, 1);
		codePages.put(11273, 9);
		codePages.put(11274, 10);
		codePages.put(12289, 1);
		codePages.put(12297, 9);
		codePages.put(12298, 10);
		codePages.put(13313, 1);
		codePages.put(13321, 9);
		codePages.put(13322, 10);
		codePages.put(14337, 1);
		codePages.put(14346, 10);
		codePages.put(15361, 1);
		codePages.put(15370, 10);
		codePages.put(16385, 1);
		codePages.put(16394, 10);
		codePages.put(17418, 10);
		codePages.put(18442, 10);
		codePages.put(19466, 10);
		codePages.put(20490, 10);
		// 31748 maps to itself, so following the table repeatedly from 1028 stops there, not in a
		// loop through another key.
		codePages.put(31748, 31748);
		// 31770 maps to 127 rather than to itself, unlike 31748.
		codePages.put(31770, 127);
		// The rows from here on are appended out of numeric order. Most map to 127, and a few map
		// to 9, 10 or 26.
		codePages.put(1118, 127);
		codePages.put(2143, 127);
		codePages.put(2141, 127);
		codePages.put(6203, 127);
		codePages.put(2128, 127);
		codePages.put(1169, 127);
		// 17417, 16393 and 18441 map to 9. None of them is a key in cultureFormats, so
		// getCultureFormat gives them the fallback TableReader().
		codePages.put(17417, 9);
		codePages.put(1164, 127);
		codePages.put(2117, 127);
		codePages.put(1160, 127);
		codePages.put(1159, 127);
		codePages.put(1158, 127);
		codePages.put(1157, 127);
		codePages.put(1156, 127);
		codePages.put(1155, 127);
		codePages.put(1154, 127);
		codePages.put(1153, 127);
		codePages.put(2108, 127);
		codePages.put(2107, 127);
		codePages.put(1150, 127);
		codePages.put(9275, 127);
		codePages.put(1148, 127);
		codePages.put(1146, 127);
		codePages.put(1144, 127);
		codePages.put(2094, 127);
		codePages.put(1136, 127);
		codePages.put(1135, 127);
		codePages.put(1134, 127);
		codePages.put(1133, 127);
		codePages.put(1132, 127);
		codePages.put(1131, 127);
		codePages.put(1130, 127);
		codePages.put(1128, 127);
		codePages.put(1124, 127);
		codePages.put(1123, 127);
		codePages.put(1122, 127);
		codePages.put(1121, 127);
		codePages.put(1083, 127);
		codePages.put(1117, 127);
		codePages.put(9242, 127);
		codePages.put(1115, 127);
		codePages.put(10266, 127);
		codePages.put(1108, 127);
		codePages.put(1107, 127);
		codePages.put(1106, 127);
		codePages.put(1105, 127);
		codePages.put(8251, 127);
		codePages.put(1101, 127);
		codePages.put(1100, 127);
		codePages.put(16393, 9);
		codePages.put(1096, 127);
		codePages.put(1093, 127);
		codePages.put(1090, 127);
		codePages.put(5146, 127);
		codePages.put(1082, 127);
		codePages.put(12314, 127);
		codePages.put(3131, 127);
		codePages.put(1077, 127);
		codePages.put(1076, 127);
		codePages.put(1074, 127);
		codePages.put(1070, 127);
		codePages.put(8218, 127);
		codePages.put(1064, 127);
		codePages.put(6170, 127);
		codePages.put(4155, 127);
		codePages.put(1047, 127);
		codePages.put(5179, 127);
		codePages.put(2155, 127);
		codePages.put(3179, 127);
		// 4122 maps to 26, the same target that 1050 has.
		codePages.put(4122, 26);
		codePages.put(11290, 127);
		codePages.put(7227, 127);
		codePages.put(18441, 9);
		codePages.put(1152, 127);
		codePages.put(7194, 127);
		// 21514 maps to 10, the same target as 3082 and the other keys above that map to 10.
		codePages.put(21514, 10);
	}

}
