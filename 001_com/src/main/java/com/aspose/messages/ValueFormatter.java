/*
 * Static helpers that turn project values (integers, decimals, doubles, date-times, durations,
 * custom field values and task links) into strings. The decimal and double helpers format with the
 * current region settings and then turn every ',' into '.'. Duration text picks a divisor from the
 * amount's unit code. Field lookups walk a task's field value collection, match on field name, and
 * format the first match by its data type; they dispose the iterator in a finally block when it is
 * Copyable. Link descriptions join, for each predecessor or successor link, the linked task's ID
 * or unique ID with a label for the link type.
 */
package com.aspose.messages;

import java.util.Iterator;

class ValueFormatter {
	public static final String defaultText=ByteStringDecoder.decode(new byte[]{});

	/**
	 * Maps a string to its position among four decoded keywords; parseKind turns that position
	 * into a kind code.
	 */
	private static final com.aspose.tasks.private_.runtime.StringSwitchMap keywordMatcher=new com.aspose.tasks.private_.runtime.StringSwitchMap(ByteStringDecoder.decode(new byte[]{}),
																										  ByteStringDecoder.decode(new byte[]{}),
																										  ByteStringDecoder.decode(new byte[]{}),
																										  ByteStringDecoder.decode(new byte[]{}));

	/**
	 * Zero gives the empty string. Any other value gives its integer text followed by a decoded
	 * suffix.
	 */
	public static String formatInt(int n) {
		String v;

		if (n != 0)
			v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.IntegerFormat.toText(n),
																				 ByteStringDecoder.decode(new byte[]{})});
		else
			v = com.aspose.tasks.private_.convert.StringFormatter.EMPTY;

		return v;
	}

	public static String formatCount(int count) {
		return CountFormatter.format(count);
	}

	/**
	 * The decimal is normalized first, then formatted with '.' as the separator, and the result is
	 * appended to prefix.
	 */
	public static String appendFormattedValue(com.aspose.tasks.private_.convert.DecimalValue value, String prefix) {
		String add = formatDecimal(value.normalize());
		return com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{prefix, add});
	}

	/**
	 * Same as appendFormattedValue but for a double; for example 2.5 formatted as "2,5" in a comma
	 * culture gives prefix + "2.5".
	 */
	public static String appendDoubleValue(double value, String prefix) {
		String add = formatDouble(value);
		return com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{prefix, add});
	}

	/**
	 * Unlike appendFormattedValue, this keeps the current culture's own decimal separator.
	 */
	private static String appendLocalized(com.aspose.tasks.private_.convert.DecimalValue value, String prefix) {
		String add = value.toString(com.aspose.tasks.private_.region.RegionSettings.current());
		return com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{prefix, add});
	}

	/**
	 * Formats the date-time with a decoded pattern and no explicit culture; formatField uses it
	 * for date-typed fields.
	 */
	private static String readString(com.aspose.tasks.private_.convert.DateTimeValue handle) {
		String v = handle.toText(ByteStringDecoder.decode(new byte[]{}));
		return v;
	}

	/**
	 * Formats with the current culture and keeps only the text before the first space. If that
	 * token equals a decoded sentinel string, the result is empty.
	 */
	public static String readFormattedText(com.aspose.tasks.private_.convert.DateTimeValue handle) {
		String v;
		com.aspose.tasks.private_.region.RegionSettings culture=com.aspose.tasks.private_.region.RegionSettings.current();
		String raw=handle.format(ByteStringDecoder.decode(new byte[]{}),culture);

		String trimmed=firstToken(raw);

		if (ByteStringDecoder.decode(new byte[]{}).equals(trimmed))
			v = com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
		else
			v = trimmed;

		return v;
	}

	// Formats with the current culture, then forces '.' as the decimal separator
	private static String formatDecimal(com.aspose.tasks.private_.convert.DecimalValue value) {
		// In a comma culture "12,75" becomes "12.75"; text that has no comma is returned as it is.
		String v;
		String decimalStr=value.toString(com.aspose.tasks.private_.region.RegionSettings.current());

		if (com.aspose.tasks.private_.convert.StringFormatter.indexOf(decimalStr,',') != -1)
			v = com.aspose.tasks.private_.convert.StringFormatter.replace(decimalStr,',','.');
		else
			v = decimalStr;

		return v;
	}

	/**
	 * Uses the same comma-to-dot rule as formatDecimal, for example "0,5" becomes "0.5".
	 */
	public static String formatDouble(double value) {
		String v;
		String doubleStr=com.aspose.tasks.private_.convert.DoubleFormat.toText(value,
																com.aspose.tasks.private_.region.RegionSettings.current());

		if (com.aspose.tasks.private_.convert.StringFormatter.indexOf(doubleStr,',') != -1)
			v = com.aspose.tasks.private_.convert.StringFormatter.replace(doubleStr,',','.');
		else
			v = doubleStr;

		return v;
	}

	/**
	 * Divides the duration's total hours by 8, so 20 hours gives 2.5. That number is formatted
	 * with a decoded pattern and followed by a decoded suffix.
	 */
	private static String formatBytes(Amount amount) {
		double bytes=(double)amount.getTimeSpan().getTotalHours()/8;
		String byteText=com.aspose.tasks.private_.convert.DoubleFormat.toText(bytes,
															   ByteStringDecoder.decode(new byte[]{}),
															   com.aspose.tasks.private_.region.RegionSettings.current());

		String result=com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{byteText,
																					   ByteStringDecoder.decode(new byte[]{})});
		return result;
	}

	/**
	 * A zero time span gives empty text. Otherwise the amount is normalized and formatted in its
	 * own unit by formatByType.
	 */
	public static String formatTypedValue(Amount amount) {
		String v;
		if (com.aspose.tasks.private_.convert.TimeSpan.notEquals(amount.getTimeSpan(),
											  		com.aspose.tasks.private_.convert.TimeSpan.ZERO))
			v = formatByType(amount.normalize());
		else
			v = com.aspose.tasks.private_.convert.StringFormatter.EMPTY;

		return v;
	}

	// Converts the time span into the unit selected by the amount's unit code
	private static String formatByType(Amount entry) {
		String v;
		// For a 16-hour span, unit 2 gives 16, unit 4 gives 16/8 = 2, unit 5 gives 16/24 ≈ 0.67,
		// and unit 7 gives 16/168 ≈ 0.095.
		switch (entry.getUnit()) {
			// Codes 0 and 1 both use total minutes and differ only in their decoded suffix.
			case 0:
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(entry.getTimeSpan().getTotalMinutes(),
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;
			case 1:
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(entry.getTimeSpan().getTotalMinutes(),
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;
			// Codes 2 and 3 both use total hours.
			case 2:
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(entry.getTimeSpan().getTotalHours(),
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;
			case 3:
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(entry.getTimeSpan().getTotalHours(),
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;
			// Codes 4, 8 and 25 divide hours by 8 to get eight-hour units.
			case 4:
			case 8:
			case 25:
				double wd=(double)entry.getTimeSpan().getTotalHours()/8;
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(wd,
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;
			// Codes 5 and 9 divide hours by 24.
			case 5:
			case 9:
				double dd=(double)entry.getTimeSpan().getTotalHours()/24;
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(dd,
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;
			// Divides hours by 40.
			case 6:
				double hd=(double)entry.getTimeSpan().getTotalHours()/40;
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(hd,
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;
			// Divides hours by 168, the number of hours in a week.
			case 7:
				double wk=(double)entry.getTimeSpan().getTotalHours()/168;
				v = com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{com.aspose.tasks.private_.convert.DoubleFormat.toText(wk,
																														   ByteStringDecoder.decode(new byte[]{}),
																														   com.aspose.tasks.private_.region.RegionSettings.current()),
																			ByteStringDecoder.decode(new byte[]{})});
				break;

			// Any other code uses the amount's own culture text with a decoded substring removed.
			default:
				v = com.aspose.tasks.private_.convert.StringFormatter.replace(entry.toString(com.aspose.tasks.private_.region.RegionSettings.current()),
																		ByteStringDecoder.decode(new byte[]{}),com.aspose.tasks.private_.convert.StringFormatter.EMPTY);
				break;
		}
		return v;
	}

	/**
	 * Picks the formatting by the field's data type. Only type 1 uses prefix, so the other types
	 * ignore it, and an unknown type gives empty text.
	 */
	private static String formatField(FieldValue value,
									  String prefix) {
		String v;

		FieldInfo fieldInfo=value.getFieldInfo();

		switch (fieldInfo.getDataType()) {
			case 1:
				v = appendLocalized(value.getNumber().normalize(),prefix);
				break;

			// Text fields have every double quote turned into a single quote.
			case 8:
				v = replaceDoubleQuotes(value.getText());
				break;

			// Types 2, 4 and 7 are all read as date-times.
			case 2:
			case 4:
			case 7:
				v = readString(value.getDate().getDateTime());
				break;

			// Durations go through formatBytes, so they are shown in eight-hour units.
			case 3:
				v = formatBytes(value.getDuration().normalize());
				break;

			// Numbers here keep the culture's separator and take no prefix.
			case 6:
				v = value.getNumber().toString(com.aspose.tasks.private_.region.RegionSettings.current());
				break;

			// The flag chooses one of two decoded strings.
			case 5:
				v = value.getFlag()
						? ByteStringDecoder.decode(new byte[]{})
						: ByteStringDecoder.decode(new byte[]{});
				break;

			default:
				v = com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
				break;
		}
		return v;
	}

	public static int booleanToInt(boolean flag) {
		return flag ? 1:0;
	}

	/**
	 * Inverse of toBit: true gives 0 and false gives 1.
	 */
	public static int toInvertedBit(BoolProperty flag) {
		return (flag.getValue())?0:1;
	}

	/**
	 * Codes 1 to 7 pass through unchanged; 0, negative numbers and anything above 7 become 1.
	 */
	public static int clampType(int raw) {
		int v;
		switch (raw) {
			case 1:
				v = 1;
				break;
			case 2:
				v = 2;
				break;
			case 3:
				v = 3;
				break;
			case 4:
				v = 4;
				break;
			case 5:
				v = 5;
				break;
			case 6:
				v = 6;
				break;
			case 7:
				v = 7;
				break;
			default:
				v = 1;
		}
		return v;
	}

	/**
	 * Returns empty when the task has no field value collection or no field name equals target.
	 * Fields whose FieldInfo is null are skipped. Only the first match is formatted, with types
	 * passed to formatField as its prefix.
	 */
	public static String findFieldValue(ProjectTask task,
							  			String target,
							  			String types) {
		if (task.getFieldValues()==null)
			return com.aspose.tasks.private_.convert.StringFormatter.EMPTY;

		String result=com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
		Iterator iterator=task.getFieldValues().iterator();
		try {
			while (iterator.hasNext()) {
				FieldValue value=(FieldValue)iterator.next();

				FieldInfo fieldInfo=value.getFieldInfo();
				if (fieldInfo!=null && com.aspose.tasks.private_.convert.StringFormatter.areEqual(fieldInfo.getFieldName(),
																						   target))
				{
					result = formatField(value,types);
					break;
				}
			}
		} finally {
			if (com.aspose.tasks.private_.runtime.TypeCheck.isInstance(iterator, com.aspose.tasks.private_.convert.Copyable.class))
				((com.aspose.tasks.private_.convert.Copyable) iterator).dispose();
		}
		return result;
	}

    /**
     * Same search as findFieldValue, but over the field values of a RecordSource.
     */
    public static String findFieldValueFrom(RecordSource source,
											String target,
											String types) {
		EmfMetafile emfMetafile=source.getFieldValues();

		String result=com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
		if (emfMetafile == null)
			return result;

		Iterator iterator=emfMetafile.iterator();
		try {
			while (iterator.hasNext()) {
				FieldValue t=(FieldValue)iterator.next();

				FieldInfo fieldInfo=t.getFieldInfo();
				if (fieldInfo!=null && com.aspose.tasks.private_.convert.StringFormatter.areEqual(fieldInfo.getFieldName(),
																						   target))
				{
					result = formatField(t,types);
					break;
				}
			}
		} finally {
			if (com.aspose.tasks.private_.runtime.TypeCheck.isInstance(iterator, com.aspose.tasks.private_.convert.Copyable.class))
				((com.aspose.tasks.private_.convert.Copyable) iterator).dispose();
		}
		return result;
    }

	/**
	 * Link types 0 to 3 map to decoded labels. Any other type throws ArgumentException2 carrying
	 * the index, so a link with such a type makes the link description methods throw.
	 */
	private static String unitName(int index) {
		String v;
		switch (index) {
			case 0:
				v = ByteStringDecoder.decode(new byte[]{});
				break;
			case 1:
				v = ByteStringDecoder.decode(new byte[]{});
				break;
			case 2:
				v = ByteStringDecoder.decode(new byte[]{});
				break;
			case 3:
				v = ByteStringDecoder.decode(new byte[]{});
				break;
			default:
				throw new com.aspose.tasks.exceptions.ArgumentException2(
									ByteStringDecoder.decode(new byte[]{}),
									index,null);
		}
		return v;
	}

	/**
	 * Steps through 1 to 12 cyclically: 0 to 11 give the next number, while 12 and any value
	 * outside the range give 1, for example 11 gives 12 and 12 gives 1.
	 */
	public static int nextIndex(int currentIndex) {
		int v;
		switch (currentIndex) {
			case 0:
				v = 1;
				break;
			case 1:
				v = 2;
				break;
			case 2:
				v = 3;
				break;
			case 3:
				v = 4;
				break;
			case 4:
				v = 5;
				break;
			case 5:
				v = 6;
				break;
			case 6:
				v = 7;
				break;
			case 7:
				v = 8;
				break;
			case 8:
				v = 9;
				break;
			case 9:
				v = 10;
				break;
			case 10:
				v = 11;
				break;
			case 11:
				v = 12;
				break;
			default:
				v = 1;
				break;
		}
		return v;
	}

	/**
	 * Keyword positions 0 to 3 are returned as they are; any other position gives 1.
	 */
	public static int parseKind(String value) {
		int v;
		int matchMode=keywordMatcher.indexOf(value);

		switch (matchMode) {
			case 0:
				v = 0;
				break;
			case 1:
				v = 1;
				break;
			case 2:
				v = 2;
				break;
			case 3:
				v = 3;
				break;
			default:
				v = 1;
				break;
		}
		return v;
	}

	/**
	 * Mode 1 reads the task's ID and mode 2 its unique ID. Any other mode throws, so callers pass
	 * only 1 or 2.
	 */
	private static String formatNamedValue(ProjectTask task,
										   int mode) {
		String v;
		switch (mode) {
			case 1:
				v = com.aspose.tasks.private_.convert.IntegerFormat.toText(task.get(DateFieldId.ID.getKey()).intValue());
				break;
			case 2:
				v = com.aspose.tasks.private_.convert.IntegerFormat.toText(task.get(DateFieldId.UNIQUE_ID.getKey()).intValue());
				break;
			default:
				throw new com.aspose.tasks.exceptions.ArgumentException2(ByteStringDecoder.decode(new byte[]{}));
        }
		return v;
	}

	public static int toBit(BoolProperty flag) {
		return (flag.getValue())?1:0;
	}

	public static String formatNumber(int value) {
		return com.aspose.tasks.private_.convert.IntegerFormat.toText(value);
	}

	/**
	 * Zero gives the empty string; any other value gives its plain integer text.
	 */
	public static String formatNonZero(int value) {
		String v;
		if (value != 0)
			v = com.aspose.tasks.private_.convert.IntegerFormat.toText(value);
		else
			v = com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
		return v;
	}

	/**
	 * Returns true at the first field whose name equals name, and false when the collection is
	 * null or nothing matches. The finally block disposes the iterator even on the early return.
	 */
	public static boolean hasField(ProjectTask task,
							   	   String name)
    {
		EmfMetafile emfMetafile=task.getFieldValues();
		if (emfMetafile==null)
			return false;

		Iterator iterator=emfMetafile.iterator();
		try {
			while (iterator.hasNext()) {
				FieldValue t=(FieldValue)iterator.next();
				FieldInfo fieldInfo=t.getFieldInfo();
				if (fieldInfo!=null && com.aspose.tasks.private_.convert.StringFormatter.areEqual(fieldInfo.getFieldName(),
																						   name))
					return true;
			}
		} finally {
			if (com.aspose.tasks.private_.runtime.TypeCheck.isInstance(iterator, com.aspose.tasks.private_.convert.Copyable.class))
				((com.aspose.tasks.private_.convert.Copyable) iterator).dispose();
		}
		return false;
	}

    /**
     * Same check as the ProjectTask overload, over a RecordSource.
     */
    public static boolean hasField(RecordSource source,
								   String name)
	{
		EmfMetafile emfMetafile=source.getFieldValues();
		if (emfMetafile==null)
			return false;

		Iterator iterator=emfMetafile.iterator();
		try {
			while (iterator.hasNext()) {
				FieldValue t=(FieldValue)iterator.next();
				FieldInfo fieldInfo=t.getFieldInfo();
				if (fieldInfo!=null && com.aspose.tasks.private_.convert.StringFormatter.areEqual(fieldInfo.getFieldName(),
																						   name))
					return true;
			}
		} finally {
			if (com.aspose.tasks.private_.runtime.TypeCheck.isInstance(iterator, com.aspose.tasks.private_.convert.Copyable.class))
				((com.aspose.tasks.private_.convert.Copyable) iterator).dispose();
		}
		return false;
    }

	/**
	 * Splits on spaces and keeps the first piece, so text with no space comes back whole.
	 */
	private static String firstToken(String raw) {
		String separator=com.aspose.tasks.private_.convert.StringFormatter.split(raw,' ')[0];
		return separator;
    }


	public static String nullToEmpty(String value) {
		String v=(value==null)?com.aspose.tasks.private_.convert.StringFormatter.EMPTY:value;
		return v;
	}

	/**
	 * Lists predecessors by task ID (mode 1).
	 */
	public static String describeParams(ProjectTask task) {
		return describeParamList(task,1);
	}

	// A single link is returned bare; several links are joined by ',' inside double quotes
    private static String describeParamList(ProjectTask task,
											 int mode) {
		// A task with no predecessors gives the empty string.
		if (!task.hasPredecessors())
			return com.aspose.tasks.private_.convert.StringFormatter.EMPTY;

		com.aspose.tasks.private_.ms.System.Text.TextBuilder sb=new com.aspose.tasks.private_.ms.System.Text.TextBuilder();
		int count=1;

		com.aspose.tasks.private_.collections.ObjectList links=LinkLists.toList(task.getPredecessors());

		// A single link is returned without quotes, as ID + type label.
		if (links.size()==1) {
			TaskLink params=(TaskLink)links.get(0);
			String formatNamedValue=formatNamedValue(params.getPredecessorTask(),mode);
			String formatValue=unitName(params.getLinkType());

			String value=com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{formatNamedValue,
																						  formatValue});
			return value;
		}

		sb.appendChar('"');

		Iterator iterator=links.getEnumerator();
		try {
			while (iterator.hasNext()) {
				TaskLink params=(TaskLink)iterator.next();

				String formatNamedValue=formatNamedValue(params.getPredecessorTask(),mode);
				String formatValue=unitName(params.getLinkType());

				String add=com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{formatNamedValue,
																							 formatValue});
				sb.append(add);

				// count numbers the entries written so far, so a comma follows every entry but the
				// last. With three links, commas come after the first and second, giving "A,B,C"
				// inside quotes.
				if (links.size()!=count) {
					sb.appendChar(',');
					count++;
				}
			}
		} finally {
			if (com.aspose.tasks.private_.runtime.TypeCheck.isInstance(iterator, com.aspose.tasks.private_.convert.Copyable.class))
				((com.aspose.tasks.private_.convert.Copyable) iterator).dispose();
		}

		sb.appendChar('"');

		String r=sb.toString();
		return r;
	}

	/**
	 * Lists predecessors by unique ID (mode 2).
	 */
	public static String describeParamsAlt(ProjectTask task) {
		return describeParamList(task,2);
	}

	/**
	 * Formats prefix and the normalized decimal through a decoded composite pattern in the current
	 * culture; the separator is not forced to '.'.
	 */
	public static String appendDoubleSuffix(com.aspose.tasks.private_.convert.DecimalValue n,
											String prefix)
	{
		String v=com.aspose.tasks.private_.convert.StringFormatter.format(com.aspose.tasks.private_.region.RegionSettings.current(),
																	 ByteStringDecoder.decode(new byte[]{}),
																	 prefix,
																	 n.normalize());
		return v;
	}

	/**
	 * Result is prefix, then the double with '.' as the separator, then a decoded unit suffix.
	 */
	public static String appendDoubleSuffix(double value,
											String prefix)
	{
		String add=formatDouble(value);
		String units=ByteStringDecoder.decode(new byte[]{});
		String result=com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{prefix,add,units});

		return result;
	}

	/**
	 * Like readFormattedText but without the sentinel check, so it always returns the first
	 * space-separated token.
	 */
	public static String readValue(com.aspose.tasks.private_.convert.DateTimeValue handle) {
		String v;
		com.aspose.tasks.private_.region.RegionSettings culture=com.aspose.tasks.private_.region.RegionSettings.current();
		String raw=handle.format(ByteStringDecoder.decode(new byte[]{}),culture);

		v = firstToken(raw);
		return v;
	}

	/**
	 * Null or empty input is replaced by a decoded fallback string.
	 */
	public static String emptyToDefault(String value) {
		String v;
		if (!com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(value))
			v = value;
		else
			v = ByteStringDecoder.decode(new byte[]{});

		return v;
	}

	// Returns the first seven characters in reverse order
	private static String reverseTail(String trailed) {
		// Input must be at least seven characters long, or charAt throws; for example "abcdefg"
		// gives "gfedcba".
		com.aspose.tasks.private_.ms.System.Text.TextBuilder sb=new com.aspose.tasks.private_.ms.System.Text.TextBuilder();

		for (int i=6;i >= 0;i--)
			sb.appendChar(trailed.charAt(i));

		String value=sb.toString();
		return value;
	}

	/**
	 * Same behaviour as nullToEmpty.
	 */
	public static String orEmpty(String value) {
		String v=(value==null)?com.aspose.tasks.private_.convert.StringFormatter.EMPTY:value;
		return v;
	}

	/**
	 * Lists successors by task ID (mode 1).
	 */
	public static String describeTypes(ProjectTask task) {
		return describeTypeList(task,1);
	}

    /**
     * Mirrors describeParamList for successors: empty without successors, one link returned
     * without quotes, several joined by ',' inside double quotes.
     */
    private static String describeTypeList(ProjectTask task,
											int mode)
	{
		if (!task.hasSuccessors())
			return com.aspose.tasks.private_.convert.StringFormatter.EMPTY;

		com.aspose.tasks.private_.ms.System.Text.TextBuilder sb=new com.aspose.tasks.private_.ms.System.Text.TextBuilder();
		int count=1;

		com.aspose.tasks.private_.collections.ObjectList links=LinkLists.toList(task.getSuccessors());

		if (links.size()==1) {
			TaskLink params=(TaskLink)links.get(0);

			String formatNamedValue=formatNamedValue(params.getSuccessorTask(),mode);
			String formatValue=unitName(((TaskLink)links.get(0)).getLinkType());

			String add=com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{formatNamedValue,
																						formatValue});
			return add;
		}

		sb.appendChar('"');

		Iterator iterator=links.getEnumerator();
		try {
			while (iterator.hasNext()) {
				TaskLink params=(TaskLink)iterator.next();

				String formatNamedValue=formatNamedValue(params.getSuccessorTask(),mode);
				String formatValue=unitName(params.getLinkType());

				String add=com.aspose.tasks.private_.convert.StringFormatter.concat(new String[]{formatNamedValue,formatValue});

				sb.append(add);

				if (count!=links.size()) {
					sb.appendChar(',');
					count++;
				}
			}
		} finally {
			if (com.aspose.tasks.private_.runtime.TypeCheck.isInstance(iterator, com.aspose.tasks.private_.convert.Copyable.class))
				((com.aspose.tasks.private_.convert.Copyable) iterator).dispose();
		}

		sb.appendChar('"');

		String r=sb.toString();
		return r;
	}

	/**
	 * Lists successors by unique ID (mode 2).
	 */
	public static String describeTypesAlt(ProjectTask task) {
		return describeTypeList(task,2);
	}

	/**
	 * Every double quote becomes a single quote, so field text cannot add extra double quotes to
	 * the output.
	 */
	private static String replaceDoubleQuotes(String input) {
		String v;
		if (com.aspose.tasks.private_.convert.StringFormatter.indexOf(input,'"') != -1)
			v = com.aspose.tasks.private_.convert.StringFormatter.replace(input,'"','\'');
		else
			v = input;
		return v;
	}

	// Takes the last seven characters of prefix + binary digits and reverses them
	public static String formatHexChecksum(int value) {
		// The decoded prefix is added before the binary digits so the text can be at least seven
		// characters long; shorter text would make the substring start index negative.
		com.aspose.tasks.private_.ms.System.Text.TextBuilder sb=new com.aspose.tasks.private_.ms.System.Text.TextBuilder();
		sb.append(ByteStringDecoder.decode(new byte[]{}));
		sb.append(com.aspose.tasks.private_.convert.ValueConverter.intToRadixString(value,
											   2));

		// For 77 the binary is "1001101", its last seven characters reversed give "1011001", so
		// bits are listed from least to most significant.
		String checksum=reverseTail(com.aspose.tasks.private_.convert.StringFormatter.substring(sb.toString(),sb.length() - 7));
		return checksum;
	}

	/**
	 * Same result as formatTypedValue, written as a single expression.
	 */
	public static String formatTypedValueText(Amount entry) {
		return com.aspose.tasks.private_.convert.TimeSpan.notEquals(entry.getTimeSpan(), com.aspose.tasks.private_.convert.TimeSpan.ZERO)
				? formatByType(entry.normalize())
				: com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
	}
}
