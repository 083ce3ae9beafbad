/*
 * Converts between one calendar event object and a parsed calendar tree, in both directions. The
 * mode field, set by the constructor, decides how getCalendar and getEvent answer: return what was
 * given, build it from the other form, or go through a source page. toEvent reads the event
 * component at a chosen index, together with time-zone definitions and sibling recurrence
 * components, into a CalendarEvent. toCalendar writes a CalendarEvent back as a header plus
 * time-zone items, the event component and the stored related components. Keyword matching goes
 * through the shared VALUE_SWITCH table, and time-zone items come from createTimeZoneRule.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.mail.mime.system.CalendarDate;
import com.belvovio.metadata.internal.core.mail.mime.system.EnumUtil;
import com.belvovio.metadata.internal.core.mail.mime.system.UtcOffset;
import com.belvovio.metadata.internal.core.mail.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.core.mail.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.mail.mime.system.exceptions.FormatException;
import com.belvovio.metadata.internal.core.mail.mime.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.LongFormat;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.core.mail.mime.internal.convert.UniqueIdFactory;
import com.belvovio.metadata.internal.core.mail.mime.internal.lang.KindResolver;
import com.belvovio.metadata.internal.core.mail.mime.internal.lang.NumberUtil;
import com.belvovio.metadata.internal.core.mail.mime.internal.logging.Logger;
import java.util.Iterator;

/**
 * Holds one conversion source plus the settings that steer both directions; getCalendar and
 * getEvent are the entry points and switch on mode.
 */
