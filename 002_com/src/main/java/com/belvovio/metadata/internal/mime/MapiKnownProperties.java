/*
 * Holds a fixed catalogue of named property descriptors as public static final constants and lets
 * callers walk them as one sequence. Two descriptor kinds are declared: RecordSpec, built with a
 * long numeric argument, and RecordSpecAlt, built with a string key in its place. Every constant
 * is created once during class initialization, and each one fetches its set identifier from a
 * PropertySetGuids constant at that time. iterator() finds the constants at run time by
 * reflection, so adding or removing a field changes what iteration yields with no list to update
 * by hand.
 */
package com.belvovio.metadata.internal.mime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances have no fields of their own, and the compiler supplies the public no-argument
 * constructor, so every instance iterates the same static constants. Implementing Iterable lets
 * callers write a for-each loop over new MapiKnownProperties(). To add a property, declare another
 * public static final field whose value is a MapiPropertyEntry; iterator() picks it up
 * automatically.
 */
public final class MapiKnownProperties implements Iterable<MapiPropertyEntry> {
    /**
     * Each RecordSpec gets five arguments: two strings, a long written with an L suffix, an int,
     * and the identifier returned by getGuid() on a PropertySetGuids constant. Static initializers
     * run in declaration order when the class is first used. Every getGuid() call below therefore
     * runs at that point, and an exception from one of them would fail initialization of this
     * whole class. The first string is the field name with a PidLid prefix and a capitalized first
     * letter, so a field can be found from that string.
     */
    public static final RecordSpec sharingStatus = new RecordSpec("PidLidSharingStatus", "dispidSharingStatus", 35328L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingStop = new RecordSpec("PidLidSharingStop", "dispidSharingStop", 35366L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingSyncFlags = new RecordSpec("PidLidSharingSyncFlags", "dispidSharingSyncFlags", 35424L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingSyncInterval = new RecordSpec("PidLidSharingSyncInterval", "dispidSharingSyncInterval", 35370L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingTimeToLive = new RecordSpec("PidLidSharingTimeToLive", "dispidSharingTimeToLive", 35372L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingTimeToLiveAuto = new RecordSpec("PidLidSharingTimeToLiveAuto", "dispidSharingTimeToLiveAuto", 35414L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingWorkingHoursDays = new RecordSpec("PidLidSharingWorkingHoursDays", "dispidSharingWorkingHoursDays", 35394L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingWorkingHoursEnd = new RecordSpec("PidLidSharingWorkingHoursEnd", "dispidSharingWorkingHoursEnd", 35393L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sharingWorkingHoursStart = new RecordSpec("PidLidSharingWorkingHoursStart", "dispidSharingWorkingHoursStart", 35392L, 64, PropertySetGuids.SHARING.getGuid());
    /**
     * The second string here ends in TZ rather than TimeZone, unlike the field name, so a text
     * search for the full word will not find it.
     */
    public static final RecordSpec sharingWorkingHoursTimeZone = new RecordSpec("PidLidSharingWorkingHoursTimeZone", "dispidSharingWorkingHoursTZ", 35395L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec sideEffects = new RecordSpec("PidLidSideEffects", "dispidSideEffects", 34064L, 3, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec singleBodyICal = new RecordSpec("PidLidSingleBodyICal", "dispidIsSingleBodyICal", 33403L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec smartNoAttach = new RecordSpec("PidLidSmartNoAttach", "dispidSmartNoAttach", 34068L, 11, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec spamOriginalFolder = new RecordSpec("PidLidSpamOriginalFolder", "dispidSpamOriginalFolder", 34204L, 258, PropertySetGuids.COMMON.getGuid());
    /**
     * The MEETING entries use small third arguments, such as 13 here, 12 for timeZone and 2 for
     * where. Their second strings follow the LID_ upper-case style. The other RecordSpec entries
     * use values between 32795 and 35424 with dispid-style second strings. Keep each number
     * exactly as written, because nothing here derives or checks it.
     */
    public static final RecordSpec startRecurrenceDate = new RecordSpec("PidLidStartRecurrenceDate", "LID_START_RECUR_DATE", 13L, 3, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec startRecurrenceTime = new RecordSpec("PidLidStartRecurrenceTime", "LID_START_RECUR_TIME", 14L, 3, PropertySetGuids.MEETING.getGuid());
    /**
     * The second string does not always echo the field name. Here it is dispidTaskDelegValue for
     * taskAcceptanceState, and below it is dispidTaskDelegator for taskAssigner. Search by the
     * exact string rather than by the field name when matching these.
     */
    public static final RecordSpec taskAcceptanceState = new RecordSpec("PidLidTaskAcceptanceState", "dispidTaskDelegValue", 33066L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskAccepted = new RecordSpec("PidLidTaskAccepted", "dispidTaskAccepted", 33032L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskActualEffort = new RecordSpec("PidLidTaskActualEffort", "dispidTaskActualEffort", 33040L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskAssigner = new RecordSpec("PidLidTaskAssigner", "dispidTaskDelegator", 33057L, 31, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskAssigners = new RecordSpec("PidLidTaskAssigners", "dispidTaskMyDelegators", 33047L, 258, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskComplete = new RecordSpec("PidLidTaskComplete", "dispidTaskComplete", 33052L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskCustomFlags = new RecordSpec("PidLidTaskCustomFlags", "dispidTaskCustomFlags", 33081L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskDateCompleted = new RecordSpec("PidLidTaskDateCompleted", "dispidTaskDateCompleted", 33039L, 64, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskDeadOccurrence = new RecordSpec("PidLidTaskDeadOccurrence", "dispidTaskDeadOccur", 33033L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskDueDate = new RecordSpec("PidLidTaskDueDate", "dispidTaskDueDate", 33029L, 64, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskEstimatedEffort = new RecordSpec("PidLidTaskEstimatedEffort", "dispidTaskEstimatedEffort", 33041L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskFCreator = new RecordSpec("PidLidTaskFCreator", "dispidTaskFCreator", 33054L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskFFixOffline = new RecordSpec("PidLidTaskFFixOffline", "dispidTaskFFixOffline", 33068L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskFRecurring = new RecordSpec("PidLidTaskFRecurring", "dispidTaskFRecur", 33062L, 11, PropertySetGuids.TASK.getGuid());
    /**
     * Although named like the task fields around it, taskGlobalId takes COMMON rather than TASK as
     * its set, and taskMode does the same. The set is chosen per entry, not by name prefix, so
     * regrouping fields by name must not change these arguments.
     */
    public static final RecordSpec taskGlobalId = new RecordSpec("PidLidTaskGlobalId", "dispidTaskGlobalObjId", 34073L, 258, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec taskHistory = new RecordSpec("PidLidTaskHistory", "dispidTaskHistory", 33050L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskLastDelegate = new RecordSpec("PidLidTaskLastDelegate", "dispidTaskLastDelegate", 33061L, 31, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskLastUpdate = new RecordSpec("PidLidTaskLastUpdate", "dispidTaskLastUpdate", 33045L, 64, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskLastUser = new RecordSpec("PidLidTaskLastUser", "dispidTaskLastUser", 33058L, 31, PropertySetGuids.TASK.getGuid());
    /**
     * Like taskGlobalId, this task-named entry uses the COMMON set. Its third argument, 34072,
     * sits right beside taskGlobalId's 34073 rather than in the 33025 to 33081 span that the TASK
     * entries use.
     */
    public static final RecordSpec taskMode = new RecordSpec("PidLidTaskMode", "dispidTaskMode", 34072L, 3, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec taskMultipleRecipients = new RecordSpec("PidLidTaskMultipleRecipients", "dispidTaskMultRecips", 33056L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskNoCompute = new RecordSpec("PidLidTaskNoCompute", "dispidTaskNoCompute", 33060L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskOrdinal = new RecordSpec("PidLidTaskOrdinal", "dispidTaskOrdinal", 33059L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskOwner = new RecordSpec("PidLidTaskOwner", "dispidTaskOwner", 33055L, 31, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskOwnership = new RecordSpec("PidLidTaskOwnership", "dispidTaskOwnership", 33065L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskRecurrence = new RecordSpec("PidLidTaskRecurrence", "dispidTaskRecur", 33046L, 258, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskResetReminder = new RecordSpec("PidLidTaskResetReminder", "dispidTaskResetReminder", 33031L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskRole = new RecordSpec("PidLidTaskRole", "dispidTaskRole", 33063L, 31, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskStartDate = new RecordSpec("PidLidTaskStartDate", "dispidTaskStartDate", 33028L, 64, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskState = new RecordSpec("PidLidTaskState", "dispidTaskState", 33043L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskStatus = new RecordSpec("PidLidTaskStatus", "dispidTaskStatus", 33025L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskStatusOnComplete = new RecordSpec("PidLidTaskStatusOnComplete", "dispidTaskSOC", 33049L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskUpdates = new RecordSpec("PidLidTaskUpdates", "dispidTaskUpdates", 33051L, 11, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec taskVersion = new RecordSpec("PidLidTaskVersion", "dispidTaskVersion", 33042L, 3, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec teamTask = new RecordSpec("PidLidTeamTask", "dispidTeamTask", 33027L, 11, PropertySetGuids.TASK.getGuid());
    /**
     * The timeZone entry uses the MEETING set with the small value 12. The next two time-zone
     * entries use the APPOINTMENT set with values in the 33000s. The three are separate
     * descriptors, not variants of one.
     */
    public static final RecordSpec timeZone = new RecordSpec("PidLidTimeZone", "LID_TIME_ZONE", 12L, 3, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec timeZoneDescription = new RecordSpec("PidLidTimeZoneDescription", "dispidTimeZoneDesc", 33332L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * Like several other entries, such as taskRecurrence, verbStream and spamOriginalFolder, this
     * one passes 258 as its fourth argument. The shown code passes that argument straight to the
     * constructor and does nothing else with it.
     */
    public static final RecordSpec timeZoneStruct = new RecordSpec("PidLidTimeZoneStruct", "dispidTimeZoneStruct", 33331L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec toAttendeesString = new RecordSpec("PidLidToAttendeesString", "dispidToAttendeesString", 33339L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec toDoOrdinalDate = new RecordSpec("PidLidToDoOrdinalDate", "dispidToDoOrdinalDate", 34208L, 64, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec toDoSubOrdinal = new RecordSpec("PidLidToDoSubOrdinal", "dispidToDoSubOrdinal", 34209L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec toDoTitle = new RecordSpec("PidLidToDoTitle", "dispidToDoTitle", 34212L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec useTnef = new RecordSpec("PidLidUseTnef", "dispidUseTNEF", 34178L, 11, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec validFlagStringProof = new RecordSpec("PidLidValidFlagStringProof", "dispidValidFlagStringProof", 34239L, 64, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec verbResponse = new RecordSpec("PidLidVerbResponse", "dispidVerbResponse", 34084L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec verbStream = new RecordSpec("PidLidVerbStream", "dispidVerbStream", 34080L, 258, PropertySetGuids.COMMON.getGuid());
    /**
     * This entry uses the ADDRESS set even though its second string mentions Appt. The set
     * argument is written per entry and is not inferred from either name.
     */
    public static final RecordSpec weddingAnniversaryLocal = new RecordSpec("PidLidWeddingAnniversaryLocal", "dispidApptAnniversaryLocal", 32991L, 64, PropertySetGuids.ADDRESS.getGuid());
    /**
     * weekInterval and yearInterval are the only RecordSpec entries here whose fourth argument is
     * 2. All other RecordSpec entries use 3, 11, 31, 64 or 258.
     */
    public static final RecordSpec weekInterval = new RecordSpec("PidLidWeekInterval", "LID_WEEK_INTERVAL", 18L, 2, PropertySetGuids.MEETING.getGuid());
    /**
     * The shortest field name in the list is where, with second string LID_WHERE and third
     * argument 2, the smallest value among the RecordSpec entries.
     */
    public static final RecordSpec where = new RecordSpec("PidLidWhere", "LID_WHERE", 2L, 31, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec workAddress = new RecordSpec("PidLidWorkAddress", "dispidWorkAddress", 32795L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec workAddressCity = new RecordSpec("PidLidWorkAddressCity", "dispidWorkAddressCity", 32838L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec workAddressCountry = new RecordSpec("PidLidWorkAddressCountry", "dispidWorkAddressCountry", 32841L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec workAddressCountryCode = new RecordSpec("PidLidWorkAddressCountryCode", "dispidWorkAddressCountryCode", 32987L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec workAddressPostalCode = new RecordSpec("PidLidWorkAddressPostalCode", "dispidWorkAddressPostalCode", 32840L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec workAddressPostOfficeBox = new RecordSpec("PidLidWorkAddressPostOfficeBox", "dispidWorkAddressPostOfficeBox", 32842L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec workAddressState = new RecordSpec("PidLidWorkAddressState", "dispidWorkAddressState", 32839L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec workAddressStreet = new RecordSpec("PidLidWorkAddressStreet", "dispidWorkAddressStreet", 32837L, 31, PropertySetGuids.ADDRESS.getGuid());
    /**
     * Like weekInterval, this passes 2 as the fourth argument and uses the MEETING set with a
     * small third argument, 20.
     */
    public static final RecordSpec yearInterval = new RecordSpec("PidLidYearInterval", "LID_YEAR_INTERVAL", 20L, 2, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec yomiCompanyName = new RecordSpec("PidLidYomiCompanyName", "dispidYomiCompanyName", 32814L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec yomiFirstName = new RecordSpec("PidLidYomiFirstName", "dispidYomiFirstName", 32812L, 31, PropertySetGuids.ADDRESS.getGuid());
    /**
     * The RecordSpec block ends here, and the fields are in alphabetical order ignoring case. That
     * order only aids reading, because iterator() does not follow declaration order.
     */
    public static final RecordSpec yomiLastName = new RecordSpec("PidLidYomiLastName", "dispidYomiLastName", 32813L, 31, PropertySetGuids.ADDRESS.getGuid());

    /**
     * Each RecordSpecAlt gets four arguments: a PidName-prefixed string, a second string key, an
     * int, and a set identifier, with no long numeric argument. The keys take several forms:
     * message header names such as Accept-Language, urn:schemas strings, DAV:-prefixed names,
     * plain words such as Author, and full URI strings. They must be kept character for character
     * as written.
     */
    public static final RecordSpecAlt acceptLanguage = new RecordSpecAlt("PidNameAcceptLanguage", "Accept-Language", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());
    public static final RecordSpecAlt applicationName = new RecordSpecAlt("PidNameApplicationName", "AppName", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt attachmentMacContentType = new RecordSpecAlt("PidNameAttachmentMacContentType", "AttachmentMacContentType", 31, PropertySetGuids.ATTACHMENT.getGuid());
    public static final RecordSpecAlt attachmentMacInfo = new RecordSpecAlt("PidNameAttachmentMacInfo", "AttachmentMacInfo", 258, PropertySetGuids.ATTACHMENT.getGuid());
    public static final RecordSpecAlt audioNotes = new RecordSpecAlt("PidNameAudioNotes", "UMAudioNotes", 31, PropertySetGuids.UNIFIED_MESSAGING.getGuid());
    public static final RecordSpecAlt author = new RecordSpecAlt("PidNameAuthor", "Author", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt automaticSpeechRecognitionData = new RecordSpecAlt("PidNameAutomaticSpeechRecognitionData", "AsrData", 258, PropertySetGuids.UNIFIED_MESSAGING.getGuid());
    /**
     * Plain-word keys such as ByteCount and CharCount are grouped under PUBLIC_STRINGS together
     * with the urn and DAV: keys. The set argument, not the key's form, separates the groups.
     */
    public static final RecordSpecAlt byteCount = new RecordSpecAlt("PidNameByteCount", "ByteCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarAttendeeRole = new RecordSpecAlt("PidNameCalendarAttendeeRole", "urn:schemas:calendar:attendeerole", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarBusystatus = new RecordSpecAlt("PidNameCalendarBusystatus", "urn:schemas:calendar:busystatus", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarContact = new RecordSpecAlt("PidNameCalendarContact", "urn:schemas:calendar:contact", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarContactUrl = new RecordSpecAlt("PidNameCalendarContactUrl", "urn:schemas:calendar:contacturl", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarCreated = new RecordSpecAlt("PidNameCalendarCreated", "urn:schemas:calendar:created", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarDescriptionUrl = new RecordSpecAlt("PidNameCalendarDescriptionUrl", "urn:schemas:calendar:descriptionurl", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarDuration = new RecordSpecAlt("PidNameCalendarDuration", "urn:schemas:calendar:duration", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    /**
     * The value 4160 is 4096 + 64, that is 64 with the 0x1000 bit set. The neighbouring 4127 is
     * 4096 + 31. These are the only fourth arguments in the catalogue above 258, and they appear
     * on exdate, exrule, rdate, DocParts and the two exch-data schema entries.
     */
    public static final RecordSpecAlt calendarExceptionDate = new RecordSpecAlt("PidNameCalendarExceptionDate", "urn:schemas:calendar:exdate", 4160, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarExceptionRule = new RecordSpecAlt("PidNameCalendarExceptionRule", "urn:schemas:calendar:exrule", 4127, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    /**
     * calendarGeoLatitude and calendarGeoLongitude are the only entries passing 5 as the fourth
     * argument. Copy that value, not a neighbour's, when cloning one of these lines.
     */
    public static final RecordSpecAlt calendarGeoLatitude = new RecordSpecAlt("PidNameCalendarGeoLatitude", "urn:schemas:calendar:geolatitude", 5, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarGeoLongitude = new RecordSpecAlt("PidNameCalendarGeoLongitude", "urn:schemas:calendar:geolongitude", 5, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarInstanceType = new RecordSpecAlt("PidNameCalendarInstanceType", "urn:schemas:calendar:instancetype", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarIsOrganizer = new RecordSpecAlt("PidNameCalendarIsOrganizer", "urn:schemas:calendar:isorganizer", 11, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarLastModified = new RecordSpecAlt("PidNameCalendarLastModified", "urn:schemas:calendar:lastmodified", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarLocationUrl = new RecordSpecAlt("PidNameCalendarLocationUrl", "urn:schemas:calendar:locationurl", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarMeetingStatus = new RecordSpecAlt("PidNameCalendarMeetingStatus", "urn:schemas:calendar:meetingstatus", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarMethod = new RecordSpecAlt("PidNameCalendarMethod", "urn:schemas:calendar:method", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarProductId = new RecordSpecAlt("PidNameCalendarProductId", "urn:schemas:calendar:prodid", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarRecurrenceIdRange = new RecordSpecAlt("PidNameCalendarRecurrenceIdRange", "urn:schemas:calendar:recurrenceidrange", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarReminderOffset = new RecordSpecAlt("PidNameCalendarReminderOffset", "urn:schemas:calendar:reminderoffset", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarResources = new RecordSpecAlt("PidNameCalendarResources", "urn:schemas:calendar:resources", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarRsvp = new RecordSpecAlt("PidNameCalendarRsvp", "urn:schemas:calendar:rsvp", 11, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarSequence = new RecordSpecAlt("PidNameCalendarSequence", "urn:schemas:calendar:sequence", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarTimeZone = new RecordSpecAlt("PidNameCalendarTimeZone", "urn:schemas:calendar:timezone", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarTimeZoneId = new RecordSpecAlt("PidNameCalendarTimeZoneId", "urn:schemas:calendar:timezoneid", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarTransparent = new RecordSpecAlt("PidNameCalendarTransparent", "urn:schemas:calendar:transparent", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarUid = new RecordSpecAlt("PidNameCalendarUid", "urn:schemas:calendar:uid", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt calendarVersion = new RecordSpecAlt("PidNameCalendarVersion", "urn:schemas:calendar:version", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt category = new RecordSpecAlt("PidNameCategory", "Category", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt characterCount = new RecordSpecAlt("PidNameCharacterCount", "CharCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt comments = new RecordSpecAlt("PidNameComments", "Comments", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt company = new RecordSpecAlt("PidNameCompany", "Company", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    /**
     * Entries under INTERNET_HEADERS use keys written like message header names, with a hyphen and
     * capitals, such as Content-Base and Content-Type. Crossreference below is the exception, with
     * the key Xref.
     */
    public static final RecordSpecAlt contentBase = new RecordSpecAlt("PidNameContentBase", "Content-Base", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());
    public static final RecordSpecAlt contentClass = new RecordSpecAlt("PidNameContentClass", "Content-Class", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());
    public static final RecordSpecAlt contentType = new RecordSpecAlt("PidNameContentType", "Content-Type", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());
    public static final RecordSpecAlt createDateTimeReadOnly = new RecordSpecAlt("PidNameCreateDateTimeReadOnly", "CreateDtmRo", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt crossReference = new RecordSpecAlt("PidNameCrossReference", "Xref", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());
    public static final RecordSpecAlt davId = new RecordSpecAlt("PidNameDavId", "DAV:id", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt davIsCollection = new RecordSpecAlt("PidNameDavIsCollection", "DAV:iscollection", 11, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt davIsStructuredDocument = new RecordSpecAlt("PidNameDavIsStructuredDocument", "DAV:isstructureddocument", 11, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt davParentName = new RecordSpecAlt("PidNameDavParentName", "DAV:parentname", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt davUid = new RecordSpecAlt("PidNameDavUid", "DAV:uid", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt documentParts = new RecordSpecAlt("PidNameDocumentParts", "DocParts", 4127, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt editTime = new RecordSpecAlt("PidNameEditTime", "EditTime", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    /**
     * These keys are long URI-shaped strings under PUBLIC_STRINGS. They are data to be matched,
     * and nothing in this class fetches or parses them.
     */
    public static final RecordSpecAlt exchangeIntendedBusyStatus = new RecordSpecAlt("PidNameExchangeIntendedBusyStatus", "http://schemas.microsoft.com/exchange/intendedbusystatus", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchangeJunkEmailMoveStamp = new RecordSpecAlt("PidNameExchangeJunkEmailMoveStamp", "http://schemas.microsoft.com/exchange/junkemailmovestamp", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchangeModifyExceptionStructure = new RecordSpecAlt("PidNameExchangeModifyExceptionStructure", "http://schemas.microsoft.com/exchange/modifyexceptionstruct", 258, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchangeNoModifyExceptions = new RecordSpecAlt("PidNameExchangeNoModifyExceptions", "http://schemas.microsoft.com/exchange/nomodifyexceptions", 11, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchangePatternEnd = new RecordSpecAlt("PidNameExchangePatternEnd", "http://schemas.microsoft.com/exchange/patternend", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchangePatternStart = new RecordSpecAlt("PidNameExchangePatternStart", "http://schemas.microsoft.com/exchange/patternstart", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchangeReminderInterval = new RecordSpecAlt("PidNameExchangeReminderInterval", "http://schemas.microsoft.com/exchange/reminderinterval", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    /**
     * The exch-data keys use a urn:schemas-microsoft-com prefix, unlike the urn:schemas:calendar
     * and urn:schemas:httpmail keys. Two of them carry the 4127 fourth argument.
     */
    public static final RecordSpecAlt exchDatabaseSchema = new RecordSpecAlt("PidNameExchDatabaseSchema", "urn:schemas-microsoft-com:exch-data:baseschema", 4127, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchDataExpectedContentClass = new RecordSpecAlt("PidNameExchDataExpectedContentClass", "urn:schemas-microsoft-com:exch-data:expected-content-class", 4127, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt exchDataSchemaCollectionReference = new RecordSpecAlt("PidNameExchDataSchemaCollectionReference", "urn:schemas-microsoft-com:exch-data:schema-collection-ref", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    /**
     * The seven Extracted entries share the XML_EXTRACTED_ENTITIES set, and each has an
     * XmlExtracted-prefixed key with 31 as the fourth argument.
     */
    public static final RecordSpecAlt extractedAddresses = new RecordSpecAlt("PidNameExtractedAddresses", "XmlExtractedAddresses", 31, PropertySetGuids.XML_EXTRACTED_ENTITIES.getGuid());
    public static final RecordSpecAlt extractedContacts = new RecordSpecAlt("PidNameExtractedContacts", "XmlExtractedContacts", 31, PropertySetGuids.XML_EXTRACTED_ENTITIES.getGuid());
    public static final RecordSpecAlt extractedEmails = new RecordSpecAlt("PidNameExtractedEmails", "XmlExtractedEmails", 31, PropertySetGuids.XML_EXTRACTED_ENTITIES.getGuid());
    public static final RecordSpecAlt extractedMeetings = new RecordSpecAlt("PidNameExtractedMeetings", "XmlExtractedMeetings", 31, PropertySetGuids.XML_EXTRACTED_ENTITIES.getGuid());
    public static final RecordSpecAlt extractedPhones = new RecordSpecAlt("PidNameExtractedPhones", "XmlExtractedPhones", 31, PropertySetGuids.XML_EXTRACTED_ENTITIES.getGuid());
    public static final RecordSpecAlt extractedTasks = new RecordSpecAlt("PidNameExtractedTasks", "XmlExtractedTasks", 31, PropertySetGuids.XML_EXTRACTED_ENTITIES.getGuid());
    public static final RecordSpecAlt extractedUrls = new RecordSpecAlt("PidNameExtractedUrls", "XmlExtractedUrls", 31, PropertySetGuids.XML_EXTRACTED_ENTITIES.getGuid());
    /**
     * The field name fromName does not match its first argument, PidNameFrom, so a search for a
     * field called from will find nothing. The key From is a header name under INTERNET_HEADERS.
     */
    public static final RecordSpecAlt fromName = new RecordSpecAlt("PidNameFrom", "From", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());
    public static final RecordSpecAlt headingPairs = new RecordSpecAlt("PidNameHeadingPairs", "HeadingPairs", 258, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt hiddenCount = new RecordSpecAlt("PidNameHiddenCount", "HiddenCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt httpmailCalendar = new RecordSpecAlt("PidNameHttpmailCalendar", "urn:schemas:httpmail:calendar", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt httpmailHtmlDescription = new RecordSpecAlt("PidNameHttpmailHtmlDescription", "urn:schemas:httpmail:htmldescription", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final RecordSpecAlt httpmailSendMessage = new RecordSpecAlt("PidNameHttpmailSendMessage", "urn:schemas:httpmail:sendmsg", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    /**
     * The last RecordSpecAlt entry uses the urn:schemas:calendar prefix despite its iCalendar
     * field name, and shares the 4160 value with calendarExceptionDate.
     */
    public static final RecordSpecAlt iCalendarRecurrenceDate = new RecordSpecAlt("PidNameICalendarRecurrenceDate", "urn:schemas:calendar:rdate", 4160, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * Builds a new snapshot of matching static field values on every call, so repeated iteration
     * repeats the reflection work; callers that loop often can keep the result. The Java
     * reflection API promises no order for the declared fields, so callers must not rely on the
     * order of the source lines. Lookups by name or number need a search or a map of their own
     * built from this sequence.
     */
    @Override
    public Iterator<MapiPropertyEntry> iterator() {
        // A fresh list per call means nothing static is changed while iterating. A remove()
        // through the returned iterator deletes only from this copy, and concurrent callers never
        // share a list.
        List<MapiPropertyEntry> entries = new ArrayList<MapiPropertyEntry>();
        // getDeclaredFields returns the fields declared in this class alone, whatever their
        // access, including any the compiler adds, but none from superclasses or interfaces. Every
        // one is checked below before its value is kept.
        for (Field field : MapiKnownProperties.class.getDeclaredFields()) {
            // Only static fields can be read with a null receiver. Calling get(null) on an
            // instance field throws NullPointerException, so such a field is skipped rather than
            // breaking iteration.
            if (!Modifier.isStatic(field.getModifiers())) {
                // Skipping here keeps going to the next field instead of ending the loop, so one
                // non-static field does not hide the static constants after it.
                continue;
            }
            // The try covers only the reflective read, so a failure is raised for the exact field
            // being read. It never yields a partial result list.
            try {
                // For a static field, Field.get ignores the receiver argument, so null is passed.
                // This code runs on an instance, so the class has already been initialized, and
                // each constant holds its constructed object rather than a default null.
                Object value = field.get(null);
                // A field is kept only when its current value is a MapiPropertyEntry. A null value
                // fails instanceof and is silently dropped, as are static fields of any other
                // type. No check for duplicates is made, so an object referenced by two fields is
                // yielded twice.
                if (value instanceof MapiPropertyEntry) {
                    // The cast cannot fail because the instanceof test just passed. Entries are
                    // appended in the order getDeclaredFields reported them.
                    entries.add((MapiPropertyEntry) value);
                }
            } catch (IllegalAccessException e) {
                // IllegalAccessException is checked, and Iterator.iterator() cannot declare it, so
                // it is rethrown as an unchecked IllegalStateException with the original as its
                // cause. A class reading its own declared fields normally has access, so this
                // branch is not expected on the constants shown.
                throw new IllegalStateException(e);
            }
        }
        // The iterator walks the snapshot built above. If no static field holds a
        // MapiPropertyEntry, the list is empty and hasNext() returns false at once rather than
        // throwing.
        return entries.iterator();
    }
}
