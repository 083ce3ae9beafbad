/*
 * Holds a task-style calendar entry (percent complete, sequence, revision, start, end, due and
 * last-modified dates, recurrence, status, classification, flags, location and child attachments)
 * and moves it between three forms. The TagBuilder constructor reads each field from tagged
 * values, and serialize writes them back into the builder returned by the superclass.
 * toCalendarComponent turns the same state into a calendar object with people, text, dates,
 * attachments and recurrence. Assigning a recurrence through setAlarm sets flag bit 8 and moves
 * the end and start dates to the recurrence's first matching time. The flags field is a bitmask of
 * seven booleans that readFlags and writeFlags keep in step with seven tags.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.common.DateConverter;
import com.belvovio.metadata.internal.mime.internal.common.StringHelper;
import com.belvovio.metadata.internal.mime.internal.common.TypeTag;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.DateTime;
import com.belvovio.metadata.internal.mime.system.EnumNames;
import com.belvovio.metadata.internal.mime.system.EnumUtil;
import com.belvovio.metadata.internal.mime.system.TimeSpan;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;
import java.util.TimeZone;

/**
 * The date fields start as fresh DateTime instances. The setters and the tag constructor copy
 * values into these instances with copyTo rather than replacing them, so getStartDate and
 * getEndDate hand out the live objects.
 */
public class ConvertedItem extends CalendarEntry {
    /**
     * The component type string that the tag constructor matches against and that the no-argument
     * constructor passes to setComponentInfo.
     */
    private static final String componentType = Strings2.decode(new byte[]{});

    /**
     * Whole percent in the range 0 to 100, enforced by setPercentComplete. It is serialized as a
     * fraction of one.
     */
    private int percentComplete;
    private int sequence;
    private int revision;
    private DateTime startDate = new DateTime();
    private DateTime endDate = new DateTime();
    private DateTime lastModified = new DateTime();
    private DateTime dueDate = new DateTime();
    private Alarm alarm;
    private int status;
    private ComponentProperties properties;
    private int classification;
    private int transparency;
    /**
     * Starts at 1, so a tag container without a repeat-count tag leaves the count at 1 rather than
     * 0.
     */
    private int repeatCount = 1;
    private int repeatInterval;
    private boolean allDay;
    private DateTime recurrenceId = new DateTime();
    private String location;
    /**
     * Read by getRecurrenceStatus, where -1, 0 and 1 select a status and any other value gives
     * NONE.
     */
    private int kind;
    /**
     * Bitmask in which bits 1 to 0x40 each mirror one boolean tag. setClassification(2) sets bit 1
     * and setAlarm with a non-null value sets bit 8.
     */
    private int flags;

    public ConvertedItem() {
        addLong(0x340D0003L, 0x00040E79L);
        this.properties = new ComponentProperties();
        setComponentInfo(ConvertedItem.componentType, StringHelper.empty, StringHelper.empty);
        if (ActivationCheck.isRequired()) {
            ActivationHandler.run();
        }
    }

    /**
     * Calls this() first so properties and component info exist before the text and dates are set.
     * The end date comes before the start date in the parameter list, and both are copied into the
     * field instances.
     */
    ConvertedItem(String summary, String body, DateTime endDate, DateTime startDate) {
        this();
        setSummary(summary);
        setBody(body);
        endDate.copyTo(this.endDate);
        startDate.copyTo(this.startDate);
    }