class VEventConverter {
    /**
     * Read only in mode 2, by loadCalendarSource and buildEventFromSource, so it must be set
     * before those paths run.
     */
    protected TiffPage sourcePage;
    // 0: built from an event, 2: loaded from the source page, 3: wraps a parsed calendar
    protected int mode;
    /**
     * The event given to the event constructor; mode 0 returns it from getEvent and converts it in
     * getCalendar.
     */
    protected CalendarEvent event;
    /**
     * The parsed calendar given to the calendar constructor; mode 3 returns it as is and converts
     * it into an event on request.
     */
    protected NodeContext calendar;
    /**
     * Parsing options. toEvent replaces a null value with a fresh instance and stores it back
     * here, so later reads after a conversion see a non-null value.
     */
    protected currentColor options = new currentColor();
    protected TagRecord tagRecord = null;
    protected byte[] rawBytes = null;
    /**
     * Header identity written by toCalendar; the event constructor replaces the default only when
     * the given identity is non-null and non-empty.
     */
    private String identity = StringDecoder.decode(new byte[]{});
    /**
     * Written unchanged into the sequence property of every calendar built by toCalendar.
     */
    private int sequence;
    /**
     * When non-null, toEvent uses this collection as the time-zone definitions instead of asking
     * the calendar for its components.
     */
    private ItemCollection2 rangeComponents;
    /**
     * When non-null, toEvent picks the event from this collection instead of the calendar's own
     * event components.
     */
    private ItemCollection2 eventComponents;
    /**
     * Zero tells toEvent to take the code from the calendar's method; in toCalendar a code that
     * StatusCode.fromCode cannot map falls back to StatusCode.DEFAULT.
     */
    private int statusCode = 0;
    /**
     * Event position chosen in toEvent; when null, the index from the options is used.
     */
    private Integer eventIndex = null;
    /**
     * Source id given to parsed events whose calendar has no identity value.
     */
    private String fallbackId = StringDecoder.decode(new byte[]{});
    static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{});
    // Keyword table; the switch cases below use the positions of its entries
    private static final KindResolver VALUE_SWITCH = new KindResolver(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), "0", StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Leaves mode at 0 with a null event, so getCalendar on such an instance reaches toCalendar
     * with a null event.
     */
    public VEventConverter() {
    }

    /**
     * Mode 0: wraps a ready event together with the status code, sequence and header identity that
     * toCalendar will write.
     */
    public VEventConverter(final CalendarEvent event, final int statusCode, final int sequence, final String identity) {
        this.mode = 0;
        if (!StringHelper.isNullOrEmpty(identity)) {
            this.identity = identity;
        }
        this.event = event;
        this.statusCode = statusCode;
        this.sequence = sequence;
    }

    /**
     * Mode 3: wraps a parsed calendar; the options steer zone normalisation, address parsing and
     * event selection in toEvent.
     */
    public VEventConverter(final NodeContext calendar, final currentColor options) {
        this.mode = 3;
        this.calendar = calendar;
        this.options = options;
    }

    /**
     * Tries four element subtypes in a fixed order and converts the first that matches; null input
     * or any other subtype gives null, and toCalendar then writes no such property.
     */
    static FieldValueConverter resolveComponent(final Element2 element2) {
        if (element2 != null) {
            final PlainElement plainElement = NumberUtil.tryCast(element2, PlainElement.class);
            if (plainElement != null) {
                return Element2.fromPlain(plainElement);
            }
            final ArrayElement arrayElement = NumberUtil.tryCast(element2, ArrayElement.class);
            if (arrayElement != null) {
                return Element2.fromArray(arrayElement);
            }
            final FirstElement firstElement = NumberUtil.tryCast(element2, FirstElement.class);
            if (firstElement != null) {
                return Element2.fromFirst(firstElement);
            }
            final TypedElement typedElement = NumberUtil.tryCast(element2, TypedElement.class);
            if (typedElement != null) {
                return Element2.fromTyped(typedElement);
            }
        }
        return null;
    }

    /**
     * Mode 0 builds a new calendar on each call, mode 2 converts the source page, and mode 3
     * returns the stored calendar itself; mode 1 and unknown modes throw.
     */
    NodeContext getCalendar() {
        switch (this.mode) {
            case 0: {
                return this.buildCalendarFromEvent();
            }
            case 1: {
                throw new NotSupportedException();
            }
            case 2: {
                return this.loadCalendarSource();
            }
            case 3: {
                return this.calendar;
            }
            default: {
                throw new InvalidValueException("Unexpected value is discovered: {0}", this.mode);
            }
        }
    }

    /**
     * Mirror of getCalendar: mode 0 returns the stored event, while modes 2 and 3 parse a new
     * CalendarEvent on every call, so edits to one result are not seen by the next call.
     */
    CalendarEvent getEvent() {
        switch (this.mode) {
            case 0: {
                return this.event;
            }
            case 1: {
                throw new NotSupportedException();
            }
            case 2: {
                return this.buildEventFromSource();
            }
            case 3: {
                return this.buildEventFromCalendar();
            }
            default: {
                throw new InvalidValueException("Unexpected value is discovered: {0}", this.mode);
            }
        }
    }

    protected final CalendarEvent buildEventFromCalendar() {
        return this.toEvent(this.calendar);
    }

    /**
     * The page is converted with default save options; a value under the event tag then overwrites
     * the details text, and it must be a String or the cast fails.
     */
    private CalendarEvent buildEventFromSource() {
        final CalendarEvent result = this.toEvent(this.sourcePage.toCalendar(SaveOptions.getDefault()));
        final TagEntry tagEntry = this.sourcePage.getTag(PropertyTag2.EVENT_TAG);
        if (tagEntry != null) {
            result.getDetails().setText((String)tagEntry.getValue());
        }
        return result;
    }

    /**
     * Copies the property's date and sets its kind: kind 1 when the property is UTC, otherwise
     * kind 2 and a conversion through the named zone when a zone parameter is present. A null
     * property yields a freshly constructed CalendarDate.
     */
    private CalendarDate readDate(final TimeProperty timeProperty) {
        CalendarDate date = new CalendarDate();
        if (timeProperty != null) {
            timeProperty.getDateValue().getDate().copyTo(date);
            if (timeProperty.isUtc()) {
                CalendarDate.specifyKind(date.copy(), 1L).copyTo(date);
            }
            // The kind check keeps a UTC value from being shifted a second time by its zone
            // parameter.
            if (timeProperty.getZoneParameter() != null && date.getKind() != 1L) {
                CalendarDate.specifyKind(date.copy(), 2L).copyTo(date);
                // Zone ids are looked up first as registered ids and then as aliases.
                RangeEntry range = RangeRegistry.find(timeProperty.getZoneParameter().getZoneId());
                if (range == null) {
                    range = RangeRegistry.findByAlias(timeProperty.getZoneParameter().getZoneId());
                }
                range.convertFrom(date.copy()).copyTo(date);
            }
        }
        else {
            date = new CalendarDate();
        }
        return date;
    }

    /**
     * Turns one event component of the given calendar into a CalendarEvent; a null calendar still
     * works when rangeComponents and eventComponents are preset. Dates, zones, organizer,
     * attendees, keyword fields, alarms and child records are read in turn, and the calendar's
     * method or the stored status code supplies the status.
     */
    private CalendarEvent toEvent(final NodeContext nodeContext) {
        final boolean noSource = nodeContext == null;
        final currentColor currentOptions = this.options;
        currentColor resolvedOptions;
        if (currentOptions != null) {
            resolvedOptions = currentOptions;
        }
        else {
            resolvedOptions = new currentColor();
        }
        // Stored back so this call and later ones share one non-null options object.
        this.options = resolvedOptions;
        ItemCollection2 rangeSource = this.rangeComponents;
        if (rangeSource == null) {
            rangeSource = (noSource ? null : nodeContext.getComponents(StringDecoder.decode(new byte[]{})));
        }
        ItemCollection2 ranges;
        if (rangeSource != null) {
            ranges = rangeSource;
        }
        else {
            ranges = new ItemCollection2();
        }
        final Iterable rangeItems = ranges;
        ItemCollection2 eventSource = this.eventComponents;
        if (eventSource == null) {
            eventSource = (noSource ? null : nodeContext.getComponents(StringDecoder.decode(new byte[]{})));
        }
        ItemCollection2 eventList;
        if (eventSource != null) {
            eventList = eventSource;
        }
        else {
            eventList = new ItemCollection2();
        }
        final ItemCollection2 events = eventList;
        // An empty event list stops parsing here, before any index is checked.
        if (events.size() == 0) {
            throw new AxisElement("Source does not contains VEvent component.");
        }
        int index;
        if (this.eventIndex != null) {
            index = this.eventIndex;
        }
        else {
            index = this.options.getEventIndex();
        }
        // Example: with two event components, index 2 throws while 0 and 1 pass.
        if (index >= events.size()) {
            throw new AxisElement("Source does not contains VEvent with index: {0}.", index);
        }
        int code;
        // A non-zero stored code always wins; the calendar method is consulted only when the code
        // is 0 and a calendar is present.
        if (nodeContext != null && this.statusCode == 0) {
            code = StatusCode.toCode(nodeContext.getMethod());
        }
        else {
            code = this.statusCode;
        }
        // Time-zone definitions keyed by id; the zone lookups below use them after registry ids
        // and aliases fail.
        final Dictionary2<String, Object> dictionary = new Dictionary2<String, Object>();
        for (final ItemNode itemNode : (Iterable<ItemNode>) rangeItems) {
            final RangeEntry entry = RangeEntry.fromItem((Item)itemNode);
            // Items that RangeEntry.fromItem cannot turn into an entry are skipped instead of
            // aborting the parse.
            if (entry == null) {
                continue;
            }
            dictionary.addItem(entry.getId(), entry);
        }
        // The cast assumes every item in the event list is an EventComponent.
        final EventComponent eventComponent = (EventComponent)events.get_Item(index);
        String uidText;
        if (eventComponent.getUid() != null) {
            uidText = eventComponent.getUid().getValue();
        }
        else {
            // A missing UID becomes the empty string, and the related-events scan below then
            // matches only components whose UID is also empty.
            uidText = StringHelper.empty;
        }
        final String uid = uidText;
        final PriorityProperty priority = eventComponent.getPriority();
        final EncodingValue summary = eventComponent.getSummary();
        TitleValue titleValue = null;
        if (eventComponent.getTitle() != null) {
            // The title is rebuilt with its original parameters and with its text passed through
            // one substring replacement.
            titleValue = new TitleValue(eventComponent.getTitle().getParameters(), StringHelper.replaceText(eventComponent.getTitle().getValue(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        }
        final StartTimeProperty start = eventComponent.getStart();
        final EndTimeProperty end = (EndTimeProperty)eventComponent.getProperty(StringDecoder.decode(new byte[]{}));
        final CalendarDate startDate = this.readDate(start).copy();
        final CalendarDate endDate = this.readDate(end).copy();
        final ReferenceValue duration = eventComponent.getDuration();
        // Derives a missing end from start plus duration: a start of 10:00 with a 90-minute span
        // gives an end of 11:30. This runs only when the end is unset and the start is set.
        if (CalendarDate.isEqual(endDate, CalendarDate.MIN_VALUE) && CalendarDate.isNotEqual(startDate, CalendarDate.MIN_VALUE) && duration != null && duration.getSpan() != null) {
            duration.getSpan().addTo(startDate.copy()).copyTo(endDate);
        }
        // Without any time-zone definitions, every start that has a kind is marked kind 1, the
        // kind readDate gives UTC values, and the end is marked the same way.
        if (dictionary.size() == 0 && startDate.getKind() != 0L) {
            CalendarDate.specifyKind(startDate.copy(), 1L).copyTo(startDate);
            CalendarDate.specifyKind(endDate.copy(), 1L).copyTo(endDate);
        }
        boolean allDay = false;
        final BaseElement allDayProperty = eventComponent.getProperty(StringDecoder.decode(new byte[]{}));
        // With no usable all-day property, the event counts as all-day only when both the start
        // and the end carry the same parameter with the same keyword, compared case-insensitively.
        if (allDayProperty == null || StringHelper.isNullOrEmpty(allDayProperty.getValue())) {
            if (start != null && end != null) {
                final StringValue startParameter = start.getParameter(StringDecoder.decode(new byte[]{}));
                final StringValue endParameter = end.getParameter(StringDecoder.decode(new byte[]{}));
                if (startParameter != null && StringHelper.equalsComparison(startParameter.getValue(), StringDecoder.decode(new byte[]{}), DefaultOptions.ignoreCase()) && endParameter != null && StringHelper.equalsComparison(endParameter.getValue(), StringDecoder.decode(new byte[]{}), DefaultOptions.ignoreCase())) {
                    allDay = true;
                }
            }
        }
        else if (StringDecoder.decode(new byte[]{}).equals(StringHelper.toLower(allDayProperty.getValue()))) {
            allDay = true;
        }
        RangeEntry startZone = null;
        // The start zone is resolved by registry id, then alias, then the calendar's own
        // definitions; it may stay null if none of the three knows the id.
        final StringValue startZoneId = (start != null) ? start.getParameter(StringDecoder.decode(new byte[]{})) : null;
        if (startZoneId != null) {
            RangeEntry range = RangeRegistry.find(startZoneId.getValue());
            if (range == null) {
                range = RangeRegistry.findByAlias(startZoneId.getValue());
            }
            if (range == null) {
                range = (RangeEntry)dictionary.get_Item(startZoneId.getValue());
            }
            startZone = range;
            // A kindless date that names a zone is marked kind 2, the kind readDate gives
            // zone-bound values.
            if (startDate.getKind() == 0L) {
                CalendarDate.specifyKind(startDate.copy(), 2L).copyTo(startDate);
            }
        }
        else if (startDate.getKind() != 1L) {
            startZone = RangeRegistry.getLocal();
        }
        RangeEntry endZone = null;
        // Same three-step zone lookup as for the start, applied to the end property.
        final StringValue endZoneId = (end != null) ? end.getParameter(StringDecoder.decode(new byte[]{})) : null;
        if (endZoneId != null) {
            RangeEntry range2 = RangeRegistry.find(endZoneId.getValue());
            if (range2 == null) {
                range2 = RangeRegistry.findByAlias(endZoneId.getValue());
            }
            if (range2 == null) {
                range2 = (RangeEntry)dictionary.get_Item(endZoneId.getValue());
            }
            endZone = range2;
            if (endDate.getKind() == 0L) {
                CalendarDate.specifyKind(endDate.copy(), 2L).copyTo(endDate);
            }
        }
        else if (endDate.getKind() != 1L) {
            endZone = RangeRegistry.getLocal();
        }
        // Normalisation moves each non-UTC date from its own zone (or the local zone when none was
        // found) into absolute time, then converts both dates into the local zone and makes the
        // local zone the start and end zone.
        if (this.options.isNormalizeZones()) {
            if (startDate.getKind() != 1L) {
                CalendarDate.specifyKind(startDate.copy(), 2L).copyTo(startDate);
                final RangeEntry range3 = startZone;
                RangeEntry startRange;
                if (range3 != null) {
                    startRange = range3;
                }
                else {
                    startRange = RangeRegistry.getLocal();
                }
                startRange.convertFrom(startDate.copy()).copyTo(startDate);
            }
            if (endDate.getKind() != 1L) {
                CalendarDate.specifyKind(endDate.copy(), 2L).copyTo(endDate);
                final RangeEntry range4 = endZone;
                RangeEntry endRange;
                if (range4 != null) {
                    endRange = range4;
                }
                else {
                    endRange = RangeRegistry.getLocal();
                }
                endRange.convertFrom(endDate.copy()).copyTo(endDate);
            }
            final RangeEntry localRange = RangeRegistry.getLocal();
            endZone = localRange;
            startZone = localRange;
            // Both conversions into the local zone run on every date, including dates that were
            // already kind 1 and skipped the step above.
            startZone.convertTo(startDate.copy()).copyTo(startDate);
            endZone.convertTo(endDate.copy()).copyTo(endDate);
        }
        Attendee organizer = null;
        if (eventComponent.getOrganizer() != null) {
            final StringValue organizerName = eventComponent.getOrganizer().getParameter("");
            // The address is the organizer value with one substring removed, and it is used only
            // when TextChecker accepts it.
            final String organizerAddress = StringHelper.replaceText(eventComponent.getOrganizer().getValue(), StringDecoder.decode(new byte[]{}), "");
            if (TextChecker.isValid(organizerAddress)) {
                if (this.options.isParseAddresses()) {
                    // A display name is attached only when it exists and differs from the address;
                    // options decide between the factory methods and the plain constructors.
                    if (organizerName != null && !StringHelper.equalsOrdinal(organizerName.getValue(), organizerAddress)) {
                        organizer = Attendee.createNamed(organizerAddress, organizerName.getValue());
                    }
                    else {
                        organizer = Attendee.create(organizerAddress);
                    }
                }
                else if (organizerName != null && !StringHelper.equalsOrdinal(organizerName.getValue(), organizerAddress)) {
                    organizer = new Attendee(organizerAddress, organizerName.getValue());
                }
                else {
                    organizer = new Attendee(organizerAddress);
                }
            }
            else if (organizerName != null && !StringHelper.isNullOrEmpty(organizerName.getValue())) {
                organizer = new Attendee(StringHelper.empty, organizerName.getValue(), true);
            }
        }
        final Iterable attendeeProperties = eventComponent.getProperties(StringDecoder.decode(new byte[]{}));
        final AttendeeList attendees = new AttendeeList();
        final AttendeeList resources = new AttendeeList();
        if (attendeeProperties != null) {
            for (final BaseElement baseElement : (Iterable<BaseElement>) attendeeProperties) {
                final StringValue nameParameter = baseElement.getParameter("");
                // Two substrings are stripped; if the result is rejected, an alternative parameter
                // is used when TextChecker accepts its value, else the rejected text is kept.
                final String cleanedAddress = StringHelper.replaceText(StringHelper.replaceText(baseElement.getValue(), StringDecoder.decode(new byte[]{}), ""), StringDecoder.decode(new byte[]{}), "");
                String address;
                if (!TextChecker.isValid(cleanedAddress)) {
                    final StringValue alternative = baseElement.getParameter(StringDecoder.decode(new byte[]{}));
                    if (alternative != null && TextChecker.isValid(alternative.getValue())) {
                        address = alternative.getValue();
                    }
                    else {
                        address = cleanedAddress;
                    }
                }
                else {
                    address = cleanedAddress;
                }
                final StringValue typeParameter = baseElement.getParameter(StringDecoder.decode(new byte[]{}));
                Attendee attendee;
                if (this.options.isParseAddresses()) {
                    if (nameParameter != null && !StringHelper.equalsOrdinal(nameParameter.getValue(), address)) {
                        attendee = Attendee.createNamed(address, nameParameter.getValue());
                    }
                    else {
                        attendee = Attendee.create(address);
                    }
                }
                else if (nameParameter != null && !StringHelper.equalsOrdinal(nameParameter.getValue(), address)) {
                    attendee = new Attendee(address, nameParameter.getValue());
                }
                else {
                    attendee = new Attendee(address);
                }
                // All source parameters are copied onto the attendee, so toCalendar can write them
                // back unchanged.
                for (final StringValue stringValue : baseElement.getParameters().getItems()) {
                    attendee.getParameters().add(stringValue);
                }
                AttendeeList chosenList;
                // One type keyword sends the entry to resources; everything else, including a
                // missing type parameter, goes to attendees.
                if (typeParameter != null && StringDecoder.decode(new byte[]{}).equals(typeParameter.getValue())) {
                    chosenList = resources;
                }
                else {
                    chosenList = attendees;
                }
                final AttendeeList targetList = chosenList;
                targetList.add(attendee);
            }
        }
        CalendarEvent calendarEvent = null;
        // The extra constructor argument is used only when the property is a FieldValueConverter,
        // and then a copy of it is passed.
        final FieldValueConverter fieldValueConverter = NumberUtil.tryCast(eventComponent.getProperty(StringDecoder.decode(new byte[]{})), FieldValueConverter.class);
        if (fieldValueConverter == null) {
            calendarEvent = new CalendarEvent(priority, summary, titleValue, startDate.copy(), endDate.copy(), organizer, attendees, uid);
        }
        else {
            calendarEvent = new CalendarEvent(priority, summary, titleValue, startDate.copy(), endDate.copy(), organizer, attendees, uid, FieldValueConverter.copyOf(fieldValueConverter));
        }
        // Marks the event as parsed, which stops toCalendar from adding default participant, role
        // and RSVP parameters to attendees without parameters.
        calendarEvent.parsed = true;
        // The calendar's identity value becomes the source id; without a calendar or identity,
        // fallbackId is used.
        if (nodeContext != null && nodeContext.getIdentity() != null) {
            calendarEvent.setSourceId(nodeContext.getIdentity().getValue());
        }
        else {
            calendarEvent.setSourceId(this.fallbackId);
        }
        // Other components that share this event's UID and carry a recurrence id
        final List2<EventComponent> relatedEvents = new List2<EventComponent>();
        final Iterator eventIterator = events.iterator();
        while (eventIterator.hasNext()) {
            final EventComponent otherComponent = (EventComponent)(ItemNode)eventIterator.next();
            final UrlValue recurrenceId = otherComponent.getRecurrenceId();
            // Collects every component with a non-empty recurrence id and the same UID, the
            // selected component included when it has one; toCalendar writes these after the main
            // component.
            if (recurrenceId != null && !StringHelper.isNullOrEmpty(recurrenceId.getValue()) && otherComponent.getUid() != null && StringHelper.equalsOrdinal(otherComponent.getUid().getValue(), uid)) {
                relatedEvents.addItem(otherComponent);
            }
        }
        calendarEvent.relatedEvents = relatedEvents;
        final Iterable dateProperties = eventComponent.getProperties(BaseElement.DATE_LIST);
        if (dateProperties != null) {
            final Iterator propertyIterator = dateProperties.iterator();
            while (propertyIterator.hasNext()) {
                // Each date-list property may hold several dates, and all of them are copied into
                // one flat list.
                for (final Iterator dateIterator = ((ListProperty)(BaseElement)propertyIterator.next()).getDates().iterator(); dateIterator.hasNext();) {
                    final DateNode dateNode = (DateNode)dateIterator.next();
                    calendarEvent.dates.addItem(dateNode.getDate().copy());
                }
            }
        }
        final CategoriesProperty categoriesProperty = NumberUtil.tryCast(eventComponent.getProperty(BaseElement.CATEGORIES), CategoriesProperty.class);
        if (categoriesProperty != null) {
            for (final String category : categoriesProperty.getValues().getItems()) {
                calendarEvent.categories.addItem(category);
            }
        }
        // A missing timestamp is recorded as MIN_VALUE, which toCalendar replaces with the current
        // UTC time.
        final TimestampProperty timestamp = (TimestampProperty)eventComponent.getProperty(BaseElement.TIMESTAMP);
        if (timestamp != null) {
            calendarEvent.setTimestamp(timestamp.getDateValue().getDate());
        }
        else {
            calendarEvent.setTimestamp(CalendarDate.MIN_VALUE);
        }
        final BaseElement numberProperty = eventComponent.getProperty(BaseElement.NUMBER);
        if (numberProperty != null) {
            // One-element array used as the out parameter of tryParse, starting from the event's
            // current number.
            final long[] parsedNumber = {calendarEvent.number};
            boolean failed = false;
            if (!LongFormat.tryParse(numberProperty.getValue(), parsedNumber)) {
                failed = true;
            }
            // The number is stored before the failure check, so the exception leaves whatever
            // tryParse wrote in place, and numberText is set only after a successful parse.
            calendarEvent.number = parsedNumber[0];
            if (failed) {
                throw new FormatException(StringDecoder.decode(new byte[]{}));
            }
            calendarEvent.numberText = numberProperty.getValue();
        }
        final BaseElement altTextProperty = eventComponent.getProperty(BaseElement.ALT_TEXT);
        if (altTextProperty != null && !StringHelper.isNullOrEmpty(altTextProperty.getValue())) {
            // The alternative text goes through three substring replacements in order, so a later
            // replacement also sees text produced by an earlier one.
            calendarEvent.setAltText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(altTextProperty.getValue(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        }
        int busyStatus = -1;
        final BaseElement busyProperty = eventComponent.getProperty(BaseElement.BUSY_STATUS);
        if (busyProperty != null && !StringHelper.isNullOrEmpty(busyProperty.getValue())) {
            // Keyword positions 32 to 36 in VALUE_SWITCH map to busy codes 0 to 4, which
            // toCalendar writes back as FREE, TENTATIVE, BUSY, OUT_OF_OFFICE and
            // WORKING_ELSEWHERE. Any other non-empty value throws, and a missing value leaves -1.
            switch (VALUE_SWITCH.indexOf(StringHelper.toUpper(busyProperty.getValue()))) {
                case 32: {
                    busyStatus = 0;
                    break;
                }
                case 33: {
                    busyStatus = 1;
                    break;
                }
                case 34: {
                    busyStatus = 2;
                    break;
                }
                case 35: {
                    busyStatus = 3;
                    break;
                }
                case 36: {
                    busyStatus = 4;
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", busyProperty.getValue());
                }
            }
        }
        calendarEvent.setBusyStatus(busyStatus);
        int intendedStatus = -1;
        final BaseElement intendedProperty = eventComponent.getProperty(BaseElement.INTENDED_STATUS);
        if (intendedProperty != null && !StringHelper.isNullOrEmpty(intendedProperty.getValue())) {
            // Uses the same five positions and codes as the busy status; toCalendar writes them
            // back through ResponseValue.
            switch (VALUE_SWITCH.indexOf(StringHelper.toUpper(intendedProperty.getValue()))) {
                case 32: {
                    intendedStatus = 0;
                    break;
                }
                case 33: {
                    intendedStatus = 1;
                    break;
                }
                case 34: {
                    intendedStatus = 2;
                    break;
                }
                case 35: {
                    intendedStatus = 3;
                    break;
                }
                case 36: {
                    intendedStatus = 4;
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", intendedProperty.getValue());
                }
            }
        }
        calendarEvent.setIntendedStatus(intendedStatus);
        final PercentValue percentValue = NumberUtil.tryCast(eventComponent.getProperty(BaseElement.PERCENT), PercentValue.class);
        // The percent is set only when the property is a PercentValue with non-empty text;
        // otherwise the event keeps its own default.
        if (percentValue != null && !StringHelper.isNullOrEmpty(percentValue.getValue())) {
            calendarEvent.setPercent(percentValue.getPercent());
        }
        final BaseElement classificationProperty = eventComponent.getProperty(BaseElement.CLASSIFICATION);
        if (classificationProperty != null && !StringHelper.isNullOrEmpty(classificationProperty.getValue())) {
            // Positions 37 to 39 give classification 0 to 2, matching PUBLIC, PRIVATE and
            // CONFIDENTIAL in toCalendar; other keywords are ignored and do not throw.
            switch (VALUE_SWITCH.indexOf(StringHelper.toUpper(classificationProperty.getValue()))) {
                case 37: {
                    calendarEvent.setClassification(0);
                    break;
                }
                case 38: {
                    calendarEvent.setClassification(1);
                    break;
                }
                case 39: {
                    calendarEvent.setClassification(2);
                    break;
                }
            }
        }
        int level = -1;
        final BaseElement levelProperty = eventComponent.getProperty(BaseElement.LEVEL);
        if (levelProperty != null && !StringHelper.isNullOrEmpty(levelProperty.getValue())) {
            // Position 40 gives level 2 and position 41 gives level 0, which toCalendar writes as
            // TRANSPARENT and OPAQUE; other values leave -1 without throwing.
            switch (VALUE_SWITCH.indexOf(StringHelper.toUpper(levelProperty.getValue()))) {
                case 40: {
                    level = 2;
                    break;
                }
                case 41: {
                    level = 0;
                    break;
                }
            }
        }
        calendarEvent.setLevel(level);
        int state = -1;
        final BaseElement stateProperty = eventComponent.getProperty(BaseElement.STATE);
        if (stateProperty != null && !StringHelper.isNullOrEmpty(stateProperty.getValue())) {
            // Positions 42, 33 and 43 give state codes 0, 1 and 2, written back as TENTATIVE,
            // CONFIRMED and CANCELLED; position 33 is also used by the busy-status switch, and
            // unknown values throw.
            switch (VALUE_SWITCH.indexOf(StringHelper.toUpper(stateProperty.getValue()))) {
                case 33: {
                    state = 1;
                    break;
                }
                case 42: {
                    state = 0;
                    break;
                }
                case 43: {
                    state = 2;
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", stateProperty.getValue());
                }
            }
        }
        calendarEvent.setState(state);
        // Flag bit 1 makes toCalendar write the dates without zone parameters.
        if (allDay) {
            calendarEvent.setFlags(1);
        }
        // The resources list replaces the event's own only when it holds at least one entry.
        if (resources.size() != 0) {
            calendarEvent.resources = resources;
        }
        if (startZone != null) {
            calendarEvent.setStartZone(startZone);
        }
        if (endZone != null) {
            calendarEvent.setEndZone(endZone);
        }
        calendarEvent.setStatusCode(code);
        // Each child of the component must be a RawRecord; it is wrapped in TrackSettings, which
        // toCalendar turns back into component children.
        final Iterator childIterator = eventComponent.getChildren().iterator();
        while (childIterator.hasNext()) {
            final RawRecord rawRecord = (RawRecord)(ItemNode)childIterator.next();
            calendarEvent.getTrackSettings().addItem(new TrackSettings(rawRecord));
        }
        final Iterator alarmIterator = eventComponent.getProperties(StringDecoder.decode(new byte[]{})).iterator();
        while (alarmIterator.hasNext()) {
            // Every property fetched here must be an AlarmProperty; properties without an entry
            // are skipped.
            final StreamEntry streamEntry = ((AlarmProperty)(BaseElement)alarmIterator.next()).getEntry();
            if (streamEntry != null) {
                calendarEvent.getEntries().addItem(streamEntry);
            }
        }
        // Created and modified dates go through readDate, so they receive the same UTC and zone
        // handling as start and end.
        calendarEvent.setCreatedDate(this.readDate(eventComponent.getCreated()).copy());
        calendarEvent.setModifiedDate(this.readDate(eventComponent.getLastModified()).copy());
        return calendarEvent;
    }

    private NodeContext loadCalendarSource() {
        return this.sourcePage.toCalendar(SaveOptions.getDefault());
    }

    private NodeContext buildCalendarFromEvent() {
        return this.toCalendar(this.event);
    }

    /**
     * Builds a calendar from the event: properties go into rawBuilder, header values into
     * headerBuilder, and the item list holds zone definitions first, then the event component,
     * then the related recurrence components. The event is changed when it has no UID, because a
     * new one is stored on it.
     */
    private NodeContext toCalendar(final CalendarEvent calendarEvent) {
        final RawBuilder rawBuilder = new RawBuilder();
        if (calendarEvent.categories.size() > 0) {
            final CategoriesBuilder categoriesBuilder = new CategoriesBuilder();
            final Iterator iterator = calendarEvent.categories.iterator();
            while (iterator.hasNext()) {
                categoriesBuilder.addValue((String)iterator.next());
            }
            rawBuilder.add(new CategoriesProperty(categoriesBuilder));
        }
        if (calendarEvent.getOrganizer() != null) {
            final NoteProperty noteProperty = new NoteProperty();
            // The parameter shows the display name when one exists, else the address, while the
            // property value always formats the address.
            String organizerText = calendarEvent.getOrganizer().getAddress();
            if (!StringHelper.isNullOrEmpty(calendarEvent.getOrganizer().getDisplayName())) {
                organizerText = calendarEvent.getOrganizer().getDisplayName();
            }
            noteProperty.getParameters().add(new TextNode(organizerText));
            noteProperty.setValue(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{calendarEvent.getOrganizer().getAddress()}));
            rawBuilder.add(noteProperty);
        }
        if (calendarEvent.getAttendees() != null) {
            final Iterator iterator2 = calendarEvent.getAttendees().iterator();
            while (iterator2.hasNext()) {
                final Attendee attendee = (Attendee)iterator2.next();
                final PropertyBuilder propertyBuilder = new PropertyBuilder();
                // Default participant, role and RSVP parameters go only onto attendees of events
                // that were not parsed and that carry no parameters of their own.
                if (!calendarEvent.parsed && attendee.getParameters().getCount() == 0) {
                    propertyBuilder.add(ParameterName.PARTICIPANT);
                    propertyBuilder.add(ParameterRole.NEEDS_ACTION);
                    propertyBuilder.add(ParameterKind.RSVP);
                }
                final Iterator iterator3 = attendee.getParameters().getItems().iterator();
                while (iterator3.hasNext()) {
                    propertyBuilder.add((StringValue)iterator3.next());
                }
                // The value node holds the display name when it is non-empty, else the address,
                // and the address also goes into the formatted item text.
                propertyBuilder.setValue((attendee.getDisplayName().length() > 0) ? new TextNode(attendee.getDisplayName()) : new TextNode(attendee.getAddress()));
                rawBuilder.add(new TextItem(propertyBuilder, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attendee.getAddress()})));
            }
        }
        if (calendarEvent.getResources() != null) {
            final Iterator iterator4 = calendarEvent.getResources().iterator();
            while (iterator4.hasNext()) {
                final Attendee resource = (Attendee)iterator4.next();
                final PropertyBuilder propertyBuilder2 = new PropertyBuilder();
                // Resources always get the non-participant and RSVP parameters, whatever
                // parameters they carried when parsed.
                propertyBuilder2.add(ParameterName.NON_PARTICIPANT);
                propertyBuilder2.add(ParameterKind.RSVP);
                propertyBuilder2.add(StringHelper.isNullOrEmpty(resource.getDisplayName()) ? new TextNode(resource.getAddress()) : new TextNode(resource.getDisplayName()));
                rawBuilder.add(new TextItem(propertyBuilder2, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{resource.getAddress()})));
            }
        }
        rawBuilder.add(new TitleValue(calendarEvent.getTitle()));
        rawBuilder.add(new EncodingValue(calendarEvent.getSummary()));
        // All-day events write a product id plus start and end properties with no zone parameter;
        // other events get zone parameters through applyTimeZone.
        if ((calendarEvent.getFlags() & 0x1) == 0x1) {
            rawBuilder.add(new ProductIdProperty(StringDecoder.decode(new byte[]{})));
            final StartTimeProperty startTimeProperty = new StartTimeProperty();
            startTimeProperty.setNode(new DateNode(calendarEvent.getStartDate().copy()));
            rawBuilder.add(startTimeProperty);
            final EndTimeProperty endTimeProperty = new EndTimeProperty();
            endTimeProperty.setNode(new DateNode(calendarEvent.getEndDate().copy()));
            rawBuilder.add(endTimeProperty);
        }
        else {
            rawBuilder.add(this.applyTimeZone(new StartTimeProperty(calendarEvent.getStartDate().copy()), calendarEvent.getStartZone()));
            rawBuilder.add(this.applyTimeZone(new EndTimeProperty(calendarEvent.getEndDate().copy()), calendarEvent.getEndZone()));
        }
        // Unset dates equal to MIN_VALUE are skipped; the flag passed to DateTimeOffsetValue is
        // true only for kind 1 dates.
        if (CalendarDate.isNotEqual(calendarEvent.getCreatedDate(), CalendarDate.MIN_VALUE)) {
            DateTimeOffsetValue createdValue;
            if (calendarEvent.getCreatedDate().getKind() == 1L) {
                createdValue = new DateTimeOffsetValue(calendarEvent.getCreatedDate().copy(), true);
            }
            else {
                createdValue = new DateTimeOffsetValue(calendarEvent.getCreatedDate().copy(), false);
            }
            rawBuilder.add(new DtStartProperty(createdValue));
        }
        if (CalendarDate.isNotEqual(calendarEvent.getModifiedDate(), CalendarDate.MIN_VALUE)) {
            DateTimeOffsetValue modifiedValue;
            if (calendarEvent.getModifiedDate().getKind() == 1L) {
                modifiedValue = new DateTimeOffsetValue(calendarEvent.getModifiedDate().copy(), true);
            }
            else {
                modifiedValue = new DateTimeOffsetValue(calendarEvent.getModifiedDate().copy(), false);
            }
            rawBuilder.add(new DtEndProperty(modifiedValue));
        }
        // Generating the UID stores it on the event, so later calls on the same event reuse it.
        if (calendarEvent.getUid() == null) {
            calendarEvent.setUid(UniqueIdFactory.newId().toString());
        }
        rawBuilder.add(new UidProperty(calendarEvent.getUid()));
        // Classification -1 is left out; codes outside 0 to 2 throw.
        if (calendarEvent.getClassification() != -1) {
            switch (calendarEvent.getClassification()) {
                case 0: {
                    rawBuilder.add(ClassificationValue.PUBLIC);
                    break;
                }
                case 1: {
                    rawBuilder.add(ClassificationValue.PRIVATE);
                    break;
                }
                case 2: {
                    rawBuilder.add(ClassificationValue.CONFIDENTIAL);
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", EnumUtil.toString(Arrays2.class, calendarEvent.getClassification()));
                }
            }
        }
        // Busy status -1 is left out; the codes 0 to 4 follow the mapping that toEvent uses when
        // reading.
        if (calendarEvent.getBusyStatus() != -1) {
            StatusValue statusValue = null;
            switch (calendarEvent.getBusyStatus()) {
                case 0: {
                    statusValue = StatusValue.FREE;
                    break;
                }
                case 1: {
                    statusValue = StatusValue.TENTATIVE;
                    break;
                }
                case 2: {
                    statusValue = StatusValue.BUSY;
                    break;
                }
                case 3: {
                    statusValue = StatusValue.OUT_OF_OFFICE;
                    break;
                }
                case 4: {
                    statusValue = StatusValue.WORKING_ELSEWHERE;
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", calendarEvent.getBusyStatus());
                }
            }
            rawBuilder.add(statusValue);
        }
        // Intended status uses the same 0 to 4 codes, written as ResponseValue constants.
        if (calendarEvent.getIntendedStatus() != -1) {
            ResponseValue responseValue = null;
            switch (calendarEvent.getIntendedStatus()) {
                case 0: {
                    responseValue = ResponseValue.FREE;
                    break;
                }
                case 1: {
                    responseValue = ResponseValue.TENTATIVE;
                    break;
                }
                case 2: {
                    responseValue = ResponseValue.BUSY;
                    break;
                }
                case 3: {
                    responseValue = ResponseValue.OUT_OF_OFFICE;
                    break;
                }
                case 4: {
                    responseValue = ResponseValue.WORKING_ELSEWHERE;
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", calendarEvent.getIntendedStatus());
                }
            }
            rawBuilder.add(responseValue);
        }
        // A percent of -1 is left out.
        if (calendarEvent.getPercent() != -1) {
            rawBuilder.add(new PercentValue(calendarEvent.getPercent()));
        }
        // A fixed value of 5 is written into every calendar built here.
        rawBuilder.add(new ScaleProperty(5));
        CalendarDate stampSource;
        // An unset timestamp becomes the current time in UTC, so two builds of the same event can
        // carry different stamps.
        if (CalendarDate.isEqual(calendarEvent.getTimestamp(), CalendarDate.MIN_VALUE)) {
            stampSource = CalendarDate.now().toUniversalTime();
        }
        else {
            stampSource = calendarEvent.getTimestamp();
        }
        final CalendarDate stamp = stampSource.copy();
        rawBuilder.add(new TimestampProperty(stamp.copy()));
        // Only levels 2 and 0 are accepted here; any other value except -1 throws.
        if (calendarEvent.getLevel() != -1) {
            LevelValue level = null;
            switch (calendarEvent.getLevel()) {
                case 2: {
                    level = LevelValue.TRANSPARENT;
                    break;
                }
                case 0: {
                    level = LevelValue.OPAQUE;
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", calendarEvent.getLevel());
                }
            }
            rawBuilder.add(level);
        }
        // States 0 to 2 follow the mapping toEvent produces; any other value except -1 throws.
        if (calendarEvent.getState() != -1) {
            PropertyRef stateRef = null;
            switch (calendarEvent.getState()) {
                case 0: {
                    stateRef = PropertyRef.TENTATIVE;
                    break;
                }
                case 1: {
                    stateRef = PropertyRef.CONFIRMED;
                    break;
                }
                case 2: {
                    stateRef = PropertyRef.CANCELLED;
                    break;
                }
                default: {
                    throw new InvalidValueException("Unexpected value is discovered: {0}", calendarEvent.getState());
                }
            }
            rawBuilder.add(stateRef);
        }
        rawBuilder.add(new SequenceProperty(this.sequence));
        rawBuilder.add(new PriorityProperty(calendarEvent.getPriority()));
        // Writes the element only when resolveComponent recognises its subtype.
        final FieldValueConverter converter = resolveComponent(calendarEvent.getElement());
        if (converter != null) {
            rawBuilder.add(converter);
        }
        if (!StringHelper.isNullOrEmpty(calendarEvent.getAltText())) {
            final PropertyBuilder propertyBuilder3 = new PropertyBuilder();
            propertyBuilder3.add(new ParameterValue(StringDecoder.decode(new byte[]{})));
            rawBuilder.add(new TextWithParams(propertyBuilder3, calendarEvent.getAltText()));
        }
        // Alarm entries that cannot produce a property are skipped.
        final Iterator iterator5 = calendarEvent.getEntries().iterator();
        while (iterator5.hasNext()) {
            final AlarmProperty alarmProperty = ((StreamEntry)iterator5.next()).toProperty();
            if (alarmProperty == null) {
                continue;
            }
            rawBuilder.add(alarmProperty);
        }
        // Every stored date gets its own list property holding one trigger.
        for (final CalendarDate calendarDate : calendarEvent.dates) {
            final AlarmTrigger alarmTrigger = new AlarmTrigger();
            alarmTrigger.addDate(new DateNode(calendarDate.copy()));
            rawBuilder.add(new ListProperty(alarmTrigger));
        }
        final RawBuilder headerBuilder = new RawBuilder();
        // Codes that StatusCode.fromCode cannot map fall back to StatusCode.DEFAULT.
        StatusCode status = StatusCode.fromCode(this.statusCode);
        if (status == null) {
            status = StatusCode.DEFAULT;
        }
        headerBuilder.add(status);
        headerBuilder.add(new IdentityValue(this.identity));
        headerBuilder.add(CalVersionProperty.DEFAULT);
        final ItemCollection2 list = new ItemCollection2();
        // A start-zone definition is written only when the start date is set.
        if (calendarEvent.getStartZone() != null && CalendarDate.isNotEqual(calendarEvent.getStartDate(), CalendarDate.MIN_VALUE)) {
            list.addItem(createTimeZoneRule(calendarEvent.getStartZone(), calendarEvent.getStartDate().copy()));
        }
        // An end-zone definition is added only when it differs by id from the start zone, so a
        // shared zone is written once.
        if (calendarEvent.getStartZone() != null && calendarEvent.getEndZone() != null && !StringHelper.equalsOrdinal(calendarEvent.getStartZone().getId(), calendarEvent.getEndZone().getId()) && CalendarDate.isNotEqual(calendarEvent.getEndDate(), CalendarDate.MIN_VALUE)) {
            list.addItem(createTimeZoneRule(calendarEvent.getEndZone(), calendarEvent.getEndDate().copy()));
        }
        final ItemCollection2 list2 = new ItemCollection2();
        final Iterator iterator6 = calendarEvent.getTrackSettings().iterator();
        while (iterator6.hasNext()) {
            list2.addItem(((TrackSettings)iterator6.next()).toItem());
        }
        list.addItem(new EventComponent(rawBuilder, list2));
        if (calendarEvent.relatedEvents != null) {
            // Related components are changed in place: zone parameters are added to their start,
            // recurrence id and end before they are appended, and running this again on the same
            // event adds them again.
            for (final EventComponent eventComponent : calendarEvent.relatedEvents) {
                this.applyTimeZone(eventComponent.getStart(), calendarEvent.getStartZone());
                this.applyTimeZone(eventComponent.getRecurrenceId(), calendarEvent.getStartZone());
                this.applyTimeZone(eventComponent.getEnd(), calendarEvent.getEndZone());
                list.addItem(eventComponent);
            }
        }
        final NodeContext nodeContext = new NodeContext(headerBuilder, list);
        // The finished calendar is logged at debug level through its string form.
        Logger.debug(nodeContext.toString());
        return nodeContext;
    }

    /**
     * Adds a zone-id parameter only for non-UTC dates with a known zone, then writes the date
     * back. The same property object is returned so it can be passed straight to rawBuilder.add.
     */
    private TimeProperty applyTimeZone(final TimeProperty timeProperty, final RangeEntry range) {
        final CalendarDate date = timeProperty.getDateValue().getDate().copy();
        if (date.getKind() != 1L && range != null) {
            timeProperty.getParameters().add(new BarSeriesBuilder(range.getId()));
        }
        timeProperty.setDate(date.copy());
        return timeProperty;
    }

    /**
     * Finds or builds the time-zone item for the given zone as it is at the given date. Predefined
     * candidates named after the whole-hour offset are tried first; if none resolves to the same
     * zone id, standard and daylight parts are built from the zone's rule and transition.
     */
    static Item createTimeZoneRule(final RangeEntry rangeEntry, final CalendarDate calendarDate) {
        final CalendarDate date = calendarDate;
        // A kindless date is marked kind 2 in place, which changes the caller's object; toCalendar
        // passes copies.
        if (date.getKind() == 0L) {
            CalendarDate.specifyKind(date.copy(), 2L).copyTo(date);
        }
        final CalendarDate zoneDate = rangeEntry.convertFrom(date.copy()).copy();
        final RangeEntry.Rule rule = rangeEntry.getRule(zoneDate.copy()).copy();
        final UtcOffset baseOffset = rule.period.getOffset().copy();
        ItemCollection2 candidates;
        if (UtcOffset.lessThan(baseOffset, UtcOffset.ZERO)) {
            // Only the hours of the offset go into the name: an offset of -05:30 is negated to
            // 05:30 and gives "-05".
            final String negativeName = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{StringHelper.concatStrings(new String[] { "-", IntegerText.format(baseOffset.negate().getHours(), "00") })});
            candidates = ItemBuilder.createByName(negativeName);
        }
        else {
            final String positiveName = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{StringHelper.concatStrings(new String[] { "+", IntegerText.format(baseOffset.getHours(), "00") })});
            candidates = ItemBuilder.createByName(positiveName);
        }
        for (int i = 0; i < candidates.size(); ++i) {
            final Item item = (Item)candidates.get_Item(i);
            final String zoneId = item.getZoneIdValue().getValue();
            // A candidate with exactly the zone's id is returned unchanged.
            if (StringHelper.equalsOrdinal(rangeEntry.getId(), zoneId)) {
                return item;
            }
            RangeEntry range = RangeRegistry.find(zoneId);
            if (range == null) {
                range = RangeRegistry.lookup(zoneId, false);
            }
            // A candidate whose id resolves, through find or lookup, to this zone is renamed to
            // this zone's id so that the references added by applyTimeZone match it.
            if (range != null && StringHelper.equalsOrdinal(range.getId(), rangeEntry.getId())) {
                if (!StringHelper.equalsOrdinal(item.getZoneIdValue().getValue(), rangeEntry.getId())) {
                    item.getZoneIdValue().setValue(rangeEntry.getId());
                }
                return item;
            }
        }
        final RawBuilder standardBuilder = new RawBuilder();
        final RawBuilder daylightBuilder = new RawBuilder();
        final UtcOffset standardOffset = rule.period.getOffset().copy();
        final UtcOffset daylightOffset = rule.period.getOffset().copy();
        final RangeEntry.Transition transition = rangeEntry.getTransition(rule.copy(), zoneDate.copy()).copy();
        // Daylight offset is the base offset plus the rule's delta when that is non-zero, else
        // plus the transition's delta. With a base of +01:00 and a delta of +01:00 it is +02:00.
        if (UtcOffset.isNotEqual(rule.delta, UtcOffset.ZERO)) {
            UtcOffset.add(rule.period.getOffset(), rule.delta).copyTo(daylightOffset);
        }
        else {
            UtcOffset.add(rule.period.getOffset(), transition.delta).copyTo(daylightOffset);
        }
        // A missing transition date falls back to 1601-01-01
        final CalendarDate daylightStart = (CalendarDate.isEqual(transition.daylightStart, CalendarDate.MIN_VALUE) ? new CalendarDate(1601, 1, 1, 0, 0, 0) : transition.daylightStart).copy();
        daylightBuilder.add(new StartTimeProperty(daylightStart.toString(StringDecoder.decode(new byte[]{}))));
        // The standard part starts at the transition's standard start, or at the same fallback
        // date when that is unset.
        final CalendarDate standardStart = (CalendarDate.isEqual(transition.standardStart, CalendarDate.MIN_VALUE) ? new CalendarDate(1601, 1, 1, 0, 0, 0) : transition.standardStart).copy();
        standardBuilder.add(new StartTimeProperty(standardStart.toString(StringDecoder.decode(new byte[]{}))));
        // The standard part runs from the daylight offset to the base offset and the daylight part
        // the other way round; in the example above that is +0200 to +0100 for standard.
        standardBuilder.add(new TzOffsetFrom(formatOffset(daylightOffset.copy())));
        standardBuilder.add(new TzOffsetTo(formatOffset(standardOffset.copy())));
        daylightBuilder.add(new TzOffsetFrom(formatOffset(standardOffset.copy())));
        daylightBuilder.add(new TzOffsetTo(formatOffset(daylightOffset.copy())));
        final StandardComponent standardComponent = new StandardComponent(standardBuilder);
        final DaylightComponent daylightComponent = new DaylightComponent(daylightBuilder);
        final RawBuilder zoneBuilder = new RawBuilder();
        zoneBuilder.add(new TimeZoneIdValue(rangeEntry.getId()));
        final ItemCollection2 components = new ItemCollection2();
        components.addItem(standardComponent);
        components.addItem(daylightComponent);
        return new Item(zoneBuilder, components);
    }

    /**
     * Formats an offset as a sign, two-digit hours and two-digit minutes: -03:30 is negated and
     * gives "-0330", +05:45 gives "+0545". A negative argument is negated in place, so callers
     * pass copies.
     */
    private static String formatOffset(final UtcOffset utcOffset) {
        if (UtcOffset.lessThan(utcOffset, UtcOffset.ZERO)) {
            utcOffset.negate().copyTo(utcOffset);
            return StringHelper.concatStrings(new String[] { "-", IntegerText.format(utcOffset.getHours(), "00"), IntegerText.format(utcOffset.getMinutes(), "00") });
        }
        return StringHelper.concatStrings(new String[] { "+", IntegerText.format(utcOffset.getHours(), "00"), IntegerText.format(utcOffset.getMinutes(), "00") });
    }
}
