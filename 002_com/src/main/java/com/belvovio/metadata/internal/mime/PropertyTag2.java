/*
 * Holds a fixed table of named property descriptors as public static final constants and lets a
 * caller walk them through the Iterable interface. Each constant is built once, when the class is
 * initialized, from five arguments: a canonical name, an alternate name that is null on some rows,
 * a numeric id, an int type code, and the GUID of its property set taken from PropertySetGuids.
 * iterator() keeps no list of its own. On every call it reflects over the class's declared fields,
 * reads each static one, and keeps the values that are MapiPropertyEntry instances. The constants
 * are shared by all instances, so any instance yields the same entries, and a new static field
 * holding a MapiPropertyEntry is picked up with no other registration.
 */
package com.belvovio.metadata.internal.mime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Defines a long list of MAPI named property records, each with its canonical name, alternate
// name, property id, property type and property set.
public final class PropertyTag2 implements Iterable<MapiPropertyEntry>
{
   
    /**
     * Each row passes its arguments in one fixed order: canonical name, alternate name, id as a
     * long literal, type code as an int, then the set GUID. Swapping the two strings still
     * compiles and silently mislabels the record, so keep that order when adding rows. In hex, the
     * id 33377 here is 0x8261 and the type 258 is 0x0102.
     */
    public static final RecordSpec ForwardNotificationRecipients = new RecordSpec("PidLidForwardNotificationRecipients", "dispidForwardNotificationRecipients", 33377L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * The canonical name is PidLidFOthersAppointment, and rows are declared in case-insensitive
     * alphabetical order of canonical name. Compared without case, "fot" sorts after "for", which
     * puts this row between ForwardNotificationRecipients and FreeBusyLocation. Nothing in the
     * code checks that order or that names and ids are unique.
     */
    public static final RecordSpec OthersAppointment = new RecordSpec("PidLidFOthersAppointment", "dispidFOthersAppt", 33327L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * The id 32984 is 0x80D8. Type 31 (0x1F) is used by every row here whose field name ends in
     * Address, Location, Url or Name.
     */
    public static final RecordSpec FreeBusyLocation = new RecordSpec("PidLidFreeBusyLocation", "dispidFreeBusyLocation", 32984L, 31, PropertySetGuids.ADDRESS.getGuid());
    /**
     * MEETING-set rows use small ids, 3 here. Every other set uses ids of 0x8000 (32768) and
     * above, except COMMON, which mixes both ranges. Most MEETING rows take an upper-case LID_
     * alternate name, but some use a dispid name instead, for example MeetingType and OldLocation.
     */
    public static final RecordSpec GlobalObjectId = new RecordSpec("PidLidGlobalObjectId", "LID_GLOBAL_OBJID", 3L, 258, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec HasPicture = new RecordSpec("PidLidHasPicture", "dispidHasPicture", 32789L, 11, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec HomeAddress = new RecordSpec("PidLidHomeAddress", "dispidHomeAddress", 32794L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec HomeAddressCountryCode = new RecordSpec("PidLidHomeAddressCountryCode", "dispidHomeAddressCountryCode", 32986L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec Html = new RecordSpec("PidLidHtml", "dispidHTML", 32811L, 31, PropertySetGuids.ADDRESS.getGuid());
    /**
     * The alternate name is null here. The same holds for the other COMMON rows whose ids sit just
     * above 4096: 4097 is 0x1001, Occurrences at 4101 is 0x1005, MonthOfYear at 4102 is 0x1006,
     * NoEndDateFlag at 4107 is 0x100B, and RecurrenceDuration at 4109 is 0x100D. InfoPathFormName
     * at 34225 (0x85B1) is also null, so code reading alternate names must handle null for any id.
     */
    public static final RecordSpec ICalendarDayOfWeekMask = new RecordSpec("PidLidICalendarDayOfWeekMask", null, 4097L, 3, PropertySetGuids.COMMON.getGuid());
    /**
     * Type 258 (0x0102) is used by GlobalObjectId, this row, and every row whose field name ends
     * in EntryId. Names ending in Guid do not agree on a type: SharingProviderGuid uses 258 but
     * PostRssItemGuid uses 31. Take the type from the record, never from the name.
     */
    public static final RecordSpec InboundICalStream = new RecordSpec("PidLidInboundICalStream", "dispidInboundICalStream", 33402L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec InfoPathFormName = new RecordSpec("PidLidInfoPathFormName", null, 34225L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec InstantMessagingAddress = new RecordSpec("PidLidInstantMessagingAddress", "dispidInstMsg", 32866L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec IntendedBusyStatus = new RecordSpec("PidLidIntendedBusyStatus", "dispidIntendedBusyStatus", 33316L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec InternetAccountName = new RecordSpec("PidLidInternetAccountName", "dispidInetAcctName", 34176L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec InternetAccountStamp = new RecordSpec("PidLidInternetAccountStamp", "dispidInetAcctStamp", 34177L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec IsContactLinked = new RecordSpec("PidLidIsContactLinked", "dispidIsContactLinked", 32992L, 11, PropertySetGuids.ADDRESS.getGuid());
    /**
     * IsException, IsRecurring and IsSilent carry MEETING ids 10, 5 and 4. The declaration order
     * follows the names, not the ids.
     */
    public static final RecordSpec IsException = new RecordSpec("PidLidIsException", "LID_IS_EXCEPTION", 10L, 11, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec IsRecurring = new RecordSpec("PidLidIsRecurring", "LID_IS_RECURRING", 5L, 11, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec IsSilent = new RecordSpec("PidLidIsSilent", "LID_IS_SILENT", 4L, 11, PropertySetGuids.MEETING.getGuid());
    /**
     * This is the only row with type 4354, which is 0x1102. That is exactly 0x1000 (4096) above
     * the 258 (0x0102) used by the EntryId rows.
     */
    public static final RecordSpec LinkedTaskItems = new RecordSpec("PidLidLinkedTaskItems", "dispidLinkedTaskItems", 33292L, 4354, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec Location = new RecordSpec("PidLidLocation", "dispidLocation", 33288L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * The LOG rows span ids 34560 to 34578, that is 0x8700 to 0x8712. Because they are sorted by
     * name, LogDocumentPosted (34577) comes before LogDocumentPrinted (34574), so declaration
     * order says nothing about id order.
     */
    public static final RecordSpec LogDocumentPosted = new RecordSpec("PidLidLogDocumentPosted", "dispidLogDocPosted", 34577L, 11, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogDocumentPrinted = new RecordSpec("PidLidLogDocumentPrinted", "dispidLogDocPrinted", 34574L, 11, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogDocumentRouted = new RecordSpec("PidLidLogDocumentRouted", "dispidLogDocRouted", 34576L, 11, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogDocumentSaved = new RecordSpec("PidLidLogDocumentSaved", "dispidLogDocSaved", 34575L, 11, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogDuration = new RecordSpec("PidLidLogDuration", "dispidLogDuration", 34567L, 3, PropertySetGuids.LOG.getGuid());
    /**
     * LogEnd and LogStart use type 64 (0x40). So do the Reminder and Sharing rows whose names end
     * in Time, and the other time-like rows here.
     */
    public static final RecordSpec LogEnd = new RecordSpec("PidLidLogEnd", "dispidLogEnd", 34568L, 64, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogFlags = new RecordSpec("PidLidLogFlags", "dispidLogFlags", 34572L, 3, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogStart = new RecordSpec("PidLidLogStart", "dispidLogStart", 34566L, 64, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogType = new RecordSpec("PidLidLogType", "dispidLogType", 34560L, 31, PropertySetGuids.LOG.getGuid());
    public static final RecordSpec LogTypeDesc = new RecordSpec("PidLidLogTypeDesc", "dispidLogTypeDesc", 34578L, 31, PropertySetGuids.LOG.getGuid());
    /**
     * MeetingType uses MEETING id 38 but a dispid-style alternate name, unlike the LID_ names of
     * ids 3 to 26 around it.
     */
    public static final RecordSpec MeetingType = new RecordSpec("PidLidMeetingType", "dispidMeetingType", 38L, 3, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec MeetingWorkspaceUrl = new RecordSpec("PidLidMeetingWorkspaceUrl", "dispidMWSURL", 33289L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * Type 2 appears only here and on OldRecurrenceType. RecurrenceType in the APPOINTMENT set
     * uses 3. Rows with similar names can therefore carry different type codes.
     */
    public static final RecordSpec MonthInterval = new RecordSpec("PidLidMonthInterval", "LID_MONTH_INTERVAL", 19L, 2, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec MonthOfYear = new RecordSpec("PidLidMonthOfYear", null, 4102L, 3, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec MonthOfYearMask = new RecordSpec("PidLidMonthOfYearMask", "LID_MOY_MASK", 23L, 3, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec NetShowUrl = new RecordSpec("PidLidNetShowUrl", "dispidNetShowURL", 33352L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec NoEndDateFlag = new RecordSpec("PidLidNoEndDateFlag", null, 4107L, 11, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec NonSendableBcc = new RecordSpec("PidLidNonSendableBcc", "dispidNonSendableBCC", 34104L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec NonSendableCc = new RecordSpec("PidLidNonSendableCc", "dispidNonSendableCC", 34103L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec NonSendableTo = new RecordSpec("PidLidNonSendableTo", "dispidNonSendableTo", 34102L, 31, PropertySetGuids.COMMON.getGuid());
    /**
     * The three NonSend...TrackStatus rows use type 4099 (0x1003). That is 0x1000 above the type 3
     * used by plain integer-coded rows such as ReminderDelta, matching the 258 versus 4354 gap
     * seen on LinkedTaskItems.
     */
    public static final RecordSpec NonSendBccTrackStatus = new RecordSpec("PidLidNonSendBccTrackStatus", "dispidNonSendBccTrackStatus", 34117L, 4099, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec NonSendCcTrackStatus = new RecordSpec("PidLidNonSendCcTrackStatus", "dispidNonSendCcTrackStatus", 34116L, 4099, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec NonSendToTrackStatus = new RecordSpec("PidLidNonSendToTrackStatus", "dispidNonSendToTrackStatus", 34115L, 4099, PropertySetGuids.COMMON.getGuid());
    /**
     * The NOTE rows use ids 35584 (0x8B00) and 35586 to 35589 (0x8B02 to 0x8B05). They are
     * declared in name order, so NoteHeight (0x8B03) comes before NoteWidth (0x8B02).
     */
    public static final RecordSpec NoteColor = new RecordSpec("PidLidNoteColor", "dispidNoteColor", 35584L, 3, PropertySetGuids.NOTE.getGuid());
    public static final RecordSpec NoteHeight = new RecordSpec("PidLidNoteHeight", "dispidNoteHeight", 35587L, 3, PropertySetGuids.NOTE.getGuid());
    public static final RecordSpec NoteWidth = new RecordSpec("PidLidNoteWidth", "dispidNoteWidth", 35586L, 3, PropertySetGuids.NOTE.getGuid());
    public static final RecordSpec NoteX = new RecordSpec("PidLidNoteX", "dispidNoteX", 35588L, 3, PropertySetGuids.NOTE.getGuid());
    public static final RecordSpec NoteY = new RecordSpec("PidLidNoteY", "dispidNoteY", 35589L, 3, PropertySetGuids.NOTE.getGuid());
    public static final RecordSpec Occurrences = new RecordSpec("PidLidOccurrences", null, 4101L, 3, PropertySetGuids.COMMON.getGuid());
    /**
     * OldLocation, OldWhenStartWhole and OldWhenEndWhole take MEETING ids 40, 41 and 42 with
     * dispid alternate names. Location itself lives in the APPOINTMENT set at 33288 (0x8208), so
     * the two location rows differ in both set and id.
     */
    public static final RecordSpec OldLocation = new RecordSpec("PidLidOldLocation", "dispidOldLocation", 40L, 31, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec OldRecurrenceType = new RecordSpec("PidLidOldRecurrenceType", "LID_RECUR_TYPE", 24L, 2, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec OldWhenEndWhole = new RecordSpec("PidLidOldWhenEndWhole", "dispidOldWhenEndWhole", 42L, 64, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec OldWhenStartWhole = new RecordSpec("PidLidOldWhenStartWhole", "dispidOldWhenStartWhole", 41L, 64, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec OnlinePassword = new RecordSpec("PidLidOnlinePassword", "dispidOnlinePassword", 33353L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec OptionalAttendees = new RecordSpec("PidLidOptionalAttendees", "LID_OPTIONAL_ATTENDEES", 7L, 31, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec OrganizerAlias = new RecordSpec("PidLidOrganizerAlias", "dispidOrgAlias", 33347L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec OriginalStoreEntryId = new RecordSpec("PidLidOriginalStoreEntryId", "dispidOrigStoreEid", 33335L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec OtherAddress = new RecordSpec("PidLidOtherAddress", "dispidOtherAddress", 32796L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final RecordSpec OtherAddressCountryCode = new RecordSpec("PidLidOtherAddressCountryCode", "dispidOtherAddressCountryCode", 32988L, 31, PropertySetGuids.ADDRESS.getGuid());
    /**
     * OwnerCriticalChange is a MEETING row (id 26) with type 64. OldWhenEndWhole and
     * OldWhenStartWhole above also use 64 within that set.
     */
    public static final RecordSpec OwnerCriticalChange = new RecordSpec("PidLidOwnerCriticalChange", "LID_OWNER_CRITICAL_CHANGE", 26L, 64, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec OwnerName = new RecordSpec("PidLidOwnerName", "dispidOwnerName", 33326L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * The alternate name does not mirror the canonical name word for word, and it even differs in
     * case ("Statefor"). A lookup by alternate name must use the stored string exactly. The same
     * applies to rows such as ReminderSignalTime and ServerProcessed, whose alternate names use
     * other words.
     */
    public static final RecordSpec PendingStateForSiteMailboxDocument = new RecordSpec("PidLidPendingStateForSiteMailboxDocument", "dispidPendingStateforTMDocument", 34272L, 3, PropertySetGuids.COMMON.getGuid());
    /**
     * This is the only row in the TASK set and the only row with type 5. The id 33026 is 0x8102.
     */
    public static final RecordSpec PercentComplete = new RecordSpec("PidLidPercentComplete", "dispidPercentComplete", 33026L, 5, PropertySetGuids.TASK.getGuid());
    public static final RecordSpec PostalAddressId = new RecordSpec("PidLidPostalAddressId", "dispidPostalAddressId", 32802L, 3, PropertySetGuids.ADDRESS.getGuid());
    /**
     * The POST_RSS rows cover ids 35072 to 35078 (0x8900 to 0x8906). Sorted by name,
     * PostRssChannel (35076) comes before PostRssChannelLink (35072). PostRssItemHash is the only
     * one of them with type 3 rather than 31.
     */
    public static final RecordSpec PostRssChannel = new RecordSpec("PidLidPostRssChannel", "dispidPostRssChannel", 35076L, 31, PropertySetGuids.POST_RSS.getGuid());
    public static final RecordSpec PostRssChannelLink = new RecordSpec("PidLidPostRssChannelLink", "dispidPostRssChannelLink", 35072L, 31, PropertySetGuids.POST_RSS.getGuid());
    public static final RecordSpec PostRssItemGuid = new RecordSpec("PidLidPostRssItemGuid", "dispidPostRssItemGuid", 35075L, 31, PropertySetGuids.POST_RSS.getGuid());
    public static final RecordSpec PostRssItemHash = new RecordSpec("PidLidPostRssItemHash", "dispidPostRssItemHash", 35074L, 3, PropertySetGuids.POST_RSS.getGuid());
    public static final RecordSpec PostRssItemLink = new RecordSpec("PidLidPostRssItemLink", "dispidPostRssItemLink", 35073L, 31, PropertySetGuids.POST_RSS.getGuid());
    public static final RecordSpec PostRssItemXml = new RecordSpec("PidLidPostRssItemXml", "dispidPostRssItemXml", 35077L, 31, PropertySetGuids.POST_RSS.getGuid());
    public static final RecordSpec PostRssSubscription = new RecordSpec("PidLidPostRssSubscription", "dispidPostRssSubscription", 35078L, 31, PropertySetGuids.POST_RSS.getGuid());
    /**
     * The field name Private is a legal Java identifier because keywords are case-sensitive and
     * only lower-case private is reserved.
     */
    public static final RecordSpec Private = new RecordSpec("PidLidPrivate", "dispidPrivate", 34054L, 11, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec PromptSendUpdate = new RecordSpec("PidLidPromptSendUpdate", "dispidPromptSendUpdate", 32837L, 11, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec RecurrenceDuration = new RecordSpec("PidLidRecurrenceDuration", null, 4109L, 3, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec RecurrencePattern = new RecordSpec("PidLidRecurrencePattern", "dispidRecurPattern", 33330L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec RecurrenceType = new RecordSpec("PidLidRecurrenceType", "dispidRecurType", 33329L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final RecordSpec Recurring = new RecordSpec("PidLidRecurring", "dispidRecurring", 33315L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * ReferenceEntryId is the only COMMON row with type 258. Its id 34237 is 0x85BD.
     */
    public static final RecordSpec ReferenceEntryId = new RecordSpec("PidLidReferenceEntryId", "dispidReferenceEID", 34237L, 258, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderDelta = new RecordSpec("PidLidReminderDelta", "dispidReminderDelta", 34049L, 3, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderFileParameter = new RecordSpec("PidLidReminderFileParameter", "dispidReminderFileParam", 34079L, 31, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderOverride = new RecordSpec("PidLidReminderOverride", "dispidReminderOverride", 34076L, 11, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderPlaySound = new RecordSpec("PidLidReminderPlaySound", "dispidReminderPlaySound", 34078L, 11, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderSet = new RecordSpec("PidLidReminderSet", "dispidReminderSet", 34051L, 11, PropertySetGuids.COMMON.getGuid());
    /**
     * The canonical name says SignalTime while the alternate name says NextTime. Both strings
     * belong to the same record, so either can be used to find it.
     */
    public static final RecordSpec ReminderSignalTime = new RecordSpec("PidLidReminderSignalTime", "dispidReminderNextTime", 34144L, 64, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderTime = new RecordSpec("PidLidReminderTime", "dispidReminderTime", 34050L, 64, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderTimeDate = new RecordSpec("PidLidReminderTimeDate", "dispidReminderTimeDate", 34053L, 64, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderTimeTime = new RecordSpec("PidLidReminderTimeTime", "dispidReminderTimeTime", 34052L, 64, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec ReminderType = new RecordSpec("PidLidReminderType", "dispidReminderType", 34077L, 3, PropertySetGuids.COMMON.getGuid());
    public static final RecordSpec RemoteStatus = new RecordSpec("PidLidRemoteStatus", "dispidRemoteStatus", 34065L, 3, PropertySetGuids.COMMON.getGuid());
    /**
     * RequiredAttendees, OptionalAttendees and ResourceAttendees hold MEETING ids 6, 7 and 8, all
     * with type 31.
     */
    public static final RecordSpec RequiredAttendees = new RecordSpec("PidLidRequiredAttendees", "LID_REQUIRED_ATTENDEES", 6L, 31, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec ResourceAttendees = new RecordSpec("PidLidResourceAttendees", "LID_RESOURCE_ATTENDEES", 8L, 31, PropertySetGuids.MEETING.getGuid());
    public static final RecordSpec ResponseStatus = new RecordSpec("PidLidResponseStatus", "dispidResponseStatus", 33304L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * ServerProcessed and ServerProcessingActions share the SERVER_PROCESSING set at ids 34252 and
     * 34253 (0x85CC and 0x85CD). Their types differ, 11 and 3.
     */
    public static final RecordSpec ServerProcessed = new RecordSpec("PidLidServerProcessed", "dispidExchangeProcessed", 34252L, 11, PropertySetGuids.SERVER_PROCESSING.getGuid());
    public static final RecordSpec ServerProcessingActions = new RecordSpec("PidLidServerProcessingActions", "dispidExchangeProcessingAction", 34253L, 3, PropertySetGuids.SERVER_PROCESSING.getGuid());
    /**
     * The SHARING block is the largest. Its ids run from 35329 (SharingProviderGuid, 0x8A01) to
     * 35420 (SharingParentBindingEntryId, 0x8A5C). Within the block, rows follow name order, not
     * id order.
     */
    public static final RecordSpec SharingAnonymity = new RecordSpec("PidLidSharingAnonymity", "dispidSharingAnonymity", 35353L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingBindingEntryId = new RecordSpec("PidLidSharingBindingEntryId", "dispidSharingBindingEid", 35373L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingBrowseUrl = new RecordSpec("PidLidSharingBrowseUrl", "dispidSharingBrowseUrl", 35409L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingCapabilities = new RecordSpec("PidLidSharingCapabilities", "dispidSharingCaps", 35351L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingConfigurationUrl = new RecordSpec("PidLidSharingConfigurationUrl", "dispidSharingConfigUrl", 35364L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingDataRangeEnd = new RecordSpec("PidLidSharingDataRangeEnd", "dispidSharingDataRangeEnd", 35397L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingDataRangeStart = new RecordSpec("PidLidSharingDataRangeStart", "dispidSharingDataRangeStart", 35396L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingDetail = new RecordSpec("PidLidSharingDetail", "dispidSharingDetail", 35371L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingExtensionXml = new RecordSpec("PidLidSharingExtensionXml", "dispidSharingExtXml", 35361L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingFilter = new RecordSpec("PidLidSharingFilter", "dispidSharingFilter", 35347L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingFlags = new RecordSpec("PidLidSharingFlags", "dispidSharingFlags", 35338L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingFlavor = new RecordSpec("PidLidSharingFlavor", "dispidSharingFlavor", 35352L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingFolderEntryId = new RecordSpec("PidLidSharingFolderEntryId", "dispidSharingFolderEid", 35349L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingIndexEntryId = new RecordSpec("PidLidSharingIndexEntryId", "dispidSharingIndexEid", 35374L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingInitiatorEntryId = new RecordSpec("PidLidSharingInitiatorEntryId", "dispidSharingInitiatorEid", 35337L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingInitiatorName = new RecordSpec("PidLidSharingInitiatorName", "dispidSharingInitiatorName", 35335L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingInitiatorSmtp = new RecordSpec("PidLidSharingInitiatorSmtp", "dispidSharingInitiatorSmtp", 35336L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingInstanceGuid = new RecordSpec("PidLidSharingInstanceGuid", "dispidSharingInstanceGuid", 35356L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLastAutoSyncTime = new RecordSpec("PidLidSharingLastAutoSyncTime", "dispidSharingLastAutoSync", 35413L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLastSyncTime = new RecordSpec("PidLidSharingLastSyncTime", "dispidSharingLastSync", 35359L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLocalComment = new RecordSpec("PidLidSharingLocalComment", "dispidSharingLocalComment", 35405L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLocalLastModificationTime = new RecordSpec("PidLidSharingLocalLastModificationTime", "dispidSharingLocalLastMod", 35363L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLocalName = new RecordSpec("PidLidSharingLocalName", "dispidSharingLocalName", 35343L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLocalPath = new RecordSpec("PidLidSharingLocalPath", "dispidSharingLocalPath", 35342L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLocalStoreUid = new RecordSpec("PidLidSharingLocalStoreUid", "dispidSharingLocalStoreUid", 35401L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLocalType = new RecordSpec("PidLidSharingLocalType", "dispidSharingLocalType", 35348L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingLocalUid = new RecordSpec("PidLidSharingLocalUid", "dispidSharingLocalUid", 35344L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingOriginalMessageEntryId = new RecordSpec("PidLidSharingOriginalMessageEntryId", "dispidSharingOriginalMessageEid", 35369L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingParentBindingEntryId = new RecordSpec("PidLidSharingParentBindingEntryId", "dispidSharingParentBindingEid", 35420L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingParticipants = new RecordSpec("PidLidSharingParticipants", "dispidSharingParticipants", 35358L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingPermissions = new RecordSpec("PidLidSharingPermissions", "dispidSharingPermissions", 35355L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingProviderExtension = new RecordSpec("PidLidSharingProviderExtension", "dispidSharingProviderExtension", 35339L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingProviderGuid = new RecordSpec("PidLidSharingProviderGuid", "dispidSharingProviderGuid", 35329L, 258, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingProviderName = new RecordSpec("PidLidSharingProviderName", "dispidSharingProviderName", 35330L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingProviderUrl = new RecordSpec("PidLidSharingProviderUrl", "dispidSharingProviderUrl", 35331L, 31, PropertySetGuids.SHARING.getGuid());
    /**
     * SharingRangeEnd and SharingRangeStart use type 3, while SharingDataRangeEnd and
     * SharingDataRangeStart use 64. This is another case where near-identical names need different
     * type codes.
     */
    public static final RecordSpec SharingRangeEnd = new RecordSpec("PidLidSharingRangeEnd", "dispidSharingRangeEnd", 35399L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRangeStart = new RecordSpec("PidLidSharingRangeStart", "dispidSharingRangeStart", 35398L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingReciprocation = new RecordSpec("PidLidSharingReciprocation", "dispidSharingReciprocation", 35354L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteByteSize = new RecordSpec("PidLidSharingRemoteByteSize", "dispidSharingRemoteByteSize", 35403L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteComment = new RecordSpec("PidLidSharingRemoteComment", "dispidSharingRemoteComment", 35375L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteCrc = new RecordSpec("PidLidSharingRemoteCrc", "dispidSharingRemoteCrc", 35404L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteLastModificationTime = new RecordSpec("PidLidSharingRemoteLastModificationTime", "dispidSharingRemoteLastMod", 35362L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteMessageCount = new RecordSpec("PidLidSharingRemoteMessageCount", "dispidSharingRemoteMsgCount", 35407L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteName = new RecordSpec("PidLidSharingRemoteName", "dispidSharingRemoteName", 35333L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemotePass = new RecordSpec("PidLidSharingRemotePass", "dispidSharingRemotePass", 35341L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemotePath = new RecordSpec("PidLidSharingRemotePath", "dispidSharingRemotePath", 35332L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteStoreUid = new RecordSpec("PidLidSharingRemoteStoreUid", "dispidSharingRemoteStoreUid", 35400L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteType = new RecordSpec("PidLidSharingRemoteType", "dispidSharingRemoteType", 35357L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteUid = new RecordSpec("PidLidSharingRemoteUid", "dispidSharingRemoteUid", 35334L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteUser = new RecordSpec("PidLidSharingRemoteUser", "dispidSharingRemoteUser", 35340L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRemoteVersion = new RecordSpec("PidLidSharingRemoteVersion", "dispidSharingRemoteVersion", 35419L, 31, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingResponseTime = new RecordSpec("PidLidSharingResponseTime", "dispidSharingResponseTime", 35368L, 64, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingResponseType = new RecordSpec("PidLidSharingResponseType", "dispidSharingResponseType", 35367L, 3, PropertySetGuids.SHARING.getGuid());
    public static final RecordSpec SharingRoamLog = new RecordSpec("PidLidSharingRoamLog", "dispidSharingRoamLog", 35406L, 3, PropertySetGuids.SHARING.getGuid());
    /**
     * SharingStart is the last constant. Java initializes static fields in textual order, and each
     * row here only builds its own object from literals and PropertySetGuids, so rows can be added
     * anywhere without depending on one another.
     */
    public static final RecordSpec SharingStart = new RecordSpec("PidLidSharingStart", "dispidSharingStart", 35365L, 64, PropertySetGuids.SHARING.getGuid());

    /**
     * Builds the entry list anew on each call by reflection, instead of returning a stored list.
     * The fields are static, so every call and every instance sees the same set of values.
     */
    @Override
    public Iterator<MapiPropertyEntry> iterator()
    {
        // A fresh list per call means separate iterators share no state. Removing through one
        // iterator only touches this private list, never the constants. The cost is a reflective
        // scan of every declared field on each call.
        List<MapiPropertyEntry> entries = new ArrayList<MapiPropertyEntry>();
        // getDeclaredFields returns this class's own fields, private ones included, in no
        // particular order. Iteration order is therefore not promised to match declaration order
        // or id order.
        for (Field field : PropertyTag2.class.getDeclaredFields())
        {
            // Instance fields are skipped because reading them with a null target, as done below,
            // would throw NullPointerException.
            if (!Modifier.isStatic(field.getModifiers()))
            {
                continue;
            }
            Object value;
            try
            {
                // For a static field, get ignores its target, so null is passed. Class
                // initialization has finished by the time an instance exists, so the value read is
                // the constructed record, not a default null.
                value = field.get(null);
            }
            catch (IllegalAccessException e)
            {
                // IllegalAccessException is checked and iterator() cannot declare it under the
                // Iterable contract, so it is rethrown unchecked with the cause kept. The caller
                // sees the failure at the iterator() call.
                throw new IllegalStateException(e);
            }
            // The instanceof test discards null values and static fields of any other type. A
            // field declared as RecordSpec is included only if its object is a MapiPropertyEntry
            // at run time.
            if (value instanceof MapiPropertyEntry)
            {
                entries.add((MapiPropertyEntry) value);
            }
        }
        // The returned iterator walks the list built above. An empty class would yield an iterator
        // whose hasNext is false at once, not null.
        return entries.iterator();
    }

}
