/*
 * Defines a fixed catalog of mail property descriptors as public static final constants and hands
 * them out through iteration. Each constant is built once, during class initialization, from one
 * or two names, numeric values and, for most, a property-set GUID taken from PropertySetGuids. The
 * iterator keeps no hand-written list. It scans this class's own static fields by reflection and
 * returns every value that is a MapiPropertyEntry. A new static constant of a qualifying type
 * therefore shows up in iteration with no other change. The only shared state is these final
 * static references, which every instance and every iteration read alike.
 */
package com.belvovio.metadata.internal.core.email.mime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class declares no instance fields, so every instance iterates over the same constants. An
 * instance exists only to provide an Iterable for for-each loops or APIs that accept one. Its
 * implicit public no-argument constructor is the only way to get one. Creating an instance forces
 * class initialization, so all constants below are assigned before iterator() can run.
 */
public final class ParagraphFormat implements Iterable<MapiPropertyEntry> {
    /**
     * NamedMapiProperty constants take five arguments: a first name beginning with PidLid, a
     * second name, a long identifier, an int, and a GUID from PropertySetGuids. The getGuid() call
     * runs during static initialization of this class. An exception thrown there aborts
     * initialization, and then neither this constant nor any other in the class becomes usable.
     */
    public static final NamedMapiProperty mileage = new NamedMapiProperty("PidLidMileage", "dispidMileage", 34100L, 31, PropertySetGuids.COMMON.getGuid());
    /**
     * These three constants use a different constructor: two strings and two ints, with no
     * property-set GUID. The first string is identical in all three, so the second string and the
     * first int set them apart. Those ints run consecutively: 24833, 24834 and 24835.
     */
    public static final MapiProperty objectUri = new MapiProperty("", "ObjectUri", 24833, 31);
    public static final MapiProperty contactEtag = new MapiProperty("", "contactEtag", 24834, 31);
    public static final MapiProperty photoEtag = new MapiProperty("", "photoEtag", 24835, 31);
    /**
     * StringMapiProperty constants take a name, an int and a GUID, with no numeric identifier. All
     * eight here pass the ATTACHMENT GUID, so within this group only the name string and the int
     * differ from one entry to the next.
     */
    public static final StringMapiProperty attachmentOriginalUrl = new StringMapiProperty("AttachmentOriginalUrl", 31, PropertySetGuids.ATTACHMENT.getGuid());
    public static final StringMapiProperty attachmentProviderEndpointUrl = new StringMapiProperty("AttachmentProviderEndpointUrl", 31, PropertySetGuids.ATTACHMENT.getGuid());
    public static final StringMapiProperty attachmentProviderType = new StringMapiProperty("AttachmentProviderType", 31, PropertySetGuids.ATTACHMENT.getGuid());
    /**
     * This entry and attachmentOriginalPermissionType pass 3 as the int, and attachmentIsFolder
     * passes 11, where the other five attachment entries pass 31. The name is still the only
     * argument that is unique to each entry in the group.
     */
    public static final StringMapiProperty attachmentPermissionType = new StringMapiProperty("AttachmentPermissionType", 3, PropertySetGuids.ATTACHMENT.getGuid());
    public static final StringMapiProperty attachmentThumbnailUrl = new StringMapiProperty("AttachmentThumbnailUrl", 31, PropertySetGuids.ATTACHMENT.getGuid());
    public static final StringMapiProperty attachmentPreviewUrl = new StringMapiProperty("AttachmentPreviewUrl", 31, PropertySetGuids.ATTACHMENT.getGuid());
    public static final StringMapiProperty attachmentOriginalPermissionType = new StringMapiProperty("AttachmentOriginalPermissionType", 3, PropertySetGuids.ATTACHMENT.getGuid());
    public static final StringMapiProperty attachmentIsFolder = new StringMapiProperty("AttachmentIsFolder", 11, PropertySetGuids.ATTACHMENT.getGuid());
    /**
     * From here on, the NamedMapiProperty constants are laid out roughly in alphabetical order of
     * their first name. Nothing depends on that layout. The iterator reads fields through
     * reflection, which promises no particular order, so source order is for readers only.
     */
    public static final NamedMapiProperty addressBookProviderArrayType = new NamedMapiProperty("PidLidAddressBookProviderArrayType", "dispidABPArrayType", 32809L, 3, PropertySetGuids.ADDRESS.getGuid());
    /**
     * The int 4099 appears here and on contactItemData and fileUnderList. Several int values are
     * shared by many entries in this way, so the int alone never identifies a constant.
     */
    public static final NamedMapiProperty addressBookProviderEmailList = new NamedMapiProperty("PidLidAddressBookProviderEmailList", "dispidABPEmailList", 32808L, 4099, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty addressCountryCode = new NamedMapiProperty("PidLidAddressCountryCode", "dispidAddressCountryCode", 32989L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty agingDontAgeMe = new NamedMapiProperty("PidLidAgingDontAgeMe", "dispidAgingDontAgeMe", 34062L, 11, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty allAttendeesString = new NamedMapiProperty("PidLidAllAttendeesString", "dispidAllAttendeesString", 33336L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty allowExternalCheck = new NamedMapiProperty("PidLidAllowExternalCheck", "dispidAllowExternCheck", 33350L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty anniversaryEventEntryId = new NamedMapiProperty("PidLidAnniversaryEventEntryId", "dispidAnniversaryEventEID", 32846L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty appointmentAuxiliaryFlags = new NamedMapiProperty("PidLidAppointmentAuxiliaryFlags", "dispidApptAuxFlags", 33287L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentColor = new NamedMapiProperty("PidLidAppointmentColor", "dispidApptColor", 33300L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentCounterProposal = new NamedMapiProperty("PidLidAppointmentCounterProposal", "dispidApptCounterProposal", 33367L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentDuration = new NamedMapiProperty("PidLidAppointmentDuration", "dispidApptDuration", 33299L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentEndDate = new NamedMapiProperty("PidLidAppointmentEndDate", "dispidApptEndDate", 33297L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentEndTime = new NamedMapiProperty("PidLidAppointmentEndTime", "dispidApptEndTime", 33296L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentEndWhole = new NamedMapiProperty("PidLidAppointmentEndWhole", "dispidApptEndWhole", 33294L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentLastSequence = new NamedMapiProperty("PidLidAppointmentLastSequence", "dispidApptLastSequence", 33283L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * This entry pairs the MEETING GUID with the small identifier 36, while the APPOINTMENT
     * entries around it carry identifiers above 33000. Across the catalog, identifiers below 100
     * (1, 9, 15, 16, 17, 21, 28, 35 and 36) occur only with the MEETING or CALENDAR_ASSISTANT
     * GUIDs.
     */
    public static final NamedMapiProperty appointmentMessageClass = new NamedMapiProperty("PidLidAppointmentMessageClass", "dispidApptMessageClass", 36L, 31, PropertySetGuids.MEETING.getGuid());
    public static final NamedMapiProperty appointmentNotAllowPropose = new NamedMapiProperty("PidLidAppointmentNotAllowPropose", "dispidApptNotAllowPropose", 33370L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentProposalNumber = new NamedMapiProperty("PidLidAppointmentProposalNumber", "dispidApptProposalNum", 33369L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentProposedDuration = new NamedMapiProperty("PidLidAppointmentProposedDuration", "dispidApptProposedDuration", 33366L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentProposedEndWhole = new NamedMapiProperty("PidLidAppointmentProposedEndWhole", "dispidApptProposedEndWhole", 33361L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentProposedStartWhole = new NamedMapiProperty("PidLidAppointmentProposedStartWhole", "dispidApptProposedStartWhole", 33360L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentRecur = new NamedMapiProperty("PidLidAppointmentRecur", "dispidApptRecur", 33302L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentReplyName = new NamedMapiProperty("PidLidAppointmentReplyName", "dispidApptReplyName", 33328L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentReplyTime = new NamedMapiProperty("PidLidAppointmentReplyTime", "dispidApptReplyTime", 33312L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentSequence = new NamedMapiProperty("PidLidAppointmentSequence", "dispidApptSequence", 33281L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentSequenceTime = new NamedMapiProperty("PidLidAppointmentSequenceTime", "dispidApptSeqTime", 33282L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentStartDate = new NamedMapiProperty("PidLidAppointmentStartDate", "dispidApptStartDate", 33298L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentStartTime = new NamedMapiProperty("PidLidAppointmentStartTime", "dispidApptStartTime", 33295L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentStartWhole = new NamedMapiProperty("PidLidAppointmentStartWhole", "dispidApptStartWhole", 33293L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentStateFlags = new NamedMapiProperty("PidLidAppointmentStateFlags", "dispidApptStateFlags", 33303L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentSubType = new NamedMapiProperty("PidLidAppointmentSubType", "dispidApptSubType", 33301L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentTimeZoneDefinitionEndDisplay = new NamedMapiProperty("PidLidAppointmentTimeZoneDefinitionEndDisplay", "dispidApptTZDefEndDisplay", 33375L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentTimeZoneDefinitionRecur = new NamedMapiProperty("PidLidAppointmentTimeZoneDefinitionRecur", "dispidApptTZDefRecur", 33376L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentTimeZoneDefinitionStartDisplay = new NamedMapiProperty("PidLidAppointmentTimeZoneDefinitionStartDisplay", "dispidApptTZDefStartDisplay", 33374L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentUnsendableRecipients = new NamedMapiProperty("PidLidAppointmentUnsendableRecipients", "dispidApptUnsendableRecips", 33373L, 258, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty appointmentUpdateTime = new NamedMapiProperty("PidLidAppointmentUpdateTime", "dispidApptUpdateTime", 33318L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    /**
     * The second name here uses a LID_ prefix rather than dispid. The same holds for calendarType,
     * dayInterval, delegateMail, endRecurrenceDate and endRecurrenceTime, and all six use the
     * MEETING GUID. Code that matches on the second name has to expect both styles.
     */
    public static final NamedMapiProperty attendeeCriticalChange = new NamedMapiProperty("PidLidAttendeeCriticalChange", "LID_ATTENDEE_CRITICAL_CHANGE", 1L, 64, PropertySetGuids.MEETING.getGuid());
    public static final NamedMapiProperty autoFillLocation = new NamedMapiProperty("PidLidAutoFillLocation", "dispidAutoFillLocation", 33338L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty autoLog = new NamedMapiProperty("PidLidAutoLog", "dispidAutoLog", 32805L, 11, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty autoProcessState = new NamedMapiProperty("PidLidAutoProcessState", "dispidSniffState", 34074L, 3, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty autoStartCheck = new NamedMapiProperty("PidLidAutoStartCheck", "dispidAutoStartCheck", 33348L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty billing = new NamedMapiProperty("PidLidBilling", "dispidBilling", 34101L, 31, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty birthdayEventEntryId = new NamedMapiProperty("PidLidBirthdayEventEntryId", "dispidBirthdayEventEID", 32845L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty birthdayLocal = new NamedMapiProperty("PidLidBirthdayLocal", "dispidApptBirthdayLocal", 32990L, 64, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty businessCardCardPicture = new NamedMapiProperty("PidLidBusinessCardCardPicture", "dispidBCCardPicture", 32833L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty businessCardDisplayDefinition = new NamedMapiProperty("PidLidBusinessCardDisplayDefinition", "dispidBCDisplayDefinition", 32832L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty busyStatus = new NamedMapiProperty("PidLidBusyStatus", "dispidBusyStatus", 33285L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty calendarType = new NamedMapiProperty("PidLidCalendarType", "LID_CALENDAR_TYPE", 28L, 3, PropertySetGuids.MEETING.getGuid());
    /**
     * categories is the only entry built with the PUBLIC_STRINGS GUID. Its identifier 36864 is the
     * largest in the catalog.
     */
    public static final NamedMapiProperty categories = new NamedMapiProperty("PidLidCategories", "dispidCategories", 36864L, 4127, PropertySetGuids.PUBLIC_STRINGS.getGuid());
    public static final NamedMapiProperty ccAttendeesString = new NamedMapiProperty("PidLidCcAttendeesString", "dispidCCAttendeesString", 33340L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty changeHighlight = new NamedMapiProperty("PidLidChangeHighlight", "dispidChangeHighlight", 33284L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty classification = new NamedMapiProperty("PidLidClassification", "dispidClassification", 34230L, 31, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty classificationDescription = new NamedMapiProperty("PidLidClassificationDescription", "dispidClassDesc", 34231L, 31, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty classificationGuid = new NamedMapiProperty("PidLidClassificationGuid", "dispidClassGuid", 34232L, 31, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty classificationKeep = new NamedMapiProperty("PidLidClassificationKeep", "dispidClassKeep", 34234L, 11, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty classified = new NamedMapiProperty("PidLidClassified", "dispidClassified", 34229L, 11, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty cleanGlobalObjectId = new NamedMapiProperty("PidLidCleanGlobalObjectId", "dispidCleanGlobalObjId", 35L, 258, PropertySetGuids.MEETING.getGuid());
    /**
     * clientIntent is the only entry that uses the CALENDAR_ASSISTANT GUID.
     */
    public static final NamedMapiProperty clientIntent = new NamedMapiProperty("PidLidClientIntent", "dispidClientIntent", 21L, 3, PropertySetGuids.CALENDAR_ASSISTANT.getGuid());
    public static final NamedMapiProperty clipEnd = new NamedMapiProperty("PidLidClipEnd", "dispidClipEnd", 33334L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty clipStart = new NamedMapiProperty("PidLidClipStart", "dispidClipStart", 33333L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty collaborateDoc = new NamedMapiProperty("PidLidCollaborateDoc", "dispidCollaborateDoc", 33351L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty commonEnd = new NamedMapiProperty("PidLidCommonEnd", "dispidCommonEnd", 34071L, 64, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty commonStart = new NamedMapiProperty("PidLidCommonStart", "dispidCommonStart", 34070L, 64, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty companies = new NamedMapiProperty("PidLidCompanies", "dispidCompanies", 34105L, 4127, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty conferencingCheck = new NamedMapiProperty("PidLidConferencingCheck", "dispidConfCheck", 33344L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty conferencingType = new NamedMapiProperty("PidLidConferencingType", "dispidConfType", 33345L, 3, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty contactCharacterSet = new NamedMapiProperty("PidLidContactCharacterSet", "dispidContactCharSet", 32803L, 3, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactItemData = new NamedMapiProperty("PidLidContactItemData", "dispidContactItemData", 32775L, 4099, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactLinkedGlobalAddressListEntryId = new NamedMapiProperty("PidLidContactLinkedGlobalAddressListEntryId", "dispidContactLinkedGALEntryID", 32994L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactLinkEntry = new NamedMapiProperty("PidLidContactLinkEntry", "dispidContactLinkEntry", 34181L, 258, PropertySetGuids.COMMON.getGuid());
    /**
     * The int 72 appears on no other entry, and neither does the 2 passed by dayInterval. By
     * contrast, 4354 is shared by contactLinkLinkRejectHistory and the two distribution-list
     * member entries.
     */
    public static final NamedMapiProperty contactLinkGlobalAddressListLinkId = new NamedMapiProperty("PidLidContactLinkGlobalAddressListLinkId", "dispidContactLinkGALLinkID", 33000L, 72, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactLinkGlobalAddressListLinkState = new NamedMapiProperty("PidLidContactLinkGlobalAddressListLinkState", "dispidContactLinkGALLinkState", 32998L, 3, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactLinkLinkRejectHistory = new NamedMapiProperty("PidLidContactLinkLinkRejectHistory", "dispidContactLinkLinkRejectHistory", 32997L, 4354, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactLinkName = new NamedMapiProperty("PidLidContactLinkName", "dispidContactLinkName", 34182L, 31, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty contactLinkSearchKey = new NamedMapiProperty("PidLidContactLinkSearchKey", "dispidContactLinkSearchKey", 34180L, 258, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty contactLinkSmtpAddressCache = new NamedMapiProperty("PidLidContactLinkSMTPAddressCache", "dispidContactLinkSMTPAddressCache", 32995L, 4127, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contacts = new NamedMapiProperty("PidLidContacts", "dispidContacts", 34106L, 4127, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty contactUserField1 = new NamedMapiProperty("PidLidContactUserField1", "dispidContactUserField1", 32847L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactUserField2 = new NamedMapiProperty("PidLidContactUserField2", "dispidContactUserField2", 32848L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactUserField3 = new NamedMapiProperty("PidLidContactUserField3", "dispidContactUserField3", 32849L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty contactUserField4 = new NamedMapiProperty("PidLidContactUserField4", "dispidContactUserField4", 32850L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty conversationActionLastAppliedTime = new NamedMapiProperty("PidLidConversationActionLastAppliedTime", "dispidConvActionLastAppliedTime", 34250L, 64, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty conversationActionMaxDeliveryTime = new NamedMapiProperty("PidLidConversationActionMaxDeliveryTime", "dispidConvActionMaxDeliveryTime", 34248L, 64, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty conversationActionMoveFolderEid = new NamedMapiProperty("PidLidConversationActionMoveFolderEid", "dispidConvActionMoveFolderEid", 34246L, 258, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty conversationActionMoveStoreEid = new NamedMapiProperty("PidLidConversationActionMoveStoreEid", "dispidConvActionMoveStoreEid", 34247L, 258, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty conversationActionVersion = new NamedMapiProperty("PidLidConversationActionVersion", "dispidConvActionVersion", 34251L, 3, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty conversationProcessed = new NamedMapiProperty("PidLidConversationProcessed", "dispidConvExLegacyProcessedRand", 34249L, 3, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty currentVersion = new NamedMapiProperty("PidLidCurrentVersion", "dispidCurrentVersion", 34130L, 3, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty currentVersionName = new NamedMapiProperty("PidLidCurrentVersionName", "dispidCurrentVersionName", 34132L, 31, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty dayInterval = new NamedMapiProperty("PidLidDayInterval", "LID_DAY_INTERVAL", 17L, 2, PropertySetGuids.MEETING.getGuid());
    /**
     * dayOfMonth is the only constant whose second name is null. Any consumer that reads that name
     * from the iterated entries must handle null for at least this one. Its identifier 4096 pairs
     * with the COMMON GUID.
     */
    public static final NamedMapiProperty dayOfMonth = new NamedMapiProperty("PidLidDayOfMonth", null, 4096L, 3, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty delegateMail = new NamedMapiProperty("PidLidDelegateMail", "LID_DELEGATE_MAIL", 9L, 11, PropertySetGuids.MEETING.getGuid());
    public static final NamedMapiProperty department = new NamedMapiProperty("PidLidDepartment", "dispidDepartment", 32784L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty directory = new NamedMapiProperty("PidLidDirectory", "dispidDirectory", 33346L, 31, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty distributionListChecksum = new NamedMapiProperty("PidLidDistributionListChecksum", "dispidDLChecksum", 32844L, 3, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty distributionListMembers = new NamedMapiProperty("PidLidDistributionListMembers", "dispidDLMembers", 32853L, 4354, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty distributionListName = new NamedMapiProperty("PidLidDistributionListName", "dispidDLName", 32851L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty distributionListOneOffMembers = new NamedMapiProperty("PidLidDistributionListOneOffMembers", "dispidDLOneOffMembers", 32852L, 4354, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty distributionListStream = new NamedMapiProperty("PidLidDistributionListStream", "dispidDLStream", 32868L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email1AddressType = new NamedMapiProperty("PidLidEmail1AddressType", "dispidEmail1AddrType", 32898L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email1DisplayName = new NamedMapiProperty("PidLidEmail1DisplayName", "dispidEmail1DisplayName", 32896L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email1EmailAddress = new NamedMapiProperty("PidLidEmail1EmailAddress", "dispidEmail1EmailAddress", 32899L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email1OriginalDisplayName = new NamedMapiProperty("PidLidEmail1OriginalDisplayName", "dispidEmail1OriginalDisplayName", 32900L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email1OriginalEntryId = new NamedMapiProperty("PidLidEmail1OriginalEntryId", "dispidEmail1OriginalEntryID", 32901L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email2AddressType = new NamedMapiProperty("PidLidEmail2AddressType", "dispidEmail2AddrType", 32914L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email2DisplayName = new NamedMapiProperty("PidLidEmail2DisplayName", "dispidEmail2DisplayName", 32912L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email2EmailAddress = new NamedMapiProperty("PidLidEmail2EmailAddress", "dispidEmail2EmailAddress", 32915L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email2OriginalDisplayName = new NamedMapiProperty("PidLidEmail2OriginalDisplayName", "dispidEmail2OriginalDisplayName", 32916L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email2OriginalEntryId = new NamedMapiProperty("PidLidEmail2OriginalEntryId", "dispidEmail2OriginalEntryID", 32917L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email3AddressType = new NamedMapiProperty("PidLidEmail3AddressType", "dispidEmail3AddrType", 32930L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email3DisplayName = new NamedMapiProperty("PidLidEmail3DisplayName", "dispidEmail3DisplayName", 32928L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email3EmailAddress = new NamedMapiProperty("PidLidEmail3EmailAddress", "dispidEmail3EmailAddress", 32931L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email3OriginalDisplayName = new NamedMapiProperty("PidLidEmail3OriginalDisplayName", "dispidEmail3OriginalDisplayName", 32932L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty email3OriginalEntryId = new NamedMapiProperty("PidLidEmail3OriginalEntryId", "dispidEmail3OriginalEntryID", 32933L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty endRecurrenceDate = new NamedMapiProperty("PidLidEndRecurrenceDate", "LID_END_RECUR_DATE", 15L, 3, PropertySetGuids.MEETING.getGuid());
    public static final NamedMapiProperty endRecurrenceTime = new NamedMapiProperty("PidLidEndRecurrenceTime", "LID_END_RECUR_TIME", 16L, 3, PropertySetGuids.MEETING.getGuid());
    public static final NamedMapiProperty exceptionReplaceTime = new NamedMapiProperty("PidLidExceptionReplaceTime", "dispidExceptionReplaceTime", 33320L, 64, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty fax1AddressType = new NamedMapiProperty("PidLidFax1AddressType", "dispidFax1AddrType", 32946L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax1EmailAddress = new NamedMapiProperty("PidLidFax1EmailAddress", "dispidFax1EmailAddress", 32947L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax1OriginalDisplayName = new NamedMapiProperty("PidLidFax1OriginalDisplayName", "dispidFax1OriginalDisplayName", 32948L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax1OriginalEntryId = new NamedMapiProperty("PidLidFax1OriginalEntryId", "dispidFax1OriginalEntryID", 32949L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax2AddressType = new NamedMapiProperty("PidLidFax2AddressType", "dispidFax2AddrType", 32962L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax2EmailAddress = new NamedMapiProperty("PidLidFax2EmailAddress", "dispidFax2EmailAddress", 32963L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax2OriginalDisplayName = new NamedMapiProperty("PidLidFax2OriginalDisplayName", "dispidFax2OriginalDisplayName", 32964L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax2OriginalEntryId = new NamedMapiProperty("PidLidFax2OriginalEntryId", "dispidFax2OriginalEntryID", 32965L, 258, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax3AddressType = new NamedMapiProperty("PidLidFax3AddressType", "dispidFax3AddrType", 32978L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax3EmailAddress = new NamedMapiProperty("PidLidFax3EmailAddress", "dispidFax3EmailAddress", 32979L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax3OriginalDisplayName = new NamedMapiProperty("PidLidFax3OriginalDisplayName", "dispidFax3OriginalDisplayName", 32980L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fax3OriginalEntryId = new NamedMapiProperty("PidLidFax3OriginalEntryId", "dispidFax3OriginalEntryID", 32981L, 258, PropertySetGuids.ADDRESS.getGuid());
    /**
     * The field names exceptionalAttendees, exceptionalBody and, a few lines down, invited leave
     * out the F that follows PidLid in their first names. A field name is only the Java handle.
     * Iteration uses the field's value and never its name, so renaming a field does not change
     * what iteration yields.
     */
    public static final NamedMapiProperty exceptionalAttendees = new NamedMapiProperty("PidLidFExceptionalAttendees", "dispidFExceptionalAttendees", 33323L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty exceptionalBody = new NamedMapiProperty("PidLidFExceptionalBody", "dispidFExceptionalBody", 33286L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty fileUnder = new NamedMapiProperty("PidLidFileUnder", "dispidFileUnder", 32773L, 31, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fileUnderId = new NamedMapiProperty("PidLidFileUnderId", "dispidFileUnderId", 32774L, 3, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty fileUnderList = new NamedMapiProperty("PidLidFileUnderList", "dispidFileUnderList", 32806L, 4099, PropertySetGuids.ADDRESS.getGuid());
    public static final NamedMapiProperty invited = new NamedMapiProperty("PidLidFInvited", "dispidFInvited", 33321L, 11, PropertySetGuids.APPOINTMENT.getGuid());
    public static final NamedMapiProperty flagRequest = new NamedMapiProperty("PidLidFlagRequest", "dispidRequest", 34096L, 31, PropertySetGuids.COMMON.getGuid());
    public static final NamedMapiProperty flagString = new NamedMapiProperty("PidLidFlagString", "dispidFlagStringEnum", 34240L, 3, PropertySetGuids.COMMON.getGuid());
    /**
     * forwardInstance is the last constant declared. Any static field added to the class, here or
     * elsewhere, is picked up by the iterator as long as its value is a MapiPropertyEntry.
     */
    public static final NamedMapiProperty forwardInstance = new NamedMapiProperty("PidLidForwardInstance", "dispidFwrdInstance", 33290L, 11, PropertySetGuids.APPOINTMENT.getGuid());

    @Override
    public Iterator<MapiPropertyEntry> iterator() {
        // The list is local and starts empty. If no field qualified, the returned iterator would
        // simply report hasNext() as false instead of failing.
        List<MapiPropertyEntry> entries = new ArrayList<>();
        // getDeclaredFields returns fields declared directly on ParagraphFormat, private ones
        // included but inherited ones excluded. The Java API does not guarantee their order, so
        // callers must not assume entries arrive in source order, even though they often do in
        // practice.
        for (Field field : ParagraphFormat.class.getDeclaredFields()) {
            // Field.get(null) on an instance field throws NullPointerException because there is no
            // receiver object. Filtering out non-static fields first keeps any instance field
            // added later from breaking iteration.
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // With a null receiver, Field.get reads the static value. For the mileage field it
                // returns the NamedMapiProperty object built for that constant. Because the class
                // finished initializing before any instance existed, each constant's value is
                // already assigned by the time this runs.
                Object value = field.get(null);
                // instanceof is false for null and for objects of other types, so such static
                // fields are skipped quietly instead of causing a ClassCastException. For example,
                // a static String or counter added to the class would be read and then dropped
                // here. Whether each declared constant type qualifies depends on its class
                // implementing MapiPropertyEntry.
                if (value instanceof MapiPropertyEntry) {
                    entries.add((MapiPropertyEntry) value);
                }
            } catch (IllegalAccessException e) {
                // IllegalAccessException is checked, and iterator() cannot declare it because
                // Iterable's signature does not allow it. It is therefore wrapped in an unchecked
                // IllegalStateException that keeps the original as its cause. The fields are
                // public and are read from inside their own class, so Java access checks would
                // normally let the read through.
                throw new IllegalStateException(e);
            }
        }
        // The list holds one element per qualifying field, in whatever order reflection produced,
        // with no deduplication. Two fields referencing the same object would yield it twice. Two
        // distinct objects built from equal arguments would both appear, since no equality check
        // is made.
        return entries.iterator();
    }

}
