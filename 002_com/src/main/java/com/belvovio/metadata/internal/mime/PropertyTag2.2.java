/*
 * Declares a fixed table of MAPI message, contact, folder and attachment property descriptors as
 * public constants of one final class. Each constant is a MapiProperty built from four values: a
 * PidTag-style name, a PR_-style name or null, and two integers written in decimal. All constants
 * are created once, in declaration order, when the class is initialised, and callers read them
 * directly; nothing here changes them afterwards. The class declares itself Iterable over
 * MapiPropertyEntry, so code elsewhere can treat the table as a sequence rather than only naming
 * single fields.
 */
package com.belvovio.metadata.internal.mime;

/**
 * Final, so the constant set cannot be widened by subclassing. Every field is public static final,
 * so each reference is fixed after class initialisation. Touching any one constant, or the class
 * itself, constructs every descriptor below in one pass.
 */
public final class PropertyTag2 implements Iterable<MapiPropertyEntry> {
    /**
     * In every constructor call the first string is the PidTag name, the second is the PR_ name,
     * and the two integers follow. Here 14085 is 0x3705 in hex and the fourth value is 3, which
     * recurs on entries whose names read as counts, numbers or flags.
     */
    public static final MapiProperty attachMethod = new MapiProperty("PidTagAttachMethod", "PR_ATTACH_METHOD", 14085, 3);
    public static final MapiProperty attachMimeTag = new MapiProperty("PidTagAttachMimeTag", "PR_ATTACH_MIME_TAG", 14094, 31);
    /**
     * 3617 is 0x0E21, one above attachSize's 3616 (0x0E20). The third values of related properties
     * often sit next to each other like this.
     */
    public static final MapiProperty attachNumber = new MapiProperty("PidTagAttachNumber", "PR_ATTACH_NUM", 3617, 3);
    public static final MapiProperty attachPathname = new MapiProperty("PidTagAttachPathname", "PR_ATTACH_PATHNAME", 14088, 31);
    public static final MapiProperty attachPayloadClass = new MapiProperty("PidTagAttachPayloadClass", "PR_ATTACH_PAYLOAD_CLASS", 14106, 31);
    public static final MapiProperty attachPayloadProviderGuidString = new MapiProperty("PidTagAttachPayloadProviderGuidString", "PR_ATTACH_PAYLOAD_PROV_GUID_STR", 14105, 31);
    /**
     * The fourth value 258 (0x0102) recurs on entries whose names end in Rendering, Tag, Key,
     * EntryId or Id and hold raw data, such as changeKey, entryId and conversationIndex.
     */
    public static final MapiProperty attachRendering = new MapiProperty("PidTagAttachRendering", "PR_ATTACH_RENDERING", 14089, 258);
    public static final MapiProperty attachSize = new MapiProperty("PidTagAttachSize", "PR_ATTACH_SIZE", 3616, 3);
    public static final MapiProperty attachTag = new MapiProperty("PidTagAttachTag", "PR_ATTACH_TAG", 14090, 258);
    public static final MapiProperty attachTransportName = new MapiProperty("PidTagAttachTransportName", "PR_ATTACH_TRANSPORT_NAME", 14092, 31);
    /**
     * The fourth value 11 (0x0B) appears on entries whose names read as yes/no questions, for
     * example attributeHidden, hasAttachments and deleteAfterSubmit.
     */
    public static final MapiProperty attributeHidden = new MapiProperty("PidTagAttributeHidden", "PR_ATTR_HIDDEN", 4340, 11);
    public static final MapiProperty attributeReadOnly = new MapiProperty("PidTagAttributeReadOnly", "PR_ATTR_READONLY", 4342, 11);
    /**
     * The third values here and on the next line are small (4 and 5, that is 0x04 and 0x05),
     * unlike the four- and five-digit values most entries use.
     */
    public static final MapiProperty autoForwardComment = new MapiProperty("PidTagAutoForwardComment", "PR_AUTO_FORWARD_COMMENT", 4, 31);
    public static final MapiProperty autoForwarded = new MapiProperty("PidTagAutoForwarded", "PR_AUTO_FORWARDED", 5, 11);
    public static final MapiProperty autoResponseSuppress = new MapiProperty("PidTagAutoResponseSuppress", "PR_AUTO_RESPONSE_SUPPRESS", 16351, 3);
    /**
     * The fourth value 64 (0x40) is shared by entries whose names describe a moment or date, such
     * as birthday, creationTime and deliverTime.
     */
    public static final MapiProperty birthday = new MapiProperty("PidTagBirthday", "PR_BIRTHDAY", 14914, 64);
    public static final MapiProperty blockStatus = new MapiProperty("PidTagBlockStatus", "PR_BLOCK_STATUS", 4246, 3);
    /**
     * 4096 is exactly 0x1000. The same amount is the gap between the fourth values of the singular
     * and plural variants further down.
     */
    public static final MapiProperty body = new MapiProperty("PidTagBody", "PR_BODY", 4096, 31);
    public static final MapiProperty bodyContentId = new MapiProperty("PidTagBodyContentId", "PR_BODY_CONTENT_ID", 4117, 31);
    public static final MapiProperty bodyContentLocation = new MapiProperty("PidTagBodyContentLocation", "PR_BODY_CONTENT_LOCATION", 4116, 31);
    /**
     * bodyHtml and html further down share the third value 4115 (0x1013) but differ in the fourth
     * (31 versus 258). The third value alone does not tell them apart.
     */
    public static final MapiProperty bodyHtml = new MapiProperty("PidTagBodyHtml", "PR_BODY_HTML", 4115, 31);
    /**
     * This and the next constant share the third value 14875 (0x3A1B). Only the fourth differs: 31
     * here, 4127 on the plural form. 4127 is 31 + 4096 (0x101F), and the plural's PR_ name carries
     * an extra _MV suffix.
     */
    public static final MapiProperty business2TelephoneNumber = new MapiProperty("PidTagBusiness2TelephoneNumber", "PR_BUSINESS2_TELEPHONE_NUMBER_A", 14875, 31);
    public static final MapiProperty business2TelephoneNumbers = new MapiProperty("PidTagBusiness2TelephoneNumbers", "PR_BUSINESS2_TELEPHONE_NUMBER_A_MV", 14875, 4127);
    public static final MapiProperty businessFaxNumber = new MapiProperty("PidTagBusinessFaxNumber", "PR_BUSINESS_FAX_NUMBER", 14884, 31);
    public static final MapiProperty businessHomePage = new MapiProperty("PidTagBusinessHomePage", "PR_BUSINESS_HOME_PAGE", 14929, 31);
    public static final MapiProperty businessTelephoneNumber = new MapiProperty("PidTagBusinessTelephoneNumber", "PR_BUSINESS_TELEPHONE_NUMBER", 14856, 31);
    public static final MapiProperty callbackTelephoneNumber = new MapiProperty("PidTagCallbackTelephoneNumber", "PR_CALLBACK_TELEPHONE_NUMBER", 14850, 31);
    /**
     * The second argument is null here. The same holds for changeNumber,
     * exchangeNTSecurityDescriptor, faxNumberOfPages, folderId, the three iCalendar times,
     * instanceNum and instId, so not every constant has a PR_ name.
     */
    public static final MapiProperty callId = new MapiProperty("PidTagCallId", null, 26630, 31);
    public static final MapiProperty carTelephoneNumber = new MapiProperty("PidTagCarTelephoneNumber", "PR_CAR_TELEPHONE_NUMBER", 14878, 31);
    public static final MapiProperty cdoRecurrenceid = new MapiProperty("PidTagCdoRecurrenceid", "PR_CDO_RECURRENCEID", 4293, 64);
    public static final MapiProperty changeKey = new MapiProperty("PidTagChangeKey", "PR_CHANGE_KEY", 26082, 258);
    /**
     * The fourth value 20 (0x14) appears only on changeNumber, folderId and instId in this table,
     * all of which also pass a null PR_ name.
     */
    public static final MapiProperty changeNumber = new MapiProperty("PidTagChangeNumber", null, 26532, 20);
    /**
     * 4127 (31 + 4096) again marks a plural-named entry, but unlike the telephone-number pairs
     * there is no singular partner with third value 14936 in this table.
     */
    public static final MapiProperty childrensNames = new MapiProperty("PidTagChildrensNames", "PR_CHILDRENS_NAMES", 14936, 4127);
    public static final MapiProperty clientActions = new MapiProperty("PidTagClientActions", "PR_CLIENT_ACTIONS", 26181, 258);
    public static final MapiProperty clientSubmitTime = new MapiProperty("PidTagClientSubmitTime", "PR_CLIENT_SUBMIT_TIME", 57, 64);
    public static final MapiProperty codePageId = new MapiProperty("PidTagCodePageId", "PR_CODE_PAGE_ID", 26307, 3);
    public static final MapiProperty comment = new MapiProperty("PidTagComment", "PR_COMMENT", 12292, 31);
    public static final MapiProperty companyMainTelephoneNumber = new MapiProperty("PidTagCompanyMainTelephoneNumber", "PR_COMPANY_MAIN_PHONE_NUMBER", 14935, 31);
    public static final MapiProperty companyName = new MapiProperty("PidTagCompanyName", "PR_COMPANY_NAME", 14870, 31);
    public static final MapiProperty computerNetworkName = new MapiProperty("PidTagComputerNetworkName", "PR_COMPUTER_NETWORK_NAME", 14921, 31);
    public static final MapiProperty conflictEntryId = new MapiProperty("PidTagConflictEntryId", "PR_CONFLICT_ENTRYID", 16368, 258);
    public static final MapiProperty containerClass = new MapiProperty("PidTagContainerClass", "PR_CONTAINER_CLASS", 13843, 31);
    /**
     * The fourth value 13 (0x0D) occurs on containerContents, containerHierarchy and
     * folderAssociatedContents, whose names describe contained collections rather than scalar
     * values.
     */
    public static final MapiProperty containerContents = new MapiProperty("PidTagContainerContents", "PR_CONTAINER_CONTENTS", 13839, 13);
    public static final MapiProperty containerFlags = new MapiProperty("PidTagContainerFlags", "PR_CONTAINER_FLAGS", 13824, 3);
    public static final MapiProperty containerHierarchy = new MapiProperty("PidTagContainerHierarchy", "PR_CONTAINER_HIERARCHY", 13838, 13);
    public static final MapiProperty contentCount = new MapiProperty("PidTagContentCount", "PR_CONTENT_COUNT", 13826, 3);
    public static final MapiProperty contentFilterSpamConfidenceLevel = new MapiProperty("PidTagContentFilterSpamConfidenceLevel", "PR_CONTENT_FILTER_SCL", 16502, 3);
    public static final MapiProperty contentUnreadCount = new MapiProperty("PidTagContentUnreadCount", "PR_CONTENT_UNREAD", 13827, 3);
    public static final MapiProperty conversationId = new MapiProperty("PidTagConversationId", "PR_CONVERSATION_ID", 12307, 258);
    public static final MapiProperty conversationIndex = new MapiProperty("PidTagConversationIndex", "PR_CONVERSATION_INDEX", 113, 258);
    public static final MapiProperty conversationIndexTracking = new MapiProperty("PidTagConversationIndexTracking", "PR_CONVERSATION_INDEX_TRACKING", 12310, 11);
    public static final MapiProperty conversationTopic = new MapiProperty("PidTagConversationTopic", "PR_CONVERSATION_TOPIC", 112, 31);
    public static final MapiProperty country = new MapiProperty("PidTagCountry", "PR_COUNTRY", 14886, 31);
    public static final MapiProperty creationTime = new MapiProperty("PidTagCreationTime", "PR_CREATION_TIME", 12295, 64);
    public static final MapiProperty creatorEntryId = new MapiProperty("PidTagCreatorEntryId", "PR_CREATOR_ENTRYID", 16377, 258);
    public static final MapiProperty creatorName = new MapiProperty("PidTagCreatorName", "PR_CREATOR_NAME", 16376, 31);
    public static final MapiProperty customerId = new MapiProperty("PidTagCustomerId", "PR_CUSTOMER_ID", 14922, 31);
    public static final MapiProperty damBackPatched = new MapiProperty("PidTagDamBackPatched", "PR_DAM_BACK_PATCHED", 26183, 11);
    public static final MapiProperty damOriginalEntryId = new MapiProperty("PidTagDamOriginalEntryId", "PR_DAM_ORIGINAL_ENTRYID", 26182, 258);
    public static final MapiProperty defaultPostMessageClass = new MapiProperty("PidTagDefaultPostMessageClass", "PR_DEF_POST_MSGCLASS", 14053, 31);
    /**
     * 251 (0xFB) appears as a fourth value only on this constant. Its PR_ name also abbreviates
     * the Java name heavily, so searching by the Java name will not find the PR_ string.
     */
    public static final MapiProperty deferredActionMessageOriginalEntryId = new MapiProperty("PidTagDeferredActionMessageOriginalEntryId", "PR_DAM_ORIG_MSG_SVREID", 26433, 251);
    public static final MapiProperty deferredDeliveryTime = new MapiProperty("PidTagDeferredDeliveryTime", "PR_DEFERRED_DELIVERY_TIME", 15, 64);
    public static final MapiProperty deferredSendNumber = new MapiProperty("PidTagDeferredSendNumber", "PR_DEFERRED_SEND_NUMBER", 16363, 3);
    public static final MapiProperty deferredSendTime = new MapiProperty("PidTagDeferredSendTime", "PR_DEFERRED_SEND_TIME", 16367, 64);
    public static final MapiProperty deferredSendUnits = new MapiProperty("PidTagDeferredSendUnits", "PR_DEFERRED_SEND_UNITS", 16364, 3);
    public static final MapiProperty delegatedByRule = new MapiProperty("PidTagDelegatedByRule", "PR_DELEGATED_BY_RULE", 16355, 11);
    /**
     * 4099 is 3 + 4096 (0x1003), the same 0x1000 offset seen on the plural telephone entries,
     * applied to the value 3 used by numeric entries.
     */
    public static final MapiProperty delegateFlags = new MapiProperty("PidTagDelegateFlags", "PR_DELEGATE_FLAGS", 26731, 4099);
    public static final MapiProperty deleteAfterSubmit = new MapiProperty("PidTagDeleteAfterSubmit", "PR_DELETE_AFTER_SUBMIT", 3585, 11);
    public static final MapiProperty deletedCountTotal = new MapiProperty("PidTagDeletedCountTotal", "PR_DELETED_COUNT_TOTAL", 26379, 3);
    public static final MapiProperty deletedOn = new MapiProperty("PidTagDeletedOn", "PR_DELETED_ON", 26255, 64);
    public static final MapiProperty deliverTime = new MapiProperty("PidTagDeliverTime", "PR_DELIVER_TIME", 16, 64);
    public static final MapiProperty departmentName = new MapiProperty("PidTagDepartmentName", "PR_DEPARTMENT_NAME", 14872, 31);
    public static final MapiProperty depth = new MapiProperty("PidTagDepth", "PR_DEPTH", 12293, 3);
    public static final MapiProperty displayBcc = new MapiProperty("PidTagDisplayBcc", "PR_DISPLAY_BCC", 3586, 31);
    public static final MapiProperty displayCc = new MapiProperty("PidTagDisplayCc", "PR_DISPLAY_CC", 3587, 31);
    public static final MapiProperty displayName = new MapiProperty("PidTagDisplayName", "PR_DISPLAY_NAME", 12289, 31);
    public static final MapiProperty displayNamePrefix = new MapiProperty("PidTagDisplayNamePrefix", "PR_DISPLAY_NAME_PREFIX", 14917, 31);
    public static final MapiProperty displayTo = new MapiProperty("PidTagDisplayTo", "PR_DISPLAY_TO", 3588, 31);
    public static final MapiProperty displayType = new MapiProperty("PidTagDisplayType", "PR_DISPLAY_TYPE", 14592, 3);
    public static final MapiProperty displayTypeEx = new MapiProperty("PidTagDisplayTypeEx", "PR_DISPLAY_TYPE_EX", 14597, 3);
    public static final MapiProperty emailAddress = new MapiProperty("PidTagEmailAddress", "PR_EMAIL_ADDRESS", 12291, 31);
    public static final MapiProperty endDate = new MapiProperty("PidTagEndDate", "PR_END_DATE", 97, 64);
    /**
     * 4095 (0x0FFF) is one below body's 4096. Neighbouring third values across the table do not
     * imply related meaning.
     */
    public static final MapiProperty entryId = new MapiProperty("PidTagEntryId", "PR_ENTRYID", 4095, 258);
    /**
     * The three exception times use 32761, 32763 and 32764 (0x7FF9, 0x7FFB, 0x7FFC), the largest
     * third values in the table. All share the fourth value 64 used by date-like names.
     */
    public static final MapiProperty exceptionEndTime = new MapiProperty("PidTagExceptionEndTime", "PR_EXCEPTION_ENDTIME", 32764, 64);
    public static final MapiProperty exceptionReplaceTime = new MapiProperty("PidTagExceptionReplaceTime", "PR_EXCEPTION_REPLACETIME", 32761, 64);
    public static final MapiProperty exceptionStartTime = new MapiProperty("PidTagExceptionStartTime", "PR_EXCEPTION_STARTTIME", 32763, 64);
    /**
     * 3716 (0x0E84) with fourth value 258 and a null PR_ name. It sits in the same 0x0Exx band as
     * attachSize, attachNumber and the display recipient fields.
     */
    public static final MapiProperty exchangeNTSecurityDescriptor = new MapiProperty("PidTagExchangeNTSecurityDescriptor", null, 3716, 258);
    public static final MapiProperty expiryNumber = new MapiProperty("PidTagExpiryNumber", "PR_EXPIRY_NUMBER", 16365, 3);
    public static final MapiProperty expiryTime = new MapiProperty("PidTagExpiryTime", "PR_EXPIRY_TIME", 21, 64);
    public static final MapiProperty expiryUnits = new MapiProperty("PidTagExpiryUnits", "PR_EXPIRY_UNITS", 16366, 3);
    public static final MapiProperty extendedFolderFlags = new MapiProperty("PidTagExtendedFolderFlags", "PR_EXTENDED_FOLDER_FLAGS", 14042, 258);
    public static final MapiProperty extendedRuleMessageActions = new MapiProperty("PidTagExtendedRuleMessageActions", "PR_EXTENDED_RULE_MSG_ACTIONS", 3737, 258);
    public static final MapiProperty extendedRuleMessageCondition = new MapiProperty("PidTagExtendedRuleMessageCondition", "PR_EXTENDED_RULE_MSG_CONDITION", 3738, 258);
    public static final MapiProperty extendedRuleSizeLimit = new MapiProperty("PidTagExtendedRuleSizeLimit", "PR_EXTENDED_RULE_SIZE_LIMIT", 3739, 3);
    public static final MapiProperty faxNumberOfPages = new MapiProperty("PidTagFaxNumberOfPages", null, 26628, 3);
    public static final MapiProperty flagCompleteTime = new MapiProperty("PidTagFlagCompleteTime", "PR_FLAG_COMPLETE_TIME", 4241, 64);
    public static final MapiProperty flagStatus = new MapiProperty("PidTagFlagStatus", "PR_FLAG_STATUS", 4240, 3);
    public static final MapiProperty flatUrlName = new MapiProperty("PidTagFlatUrlName", "PR_FLAT_URL_NAME", 26382, 31);
    public static final MapiProperty folderAssociatedContents = new MapiProperty("PidTagFolderAssociatedContents", "PR_FOLDER_ASSOCIATED_CONTENTS", 13840, 13);
    /**
     * folderId is declared before folderFlags, so declaration order here is not strictly
     * alphabetical by Java name. Code that walks these fields should not rely on sorted order.
     */
    public static final MapiProperty folderId = new MapiProperty("PidTagFolderId", null, 26440, 20);
    public static final MapiProperty folderFlags = new MapiProperty("PidTagFolderFlags", "PR_FOLDER_FLAGS", 26280, 3);
    public static final MapiProperty folderType = new MapiProperty("PidTagFolderType", "PR_FOLDER_TYPE", 13825, 3);
    public static final MapiProperty followupIcon = new MapiProperty("PidTagFollowupIcon", "PR_FOLLOWUP_ICON", 4245, 3);
    public static final MapiProperty freeBusyCountMonths = new MapiProperty("PidTagFreeBusyCountMonths", "PR_FREEBUSY_COUNT_MONTHS", 26729, 3);
    /**
     * 4354 is 258 + 4096 (0x1102), applying the 0x1000 offset to the value 258, in line with the
     * plural Java name.
     */
    public static final MapiProperty freeBusyEntryIds = new MapiProperty("PidTagFreeBusyEntryIds", "PR_FREEBUSY_ENTRYIDS", 14052, 4354);
    public static final MapiProperty freeBusyMessageEmailAddress = new MapiProperty("PidTagFreeBusyMessageEmailAddress", "PR_FREEBUSY_EMA", 26697, 31);
    public static final MapiProperty freeBusyPublishEnd = new MapiProperty("PidTagFreeBusyPublishEnd", "PR_FREEBUSY_PUBLISH_END", 26696, 3);
    public static final MapiProperty freeBusyPublishStart = new MapiProperty("PidTagFreeBusyPublishStart", "PR_FREEBUSY_PUBLISH_START", 26695, 3);
    public static final MapiProperty freeBusyRangeTimestamp = new MapiProperty("PidTagFreeBusyRangeTimestamp", "PR_FREEBUSY_RANGE_TIMESTAMP", 26728, 64);
    public static final MapiProperty ftpSite = new MapiProperty("PidTagFtpSite", "PR_FTP_SITE", 14924, 31);
    public static final MapiProperty gatewayNeedsToRefresh = new MapiProperty("PidTagGatewayNeedsToRefresh", "PR_GATEWAY_NEEDS_TO_REFRESH", 26694, 11);
    /**
     * gender is the only constant here whose fourth value is 2.
     */
    public static final MapiProperty gender = new MapiProperty("PidTagGender", "PR_GENDER", 14925, 2);
    public static final MapiProperty generation = new MapiProperty("PidTagGeneration", "PR_GENERATION", 14853, 31);
    public static final MapiProperty givenName = new MapiProperty("PidTagGivenName", "PR_GIVEN_NAME", 14854, 31);
    public static final MapiProperty governmentIdNumber = new MapiProperty("PidTagGovernmentIdNumber", "PR_GOVERNMENT_ID_NUMBER", 14855, 31);
    public static final MapiProperty hasAttachments = new MapiProperty("PidTagHasAttachments", "PR_HASATTACH", 3611, 11);
    public static final MapiProperty hasDeferredActionMessages = new MapiProperty("PidTagHasDeferredActionMessages", "PR_HAS_DAMS", 16362, 11);
    public static final MapiProperty hasNamedProperties = new MapiProperty("PidTagHasNamedProperties", "PR_HAS_NAMED_PROPERTIES", 26186, 11);
    public static final MapiProperty hasRules = new MapiProperty("PidTagHasRules", "PR_HAS_RULES", 26170, 11);
    public static final MapiProperty hierarchyChangeNumber = new MapiProperty("PidTagHierarchyChangeNumber", "PR_HIERARCHY_CHANGE_NUM", 26174, 3);
    public static final MapiProperty hierRev = new MapiProperty("PidTagHierRev", "PR_HIER_REV", 16514, 64);
    public static final MapiProperty hobbies = new MapiProperty("PidTagHobbies", "PR_HOBBIES", 14915, 31);
    public static final MapiProperty home2TelephoneNumber = new MapiProperty("PidTagHome2TelephoneNumber", "PR_HOME2_TELEPHONE_NUMBER", 14895, 31);
    /**
     * Like the business2 pair, home2TelephoneNumber and this constant share the third value 14895
     * (0x3A2F). The fourth values are 31 and 4127 (31 + 4096), and this PR_ name ends in _A_MV
     * while the singular's does not.
     */
    public static final MapiProperty home2TelephoneNumbers = new MapiProperty("PidTagHome2TelephoneNumbers", "PR_HOME2_TELEPHONE_NUMBER_A_MV", 14895, 4127);
    public static final MapiProperty homeAddressCity = new MapiProperty("PidTagHomeAddressCity", "PR_HOME_ADDRESS_CITY", 14937, 31);
    public static final MapiProperty homeAddressCountry = new MapiProperty("PidTagHomeAddressCountry", "PR_HOME_ADDRESS_COUNTRY", 14938, 31);
    public static final MapiProperty homeAddressPostalCode = new MapiProperty("PidTagHomeAddressPostalCode", "PR_HOME_ADDRESS_POSTAL_CODE", 14939, 31);
    public static final MapiProperty homeAddressPostOfficeBox = new MapiProperty("PidTagHomeAddressPostOfficeBox", "PR_HOME_ADDRESS_POST_OFFICE_BOX", 14942, 31);
    public static final MapiProperty homeAddressStateOrProvince = new MapiProperty("PidTagHomeAddressStateOrProvince", "PR_HOME_ADDRESS_STATE_OR_PROVINCE", 14940, 31);
    public static final MapiProperty homeAddressStreet = new MapiProperty("PidTagHomeAddressStreet", "PR_HOME_ADDRESS_STREET", 14941, 31);
    public static final MapiProperty homeFaxNumber = new MapiProperty("PidTagHomeFaxNumber", "PR_HOME_FAX_NUMBER", 14885, 31);
    public static final MapiProperty homeTelephoneNumber = new MapiProperty("PidTagHomeTelephoneNumber", "PR_HOME_TELEPHONE_NUMBER", 14857, 31);
    /**
     * Shares 4115 with bodyHtml but passes 258 instead of 31. Its Java and PidTag names differ
     * from bodyHtml's only by the missing Body prefix.
     */
    public static final MapiProperty html = new MapiProperty("PidTagHtml", "PR_HTML", 4115, 258);
    /**
     * The three iCalendar times use 4291, 4292 and 4298 with fourth value 64, and none has a PR_
     * name.
     */
    public static final MapiProperty iCalendarEndTime = new MapiProperty("PidTagICalendarEndTime", null, 4292, 64);
    public static final MapiProperty iCalendarReminderNextTime = new MapiProperty("PidTagICalendarReminderNextTime", null, 4298, 64);
    public static final MapiProperty iCalendarStartTime = new MapiProperty("PidTagICalendarStartTime", null, 4291, 64);
    public static final MapiProperty iconIndex = new MapiProperty("PidTagIconIndex", "PR_ICON_INDEX", 4224, 3);
    public static final MapiProperty importance = new MapiProperty("PidTagImportance", "PR_IMPORTANCE", 23, 3);
    public static final MapiProperty inConflict = new MapiProperty("PidTagInConflict", "PR_IN_CONFLICT", 26220, 11);
    public static final MapiProperty initialDetailsPane = new MapiProperty("PidTagInitialDetailsPane", "PR_INITIAL_DETAILS_PANE", 16136, 3);
    public static final MapiProperty initials = new MapiProperty("PidTagInitials", "PR_INITIALS", 14858, 31);
    public static final MapiProperty inReplyToId = new MapiProperty("PidTagInReplyToId", "PR_IN_REPLY_TO_ID", 4162, 31);
    public static final MapiProperty instanceKey = new MapiProperty("PidTagInstanceKey", "PR_INSTANCE_KEY", 4086, 258);
    public static final MapiProperty instanceNum = new MapiProperty("PidTagInstanceNum", null, 26446, 3);
    /**
     * The first string spells ID in capitals ("PidTagInstID"), unlike the Id spelling used
     * elsewhere, for example "PidTagEntryId". The Java field name uses instId.
     */
    public static final MapiProperty instId = new MapiProperty("PidTagInstID", null, 26445, 20);
    public static final MapiProperty internetCodepage = new MapiProperty("PidTagInternetCodepage", "PR_INTERNET_CPID", 16350, 3);
    public static final MapiProperty internetMailOverrideFormat = new MapiProperty("PidTagInternetMailOverrideFormat", "PR_INETMAIL_OVERRIDE_FORMAT", 22786, 3);
    public static final MapiProperty internetMessageId = new MapiProperty("PidTagInternetMessageId", "PR_INTERNET_MESSAGE_ID", 4149, 31);
    public static final MapiProperty internetReferences = new MapiProperty("PidTagInternetReferences", "PR_INTERNET_REFERENCES", 4153, 31);
    public static final MapiProperty ipmAppointmentEntryId = new MapiProperty("PidTagIpmAppointmentEntryId", "PR_IPM_APPOINTMENT_ENTRYID", 14032, 258);
    public static final MapiProperty ipmContactEntryId = new MapiProperty("PidTagIpmContactEntryId", "PR_IPM_CONTACT_ENTRYID", 14033, 258);
    public static final MapiProperty ipmDraftsEntryId = new MapiProperty("PidTagIpmDraftsEntryId", "PR_IPM_DRAFTS_ENTRYID", 14039, 258);
    public static final MapiProperty ipmJournalEntryId = new MapiProperty("PidTagIpmJournalEntryId", "PR_IPM_JOURNAL_ENTRYID", 14034, 258);
    public static final MapiProperty ipmNoteEntryId = new MapiProperty("PidTagIpmNoteEntryId", "PR_IPM_NOTE_ENTRYID", 14035, 258);
    public static final MapiProperty ipmTaskEntryId = new MapiProperty("PidTagIpmTaskEntryId", "PR_IPM_TASK_ENTRYID", 14036, 258);
    public static final MapiProperty isdnNumber = new MapiProperty("PidTagIsdnNumber", "PR_ISDN_NUMBER", 14893, 31);
    /**
     * The junk-filter settings occupy third values 24832 to 24839 (0x6100 to 0x6107).
     * junkPhishingEnableLinks, at the top of that range, is the only one with fourth value 11
     * rather than 3.
     */
    public static final MapiProperty junkAddRecipientsToSafeSendersList = new MapiProperty("PidTagJunkAddRecipientsToSafeSendersList", "PR_JUNK_ADD_RECIPS_TO_SSL", 24835, 3);
    public static final MapiProperty junkIncludeContacts = new MapiProperty("PidTagJunkIncludeContacts", "PR_JUNK_INCLUDE_CONTACTS", 24832, 3);
    public static final MapiProperty junkPermanentlyDelete = new MapiProperty("PidTagJunkPermanentlyDelete", "PR_JUNK_PERMANENTLY_DELETE", 24834, 3);
    public static final MapiProperty junkPhishingEnableLinks = new MapiProperty("PidTagJunkPhishingEnableLinks", "PR_JUNK_PHISHING_ENABLE_LINKS", 24839, 11);
    public static final MapiProperty junkThreshold = new MapiProperty("PidTagJunkThreshold", "PR_JUNK_THRESHOLD", 24833, 3);
    public static final MapiProperty keyword = new MapiProperty("PidTagKeyword", "PR_KEYWORD", 14859, 31);
    public static final MapiProperty language = new MapiProperty("PidTagLanguage", "PR_LANGUAGE", 14860, 31);
    /**
     * lastModificationTime uses 12296 (0x3008), next to creationTime's 12295 (0x3007), and both
     * carry the date-like fourth value 64.
     */
    public static final MapiProperty lastModificationTime = new MapiProperty("PidTagLastModificationTime", "PR_LAST_MODIFICATION_TIME", 12296, 64);
    public static final MapiProperty lastModifierEntryId = new MapiProperty("PidTagLastModifierEntryId", "PR_LAST_MODIFIER_ENTRYID", 16379, 258);
    public static final MapiProperty lastModifierName = new MapiProperty("PidTagLastModifierName", "PR_LAST_MODIFIER_NAME", 16378, 31);
    /**
     * 4225 (0x1081) is one above iconIndex's 4224 (0x1080). Both use the numeric fourth value 3.
     */
    public static final MapiProperty lastVerbExecuted = new MapiProperty("PidTagLastVerbExecuted", "PR_LAST_VERB_EXECUTED", 4225, 3);
}
