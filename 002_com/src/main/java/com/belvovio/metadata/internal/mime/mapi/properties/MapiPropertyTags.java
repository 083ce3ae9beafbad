package com.belvovio.metadata.internal.mime.mapi.properties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Static MAPI property tag constants, from lastVerbExecutionTime through reportTag.
public final class MapiPropertyTags implements Iterable<MapiPropertyEntry>{

    /**
     * The arguments are, in order, the PidTag name, the PR_ alias, the 16-bit property id and the
     * MAPI type code. The fourth argument is a type, not a length or a count. Under MAPI the full
     * tag puts the id in the high 16 bits and the type in the low 16. Here 4226 is 0x1082 and 64
     * is 0x0040 (PT_SYSTIME), which gives 0x10820040. An id only fits the tag if it is at most
     * 0xFFFF.
     */
    public static final MapiProperty lastVerbExecutionTime = new MapiProperty("PidTagLastVerbExecutionTime",
            "PR_LAST_VERB_EXECUTION_TIME",
            4226,
            64);

    /**
     * The three list entries use the consecutive ids 0x1043, 0x1044 and 0x1045, all PT_UNICODE.
     * This one gives the tag 0x1043001F.
     */
    public static final MapiProperty listHelp = new MapiProperty("PidTagListHelp",
            "PR_LIST_HELP",
            4163,
            31);

    /**
     * Id 4164 is 0x1044, between listHelp and listUnsubscribe, and the tag is 0x1044001F.
     */
    public static final MapiProperty listSubscribe = new MapiProperty("PidTagListSubscribe",
            "PR_LIST_SUBSCRIBE",
            4164,
            31);

    /**
     * Id 4165 is 0x1045, the last of the three list ids, and the tag is 0x1045001F.
     */
    public static final MapiProperty listUnsubscribe = new MapiProperty("PidTagListUnsubscribe",
            "PR_LIST_UNSUBSCRIBE",
            4165,
            31);

    /**
     * The server local commit time for the folder.
     */
    public static final MapiProperty localCommitTime = new MapiProperty("PidTagLocalCommitTime",
            "PR_LOCAL_COMMIT_TIME",
            26377,
            64);

    /**
     * This entry shares the PT_SYSTIME type with localCommitTime and sits one id above it. 26378
     * is 0x670A against 0x6709, and the tag is 0x670A0040.
     */
    public static final MapiProperty localCommitTimeMax = new MapiProperty("PidTagLocalCommitTimeMax",
            "PR_LOCAL_COMMIT_TIME_MAX",
            26378,
            64);

    /**
     * Type 3 is PT_LONG, a 32-bit integer. Id 26273 is 0x66A1, and the tag is 0x66A10003.
     */
    public static final MapiProperty localeId = new MapiProperty("PidTagLocaleId",
            "PR_LOCALE_ID",
            26273,
            3);

    /**
     * Id 14887 is 0x3A27, and the tag is 0x3A27001F.
     */
    public static final MapiProperty locality = new MapiProperty("PidTagLocality",
            "PR_LOCALITY",
            14887,
            31);

    /**
     * Id 14861 is 0x3A0D, and the tag is 0x3A0D001F.
     */
    public static final MapiProperty location = new MapiProperty("PidTagLocation",
            "PR_LOCATION",
            14861,
            31);

    /**
     * Link to information about the owner of the mailbox for a folder.
     */
    public static final MapiProperty mailboxOwnerEntryId = new MapiProperty("PidTagMailboxOwnerEntryId",
            "PR_MAILBOX_OWNER_ENTRYID",
            26139,
            258);

    /**
     * Id 26140 is 0x661C, one above mailboxOwnerEntryId at 0x661B. The entry ID is binary while
     * this name is PT_UNICODE, so the tag is 0x661C001F.
     */
    public static final MapiProperty mailboxOwnerName = new MapiProperty("PidTagMailboxOwnerName",
            "PR_MAILBOX_OWNER_NAME",
            26140,
            31);

    /**
     * Id 14926 is 0x3A4E, one below nickname at 0x3A4F. The tag is 0x3A4E001F.
     */
    public static final MapiProperty managerName = new MapiProperty("PidTagManagerName",
            "PR_MANAGER_NAME",
            14926,
            31);

    /**
     * Enables matching an original item with a replica.
     */
    public static final MapiProperty mappingSignature = new MapiProperty("PidTagMappingSignature",
            "PR_MAPPING_SIGNATURE",
            4088,
            258);

    /**
     * The maximum message size, in kilobytes, that a user can send.
     */
    public static final MapiProperty maximumSubmitMessageSize = new MapiProperty("PidTagMaximumSubmitMessageSize",
            "PR_MAX_SUBMIT_MESSAGE_SIZE",
            26221,
            3);

    /**
     * Identifies a member of a distribution list.
     */
    public static final MapiProperty memberId = new MapiProperty("PidTagMemberId",
            "PR_MEMBER_ID",
            26225,
            20);

    /**
     * Name of a member of a distribution list.
     */
    public static final MapiProperty memberName = new MapiProperty("PidTagMemberName",
            "PR_MEMBER_NAME",
            26226,
            31);

    /**
     * Defines the rights that a user who is listed as a member of a distribution list has.
     */
    public static final MapiProperty memberRights = new MapiProperty("PidTagMemberRights",
            "PR_MEMBER_RIGHTS",
            26227,
            3);

    /**
     * Attachments for the object.
     */
    public static final MapiProperty messageAttachments = new MapiProperty("PidTagMessageAttachments",
            "PR_MESSAGE_ATTACHMENTS",
            3603,
            13);

