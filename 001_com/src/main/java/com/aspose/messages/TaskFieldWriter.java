/*
 * Serializes a project's settings into numbered fields, passing each to FieldSink.add as an id, a
 * second code and a byte payload. writeProperties, the PropertyWriterBase override, reads values
 * from the AttributeWriter and converts them with ValueConverter. It translates enumerated codes
 * through the lookup tables filled in the constructor, and ends by calling writeSettings,
 * writeIndexedDates and writeExtendedData. The file format version on the AttributeWriter decides
 * which encoded blocks are written and whether some fields are written at all.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.GenericDictionary;
import com.aspose.tasks.private_.core.ConvertUtils;
import com.aspose.tasks.private_.core.DateTimeValue;
import com.aspose.tasks.private_.core.GuidValue;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.ms.System.Text.TextEncoding;

final class TaskFieldWriter extends PropertyWriterBase {
	private final GenericDictionary<Integer, Integer> fieldTypeMap;
	private final GenericDictionary<Integer, Integer> typeCodeMap;
	private final GenericDictionary<Integer, Integer> signMap;
	private final GenericDictionary<Integer, Integer> flagMap;
	private final GenericDictionary<Integer, Integer> ratioMap;
	private final GenericDictionary<Integer, Integer> dayOfWeekMap;

	/**
	 * Fills six lookup tables that turn in-memory codes into the codes written to the file; only
	 * the keys added here have entries. Several tables fold -1 into 0, and fieldTypeMap maps 0 to
	 * 1 and 1 through 10 to 12 through 21, so for example 4 is written as 15.
	 */
	public TaskFieldWriter() {
		this.flagMap = new Dictionary2<>();
		this.flagMap.addItem(-1, 0);
		this.flagMap.addItem(0, 0);
		this.flagMap.addItem(1, 1);
		this.fieldTypeMap = new Dictionary2<>();
		this.fieldTypeMap.addItem(-1, 0);
		this.fieldTypeMap.addItem(0, 1);
		this.fieldTypeMap.addItem(1, 12);
		this.fieldTypeMap.addItem(2, 13);
		this.fieldTypeMap.addItem(3, 14);
		this.fieldTypeMap.addItem(4, 15);
		this.fieldTypeMap.addItem(5, 16);
		this.fieldTypeMap.addItem(6, 17);
		this.fieldTypeMap.addItem(7, 18);
		this.fieldTypeMap.addItem(8, 19);
		this.fieldTypeMap.addItem(9, 20);
		this.fieldTypeMap.addItem(10, 21);
		// Days 1 to 7 are shifted down by one, so 7 is written as 6.
		this.dayOfWeekMap = new Dictionary2<>();
		this.dayOfWeekMap.addItem(1, 0);
		this.dayOfWeekMap.addItem(2, 1);
		this.dayOfWeekMap.addItem(3, 2);
		this.dayOfWeekMap.addItem(4, 3);
		this.dayOfWeekMap.addItem(5, 4);
		this.dayOfWeekMap.addItem(6, 5);
		this.dayOfWeekMap.addItem(7, 6);
		// signMap and typeCodeMap are identity tables over their keys, so any listed value is
		// written unchanged.
		this.signMap = new Dictionary2<>();
		this.signMap.addItem(-1, -1);
		this.signMap.addItem(0, 0);
		this.signMap.addItem(1, 1);
		this.typeCodeMap = new Dictionary2<>();
		this.typeCodeMap.addItem(0, 0);
		this.typeCodeMap.addItem(1, 1);
		this.typeCodeMap.addItem(2, 2);
		this.typeCodeMap.addItem(3, 3);
		this.ratioMap = new Dictionary2<>();
		this.ratioMap.addItem(-1, 0);
		this.ratioMap.addItem(0, 0);
		this.ratioMap.addItem(1, 1);
		this.ratioMap.addItem(2, 2);
	}

	/**
	 * Writes nine settings read from getSettings(), all with the second code 2: three booleans and
	 * six 16-bit values.
	 */
	private static void writeSettings(final AttributeWriter attributeWriter, final FieldSink fieldSink) {
		fieldSink.add(37748792, 2, ValueConverter.fromBoolean(attributeWriter.getSettings().isOption37748792()));
		fieldSink.add(37753808, 2, ValueConverter.fromBoolean(attributeWriter.getSettings().isOption37753808()));
		fieldSink.add(37753809, 2, ValueConverter.fromBoolean(attributeWriter.getSettings().isOption37753809()));
		fieldSink.add(37748787, 2, ValueConverter.fromInt16(attributeWriter.getSettings().getOption37748787()));
		fieldSink.add(37748788, 2, ValueConverter.fromInt16(attributeWriter.getSettings().getOption37748788()));
		fieldSink.add(37748789, 2, ValueConverter.fromInt16(attributeWriter.getSettings().getOption37748789()));
		fieldSink.add(37748790, 2, ValueConverter.fromInt16(attributeWriter.getSettings().getOption37748790()));
		fieldSink.add(37753742, 2, ValueConverter.fromInt16(attributeWriter.getSettings().getOption37753742()));
		fieldSink.add(37748791, 2, ValueConverter.fromInt16(attributeWriter.getSettings().getOption37748791()));
	}

	/**
	 * Checks keys 0 through 10 inclusive and writes only those present, under id 37753749 plus the
	 * key; for key 3 the id is 37753752. The one-element array receives the found value from
	 * tryGetValue.
	 */
	private static void writeIndexedDates(final AttributeWriter attributeWriter, final FieldSink fieldSink) {
		for (int i = 0; i <= 10; ++i) {
			final DateTimeValue date = new DateTimeValue();
			final DateTimeValue[] dates = { date };
			if (attributeWriter.getIndexedDates().tryGetValue(i, dates)) {
				fieldSink.add(37753749 + i, 4, ValueConverter.fromDateTime(dates[0].copy()));
			}
		}
	}

	@Override
	protected void writeProperties(final AttributeWriter attributeWriter, final FieldSink fieldSink) {
		// The main and the alternate value are both added under the same id, the main one first.
		fieldSink.add(37748744, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748744.getKey())));
		fieldSink.add(37748744, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748744Alt.getKey())));
		// The document id goes in as raw bytes rather than through ValueConverter.
		fieldSink.add(37748777, 0, attributeWriter.getDocumentInfo().getId().toByteArray());
		fieldSink.add(37748745, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748745.getKey())));
		fieldSink.add(37748809, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748809.getKey())));
		fieldSink.add(37748736, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748736.getKey())));
		fieldSink.add(37748737, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748737.getKey())));
		fieldSink.add(37748748, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748748.getKey())));
		// Only the date part of this value is written, so its time of day is dropped.
		fieldSink.add(37748743, 4, ValueConverter.fromDateTime(attributeWriter.getDate(AttributeKeys.property37748743).getDatePart().copy()));
		fieldSink.add(37748740, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748740.getKey()).toFlag()));
		fieldSink.add(37748738, 4, ValueConverter.fromDateTime(attributeWriter.getDate(AttributeKeys.property37748738).copy()));
		fieldSink.add(37748739, 4, ValueConverter.fromDateTime(attributeWriter.getDate(AttributeKeys.property37748739).copy()));
		// A stored -1 means this field is skipped; any other value is translated through
		// FormatMapper.
		if (attributeWriter.get(AttributeKeys.property37748780.getKey()) != -1) {
			fieldSink.add(37748780, 2, ValueConverter.fromInt16(FormatMapper.toFileCode(attributeWriter.get(AttributeKeys.property37748780.getKey()))));
		}
		fieldSink.add(37748756, 4, ValueConverter.fromInt32(attributeWriter.get(AttributeKeys.property37748756.getKey())));
		fieldSink.add(37748754, 2, ValueConverter.fromInt16(attributeWriter.get(AttributeKeys.property37748754.getKey())));
		fieldSink.add(37748752, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748752.getKey())));
		fieldSink.add(37753787, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37753787.getKey())));
		// Same -1 skip rule; the value is cast to int before the typeCodeMap lookup.
		if (attributeWriter.get(AttributeKeys.property37748753.getKey()) != -1) {
			fieldSink.add(37748753, 2, ValueConverter.fromInt16(this.typeCodeMap.get_Item((int)attributeWriter.get(AttributeKeys.property37748753.getKey())).intValue()));
		}
		final Calendar2 calendar = attributeWriter.getCalendar();
		// Without a calendar neither field is written, and the calendar GUID field is also skipped
		// when its text is null or empty.
		if (calendar != null) {
			fieldSink.add(37748750, 0, ValueConverter.fromString(calendar.getName()));
			if (!StringFormatter.isNullOrEmpty(calendar.getGuid())) {
				fieldSink.add(37753794, 0, new GuidValue(calendar.getGuid()).toByteArray());
			}
		}
		fieldSink.add(37748764, 2, ValueConverter.fromDate(attributeWriter.getDate(AttributeKeys.property37748764).copy()));
		fieldSink.add(37748769, 2, ValueConverter.fromDate(attributeWriter.getDate(AttributeKeys.property37748769).copy()));
		fieldSink.add(37748765, 4, ValueConverter.fromInt32(attributeWriter.get(AttributeKeys.property37748765.getKey())));
		fieldSink.add(37748766, 4, ValueConverter.fromInt32(attributeWriter.get(AttributeKeys.property37748766.getKey())));
		fieldSink.add(37753743, 2, ValueConverter.fromInt16(attributeWriter.get(AttributeKeys.property37753743.getKey())));
		// The payload is two WriterConstants strings joined, converted by ValueConverter, Base64
		// encoded and then turned into bytes in the default text encoding.
		fieldSink.add(37753818, 0, TextEncoding.getDefault().getBytes(ConvertUtils.toBase64String(ValueConverter.fromString(StringFormatter.concat(new String[] { WriterConstants.FIRST_PART, WriterConstants.SECOND_PART })))));
		// No skip check here: ratioMap writes both -1 and 0 as 0 and keeps 1 and 2 unchanged.
		fieldSink.add(37748785, 2, ValueConverter.fromInt16(this.ratioMap.get_Item(attributeWriter.get(AttributeKeys.property37748785.getKey())).intValue()));
		fieldSink.add(37748807, 2, ValueConverter.fromInt16(ModeMapper.toFileCode(attributeWriter.get(AttributeKeys.property37748807.getKey()))));
		fieldSink.add(37748767, 9, ValueConverter.fromDouble(attributeWriter.get(AttributeKeys.property37748767.getKey())));
		fieldSink.add(37748768, 9, ValueConverter.fromDouble(attributeWriter.get(AttributeKeys.property37748768.getKey())));
		// Unlike the skips above, a stored -1 here still writes the field, with 0 as its value.
		final byte b = attributeWriter.get(AttributeKeys.property37748757.getKey());
		fieldSink.add(37748757, 2, ValueConverter.fromInt16((b != -1) ? ByteValueMapper.toFileCode(b) : 0));
		fieldSink.add(37748758, 2, ValueConverter.fromInt16(Resource.toFileCode(attributeWriter.get(AttributeKeys.property37748758.getKey()))));
		fieldSink.add(37748802, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748802.getKey()).toFlag()));
		// The stored boolean is negated before writing, so true is written as false.
		fieldSink.add(37748794, 2, ValueConverter.fromBoolean(!attributeWriter.get(AttributeKeys.property37748794.getKey()).getValue()));
		fieldSink.add(37753741, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753741.getKey()).toFlag()));
		fieldSink.add(37748793, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748793.getKey()).toFlag()));
		fieldSink.add(37748786, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748786.getKey()).toFlag()));
		fieldSink.add(37753738, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753738.getKey()).toFlag()));
		fieldSink.add(37753800, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753800.getKey()).toFlag()));
		fieldSink.add(37748804, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748804.getKey()).toFlag()));
		fieldSink.add(37748803, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748803.getKey()).toFlag()));
		fieldSink.add(37748761, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748761.getKey()).toFlag()));
		fieldSink.add(37748801, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748801.getKey()).toFlag()));
		// Here 0 rather than -1 marks an unset value; set values go through dayOfWeekMap, so 1 is
		// written as 0.
		if (attributeWriter.get(AttributeKeys.property37748773.getKey()) != 0) {
			fieldSink.add(37748773, 2, ValueConverter.fromInt16(this.dayOfWeekMap.get_Item(attributeWriter.get(AttributeKeys.property37748773.getKey())).intValue()));
		}
		fieldSink.add(37753760, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753760.getKey()).toFlag()));
		fieldSink.add(37753761, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753761.getKey()).toFlag()));
		fieldSink.add(37753762, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753762.getKey()).toFlag()));
		fieldSink.add(37753763, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753763.getKey()).toFlag()));
		// Written without a skip check, so a stored -1 goes out as 0.
		fieldSink.add(37753774, 2, ValueConverter.fromInt16(this.fieldTypeMap.get_Item(attributeWriter.get(AttributeKeys.property37753774.getKey())).intValue()));
		fieldSink.add(37748779, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748779.getKey()).toFlag()));
		fieldSink.add(37748805, 4, ValueConverter.fromDateTime(attributeWriter.getDate(AttributeKeys.property37748805).copy()));
		// The -1 check runs before the lookup, so flagMap's own -1 entry is not reached from this
		// call.
		if (attributeWriter.get(AttributeKeys.property37748759.getKey()) != -1) {
			fieldSink.add(37748759, 2, ValueConverter.fromInt16(this.flagMap.get_Item(attributeWriter.get(AttributeKeys.property37748759.getKey())).intValue()));
		}
		fieldSink.add(37753769, 2, ValueConverter.fromInt16(this.signMap.get_Item(attributeWriter.get(AttributeKeys.property37753769.getKey())).intValue()));
		fieldSink.add(37753782, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753782.getKey()).toFlag()));
		fieldSink.add(37748741, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748741.getKey())));
		fieldSink.add(37748749, 0, ValueConverter.fromString(attributeWriter.get(AttributeKeys.property37748749.getKey())));
		fieldSink.add(37753805, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753805.getKey()).toFlag()));
		fieldSink.add(37748763, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748763.getKey()).toFlag()));
		fieldSink.add(37748762, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37748762.getKey()).toFlag()));
		// This flag is written only for versions 6 and 9.
		if (attributeWriter.getFileFormat().getVersion() == 6 || attributeWriter.getFileFormat().getVersion() == 9) {
			fieldSink.add(37753807, 2, ValueConverter.fromFlag(attributeWriter.get(AttributeKeys.property37753807.getKey()).toFlag()));
		}
		// The encoded blocks depend on the target file format version.
		switch (attributeWriter.getFileFormat().getVersion()) {
			// Versions 4 and 7 use one LegacyDataBuilder for three blocks and legacy encoders for
			// the list and table fields.
			case 7:
			case 4: {
				final LegacyDataBuilder builder = new LegacyDataBuilder(attributeWriter);
				fieldSink.add(1048577, 0, builder.buildFirstBlock());
				fieldSink.add(1048578, 0, builder.buildSecondBlock());
				fieldSink.add(37753744, 0, builder.buildThirdBlock());
				fieldSink.add(37753740, 0, LegacyListEncoder.encode(attributeWriter));
				fieldSink.add(37753736, 0, new LegacyTableEncoder(attributeWriter).encode());
				break;
			}
			// Versions 5, 6, 8 and 9 write the list, the table and two BlockEncoder blocks, the
			// boolean argument selecting which block; version 5 also gets an empty field. A
			// version outside both case groups writes none of these blocks.
			case 8:
			case 5:
			case 6:
			case 9: {
				fieldSink.add(37753740, 0, ListEncoder.encode(attributeWriter));
				fieldSink.add(37753736, 0, TableEncoder.encode(attributeWriter, new TableEncoderContext()));
				fieldSink.add(37753744, 0, BlockEncoder.encode(attributeWriter, false));
				fieldSink.add(37753768, 0, BlockEncoder.encode(attributeWriter, true));
				if (attributeWriter.getFileFormat().getVersion() == 5) {
					fieldSink.add(37753777, 4, new byte[0]);
				}
				break;
			}
		}
		// These calls run for every version and are added after the version-specific blocks.
		fieldSink.add(37753739, 0, new CustomDataSerializer().serialize(attributeWriter.getCustomData()));
		writeSettings(attributeWriter, fieldSink);
		writeIndexedDates(attributeWriter, fieldSink);
		writeExtendedData(attributeWriter, fieldSink);
	}

	/**
	 * All extended data goes into a single field built by ExtendedDataWriter.
	 */
	private static void writeExtendedData(final AttributeWriter attributeWriter, final FieldSink fieldSink) {
		fieldSink.add(37748898, 0, new ExtendedDataWriter().write(attributeWriter));
	}
}