    ConvertedItem(TagBuilder tagContainer) {
        // The superclass receives the container's resources, or null when the container is null,
        // because super must run before any validation can happen.
        super(tagContainer == null ? null : tagContainer.getResources());
        MessageChecks.validate(tagContainer, Strings2.decode(new byte[]{}));
        // The container's component type must equal componentType or start with it, compared in
        // mode 5. For example, a type made of componentType followed by a suffix passes. Any other
        // type throws ArgumentException.
        if (!StringHelper.equalsComparison(tagContainer.getComponentType(), ConvertedItem.componentType, (short) 5) && !StringHelper.startsWithComparison(tagContainer.getComponentType(), ConvertedItem.componentType, (short) 5)) {
            throw new ArgumentException(StringHelper.format(Strings2.decode(new byte[]{}), ConvertedItem.componentType), Strings2.decode(new byte[]{}));
        }

        // The due date is first taken from the container's getter. It can then be overwritten by
        // the tag read further down.
        setDueDate(tagContainer.getDueDate());

        byte[] temp = tagContainer.getBytes(tagContainer.getTag(0x00008102));
        // The tag holds a double fraction, which is scaled by 100 and truncated: 0.755 becomes 75
        // and a missing tag gives 0. The value goes through setPercentComplete, so 1.0 gives 100
        // and forces classification 2, while anything above 1.0 throws.
        setPercentComplete(temp != null ? (int) (BitConverter.toDouble(temp, 0) * 100) : 0);

        // A one-element array serves as an out parameter, preloaded with the current value, so the
        // field keeps its value when tryGetInt finds nothing. This path does not apply
        // setSequence's range check.
        int[] sequence = {this.sequence};
        tagContainer.tryGetInt(tagContainer.getTag(0x00008110), sequence);
        this.sequence = sequence[0];

        int[] revision = {this.revision};
        tagContainer.tryGetInt(tagContainer.getTag(0x00008111), revision);
        this.revision = revision[0];

        // Same out-parameter pattern for dates. Whatever ends up in the array is copied back into
        // the existing startDate instance.
        DateTime[] dtRef = {startDate};
        tagContainer.tryAddRational(tagContainer.getTag(0x00008105), dtRef);
        dtRef[0].copyTo(startDate);

        DateTime[] dtRef1 = {endDate};
        tagContainer.tryAddRational(tagContainer.getTag(0x00008104), dtRef1);
        dtRef1[0].copyTo(endDate);

        DateTime[] dtRef2 = {lastModified};
        tagContainer.tryAddRational(tagContainer.getTag(0x0000810F), dtRef2);
        dtRef2[0].copyTo(lastModified);

        DateTime[] dtRef3 = {dueDate};
        tagContainer.tryAddRational(tagContainer.getTag(0x00008115), dtRef3);
        dtRef3[0].copyTo(dueDate);

        // The recurrence blob is assigned directly rather than through setAlarm, so loading
        // neither sets flag bit 8 nor moves the dates.
        temp = tagContainer.getBytes(tagContainer.getTag(0x00008116));
        if (temp != null) {
            this.alarm = RecurrenceCodec.readRecurrence(temp);
        }

        int[] status = {this.status};
        tagContainer.tryGetInt(tagContainer.getTag(0x0000811A), status);
        this.status = status[0];

        // Replaces the empty properties created for the no-argument path with properties read from
        // the container.
        this.properties = new ComponentProperties(tagContainer);

        int[] classification = {this.classification};
        tagContainer.tryGetInt(tagContainer.getTag(0x00008101), classification);
        this.classification = classification[0];

        int[] transparency = {this.transparency};
        tagContainer.tryGetInt(tagContainer.getTag(0x00008518), transparency);
        this.transparency = transparency[0];

        int[] repeatCount = {this.repeatCount};
        tagContainer.tryGetInt(tagContainer.getTag(0x00008113), repeatCount);
        this.repeatCount = repeatCount[0];

        int[] repeatInterval = {this.repeatInterval};
        tagContainer.tryGetInt(tagContainer.getTag(0x0000812A), repeatInterval);
        this.repeatInterval = repeatInterval[0];

        Boolean allDay;
        // A missing or null boolean tag counts as false.
        this.allDay = (allDay = tagContainer.getBooleanValue(tagContainer.getTag(0x00008503))) != null ? allDay : false;

        DateTime[] dtRef4 = {recurrenceId};
        tagContainer.tryAddRational(tagContainer.getTag(0x00008502), dtRef4);
        dtRef4[0].copyTo(recurrenceId);

        String[] location = {this.location};
        tagContainer.tryGetString(tagContainer.getTag(0x0000851F), location);
        this.location = location[0];

        // Rebuilds the whole mask from the seven tags, dropping any bits set earlier in this
        // constructor, such as bit 1 from a 100 percent value.
        this.flags = readFlags(tagContainer);

        // Each child is deep-cloned so this item does not share attachment objects with the
        // container.
        for (TiffStrip attachment : tagContainer.getChildren()) {
            children.add(attachment.deepClone());
        }

        // Runs last and overwrites the last-modified date read from its tag a few lines earlier.
        setLastModified(tagContainer.getLastModified());
    }

