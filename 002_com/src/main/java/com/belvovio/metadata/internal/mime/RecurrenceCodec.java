/*
 * Converts recurrence rules to and from a binary blob. readRecurrence parses a byte array into a
 * DailyRecurrence, WeeklyRecurrence or MonthlyRecurrence by reading fields in a fixed order.
 * buildRecurrenceBlob goes the other way: createRule turns a property's rule into one of those
 * objects, detail entries and excluded dates are added to it, and writeRecurrenceBlob serializes
 * it in the same field order the reader expects. Most dates are stored as day counts from 1
 * January 1601. Dates of kind 1 are first passed through resolveOffsetDate or resolveLocalDate
 * with an optional calendar item. The static lookupTable is the only state shared across calls.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.mime.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.mime.internal.text.StringEncoder;
import com.belvovio.metadata.internal.mime.internal.util.KindResolver;
import com.belvovio.metadata.internal.mime.internal.util.NumberUtil;
import com.belvovio.metadata.internal.mime.system.DateTime;
import com.belvovio.metadata.internal.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.exceptions.StreamException;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Has only static members and no instance state, so the methods can be called in any order and the
 * read and write paths do not depend on each other.
 */
public class RecurrenceCodec {
    /**
     * createRule expects indexes 0 to 3 from lookupTable.resolve and mapWeekStart expects 4 to 10;
     * any other index falls through to their default branches.
     */
    private static final KindResolver lookupTable = new KindResolver(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", "", "", "", "", "", "");

    /**
     * Reads the blob strictly in sequence, so every field must be consumed even when its value is
     * discarded. A null array raises ArgumentNullException, and a frequency code other than 8202
     * to 8205 raises ArgumentOutOfRangeException before anything else is set.
     */
    static ExifContainer readRecurrence(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        BinaryReader reader = new BinaryReader(new MemoryStream(data));
        try {
            // The first four bytes are skipped without checking; writeRecurrenceBlob fills them
            // with two 16-bit 12292 words.
            reader.skip(4);
            // Masking with 65535 keeps the 16-bit values non-negative when they are held in an
            // int.
            int freq = reader.readUInt16() & 65535;
            int subtype = reader.readUInt16() & 65535;
            ExifContainer result = null;
            // 8204 and 8205 both produce a MonthlyRecurrence; any other code leaves result null
            // for the check below.
            switch (freq) {
                case 8202:
                    result = new DailyRecurrence();
                    break;
                case 8203:
                    result = new WeeklyRecurrence();
                    break;
                case 8204:
                case 8205:
                    result = new MonthlyRecurrence();
                    break;
            }
            if (result == null) {
                throw new ArgumentOutOfRangeException();
            }
            result.setSubType(subtype);
            result.setFlags(reader.readUInt16() & 65535);
            // This 32-bit field is read for every frequency so the stream stays aligned, but only
            // frequency 8205 uses it.
            long anchorOffset = reader.readUInt32();
            if (freq == 8205) {
                // The value is added as ticks to 1 January 1601, and only the month of the
                // resulting date is kept; for example, an offset of zero gives month 1.
                DateTime anchorDateTime = new DateTime(1601, 1, 1).addTicks(4294967295L & anchorOffset);
                ((MonthlyRecurrence) result).setAnchorOffset(anchorDateTime.getMonth());
            }
            // For daily frequency with subtype 0 the stored value is divided by 1440, so a stored
            // 2880 becomes interval 2; this reverses the multiply in writeRecurrenceBlob. For all
            // other cases the raw value is kept.
            result.setInterval((freq == 8202 && subtype == 0) ? ((reader.readUInt32() & 4294967295L) / 1440L) & 4294967295L : reader.readUInt32());
            // Any nonzero byte counts as all-day. The three bytes after it are skipped before the
            // type-specific body is read.
            result.setAllDay((reader.readByte() & 255) > 0);
            reader.skip(3);
            // The concrete recurrence type decides how many bytes its body takes, so it must read
            // exactly what the writer's body branch produced.
            result.readBody(reader);
            result.setEndType((int) (reader.readUInt32() & 4294967295L));
            // An all-ones end type is normalized to 8227, the same code the writer uses when it
            // writes a fixed count of 10.
            if ((result.getEndType() & 4294967295L) == 4294967295L) {
                result.setEndType(8227);
            }
            // The occurrence count is kept only for end types 8226 and 8225. Otherwise it is read
            // and dropped so that the week-start field lines up.
            if (result.getEndType() == 8226 || result.getEndType() == 8225) {
                result.setOccurrences(reader.readUInt32());
            } else {
                reader.readUInt32();
            }
            result.setWeekStart((int) (4294967295L & reader.readUInt32()));
            // Base for every date below: 1 January 1601 with kind 2, to which each stored int is
            // added as ticks.
            DateTime invalidReference = new DateTime(1601, 1, 1, 0, 0, 0, 2L);
            // 1525252319 marks a missing date
            int datesCount = reader.readInt32();
            // A negative or zero count skips the loop. Sentinel entries are skipped, so the list
            // can hold fewer dates than the count says.
            for (int i = 0; i < datesCount; i++) {
                int ticks = reader.readInt32();
                if (ticks != 1525252319) {
                    result.getExcludedDates().addItem(invalidReference.addTicks(ticks).copy());
                }
            }
            // Added dates follow the same count-then-values layout as the excluded dates.
            int datesCount2 = reader.readInt32();
            for (int i2 = 0; i2 < datesCount2; i2++) {
                int ticks2 = reader.readInt32();
                if (ticks2 != 1525252319) {
                    result.getAddedDates().addItem(invalidReference.addTicks(ticks2).copy());
                }
            }
            // Start and end dates are each optional; a sentinel leaves the rule's current value
            // untouched.
            int ticks3 = reader.readInt32();
            if (ticks3 != 1525252319) {
                result.setStartDate(invalidReference.addTicks(ticks3).copy());
            }
            int ticks4 = reader.readInt32();
            if (ticks4 != 1525252319) {
                result.setEndDate(invalidReference.addTicks(ticks4).copy());
            }
            // The blob may stop after the end date; in that case the basic fields are returned
            // without the extended section.
            if (reader.baseStream().getLength() == reader.baseStream().getPosition()) {
                return result;
            }
            // The extended section is honoured only with marker 12294 and version 12296 or 12297,
            // which matches the 12294 and 12297 that writeRecurrenceBlob emits. Any other value
            // returns what has been parsed so far.
            if (reader.readInt32() != 12294) {
                return result;
            }
            int version = reader.readInt32();
            if (version != 12297 && version != 12296) {
                return result;
            }
            // The extended section holds further tick offsets that are added to the start and end
            // dates already set above.
            result.setStartDate(result.getStartDate().addTicks(reader.readInt32()).copy());
            result.setEndDate(result.getEndDate().addTicks(reader.readInt32()).copy());
            short count = 0;
            // A StreamException while reading the count leaves it at zero, so a blob that ends
            // here still parses with no entries.
            try {
                count = reader.readInt16();
            } catch (StreamException e) {
                // the entry count is optional
            }
            if (count != 0) {
                for (int i3 = 0; i3 < count; i3++) {
                    // Each IfdEntry2 reads its own bytes from the shared reader and receives
                    // result as its owner, so these entries must be last in the stream.
                    result.getEntries().addItem(new IfdEntry2(reader, result));
                }
            }
            return result;
        } finally {
            // The reader is disposed on both the return path and the exception path.
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * With no calendar item the date is returned unchanged; otherwise a copy is converted through
     * the item's convertTime.
     */
    private static DateTime resolveLocalDate(DateTime datetime, DataBlock calendarItem) {
        if (calendarItem == null) {
            return datetime;
        }
        DateTime local = datetime.copy();
        return calendarItem.convertTime(local);
    }

    /**
     * Returns null when the property lacks the converter element, the converter has no options, or
     * createRule does not know the rule kind. Otherwise it builds the recurrence in this order:
     * detail entries, then excluded dates, then start and end from the parsed property text, and
     * finally the bytes from writeRecurrenceBlob.
     */
    static byte[] buildRecurrenceBlob(PropertyKeys property, List2<PropertyEntry> details, DataBlock calendarItem, ExportOptions options) {
        ArgumentGuard.require(property, StringDecoder.decode(new byte[]{}));
        FieldValueConverter dormant = NumberUtil.castTo(property.getElement(StringDecoder.decode(new byte[]{})), FieldValueConverter.class);
        if (dormant == null) {
            return null;
        }
        CalendarItem item = dormant.getOptions();
        if (item == null) {
            return null;
        }
        ExifContainer recurrence = createRule(item);
        if (recurrence == null) {
            return null;
        }
        if (details != null) {
            // One TiffPage is shared by all detail entries, and each IfdEntry2 writes itself into
            // it in list order.
            TiffPage page = new TiffPage(options, false);
            for (PropertyEntry it : details) {
                // Each of the three dates goes through the same step. A kind-1 date is resolved
                // through the calendar item and re-tagged with kind 2, and the result is copied
                // back into the same variable; dates of other kinds are left as they are.
                DateTime startDate = it.getStartRef().getRef().getDateTime().copy();
                (startDate.getKind() == 1L ? DateTime.withKind(resolveLocalDate(startDate.copy(), calendarItem).copy(), 2L) : startDate).copyTo(startDate);
                DateTime endDate = it.getEndRef().getRef().getDateTime().copy();
                (endDate.getKind() == 1L ? DateTime.withKind(resolveLocalDate(endDate.copy(), calendarItem).copy(), 2L) : endDate).copyTo(endDate);
                DateTime additional = it.getExtraRef().getRef().getDateTime().copy();
                (additional.getKind() == 1L ? DateTime.withKind(resolveLocalDate(additional.copy(), calendarItem).copy(), 2L) : additional).copyTo(additional);
                RecordBuilder record = new RecordBuilder(options);
                // Compact output selects 1 and otherwise 0. This value is passed to each field's
                // format along with the export version and the field's index.
                int backDef = options.isCompact() ? 1 : 0;
                RawBuilder fields = it.getElements(StringDecoder.decode(new byte[]{}));
                for (int i = 0; i < fields.getCount(); i++) {
                    ElementItem f = (ElementItem) fields.getItem(i);
                    record.add(f.getValueSet().format(backDef, options.getVersion(), i, true));
                }
                BaseElement override = it.getElement(BaseElement.KEY_A);
                BaseElement minutesElement = it.getElement(StringDecoder.decode(new byte[]{}));
                // Stays 0 when no minutes element is present; otherwise the element's value is
                // parsed as a time span and its minutes become OffsetB.
                int introspect = 0;
                if (minutesElement != null) {
                    introspect = new TimeSpanValue(minutesElement.getValue()).getMinutes();
                }
                IfdEntry2 ifdEntry = new IfdEntry2();
                ifdEntry.setFirstDate(startDate.copy());
                ifdEntry.setSecondDate(endDate.copy());
                ifdEntry.setThirdDate(additional.copy());
                ifdEntry.setTextA(it.getLocationRef() != null ? it.getLocationRef().getValue() : null);
                ifdEntry.setTextB(it.getDescriptionRef() != null ? it.getDescriptionRef().getValue() : null);
                ifdEntry.setTextC(it.getNotesRef() != null ? it.getNotesRef().getValue() : null);
                ifdEntry.setRecord(record);
                // -1 marks that no override element exists.
                ifdEntry.setOffsetA(override != null ? ((NumericElement) override).getNumber() : -1);
                ifdEntry.setOffsetB(introspect);
                ifdEntry.writeTo(page, options);
                recurrence.getEntries().addItem(ifdEntry);
                // Each detail's start date is also listed as an added date, so the blob records
                // that occurrence as an extra one.
                recurrence.getAddedDates().addItem(startDate.copy());
            }
        }
        // Dates from every element group become excluded dates. containsItem skips duplicates, so
        // a date that appears in two groups is written once.
        Iterable fields2 = property.getElements(StringDecoder.decode(new byte[]{}));
        if (fields2 != null) {
            for (BaseElement f2 : (Iterable<BaseElement>) fields2) {
                for (OwnerRef ref : ((ElementGroup) f2).getEntries()) {
                    DateTime occurrenceDate = ((DateTimeOffsetValue) ref).getDateTime().copy();
                    if (!recurrence.getExcludedDates().containsItem(occurrenceDate.copy())) {
                        recurrence.getExcludedDates().addItem(occurrenceDate.copy());
                    }
                }
            }
        }
        // The property's string form is parsed again to get the series start and end and, for
        // counted end types, the full item list.
        BlockReader root = new BlockReader(property.toString());
        DateTime startDate3 = root.getStartDate().copy();
        DateTime endDate3 = root.getEndDate().copy();
        // For end types 8226 and 8225 the occurrence count becomes the item count. With five
        // items, for example, occurrences is 5 and the end date takes the fifth item's day with
        // the hour, minute, second and kind of the parsed end date.
        if (recurrence.getEndType() == 8226 || recurrence.getEndType() == 8225) {
            Component allDates = root.getItemList();
            if (allDates != null) {
                recurrence.setOccurrences(allDates.size());
                if (allDates.size() > 0) {
                    allDates.get_Item(allDates.size() - 1).copyTo(endDate3);
                    DateTime suppressed = root.getEndDate().copy();
                    endDate3 = new DateTime(endDate3.getYear(), endDate3.getMonth(), endDate3.getDay(), suppressed.getHour(), suppressed.getMinute(), suppressed.getSecond(), suppressed.getKind());
                    // The recomputed end date is also recorded on the options as tag 64.
                    options.addTag(64, TagEntry.ofDate(endDate3.copy()), 33334L, TagKind.SOURCE.getBytes());
                }
            }
        }
        WeeklyRecurrence optional = NumberUtil.castTo(recurrence, WeeklyRecurrence.class);
        // A weekly rule with no weekday bits gets the single bit for the series start's weekday,
        // so the written mask is never empty in that case.
        if (optional != null && optional.getWeekdayMask() == 0) {
            optional.setWeekDays(mapFlag(root.getStartDate().getDayOfWeek()));
        }
        BaseElement enabled = property.getElement(BaseElement.KEY_B);
        // All-day is true only when the KEY_B element exists and StringHelper.equals accepts its
        // value against the decoded text.
        boolean ref2 = enabled != null && StringHelper.equals(enabled.getValue(), StringDecoder.decode(new byte[]{}), (short) 5);
        // The two time arguments and the two pattern bounds are UNSET, so the writer falls back to
        // startDate and endDate for every time and boundary field.
        return writeRecurrenceBlob(recurrence, startDate3.copy(), endDate3.copy(), DateTime.UNSET.copy(), DateTime.UNSET.copy(), DateTime.UNSET.copy(), DateTime.UNSET.copy(), calendarItem, ref2);
    }

    /**
     * A count of -1 defaults to 10 and an interval of -1 defaults to 1; other values are masked to
     * unsigned 32-bit. For example, count 3 stays 3. Kinds that resolve to something other than 0
     * to 3 return null.
     */
    static ExifContainer createRule(CalendarItem item) {
        long occurrences = item.getCount() != -1 ? 4294967295L & item.getCount() : 10L;
        long interval = item.getInterval() != -1 ? 4294967295L & item.getInterval() : 1L;
        switch (lookupTable.resolve(item.getKind())) {
            case 0:
                DailyRecurrence daily = new DailyRecurrence();
                copyCommonFields(daily, item);
                daily.setOccurrences(occurrences);
                daily.setSubType(0);
                daily.setInterval(interval);
                daily.setWeekStart(mapWeekStart(item.getWeekStart()));
                return daily;
            case 1:
                WeeklyRecurrence weekly = new WeeklyRecurrence();
                copyCommonFields(weekly, item);
                weekly.setOccurrences(occurrences);
                weekly.setSubType(1);
                weekly.setInterval(interval);
                weekly.setWeekStart(mapWeekStart(item.getWeekStart()));
                weekly.setWeekDays(computeExceptionFlags(item.getWeekDays()));
                return weekly;
            case 2:
            case 3:
                MonthlyRecurrence monthly = new MonthlyRecurrence();
                copyCommonFields(monthly, item);
                monthly.setOccurrences(occurrences);
                // The interval is multiplied by 12 unless the kind is KIND_FIRST, so interval 2
                // becomes 24; the repeated masks keep the product within 32 bits.
                int intervalItem = 1;
                if (!CalendarItem.KIND_FIRST.equals(item.getKind())) {
                    intervalItem = 12;
                }
                long interval2 = (((4294967295L & interval) * intervalItem) & 4294967295L) & 4294967295L;
                monthly.setInterval(interval2);
                // Only the first anchor date is used as the day value.
                if (item.getAnchorDates().size() != 0) {
                    monthly.setDayValue(ValueConverter.toInt64(item.getAnchorDates().get_Item(0)));
                }
                // Subtype 3 applies when weekdays exist and either the kind is not KIND_SECOND or
                // there are no anchor dates; otherwise subtype is 2. For example, KIND_SECOND with
                // weekdays and one anchor date gives 2.
                int subType = item.getWeekDays().size() != 0 && (!CalendarItem.KIND_SECOND.equals(item.getKind()) || item.getAnchorDates().size() <= 0) ? 3 : 2;
                monthly.setSubType(subType);
                monthly.setWeekStart(mapWeekStart(item.getWeekStart()));
                monthly.setMonthDays(computeExceptionFlags(item.getWeekDays()));
                monthly.setMonthlyPattern(computeFlags(item));
                // Only the first month-day number becomes the anchor offset.
                if (item.getMonthDayNumbers().size() > 0) {
                    monthly.setAnchorOffset(item.getMonthDayNumbers().get_Item(0).intValue());
                }
                return monthly;
            default:
                return null;
        }
    }

    /**
     * Sets the end type from computeType for all three rule kinds. For end type 8225 with an owner
     * present, the equalsValue test on the owner's date against UNSET decides whether that date
     * becomes the end date.
     */
    private static void copyCommonFields(ExifContainer recurrence, CalendarItem item) {
        recurrence.setEndType(computeType(item));
        if (recurrence.getEndType() == 8225 && item.getOwner() != null && DateTime.equalsValue(item.getOwner().getDateTime(), DateTime.UNSET)) {
            recurrence.setEndDate(item.getOwner().getDateTime().copy());
        }
    }

    /**
     * Writes the fields in the order readRecurrence consumes them: header, frequency, subtype,
     * flags, a frequency-specific offset, interval, all-day, body, end type, count, week start,
     * excluded and added dates, start and end, the extended marker and version, start and end
     * times, entries, and a second entry section. Monthly rules replace the recurrence's start
     * date as a side effect, and the stream is disposed even on failure.
     */
    static byte[] writeRecurrenceBlob(ExifContainer recurrence, DateTime startDate, DateTime endDate, DateTime startTime, DateTime endTime, DateTime patternStart, DateTime patternEnd, DataBlock calendarItem, boolean allDay) {
        MemoryStream ms = new MemoryStream();
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            // These two header words are the four bytes readRecurrence skips.
            writer.writeUInt16(12292);
            writer.writeUInt16(12292);
            writer.writeUInt16(recurrence.getFrequency());
            writer.writeUInt16(recurrence.getSubType());
            writer.writeUInt16(recurrence.getFlags());
            DateTime refDate = new DateTime(1601, 1, 1);
            switch (recurrence.getFrequency()) {
                case 8202:
                    // Daily: the day count from 1601 to the start date, modulo interval times
                    // 1440; with interval 1 that is modulo 1440.
                    writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(startDate.getDate(), refDate).getTotalDays() % ((4294967295L & recurrence.getInterval()) * 1440L & 4294967295L)), 14));
                    break;
                case 8203:
                    // Weekly: the start date is shifted by week start minus its weekday to the
                    // start of its week, and its day count from 1601 is taken modulo interval
                    // times 10080; with interval 2 that is modulo 20160.
                    writer.write(NumberUtil.roundToInt(Double.valueOf(DateTime.subtract(startDate.addDays(recurrence.getStartOffset() - startDate.getDayOfWeek()).copy().getDate(), refDate).getTotalDays()), 14) % ((4294967295L & recurrence.getInterval()) * 10080L & 4294967295L) & 4294967295L & 4294967295L);
                    break;
                case 8204:
                case 8205: {
                    CalendarItem item2 = recurrence.getCalendarItem();
                    DateSet startDates = DateSet.of(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{item2}));
                    // If neither the start date nor its calendar-resolved form belongs to the
                    // generated date set, a CalendarException is built and thrown unless its check
                    // call accepts it.
                    if (!startDates.contains(startDate.copy()) && !startDates.contains(resolveLocalDate(startDate.copy(), calendarItem).copy())) {
                        CalendarException ex = new CalendarException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{startDate.toString(), startDates.describe()}));
                        ex.setSource(StringDecoder.decode(new byte[]{}));
                        if (!ex.check(StringDecoder.decode(new byte[]{}), "")) {
                            throw ex;
                        }
                    }
                    // The first generated occurrence from the start date becomes the rule's start
                    // date, falling back to startDate when none is generated.
                    BlockReader dummy = new BlockReader();
                    dummy.getRuleList().add(startDates);
                    dummy.setBaseDate(startDate.copy());
                    Component dummyDates = dummy.getItemsAt(1);
                    recurrence.setStartDate(dummyDates.size() > 0 ? dummyDates.get_Item(0) : startDate.copy());
                    // Only the month is kept, placed on day 1 of 1601. The written value is the
                    // days from 1 January 1601 to that day; March gives 31 + 28 = 59.
                    DateTime dummyDate = new DateTime(1601, recurrence.getStartDate().getMonth(), 1);
                    writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(dummyDate, refDate).getTotalDays()), 14));
                    break;
                }
                default:
                    // Unknown frequencies write a zero offset so the later fields stay in place.
                    writer.write(0L);
                    break;
            }
            if (recurrence.getFrequency() == 8202 && recurrence.getSubType() == 0) {
                // Daily subtype 0 stores the interval times 1440, so interval 3 is written as
                // 4320; readRecurrence divides by 1440 again.
                writer.write((4294967295L & recurrence.getInterval()) * 1440L);
            } else {
                writer.write(recurrence.getInterval());
            }
            if (recurrence.isAllDay()) {
                writer.write(1L);
            } else {
                writer.write(0L);
            }
            // The body layout depends on frequency and subtype. Weekly subtype 1 and daily subtype
            // 1 write a one-byte mask plus three zero bytes. Subtypes 2, 4, 10 and 12 write the
            // month-day mask. Subtypes 3 and 11 write the pattern index byte, padding and the
            // pattern offset. Any other combination writes no body.
            if (recurrence.getSubType() == 1 && recurrence.getFrequency() == 8203) {
                writer.write((byte) ((WeeklyRecurrence) recurrence).getWeekdayMask());
                writer.write(new byte[3]);
            } else if (recurrence.getSubType() == 1 && recurrence.getFrequency() == 8202) {
                writer.write((byte) ((DailyRecurrence) recurrence).getDayMask());
                writer.write(new byte[3]);
            } else if (recurrence.getSubType() == 2 || recurrence.getSubType() == 4 || recurrence.getSubType() == 10 || recurrence.getSubType() == 12) {
                MonthlyRecurrence recurr = (MonthlyRecurrence) recurrence;
                // When the mask is zero, the start date's day, for example 15, is stored as the
                // day value before the mask is written.
                if ((recurr.getMonthDayMask() & 4294967295L) == 0L) {
                    recurr.setDayValue(startDate.getDay() & 4294967295L);
                }
                writer.write(recurr.getMonthDayMask());
            } else if (recurrence.getSubType() == 3 || recurrence.getSubType() == 11) {
                MonthlyRecurrence recurr2 = (MonthlyRecurrence) recurrence;
                writer.write((byte) recurr2.getPatternIndex());
                writer.write(new byte[3]);
                writer.write((long) recurr2.getPatternOffset());
            }
            writer.write((long) recurrence.getEndType());
            // Stays UNSET for end types 8227 and 0. In that case no computed end date exists and
            // the end field falls back to the sentinel unless patternEnd is set.
            DateTime newRemoveEndDate = DateTime.UNSET.copy();
            if (recurrence.getEndType() != 8227 && recurrence.getEndType() != 0) {
                CalendarItem item3 = recurrence.getCalendarItem();
                DateSet dateSet = DateSet.of(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{item3}));
                BlockReader dummyBlockReader = new BlockReader();
                dummyBlockReader.getRuleList().add(dateSet);
                dummyBlockReader.setBaseDate(startDate.copy());
                // End type 8226 generates exactly the stored number of occurrences. Other end
                // types generate items up to the rule's end date, or up to endDate when the rule
                // has none.
                Component dummyDates2 = recurrence.getEndType() == 8226 ? dummyBlockReader.getItemsAt((int) recurrence.getOccurrences()) : dummyBlockReader.getItemsFor(DateTime.differs(recurrence.getEndDate(), DateTime.UNSET) ? recurrence.getEndDate() : endDate.copy());
                if (dummyDates2 != null && dummyDates2.size() > 0) {
                    // End type 8225 replaces the occurrence count with the generated count. If the
                    // chosen end date is before the date set's last date, it is replaced with that
                    // last date minus one day.
                    if (recurrence.getEndType() == 8225) {
                        recurrence.setOccurrences(dummyDates2.size());
                        if (DateTime.differs(endDate, DateTime.UNSET)) {
                            newRemoveEndDate = DateTime.differs(recurrence.getEndDate(), DateTime.UNSET) ? recurrence.getEndDate().copy() : endDate.copy();
                        }
                        if (DateTime.isBefore(newRemoveEndDate, dummyBlockReader.getRuleList().get_Item(0).getLast())) {
                            DateTime newRemoveEndDate2 = dummyBlockReader.getRuleList().get_Item(0).getLast().addDays(-1.0d);
                            newRemoveEndDate2.copyTo(newRemoveEndDate);
                        }
                    } else {
                        // Other end types take the date of the last generated occurrence.
                        dummyDates2.get_Item(dummyDates2.size() - 1).copyTo(newRemoveEndDate);
                    }
                }
            }
            // End type 8227 always writes 10 here, which readRecurrence ignores because it keeps
            // counts only for 8226 and 8225.
            writer.write(recurrence.getEndType() == 8227 ? 10L : recurrence.getOccurrences());
            writer.write(4294967295L & recurrence.getStartOffset());
            long amnt = recurrence.getExcludedItems().size() & 4294967295L;
            writer.write(amnt);
            Iterator<DateTime> it = recurrence.getExcludedDates().iterator();
            while (it.hasNext()) {
                DateTime item4 = it.next();
                // Each date loses its time part and is written as days since 1601, rounded through
                // roundDouble.
                writer.write(NumberUtil.roundDouble(Double.valueOf(toOleDate(item4.copy())), 14));
            }
            long amnt2 = recurrence.getAddedItems().size() & 4294967295L;
            writer.write(amnt2);
            Iterator<DateTime> it2 = recurrence.getAddedDates().iterator();
            while (it2.hasNext()) {
                DateTime item5 = it2.next();
                writer.write(NumberUtil.roundDouble(Double.valueOf(toOleDate(item5.copy())), 14));
            }
            // Start preference: the calendar-adjusted patternStart, then startDate's day, then the
            // sentinel that readRecurrence skips. The end field below uses the same order with
            // patternEnd and the computed end date.
            if (DateTime.differs(patternStart, DateTime.UNSET)) {
                writer.write(NumberUtil.roundDouble(Double.valueOf(toOleDateAdjusted(patternStart.copy(), calendarItem)), 14));
            } else if (DateTime.differs(startDate, DateTime.UNSET)) {
                writer.write(NumberUtil.roundDouble(Double.valueOf(toOleDate(startDate.copy())), 14));
            } else {
                writer.write(1525252319L);
            }
            if (DateTime.differs(patternEnd, DateTime.UNSET)) {
                writer.write(NumberUtil.roundDouble(Double.valueOf(toOleDateAdjusted(patternEnd.copy(), calendarItem)), 14));
            } else if (DateTime.differs(newRemoveEndDate, DateTime.UNSET)) {
                writer.write(NumberUtil.roundDouble(Double.valueOf(toOleDate(newRemoveEndDate.copy())), 14));
            } else {
                writer.write(1525252319L);
            }
            // Marker and version must equal the values readRecurrence checks, or the extended
            // section is ignored on reading.
            writer.writeInt32(12294);
            writer.writeInt32(12297);
            DateTime originalTime = new DateTime();
            int startMinutes = 0;
            // The start time comes from startTime when it is set and otherwise from startDate. Its
            // time-of-day fraction from toOleDateWithOffset is rounded to an int.
            if (DateTime.differs(startTime, DateTime.UNSET)) {
                startTime.copyTo(originalTime);
            } else {
                startDate.copyTo(originalTime);
            }
            if (DateTime.differs(originalTime, DateTime.UNSET)) {
                startMinutes = NumberUtil.roundToInt(Double.valueOf(toOleDateWithOffset(originalTime.copy(), calendarItem)), 14);
                writer.writeInt32(startMinutes);
            } else {
                writer.write(0L);
            }
            // All-day writes 1440. With both times set, the end is startMinutes plus the rounded
            // day difference. Otherwise the end date's time-of-day fraction is used, and 0 is
            // written when no end is known.
            if (allDay) {
                writer.writeInt32(1440);
            } else if (DateTime.differs(endTime, DateTime.UNSET) && DateTime.differs(startTime, DateTime.UNSET)) {
                writer.writeInt32(startMinutes + NumberUtil.roundToInt(Double.valueOf(DateTime.subtract(endTime, startTime).getTotalDays()), 14));
            } else if (DateTime.differs(endDate, DateTime.UNSET)) {
                writer.writeInt32(NumberUtil.roundToInt(Double.valueOf(toOleDateWithOffset(endDate.copy(), calendarItem)), 14));
            } else {
                writer.write(0L);
            }
            // The entry count is written as 16 bits, so it is masked to 65535. Each entry then
            // writes its three dates as days since 1601, its flags, and the optional fields for
            // bits 1, 2, 4, 8, 16, 32, 64 and 128, in that order.
            writer.writeUInt16(recurrence.getEntries().size() & 65535);
            DateTime refDate2 = new DateTime(1601, 1, 1);
            Iterator<IfdEntry2> it3 = recurrence.getEntries().iterator();
            while (it3.hasNext()) {
                IfdEntry2 entry = it3.next();
                writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(resolveOffsetDate(entry.getFirstDate(), calendarItem), refDate2).getTotalDays()), 14));
                writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(resolveOffsetDate(entry.getSecondDate(), calendarItem), refDate2).getTotalDays()), 14));
                writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(resolveOffsetDate(entry.getThirdDate(), calendarItem), refDate2).getTotalDays()), 14));
                writer.writeUInt16(entry.getFlags() & 65535);
                if (entry.hasFlag(1)) {
                    String textA = entry.getTextA();
                    if (textA == null) {
                        textA = "";
                    }
                    byte[] buf = StringEncoder.ascii().getBytes(textA);
                    // A length plus one comes before the length and the bytes; "abc" writes 4, 3
                    // and then three bytes, and a null text writes 1 and 0 with no bytes.
                    writer.writeUInt16((buf.length + 1) & 65535);
                    writer.writeUInt16(buf.length & 65535);
                    writer.write(buf);
                }
                if (entry.hasFlag(2)) {
                    writer.writeInt32(entry.getIntD());
                }
                if (entry.hasFlag(4)) {
                    writer.writeInt32(entry.getIntE());
                }
                if (entry.hasFlag(8)) {
                    writer.writeInt32(ValueConverter.toInt32(Boolean.valueOf(entry.isFlagF())));
                }
                if (entry.hasFlag(16)) {
                    String textB = entry.getTextB();
                    if (textB == null) {
                        textB = "";
                    }
                    byte[] buf2 = StringEncoder.ascii().getBytes(textB);
                    writer.writeUInt16((buf2.length + 1) & 65535);
                    writer.writeUInt16(buf2.length & 65535);
                    writer.write(buf2);
                }
                if (entry.hasFlag(32)) {
                    writer.writeInt32(entry.getIntH());
                }
                if (entry.hasFlag(64)) {
                    // Bit 64 always writes the constant 1, whatever the entry holds.
                    writer.writeInt32(1);
                }
                if (entry.hasFlag(128)) {
                    writer.writeInt32(entry.getIntI());
                }
            }
            // A zero separates the two entry sections. The second section repeats, for each entry,
            // a fixed 4 and 0, the dates when either text flag is set, and the texts in the
            // unicode encoding.
            writer.write(0L);
            Iterator<IfdEntry2> it4 = recurrence.getEntries().iterator();
            while (it4.hasNext()) {
                IfdEntry2 entry2 = it4.next();
                writer.write(4L);
                writer.writeInt32(0);
                boolean text = entry2.hasFlag(1);
                boolean hasText2 = entry2.hasFlag(16);
                if (text || hasText2) {
                    writer.write(0L);
                    writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(resolveOffsetDate(entry2.getFirstDate(), calendarItem), refDate2).getTotalDays()), 14));
                    writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(resolveOffsetDate(entry2.getSecondDate(), calendarItem), refDate2).getTotalDays()), 14));
                    writer.write(NumberUtil.roundDouble(Double.valueOf(DateTime.subtract(resolveOffsetDate(entry2.getThirdDate(), calendarItem), refDate2).getTotalDays()), 14));
                }
                if (text) {
                    String textA2 = entry2.getTextA();
                    if (textA2 == null) {
                        textA2 = "";
                    }
                    String textA3 = textA2;
                    // The prefix is the character count cast to short, not the byte count; "ab"
                    // writes 2 followed by the encoder's bytes for two characters.
                    writer.write((short) textA3.length());
                    writer.write(StringEncoder.unicode().getBytes(textA3));
                }
                if (hasText2) {
                    String textB2 = entry2.getTextB();
                    if (textB2 == null) {
                        textB2 = "";
                    }
                    String textB3 = textB2;
                    writer.write((short) textB3.length());
                    writer.write(StringEncoder.unicode().getBytes(textB3));
                }
                writer.write(0L);
            }
            // A trailing zero ends the blob. Flushing before toArray makes sure buffered writer
            // data reaches the stream.
            writer.write(0L);
            writer.flush();
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Only kind-1 dates are converted: through toLocal when there is no calendar item and through
     * the item otherwise. Other kinds come back unchanged.
     */
    static DateTime resolveOffsetDate(DateTime date, DataBlock calendarItem) {
        if (date.getKind() == 1L) {
            if (calendarItem == null) {
                return date.toLocal();
            }
            return resolveLocalDate(date.copy(), calendarItem);
        }
        return date;
    }

    /**
     * Gives the time of day as a fraction of a day after resolving; 18:00 yields 0.75 and midnight
     * yields 0.
     */
    private static double toOleDateWithOffset(DateTime date, DataBlock calendarItem) {
        DateTime date2 = resolveOffsetDate(date.copy(), calendarItem).copy();
        DateTime date3 = new DateTime(date2.getYear(), date2.getMonth(), date2.getDay());
        return DateTime.subtract(date2, date3).getTotalDays();
    }

    /**
     * Resolves the date through the calendar item, drops the time, and counts whole days since 1
     * January 1601.
     */
    private static double toOleDateAdjusted(DateTime date, DataBlock calendarItem) {
        DateTime base = new DateTime(1601, 1, 1);
        DateTime date2 = resolveOffsetDate(date.copy(), calendarItem).copy();
        DateTime date22 = new DateTime(date2.getYear(), date2.getMonth(), date2.getDay());
        return DateTime.subtract(date22, base).getTotalDays();
    }

    /**
     * Unlike the adjusted variant, it does not resolve the date, so the date's own calendar fields
     * are used; the day after the base gives 1.
     */
    private static double toOleDate(DateTime date) {
        DateTime base = new DateTime(1601, 1, 1);
        DateTime date2 = new DateTime(date.getYear(), date.getMonth(), date.getDay());
        return DateTime.subtract(date2, base).getTotalDays();
    }

    /**
     * The first weekday entry's code is used. When that maps to 0, or there are no weekdays, the
     * first month-day number is tried, and the result stays 0 when both are empty.
     */
    private static int computeFlags(CalendarItem item) {
        int flags = 0;
        ExceptionList exceptions = item.getWeekDays();
        if (exceptions.size() > 0) {
            flags = mapUnit(exceptions.get_Item(0).getCode());
        }
        if (flags == 0) {
            IntList numbers = item.getMonthDayList();
            if (numbers.size() > 0) {
                flags = mapUnit(numbers.get_Item(0).intValue());
            }
        }
        return flags;
    }

    /**
     * Codes 1 to 4 map to themselves, and -1 and 5 both map to 5. Anything else, for example 7,
     * gives 0, so computeFlags moves on to the month-day list.
     */
    private static int mapUnit(int code) {
        switch (code) {
            case -1:
            case 5:
                return 5;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * 8225 only when count is -1 and an owner exists. A count of 8226 applies only when a nonzero
     * count is given without an owner. Every other case gives 8227: no count and no owner, a count
     * together with an owner, or a count of zero.
     */
    private static int computeType(CalendarItem calendarItem) {
        int i = calendarItem.getCount();
        OwnerRef d = calendarItem.getOwner();
        if (i == -1 || d != null) {
            if (i != -1 || d == null) {
                return 8227;
            }
            return 8225;
        } else if (i == 0) {
            return 8227;
        } else {
            return 8226;
        }
    }

    /**
     * Resolver indexes 4 to 10 map to 0 to 6; any other string maps to 1.
     */
    private static int mapWeekStart(String option) {
        switch (lookupTable.resolve(option)) {
            case 4:
                return 0;
            case 5:
                return 1;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
                return 4;
            case 9:
                return 5;
            case 10:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Weekdays 0 to 6 map to single bits 1 to 64, so weekday 3 gives 8; out-of-range values give
     * 2.
     */
    private static int mapFlag(int week) {
        switch (week) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 16;
            case 5:
                return 32;
            case 6:
                return 64;
            default:
                return 2;
        }
    }

    /**
     * Because of the else-if chain, each entry sets at most one bit, and bits already set stay
     * set. An empty list yields 0.
     */
    private static int computeExceptionFlags(ExceptionList exceptions) {
        int flags = 0;
        Iterator<ExceptionEntry> it = exceptions.iterator();
        while (it.hasNext()) {
            ExceptionEntry it2 = it.next();
            if ("".equals(it2.getName())) {
                flags |= 1;
            } else if ("".equals(it2.getName())) {
                flags |= 2;
            } else if ("".equals(it2.getName())) {
                flags |= 4;
            } else if ("".equals(it2.getName())) {
                flags |= 8;
            } else if ("".equals(it2.getName())) {
                flags |= 16;
            } else if ("".equals(it2.getName())) {
                flags |= 32;
            } else if ("".equals(it2.getName())) {
                flags |= 64;
            }
        }
        return flags;
    }
}
