/*
 * Ordered collection of BaseElement objects with a case-insensitive name index, filled mostly by
 * parseHeaders from lines of text. The list keeps every element in insertion order, repeated names
 * included, while the index keeps only the last element added under each name. parseHeaders splits
 * each line at a colon chosen per header type, makes a name and parameters from the text before it
 * and a value from the text after it, and has HandlerRegistry build the element. Iteration,
 * toString and the collection views all walk the list.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Iterator;

import com.belvovio.metadata.internal.vendor.library.mime.internal.equality.EqualityComparer;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.vendor.library.mime.internal.lang.CharClassifier;
import com.belvovio.metadata.internal.vendor.library.mime.internal.lang.MathHelper;
import com.belvovio.metadata.internal.vendor.library.mime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.vendor.library.mime.internal.regex.MatchResult;
import com.belvovio.metadata.internal.vendor.library.mime.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.vendor.library.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.vendor.library.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.vendor.library.mime.system.SystemArray;
import com.belvovio.metadata.internal.vendor.library.mime.system.collections.ICollection;
import com.belvovio.metadata.internal.vendor.library.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.vendor.library.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.system.collections.generic.List2;

class RawBuilder implements IEnumerable<BaseElement>
{
	private static final String charsetRegex = Strings2.decode(new byte[] {});
	/**
	 * Fourteen names; indexOf gives the position 0 to 13 that the switch in parseHeaders uses to
	 * choose how the name/value colon is found.
	 */
	private static final com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver headerTypes = new com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver(Strings2.decode(new byte[] {}), Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}), Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}), Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}), Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}),
			Strings2.decode(new byte[] {}));
	private final List2<BaseElement> items = new List2();
	/**
	 * set_Item overwrites, so a later element with the same name replaces the earlier entry here
	 * but not in items.
	 */
	private final com.belvovio.metadata.internal.vendor.library.mime.system.collections.generic.Dictionary2<String, BaseElement> index = new com.belvovio.metadata.internal.vendor.library.mime.system.collections.generic.Dictionary2(new CaseInsensitiveComparer());
	
	public RawBuilder()
	{
	}
	
	@Override
	public final IEnumerator<BaseElement> newEnumerator()
	{
		return items.newEnumerator();
	}
	
	@Override
	public String toString()
	{
		MutableString s = new MutableString();
		Iterator iterator = items.iterator();
		while (iterator.hasNext())
		{
			BaseElement l = (BaseElement)iterator.next();
			s.append(l.toString());
		}
		return s.toString();
	}
	
	public final BaseElement findByName(String name)
	{
		BaseElement[] element = new BaseElement[1];
		// The one-slot array receives the value from tryGetValue; a missing name yields null.
		BaseElement l = index.tryGetValue(name, element) ? element[0] : null;
		return l;
	}
	
	public final void add(BaseElement element)
	{
		// A null element is rejected before either structure changes, so items and index stay in
		// step.
		MessageChecks.requireNonNull(element, Strings2.decode(new byte[] {}));
		items.addItem(element);
		index.set_Item(element.getName(), element);
	}
	
	public final int getCount()
	{
		return items.size();
	}
	
	public final BaseElement get(int index)
	{
		return items.get_Item(index);
	}
	
	public final void reverse()
	{
		items.reverse();
	}
	
	public final RawBuilder filterByName(String name)
	{
		RawBuilder builder = new RawBuilder();
		Iterator iterator = items.iterator();
		while (iterator.hasNext())
		{
			BaseElement el = (BaseElement)iterator.next();
			if (StringHelper.compareIgnoreCase(el.getName(), name, true) == 0)
			{
				builder.add(el);
			}
		}
		return builder;
	}
	
	public final BaseElement removeByName(String name)
	{
		BaseElement baseElement = null;
		// The index entry is dropped case-insensitively even if no list item matches, while the
		// list search is ordinal and removes only the first match; after it, findByName gives null
		// for this name even if other items with it remain.
		index.removeItemByKey(name);
		int elementIndex = -1;
		for (int i = 0; i < items.size(); i++)
		{
			BaseElement el = items.get_Item(i);
			if (StringHelper.equalsOrdinal(el.getName(), name))
			{
				baseElement = el;
				elementIndex = i;
				break;
			}
		}
		if (elementIndex > -1)
		{
			items.removeAt(elementIndex);
		}
		return baseElement;
	}
	
	static RawBuilder parseHeaders(List2<String> lines)
	{
		RawBuilder builder = new RawBuilder();
		HandlerRegistry registry = HandlerRegistry.getInstance();
		Iterator iterator = lines.iterator();
		while (iterator.hasNext())
		{
			String l = (String)iterator.next();
			if (StringHelper.isNullOrEmpty(l) == false && StringHelper.containsString(l, ":"))
			{
				int pos = StringHelper.indexOfChar(l, ':');
				// The key is the upper-cased, trimmed first piece of the text before the first
				// colon.
				String key = StringHelper.trim(StringHelper.toUpper(PatternMatcher.split(StringHelper.substringRange(l, 0, pos), Strings2.decode(new byte[] {}))[0]));
				switch (headerTypes.indexOf(key))
				{
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					{
						// The colon used is the last one found searching back from the smaller of
						// the first colon and the last 'T' in the line.
						pos = StringHelper.lastIndexOfCharAt(l, ':', MathHelper.min(StringHelper.lastIndexOfChar(l, 'T'), pos));
						break;
					}
					case 0:
					case 1:
					case 2:
					{
						// A one-element array lets the helper move pos; with no match pos stays at
						// the first colon.
						int[] posarr = new int[1];
						posarr[0] = pos;
						parseCharset(l, posarr);
						pos = posarr[0];
						break;
					}
					case 13:
					{
						int[] posarr = new int[1];
						posarr[0] = pos;
						parseQuoted(l, posarr);
						pos = posarr[0];
						break;
					}
					default:
					{
						break;
					}
				}
				if (pos > 0)
				{
					// The pieces before pos, minus the first (the name), become the parameters.
					List2<String> pnames = new List2(SystemArray.asGenericList(PatternMatcher.split(StringHelper.substringRange(l, 0, pos), Strings2.decode(new byte[] {}))));
					pnames.removeAt(0);
					ElementType p = ElementType.fromParts(pnames.toArray(new String[0]));
					// A colon as last character gives an empty value: a 10-character line with pos
					// 9 has pos + 1 equal to its length.
					String value = ((pos + 1) < l.length()) ? StringHelper.substringFrom(l, pos + 1) : StringHelper.empty;
					// Decodes the value bytes and converts them with the encoding named by a parameter, falling back to code page 1252.
					if (StringHelper.indexOfComparison(l, Strings2.decode(new byte[] {}), Separators.comparison()) >= 0)
					{
						Base64Stream s = new Base64Stream();
						byte[] bytes = Encoding.getDefault().getBytes(value);
						// The decoded bytes are read back from the same array, so decode writes
						// over its input and returns the count used below.
						int actual = s.decode(bytes, 0, bytes.length);
						FontRegistry charsetReg = p.find(Strings2.decode(new byte[] {}));
						Encoding enc = (charsetReg != null) ? Separators.getEncoding(charsetReg.getValue()) : Encoding.getEncoding(1252);
						value = enc.getString(bytes, 0, actual);
						p.remove(Strings2.decode(new byte[] {}));
						p.remove(Strings2.decode(new byte[] {}));
					}
					// For this key, a line is skipped and no element made when an element of the
					// given name already holds the given value.
					if (StringHelper.equalsOrdinal(Strings2.decode(new byte[] {}), key))
					{
						BaseElement existing = builder.findByName(Strings2.decode(new byte[] {}));
						if (existing != null && StringHelper.equalsOrdinal(Strings2.decode(new byte[] {}), existing.getValue()))
						{
							continue;
						}
					}
					BaseElement el = registry.create(key, p, Values.unquote(value));
					// The flag parameter, if present, can only clear a Flaggable element's flag.
					applyFlag(el, NumberUtil.cast(p.find(FontRegistry.FLAG_KEY), HeaderFlag.class));
					builder.add(el);
					// Parsing stops once the element for this particular line is added; later
					// lines are ignored.
					if (StringHelper.equalsComparison(l, Strings2.decode(new byte[] {}), (short) 5))
					{
						break;
					}
				}
			}
		}
		return builder;
	}
	
	private static void parseCharset(String s, int[] pos)
	{
		// Only the first 1024 characters are searched; on a match pos moves to where the pattern
		// begins.
		MatchResult match = PatternMatcher.match((s.length() > 1024) ? StringHelper.substringRange(s, 0, 1024) : s, charsetRegex);
		if (match.isMatch())
		{
			pos[0] = match.getStart();
		}
	}
	
	private static void parseQuoted(String s, int[] pos)
	{
		// Applies only to lines starting with literal6 and ';'; pos then moves to the end of the
		// match.
		if (StringHelper.startsWithComparison(s, StringHelper.concatStrings(new String[] {BaseElement.literal6, ";"}), (short) 5))
		{
			MatchResult match = PatternMatcher.matchAt(s, StringHelper.format(Strings2.decode(new byte[] {}), new Object[] {StringHelper.concatStrings(new String[] {BaseElement.literal6, ";"})}), 66);
			if (match.isMatch())
			{
				pos[0] = match.getEnd();
			}
		}
	}
	
	private static void applyFlag(BaseElement el, HeaderFlag flag)
	{
		Flaggable flaggable = NumberUtil.cast(el, Flaggable.class);
		if (flaggable == null || flag == null)
		{
			return;
		}
		// The flag is only ever set to false here, never to true.
		if (Strings2.decode(new byte[] {}).equals(flag.getValue()))
		{
			flaggable.setFlagged(false);
		}
	}
	
	@Override
	public ICollection asCollection()
	{
		return this.newEnumerator();
	}
	
	@Override
	public Iterator iterator()
	{
		return this.newEnumerator();
	}
	
	// Case-insensitive key comparer; hashes only the case-folded first character.
	private static class CaseInsensitiveComparer extends EqualityComparer
	{
		/**
		 * Folded forms of the 128 ASCII codes, indexed by code.
		 */
		private static final char[] table = BuildTable();
		
		private static char[] BuildTable()
		{
			char[] charArray = new char[128];
			for (char c = 0; c < charArray.length; c++)
			{
				charArray[c] = CharClassifier.foldCase(c);
			}
			return charArray;
		}
		
		public final boolean equalsIgnoreCase(String string1, String string2)
		{
			return StringHelper.equalsComparison(string1, string2, (short) 5);
		}
		
		public final int hashIgnoreCase(String string)
		{
			// All empty strings hash to 1.
			if (string.length() < 1)
			{
				return 1;
			}
			// Only the first character's low seven bits are used, so 'é' (0xE9) hashes like 'i'
			// (0x69); such collisions only slow lookups, since equality compares whole strings.
			return table[string.charAt(0) & 127];
		}
		
		@Override
		public boolean equalsT(Object string1, Object string2)
		{
			return equalsIgnoreCase((String)string1, (String)string2);
		}
		
		@Override
		public int hashCodeT(Object string)
		{
			return hashIgnoreCase((String)string);
		}
	}
}