    /**
     * Type 11 is PT_BOOLEAN. Id 88 is 0x58, and the tag is 0x0058000B. The three "me" flags use
     * the consecutive ids 87 (to), 88 (cc) and 89 (recipient), so each one must keep its own id.
     */
    public static final MapiProperty messageCcMe = new MapiProperty("PidTagMessageCcMe",
            "PR_MESSAGE_CC_ME",
            88,
            11);

    /**
     * Id 26 is 0x1A, and type 31 (PT_UNICODE, a UTF-16 string) gives the tag 0x001A001F. Type 30
     * is the 8-bit PT_STRING8 form, used in this class for some offline address book entries.
     * Swapping 30 and 31 would name a different tag.
     */
    public static final MapiProperty messageClass = new MapiProperty("PidTagMessageClass",
            "PR_MESSAGE_CLASS",
            26,
            31);

    /**
     * A code page number is stored as a PT_LONG. Id 16381 is 0x3FFD, and the tag is 0x3FFD0003.
     */
    public static final MapiProperty messageCodepage = new MapiProperty("PidTagMessageCodepage",
            "PR_MESSAGE_CODEPAGE",
            16381,
            3);

    /**
     * The time that the message was received by the server.
     */
    public static final MapiProperty messageDeliveryTime = new MapiProperty("PidTagMessageDeliveryTime",
            "PR_MESSAGE_DELIVERY_TIME",
            3590,
            64);

    /**
     * Specifies the formatting of the message Body.
     */
    public static final MapiProperty messageEditorFormat = new MapiProperty("PidTagMessageEditorFormat",
            "PR_MSG_EDITOR_FORMAT",
            22793,
            3);

    /**
     * Flags indicating the status of the message.
     */
    public static final MapiProperty messageFlags = new MapiProperty("PidTagMessageFlags",
            "PR_MESSAGE_FLAGS",
            3591,
            3);

    /**
     * Id 14863 is 0x3A0F, and the tag is 0x3A0F001F.
     */
    public static final MapiProperty messageHandlingSystemCommonName = new MapiProperty("PidTagMessageHandlingSystemCommonName",
            "PR_MHS_COMMON_NAME",
            14863,
            31);

    /**
     * The locale ID of the message.
     */
    public static final MapiProperty messageLocaleId = new MapiProperty("PidTagMessageLocaleId",
            "PR_MESSAGE_LOCALE_ID",
            16369,
            3);

    /**
     * This is the third of the consecutive "me" flags. Id 89 is 0x59, and with PT_BOOLEAN the tag
     * is 0x0059000B.
     */
    public static final MapiProperty messageRecipientMe = new MapiProperty("PidTagMessageRecipientMe",
            "PR_MESSAGE_RECIP_ME",
            89,
            11);

    /**
     * The recipients list for the message.
     */
    public static final MapiProperty messageRecipients = new MapiProperty("PidTagMessageRecipients",
            "PR_MESSAGE_RECIPIENTS",
            3602,
            13);

    /**
     * The size of the message Object, as a 32-bit value.
     */
    public static final MapiProperty messageSize = new MapiProperty("PidTagMessageSize",
            "PR_MESSAGE_SIZE",
            3592,
            3);

    /**
     * The size of the message Object, as a 64-bit value.
     */
    public static final MapiProperty messageSizeExtended = new MapiProperty("PidTagMessageSizeExtended",
            "PR_MESSAGE_SIZE_EXTENDED",
            3592,
            20);

    /**
     * Flags indicating the status of a message that is not yet saved or sent.
     */
    public static final MapiProperty messageStatus = new MapiProperty("PidTagMessageStatus",
            "PR_MSG_STATUS",
            3607,
            3);

    /**
     * The associated published submission ID for this message.
     */
    public static final MapiProperty messageSubmissionId = new MapiProperty("PidTagMessageSubmissionId",
            "PR_MESSAGE_SUBMISSION_ID",
            71,
            258);

    /**
     * Id 87 is 0x57, the lowest of the three "me" flags. With PT_BOOLEAN the tag is 0x0057000B.
     */
    public static final MapiProperty messageToMe = new MapiProperty("PidTagMessageToMe",
            "PR_MESSAGE_TO_ME",
            87,
            11);

    /**
     * The identifier of an item.
     */
    public static final MapiProperty mid = new MapiProperty("PidTagMid",
            null,
            26442,
            20);

    /**
     * The middle name of a contact.
     */
    public static final MapiProperty middleName = new MapiProperty("PidTagMiddleName",
            "PR_MIDDLE_NAME",
            14916,
            31);

    /**
     * Fixed and extended properties and the initial content of the anonymous MIME parts.
     */
    public static final MapiProperty mimeSkeleton = new MapiProperty("PidTagMimeSkeleton",
            null,
            25840,
            258);

    /**
     * Id 14876 is 0x3A1C, and the tag is 0x3A1C001F.
     */
    public static final MapiProperty mobileTelephoneNumber = new MapiProperty("PidTagMobileTelephoneNumber",
            "PR_MOBILE_TELEPHONE_NUMBER",
            14876,
            31);

    /**
     * The alias ends in _INFO, and type 3 is PT_LONG, so this entry holds a 32-bit integer, not
     * body text. Id 4118 is 0x1016, and the tag is 0x10160003.
     */
    public static final MapiProperty nativeBody = new MapiProperty("PidTagNativeBody",
            "PR_NATIVE_BODY_INFO",
            4118,
            3);

    /**
     * Id 3625 is 0x0E29, one above primarySendAccount at 0x0E28. The tag is 0x0E29001F.
     */
    public static final MapiProperty nextSendAcct = new MapiProperty("PidTagNextSendAcct",
            "PR_NEXT_SEND_ACCT",
            3625,
            31);

