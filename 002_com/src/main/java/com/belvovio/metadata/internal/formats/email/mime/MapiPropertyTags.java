/*
 * Holds a table of MAPI property constants and hands them out for iteration through reflection.
 * Most constants are built from a tag name, a PR_ name that may be null, a numeric identifier and
 * a type code. The last group passes an empty tag name, a PR_ name and a single long value
 * instead. No registry lists the constants: iterator() scans the class's static fields on every
 * call and returns the values that are MapiPropertyEntry instances, so declaring a new constant is
 * enough to include it. Identifiers repeat across entries, so resolving a property by identifier
 * alone can match more than one constant.
 */
package com.belvovio.metadata.internal.formats.email.mime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static MAPI property definitions, each pairing a property's tag name and its
 * numeric identifier with a type code.
 */
public final class MapiPropertyTags implements Iterable<MapiPropertyEntry> {

    /**
     * Every four-argument entry follows this order: tag name, PR_ name, numeric identifier, type
     * code. Here 4097 is the identifier and 31 the type code, matching the pairing described in
     * the class Javadoc.
     */
    public static final MapiProperty PID_TAG_REPORT_TEXT = new MapiProperty("PidTagReportText", "PR_REPORT_TEXT", 4097, 31);
    public static final MapiProperty PID_TAG_REPORT_TIME = new MapiProperty("PidTagReportTime", "PR_REPORT_TIME", 50, 64);
    public static final MapiProperty PID_TAG_RESOLVE_METHOD = new MapiProperty("PidTagResolveMethod", "PR_RESOLVE_METHOD", 16359, 3);
    public static final MapiProperty PID_TAG_RESPONSE_REQUESTED = new MapiProperty("PidTagResponseRequested", "PR_RESPONSE_REQUESTED", 99, 11);
    public static final MapiProperty PID_TAG_RESPONSIBILITY = new MapiProperty("PidTagResponsibility", "PR_RESPONSIBILITY", 3599, 11);
    public static final MapiProperty PID_TAG_RETENTION_DATE = new MapiProperty("PidTagRetentionDate", "PR_RETENTION_DATE", 12316, 64);
    public static final MapiProperty PID_TAG_RETENTION_FLAGS = new MapiProperty("PidTagRetentionFlags", "PR_RETENTION_FLAGS", 12317, 3);
    public static final MapiProperty PID_TAG_RETENTION_PERIOD = new MapiProperty("PidTagRetentionPeriod", "PR_RETENTION_PERIOD", 12314, 3);
    public static final MapiProperty PID_TAG_RIGHTS = new MapiProperty("PidTagRights", "PR_RIGHTS", 26169, 3);
    public static final MapiProperty PID_TAG_ROAMING_DATATYPES = new MapiProperty("PidTagRoamingDatatypes", "PR_ROAMING_DATATYPES", 31750, 3);
    /**
     * Many entries share a type code, such as 258 here and in the next entry. The type code groups
     * entries but never singles one out; only the identifier and names tell them apart.
     */
    public static final MapiProperty PID_TAG_ROAMING_DICTIONARY = new MapiProperty("PidTagRoamingDictionary", "PR_ROAMING_DICTIONARY", 31751, 258);
    /**
     * The PR_ string does not always mirror the Java constant name (XMLSTREAM here versus
     * XML_STREAM). Code matching on names must use the literal string, not a name derived from the
     * field.
     */
    public static final MapiProperty PID_TAG_ROAMING_XML_STREAM = new MapiProperty("PidTagRoamingXmlStream", "PR_ROAMING_XMLSTREAM", 31752, 258);
    public static final MapiProperty PID_TAG_ROWID = new MapiProperty("PidTagRowid", "PR_ROWID", 12288, 3);
    public static final MapiProperty PID_TAG_ROW_TYPE = new MapiProperty("PidTagRowType", "PR_ROW_TYPE", 4085, 3);
    public static final MapiProperty PID_TAG_RTF_COMPRESSED = new MapiProperty("PidTagRtfCompressed", "PR_RTF_COMPRESSED", 4105, 258);
    public static final MapiProperty PID_TAG_RTF_IN_SYNC = new MapiProperty("PidTagRtfInSync", "PR_RTF_IN_SYNC", 3615, 11);
    public static final MapiProperty PID_TAG_RULE_ACTION_NUMBER = new MapiProperty("PidTagRuleActionNumber", "PR_RULE_ACTION_NUMBER", 26192, 3);
    /**
     * Type code 254 occurs only on this entry, and 253 only on the next one. Code that switches on
     * type codes needs a branch or a default for these rare values.
     */
    public static final MapiProperty PID_TAG_RULE_ACTIONS = new MapiProperty("PidTagRuleActions", "PR_RULE_ACTIONS", 26240, 254);
    public static final MapiProperty PID_TAG_RULE_ACTION_TYPE = new MapiProperty("PidTagRuleActionType", "PR_RULE_ACTION_TYPE", 26185, 3);
    public static final MapiProperty PID_TAG_RULE_CONDITION = new MapiProperty("PidTagRuleCondition", "PR_RULE_CONDITION", 26233, 253);
    public static final MapiProperty PID_TAG_RULE_ERROR = new MapiProperty("PidTagRuleError", "PR_RULE_ERROR", 26184, 3);
    public static final MapiProperty PID_TAG_RULE_FOLDER_ENTRY_ID = new MapiProperty("PidTagRuleFolderEntryId", "PR_RULE_FOLDER_ENTRYID", 26193, 258);
    /**
     * Type code 20 appears only here, another value a type-code switch has to tolerate.
     */
    public static final MapiProperty PID_TAG_RULE_ID = new MapiProperty("PidTagRuleId", "PR_RULE_ID", 26228, 20);
    public static final MapiProperty PID_TAG_RULE_IDS = new MapiProperty("PidTagRuleIds", "PR_RULE_IDS", 26229, 258);
    public static final MapiProperty PID_TAG_RULE_LEVEL = new MapiProperty("PidTagRuleLevel", "PR_RULE_LEVEL", 26243, 3);
    public static final MapiProperty PID_TAG_RULE_MESSAGE_LEVEL = new MapiProperty("PidTagRuleMessageLevel", "PR_RULE_MSG_LEVEL", 26093, 3);
    /**
     * The PR_ name is null here and in several later entries. Anything that reads or indexes by
     * the PR_ name must allow null. Every four-argument entry does supply a non-empty tag name.
     */
    public static final MapiProperty PID_TAG_RULE_MESSAGE_NAME = new MapiProperty("PidTagRuleMessageName", null, 26092, 31);
    public static final MapiProperty PID_TAG_RULE_MESSAGE_PROVIDER = new MapiProperty("PidTagRuleMessageProvider", null, 26091, 31);
    public static final MapiProperty PID_TAG_RULE_MESSAGE_PROVIDER_DATA = new MapiProperty("PidTagRuleMessageProviderData", "PR_RULE_MSG_PROVIDER_DATA", 26094, 258);
    public static final MapiProperty PID_TAG_RULE_MESSAGE_SEQUENCE = new MapiProperty("PidTagRuleMessageSequence", "PR_RULE_MSG_SEQUENCE", 26099, 3);
    public static final MapiProperty PID_TAG_RULE_MESSAGE_STATE = new MapiProperty("PidTagRuleMessageState", "PR_RULE_MSG_STATE", 26089, 3);
    public static final MapiProperty PID_TAG_RULE_MESSAGE_USER_FLAGS = new MapiProperty("PidTagRuleMessageUserFlags", "PR_RULE_MSG_USER_FLAGS", 26090, 3);
    public static final MapiProperty PID_TAG_RULE_NAME = new MapiProperty("PidTagRuleName", "PR_RULE_NAME", 26242, 31);
    public static final MapiProperty PID_TAG_RULE_PROVIDER = new MapiProperty("PidTagRuleProvider", "PR_RULE_PROVIDER", 26241, 31);
    public static final MapiProperty PID_TAG_RULE_PROVIDER_DATA = new MapiProperty("PidTagRuleProviderData", "PR_RULE_PROVIDER_DATA", 26244, 258);
    public static final MapiProperty PID_TAG_RULE_SEQUENCE = new MapiProperty("PidTagRuleSequence", "PR_RULE_SEQUENCE", 26230, 3);
    public static final MapiProperty PID_TAG_RULE_STATE = new MapiProperty("PidTagRuleState", "PR_RULE_STATE", 26231, 3);
    public static final MapiProperty PID_TAG_RULE_USER_FLAGS = new MapiProperty("PidTagRuleUserFlags", "PR_RULE_USER_FLAGS", 26232, 3);
    public static final MapiProperty PID_TAG_RW_RULES_STREAM = new MapiProperty("PidTagRwRulesStream", "PR_RW_RULES_STREAM", 26626, 258);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_APPOINTMENT_TOMBSTONE = new MapiProperty("PidTagScheduleInfoAppointmentTombstone", "PR_SCHDINFO_APPT_TOMBSTONE", 26730, 258);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_AUTO_ACCEPT_APPOINTMENTS = new MapiProperty("PidTagScheduleInfoAutoAcceptAppointments", "PR_SCHDINFO_AUTO_ACCEPT_APPTS", 26733, 11);
    /**
     * Identifier 26693 is used both here (type 4354) and by PID_TAG_SEARCH_FOLDER_DEFINITION (type
     * 258). A lookup keyed on the identifier alone would collide, while identifier plus type code
     * still separates this pair.
     */
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DELEGATE_ENTRY_IDS = new MapiProperty("PidTagScheduleInfoDelegateEntryIds", "PR_SCHDINFO_DELEGATE_ENTRYIDS", 26693, 4354);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DELEGATE_NAMES = new MapiProperty("PidTagScheduleInfoDelegateNames", "PR_SCHDINFO_DELEGATE_NAMES", 26692, 4127);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DELEGATE_NAMES_W = new MapiProperty("PidTagScheduleInfoDelegateNamesW", "PR_SCHDINFO_DELEGATE_NAMES_W", 26698, 4127);
    /**
     * The PR_ name uses different wording from the constant name (BOSS versus DELEGATOR), so the
     * two names cannot be derived from each other. Identifier 26690 is shared by this entry,
     * PID_TAG_SEARCH_FOLDER_ID and PID_TAG_WLINK_GROUP_HEADER_ID.
     */
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DELEGATOR_WANTS_COPY = new MapiProperty("PidTagScheduleInfoDelegatorWantsCopy", "PR_SCHDINFO_BOSS_WANTS_COPY", 26690, 11);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DELEGATOR_WANTS_INFO = new MapiProperty("PidTagScheduleInfoDelegatorWantsInfo", "PR_SCHDINFO_BOSS_WANTS_INFO", 26699, 11);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DISALLOW_OVERLAPPING_APPTS = new MapiProperty("PidTagScheduleInfoDisallowOverlappingAppts", "PR_SCHDINFO_DISALLOW_OVERLAPPING_APPTS", 26735, 11);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DISALLOW_RECURRING_APPTS = new MapiProperty("PidTagScheduleInfoDisallowRecurringAppts", "PR_SCHDINFO_DISALLOW_RECURRING_APPTS", 26734, 11);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_DONT_MAIL_DELEGATES = new MapiProperty("PidTagScheduleInfoDontMailDelegates", "PR_SCHDINFO_DONT_MAIL_DELEGATES", 26691, 11);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_FREE_BUSY = new MapiProperty("PidTagScheduleInfoFreeBusy", "PR_SCHDINFO_FREEBUSY", 26732, 258);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_FREE_BUSY_AWAY = new MapiProperty("PidTagScheduleInfoFreeBusyAway", "PR_SCHDINFO_FREEBUSY_OOF", 26710, 4354);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_FREE_BUSY_BUSY = new MapiProperty("PidTagScheduleInfoFreeBusyBusy", "PR_SCHDINFO_FREEBUSY_BUSY", 26708, 4354);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_FREE_BUSY_MERGED = new MapiProperty("PidTagScheduleInfoFreeBusyMerged", "PR_SCHDINFO_FREEBUSY_MERGED", 26704, 4354);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_FREE_BUSY_TENTATIVE = new MapiProperty("PidTagScheduleInfoFreeBusyTentative", "PR_SCHDINFO_FREEBUSY_TENTATIVE", 26706, 4354);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_MONTHS_AWAY = new MapiProperty("PidTagScheduleInfoMonthsAway", "PR_SCHDINFO_MONTHS_OOF", 26709, 4099);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_MONTHS_BUSY = new MapiProperty("PidTagScheduleInfoMonthsBusy", "PR_SCHDINFO_MONTHS_BUSY", 26707, 4099);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_MONTHS_MERGED = new MapiProperty("PidTagScheduleInfoMonthsMerged", "PR_SCHDINFO_MONTHS_MERGED", 26703, 4099);
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_MONTHS_TENTATIVE = new MapiProperty("PidTagScheduleInfoMonthsTentative", "PR_SCHDINFO_MONTHS_TENTATIVE", 26705, 4099);
    /**
     * Identifier 26689 with type code 3 also belongs to PID_TAG_SEARCH_FOLDER_TEMPLATE_ID. Even
     * the identifier-and-type pair is not unique here, so only the names distinguish the two
     * constants.
     */
    public static final MapiProperty PID_TAG_SCHEDULE_INFO_RESOURCE_TYPE = new MapiProperty("PidTagScheduleInfoResourceType", "PR_SCHDINFO_RESOURCE_TYPE", 26689, 3);
    public static final MapiProperty PID_TAG_SCHEDULE_PLUS_FREE_BUSY_ENTRY_ID = new MapiProperty("PidTagSchedulePlusFreeBusyEntryId", "PR_SPLUS_FREE_BUSY_ENTRYID", 26146, 258);
    public static final MapiProperty PID_TAG_SCRIPT_DATA = new MapiProperty("PidTagScriptData", "PR_EMS_SCRIPT_BLOB", 4, 258);
    /**
     * Shares identifier 26693 with PID_TAG_SCHEDULE_INFO_DELEGATE_ENTRY_IDS but has a different
     * type code, 258 against 4354.
     */
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_DEFINITION = new MapiProperty("PidTagSearchFolderDefinition", "PR_WB_SF_DEFINITION", 26693, 258);
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_EFP_FLAGS = new MapiProperty("PidTagSearchFolderEfpFlags", "PR_WB_SF_EFP_FLAGS", 26696, 3);
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_EXPIRATION = new MapiProperty("PidTagSearchFolderExpiration", "PR_WB_SF_EXPIRATION", 26682, 3);
    /**
     * Shares identifier 26690 and type code 258 with PID_TAG_WLINK_GROUP_HEADER_ID. A map keyed on
     * identifier and type would keep only one of these two unless it holds lists.
     */
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_ID = new MapiProperty("PidTagSearchFolderId", "PR_WB_SF_ID", 26690, 258);
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_LAST_USED = new MapiProperty("PidTagSearchFolderLastUsed", "PR_WB_SF_LAST_USED", 26676, 3);
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_RECREATE_INFO = new MapiProperty("PidTagSearchFolderRecreateInfo", "PR_WB_SF_RECREATE_INFO", 26692, 258);
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_STORAGE_TYPE = new MapiProperty("PidTagSearchFolderStorageType", "PR_WB_SF_STORAGE_TYPE", 26694, 3);
    /**
     * Identifier 26695 with type code 3 is repeated by PID_TAG_WLINK_SAVE_STAMP, another pair that
     * differs only in its names.
     */
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_TAG = new MapiProperty("PidTagSearchFolderTag", "PR_WB_SF_TAG", 26695, 3);
    public static final MapiProperty PID_TAG_SEARCH_FOLDER_TEMPLATE_ID = new MapiProperty("PidTagSearchFolderTemplateId", "PR_WB_SF_TEMPLATE_ID", 26689, 3);
    public static final MapiProperty PID_TAG_SEARCH_KEY = new MapiProperty("PidTagSearchKey", "PR_SEARCH_KEY", 12299, 258);
    public static final MapiProperty PID_TAG_SECURITY_DESCRIPTOR_AS_XML = new MapiProperty("PidTagSecurityDescriptorAsXml", "PR_NT_SECURITY_DESCRIPTOR_AS_XML", 3690, 31);
    public static final MapiProperty PID_TAG_SELECTABLE = new MapiProperty("PidTagSelectable", "PR_SELECTABLE", 13833, 11);
    public static final MapiProperty PID_TAG_SENDER_ADDRESS_TYPE = new MapiProperty("PidTagSenderAddressType", "PR_SENDER_ADDRTYPE", 3102, 31);
    public static final MapiProperty PID_TAG_SENDER_EMAIL_ADDRESS = new MapiProperty("PidTagSenderEmailAddress", "PR_SENDER_EMAIL_ADDRESS", 3103, 31);
    public static final MapiProperty PID_TAG_SENDER_ENTRY_ID = new MapiProperty("PidTagSenderEntryId", "PR_SENDER_ENTRYID", 3097, 258);
    public static final MapiProperty PID_TAG_SENDER_ID_STATUS = new MapiProperty("PidTagSenderIdStatus", "PR_SENDER_ID_STATUS", 16505, 3);
    public static final MapiProperty PID_TAG_SENDER_NAME = new MapiProperty("PidTagSenderName", "PR_SENDER_NAME", 3098, 31);
    public static final MapiProperty PID_TAG_SENDER_SEARCH_KEY = new MapiProperty("PidTagSenderSearchKey", "PR_SENDER_SEARCH_KEY", 3101, 258);
    public static final MapiProperty PID_TAG_SENDER_SMTP_ADDRESS = new MapiProperty("PidTagSenderSmtpAddress", null, 23809, 31);
    /**
     * Identifier 26626 is also used by PID_TAG_RW_RULES_STREAM, with type code 31 here against 258
     * there. This entry also has a null PR_ name.
     */
    public static final MapiProperty PID_TAG_SENDER_TELEPHONE_NUMBER = new MapiProperty("PidTagSenderTelephoneNumber", null, 26626, 31);
    public static final MapiProperty PID_TAG_SEND_INTERNET_ENCODING = new MapiProperty("PidTagSendInternetEncoding", "PR_SEND_INTERNET_ENCODING", 14961, 3);
    public static final MapiProperty PID_TAG_SEND_RICH_INFO = new MapiProperty("PidTagSendRichInfo", "PR_SEND_RICH_INFO", 14912, 11);
    public static final MapiProperty PID_TAG_SENSITIVITY = new MapiProperty("PidTagSensitivity", "PR_SENSITIVITY", 54, 3);
    /**
     * Type code 251 appears only on this entry, and its PR_ name is null.
     */
    public static final MapiProperty PID_TAG_SENT_MAIL_SVR_EID = new MapiProperty("PidTagSentMailSvrEID", null, 26432, 251);
    public static final MapiProperty PID_TAG_SENT_REPRESENTING_ADDRESS_TYPE = new MapiProperty("PidTagSentRepresentingAddressType", "PR_SENT_REPRESENTING_ADDRTYPE", 100, 31);
    public static final MapiProperty PID_TAG_SENT_REPRESENTING_EMAIL_ADDRESS = new MapiProperty("PidTagSentRepresentingEmailAddress", "PR_SENT_REPRESENTING_EMAIL_ADDRESS", 101, 31);
    public static final MapiProperty PID_TAG_SENT_REPRESENTING_ENTRY_ID = new MapiProperty("PidTagSentRepresentingEntryId", "PR_SENT_REPRESENTING_ENTRYID", 65, 258);
    public static final MapiProperty PID_TAG_SENT_REPRESENTING_FLAGS = new MapiProperty("PidTagSentRepresentingFlags", null, 16410, 3);
    public static final MapiProperty PID_TAG_SENT_REPRESENTING_NAME = new MapiProperty("PidTagSentRepresentingName", "PR_SENT_REPRESENTING_NAME", 66, 31);
    public static final MapiProperty PID_TAG_SENT_REPRESENTING_SEARCH_KEY = new MapiProperty("PidTagSentRepresentingSearchKey", "PR_SENT_REPRESENTING_SEARCH_KEY", 59, 258);
    public static final MapiProperty PID_TAG_SENT_REPRESENTING_SMTP_ADDRESS = new MapiProperty("PidTagSentRepresentingSmtpAddress", "PR_SENT_REPRESENTING_SMTP_ADDRESS", 23810, 31);
    public static final MapiProperty PID_TAG_SMTP_ADDRESS = new MapiProperty("PidTagSmtpAddress", "PR_SMTP_ADDRESS", 14846, 31);
    public static final MapiProperty PID_TAG_SORT_LOCALE_ID = new MapiProperty("PidTagSortLocaleId", "PR_SORT_LOCALE_ID", 26373, 3);
    public static final MapiProperty PID_TAG_SOURCE_KEY = new MapiProperty("PidTagSourceKey", "PR_SOURCE_KEY", 26080, 258);
    public static final MapiProperty PID_TAG_SPOKEN_NAME = new MapiProperty("PidTagSpokenName", "PR_EMS_AB_UM_SPOKEN_NAME", 36034, 258);
    public static final MapiProperty PID_TAG_SPOUSE_NAME = new MapiProperty("PidTagSpouseName", "PR_SPOUSE_NAME", 14920, 31);
    public static final MapiProperty PID_TAG_START_DATE = new MapiProperty("PidTagStartDate", "PR_START_DATE", 96, 64);
    public static final MapiProperty PID_TAG_START_DATE_ETC = new MapiProperty("PidTagStartDateEtc", "PR_START_DATE_ETC", 12315, 258);
    public static final MapiProperty PID_TAG_STATE_OR_PROVINCE = new MapiProperty("PidTagStateOrProvince", "PR_STATE_OR_PROVINCE", 14888, 31);
    public static final MapiProperty PID_TAG_STORE_ENTRY_ID = new MapiProperty("PidTagStoreEntryId", "PR_STORE_ENTRYID", 4091, 258);
    public static final MapiProperty PID_TAG_STORE_STATE = new MapiProperty("PidTagStoreState", "PR_STORE_STATE", 13326, 3);
    public static final MapiProperty PID_TAG_STORE_SUPPORT_MASK = new MapiProperty("PidTagStoreSupportMask", "PR_STORE_SUPPORT_MASK", 13325, 3);
    public static final MapiProperty PID_TAG_STREET_ADDRESS = new MapiProperty("PidTagStreetAddress", "PR_STREET_ADDRESS", 14889, 31);
    public static final MapiProperty PID_TAG_SUBFOLDERS = new MapiProperty("PidTagSubfolders", "PR_SUBFOLDERS", 13834, 11);
    public static final MapiProperty PID_TAG_SUBJECT = new MapiProperty("PidTagSubject", "PR_SUBJECT", 55, 31);
    public static final MapiProperty PID_TAG_SUBJECT_PREFIX = new MapiProperty("PidTagSubjectPrefix", "PR_SUBJECT_PREFIX", 61, 31);
    public static final MapiProperty PID_TAG_SUPPLEMENTARY_INFO = new MapiProperty("PidTagSupplementaryInfo", "PR_SUPPLEMENTARY_INFO", 3099, 31);
    public static final MapiProperty PID_TAG_SURNAME = new MapiProperty("PidTagSurname", "PR_SURNAME", 14865, 31);
    public static final MapiProperty PID_TAG_SWAPPED_TODO_DATA = new MapiProperty("PidTagSwappedToDoData", "PR_SWAPPED_TODO_DATA", 3629, 258);
    public static final MapiProperty PID_TAG_SWAPPED_TODO_STORE = new MapiProperty("PidTagSwappedToDoStore", "PR_SWAPPED_TODO_STORE", 3628, 258);
    public static final MapiProperty PID_TAG_TARGET_ENTRY_ID = new MapiProperty("PidTagTargetEntryId", "PR_TARGET_ENTRYID", 12304, 258);
    public static final MapiProperty PID_TAG_TELECOMMUNICATIONS_DEVICE_FOR_DEAF_TELEPHONE_NUMBER = new MapiProperty("PidTagTelecommunicationsDeviceForDeafTelephoneNumber", "PR_TTYTDD_PHONE_NUMBER", 14923, 31);
    public static final MapiProperty PID_TAG_TELEX_NUMBER = new MapiProperty("PidTagTelexNumber", "PR_TELEX_NUMBER", 14892, 31);
    public static final MapiProperty PID_TAG_TEMPLATE_DATA = new MapiProperty("PidTagTemplateData", "PR_EMS_TEMPLATE_BLOB", 1, 258);
    /**
     * The tag name string is spelled "PidTagTemplateid" with a lowercase i, unlike the constant
     * name. Exact-match lookups must use the string as written.
     */
    public static final MapiProperty PID_TAG_TEMPLATE_ID = new MapiProperty("PidTagTemplateid", "PR_TEMPLATEID", 14594, 258);
    public static final MapiProperty PID_TAG_TEXT_ATTACHMENT_CHARSET = new MapiProperty("PidTagTextAttachmentCharset", null, 14107, 31);
    public static final MapiProperty PID_TAG_THUMBNAIL_PHOTO = new MapiProperty("PidTagThumbnailPhoto", "PR_EMS_AB_THUMBNAIL_PHOTO", 35998, 258);
    public static final MapiProperty PID_TAG_TITLE = new MapiProperty("PidTagTitle", "PR_TITLE", 14871, 31);
    public static final MapiProperty PID_TAG_TNEF_CORRELATION_KEY = new MapiProperty("PidTagTnefCorrelationKey", "PR_TNEF_CORRELATION_KEY", 127, 258);
    public static final MapiProperty PID_TAG_TODO_ITEM_FLAGS = new MapiProperty("PidTagToDoItemFlags", "PR_TODO_ITEM_FLAGS", 3627, 3);
    /**
     * The PR_ string is spelled with a single T in TRANSMITABLE, unlike the constant and tag
     * names. Searches on the PR_ name must use this spelling.
     */
    public static final MapiProperty PID_TAG_TRANSMITTABLE_DISPLAY_NAME = new MapiProperty("PidTagTransmittableDisplayName", "PR_TRANSMITABLE_DISPLAY_NAME", 14880, 31);
    public static final MapiProperty PID_TAG_TRANSPORT_MESSAGE_HEADERS = new MapiProperty("PidTagTransportMessageHeaders", "PR_TRANSPORT_MESSAGE_HEADERS", 125, 31);
    public static final MapiProperty PID_TAG_TRUST_SENDER = new MapiProperty("PidTagTrustSender", "PR_TRUST_SENDER", 3705, 3);
    public static final MapiProperty PID_TAG_USER_CERTIFICATE = new MapiProperty("PidTagUserCertificate", "PR_USER_CERTIFICATE", 14882, 258);
    public static final MapiProperty PID_TAG_USER_ENTRY_ID = new MapiProperty("PidTagUserEntryId", "PR_USER_ENTRYID", 26137, 258);
    public static final MapiProperty PID_TAG_USER_X509_CERTIFICATE = new MapiProperty("PidTagUserX509Certificate", "PR_USER_X509_CERTIFICATE", 14960, 4354);
    public static final MapiProperty PID_TAG_VIEW_DESCRIPTOR_BINARY = new MapiProperty("PidTagViewDescriptorBinary", "PR_VD_BINARY", 28673, 258);
    public static final MapiProperty PID_TAG_VIEW_DESCRIPTOR_NAME = new MapiProperty("PidTagViewDescriptorName", "PR_VD_NAME", 28678, 31);
    public static final MapiProperty PID_TAG_VIEW_DESCRIPTOR_STRINGS = new MapiProperty("PidTagViewDescriptorStrings", "PR_VD_STRINGS", 28674, 31);
    public static final MapiProperty PID_TAG_VIEW_DESCRIPTOR_VERSION = new MapiProperty("PidTagViewDescriptorVersion", "PR_VD_VERSION", 28679, 3);
    public static final MapiProperty PID_TAG_VOICE_MESSAGE_ATTACHMENT_ORDER = new MapiProperty("PidTagVoiceMessageAttachmentOrder", null, 26629, 31);
    public static final MapiProperty PID_TAG_VOICE_MESSAGE_DURATION = new MapiProperty("PidTagVoiceMessageDuration", null, 26625, 3);
    public static final MapiProperty PID_TAG_VOICE_MESSAGE_SENDER_NAME = new MapiProperty("PidTagVoiceMessageSenderName", null, 26627, 31);
    public static final MapiProperty PID_TAG_WEDDING_ANNIVERSARY = new MapiProperty("PidTagWeddingAnniversary", "PR_WEDDING_ANNIVERSARY", 14913, 64);
    /**
     * Identifier 26708 also appears on PID_TAG_SCHEDULE_INFO_FREE_BUSY_BUSY, with type code 258
     * here against 4354 there.
     */
    public static final MapiProperty PID_TAG_WLINK_ADDRESS_BOOK_EID = new MapiProperty("PidTagWlinkAddressBookEID", "PR_WLINK_ABEID", 26708, 258);
    public static final MapiProperty PID_TAG_WLINK_ADDRESS_BOOK_STORE_EID = new MapiProperty("PidTagWlinkAddressBookStoreEID", "PR_WLINK_AB_EXSTOREEID", 26769, 258);
    public static final MapiProperty PID_TAG_WLINK_CALENDAR_COLOR = new MapiProperty("PidTagWlinkCalendarColor", "PR_WLINK_CALENDAR_COLOR", 26707, 3);
    public static final MapiProperty PID_TAG_WLINK_CLIENT_ID = new MapiProperty("PidTagWlinkClientID", "PR_WLINK_CLIENTID", 26768, 258);
    public static final MapiProperty PID_TAG_WLINK_ENTRY_ID = new MapiProperty("PidTagWlinkEntryId", "PR_WLINK_ENTRYID", 26700, 258);
    public static final MapiProperty PID_TAG_WLINK_FLAGS = new MapiProperty("PidTagWlinkFlags", "PR_WLINK_FLAGS", 26698, 3);
    public static final MapiProperty PID_TAG_WLINK_FOLDER_TYPE = new MapiProperty("PidTagWlinkFolderType", "PR_WLINK_FOLDER_TYPE", 26703, 258);
    public static final MapiProperty PID_TAG_WLINK_GROUP_CLSID = new MapiProperty("PidTagWlinkGroupClsid", "PR_WLINK_GROUP_CLSID", 26704, 258);
    /**
     * This is the third entry carrying identifier 26690, and its PR_ name is null. Only the tag
     * name and the Java field set it apart from PID_TAG_SEARCH_FOLDER_ID.
     */
    public static final MapiProperty PID_TAG_WLINK_GROUP_HEADER_ID = new MapiProperty("PidTagWlinkGroupHeaderID", null, 26690, 258);
    public static final MapiProperty PID_TAG_WLINK_GROUP_NAME = new MapiProperty("PidTagWlinkGroupName", "PR_WLINK_GROUP_NAME", 26705, 31);
    public static final MapiProperty PID_TAG_WLINK_ORDINAL = new MapiProperty("PidTagWlinkOrdinal", "PR_WLINK_ORDINAL", 26699, 258);
    public static final MapiProperty PID_TAG_WLINK_RECORD_KEY = new MapiProperty("PidTagWlinkRecordKey", "PR_WLINK_RECKEY", 26701, 258);
    public static final MapiProperty PID_TAG_WLINK_RO_GROUP_TYPE = new MapiProperty("PidTagWlinkROGroupType", "PR_WLINK_RO_GROUP_TYPE", 26770, 3);
    /**
     * Shares identifier 26695 and type code 3 with PID_TAG_SEARCH_FOLDER_TAG, and has a null PR_
     * name.
     */
    public static final MapiProperty PID_TAG_WLINK_SAVE_STAMP = new MapiProperty("PidTagWlinkSaveStamp", null, 26695, 3);
    public static final MapiProperty PID_TAG_WLINK_SECTION = new MapiProperty("PidTagWlinkSection", "PR_WLINK_SECTION", 26706, 3);
    public static final MapiProperty PID_TAG_WLINK_STORE_ENTRY_ID = new MapiProperty("PidTagWlinkStoreEntryId", "PR_WLINK_STORE_ENTRYID", 26702, 258);
    public static final MapiProperty PID_TAG_WLINK_TYPE = new MapiProperty("PidTagWlinkType", "PR_WLINK_TYPE", 26697, 3);
    /**
     * From here the entries use a different constructor: an empty tag name, the PR_ name and one
     * long value with no separate type code. The L suffix makes the literal a long, which selects
     * the long-taking overload. These entries carry no tag name to look them up by, only the PR_
     * name.
     */
    public static final MapiProperty PR_ABSTRACT = new MapiProperty("", "PR_ABSTRACT", 1071251486L);
    public static final MapiProperty PR_ACTIVE_USER_ENTRYID = new MapiProperty("", "PR_ACTIVE_USER_ENTRYID", 1716650242L);
    public static final MapiProperty PR_ADDRBOOK_FOR_LOCAL_SITE_ENTRYID = new MapiProperty("", "PR_ADDRBOOK_FOR_LOCAL_SITE_ENTRYID", 1713766658L);
    public static final MapiProperty PR_ADDRESS_BOOK_DISPLAY_NAME = new MapiProperty("", "PR_ADDRESS_BOOK_DISPLAY_NAME", 1072168990L);
    public static final MapiProperty PR_ARRIVAL_TIME = new MapiProperty("", "PR_ARRIVAL_TIME", 1717502016L);
    public static final MapiProperty PR_ASSOC_MESSAGE_SIZE = new MapiProperty("", "PR_ASSOC_MESSAGE_SIZE", 1723072515L);
    public static final MapiProperty PR_ASSOC_MESSAGE_SIZE_EXTENDED = new MapiProperty("", "PR_ASSOC_MESSAGE_SIZE_EXTENDED", 1723072532L);
    public static final MapiProperty PR_ASSOC_MSG_W_ATTACH_COUNT = new MapiProperty("", "PR_ASSOC_MSG_W_ATTACH_COUNT", 1722679299L);
    public static final MapiProperty PR_ATTACH_ON_ASSOC_MSG_COUNT = new MapiProperty("", "PR_ATTACH_ON_ASSOC_MSG_COUNT", 1722941443L);
    public static final MapiProperty PR_ATTACH_ON_NORMAL_MSG_COUNT = new MapiProperty("", "PR_ATTACH_ON_NORMAL_MSG_COUNT", 1722875907L);
    public static final MapiProperty PR_AUTO_ADD_NEW_SUBS = new MapiProperty("", "PR_AUTO_ADD_NEW_SUBS", 1709506571L);
    public static final MapiProperty PR_BILATERAL_INFO = new MapiProperty("", "PR_BILATERAL_INFO", 1071382786L);
    public static final MapiProperty PR_CACHED_COLUMN_COUNT = new MapiProperty("", "PR_CACHED_COLUMN_COUNT", 1722548227L);
    public static final MapiProperty PR_CATEG_COUNT = new MapiProperty("", "PR_CATEG_COUNT", 1722482691L);
    public static final MapiProperty PR_CHANGE_ADVISOR = new MapiProperty("", "PR_CHANGE_ADVISOR", 1714683917L);
    /**
     * This is the last constant. The iterator keeps no count or list of its own, so constants
     * added or removed here change what iteration yields without other edits.
     */
    public static final MapiProperty PR_CHANGE_NOTIFICATION_GUID = new MapiProperty("", "PR_CHANGE_NOTIFICATION_GUID", 1714880584L);

