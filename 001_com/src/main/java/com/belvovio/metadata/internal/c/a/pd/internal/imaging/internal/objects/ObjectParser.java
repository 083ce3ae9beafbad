/*
 * Turns a token stream from a ByteReader into a tree of plain values, ObjectList lists and
 * Dictionary2 maps keyed by name strings, and offers static helpers that walk, update, copy and
 * merge such trees. Parsing is recursive descent: parseValue takes the next significant token and
 * either returns its value or hands off to parseArray or parseDictionary, which keep calling
 * parseValue until a closing token comes back. The path helpers read selectors such as
 * "Style.Colors[0]$", one segment per call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexGroupList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Iterator;

public class ObjectParser {
	private final ByteReader reader;
	/**
	 * Matches a leading bracketed index such as "[3]", capturing the digits.
	 */
	private static final RegexPattern indexPattern = new RegexPattern("^\\[(?<index>\\d+)\\]", 66);
	/**
	 * Matches a leading key segment, optionally after one dot, that stops at the first '.', '[',
	 * ']', '@' or '$', so ".Color[0]" yields "Color".
	 */
	private static final RegexPattern keyPattern = new RegexPattern("^\\.?(?<key>[^\\.\\[\\]\\@\\$]+)", 66);
	public static Dictionary2<String, Object> getDictionary(Object element, String path) {
		return (Dictionary2<String, Object>)resolvePath(element, path);
	}

	public static ObjectList<Object> getList(Object element, String path) {
		return (ObjectList<Object>)resolvePath(element, path);
	}

	public static byte[] getBytes(Object element, String path) {
		return ValueConverter.toTypedObject(resolvePath(element, path), byte[].class);
	}
	public static String getString(Object element, String path) {
		return (String)resolvePath(element, path);
	}
	public static Color2 getColor(Object element, String path) {
		// Accepts two layouts of the colour dictionary, {Type, Values} or the positional {"0":
		// type, "1": values}; Values is checked first, so a dictionary holding both uses Type and
		// Values.
		Dictionary2<String, Object> colorDef = getDictionary(element, path);

		int type = -1;
		ObjectList<Object> values = null;
		if (colorDef.containsKey("Values")) {
			type = ValueConverter.requireNotNull(colorDef.get_Item("Type"), int.class);
			values = (ObjectList<Object>)ValueConverter.tryCast(colorDef.get_Item("Values"), ObjectList.class);
		}
		else if (colorDef.containsKey("1")) {
			type = ValueConverter.requireNotNull(colorDef.get_Item("0"), int.class);
			values = (ObjectList<Object>)ValueConverter.tryCast(colorDef.get_Item("1"), ObjectList.class);
		}
		return createColor(type, values);
	}

	public static Color2 createColor(int type, ObjectList<Object> values) {
		// convert all our values to double values.
		for (int i = 0; i < values.size(); i++) {
			// The list is converted in place, so the caller's list holds doubles afterwards.
			values.set_Item(i, PdfObjectWriter.toDouble(values.get_Item(i)));
		}

		if (type == 0) {		// Grayscale color
			// Alpha sits at index 0 for every type; here it is not passed through Math.round,
			// unlike the gray level, e.g. values [1.0, 0.5] give alpha 255 and each channel
			// round(127.5) = 128.
			int alpha = ValueConverter.doubleToInt(ValueConverter.requireNotNull(values.get_Item(0), double.class) * 255.0);
			int rgb = ValueConverter.doubleToInt(Math.round(ValueConverter.requireNotNull(values.get_Item(1), double.class) * 255.0));
			return Color2.fromArgb(alpha, rgb, rgb, rgb);
		}
		else if (type == 1) {	// RGB color
			// Indices 0 to 3 are alpha, red, green and blue, each scaled by 255 and rounded, e.g.
			// 0.2 becomes round(51.0) = 51.
			return Color2.fromArgb(ValueConverter.doubleToInt(Math.round(ValueConverter.requireNotNull(values.get_Item(0), double.class) * 255.0)),
					ValueConverter.doubleToInt(Math.round(ValueConverter.requireNotNull(values.get_Item(1), double.class) * 255.0)),
					ValueConverter.doubleToInt(Math.round(ValueConverter.requireNotNull(values.get_Item(2), double.class) * 255.0)),
					ValueConverter.doubleToInt(Math.round(ValueConverter.requireNotNull(values.get_Item(3), double.class) * 255.0)));
		}
		else if (type == 2) {	// CMYK color
			int a = ValueConverter.doubleToInt(Math.round(ValueConverter.requireNotNull(values.get_Item(0), double.class) * 255.0));
			// The four inks come from indices 1 to 4, scaled to 0–255 and narrowed to bytes before
			// conversion.
			byte c = ValueConverter.doubleToByteMasked(Math.round(ValueConverter.requireNotNull(values.get_Item(1), double.class) * 255.0));
			byte m = ValueConverter.doubleToByteMasked(Math.round(ValueConverter.requireNotNull(values.get_Item(2), double.class) * 255.0));
			byte y = ValueConverter.doubleToByteMasked(Math.round(ValueConverter.requireNotNull(values.get_Item(3), double.class) * 255.0));
			byte k = ValueConverter.doubleToByteMasked(Math.round(ValueConverter.requireNotNull(values.get_Item(4), double.class) * 255.0));
			int r = 0, g = 0, b = 0;
			// Single-element arrays act as out parameters filled by cmykBytesToRgb; the & 0xff
			// reads the results back as 0–255 rather than as signed bytes.
			final byte[] r1 = {(byte)0};
			final byte[] g1 = {(byte)0};
			final byte[] b1 = {(byte)0};
			ColorConverter.cmykBytesToRgb(c, m, y, k, r1, g1, b1);
			return Color2.fromArgb(a, r1[0] & 0xff, g1[0] & 0xff, b1[0] & 0xff);
		}
		else if (type == 3) {	// LAB color
			int a = ValueConverter.doubleToInt(Math.round(ValueConverter.requireNotNull(values.get_Item(0), double.class) * 255.0));
			// L, a and b are used as given, not scaled by 255, and go through XYZ before reaching
			// RGB.
			double l = ValueConverter.requireNotNull(values.get_Item(1), double.class);
			double lab_a = ValueConverter.requireNotNull(values.get_Item(2), double.class);
			double lab_b = ValueConverter.requireNotNull(values.get_Item(3), double.class);

			double x = 0, y = 0, z = 0;
			final double[] x1 = {0d};
			final double[] y1 = {0d};
			final double[] z1 = {0d};
			ColorConverter.labToXyz(l, lab_a, lab_b, x1, y1, z1);
			x = x1[0];
			y = y1[0];
			z = z1[0];
			int r = 0, g = 0, b = 0;
			final byte[] r1 = {(byte)0};
			final byte[] g1 = {(byte)0};
			final byte[] b1 = {(byte)0};
			ColorConverter.xyzToRgb(x, y, z, r1, g1, b1);
			return Color2.fromArgb(a, r1[0] & 0xff, g1[0] & 0xff, b1[0] & 0xff);
		}
		else {
			throw new ImageFormatException("Color section data support type 0 for Grayscale, 1 for RGB, 2 for CMYK and 3 for LAB.");
		}
	}

	/**
	 * Consumes one segment per call: a key segment is tried first, then an index segment, then a
	 * final "$", which decodes the current node's bytes as text; a null or empty path returns the
	 * node itself. E.g. "Style.Colors[0]$" goes root, then "Style", then "Colors", then element 0,
	 * then the decoded string.
	 */
	public static Object resolvePath(Object root, String path) {
		if (StringHelper.isNullOrEmpty(path))
			return root;

		RegexMatch keyMatch = keyPattern.match(path);
		if (keyMatch != null && keyMatch.isSuccess()) {
			// findFirstMatch may return a value under another key when no captured name is
			// present; the cast requires the current node to be a Dictionary2.
			return resolvePath(findFirstMatch(((Dictionary2<String, Object>)root), keyMatch.getGroups()),
					StringHelper.substringFrom(path, keyMatch.getEnd()));
		}

		RegexMatch indexMatch = indexPattern.match(path);
		if (indexMatch != null && indexMatch.isSuccess()) {
			// Group 1 carries the digits; the index goes to get_Item with no range check here.
			int index = IntFormatter.parse(indexMatch.getGroups().get(1).getValue(), 7, ByteOrderConstants.getCulture());
			return resolvePath(((ObjectList<Object>)root).get_Item(index),
					StringHelper.substringFrom(path, indexMatch.getEnd()));
		}

		if (StringHelper.equalsNullSafe(path, "$"))
			return decodeText(ValueConverter.toTypedObject(root, byte[].class));

		throw new Exception(StringHelper.concatAll("What does this selector mean? ", path));
	}

	/**
	 * Same as resolvePath with an unchecked cast to the caller's type, so a wrong T fails only
	 * where the result is used.
	 */
	public static <T> T getPathValue(Object root, String path) {
		return (T)resolvePath(root, path);
	}

	/**
	 * Walks the path like resolvePath but stops one segment early: when the rest is empty or just
	 * "$", the value is stored in the current dictionary or list as given. Keys come straight from
	 * group 1, without findFirstMatch's fallback, and an empty path matches neither pattern and
	 * throws.
	 */
	public static void setPathValue(Object root, String path, Object value) {
		RegexMatch keyMatch = keyPattern.match(path);
		if (keyMatch != null && keyMatch.isSuccess()) {
			String key = keyMatch.getGroups().get(1).getValue();
			String newPath = StringHelper.substringFrom(path, keyMatch.getEnd());
			if (StringHelper.isNullOrEmpty(newPath) || StringHelper.equalsNullSafe(newPath, "$")) {
				// This is a reference to a property at the root level. We need to set our object
				((Dictionary2<String, Object>)root).set_Item(key, value);
			}
			else {
				Object element = ((Dictionary2<String, Object>)root).get_Item(key);
				setPathValue(element, newPath, value);
			}
			return;
		}

		RegexMatch indexMatch = indexPattern.match(path);
		if (indexMatch != null && indexMatch.isSuccess()) {
			int index = IntFormatter.parse(indexMatch.getGroups().get(1).getValue(), 7, ByteOrderConstants.getCulture());
			String newPath = StringHelper.substringFrom(path, indexMatch.getEnd());
			if (StringHelper.isNullOrEmpty(newPath) || StringHelper.equalsNullSafe(newPath, "$")) {
				// This is a reference to an object at this level. Set our object
				((ObjectList<Object>)root).set_Item(index, value);
			}
			else {
				Object element = ((ObjectList<Object>)root).get_Item(index);
				setPathValue(element, newPath, value);
			}
			return;
		}

		throw new Exception(StringHelper.concatAll("What does this selector mean? ", path));
	}

	/**
	 * Tries each group's value in list order and returns the first that is a key of dict.
	 */
	private static Object findFirstMatch(Dictionary2<String, Object> dict, RegexGroupList groups) {
		int count = groups.size();
		for (int i = 0; i < count; i++) {
			String key = groups.get(i).getValue();
			if (dict.containsKey(key)) {
				return dict.get_Item(key);
			}
		}
		// no group names a key, so fall back to the first value
		return dict.getValues().iterator().next();
	}

	/**
	 * Builds a new dictionary from a deep copy of element plus deep copies of the override values,
	 * so neither argument is changed. When an override value is a dictionary and the base has that
	 * key, the two merge recursively (the base value must then be a dictionary); otherwise the
	 * override replaces it. E.g. {A:{x:1,y:2}, B:3} with {A:{y:5}, C:[1]} gives {A:{x:1,y:5}, B:3,
	 * C:[1]}.
	 */
	public static Dictionary2<String, Object> mergeDictionary(Object element, Object overrides) {
		Dictionary2<String, Object> objDict = (Dictionary2<String, Object>)deepCopy(element);
		Dictionary2<String, Object> settingDict = (Dictionary2<String, Object>)overrides;

		Iterator iterator = settingDict.iterator();
		try {
			while (iterator.hasNext()) {
				DictionaryEntry2<String, Object> kvp = (DictionaryEntry2<String, Object>)iterator.next();
				if (ValueConverter.isInstanceOf(kvp.getValue(), Dictionary2.class) &&
								objDict.containsKey(kvp.getKey())) {
					objDict.set_Item(kvp.getKey(),
									mergeDictionary(
											objDict.get_Item(kvp.getKey()),
											settingDict.get_Item(kvp.getKey())));
				} else {
					objDict.set_Item(kvp.getKey(), deepCopy(settingDict.get_Item(kvp.getKey())));
				}
			}
		} finally {
			// Disposes the iterator when it supports Disposable, even if a cast or copy above
			// throws.
			if (ValueConverter.implementsType(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
		return objDict;
	}	
	/**
	 * Rebuilds lists and dictionaries entry by entry, in iteration order, so the copy shares no
	 * list or dictionary with the input; Double, String, Integer and Boolean are returned as they
	 * are, and any other type throws.
	 */
	public static Object deepCopy(Object element) {
		if (ValueConverter.isInstanceOf(element, Double.class) ||
						ValueConverter.isInstanceOf(element, String.class) ||
						ValueConverter.isInstanceOf(element, Integer.class) ||
						ValueConverter.isInstanceOf(element, Boolean.class)) {
			// These are immutable simple types that can be returned as they are
			return element;
		}

		if (ValueConverter.isInstanceOf(element, byte[].class)) {
			return ValueConverter.toTypedObject(element, byte[].class);
		}

		if (ValueConverter.isInstanceOf(element, ObjectList.class)) {
			ObjectList<Object> e = (ObjectList<Object>)element;
			ObjectList<Object> objList = new ObjectList<Object>(e.size());
			Iterator iterator = e.iterator();
			try {
				while (iterator.hasNext()) {
					objList.addItem(deepCopy(iterator.next()));
				}
			} finally {
				if (ValueConverter.implementsType(iterator, Disposable.class)) {
					((Disposable)iterator).dispose();
				}
			}

			return objList;
		}

		if (ValueConverter.isInstanceOf(element, Dictionary2.class)) {
			Dictionary2<String, Object> elementDictionary = (Dictionary2<String, Object>)element;
			Dictionary2<String, Object> objDict = new Dictionary2<String, Object>(elementDictionary.size());
			Iterator iterator = elementDictionary.iterator();
			try {
				while (iterator.hasNext()) {
					DictionaryEntry2<String, Object> kvp = (DictionaryEntry2<String, Object>)iterator.next();
					objDict.addItem(kvp.getKey(), deepCopy(kvp.getValue()));
				}
			} finally {
				if (ValueConverter.implementsType(iterator, Disposable.class)) {
					((Disposable)iterator).dispose();
				}
			}
			return objDict;
		}

		throw new Exception(StringHelper.concatObjects("Unknown object type ", element));
	}

	public ObjectParser(ByteReader source) {
		this.reader = source;
	}

	/**
	 * Parse an object from the current stream. This will parse either a value, such as a byte[], or a collection
	 * type (e.g., an array or dictionary) from the stream.
	 */
	public Object parseObject() {
		return parseValue();
	}

	protected PdfToken nextToken() {
		return PdfToken.readToken(this.reader);
	}

	protected PdfToken nextSignificantToken() {
		PdfToken token = nextToken();
		// tokens of type 6 carry nothing for the parser and are skipped
		while (token.getType() == 6) {
			token = nextToken();
		}
		return token;
	}

	/**
	 * Returns a scalar token's value, a fully parsed list or dictionary, or, for closing and name
	 * tokens, the PdfToken itself so callers can tell structure from data; any other token type
	 * throws.
	 */
	protected Object parseValue() {
		PdfToken token = nextSignificantToken();
		if (token.isValueType()) {
			return token.getValue();
		}
		if (token.getType() == 1) {	// start of a list
			return parseArray();
		}
		if (token.getType() == 3) {	// start of a dictionary
			return parseDictionary();
		}
		if (token.getType() == 2 || token.getType() == 4) {	// end of a list or dictionary
			return token;
		}
		if (token.getType() == 5) {	// dictionary key or name
			return token;
		}
		throw new ParserException("Unexpected token " + token);
	}

	/**
	 * Collects values until parseValue hands back a token; only the end-of-list token is accepted,
	 * so a name or a stray end-of-dictionary inside a list throws. E.g. tokens start-list, 1, 2,
	 * end-list give [1, 2].
	 */
	protected ObjectList<Object> parseArray() {
		ObjectList<Object> list = new ObjectList<Object>();
		while (true) {
			Object obj = parseValue();
			if (ValueConverter.isInstanceOf(obj, PdfToken.class)) {
				if (((PdfToken)obj).getType() != 2) {
					throw new ParserException(StringHelper.concatObjects("Unexpected token ", obj, " in list"));
				}
				return list;
			}
			list.addItem(obj);
		}
	}

	/**
	 * Reads alternating keys and values: each key must be a name token, and the dictionary ends at
	 * an end-of-dictionary token in key position.
	 */
	protected Dictionary2<String, Object> parseDictionary() {
		Dictionary2<String, Object> d = new Dictionary2<String, Object>();
		while (true)
		{
			PdfToken key = nextSignificantToken();
			if (key.getType() == 4)
			{
				return d;
			}
			if (key.getType() != 5)
			{
				throw new ParserException(StringHelper.concatObjects("Unexpected token ", key, " in dictionary, expected a dictionary key like /key"));
			}
			Object obj = parseValue();
			// A name used as a value is stored as a PdfName rather than as a raw token; a closing
			// token in value position throws.
			if (ValueConverter.isInstanceOf(obj, PdfToken.class) && ((PdfToken)obj).getType() == 5){
				Object v = ((PdfToken)obj).getValue();
				d.addItem((String)key.getValue(), new PdfName((String)v));
			}
			else if (ValueConverter.isInstanceOf(obj, PdfToken.class)){
				throw new ParserException(StringHelper.concatObjects("Unexpected token ", obj, " in dict! Expected value."));
			}
			else{
				d.addItem((String)key.getValue(), obj);
			}
		}
	}

	/**
	 * Needs a byte order mark in the first two bytes: FE FF decodes the rest as big-endian UTF-16
	 * and FF FE as little-endian, both skipping the mark; both bytes are read before any check, so
	 * the array must hold at least two.
	 */
	private static String decodeText(byte[] byteValue) {
		if ((byteValue[0] & 0xFF) == 0xFE &&
				(byteValue[1] & 0xFF) == 0xFF) {
			// BigEndian, use big endian unicode encoding
			return Utf8Encoding.getBigEndianUnicode().getString(byteValue, 2, byteValue.length - 2);
		}
		else if ((byteValue[0] & 0xFF) == 0xFF &&
				(byteValue[1] & 0xFF) == 0xFE) {
			// LittleEndian, use little endian unicode encoding
			return EncodingFactory.getEncoding("utf-16LE").getString(byteValue, 2, byteValue.length - 2);
		}

		// Without a mark the bytes are still decoded as big-endian UTF-16, but only to show them
		// in the message.
		throw new Exception(StringHelper.concatAll("Failed to find Byte Order mark in string! :", EncodingFactory.getEncoding("utf-16BE").getString(byteValue, 0, byteValue.length)));
	}
}