    /**
     * Id 14927 is 0x3A4F, and the tag is 0x3A4F001F.
     */
    public static final MapiProperty nickname = new MapiProperty("PidTagNickname",
            "PR_NICKNAME",
            14927,
            31);

    /**
     * The code generated by the gateway of the delivery status notification body part, used as a supplement to PidTagNonDeliveryReportStatusCode.
     */
    public static final MapiProperty nonDeliveryReportDiagCode = new MapiProperty("PidTagNonDeliveryReportDiagCode",
            "PR_NDR_DIAG_CODE",
            3077,
            3);

    /**
     * Possible cause of deferred delivery, non-delivery, or incorrect message submission.
     */
    public static final MapiProperty nonDeliveryReportReasonCode = new MapiProperty("PidTagNonDeliveryReportReasonCode",
            "PR_NDR_REASON_CODE",
            3076,
            3);

    /**
     * The status code generated by the gateway of the delivery status notification body part.
     */
    public static final MapiProperty nonDeliveryReportStatusCode = new MapiProperty("PidTagNonDeliveryReportStatusCode",
            "PR_NDR_STATUS_CODE",
            3104,
            3);

    /**
     * Specifies that a non-receipt notification is to be generated for this message.
     */
    public static final MapiProperty nonReceiptNotificationRequested = new MapiProperty("PidTagNonReceiptNotificationRequested",
            "PR_NON_RECEIPT_NOTIFICATION_REQUESTED",
            3078,
            11);

    /**
     * Normalized form of the string contained in the PidTagSubject Property.
     */
    public static final MapiProperty normalizedSubject = new MapiProperty("PidTagNormalizedSubject",
            "PR_NORMALIZED_SUBJECT",
            3613,
            31);

    /**
     * Type of the MAPI object.
     */
    public static final MapiProperty objectType = new MapiProperty("PidTagObjectType",
            "PR_OBJECT_TYPE",
            4094,
            3);

    /**
     * Id 14873 is 0x3A19, and the tag is 0x3A19001F.
     */
    public static final MapiProperty officeLocation = new MapiProperty("PidTagOfficeLocation",
            "PR_OFFICE_LOCATION",
            14873,
            31);

    /**
     * A GUID that represents the container object for the offline address book.
     */
    public static final MapiProperty offlineAddressBookContainerGuid = new MapiProperty("PidTagOfflineAddressBookContainerGuid",
            "PR_OAB_CONTAINER_GUID",
            26626,
            30);

    /**
     * The distinguished name of the container object for the offline address book.
     */
    public static final MapiProperty offlineAddressBookDistinguishedName = new MapiProperty("PidTagOfflineAddressBookDistinguishedName",
            "PR_OAB_DN",
            26628,
            30);

    /**
     * The document class for the download files for the offline address book.
     */
    public static final MapiProperty offlineAddressBookMessageClass = new MapiProperty("PidTagOfflineAddressBookMessageClass",
            "PR_OAB_MESSAGE_CLASS",
            26627,
            3);

    /**
     * A string value that represents the name of the offline address book.
     */
    public static final MapiProperty offlineAddressBookName = new MapiProperty("PidTagOfflineAddressBookName",
            "PR_OAB_NAME",
            26624,
            31);
    /**
     * An integer that represents the sequence number for the offline address book.
     */
    public static final MapiProperty offlineAddressBookSequence = new MapiProperty("PidTagOfflineAddressBookSequence",
            "PR_OAB_SEQUENCE",
            26625,
            3);

    /**
     * A binary value that identifies, by property ID, which properties can potentially be truncated when storing address book details.
     */
    public static final MapiProperty offlineAddressBookTruncatedProperties = new MapiProperty("PidTagOfflineAddressBookTruncatedProperties",
            "PR_OAB_TRUNCATED_PROPS",
            26629,
            4099);

    /**
     * Type 3 is PT_LONG. Id 14050 is 0x36E2, and the tag is 0x36E20003.
     */
    public static final MapiProperty ordinalMost = new MapiProperty("PidTagOrdinalMost",
            "PR_ORDINAL_MOST",
            14050,
            3);

    /**
     * Id 14864 is 0x3A10, and the tag is 0x3A10001F.
     */
    public static final MapiProperty organizationalIdNumber = new MapiProperty("PidTagOrganizationalIdNumber",
            "PR_ORGANIZATIONAL_ID_NUMBER",
            14864,
            31);

    /**
     * The associated original short-term entry ID of the object that was used as a source for the current object.
     */
    public static final MapiProperty originalAuthorEntryId = new MapiProperty("PidTagOriginalAuthorEntryId",
            "PR_ORIGINAL_AUTHOR_ENTRYID",
            76,
            258);

    /**
     * The associated original author name of the object that was used as a source for the current object.
     */
    public static final MapiProperty originalAuthorName = new MapiProperty("PidTagOriginalAuthorName",
            "PR_ORIGINAL_AUTHOR_NAME_W",
            77,
            31);

    /**
     * Time of delivery to the message store while the message was still unchanged from the time it was originally sent.
     */
    public static final MapiProperty originalDeliveryTime = new MapiProperty("PidTagOriginalDeliveryTime",
            "PR_ORIGINAL_DELIVERY_TIME",
            85,
            64);

    /**
     * The display names (1) of all blind carbon copy (Bcc) recipients.
     */
    public static final MapiProperty originalDisplayBcc = new MapiProperty("PidTagOriginalDisplayBcc",
            "PR_ORIGINAL_DISPLAY_BCC",
            114,
            31);

