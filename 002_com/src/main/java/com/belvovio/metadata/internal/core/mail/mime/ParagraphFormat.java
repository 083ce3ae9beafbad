/*
 * Holds a fixed catalogue of property descriptors as public static final constants and exposes
 * them through Iterable. Two kinds are declared: RecordSpecAlt entries, each built from a
 * canonical name, a name string, a numeric type code and a GUID taken from PropertySetGuids, and
 * MapiProperty entries, each built from a canonical name, a second name that may be null, a
 * numeric id and a numeric type code. Every constant is created once, during class initialization,
 * and is shared by all instances. An instance is only needed to call iterator, which finds the
 * constants by reflection, so any new static field holding a MapiPropertyEntry is included without
 * being registered anywhere.
 */
package com.belvovio.metadata.internal.core.mail.mime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Named property definitions (property set based), followed by MAPI tag definitions.
public final class ParagraphFormat implements Iterable<MapiPropertyEntry> {

    /**
     * RecordSpecAlt arguments are positional: the canonical Pid name, the name string inside the
     * property set, the type code, then the set's GUID. Entries are told apart by the pair of name
     * string and GUID, not by a numeric id, which is why no id appears here. The name string need
     * not be a plain word; here it is a URN containing colons, and it is passed through as
     * written.
     */
    public static final RecordSpecAlt ICalendarRecurrenceRule =
            new RecordSpecAlt("PidNameICalendarRecurrenceRule", "urn:schemas:calendar:rrule", 4127, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * Shares the name string "Subject" with the Subject constant further down but uses the
     * INTERNET_HEADERS set instead of PUBLIC_STRINGS. The two stay distinct entries only because
     * of the GUID, so changing either GUID could make them identical.
     */
    public static final RecordSpecAlt InternetSubject =
            new RecordSpecAlt("PidNameInternetSubject", "Subject", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt Keywords =
            new RecordSpecAlt("PidNameKeywords", "Keywords", 4127, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * Same shape as the other PUBLIC_STRINGS entries: only the canonical name, the name string and
     * the type code vary. The name string ("LastAuthor") is the value stored in the entry,
     * independent of the Java field name.
     */
    public static final RecordSpecAlt LastAuthor =
            new RecordSpecAlt("PidNameLastAuthor", "LastAuthor", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt LastPrinted =
            new RecordSpecAlt("PidNameLastPrinted", "LastPrinted", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * The field name and the name string differ here ("LastSaveDtm"), so a search by the Java
     * identifier will not find the stored name; the stored string is the one passed as the second
     * argument.
     */
    public static final RecordSpecAlt LastSaveDateTime =
            new RecordSpecAlt("PidNameLastSaveDateTime", "LastSaveDtm", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt LineCount =
            new RecordSpecAlt("PidNameLineCount", "LineCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt LinksDirty =
            new RecordSpecAlt("PidNameLinksDirty", "LinksDirty", 11, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt LocationUrl =
            new RecordSpecAlt("PidNameLocationUrl", "urn:schemas:calendar:locationurl", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt Manager =
            new RecordSpecAlt("PidNameManager", "Manager", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * Another case where the stored name is shorter than the field name ("MMClipCount"); only the
     * string literal ends up in the entry.
     */
    public static final RecordSpecAlt MultimediaClipCount =
            new RecordSpecAlt("PidNameMultimediaClipCount", "MMClipCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt NoteCount =
            new RecordSpecAlt("PidNameNoteCount", "NoteCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt OMSAccountGuid =
            new RecordSpecAlt("PidNameOMSAccountGuid", "OMSAccountGuid", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt OMSMobileModel =
            new RecordSpecAlt("PidNameOMSMobileModel", "OMSMobileModel", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt OMSScheduleTime =
            new RecordSpecAlt("PidNameOMSScheduleTime", "OMSScheduleTime", 64, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt OMSServiceType =
            new RecordSpecAlt("PidNameOMSServiceType", "OMSServiceType", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt OMSSourceType =
            new RecordSpecAlt("PidNameOMSSourceType", "OMSSourceType", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt PageCount =
            new RecordSpecAlt("PidNamePageCount", "PageCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * The stored name is "ParCount", not the field name, so any code matching entries by name must
     * use this literal.
     */
    public static final RecordSpecAlt ParagraphCount =
            new RecordSpecAlt("PidNameParagraphCount", "ParCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * The name string here is a full URI rather than a short token; it is stored exactly as given
     * and sits in the PUBLIC_STRINGS set like the short names around it.
     */
    public static final RecordSpecAlt PhishingStamp =
            new RecordSpecAlt("PidNamePhishingStamp", "http://schemas.microsoft.com/outlook/phishingstamp", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt PresentationFormat =
            new RecordSpecAlt("PidNamePresentationFormat", "PresFormat", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * The name string is lower case with hyphens, unlike the camel-case names around it, which
     * shows no naming pattern is enforced on the second argument.
     */
    public static final RecordSpecAlt QuarantineOriginalSender =
            new RecordSpecAlt("PidNameQuarantineOriginalSender", "quarantine-original-sender", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt RevisionNumber =
            new RecordSpecAlt("PidNameRevisionNumber", "RevNumber", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * The stored name "DRMLicense" differs from the field name, and this is one of the two named
     * entries whose type code is 4354; the other PUBLIC_STRINGS entries use 3, 11, 31, 64, 258 or
     * 4127.
     */
    public static final RecordSpecAlt RightsManagementLicense =
            new RecordSpecAlt("PidNameRightsManagementLicense", "DRMLicense", 4354, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt Scale =
            new RecordSpecAlt("PidNameScale", "Scale", 11, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt Security =
            new RecordSpecAlt("PidNameSecurity", "Security", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt SlideCount =
            new RecordSpecAlt("PidNameSlideCount", "SlideCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * Pairs with InternetSubject above: same name string, different property set GUID, and the
     * same type code 31.
     */
    public static final RecordSpecAlt Subject =
            new RecordSpecAlt("PidNameSubject", "Subject", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt Template =
            new RecordSpecAlt("PidNameTemplate", "Template", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * Thumbnail takes type code 258, the only named entry declared with that value.
     */
    public static final RecordSpecAlt Thumbnail =
            new RecordSpecAlt("PidNameThumbnail", "Thumbnail", 258, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt Title =
            new RecordSpecAlt("PidNameTitle", "Title", 31, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    public static final RecordSpecAlt WordCount =
            new RecordSpecAlt("PidNameWordCount", "WordCount", 3, PropertySetGuids.PUBLIC_STRINGS.getGuid());

    /**
     * From here to the end of the named entries every constant uses the INTERNET_HEADERS GUID, and
     * its name string has the X- header form rather than the field name.
     */
    public static final RecordSpecAlt XCallId =
            new RecordSpecAlt("PidNameXCallId", "X-CallID", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    /**
     * Uses type code 2, shared only with XVoiceMessageDuration among the named entries; all other
     * header entries here use 11 or 31.
     */
    public static final RecordSpecAlt XFaxNumberOfPages =
            new RecordSpecAlt("PidNameXFaxNumberOfPages", "X-FaxNumberOfPages", 2, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XRequireProtectedPlayOnPhone =
            new RecordSpecAlt("PidNameXRequireProtectedPlayOnPhone", "X-RequireProtectedPlayOnPhone", 11, PropertySetGuids.INTERNET_HEADERS.getGuid());

    /**
     * The field name says sender but the stored header name is "X-CallingTelephoneNumber"; only
     * the string literal is kept in the entry.
     */
    public static final RecordSpecAlt XSenderTelephoneNumber =
            new RecordSpecAlt("PidNameXSenderTelephoneNumber", "X-CallingTelephoneNumber", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    /**
     * The X-Sharing-* constants that follow all use type code 31 and the INTERNET_HEADERS GUID;
     * they differ only in the canonical name and the header string.
     */
    public static final RecordSpecAlt XSharingBrowseUrl =
            new RecordSpecAlt("PidNameXSharingBrowseUrl", "X-Sharing-Browse-Url", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingCapabilities =
            new RecordSpecAlt("PidNameXSharingCapabilities", "X-Sharing-Capabilities", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingConfigUrl =
            new RecordSpecAlt("PidNameXSharingConfigUrl", "X-Sharing-Config-Url", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingExendedCaps =
            new RecordSpecAlt("PidNameXSharingExendedCaps", "X-Sharing-Exended-Caps", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingFlavor =
            new RecordSpecAlt("PidNameXSharingFlavor", "X-Sharing-Flavor", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingInstanceGuid =
            new RecordSpecAlt("PidNameXSharingInstanceGuid", "X-Sharing-Instance-Guid", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingLocalType =
            new RecordSpecAlt("PidNameXSharingLocalType", "X-Sharing-Local-Type", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingProviderGuid =
            new RecordSpecAlt("PidNameXSharingProviderGuid", "X-Sharing-Provider-Guid", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingProviderName =
            new RecordSpecAlt("PidNameXSharingProviderName", "X-Sharing-Provider-Name", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingProviderUrl =
            new RecordSpecAlt("PidNameXSharingProviderUrl", "X-Sharing-Provider-Url", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingRemoteName =
            new RecordSpecAlt("PidNameXSharingRemoteName", "X-Sharing-Remote-Name", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingRemotePath =
            new RecordSpecAlt("PidNameXSharingRemotePath", "X-Sharing-Remote-Path", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingRemoteStoreUid =
            new RecordSpecAlt("PidNameXSharingRemoteStoreUid", "X-Sharing-Remote-Store-Uid", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingRemoteType =
            new RecordSpecAlt("PidNameXSharingRemoteType", "X-Sharing-Remote-Type", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XSharingRemoteUid =
            new RecordSpecAlt("PidNameXSharingRemoteUid", "X-Sharing-Remote-Uid", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    /**
     * The stored header name is "X-AttachmentOrder", without the VoiceMessage part of the field
     * name, so lookups by header must use the literal.
     */
    public static final RecordSpecAlt XVoiceMessageAttachmentOrder =
            new RecordSpecAlt("PidNameXVoiceMessageAttachmentOrder", "X-AttachmentOrder", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XVoiceMessageDuration =
            new RecordSpecAlt("PidNameXVoiceMessageDuration", "X-VoiceMessageDuration", 2, PropertySetGuids.INTERNET_HEADERS.getGuid());

    public static final RecordSpecAlt XVoiceMessageSenderName =
            new RecordSpecAlt("PidNameXVoiceMessageSenderName", "X-VoiceMessageSenderName", 31, PropertySetGuids.INTERNET_HEADERS.getGuid());

    /**
     * MapiProperty takes a different argument order from RecordSpecAlt: canonical Pid name, a PR_
     * style name, the numeric id, then the type code, and no property set GUID. Here the id is
     * 4084 and the type code is 3.
     */
    public static final MapiProperty Access =
            new MapiProperty("PidTagAccess", "PR_ACCESS", 4084, 3);

    /**
     * Same pattern with id 16352 and type code 258; entries of this kind are distinguished by
     * their id and type code rather than by a name string plus GUID.
     */
    public static final MapiProperty AccessControlListData =
            new MapiProperty("PidTagAccessControlListData", "PR_ACL_DATA", 16352, 258);

    public static final MapiProperty AccessLevel =
            new MapiProperty("PidTagAccessLevel", "PR_ACCESS_LEVEL", 4087, 3);

    public static final MapiProperty Account =
            new MapiProperty("PidTagAccount", "PR_ACCOUNT", 14848, 31);

    public static final MapiProperty AdditionalRenEntryIds =
            new MapiProperty("PidTagAdditionalRenEntryIds", "PR_ADDITIONAL_REN_ENTRYIDS", 14040, 4354);

    public static final MapiProperty AdditionalRenEntryIdsEx =
            new MapiProperty("PidTagAdditionalRenEntryIdsEx", "PR_ADDITIONAL_REN_ENTRYIDS_EX", 14041, 258);

    /**
     * Type code 13 appears on several address book entries, such as the sender lists, members,
     * manager and owner below, and on AttachDataObject.
     */
    public static final MapiProperty AddressBookAuthorizedSenders =
            new MapiProperty("PidTagAddressBookAuthorizedSenders", "PR_EMS_AB_AUTH_ORIG", 36056, 13);

    /**
     * Id 65533 is one of the largest values in the catalogue; together with
     * AddressBookParentEntryId at 65532 and AddressBookIsMaster at 65531 it forms a run of three
     * adjacent ids. Every id shown lies between 2 and 65533, so all fit in an unsigned 16-bit
     * range.
     */
    public static final MapiProperty AddressBookContainerId =
            new MapiProperty("PidTagAddressBookContainerId", "PR_EMS_AB_CONTAINERID", 65533, 3);

    public static final MapiProperty AddressBookDeliveryContentLength =
            new MapiProperty("PidTagAddressBookDeliveryContentLength", "PR_EMS_AB_DELIV_CONT_LENGTH", 32874, 3);

    public static final MapiProperty AddressBookDisplayNamePrintable =
            new MapiProperty("PidTagAddressBookDisplayNamePrintable", "PR_EMS_AB_DISPLAY_NAME_PRINTABLE", 14847, 31);

    public static final MapiProperty AddressBookDisplayTypeExtended =
            new MapiProperty("PidTagAddressBookDisplayTypeExtended", "PR_EMS_AB_DISPLAY_TYPE_EX", 35987, 3);

    public static final MapiProperty AddressBookDistributionListExternalMemberCount =
            new MapiProperty("PidTagAddressBookDistributionListExternalMemberCount", "PR_EMS_AB_DL_EXTERNAL_MEMBER_COUNT", 36067, 3);

    public static final MapiProperty AddressBookDistributionListMemberCount =
            new MapiProperty("PidTagAddressBookDistributionListMemberCount", "PR_EMS_AB_DL_TOTAL_MEMBER_COUNT", 36066, 3);

    public static final MapiProperty AddressBookDistributionListMemberSubmitAccepted =
            new MapiProperty("PidTagAddressBookDistributionListMemberSubmitAccepted", "PR_EMS_AB_DL_MEM_SUBMIT_PERMS_BL_O", 32883, 13);

    public static final MapiProperty AddressBookDistributionListMemberSubmitRejected =
            new MapiProperty("PidTagAddressBookDistributionListMemberSubmitRejected", "PR_EMS_AB_DL_MEM_SUBMIT_PERMS", 36058, 13);

    public static final MapiProperty AddressBookDistributionListRejectMessagesFromDLMembers =
            new MapiProperty("PidTagAddressBookDistributionListRejectMessagesFromDLMembers", "PR_EMS_AB_DL_MEM_REJECT_PERMS", 36059, 13);

    public static final MapiProperty AddressBookEntryId =
            new MapiProperty("PidTagAddressBookEntryId", "PR_ADDRESS_BOOK_ENTRYID", 26171, 258);

    /**
     * The extension attribute constants are declared in text order of their field names, so 10 to
     * 15 follow 1 and come before 2. Their ids are not contiguous across the whole set: attributes
     * 1 to 10 use 32813 to 32822 in steps of one, 11 to 13 use 35927 to 35929, and 14 to 15 use
     * 35936 to 35937.
     */
    public static final MapiProperty AddressBookExtensionAttribute1 =
            new MapiProperty("PidTagAddressBookExtensionAttribute1", "PR_EMS_AB_EXTENSION_ATTRIBUTE_1", 32813, 31);

    /**
     * Attribute 10 has id 32822, the next value after attribute 9 at 32821, even though it is
     * declared right after attribute 1.
     */
    public static final MapiProperty AddressBookExtensionAttribute10 =
            new MapiProperty("PidTagAddressBookExtensionAttribute10", "PR_EMS_AB_EXTENSION_ATTRIBUTE_10", 32822, 31);

    /**
     * Attribute 11 starts the second block at 35927, not at 32823, so ids cannot be derived from
     * the attribute number by a single offset.
     */
    public static final MapiProperty AddressBookExtensionAttribute11 =
            new MapiProperty("PidTagAddressBookExtensionAttribute11", "PR_EMS_AB_EXTENSION_ATTRIBUTE_11", 35927, 31);

    public static final MapiProperty AddressBookExtensionAttribute12 =
            new MapiProperty("PidTagAddressBookExtensionAttribute12", "PR_EMS_AB_EXTENSION_ATTRIBUTE_12", 35928, 31);

    public static final MapiProperty AddressBookExtensionAttribute13 =
            new MapiProperty("PidTagAddressBookExtensionAttribute13", "PR_EMS_AB_EXTENSION_ATTRIBUTE_13", 35929, 31);

    /**
     * Attribute 14 jumps to 35936 after attribute 13 at 35929, a gap of seven ids.
     */
    public static final MapiProperty AddressBookExtensionAttribute14 =
            new MapiProperty("PidTagAddressBookExtensionAttribute14", "PR_EMS_AB_EXTENSION_ATTRIBUTE_14", 35936, 31);

    public static final MapiProperty AddressBookExtensionAttribute15 =
            new MapiProperty("PidTagAddressBookExtensionAttribute15", "PR_EMS_AB_EXTENSION_ATTRIBUTE_15", 35937, 31);

    /**
     * Back in the first block: attribute 2 is 32814, one above attribute 1 at 32813.
     */
    public static final MapiProperty AddressBookExtensionAttribute2 =
            new MapiProperty("PidTagAddressBookExtensionAttribute2", "PR_EMS_AB_EXTENSION_ATTRIBUTE_2", 32814, 31);

    public static final MapiProperty AddressBookExtensionAttribute3 =
            new MapiProperty("PidTagAddressBookExtensionAttribute3", "PR_EMS_AB_EXTENSION_ATTRIBUTE_3", 32815, 31);

    public static final MapiProperty AddressBookExtensionAttribute4 =
            new MapiProperty("PidTagAddressBookExtensionAttribute4", "PR_EMS_AB_EXTENSION_ATTRIBUTE_4", 32816, 31);

    public static final MapiProperty AddressBookExtensionAttribute5 =
            new MapiProperty("PidTagAddressBookExtensionAttribute5", "PR_EMS_AB_EXTENSION_ATTRIBUTE_5", 32817, 31);

    public static final MapiProperty AddressBookExtensionAttribute6 =
            new MapiProperty("PidTagAddressBookExtensionAttribute6", "PR_EMS_AB_EXTENSION_ATTRIBUTE_6", 32818, 31);

    public static final MapiProperty AddressBookExtensionAttribute7 =
            new MapiProperty("PidTagAddressBookExtensionAttribute7", "PR_EMS_AB_EXTENSION_ATTRIBUTE_7", 32819, 31);

    public static final MapiProperty AddressBookExtensionAttribute8 =
            new MapiProperty("PidTagAddressBookExtensionAttribute8", "PR_EMS_AB_EXTENSION_ATTRIBUTE_8", 32820, 31);

    public static final MapiProperty AddressBookExtensionAttribute9 =
            new MapiProperty("PidTagAddressBookExtensionAttribute9", "PR_EMS_AB_EXTENSION_ATTRIBUTE_9", 32821, 31);

    public static final MapiProperty AddressBookFolderPathname =
            new MapiProperty("PidTagAddressBookFolderPathname", "PR_EMS_AB_FOLDER_PATHNAME", 32772, 31);

    public static final MapiProperty AddressBookHierarchicalChildDepartments =
            new MapiProperty("PidTagAddressBookHierarchicalChildDepartments", "PR_EMS_AB_HAB_CHILD_DEPARTMENTS", 35994, 13);

    public static final MapiProperty AddressBookHierarchicalDepartmentMembers =
            new MapiProperty("PidTagAddressBookHierarchicalDepartmentMembers", "PR_EMS_AB_HAB_DEPARTMENT_MEMBERS", 35991, 13);

    public static final MapiProperty AddressBookHierarchicalIsHierarchicalGroup =
            new MapiProperty("PidTagAddressBookHierarchicalIsHierarchicalGroup", "PR_EMS_AB_HAB_IS_HIERARCHICAL_GROUP", 36061, 11);

    public static final MapiProperty AddressBookHierarchicalParentDepartment =
            new MapiProperty("PidTagAddressBookHierarchicalParentDepartment", "PR_EMS_AB_HAB_PARENT_DEPARTMENT", 35993, 13);

    /**
     * Uses type code 30, shared with AddressBookHomeMessageDatabase and
     * AddressBookIsMemberOfDistributionList, rather than the 31 used by most string-like address
     * book entries.
     */
    public static final MapiProperty AddressBookHierarchicalRootDepartment =
            new MapiProperty("PidTagAddressBookHierarchicalRootDepartment", "PR_EMS_AB_HAB_ROOT_DEPARTMENT", 35992, 30);

    public static final MapiProperty AddressBookHierarchicalShowInDepartments =
            new MapiProperty("PidTagAddressBookHierarchicalShowInDepartments", "PR_EMS_AB_HAB_SHOW_IN_DEPARTMENTS", 35988, 13);

    public static final MapiProperty AddressBookHomeMessageDatabase =
            new MapiProperty("PidTagAddressBookHomeMessageDatabase", "PR_EMS_AB_HOME_MDB", 32774, 30);

    public static final MapiProperty AddressBookIsMaster =
            new MapiProperty("PidTagAddressBookIsMaster", "PR_EMS_AB_IS_MASTER", 65531, 11);

    public static final MapiProperty AddressBookIsMemberOfDistributionList =
            new MapiProperty("PidTagAddressBookIsMemberOfDistributionList", "PR_EMS_AB_IS_MEMBER_OF_DL", 32776, 30);

    public static final MapiProperty AddressBookManageDistributionList =
            new MapiProperty("PidTagAddressBookManageDistributionList", "PR_EMS_AB_MANAGE_DL", 26372, 13);

    /**
     * Shares id 32773 with AddressBookManagerDistinguishedName below; the two differ only in type
     * code, 13 here and 31 there, and in their PR_ names. Any lookup keyed by id alone would find
     * two entries.
     */
    public static final MapiProperty AddressBookManager =
            new MapiProperty("PidTagAddressBookManager", "PR_EMS_AB_MANAGER", 32773, 13);

    /**
     * Same id 32773 as AddressBookManager, separated only by type code 31 and the PR_ name ending
     * in _T.
     */
    public static final MapiProperty AddressBookManagerDistinguishedName =
            new MapiProperty("PidTagAddressBookManagerDistinguishedName", "PR_EMS_AB_MANAGER_T", 32773, 31);

    public static final MapiProperty AddressBookMember =
            new MapiProperty("PidTagAddressBookMember", "PR_EMS_AB_MEMBER", 32777, 13);

    /**
     * Passes null as the PR_ name, as AddressBookSeniorityIndex, Associated and AttachContentBase
     * also do, so not every MapiProperty has that second name. This is also the only entry
     * declared with type code 20.
     */
    public static final MapiProperty AddressBookMessageId =
            new MapiProperty("PidTagAddressBookMessageId", null, 26447, 20);

    public static final MapiProperty AddressBookModerationEnabled =
            new MapiProperty("PidTagAddressBookModerationEnabled", "PR_EMS_AB_ENABLE_MODERATION", 36021, 11);

    /**
     * Type code 4127 also appears on the named Keywords and ICalendarRecurrenceRule entries, so
     * the same type code is used by both kinds of descriptor.
     */
    public static final MapiProperty AddressBookNetworkAddress =
            new MapiProperty("PidTagAddressBookNetworkAddress", "PR_EMS_AB_NETWORK_ADDRESS", 33136, 4127);

    public static final MapiProperty AddressBookObjectDistinguishedName =
            new MapiProperty("PidTagAddressBookObjectDistinguishedName", "PR_EMS_AB_OBJ_DIST_NAME", 32828, 31);

    public static final MapiProperty AddressBookObjectGuid =
            new MapiProperty("PidTagAddressBookObjectGuid", "PR_EMS_AB_OBJECT_GUID", 35949, 258);

    public static final MapiProperty AddressBookOrganizationalUnitRootDistinguishedName =
            new MapiProperty("PidTagAddressBookOrganizationalUnitRootDistinguishedName", "PR_EMS_AB_ORG_UNIT_ROOT_DN", 36008, 31);

    public static final MapiProperty AddressBookOwner =
            new MapiProperty("PidTagAddressBookOwner", "PR_EMS_AB_OWNER_O", 32780, 13);

    public static final MapiProperty AddressBookOwnerBackLink =
            new MapiProperty("PidTagAddressBookOwnerBackLink", "PR_EMS_AB_OWNER_BL_O", 32804, 13);

    /**
     * Id 65532 sits between AddressBookIsMaster at 65531 and AddressBookContainerId at 65533.
     */
    public static final MapiProperty AddressBookParentEntryId =
            new MapiProperty("PidTagAddressBookParentEntryId", "PR_EMS_AB_PARENT_ENTRYID", 65532, 258);

    public static final MapiProperty AddressBookPhoneticCompanyName =
            new MapiProperty("PidTagAddressBookPhoneticCompanyName", "PR_EMS_AB_PHONETIC_COMPANY_NAME", 35985, 31);

    public static final MapiProperty AddressBookPhoneticDepartmentName =
            new MapiProperty("PidTagAddressBookPhoneticDepartmentName", "PR_EMS_AB_PHONETIC_DEPARTMENT_NAME", 35984, 31);

    public static final MapiProperty AddressBookPhoneticDisplayName =
            new MapiProperty("PidTagAddressBookPhoneticDisplayName", "PR_EMS_AB_PHONETIC_DISPLAY_NAME", 35986, 31);

    public static final MapiProperty AddressBookPhoneticGivenName =
            new MapiProperty("PidTagAddressBookPhoneticGivenName", "PR_EMS_AB_PHONETIC_GIVEN_NAME", 35982, 31);

    public static final MapiProperty AddressBookPhoneticSurname =
            new MapiProperty("PidTagAddressBookPhoneticSurname", "PR_EMS_AB_PHONETIC_SURNAME", 35983, 31);

    public static final MapiProperty AddressBookProxyAddresses =
            new MapiProperty("PidTagAddressBookProxyAddresses", "PR_EMS_AB_PROXY_ADDRESSES", 32783, 4127);

    public static final MapiProperty AddressBookPublicDelegates =
            new MapiProperty("PidTagAddressBookPublicDelegates", "PR_EMS_AB_PUBLIC_DELEGATES", 32789, 13);

    public static final MapiProperty AddressBookReports =
            new MapiProperty("PidTagAddressBookReports", "PR_EMS_AB_REPORTS", 32782, 13);

    /**
     * Among the lowest address book ids: 2055 here and 2057 for AddressBookRoomDescription, while
     * most address book ids shown are above 32000.
     */
    public static final MapiProperty AddressBookRoomCapacity =
            new MapiProperty("PidTagAddressBookRoomCapacity", "PR_EMS_AB_ROOM_CAPACITY", 2055, 3);

    public static final MapiProperty AddressBookRoomContainers =
            new MapiProperty("PidTagAddressBookRoomContainers", "PR_EMS_AB_ROOM_CONTAINERS", 35990, 4127);

    public static final MapiProperty AddressBookRoomDescription =
            new MapiProperty("PidTagAddressBookRoomDescription", "PR_EMS_AB_ROOM_DESCRIPTION", 2057, 31);

    public static final MapiProperty AddressBookSenderHintTranslations =
            new MapiProperty("PidTagAddressBookSenderHintTranslations", "PR_EMS_AB_DL_SENDER_HINT_TRANSLATIONS_W", 36012, 4127);

    /**
     * Another entry with a null PR_ name; the id 36000 and type code 3 are still given.
     */
    public static final MapiProperty AddressBookSeniorityIndex =
            new MapiProperty("PidTagAddressBookSeniorityIndex", null, 36000, 3);

    public static final MapiProperty AddressBookTargetAddress =
            new MapiProperty("PidTagAddressBookTargetAddress", "PR_EMS_AB_TARGET_ADDRESS", 32785, 31);

    public static final MapiProperty AddressBookUnauthorizedSenders =
            new MapiProperty("PidTagAddressBookUnauthorizedSenders", "PR_EMS_AB_UNAUTH_ORIG", 36057, 13);

    public static final MapiProperty AddressBookX509Certificate =
            new MapiProperty("PidTagAddressBookX509Certificate", "PR_EMS_AB_X509_CERT", 35946, 4354);

    public static final MapiProperty AddressType =
            new MapiProperty("PidTagAddressType", "PR_ADDRTYPE", 12290, 31);

    /**
     * Id 2 is the smallest id in the catalogue.
     */
    public static final MapiProperty AlternateRecipientAllowed =
            new MapiProperty("PidTagAlternateRecipientAllowed", "PR_ALTERNATE_RECIPIENT_ALLOWED", 2, 11);

    public static final MapiProperty Anr =
            new MapiProperty("PidTagAnr", "PR_ANR", 13836, 31);

    public static final MapiProperty ArchiveDate =
            new MapiProperty("PidTagArchiveDate", "PR_ARCHIVE_DATE", 12319, 64);

    public static final MapiProperty ArchivePeriod =
            new MapiProperty("PidTagArchivePeriod", "PR_ARCHIVE_PERIOD", 12318, 3);

    public static final MapiProperty ArchiveTag =
            new MapiProperty("PidTagArchiveTag", "PR_ARCHIVE_TAG", 12312, 258);

    public static final MapiProperty Assistant =
            new MapiProperty("PidTagAssistant", "PR_ASSISTANT", 14896, 31);

    public static final MapiProperty AssistantTelephoneNumber =
            new MapiProperty("PidTagAssistantTelephoneNumber", "PR_ASSISTANT_TELEPHONE_NUMBER", 14894, 31);

    /**
     * Null PR_ name with type code 11; code reading the second name must allow for null here.
     */
    public static final MapiProperty Associated =
            new MapiProperty("PidTagAssociated", null, 26538, 11);

    public static final MapiProperty AttachAdditionalInformation =
            new MapiProperty("PidTagAttachAdditionalInformation", "PR_ATTACH_ADDITIONAL_INFO", 14095, 258);

    /**
     * Null PR_ name; unlike its neighbours AttachContentId and AttachContentLocation, which carry
     * one.
     */
    public static final MapiProperty AttachContentBase =
            new MapiProperty("PidTagAttachContentBase", null, 14097, 31);

    public static final MapiProperty AttachContentId =
            new MapiProperty("PidTagAttachContentId", "PR_ATTACH_CONTENT_ID", 14098, 31);

    public static final MapiProperty AttachContentLocation =
            new MapiProperty("PidTagAttachContentLocation", "PR_ATTACH_CONTENT_LOCATION", 14099, 31);

    /**
     * Shares id 14081 with AttachDataObject below; this one uses type code 258 and the _BIN name,
     * the other type code 13 and the _OBJ name, so id alone does not identify a single entry.
     */
    public static final MapiProperty AttachDataBinary =
            new MapiProperty("PidTagAttachDataBinary", "PR_ATTACH_DATA_BIN", 14081, 258);

    /**
     * Second entry for id 14081, separated from AttachDataBinary only by type code and PR_ name.
     */
    public static final MapiProperty AttachDataObject =
            new MapiProperty("PidTagAttachDataObject", "PR_ATTACH_DATA_OBJ", 14081, 13);

    public static final MapiProperty AttachEncoding =
            new MapiProperty("PidTagAttachEncoding", "PR_ATTACH_ENCODING", 14082, 258);

    public static final MapiProperty AttachExtension =
            new MapiProperty("PidTagAttachExtension", "PR_ATTACH_EXTENSION", 14083, 31);

    public static final MapiProperty AttachFilename =
            new MapiProperty("PidTagAttachFilename", "PR_ATTACH_FILENAME", 14084, 31);

    public static final MapiProperty AttachFlags =
            new MapiProperty("PidTagAttachFlags", "PR_ATTACH_FLAGS", 14100, 3);

    public static final MapiProperty AttachLongFilename =
            new MapiProperty("PidTagAttachLongFilename", "PR_ATTACH_LONG_FILENAME", 14087, 31);

    public static final MapiProperty AttachLongPathname =
            new MapiProperty("PidTagAttachLongPathname", "PR_ATTACH_LONG_PATHNAME", 14093, 31);

    /**
     * The four Attachment* entries at the end use ids 32762, 32765, 32766 and 32767, the last
     * being the highest in this group.
     */
    public static final MapiProperty AttachmentContactPhoto =
            new MapiProperty("PidTagAttachmentContactPhoto", "PR_ATTACHMENT_CONTACTPHOTO", 32767, 11);

    public static final MapiProperty AttachmentFlags =
            new MapiProperty("PidTagAttachmentFlags", "PR_ATTACHMENT_FLAGS", 32765, 3);

    public static final MapiProperty AttachmentHidden =
            new MapiProperty("PidTagAttachmentHidden", "PR_ATTACHMENT_HIDDEN", 32766, 11);

    public static final MapiProperty AttachmentLinkId =
            new MapiProperty("PidTagAttachmentLinkId", "PR_ATTACHMENT_LINKID", 32762, 3);

    /**
     * Builds a fresh list on every call by scanning this class's declared fields with reflection,
     * so the result reflects every qualifying constant without a hand-kept registry. The cost
     * grows with the number of declared fields and is paid on each call. The Java reflection API
     * does not promise any particular order for declared fields, so callers should not rely on
     * iteration following the declaration order.
     */
    @Override
    public Iterator<MapiPropertyEntry> iterator() {
        // A new list per call means separate iterations never share state, and removing through
        // the returned iterator affects only this temporary list, not the constants.
        List<MapiPropertyEntry> entries = new ArrayList<MapiPropertyEntry>();
        // getDeclaredFields covers fields declared in this class only, whatever their access
        // level, and none inherited; this class declares no superclass, so that misses nothing
        // here.
        for (Field field : ParagraphFormat.class.getDeclaredFields()) {
            // Instance fields are skipped because Field.get(null) on a non-static field throws
            // NullPointerException; every constant above is static.
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // Passing null as the target reads a static field. Because an instance exists when
                // iterator runs, class initialization has completed and the constants already hold
                // their values.
                Object value = field.get(null);
                // The type check keeps only MapiPropertyEntry values and also drops any null,
                // since instanceof is false for null.
                if (value instanceof MapiPropertyEntry) {
                    entries.add((MapiPropertyEntry) value);
                }
            } catch (IllegalAccessException e) {
                // IllegalAccessException is a checked exception, so it must be caught here;
                // rethrowing it unchecked keeps the signature required by Iterable, which declares
                // no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        // Returns the iterator of the list just built; with no qualifying fields the list is empty
        // and the iterator reports no elements at once.
        return entries.iterator();
    }

}