    /**
     * Получает или устанавливает процент выполнения.
     *
     * @value Процент выполнения.
     * Значение должно находиться в диапазоне от 0 до 100
     */
    public final int getPercentComplete() {
        return percentComplete;
    }

    /**
     * Values outside 0 to 100 throw. Exactly 100 also sets classification 2 through
     * setClassification, which in turn sets flag bit 1. Lower values leave both classification and
     * flags unchanged.
     */
    public final void setPercentComplete(int value) {
        if (value < 0 || value > 100) {
            throw new ArgumentException(Strings2.decode(new byte[]{}));
        }
        if (value == 100) {
            setClassification(2);
        }
        this.percentComplete = value;
    }

    /**
     * Устанавливает количество изменений данного объекта
     */
    public final void setSequence(int value) {
        // Accepts 0 up to but not including 1525252319. Negative values and anything at or above
        // that bound throw.
        if (value < 0 || value >= 1525252319) {
            throw new ArgumentException(Strings2.decode(new byte[]{}));
        }
        this.sequence = value;
    }

    /**
     * Получает или задаёт номер редакции
     */
    public final int getRevision() {
        return revision;
    }

    /**
     * Uses the same range as setSequence.
     */
    public final void setRevision(int value) {
        if (value < 0 || value >= 1525252319) {
            throw new ArgumentException(Strings2.decode(new byte[]{}));
        }
        this.revision = value;
    }

    /**
     * Получает или устанавливает дату и время начала
     */
    DateTime getStartDate() {
        return startDate;
    }

    /**
     * Copies into the existing instance, so later changes to the argument do not reach this item
     * through this call.
     */
    void setStartDate(DateTime value) {
        value.copyTo(startDate);
    }

    /**
     * Получает или устанавливает дату и время окончания
     */
    DateTime getEndDate() {
        return endDate;
    }

    void setEndDate(DateTime value) {
        value.copyTo(endDate);
    }

    /**
     * Задаёт дату последнего изменения
     */
    void setLastModified(DateTime value) {
        value.copyTo(lastModified);
    }

    /**
     * Устанавливает время завершения
     */
    void setDueDate(DateTime value) {
        value.copyTo(dueDate);
    }

    /**
     * Получает или устанавливает параметры повторения.
     */
    public final Alarm getAlarm() {
        return alarm;
    }

    /**
     * A null value clears the recurrence but leaves flag bit 8 as it was. A non-null value sets
     * bit 8 and resynchronizes the dates. If syncAlarmTime throws, the alarm and the bit are
     * already assigned.
     */
    public final void setAlarm(Alarm value) {
        this.alarm = value;
        if (this.alarm != null) {
            this.flags |= 8;
            syncAlarmTime();
        }
    }

    /**
     * Получает свойства компонента
     */
    public final ComponentProperties getProperties() {
        return properties;
    }

    /**
     * Получает или устанавливает уровень конфиденциальности
     */
    public final int getClassification() {
        return classification;
    }