    /**
     * The display names (1) of all carbon copy (Cc) recipients.
     */
    public static final MapiProperty originalDisplayCc = new MapiProperty("PidTagOriginalDisplayCc",
            "PR_ORIGINAL_DISPLAY_CC",
            115,
            31);

    /**
     * The display names (1) of all primary recipients.
     */
    public static final MapiProperty originalDisplayTo = new MapiProperty("PidTagOriginalDisplayTo",
            "PR_ORIGINAL_DISPLAY_TO",
            116,
            31);

    /**
     * Type 258 is 0x0102, PT_BINARY, so the entry ID is kept as raw bytes, not a string. Id 14866
     * is 0x3A12, and the tag is 0x3A120102.
     */
    public static final MapiProperty originalEntryId = new MapiProperty("PidTagOriginalEntryId",
            "PR_ORIGINAL_ENTRYID",
            14866,
            258);

    /**
     * The original message class for non-delivery report (NDR) messages and non-read receipt messages.
     */
    public static final MapiProperty originalMessageClass = new MapiProperty("PidTagOriginalMessageClass",
            "PR_ORIG_MESSAGE_CLASS",
            75,
            31);

    /**
     * The Message-ID value of the mail item.
     */
    public static final MapiProperty originalMessageId = new MapiProperty("PidTagOriginalMessageId",
            null,
            4166,
            31);

    /**
     * The display type of the address of the original sender or with delegate submitter rights, whichever of these properties was used to generate PidTagOriginalSenderEmailAddress.
     */
    public static final MapiProperty originalSenderAddressType = new MapiProperty("PidTagOriginalSenderAddressType",
            "PR_ORIGINAL_SENDER_ADDRTYPE",
            102,
            31);

    /**
     * The address of the original sender or delegate submitter, whichever of these properties was used to generate PidTagOriginalSenderName.
     */
    public static final MapiProperty originalSenderEmailAddress = new MapiProperty("PidTagOriginalSenderEmailAddress",
            "PR_ORIGINAL_SENDER_EMAIL_ADDRESS",
            103,
            31);

    /**
     * The entry ID of the original sender or delegate submitter, whichever of these properties was used to generate PidTagOriginalSenderName.
     */
    public static final MapiProperty originalSenderEntryId = new MapiProperty("PidTagOriginalSenderEntryId",
            "PR_ORIGINAL_SENDER_ENTRYID",
            91,
            258);

    /**
     * The sender's or delegate submit's name, for E-Mail or fax.
     */
    public static final MapiProperty originalSenderName = new MapiProperty("PidTagOriginalSenderName",
            "PR_ORIGINAL_SENDER_NAME",
            90,
            31);

    /**
     * The case-insensitive form of PidTagOriginalSenderName as search key.
     */
    public static final MapiProperty originalSenderSearchKey = new MapiProperty("PidTagOriginalSenderSearchKey",
            "PR_ORIGINAL_SENDER_SEARCH_KEY",
            92,
            258);

    /**
     * The sensitivity of a message.
     */
    public static final MapiProperty originalSensitivity = new MapiProperty("PidTagOriginalSensitivity",
            "PR_ORIGINAL_SENSITIVITY",
            46,
            3);

    /**
     * The type of the address of the original represented sender, or delegate principal.
     */
    public static final MapiProperty originalSentRepresentingAddressType = new MapiProperty("PidTagOriginalSentRepresentingAddressType",
            "PR_ORIGINAL_SENT_REPRESENTING_ADDRTYPE",
            104,
            31);

    /**
     * The address of the original represented sender, or the delegate principal.
     */
    public static final MapiProperty originalSentRepresentingEmailAddress = new MapiProperty("PidTagOriginalSentRepresentingEmailAddress",
            "PR_ORIGINAL_SENT_REPRESENTING_EMAIL_ADDRESS",
            105,
            31);

    /**
     * The entry ID of the original represented sender, or the delegate principal, that was used to generate PidTagOriginalSentRepresentingName.
     */
    public static final MapiProperty originalSentRepresentingEntryId = new MapiProperty("PidTagOriginalSentRepresentingEntryId",
            "PR_ORIGINAL_SENT_REPRESENTING_ENTRYID",
            94,
            258);

    /**
     * The name of the original represented sender, or the delegate principal.
     */
    public static final MapiProperty originalSentRepresentingName = new MapiProperty("PidTagOriginalSentRepresentingName",
            "PR_ORIGINAL_SENT_REPRESENTING_NAME",
            93,
            31);

    /**
     * The case-insensitive form of PidTagOriginalSentRepresentingName as search key.
     */
    public static final MapiProperty originalSentRepresentingSearchKey = new MapiProperty("PidTagOriginalSentRepresentingSearchKey",
            "PR_ORIGINAL_SENT_REPRESENTING_SEARCH_KEY",
            95,
            258);

    /**
     * The subject of a message.
     */
    public static final MapiProperty originalSubject = new MapiProperty("PidTagOriginalSubject",
            "PR_ORIGINAL_SUBJECT",
            73,
            31);

    /**
     * The time that the message was originally submitted.
     */
    public static final MapiProperty originalSubmitTime = new MapiProperty("PidTagOriginalSubmitTime",
            "PR_ORIGINAL_SUBMIT_TIME",
            78,
            64);

    /**
     * True if the originator of the message requested a delivery report for this message.
     */
    public static final MapiProperty originatorDeliveryReportRequested = new MapiProperty("PidTagOriginatorDeliveryReportRequested",
            "PR_ORIGINATOR_DELIVERY_REPORT_REQUESTED",
            35,
            11);

