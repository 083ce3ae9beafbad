/*
 * Static helpers that build text for fields. Some append tagged elements and name/value pairs to a
 * caller's TextBuilder, and others return formatted strings for counts with units, offsets,
 * durations, dates, numbers, flags and interval lists. Durations are scaled by the day, week and
 * month lengths read from an AttributeWriter, and by the unit code it stores under
 * AttributeKeys.UNIT. findFieldValue looks up a field by name and hands it to formatByField, which
 * picks a formatter from the name's position in fieldNameTable. Every loop over a collection
 * disposes its iterator in a finally block when the iterator is Disposable, including on early
 * return.
 */
package com.aspose.messages;

import java.util.Iterator;

import com.aspose.tasks.private_.collections.ItemCollection;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.globalization.CultureProvider;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.runtime.FieldNameIndex;
import com.aspose.tasks.private_.system.DateTimeValue;
import com.aspose.tasks.private_.system.Decimal;
import com.aspose.tasks.private_.system.Disposable;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.system.NumberFormatter;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.ValueConverter;

class FieldFormatter {

	/**
	 * Writes one element per item, with the same decoded tag name each time. An item that
	 * StringFormatter.isEmpty reports as empty is replaced by a fixed decoded text rather than
	 * written as given.
	 */
	static void writeStringList(TextBuilder sb, ItemCollection<String> items) {
		Iterator iterator = items.getIterator();
		try {
			while (iterator.hasNext()) {
				String item = (String) iterator.next();
				writeElement(sb, ByteStringDecoder.decode(new byte[] {}),
						StringFormatter.isEmpty(item) ? ByteStringDecoder.decode(new byte[] {}) : item);
			}
		} finally {
			// Disposal sits in finally so it still runs when writeElement throws partway through
			// the items.
			if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

	}

	/**
	 * Appends the count followed by a suffix for the unit code, choosing the singular or plural
	 * text by count == 1. Only the codes 0, 2, 4, 6 and 8 are handled; any other code appends
	 * nothing. Example: count 1 takes the first suffix of its case, while counts 0 and 2 take the
	 * second.
	 */
	private static void writeCountAndUnit(int count, byte unit, TextBuilder sb) {
		switch (unit) {
		case 0:
			sb.append(ValueConverter.integerToString(Integer.valueOf(count)));
			sb.append(count == 1 ? ByteStringDecoder.decode(new byte[] {})
					: ByteStringDecoder.decode(new byte[] {}));
			break;
		case 2:
			sb.append(ValueConverter.integerToString(Integer.valueOf(count)));
			sb.append(count == 1 ? ByteStringDecoder.decode(new byte[] {})
					: ByteStringDecoder.decode(new byte[] {}));
			break;
		case 4:
			sb.append(ValueConverter.integerToString(Integer.valueOf(count)));
			sb.append(count == 1 ? ByteStringDecoder.decode(new byte[] {})
					: ByteStringDecoder.decode(new byte[] {}));
			break;
		case 6:
			sb.append(count);
			sb.append(count == 1 ? ByteStringDecoder.decode(new byte[] {})
					: ByteStringDecoder.decode(new byte[] {}));
			break;
		case 8:
			sb.append(count);
			sb.append(count == 1 ? ByteStringDecoder.decode(new byte[] {})
					: ByteStringDecoder.decode(new byte[] {}));
			break;
		}

	}

	/**
	 * Appends name, a decoded separator, value and a decoded terminator, with both arguments
	 * written exactly as given.
	 */
	static void writeNameValue(TextBuilder sb, String name, String value) {
		sb.append(name);
		sb.append(ByteStringDecoder.decode(new byte[] {}));
		sb.append(value);
		sb.append(ByteStringDecoder.decode(new byte[] {}));
	}

	/**
	 * Same loop as writeStringList, but each item is written unchanged, so an empty item produces
	 * an element with empty content.
	 */
	static void writeElements(TextBuilder sb, ItemCollection<String> items) {
		Iterator iterator = items.getIterator();
		try {
			while (iterator.hasNext()) {
				String item = (String) iterator.next();
				writeElement(sb, ByteStringDecoder.decode(new byte[] {}), item);
			}
		} finally {
			if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

	}

	/**
	 * Appends two fixed decoded lines; it takes no data, so every call writes the same text.
	 */
	static void writeEndTags(TextBuilder sb) {
		sb.appendLine(ByteStringDecoder.decode(new byte[] {}));
		sb.appendLine(ByteStringDecoder.decode(new byte[] {}));
	}

	/**
	 * Writes a field block in a fixed order: an opening text, two name/value pairs with the second
	 * carrying the given name, the empty tag, then an opening text, the value, and two fixed
	 * lines.
	 */
	static void writeField(TextBuilder sb, String name, String value) {
		sb.append(ByteStringDecoder.decode(new byte[] {}));
		writeNameValue(sb, ByteStringDecoder.decode(new byte[] {}),
				ByteStringDecoder.decode(new byte[] {}));
		writeNameValue(sb, ByteStringDecoder.decode(new byte[] {}), name);
		writeEmptyTag(sb);
		sb.append(ByteStringDecoder.decode(new byte[] {}));
		sb.append(value);
		sb.appendLine(ByteStringDecoder.decode(new byte[] {}));
		sb.appendLine(ByteStringDecoder.decode(new byte[] {}));
	}

	/**
	 * Appends one fixed text and one fixed line, identical on every call.
	 */
	private static void writeEmptyTag(TextBuilder sb) {
		sb.append(ByteStringDecoder.decode(new byte[] {}));
		sb.appendLine(ByteStringDecoder.decode(new byte[] {}));
	}

	/**
	 * Writes '<' (char 60), the name, '>' (char 62), the value, a decoded closing prefix, the name
	 * again and '>', then a line break. Example: name n and value v give <n>v, the closing prefix,
	 * n>, and a newline.
	 */
	private static void writeElement(TextBuilder sb, String name, String value) {
		sb.append((char) 60);
		sb.append(name);
		sb.append((char) 62);
		sb.append(value);
		sb.append(ByteStringDecoder.decode(new byte[] {}));
		sb.append(name);
		sb.append((char) 62);
		sb.appendLine();
	}

	/**
	 * Maps the property's boolean to one of two fixed decoded texts, choosing the same way as
	 * boolText but reading from a BoolProperty.
	 */
	static String booleanText(BoolProperty flag) {
		return flag.getValue() ? ByteStringDecoder.decode(new byte[] {})
				: ByteStringDecoder.decode(new byte[] {});
	}

	/**
	 * Builds the flag texts for types 1 through 7, each followed by ';' (char 59). The result
	 * therefore always has seven separators, even when a type is absent and getFlagText falls
	 * back. The capacity of 28 only sizes the builder.
	 */
	static String formatFlags(FieldValues values) {
		TextBuilder sb = new TextBuilder(28);
		sb.append(getFlagText(values, 1));
		sb.append((char) 59);
		sb.append(getFlagText(values, 2));
		sb.append((char) 59);
		sb.append(getFlagText(values, 3));
		sb.append((char) 59);
		sb.append(getFlagText(values, 4));
		sb.append((char) 59);
		sb.append(getFlagText(values, 5));
		sb.append((char) 59);
		sb.append(getFlagText(values, 6));
		sb.append((char) 59);
		sb.append(getFlagText(values, 7));
		sb.append((char) 59);
		return sb.toString();
	}

	static String boolText(boolean flag) {
		return flag ? ByteStringDecoder.decode(new byte[] {})
				: ByteStringDecoder.decode(new byte[] {});
	}

	/**
	 * Returns the label, the number in invariant culture, '/' (char 47), then the TimeUnit
	 * constant name for code. Example: label L, number 2.5 and a code naming unit U give L2.5/U.
	 */
	static String formatIndexedValue(Decimal number, int code, String label) {
		TextBuilder sb = new TextBuilder();
		sb.append(label);
		sb.append(number.toString(CultureProvider.getInvariantCulture()));
		sb.append((char) 47);
		sb.append(EnumHelper.getName(TimeUnit.class, code));
		return sb.toString();
	}

	/**
	 * Joins the SpanUnit name of the unit, the amount and the text with ';' between them, with no
	 * separator after the text.
	 */
	static String formatSpan(SpanValue span) {
		TextBuilder sb = new TextBuilder();
		sb.append(EnumHelper.getName(SpanUnit.class, span.getUnit()));
		sb.append((char) 59);
		sb.appendValue(span.getAmount());
		sb.append((char) 59);
		sb.append(span.getText());
		return sb.toString();
	}

	/**
	 * Same layout as formatIndexedValue but for a double, converted with the invariant culture so
	 * the output does not depend on the default locale.
	 */
	static String formatNumber(double value, int code, String label) {
		TextBuilder sb = new TextBuilder();
		sb.append(label);
		sb.append(ValueConverter.doubleToString(Double.valueOf(value), CultureProvider.getInvariantCulture()));
		sb.append((char) 47);
		sb.append(EnumHelper.getName(TimeUnit.class, code));
		return sb.toString();
	}

	/**
	 * Formats the value with a decoded pattern in invariant culture, then passes it with a space
	 * (char 32) and the label to StringFormatter.format.
	 */
	static String formatNumber(double value, String label) {
		return StringFormatter.format(new Object[] {
				NumberFormatter.format(value, ByteStringDecoder.decode(new byte[] {}),
						CultureProvider.getInvariantCulture()),
				(char) 32, label });
	}

	/**
	 * For each link, reads the integer property stored under DateFieldId.ID and chooses the output
	 * by the link's count. A nonzero count goes to formatEntry, which adds an offset; a zero count
	 * goes to formatIntPair. Each piece carries its own terminator, so pieces are simply
	 * concatenated. Example: a link with count 0, code 1 and property 5 adds 5, then unitName(1),
	 * then ';'.
	 */
	static String formatPairs(ItemCollection<TaskLink> items, AttributeWriter writer) {
		TextBuilder sb = new TextBuilder();
		Iterator iterator = items.getIterator();
		try {
			while (iterator.hasNext()) {
				TaskLink link = (TaskLink) iterator.next();
				int intValue = link.getProperties().get(DateFieldId.ID.getKey()).intValue();
				int entryCount = link.getCount();
				byte entryUnit = link.getUnit();
				int entryValue = link.getCode();
				sb.append((entryCount != 0) ? formatEntry(entryValue, entryUnit, entryCount, intValue, writer)
						: formatIntPair(intValue, entryValue));
			}
		} finally {
			if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the value, the unit name from unitName, then ';'. An unknown unit code leaves only
	 * the number and the separator.
	 */
	static String formatIntPair(int value, int unitCode) {
		TextBuilder sb = new TextBuilder();
		sb.append(ValueConverter.integerToString(Integer.valueOf(value)));
		sb.append(unitName(unitCode));
		sb.append((char) 59);
		return sb.toString();
	}

	/**
	 * Writes intValue first, then the unit name for value, the offset text for count in unit, and
	 * a fixed decoded terminator. The parameter named value is used as the unit code, not as the
	 * printed number.
	 */
	static String formatEntry(int value, byte unit, int count, int intValue, AttributeWriter writer) {
		TextBuilder sb = new TextBuilder();
		sb.append(ValueConverter.integerToString(Integer.valueOf(intValue)));
		sb.append(unitName(value));
		sb.append(formatOffset(count, unit, writer));
		sb.append(ByteStringDecoder.decode(new byte[] {}));
		return sb.toString();
	}

	/**
	 * Turns a raw offset into a signed count in the given unit. Codes 0 to 8 divide by 10 and, for
	 * longer units, also by minutes per unit. That divisor is 60 for code 2, or the converted day,
	 * week or month length times 60 for codes 4, 6 and 8. Integer division truncates toward zero.
	 * Example for code 2: offset 36000 gives 36000 / 60 / 10 = 60, written as +60 with its suffix.
	 * Any other code returns the empty string.
	 */
	static String formatOffset(int offset, byte unit, AttributeWriter writer) {
		int count;
		TextBuilder sb = new TextBuilder();
		switch (unit) {
		case 0:
			count = offset / 10;
			// The '+' (char 43) is added only for positive counts. Zero has no sign, and a
			// negative count gets its minus from the number itself.
			if (count > 0) {
				sb.append((char) 43);
			}
			writeCountAndUnit(count, (byte) 0, sb);
			return sb.toString();

		case 2:
			count = offset / 60 / 10;
			if (count > 0) {
				sb.append((char) 43);
			}
			writeCountAndUnit(count, (byte) 2, sb);
			return sb.toString();

		case 4:
			// Example: if the converted day length is 8, the divisor is 480, so offset 9600 gives
			// 9600 / 480 / 10 = 2.
			count = offset / (ColorRounding.convert(Double.valueOf(writer.getDayLength()), 14) * 60) / 10;
			if (count > 0) {
				sb.append((char) 43);
			}
			writeCountAndUnit(count, (byte) 4, sb);
			return sb.toString();

		case 6:
			count = offset / (ColorRounding.convert(Double.valueOf(writer.getWeekLength()), 14) * 60) / 10;
			if (count > 0) {
				sb.append((char) 43);
			}
			writeCountAndUnit(count, (byte) 6, sb);
			return sb.toString();

		case 8:
			// Unlike the other units, month counts get no leading '+'.
			count = offset / (ColorRounding.convert(Double.valueOf(writer.getMonthLength()), 14) * 60) / 10;
			writeCountAndUnit(count, (byte) 8, sb);
			return sb.toString();

		// Code 10 prints the offset itself, without dividing by 10, followed by '%' (char 37). For
		// example, offset 25 gives +25%.
		case 10:
			if (offset > 0) {
				sb.append((char) 43);
			}
			sb.append(ValueConverter.integerToString(Integer.valueOf(offset)));
			sb.append((char) 37);
			return sb.toString();
		}
		return StringFormatter.EMPTY;
	}

	/**
	 * Maps codes 0 to 3 to fixed decoded unit names; any other code maps to the empty string.
	 */
	static String unitName(int code) {
		switch (code) {
		case 0:
			return ByteStringDecoder.decode(new byte[] {});
		case 1:
			return ByteStringDecoder.decode(new byte[] {});
		case 2:
			return ByteStringDecoder.decode(new byte[] {});
		case 3:
			return ByteStringDecoder.decode(new byte[] {});
		}

		return StringFormatter.EMPTY;
	}

	/**
	 * Converts an amount to a count in the unit stored under AttributeKeys.UNIT. The amount is
	 * divided by 10, then by 60 for code 2, or by the converted day, week or month length times 60
	 * for codes 4, 6 and 8. Other unit codes give an empty string. Example with code 2: amount
	 * 6000 gives 600, then 10, written with its suffix.
	 */
	static String formatAmount(int amount, AttributeWriter writer) {
		TextBuilder sb = new TextBuilder();
		int units = amount / 10;
		switch (writer.get(AttributeKeys.UNIT.getKey()).byteValue()) {
		case 0:
			writeCountAndUnit(units, (byte) 0, sb);
			break;
		case 2:
			writeCountAndUnit(units / 60, (byte) 2, sb);
			break;
		case 4:
			// When the day length's magnitude is not above Double.MIN_VALUE, the divisor falls
			// back to 480, so a zero day length does not become a zero divisor.
			writeCountAndUnit(units / ((MathUtil.abs(writer.getDayLength()) > Double.MIN_VALUE)
					? (ColorRounding.convert(Double.valueOf(writer.getDayLength()), 14) * 60)
					: 480), (byte) 4, sb);
			break;
		case 6:
			writeCountAndUnit(units / (ColorRounding.convert(Double.valueOf(writer.getWeekLength()), 14) * 60),
					(byte) 6, sb);
			break;
		case 8:
			writeCountAndUnit(units / (ColorRounding.convert(Double.valueOf(writer.getMonthLength()), 14) * 60),
					(byte) 8, sb);
			break;
		}
		return sb.toString();
	}

	/**
	 * Each element is converted to int and followed by ';'. An empty list gives an empty string,
	 * and three elements give three separators.
	 */
	static String formatIntList(IntList list) {
		TextBuilder sb = new TextBuilder();
		Iterator iterator = list.iterator();
		try {
			while (iterator.hasNext()) {
				sb.append(ColorRounding.convert(iterator.next(), int.class).intValue());
				sb.append((char) 59);
			}
		} finally {
			if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return sb.toString();
	}

	/**
	 * A value equal to DateTimeValue.MIN_VALUE is treated as absent and becomes the empty string.
	 * Any other value is written with a decoded pattern in invariant culture.
	 */
	static String formatOptional(DateTimeValue dateTime) {
		return DateTimeValue.areEqual(dateTime, DateTimeValue.MIN_VALUE) ? StringFormatter.EMPTY
				: dateTime.toString(ByteStringDecoder.decode(new byte[] {}), CultureProvider.getInvariantCulture());
	}

	/**
	 * Formats the number with a decoded pattern in invariant culture, then joins it with a space
	 * and the label.
	 */
	static String formatWithLabel(Decimal number, String label) {
		return StringFormatter.format(new Object[] {
				number.toString(ByteStringDecoder.decode(new byte[] {}), CultureProvider.getInvariantCulture()),
				(char) 32, label });
	}

	/**
	 * Returns the formatted value of the first entry whose definition's field name equals name, so
	 * later entries with the same name are never reached. When nothing matches, the result is the
	 * empty string.
	 */
	static String findFieldValue(EmfMetafile metafile, String name, AttributeWriter writer) {
		Iterator iterator = metafile.iterator();
		try {
			while (iterator.hasNext()) {
				FieldEntry field = (FieldEntry) iterator.next();
				if (StringFormatter.equals(field.getDefinition().getFieldName(), name)) {
					return formatByField(field, writer);
				}
			}
		} finally {
			if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return StringFormatter.EMPTY;
	}

	/**
	 * Normalizes the Decimal first, then defers to formatWithLabel for the pattern and label.
	 */
	static String formatFieldValue(Decimal number, String label) {
		return formatWithLabel(number.normalize(), label);
	}

	/**
	 * Reorders the dash-separated date part before any 'T' into reverse order joined by '/' (char
	 * 47). The result is the empty string for empty input, for input lacking the decoded marker,
	 * for a date part without exactly three pieces, or when all three pieces equal hasNonEmpty's
	 * comparison text. Example: a-b-cTx gives c/b/a.
	 */
	static String parseDate(String s) {
		TextBuilder sb = new TextBuilder();
		if (StringFormatter.isEmpty(s)) {
			return StringFormatter.EMPTY;
		}
		if (StringFormatter.indexOf(s, ByteStringDecoder.decode(new byte[] {}),
				(short) 4) == -1) {
			return StringFormatter.EMPTY;
		}
		String[] parts = StringFormatter.split(StringFormatter.split(s, 'T')[0], '-');
		if ((parts.length != 3) || !hasNonEmpty(parts[2], parts[1], parts[0])) {
			return StringFormatter.EMPTY;
		}
		sb.append(parts[2]);
		sb.append((char) 47);
		sb.append(parts[1]);
		sb.append((char) 47);
		sb.append(parts[0]);
		return sb.toString();
	}

	/**
	 * True when at least one of the three arguments differs from the decoded comparison text;
	 * false only when all three equal it.
	 */
	private static boolean hasNonEmpty(String s, String s1, String s2) {
		return !ByteStringDecoder.decode(new byte[] {}).equals(s)
				|| !ByteStringDecoder.decode(new byte[] {}).equals(s1)
				|| !ByteStringDecoder.decode(new byte[] {}).equals(s2);
	}

	/**
	 * Reads the number between two decoded markers (held in hours) and expresses it in the unit
	 * stored under AttributeKeys.UNIT, with a fixed suffix for each unit. Code 0 multiplies it by
	 * 60 and adds the number found between a second pair of markers. Code 2 keeps it as is. Codes
	 * 4, 6 and 8 divide it by the converted day, week or month length, truncating. Example for
	 * code 4: 16 over a converted length of 8 gives 2.
	 */
	static String formatTime(String time, AttributeWriter writer) {
		if (StringFormatter.isEmpty(time)) {
			return StringFormatter.EMPTY;
		}
		int hours = countBetween(time, ByteStringDecoder.decode(new byte[] {}),
				ByteStringDecoder.decode(new byte[] {}));
		switch (writer.get(AttributeKeys.UNIT.getKey()).byteValue()) {
		case 0:
			int i = hours * 60 + countBetween(time, ByteStringDecoder.decode(new byte[] {}),
					ByteStringDecoder.decode(new byte[] {}));
			return StringFormatter.join(new String[] { ValueConverter.integerToString(Integer.valueOf(i)),
					ByteStringDecoder.decode(new byte[] {}) });

		case 2:
			return StringFormatter.join(new String[] { ValueConverter.integerToString(Integer.valueOf(hours)),
					ByteStringDecoder.decode(new byte[] {}) });

		case 4:
			hours /= ColorRounding.convert(Double.valueOf(writer.getDayLength()), 14);
			return StringFormatter.join(new String[] { ValueConverter.integerToString(Integer.valueOf(hours)),
					ByteStringDecoder.decode(new byte[] {}) });

		case 6:
			hours /= ColorRounding.convert(Double.valueOf(writer.getWeekLength()), 14);
			return StringFormatter.join(new String[] { ValueConverter.integerToString(Integer.valueOf(hours)),
					ByteStringDecoder.decode(new byte[] {}) });

		case 8:
			hours /= ColorRounding.convert(Double.valueOf(writer.getMonthLength()), 14);
			return StringFormatter.join(new String[] { ValueConverter.integerToString(Integer.valueOf(hours)),
					ByteStringDecoder.decode(new byte[] {}) });
		}
		return StringFormatter.EMPTY;
	}

	/**
	 * Returns the first decoded text when s equals the decoded comparison text, and the second
	 * otherwise. A null s compares unequal and so takes the second.
	 */
	static String toBoolText(String s) {
		return ByteStringDecoder.decode(new byte[] {}).equals(s)
				? ByteStringDecoder.decode(new byte[] {})
				: ByteStringDecoder.decode(new byte[] {});
	}

	// The position of the field name in fieldNameTable selects how its value is formatted.
	private static String formatByField(FieldEntry field, AttributeWriter writer) {
		// Indexes share formatters by range. 0-9 return the text unchanged and 10-19 go through
		// formatTime. 20-29 format the normalized number with the writer's AttributeKeys.LABEL
		// value. 30-49 go through toBoolText, 50-69 through copyText, and 70-99 through parseDate.
		// Any other index returns the empty string.
		String fieldName = field.getDefinition().getFieldName();
		switch (fieldNameTable.indexOf(fieldName)) {
		case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
			return asIs(field.getText());
		case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19:
			return formatTime(field.getText(), writer);
		case 20: case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: case 29:
			return formatFieldValue(field.getNumber().normalize(), writer.get(AttributeKeys.LABEL.getKey()));
		case 30: case 31: case 32: case 33: case 34: case 35: case 36: case 37: case 38: case 39:
		case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 48: case 49:
			return toBoolText(field.getText());
		case 50: case 51: case 52: case 53: case 54: case 55: case 56: case 57: case 58: case 59:
		case 60: case 61: case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69:
			return copyText(field.getText());
		case 70: case 71: case 72: case 73: case 74: case 75: case 76: case 77: case 78: case 79:
		case 80: case 81: case 82: case 83: case 84: case 85: case 86: case 87: case 88: case 89:
		case 90: case 91: case 92: case 93: case 94: case 95: case 96: case 97: case 98: case 99:
			return parseDate(field.getText());
		}
		return StringFormatter.EMPTY;
	}

	/**
	 * Returns the first value whose getType equals type, or null when none does. The finally block
	 * still disposes the iterator after the early return.
	 */
	static FieldValue findByType(ItemCollection<FieldValue> fieldValues, int type) {
		Iterator iterator = fieldValues.getIterator();
		try {
			while (iterator.hasNext()) {
				FieldValue fieldValue = (FieldValue) iterator.next();
				if (fieldValue.getType() == type) {
					return fieldValue;
				}
			}
			return null;
		} finally {
			if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Copies the items into a new ItemList and looks up the value of type i. Only i from 1 through
	 * 7 is looked up; any other i gives the empty string.
	 */
	static String formatByIndex(FieldValues values, int i) {
		ItemList list = new ItemList<>(values.getItems());
		switch (i) {
		case 1:
			return formatValue(findByType(list, i));
		case 2:
			return formatValue(findByType(list, i));
		case 3:
			return formatValue(findByType(list, i));
		case 4:
			return formatValue(findByType(list, i));
		case 5:
			return formatValue(findByType(list, i));
		case 6:
			return formatValue(findByType(list, i));
		case 7:
			return formatValue(findByType(list, i));
		}
		return StringFormatter.EMPTY;
	}

	/**
	 * A missing value, such as null from findByType, becomes the empty string; otherwise its text
	 * goes through toBoolText.
	 */
	static String formatValue(FieldValue fieldValue) {
		return (fieldValue != null) ? toBoolText(fieldValue.getText()) : StringFormatter.EMPTY;
	}

	/**
	 * Writes each interval as its start, '-' (char 45), its end, then ';', with both ends
	 * formatted by one decoded pattern in invariant culture. An empty set writes a fixed decoded
	 * text instead.
	 */
	static String formatPairs(IntervalSet intervals) {
		TextBuilder sb = new TextBuilder();
		if (intervals.size() > 0) {
			Iterator iterator = intervals.iterator();
			try {
				while (iterator.hasNext()) {
					Interval interval = (Interval) iterator.next();
					sb.append(interval.getStart().toString(ByteStringDecoder.decode(new byte[] {}),
							CultureProvider.getInvariantCulture()));
					sb.append((char) 45);
					sb.append(interval.getEnd().toString(ByteStringDecoder.decode(new byte[] {}),
							CultureProvider.getInvariantCulture()));
					sb.append((char) 59);
				}
			} finally {
				if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		} else {
			sb.append(ByteStringDecoder.decode(new byte[] {}));
		}
		return sb.toString();
	}

	/**
	 * Parses the integer written between the first occurrence of s1 and the first occurrence of
	 * s2. The scan starts one character past where s1 begins, so s1 is treated as a single
	 * character. It stops at the index of s2, which must come after s1. result starts at 0, and
	 * that is what is returned if tryParse does not set it. Example: s x12y, s1 x and s2 y give
	 * 12.
	 */
	static int countBetween(String s, String s1, String s2) {
		TextBuilder sb = new TextBuilder();
		int end = StringFormatter.indexOf(s, s2, (short) 4);
		int start = StringFormatter.indexOf(s, s1, (short) 4);
		start++;
		while (start != end) {
			sb.append(s.charAt(start));
			start++;
		}
		int[] result = { 0 };
		IntegerFormat.tryParse(sb.toString(), result);
		return result[0];
	}

	/**
	 * Finds the first value of type i and returns one of two decoded texts depending on isEnabled.
	 * If no value has type i, a third fixed decoded text is returned.
	 */
	private static String getFlagText(FieldValues values, int i) {
		Iterator iterator = values.iterator();
		try {
			while (iterator.hasNext()) {
				FieldValue fieldValue = (FieldValue) iterator.next();
				if (fieldValue.getType() == i) {
					return (fieldValue.isEnabled() ? ByteStringDecoder.decode(new byte[] {})
							: ByteStringDecoder.decode(new byte[] {}));
				}
			}
		} finally {
			if (ColorRounding.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return ByteStringDecoder.decode(new byte[] {});
	}

	/**
	 * Returns s unchanged; formatByField uses it for indexes 50-69.
	 */
	static String copyText(String s) {

		return s;
	}

	/**
	 * Returns s unchanged; formatByField uses it for indexes 0-9.
	 */
	static String asIs(String s) {
		return s;
	}

	/**
	 * Holds the field names in the order formatByField depends on. Inserting, removing or
	 * reordering a name shifts every later index and changes which formatter applies to it.
	 */
	private static final FieldNameIndex fieldNameTable = new FieldNameIndex(
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}));
}