    /**
     * Only values defined in ClassificationType are accepted, and others throw
     * ArgumentOutOfRangeException. Value 2 also sets flag bit 1, and no value clears that bit.
     */
    public final void setClassification(int value) {
        if (!EnumNames.isDefined(NumberUtil.getTypeInfo(ClassificationType.class), value)) {
            throw new ArgumentOutOfRangeException(Strings2.decode(new byte[]{}));
        }
        this.classification = value;
        if (value == 2) {
            this.flags |= 1;
        }
    }

    /**
     * Получает тип сущности
     */
    public final int getKind() {
        return kind;
    }

    /**
     * Replaces the whole mask, including bits that setClassification or setAlarm set.
     */
    final void setFlags(int value) {
        this.flags = value;
    }

    @Override
    TagBuilder serialize() {
        TagBuilder tags = super.serialize();
        // For example, 75 becomes 0.75, which is written as the bytes of a double.
        double percent = this.percentComplete / 100.0;
        tags.writeField(5, BitConverter.toBytes(percent), 0x00008102L, Encoding.STANDARD.getTypeCode());
        tags.writeField(sequence, 0x00008110, Encoding.STANDARD.getTypeCode());
        tags.writeField(revision, 0x00008111, Encoding.STANDARD.getTypeCode());

        // Start, end and last-modified dates are written only when isSet reports them set against
        // MIN_VALUE. The due date below is always written.
        if (DateTime.isSet(startDate, DateTime.MIN_VALUE)) {
            tags.writeField(startDate.copy(), 0x00008105, Encoding.STANDARD.getTypeCode());
        }

        if (DateTime.isSet(endDate, DateTime.MIN_VALUE)) {
            tags.writeField(endDate.copy(), 0x00008104, Encoding.STANDARD.getTypeCode());
        }

        if (DateTime.isSet(lastModified, DateTime.MIN_VALUE)) {
            tags.writeField(lastModified.copy(), 0x0000810F, Encoding.STANDARD.getTypeCode());
        }

        // Незаданная дата записывается как 1601-01-01
        tags.writeField(!DateTime.isUnset(dueDate, DateTime.MIN_VALUE) ? dueDate.copy() : new DateTime(1601, 1, 1, 0, 0, 0, 1), 0x00008115, Encoding.STANDARD.getTypeCode());
        tags.writeField(status, 0x0000811A, Encoding.STANDARD.getTypeCode());
        tags.writeField(classification, 0x00008101, Encoding.STANDARD.getTypeCode());
        tags.writeField(transparency, 0x00008518, Encoding.EXTENDED.getTypeCode());
        tags.writeField(repeatCount, 0x00008113, Encoding.STANDARD.getTypeCode());
        tags.writeField(repeatInterval, 0x0000812A, Encoding.STANDARD.getTypeCode());
        tags.writeField(allDay, 0x00008503, Encoding.EXTENDED.getTypeCode());

        // An unset recurrence id falls back to the same 1601-01-01 value as the due date, and one
        // date is written under two tags.
        DateTime recurDate = !DateTime.isUnset(recurrenceId, DateTime.MIN_VALUE) ? recurrenceId.copy() : new DateTime(1601, 1, 1, 0, 0, 0, 1);
        tags.writeField(recurDate.copy(), 0x00008502, Encoding.EXTENDED.getTypeCode());
        tags.writeField(recurDate.copy(), 0x00008560, Encoding.EXTENDED.getTypeCode());
        tags.writeField(0L, 0x00008501, Encoding.EXTENDED.getTypeCode());

        // The location and two companion true flags are written only for a non-empty location.
        if (!StringHelper.isNullOrEmpty(location)) {
            tags.writeField(true, 0x0000851E, Encoding.EXTENDED.getTypeCode());
            tags.writeField(true, 0x0000851C, Encoding.EXTENDED.getTypeCode());
            tags.writeField(location, 0x0000851F, Encoding.EXTENDED.getTypeCode());
        }

        // Each default below is added only if the resources do not already hold that tag, so
        // existing values survive.
        if (!tags.getResources().hasTag(0x0E070003L)) {
            tags.addLong(0x0E070003L, 1L);
        }

        if (!tags.getResources().hasTag(0x300B0102L)) {
            // Concatenates the low 32 bits of the charset hash, or 0 when the charset is empty,
            // written as a long, followed by the end date's ticks as a long.
            tags.addBytes(0x300B0102L, BinaryHelper.concatBytes(BitConverter.toBytes(((StringHelper.isNullOrEmpty(getCharset())) ? 0L : Hasher64.create(0, 0).hash(getCharset())) & 0xFFFFFFFFL), BitConverter.toBytes(getEndDate().getTicks())));
        }

        if (!tags.getResources().hasTag(0x30070040L)) {
            // Both timestamp defaults use the current time at serialization.
            tags.addRational(0x30070040L, DateTime.getNow().copy());
        }

        if (!tags.getResources().hasTag(0x30080040L)) {
            tags.addRational(0x30080040L, DateTime.getNow().copy());
        }

        writeFlags(tags);

        if (properties != null) {
            properties.writeProperties(tags);
        }

        if (alarm != null) {
            // The recurrence's own end and start dates are used when set, and otherwise the item's
            // dates. These locals shadow the fields.
            DateTime endDate = DateTime.isSet(alarm.getEndDate(), DateTime.MIN_VALUE) ? alarm.getEndDate() : getEndDate().copy();
            DateTime startDate = DateTime.isSet(alarm.getStartDate(), DateTime.MIN_VALUE) ? alarm.getStartDate() : getStartDate().copy();
            byte[] rrule = RecurrenceCodec.writeRecurrenceBlob(alarm, endDate.copy(), startDate.copy(), DateTime.MIN_VALUE.copy(), DateTime.MIN_VALUE.copy(),
                    DateTime.MIN_VALUE.copy(), DateTime.MIN_VALUE.copy(), null, false);
            // A null blob from the codec means no recurrence tag is written.
            if (rrule != null) {
                tags.writeField(rrule, 0x00008116, Encoding.STANDARD.getTypeCode());
            }
        }

        for (TiffStrip attachment : children) {
            tags.getChildren().add(attachment.deepClone());
        }

        // With at least one child, a marker tag is added and bit 0x10 is set in the builder's
        // flags.
        if (tags.getChildren().size() != 0) {
            tags.addLong(0x0E1B000BL, 1L);
            tags.setFlags(tags.getFlags() | 0x10L);
        }

        tags.addLong(0x0E1F000BL, 1L);
        return tags;
    }