    /**
     * Indicates whether or not the originator of the message requested that a Non Delivery Report (NDR) be returned for this message.
     */
    public static final MapiProperty originatorNonDeliveryReportRequested = new MapiProperty("PidTagOriginatorNonDeliveryReportRequested",
            "PR_ORIGINATOR_NON_DELIVERY_REPORT_REQUESTED",
            3080,
            11);

    /**
     * Indicates whether the server is capable of utilizing an Offline Storage Table (OST) for synchronizing in Outlook.
     */
    public static final MapiProperty oscSyncEnabled = new MapiProperty("PidTagOscSyncEnabled",
            "PR_OSC_SYNC_ENABLEDONSERVER",
            31780,
            11);

    /**
     * The other-address entries are declared in name order, not id order. Their ids run from
     * 0x3A5F to 0x3A64, with city at 0x3A5F and post office box at 0x3A64, so position in the file
     * says nothing about the id. This one gives the tag 0x3A5F001F.
     */
    public static final MapiProperty otherAddressCity = new MapiProperty("PidTagOtherAddressCity",
            "PR_OTHER_ADDRESS_CITY",
            14943,
            31);

    /**
     * Id 14944 is 0x3A60, which gives the tag 0x3A60001F.
     */
    public static final MapiProperty otherAddressCountry = new MapiProperty("PidTagOtherAddressCountry",
            "PR_OTHER_ADDRESS_COUNTRY",
            14944,
            31);

    /**
     * Id 14945 is 0x3A61, which gives the tag 0x3A61001F.
     */
    public static final MapiProperty otherAddressPostalCode = new MapiProperty("PidTagOtherAddressPostalCode",
            "PR_OTHER_ADDRESS_POSTAL_CODE",
            14945,
            31);

    /**
     * Id 14948 is 0x3A64, the highest of the other-address ids even though it is not declared
     * last. The tag is 0x3A64001F.
     */
    public static final MapiProperty otherAddressPostOfficeBox = new MapiProperty("PidTagOtherAddressPostOfficeBox",
            "PR_OTHER_ADDRESS_POST_OFFICE_BOX",
            14948,
            31);

    /**
     * Id 14946 is 0x3A62, which gives the tag 0x3A62001F.
     */
    public static final MapiProperty otherAddressStateOrProvince = new MapiProperty("PidTagOtherAddressStateOrProvince",
            "PR_OTHER_ADDRESS_STATE_OR_PROVINCE",
            14946,
            31);

    /**
     * Id 14947 is 0x3A63, which gives the tag 0x3A63001F.
     */
    public static final MapiProperty otherAddressStreet = new MapiProperty("PidTagOtherAddressStreet",
            "PR_OTHER_ADDRESS_STREET",
            14947,
            31);

    /**
     * Id 14879 is 0x3A1F, and the tag is 0x3A1F001F.
     */
    public static final MapiProperty otherTelephoneNumber = new MapiProperty("PidTagOtherTelephoneNumber",
            "PR_OTHER_TELEPHONE_NUMBER",
            14879,
            31);

    /**
     * Type 11 is PT_BOOLEAN. Id 26141 is 0x661D, one past mailboxOwnerName, and the tag is
     * 0x661D000B.
     */
    public static final MapiProperty outOfOfficeState = new MapiProperty("PidTagOutOfOfficeState",
            "PR_OOF_STATE",
            26141,
            11);

    /**
     * Type 3 is PT_LONG. Id 98 is 0x62, and the tag is 0x00620003.
     */
    public static final MapiProperty ownerAppointmentId = new MapiProperty("PidTagOwnerAppointmentId",
            "PR_OWNER_APPT_ID",
            98,
            3);

    /**
     * Id 14881 is 0x3A21, and the tag is 0x3A21001F.
     */
    public static final MapiProperty pagerTelephoneNumber = new MapiProperty("PidTagPagerTelephoneNumber",
            "PR_PAGER_TELEPHONE_NUMBER",
            14881,
            31);

    /**
     * Entry ID of the folder that the object is located in.
     */
    public static final MapiProperty parentEntryId = new MapiProperty("PidTagParentEntryId",
            "PR_PARENT_ENTRYID",
            3593,
            258);

    /**
     * The PR_ alias is null here, so any code reading the alias of this entry has to allow for
     * null. Type 20 is PT_I8, a 64-bit integer. Id 26441 is 0x6749, which gives the tag
     * 0x67490014, one id below mid at 0x674A.
     */
    public static final MapiProperty parentFolderId = new MapiProperty("PidTagParentFolderId",
            null,
            26441,
            20);

    /**
     * Type 258 is PT_BINARY. Id 37 is 0x25, and the tag is 0x00250102.
     */
    public static final MapiProperty parentKey = new MapiProperty("PidTagParentKey",
            "PR_PARENT_KEY",
            37,
            258);

    /**
     * The source key of the parent folder.
     */
    public static final MapiProperty parentSourceKey = new MapiProperty("PidTagParentSourceKey",
            "PR_PARENT_SOURCE_KEY",
            26081,
            258);

    /**
     * Id 14928 is 0x3A50, and the tag is 0x3A50001F.
     */
    public static final MapiProperty personalHomePage = new MapiProperty("PidTagPersonalHomePage",
            "PR_PERSONAL_HOME_PAGE",
            14928,
            31);

    /**
     * The policy tag is stored as PT_BINARY. Id 12313 is 0x3019, and the tag is 0x30190102.
     */
    public static final MapiProperty policyTag = new MapiProperty("PidTagPolicyTag",
            "PR_POLICY_TAG",
            12313,
            258);