    /**
     * Builds its result by reflection on each call. It reads the declared fields of this class,
     * keeps the static ones whose current value is a MapiPropertyEntry, and returns an iterator
     * over that list. All state is static, so any instance yields the same entries. Every call
     * repeats the field scan, so callers that iterate often may keep the result themselves.
     */
    @Override
    public Iterator<MapiPropertyEntry> iterator() {
        // A new list per call means each iterator is independent. Calling remove on the returned
        // iterator changes only this temporary list, never the constants.
        List<MapiPropertyEntry> entries = new ArrayList<MapiPropertyEntry>();
        // getDeclaredFields returns fields of any access level declared in this class, but not
        // inherited ones. The Java API does not promise any particular order, so iteration order
        // need not match source order. Callers that need a stable order must sort the entries.
        for (Field field : MapiPropertyTags.class.getDeclaredFields()) {
            // Field.get(null) throws NullPointerException for an instance field, because it needs
            // an object to read from. Skipping non-static fields keeps that call valid if an
            // instance field is ever added.
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // A null receiver is the standard way to read a static field. Static finals are
                // already initialized before any instance can call this method, so each constant
                // holds its constructed value here.
                Object value = field.get(null);
                // instanceof is false for null and for unrelated types. A static field of any
                // other type is therefore skipped silently rather than causing a failure, and only
                // values that pass are added.
                if (value instanceof MapiPropertyEntry) {
                    entries.add((MapiPropertyEntry) value);
                }
            } catch (IllegalAccessException e) {
                // Iterable.iterator cannot declare checked exceptions, so the access failure is
                // rethrown unchecked. The whole iteration then fails instead of returning a
                // partial list.
                throw new IllegalStateException(e);
            }
        }
        // The iterator reflects the list as built during this call; later calls build and return a
        // separate list.
        return entries.iterator();
    }

}