    /**
     * Maps seven boolean tags to bits 1 through 0x40, and a missing or null value counts as false.
     * For example, with only the first and fourth tags true the result is 1 | 8 = 9.
     */
    final int readFlags(TagBuilder tags) {
        MessageChecks.validate(tags, Strings2.decode(new byte[]{}));
        int flags = 0;
        if (NumberUtil.coalesce(tags.getBooleanValue(tags.getTag(0x0000811C)), false)) {
            flags |= 1;
        }
        if (NumberUtil.coalesce(tags.getBooleanValue(tags.getTag(0x00008108)), false)) {
            flags |= 2;
        }
        if (NumberUtil.coalesce(tags.getBooleanValue(tags.getTag(0x0000811B)), false)) {
            flags |= 4;
        }
        if (NumberUtil.coalesce(tags.getBooleanValue(tags.getTag(0x00008126)), false)) {
            flags |= 8;
        }
        if (NumberUtil.coalesce(tags.getBooleanValue(tags.getTag(0x00008119)), false)) {
            flags |= 0x10;
        }
        if (NumberUtil.coalesce(tags.getBooleanValue(tags.getTag(0x00008109)), false)) {
            flags |= 0x20;
        }
        if (NumberUtil.coalesce(tags.getBooleanValue(tags.getTag(0x00008107)), false)) {
            flags |= 0x40;
        }

        return flags;
    }