    /**
     * Id 14869 is 0x3A15, and the tag is 0x3A15001F.
     */
    public static final MapiProperty postalAddress = new MapiProperty("PidTagPostalAddress",
            "PR_POSTAL_ADDRESS",
            14869,
            31);

    /**
     * Postal Code
     */
    public static final MapiProperty postalCode = new MapiProperty("PidTagPostalCode",
            "PR_POSTAL_CODE",
            14890,
            31);

    /**
     * Post Office Box
     */
    public static final MapiProperty postOfficeBox = new MapiProperty("PidTagPostOfficeBox",
            "PR_POST_OFFICE_BOX",
            14891,
            31);

    /**
     * An object that describes the version of the contents of the folder prior to a change.
     */
    public static final MapiProperty predecessorChangeList = new MapiProperty("PidTagPredecessorChangeList",
            "PR_PREDECESSOR_CHANGE_LIST",
            26083,
            258);

    /**
     * The primary fax number of the user.
     */
    public static final MapiProperty primaryFaxNumber = new MapiProperty("PidTagPrimaryFaxNumber",
            "PR_PRIMARY_FAX_NUMBER",
            14883,
            31);

    /**
     * Id 3624 is 0x0E28, paired with nextSendAcct at 0x0E29. The tag is 0x0E28001F.
     */
    public static final MapiProperty primarySendAccount = new MapiProperty("PidTagPrimarySendAccount",
            "PR_PRIMARY_SEND_ACCT",
            3624,
            31);

    /**
     * Id 14874 is 0x3A1A, and the tag is 0x3A1A001F.
     */
    public static final MapiProperty primaryTelephoneNumber = new MapiProperty("PidTagPrimaryTelephoneNumber",
            "PR_PRIMARY_TELEPHONE_NUMBER",
            14874,
            31);

    /**
     * The priority or importance of the message.
     */
    public static final MapiProperty priority = new MapiProperty("PidTagPriority",
            "PR_PRIORITY",
            38,
            3);

    /**
     * Indicates whether the item has been processed.
     */
    public static final MapiProperty processed = new MapiProperty("PidTagProcessed",
            "PR_PROCESSED",
            32001,
            11);

    /**
     * The profession of the user.
     */
    public static final MapiProperty profession = new MapiProperty("PidTagProfession",
            "PR_PROFESSION",
            14918,
            31);

    /**
     * The number of kilobytes of message store data over which the user cannot receive mail.
     */
    public static final MapiProperty prohibitReceiveQuota = new MapiProperty("PidTagProhibitReceiveQuota",
            "PR_PROHIBIT_RECEIVE_QUOTA",
            26218,
            3);

    /**
     * The number of kilobytes of message store data over which the user cannot send mail.
     */
    public static final MapiProperty prohibitSendQuota = new MapiProperty("PidTagProhibitSendQuota",
            "PR_PROHIBIT_SEND_QUOTA",
            26222,
            3);

    /**
     * The domain name of a rights-managed E-Mail sender.
     */
    public static final MapiProperty purportedSenderDomain = new MapiProperty("PidTagPurportedSenderDomain",
            "PR_PURPORTED_SENDER_DOMAIN",
            16515,
            31);

    /**
     * Id 14877 is 0x3A1D, and the tag is 0x3A1D001F.
     */
    public static final MapiProperty radioTelephoneNumber = new MapiProperty("PidTagRadioTelephoneNumber",
            "PR_RADIO_TELEPHONE_NUMBER",
            14877,
            31);

    /**
     * Specifies whether an item is flagged as read.
     */
    public static final MapiProperty read = new MapiProperty("PidTagRead",
            "PR_READ",
            3689,
            11);

    /**
     * The alias is null, so only the PidTag name identifies this entry by name. Id 16425 is
     * 0x4029, and with PT_UNICODE (31, 0x001F) the tag is 0x4029001F.
     */
    public static final MapiProperty readReceiptAddressType = new MapiProperty("PidTagReadReceiptAddressType",
            null,
            16425,
            31);

    /**
     * The alias is null here too. Id 16426 is 0x402A, the id right after readReceiptAddressType,
     * and the tag is 0x402A001F.
     */
    public static final MapiProperty readReceiptEmailAddress = new MapiProperty("PidTagReadReceiptEmailAddress",
            null,
            16426,
            31);

    /**
     * This is binary, unlike the neighbouring read-receipt string entries. Id 70 is 0x46, and the
     * tag is 0x00460102.
     */
    public static final MapiProperty readReceiptEntryId = new MapiProperty("PidTagReadReceiptEntryId",
            "PR_READ_RECEIPT_ENTRYID",
            70,
            258);

    /**
     * The alias is null, like the other read-receipt strings in the 0x40xx range. Id 16427 is
     * 0x402B, and the tag is 0x402B001F.
     */
    public static final MapiProperty readReceiptName = new MapiProperty("PidTagReadReceiptName",
            null,
            16427,
            31);

    /**
     * True if a read receipt is desired.
     */
    public static final MapiProperty readReceiptRequested = new MapiProperty("PidTagReadReceiptRequested",
            "PR_READ_RECEIPT_REQUESTED",
            41,
            11);

    /**
     * Search keys here are PT_BINARY. Id 83 is 0x53, and the tag is 0x00530102.
     */
    public static final MapiProperty readReceiptSearchKey = new MapiProperty("PidTagReadReceiptSearchKey",
            "PR_READ_RECEIPT_SEARCH_KEY",
            83,
            258);

    /**
     * The SMTP address to which a read receipt is to be sent.
     */
    public static final MapiProperty readReceiptSmtpAddress = new MapiProperty("PidTagReadReceiptSmtpAddress",
            null,
            23813,
            31);

    /**
     * Type 64 is PT_SYSTIME. Id 42 is 0x2A, and the tag is 0x002A0040.
     */
    public static final MapiProperty receiptTime = new MapiProperty("PidTagReceiptTime",
            "PR_RECEIPT_TIME",
            42,
            64);

    /**
     * The address type of the recipient who received the message.
     */
    public static final MapiProperty receivedByAddressType = new MapiProperty("PidTagReceivedByAddressType",
            "PR_RECEIVED_BY_ADDRTYPE",
            117,
            31);

    /**
     * The address of the recipient who received this message.
     */
    public static final MapiProperty receivedByEmailAddress = new MapiProperty("PidTagReceivedByEmailAddress",
            "PR_RECEIVED_BY_EMAIL_ADDRESS",
            118,
            31);

    /**
     * A message's entry identifier for the user who received the message.
     */
    public static final MapiProperty receivedByEntryId = new MapiProperty("PidTagReceivedByEntryId",
            "PR_RECEIVED_BY_ENTRYID",
            63,
            258);

    /**
     * The user who received the message.
     */
    public static final MapiProperty receivedByName = new MapiProperty("PidTagReceivedByName",
            "PR_RECEIVED_BY_NAME",
            64,
            31);

    /**
     * PidTagReceivedBySearchKey contains a copy of the PidTagSenderSearchKey property from the Mail object when a message is received.
     */
    public static final MapiProperty receivedBySearchKey = new MapiProperty("PidTagReceivedBySearchKey",
            "PR_RECEIVED_BY_SEARCH_KEY",
            81,
            258);

    /**
     * The SMTP address of the recipient who received this message.
     */
    public static final MapiProperty receivedBySmtpAddress = new MapiProperty("PidTagReceivedBySmtpAddress",
            null,
            23815,
            31);

    /**
     * Id 119 is 0x77, right after receivedByEmailAddress at 118. The tag is 0x0077001F.
     */
    public static final MapiProperty receivedRepresentingAddressType = new MapiProperty("PidTagReceivedRepresentingAddressType",
            "PR_RCVD_REPRESENTING_ADDRTYPE",
            119,
            31);

    /**
     * Id 120 is 0x78, and the tag is 0x0078001F.
     */
    public static final MapiProperty receivedRepresentingEmailAddress = new MapiProperty("PidTagReceivedRepresentingEmailAddress",
            "PR_RCVD_REPRESENTING_EMAIL_ADDRESS",
            120,
            31);

    /**
     * The entry ID is PT_BINARY. Id 67 is 0x43, and the tag is 0x00430102.
     */
    public static final MapiProperty receivedRepresentingEntryId = new MapiProperty("PidTagReceivedRepresentingEntryId",
            "PR_RCVD_REPRESENTING_ENTRYID",
            67,
            258);

    /**
     * The display name of the entity for which the object received by the user.
     */
    public static final MapiProperty receivedRepresentingName = new MapiProperty("PidTagReceivedRepresentingName",
            "PR_RCVD_REPRESENTING_NAME",
            68,
            31);

    /**
     * The case-insensitive form of PidTagReceivedRepresentingName as search key.
     */
    public static final MapiProperty receivedRepresentingSearchKey = new MapiProperty("PidTagReceivedRepresentingSearchKey",
            "PR_RCVD_REPRESENTING_SEARCH_KEY",
            82,
            258);

    /**
     * The SMTP address of the entity for which the object received by the user.
     */
    public static final MapiProperty receivedRepresentingSmtpAddress = new MapiProperty("PidTagReceivedRepresentingSmtpAddress",
            null,
            23816,
            31);

    /**
     * Id 24566 is 0x5FF6, next to recipientEntryId at 0x5FF7. With PT_UNICODE the tag is
     * 0x5FF6001F.
     */
    public static final MapiProperty recipientDisplayName = new MapiProperty("PidTagRecipientDisplayName",
            "PR_RECIPIENT_DISPLAY_NAME",
            24566,
            31);

    /**
     * Specifies an encoded value that enables the display name and email address for the recipient to be displayed in the user interface.
     */
    public static final MapiProperty recipientEntryId = new MapiProperty("PidTagRecipientEntryId",
            "PR_RECIPIENT_ENTRYID",
            24567,
            258);

    /**
     * This bitwise flag enumeration describes a recipient's optional characteristics.
     */
    public static final MapiProperty recipientFlags = new MapiProperty("PidTagRecipientFlags",
            "PR_RECIPIENT_FLAGS",
            24573,
            3);

    /**
     * The order of the recipient in the recipient list.
     */
    public static final MapiProperty recipientOrder = new MapiProperty("PidTagRecipientOrder",
            "PR_RECIPIENT_ORDER",
            24543,
            3);

    /**
     * True if the recipient responded to the meeting request with a proposed new date and time.
     */
    public static final MapiProperty recipientProposed = new MapiProperty("PidTagRecipientProposed",
            "PR_RECIPIENT_PROPOSED",
            24545,
            11);

    /**
     * Stores the proposed end date and time in UTC for a given invitee in a meeting workflow.
     */
    public static final MapiProperty recipientProposedEndTime = new MapiProperty("PidTagRecipientProposedEndTime",
            "PR_RECIPIENT_PROPOSEDENDTIME",
            24548,
            64);

    /**
     * Stores the proposed start date and time in UTC for a given invitee in a meeting workflow.
     */
    public static final MapiProperty recipientProposedStartTime = new MapiProperty("PidTagRecipientProposedStartTime",
            "PR_RECIPIENT_PROPOSEDSTARTTIME",
            24547,
            64);