    /**
     * Writes all seven tags, each one true or false from its bit, in the same tag-to-bit order as
     * readFlags, so those seven bits survive a round trip. Bits above 0x40 are not written.
     */
    private void writeFlags(TagBuilder tags) {
        TypeTag type = new TypeTag(Strings2.decode(new byte[]{}));
        tags.writeField((flags & 1) == 1, 0x0000811C, type.getTypeCode());
        tags.writeField((flags & 2) == 2, 0x00008108, type.getTypeCode());
        tags.writeField((flags & 4) == 4, 0x0000811B, type.getTypeCode());
        tags.writeField((flags & 8) == 8, 0x00008126, type.getTypeCode());
        tags.writeField((flags & 0x10) == 0x10, 0x00008119, type.getTypeCode());
        tags.writeField((flags & 0x20) == 0x20, 0x00008109, type.getTypeCode());
        tags.writeField((flags & 0x40) == 0x40, 0x00008107, type.getTypeCode());
    }

    /**
     * Validates first, then records the span between the current start and end before either date
     * changes. An explicit recurrence end date, a monthly day or a weekly rule then picks the new
     * end date, checked in that order.
     */
    private void syncAlarmTime() {
        validateAlarm();
        TimeSpan eventRepeat = DateTime.difference(getStartDate(), getEndDate()).copy();

        if (alarm == null) {
            return;
        }
        if (DateTime.isSet(alarm.getEndDate(), DateTime.MIN_VALUE)) {
            DateTime newDate = alarm.getEndDate().copy();
            // The dates are left alone when the new date equals a set last-modified date.
            if (!isLastModifiedMatch(newDate.copy())) {
                setEndDate(newDate.copy());
                // The start is rebuilt from the new end plus the saved span, so the distance
                // between the two dates is kept.
                setStartDate(getEndDate().add(eventRepeat.copy()).copy());
            }
            return;
        }

        MonthlyRecurrence monthlyRecurrence = NumberUtil.cast(alarm, MonthlyRecurrence.class);
        if (monthlyRecurrence != null) {
            // Only days 1 to 30 are used. For example, with the end at 10:30 on the 3rd and a day
            // of 15, the end moves to 10:30 on the 15th of the same month and year.
            if (monthlyRecurrence.getUntil() <= 0 || monthlyRecurrence.getUntil() >= 31) {
                return;
            }
            DateTime parsedValue = new DateTime(getEndDate().getYear(), getEndDate().getMonth(), (int) monthlyRecurrence.getUntil(),
                    getEndDate().getHour(), getEndDate().getMinute(), getEndDate().getSecond(), 1);
            if (!isLastModifiedMatch(parsedValue.copy())) {
                setEndDate(parsedValue.copy());
                setStartDate(getEndDate().add(eventRepeat.copy()).copy());
            }

            return;
        }

        WeeklyRecurrence weeklyRecurrence = NumberUtil.cast(alarm, WeeklyRecurrence.class);
        if (weeklyRecurrence == null) {
            return;
        }
        // The weekly recurrence is turned into a property, formatted as text and parsed into a
        // rule whose set starts at the current end date.
        CalendarItem vWeekRecurrence = weeklyRecurrence.toProperty();
        CronSchedule rule = CronSchedule.parse(StringHelper.format(Strings2.decode(new byte[]{}), vWeekRecurrence));
        RecurrenceSet iCalRcur = new RecurrenceSet();
        iCalRcur.getRules().add(rule);
        iCalRcur.setStart(getEndDate().copy());

        Component occurrences;
        // Frequency 8225 takes occurrences from the recurrence's start date and 8226 takes the
        // first count occurrences, as validateAlarm requires. 8227 takes one occurrence and any
        // other frequency takes all of them.
        switch (weeklyRecurrence.getFrequency()) {
            case 8225: {
                occurrences = iCalRcur.getOccurrencesFrom(weeklyRecurrence.getStartDate().copy());
                break;
            }
            case 8226: {
                occurrences = iCalRcur.getOccurrences((int) weeklyRecurrence.getCount());
                break;
            }
            case 8227: {
                occurrences = iCalRcur.getOccurrences(1);
                break;
            }
            default: {
                occurrences = iCalRcur.getAllOccurrences();
                break;
            }
        }

        if (occurrences != null && occurrences.size() > 0) {
            // The first occurrence is shifted by the default time zone's offset as computed for
            // the current moment.
            TimeSpan timeShift = DateConverter.convert(TimeZone.getDefault(), DateTime.getNow().copy()).copy();
            DateTime newDate = occurrences.get_Item(0).add(timeShift.copy()).copy();
            if (!isLastModifiedMatch(newDate.copy())) {
                setEndDate(newDate.copy());
                setStartDate(getEndDate().add(eventRepeat.copy()).add(timeShift.copy()).copy());
            }
        }
    }