    /**
     * Indicates whether reassignment is prohibited by the originator of the task.
     */
    public static final MapiProperty recipientReassignmentProhibited = new MapiProperty("PidTagRecipientReassignmentProhibited",
            "PR_RECIPIENT_REASSIGNMENT_PROHIBITED",
            43,
            11);

    /**
     * The response status of the recipient.
     */
    public static final MapiProperty recipientTrackStatus = new MapiProperty("PidTagRecipientTrackStatus",
            "PR_RECIPIENT_TRACKSTATUS",
            24575,
            3);

    /**
     * PidTagRecipientTrackStatusTime records the time that a given invitee's response status was updated.
     */
    public static final MapiProperty recipientTrackStatusTime = new MapiProperty("PidTagRecipientTrackStatusTime",
            "PR_RECIPIENT_TRACKSTATUS_TIME",
            24571,
            64);

    /**
     * The recipient type is a PT_LONG. Id 3093 is 0x0C15, and the tag is 0x0C150003.
     */
    public static final MapiProperty recipientType = new MapiProperty("PidTagRecipientType",
            "PR_RECIPIENT_TYPE",
            3093,
            3);

    /**
     * The key for the record object that tracks the message.
     */
    public static final MapiProperty recordKey = new MapiProperty("PidTagRecordKey",
            "PR_RECORD_KEY",
            4089,
            258);

    /**
     * Id 14919 is 0x3A47, and the tag is 0x3A47001F.
     */
    public static final MapiProperty referredByName = new MapiProperty("PidTagReferredByName",
            "PR_REFERRED_BY_NAME",
            14919,
            31);

    /**
     * The entry ID of the source reminder object.
     */
    public static final MapiProperty remindersOnlineEntryId = new MapiProperty("PidTagRemindersOnlineEntryId",
            "PR_REM_ONLINE_ENTRYID",
            14037,
            258);

    /**
     * The MTA that rejected a message.
     */
    public static final MapiProperty remoteMessageTransferAgent = new MapiProperty("PidTagRemoteMessageTransferAgent",
            "PR_DSN_REMOTE_MTA",
            3105,
            31);

    /**
     * Specifies where the attachment icon is displayed in the body of a message.
     */
    public static final MapiProperty renderingPosition = new MapiProperty("PidTagRenderingPosition",
            "PR_RENDERING_POSITION",
            14091,
            3);

    /**
     * The entry identifiers of the Mail objects (1) to add as recipients to a reply.
     */
    public static final MapiProperty replyRecipientEntries = new MapiProperty("PidTagReplyRecipientEntries",
            "PR_REPLY_RECIPIENT_ENTRIES",
            79,
            258);

    /**
     * A multiline string-valued property that holds the display names of the recipients for a reply.
     */
    public static final MapiProperty replyRecipientNames = new MapiProperty("PidTagReplyRecipientNames",
            "PR_REPLY_RECIPIENT_NAMES",
            80,
            31);

    /**
     * Indicates whether or not the user wants to receive e-mail notification of a reply.
     */
    public static final MapiProperty replyRequested = new MapiProperty("PidTagReplyRequested",
            "PR_REPLY_REQUESTED",
            3095,
            11);

    /**
     * GUID of the template for a reply.
     */
    public static final MapiProperty replyTemplateId = new MapiProperty("PidTagReplyTemplateId",
            "PR_REPLY_TEMPLATE_ID",
            26050,
            258);

    /**
     * The time that marks the point in time when the message was replied to.
     */
    public static final MapiProperty replyTime = new MapiProperty("PidTagReplyTime",
            "PR_REPLY_TIME",
            48,
            64);

    /**
     * Contains a user-friendly name that describes the disposition type of a MDN.
     */
    public static final MapiProperty reportDisposition = new MapiProperty("PidTagReportDisposition",
            "PR_REPORT_DISPOSITION_W",
            128,
            31);

    /**
     * Contains a type of MDN disposition.
     */
    public static final MapiProperty reportDispositionMode = new MapiProperty("PidTagReportDispositionMode",
            "PR_REPORT_DISPOSITION_MODE_W",
            129,
            31);

    /**
     * A message's entry identifier for the status report sent by the gateway.
     */
    public static final MapiProperty reportEntryId = new MapiProperty("PidTagReportEntryId",
            "PR_REPORT_ENTRYID",
            69,
            258);

    /**
     * Identifies when the report is generated by the Report Message Transfer Agent (MTA).
     */
    public static final MapiProperty reportingMessageTransferAgent = new MapiProperty("PidTagReportingMessageTransferAgent",
            null,
            26656,
            31);

    /**
     * Id 58 is 0x3A, a low id unrelated to the 0x3Axx contact range. The tag is 0x003A001F.
     */
    public static final MapiProperty reportName = new MapiProperty("PidTagReportName",
            "PR_REPORT_NAME",
            58,
            31);

    /**
     * A byte array that is sent by a gateway as a status report on a message.
     */
    public static final MapiProperty reportSearchKey = new MapiProperty("PidTagReportSearchKey",
            "PR_REPORT_SEARCH_KEY",
            84,
            258);

    /**
     * The tag of the status report sent by the gateway.
     */
    public static final MapiProperty reportTag = new MapiProperty("PidTagReportTag",
            "PR_REPORT_TAG",
            49,
            258);

    @Override
    public Iterator<MapiPropertyEntry> iterator() {
        List<MapiPropertyEntry> entries = new ArrayList<MapiPropertyEntry>();
        for (Field field : MapiPropertyTags.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(null);
                if (value instanceof MapiPropertyEntry) {
                    entries.add((MapiPropertyEntry) value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return entries.iterator();
    }
}