    /**
     * True only when last-modified is set and equals the given date.
     */
    private boolean isLastModifiedMatch(DateTime value) {
        return DateTime.isSet(lastModified, DateTime.MIN_VALUE) && DateTime.sameAs(value, lastModified);
    }

    /**
     * Frequency 8226 needs a positive count and 8225 needs a set start date, and otherwise
     * InvalidOperationException is thrown. A null recurrence passes.
     */
    private void validateAlarm() {
        if (alarm != null) {
            if ((alarm.getFrequency() == 8226) && (alarm.getCount() <= 0)) {
                throw new InvalidOperationException(Strings2.decode(new byte[]{}));
            }

            if ((alarm.getFrequency() == 8225) && (DateTime.isUnset(alarm.getStartDate(), DateTime.MIN_VALUE))) {
                throw new InvalidOperationException(Strings2.decode(new byte[]{}));
            }
        }
    }

    final PathFactory toCalendarComponent(CalendarVersion version) {
        RawBuilder calendar = new RawBuilder();
        // A null version falls back to CalendarVersion.DEFAULT.
        calendar.setVersion(version == null ? CalendarVersion.DEFAULT : version);
        ProductId prodId = new ProductId(Strings2.decode(new byte[]{}));
        calendar.add(prodId);
        calendar.add(CalendarScale.GREGORIAN);
        RawBuilder calendarComponent = new RawBuilder();
        if (getProperties() != null && getProperties().getOrganizer() != null) {
            ParamList params = new ParamList();
            String organizerUri = getProperties().getOrganizer().getUri();
            // The alternate URI, when present, goes into the parameter, while the property text is
            // still formatted from the primary URI.
            if (!StringHelper.isNullOrEmpty(getProperties().getOrganizer().getAltUri())) {
                organizerUri = getProperties().getOrganizer().getAltUri();
            }
            params.add(new ParamValue(organizerUri));
            calendarComponent.add(new TextProperty(params, StringHelper.format(Strings2.decode(new byte[]{}), getProperties().getOrganizer().getUri())));
        }
        // Each attendee is added with the REQUIRED role, using the same alternate-URI rule as the
        // organizer.
        for (Attachment attendee : getProperties().getAttendees()) {
            ParamList params = new ParamList();
            params.add(ParticipantRole.REQUIRED);
            String uri = attendee.getUri();
            if (!StringHelper.isNullOrEmpty(attendee.getAltUri())) {
                uri = attendee.getAltUri();
            }
            params.add(new ParamValue(uri));
            calendarComponent.add(new AttendeeProperty(params, StringHelper.format(Strings2.decode(new byte[]{}), attendee.getUri())));
        }

        ParamList params = new ParamList();
        calendarComponent.add(new TitleValue(params, getBody()));
        calendarComponent.add(new EncodingValue(getCharset()));
        calendarComponent.add(CalendarStatus.DEFAULT);
        calendarComponent.add(getRecurrenceStatus());
        calendarComponent.add(new TextBoxShape(DateTime.getNow().copy()));
        calendarComponent.add(new PropertyRef(EnumUtil.toString(ClassificationType.class, getClassification())));
        if (getCategories() != null && getCategories().length > 0) {
            StringList categories = new StringList();
            for (String cat : getCategories()) {
                categories.add(cat);
            }
            calendarComponent.add(new CategoriesProperty(categories));
        }
        if (getComments() != null && getComments().length > 0) {
            StringList cmnts = new StringList();
            for (String cmt : getComments()) {
                cmnts.add(cmt);
            }
            calendarComponent.add(new CommentsProperty(cmnts));
        }
        if (!StringHelper.isNullOrEmpty(getSummary())) {
            calendarComponent.add(new SummaryProperty(getSummary()));
        }
        if (!StringHelper.isNullOrEmpty(getDescription())) {
            calendarComponent.add(new DescriptionProperty(getDescription()));
        }
        calendarComponent.add(new PercentCompleteProperty(getPercentComplete()));
        // Attachments without contents are skipped. The name comes from the file name, then
        // getName6, then the short name, taking the first that is not null.
        for (TiffStrip attachment : getChildren()) {
            if (attachment.getContents() != null) {
                String name = attachment.getFileName();
                name = name != null ? name : attachment.getName6();
                name = name != null ? name : attachment.getShortName();
                AttachmentProperty attachmentProp = new StreamEntry(new MemoryStream(attachment.getContents()), name).build();
                if (attachmentProp != null) {
                    calendarComponent.add(attachmentProp);
                }
            }
        }
        Owner owner = new Owner(RuleRegistry.getInstance());
        // The end and start dates are converted to UTC unless their kind is already 2, and both
        // share one owner object.
        if (DateTime.isSet(getEndDate(), DateTime.MIN_VALUE)) {
            DateTime endTime = getEndDate().getKind() != 2 ? getEndDate().toUtc() : getEndDate();
            EndProperty endProperty = new EndProperty(owner);
            endProperty.setEffect(new EffectException(endTime.copy()));
            endProperty.getBuilder().add(new BarSeriesBuilder(RuleRegistry.getInstance().get()));
            calendarComponent.add(endProperty);
        }
        if (DateTime.isSet(getStartDate(), DateTime.MIN_VALUE)) {
            DateTime startTime = getStartDate().getKind() != 2 ? getStartDate().toUtc() : getStartDate();
            StartProperty startProperty = new StartProperty(owner);
            startProperty.setEffect(new EffectException(startTime.copy()));
            startProperty.getBuilder().add(new BarSeriesBuilder(RuleRegistry.getInstance().get()));
            calendarComponent.add(startProperty);
        }

        // The recurrence is appended only when one is assigned.
        if (alarm != null) {
            CalendarItem alarmRecurrence = getAlarm().toProperty();
            calendarComponent.add(new FieldValueConverter(alarmRecurrence));
        }
        BasicHeaderSet calendarEvent = new BasicHeaderSet(calendarComponent);
        ItemCollection2 components = new ItemCollection2();
        components.addItem(calendarEvent);
        return new PathFactory(calendar, components);
    }

    /**
     * Kind -1 gives CANCELLED, 0 gives TENTATIVE, 1 gives CONFIRMED and any other kind gives NONE.
     */
    private RecurrenceStatus getRecurrenceStatus() {
        switch (getKind()) {
            case -1: {
                return RecurrenceStatus.CANCELLED;
            }
            case 0: {
                return RecurrenceStatus.TENTATIVE;
            }
            case 1: {
                return RecurrenceStatus.CONFIRMED;
            }
            default: {
                return RecurrenceStatus.NONE;
            }
        }
    }
}
