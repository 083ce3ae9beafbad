/*
 * Declares a flat table of MAPI property tags as public static final MapiProperty constants, each
 * built once during class initialization from an empty first argument, the PR_ symbolic name and a
 * 32-bit tag held in a long. Each tag packs the property identifier in its upper 16 bits and the
 * MAPI property type in its lower 16 bits, so one identifier can appear more than once with
 * different types. No constant refers to another, so their initialization order has no effect on
 * their values. Callers read the fields directly, and every field is final, so nothing here
 * changes after the class loads.
 */
package com.belvovio.metadata.internal.core.mail.mime;

// MAPI property tag constants.
public final class ParagraphFormat implements Iterable<MapiPropertyEntry>
{
    /**
     * The L suffix makes each tag a long literal, so tags whose top bit is set stay positive:
     * 0x815E000BL is 2170421259, above Integer.MAX_VALUE of 2147483647, whereas the int literal
     * 0x815E000B would be -2124546037. The low half here, 0x000B, is the MAPI boolean type, and
     * the identifier is 0x815E, got as tag >>> 16.
     */
    public static final MapiProperty EmsAbX25LeasedOrSwitched = new MapiProperty("", "PR_EMS_AB_X25_LEASED_OR_SWITCHED", 0x815E000BL);

    /**
     * The low half 0x001E is the MAPI 8-bit string type. The field name carries no type
     * information; only the tag does, so code that needs the value type must mask the tag with
     * 0xFFFF.
     */
    public static final MapiProperty EmsAbX25RemoteMtaPhone = new MapiProperty("", "PR_EMS_AB_X25_REMOTE_MTA_PHONE", 0x815F001EL);

    /**
     * The low half 0x0102 is the MAPI binary type, used here and by most of the EntryId, Id and
     * Data constants below.
     */
    public static final MapiProperty EmsAbX400AttachmentType = new MapiProperty("", "PR_EMS_AB_X400_ATTACHMENT_TYPE", 0x81600102L);

    /**
     * The low half 0x0003 is the MAPI 32-bit integer type. The identifiers 0x8160, 0x8161 and
     * 0x8162 on this and the neighbouring lines are consecutive.
     */
    public static final MapiProperty EmsAbX400SelectorSyntax = new MapiProperty("", "PR_EMS_AB_X400_SELECTOR_SYNTAX", 0x81610003L);

    public static final MapiProperty EmsAbX500AccessControlList = new MapiProperty("", "PR_EMS_AB_X500_ACCESS_CONTROL_LIST", 0x81620102L);

    /**
     * Declared before the 0x81A1 constant that follows it, because constants are ordered by name
     * within each run, not by tag value.
     */
    public static final MapiProperty EmsAbX500Nc = new MapiProperty("", "PR_EMS_AB_X500_NC", 0x81A2001EL);

    public static final MapiProperty EmsAbX500Rdn = new MapiProperty("", "PR_EMS_AB_X500_RDN", 0x81A1001EL);

    /**
     * These three timeout constants take the consecutive identifiers 0x8163 to 0x8165, all with
     * the 32-bit integer type 0x0003.
     */
    public static final MapiProperty EmsAbXmitTimeoutNonUrgent = new MapiProperty("", "PR_EMS_AB_XMIT_TIMEOUT_NON_URGENT", 0x81630003L);

    public static final MapiProperty EmsAbXmitTimeoutNormal = new MapiProperty("", "PR_EMS_AB_XMIT_TIMEOUT_NORMAL", 0x81640003L);

    public static final MapiProperty EmsAbXmitTimeoutUrgent = new MapiProperty("", "PR_EMS_AB_XMIT_TIMEOUT_URGENT", 0x81650003L);

    /**
     * Carries exactly the same tag, 0x668A0102, as NntpArticleFolderEntryId further down. Anything
     * that tells properties apart by tag alone cannot distinguish the two, and the two fields are
     * still separate objects.
     */
    public static final MapiProperty EventsRootFolderEntryId = new MapiProperty("", "PR_EVENTS_ROOT_FOLDER_ENTRYID", 0x668A0102L);

    public static final MapiProperty ExcessStorageUsed = new MapiProperty("", "PR_EXCESS_STORAGE_USED", 0x3FF60003L);

    public static final MapiProperty ExtendedAclData = new MapiProperty("", "PR_EXTENDED_ACL_DATA", 0x3FFE0102L);

    /**
     * The low half 0x000D is the MAPI object type, a property opened as an interface rather than
     * read as a value. HierarchySynchronizer, RulesTable, CreateTemplates and DetailsTable use the
     * same type.
     */
    public static final MapiProperty FastTransfer = new MapiProperty("", "PR_FAST_TRANSFER", 0x662F000DL);

    public static final MapiProperty FavoritesDefaultName = new MapiProperty("", "PR_FAVORITES_DEFAULT_NAME", 0x6635001EL);
    public static final MapiProperty FolderChildCount = new MapiProperty("", "PR_FOLDER_CHILD_COUNT", 0x66380003L);
    public static final MapiProperty FolderDesignFlags = new MapiProperty("", "PR_FOLDER_DESIGN_FLAGS", 0x3FE20003L);

    public static final MapiProperty FolderPathname = new MapiProperty("", "PR_FOLDER_PATHNAME", 0x66B5001EL);
    public static final MapiProperty ForeignId = new MapiProperty("", "PR_FOREIGN_ID", 0x66670102L);
    public static final MapiProperty ForeignReportId = new MapiProperty("", "PR_FOREIGN_REPORT_ID", 0x66680102L);
    public static final MapiProperty ForeignSubjectId = new MapiProperty("", "PR_FOREIGN_SUBJECT_ID", 0x66690102L);
    public static final MapiProperty FreeBusyForLocalSiteEntryId = new MapiProperty("", "PR_FREE_BUSY_FOR_LOCAL_SITE_ENTRYID", 0x66250102L);
    public static final MapiProperty GwAdminOperations = new MapiProperty("", "PR_GW_ADMIN_OPERATIONS", 0x66580003L);
    public static final MapiProperty GwMtsInEntryId = new MapiProperty("", "PR_GW_MTSIN_ENTRYID", 0x66280102L);
    public static final MapiProperty GwMtsOutEntryId = new MapiProperty("", "PR_GW_MTSOUT_ENTRYID", 0x66290102L);
    /**
     * The low half 0x000B is the boolean type, here with identifier 0x663F.
     */
    public static final MapiProperty HasModeratorRules = new MapiProperty("", "PR_HAS_MODERATOR_RULES", 0x663F000BL);
    /**
     * Shares identifier 0x6623 with OfflineAddrbookEntryId further down, but this one is a string
     * (0x001E) and that one is binary (0x0102). Their full tags therefore differ, while a lookup
     * by identifier alone would find both.
     */
    public static final MapiProperty HierarchyServer = new MapiProperty("", "PR_HIERARCHY_SERVER", 0x6623001EL);
    public static final MapiProperty HierarchySynchronizer = new MapiProperty("", "PR_HIERARCHY_SYNCHRONIZER", 0x662C000DL);
    /**
     * The low half 0x0040 is the MAPI system time type, a 64-bit time value. LastAccessTime,
     * LastFullBackup, LastLogoffTime, LastLogonTime and OldestDeletedOn use it too.
     */
    public static final MapiProperty ImapInternalDate = new MapiProperty("", "PR_IMAP_INTERNAL_DATE", 0x65F50040L);
    public static final MapiProperty InTransit = new MapiProperty("", "PR_IN_TRANSIT", 0x6618000BL);
    public static final MapiProperty InboundNewsfeedDn = new MapiProperty("", "PR_INBOUND_NEWSFEED_DN", 0x668D001EL);
    public static final MapiProperty InternetCharset = new MapiProperty("", "PR_INTERNET_CHARSET", 0x669A001EL);
    public static final MapiProperty InternetNewsgroupName = new MapiProperty("", "PR_INTERNET_NEWSGROUP_NAME", 0x66A7001EL);
    public static final MapiProperty IpmDafEntryId = new MapiProperty("", "PR_IPM_DAF_ENTRYID", 0x661F0102L);
    public static final MapiProperty IpmFavoritesEntryId = new MapiProperty("", "PR_IPM_FAVORITES_ENTRYID", 0x66300102L);
    public static final MapiProperty IpmPublicFoldersEntryId = new MapiProperty("", "PR_IPM_PUBLIC_FOLDERS_ENTRYID", 0x66310102L);
    public static final MapiProperty IsNewsgroup = new MapiProperty("", "PR_IS_NEWSGROUP", 0x6697000BL);
    public static final MapiProperty IsNewsgroupAnchor = new MapiProperty("", "PR_IS_NEWSGROUP_ANCHOR", 0x6696000BL);
    public static final MapiProperty LastAccessTime = new MapiProperty("", "PR_LAST_ACCESS_TIME", 0x66A90040L);
    public static final MapiProperty LastFullBackup = new MapiProperty("", "PR_LAST_FULL_BACKUP", 0x66850040L);
    public static final MapiProperty LastLogoffTime = new MapiProperty("", "PR_LAST_LOGOFF_TIME", 0x66A30040L);
    public static final MapiProperty LastLogonTime = new MapiProperty("", "PR_LAST_LOGON_TIME", 0x66A20040L);
    public static final MapiProperty LongtermEntryIdFromTable = new MapiProperty("", "PR_LONGTERM_ENTRYID_FROM_TABLE", 0x66700102L);
    public static final MapiProperty MessageProcessed = new MapiProperty("", "PR_MESSAGE_PROCESSED", 0x65E8000BL);
    public static final MapiProperty MessageSiteName = new MapiProperty("", "PR_MESSAGE_SITE_NAME", 0x65E7001EL);
    public static final MapiProperty MoveToFolderEntryId = new MapiProperty("", "PR_MOVE_TO_FOLDER_ENTRYID", 0x3FF40102L);
    public static final MapiProperty MoveToStoreEntryId = new MapiProperty("", "PR_MOVE_TO_STORE_ENTRYID", 0x3FF30102L);
    public static final MapiProperty MsgBodyId = new MapiProperty("", "PR_MSG_BODY_ID", 0x3FDD0003L);
    public static final MapiProperty MtsSubjectId = new MapiProperty("", "PR_MTS_SUBJECT_ID", 0x66630102L);
    public static final MapiProperty NewSubsGetAutoAdd = new MapiProperty("", "PR_NEW_SUBS_GET_AUTO_ADD", 0x65E6000BL);
    public static final MapiProperty NewsfeedInfo = new MapiProperty("", "PR_NEWSFEED_INFO", 0x66A60102L);
    public static final MapiProperty NewsgroupComponent = new MapiProperty("", "PR_NEWSGROUP_COMPONENT", 0x66A5001EL);
    public static final MapiProperty NewsgroupRootFolderEntryId = new MapiProperty("", "PR_NEWSGROUP_ROOT_FOLDER_ENTRYID", 0x668C0102L);

    /**
     * Same full tag, 0x668A0102, as EventsRootFolderEntryId near the top, so the two constants
     * name one tag.
     */
    public static final MapiProperty NntpArticleFolderEntryId = new MapiProperty("", "PR_NNTP_ARTICLE_FOLDER_ENTRYID", 0x668A0102L);
    public static final MapiProperty NntpControlFolderEntryId = new MapiProperty("", "PR_NNTP_CONTROL_FOLDER_ENTRYID", 0x668B0102L);
    public static final MapiProperty NonIpmSubtreeEntryId = new MapiProperty("", "PR_NON_IPM_SUBTREE_ENTRYID", 0x66200102L);
    /**
     * Pairs with the next constant: both use identifier 0x66B3, and only the type half differs,
     * 0x0003 for a 32-bit integer here against 0x0014 for a 64-bit integer there.
     */
    public static final MapiProperty NormalMessageSize = new MapiProperty("", "PR_NORMAL_MESSAGE_SIZE", 0x66B30003L);
    /**
     * 0x66B30014L >>> 16 gives 0x66B3 and 0x66B30014L & 0xFFFF gives 0x0014, the 64-bit integer
     * type. This is what separates it from NormalMessageSize, whose tag ends in 0x0003.
     */
    public static final MapiProperty NormalMessageSizeExtended = new MapiProperty("", "PR_NORMAL_MESSAGE_SIZE_EXTENDED", 0x66B30014L);
    public static final MapiProperty NormalMsgWAttachCount = new MapiProperty("", "PR_NORMAL_MSG_W_ATTACH_COUNT", 0x66AD0003L);
    public static final MapiProperty NtUserName = new MapiProperty("", "PR_NT_USER_NAME", 0x66A0001EL);
    /**
     * Identifier 0x6623 is also used by HierarchyServer, but with the string type. This binary
     * tag, 0x66230102, is unique in the class.
     */
    public static final MapiProperty OfflineAddrbookEntryId = new MapiProperty("", "PR_OFFLINE_ADDRBOOK_ENTRYID", 0x66230102L);
    public static final MapiProperty OfflineFlags = new MapiProperty("", "PR_OFFLINE_FLAGS", 0x663D0003L);
    public static final MapiProperty OfflineMessageEntryId = new MapiProperty("", "PR_OFFLINE_MESSAGE_ENTRYID", 0x66270102L);
    public static final MapiProperty OldestDeletedOn = new MapiProperty("", "PR_OLDEST_DELETED_ON", 0x66420040L);
    public static final MapiProperty OriginatorAddr = new MapiProperty("", "PR_ORIGINATOR_ADDR", 0x665C001EL);
    public static final MapiProperty OriginatorAddrType = new MapiProperty("", "PR_ORIGINATOR_ADDRTYPE", 0x665D001EL);
    public static final MapiProperty OriginatorEntryId = new MapiProperty("", "PR_ORIGINATOR_ENTRYID", 0x665E0102L);
    public static final MapiProperty OriginatorName = new MapiProperty("", "PR_ORIGINATOR_NAME", 0x665B001EL);
    /**
     * Same full tag, 0x67020003, as PstEncryption further down, so the two names are
     * interchangeable wherever only the tag is compared.
     */
    public static final MapiProperty OstEncryption = new MapiProperty("", "PR_OST_ENCRYPTION", 0x67020003L);
    public static final MapiProperty OutboundNewsfeedDn = new MapiProperty("", "PR_OUTBOUND_NEWSFEED_DN", 0x668E001EL);
    public static final MapiProperty OverallAgeLimit = new MapiProperty("", "PR_OVERALL_AGE_LIMIT", 0x66990003L);
    public static final MapiProperty OverallMsgAgeLimit = new MapiProperty("", "PR_OVERALL_MSG_AGE_LIMIT", 0x66930003L);
    /**
     * The identifier 0x10F1 lies far below the 0x65xx to 0x67xx block around it. Identifiers in
     * this class are not confined to one range, and declaration order does not follow them.
     */
    public static final MapiProperty OwaUrl = new MapiProperty("", "PR_OWA_URL", 0x10F1001EL);
    public static final MapiProperty OwnerCount = new MapiProperty("", "PR_OWNER_COUNT", 0x66B60003L);
    public static final MapiProperty P1Content = new MapiProperty("", "PR_P1_CONTENT", 0x11000102L);
    public static final MapiProperty P1ContentType = new MapiProperty("", "PR_P1_CONTENT_TYPE", 0x11010102L);
    public static final MapiProperty PreventMsgCreate = new MapiProperty("", "PR_PREVENT_MSG_CREATE", 0x65F4000BL);
    public static final MapiProperty Preview = new MapiProperty("", "PR_PREVIEW", 0x3FD9001EL);
    public static final MapiProperty PreviewUnread = new MapiProperty("", "PR_PREVIEW_UNREAD", 0x3FD8001EL);
    public static final MapiProperty ProfileAbFilesPath = new MapiProperty("", "PR_PROFILE_AB_FILES_PATH", 0x660E001EL);
    public static final MapiProperty ProfileAddrInfo = new MapiProperty("", "PR_PROFILE_ADDR_INFO", 0x66870102L);
    public static final MapiProperty ProfileAllpubComment = new MapiProperty("", "PR_PROFILE_ALLPUB_COMMENT", 0x6617001EL);
    public static final MapiProperty ProfileAllpubDisplayName = new MapiProperty("", "PR_PROFILE_ALLPUB_DISPLAY_NAME", 0x6616001EL);
    /**
     * Shares identifier 0x6609 with ProfileOpenFlags further down: this tag ends in 0x001E
     * (string) and that one in 0x0003 (32-bit integer), so the full tags differ.
     */
    public static final MapiProperty ProfileBindingOrder = new MapiProperty("", "PR_PROFILE_BINDING_ORDER", 0x6609001EL);
    public static final MapiProperty ProfileConfigFlags = new MapiProperty("", "PR_PROFILE_CONFIG_FLAGS", 0x66010003L);
    public static final MapiProperty ProfileConnectFlags = new MapiProperty("", "PR_PROFILE_CONNECT_FLAGS", 0x66040003L);
    public static final MapiProperty ProfileFavfldComment = new MapiProperty("", "PR_PROFILE_FAVFLD_COMMENT", 0x6615001EL);
    public static final MapiProperty ProfileFavfldDisplayName = new MapiProperty("", "PR_PROFILE_FAVFLD_DISPLAY_NAME", 0x660F001EL);
    public static final MapiProperty ProfileHomeServer = new MapiProperty("", "PR_PROFILE_HOME_SERVER", 0x6602001EL);
    /**
     * The type half 0x101E is 0x1000 | 0x001E. The 0x1000 bit marks a multi-valued property in
     * MAPI, so this is a list of 8-bit strings, not a single string.
     */
    public static final MapiProperty ProfileHomeServerAddrs = new MapiProperty("", "PR_PROFILE_HOME_SERVER_ADDRS", 0x6613101EL);
    public static final MapiProperty ProfileHomeServerDn = new MapiProperty("", "PR_PROFILE_HOME_SERVER_DN", 0x6612001EL);
    public static final MapiProperty ProfileMailbox = new MapiProperty("", "PR_PROFILE_MAILBOX", 0x660B001EL);
    public static final MapiProperty ProfileMaxRestrict = new MapiProperty("", "PR_PROFILE_MAX_RESTRICT", 0x660D0003L);
    public static final MapiProperty ProfileMoab = new MapiProperty("", "PR_PROFILE_MOAB", 0x667B001EL);
    public static final MapiProperty ProfileMoabGuid = new MapiProperty("", "PR_PROFILE_MOAB_GUID", 0x667C001EL);
    public static final MapiProperty ProfileMoabSeq = new MapiProperty("", "PR_PROFILE_MOAB_SEQ", 0x667D0003L);
    public static final MapiProperty ProfileOfflineInfo = new MapiProperty("", "PR_PROFILE_OFFLINE_INFO", 0x66110102L);
    public static final MapiProperty ProfileOfflineStorePath = new MapiProperty("", "PR_PROFILE_OFFLINE_STORE_PATH", 0x6610001EL);
    /**
     * Same identifier 0x6609 as ProfileBindingOrder, with the integer type 0x0003 instead of the
     * string type.
     */
    public static final MapiProperty ProfileOpenFlags = new MapiProperty("", "PR_PROFILE_OPEN_FLAGS", 0x66090003L);
    public static final MapiProperty ProfileOptionsData = new MapiProperty("", "PR_PROFILE_OPTIONS_DATA", 0x66890102L);
    /**
     * Identifier 0x67F0 with the binary type. It is the only constant in the class in the 0x67Fx
     * block.
     */
    public static final MapiProperty ProfileSecureMailbox = new MapiProperty("", "PR_PROFILE_SECURE_MAILBOX", 0x67F00102L);
    public static final MapiProperty ProfileServer = new MapiProperty("", "PR_PROFILE_SERVER", 0x660C001EL);
    public static final MapiProperty ProfileServerDn = new MapiProperty("", "PR_PROFILE_SERVER_DN", 0x6614001EL);
    public static final MapiProperty ProfileTransportFlags = new MapiProperty("", "PR_PROFILE_TRANSPORT_FLAGS", 0x66050003L);
    public static final MapiProperty ProfileType = new MapiProperty("", "PR_PROFILE_TYPE", 0x660A0003L);
    public static final MapiProperty ProfileUiState = new MapiProperty("", "PR_PROFILE_UI_STATE", 0x66060003L);
    public static final MapiProperty ProfileUnresolvedName = new MapiProperty("", "PR_PROFILE_UNRESOLVED_NAME", 0x6607001EL);
    public static final MapiProperty ProfileUnresolvedServer = new MapiProperty("", "PR_PROFILE_UNRESOLVED_SERVER", 0x6608001EL);
    public static final MapiProperty ProfileUser = new MapiProperty("", "PR_PROFILE_USER", 0x6603001EL);
    public static final MapiProperty ProfileVersion = new MapiProperty("", "PR_PROFILE_VERSION", 0x66000003L);
    /**
     * Identical tag to OstEncryption (0x67020003). Both fields hold distinct MapiProperty objects,
     * so reference comparison tells them apart while tag comparison does not.
     */
    public static final MapiProperty PstEncryption = new MapiProperty("", "PR_PST_ENCRYPTION", 0x67020003L);
    public static final MapiProperty PstPath = new MapiProperty("", "PR_PST_PATH", 0x6700001EL);
    public static final MapiProperty PstPwSzOld = new MapiProperty("", "PR_PST_PW_SZ_OLD", 0x6703001EL);
    public static final MapiProperty PstRememberPw = new MapiProperty("", "PR_PST_REMEMBER_PW", 0x6701000BL);
    public static final MapiProperty PublicFolderEntryId = new MapiProperty("", "PR_PUBLIC_FOLDER_ENTRYID", 0x663C0102L);
    public static final MapiProperty PublishInAddressBook = new MapiProperty("", "PR_PUBLISH_IN_ADDRESS_BOOK", 0x3FE6000BL);
    public static final MapiProperty RecipientNumber = new MapiProperty("", "PR_RECIPIENT_NUMBER", 0x66620003L);
    public static final MapiProperty RecipientOnAssocMsgCount = new MapiProperty("", "PR_RECIPIENT_ON_ASSOC_MSG_COUNT", 0x66B00003L);
    public static final MapiProperty RecipientOnNormalMsgCount = new MapiProperty("", "PR_RECIPIENT_ON_NORMAL_MSG_COUNT", 0x66AF0003L);
    public static final MapiProperty ReplicaList = new MapiProperty("", "PR_REPLICA_LIST", 0x66980102L);
    public static final MapiProperty ReplicaServer = new MapiProperty("", "PR_REPLICA_SERVER", 0x6644001EL);
    /**
     * 64-bit integer type 0x0014 again, as used by the Extended size constant and the version
     * constants near the end.
     */
    public static final MapiProperty ReplicaVersion = new MapiProperty("", "PR_REPLICA_VERSION", 0x664B0014L);
    public static final MapiProperty ReplicationAlwaysInterval = new MapiProperty("", "PR_REPLICATION_ALWAYS_INTERVAL", 0x66940003L);
    public static final MapiProperty ReplicationMessagePriority = new MapiProperty("", "PR_REPLICATION_MESSAGE_PRIORITY", 0x66920003L);
    public static final MapiProperty ReplicationMsgSize = new MapiProperty("", "PR_REPLICATION_MSG_SIZE", 0x66950003L);
    public static final MapiProperty ReplicationSchedule = new MapiProperty("", "PR_REPLICATION_SCHEDULE", 0x66910102L);
    public static final MapiProperty ReplicationStyle = new MapiProperty("", "PR_REPLICATION_STYLE", 0x66900003L);
    public static final MapiProperty ReplyRecipientSmtpProxies = new MapiProperty("", "PR_REPLY_RECIPIENT_SMTP_PROXIES", 0x3FFC001EL);
    public static final MapiProperty ReportDestinationEntryId = new MapiProperty("", "PR_REPORT_DESTINATION_ENTRYID", 0x66650102L);
    public static final MapiProperty ReportDestinationName = new MapiProperty("", "PR_REPORT_DESTINATION_NAME", 0x6664001EL);
    public static final MapiProperty RestrictionCount = new MapiProperty("", "PR_RESTRICTION_COUNT", 0x66AA0003L);
    public static final MapiProperty RetentionAgeLimit = new MapiProperty("", "PR_RETENTION_AGE_LIMIT", 0x66C40003L);
    public static final MapiProperty RuleTriggerHistory = new MapiProperty("", "PR_RULE_TRIGGER_HISTORY", 0x3FF20102L);
    /**
     * Shares identifier 0x3FE1 with RulesTable on the next line: this one is binary data (0x0102)
     * and that one is an object (0x000D).
     */
    public static final MapiProperty RulesData = new MapiProperty("", "PR_RULES_DATA", 0x3FE10102L);
    /**
     * 0x3FE1000DL differs from RulesData only in the low 16 bits, so masking with 0xFFFF, giving
     * 0x000D, is what picks the object form.
     */
    public static final MapiProperty RulesTable = new MapiProperty("", "PR_RULES_TABLE", 0x3FE1000DL);
    public static final MapiProperty ScheduleFolderEntryId = new MapiProperty("", "PR_SCHEDULE_FOLDER_ENTRYID", 0x661E0102L);
    public static final MapiProperty SecureInSite = new MapiProperty("", "PR_SECURE_IN_SITE", 0x669E000BL);
    public static final MapiProperty SecureOrigination = new MapiProperty("", "PR_SECURE_ORIGINATION", 0x3FE5000BL);
    public static final MapiProperty StorageLimitInformation = new MapiProperty("", "PR_STORAGE_LIMIT_INFORMATION", 0x66A40003L);
    public static final MapiProperty StorageQuotaLimit = new MapiProperty("", "PR_STORAGE_QUOTA_LIMIT", 0x3FF50003L);
    public static final MapiProperty StoreOffline = new MapiProperty("", "PR_STORE_OFFLINE", 0x6632000BL);
    /**
     * Identifier 0x7C0A with the boolean type. Like OwaUrl, it sits outside the block of its
     * alphabetical neighbours.
     */
    public static final MapiProperty StoreSlowlink = new MapiProperty("", "PR_STORE_SLOWLINK", 0x7C0A000BL);
    public static final MapiProperty SubjectTraceInfo = new MapiProperty("", "PR_SUBJECT_TRACE_INFO", 0x66610102L);
    public static final MapiProperty SvrGeneratingQuotaMsg = new MapiProperty("", "PR_SVR_GENERATING_QUOTA_MSG", 0x3FF7001EL);
    public static final MapiProperty SynchronizeFlags = new MapiProperty("", "PR_SYNCHRONIZE_FLAGS", 0x65E40003L);
    public static final MapiProperty SysConfigFolderEntryId = new MapiProperty("", "PR_SYS_CONFIG_FOLDER_ENTRYID", 0x66360102L);
    public static final MapiProperty TestLineSpeed = new MapiProperty("", "PR_TEST_LINE_SPEED", 0x662B0102L);
    public static final MapiProperty TraceInfo = new MapiProperty("", "PR_TRACE_INFO", 0x66600102L);
    public static final MapiProperty TransferEnabled = new MapiProperty("", "PR_TRANSFER_ENABLED", 0x662A000BL);
    public static final MapiProperty UserName = new MapiProperty("", "PR_USER_NAME", 0x661A001EL);
    public static final MapiProperty X400EnvelopeType = new MapiProperty("", "PR_X400_ENVELOPE_TYPE", 0x66530003L);

    /**
     * A second alphabetical run starts here at the beginning of the alphabet. Any code that wants
     * the constants sorted by name or by tag must sort them itself.
     */
    public static final MapiProperty AbDefaultDir = new MapiProperty("", "PR_AB_DEFAULT_DIR", 0x3D060102L);
    public static final MapiProperty AbDefaultPab = new MapiProperty("", "PR_AB_DEFAULT_PAB", 0x3D070102L);
    public static final MapiProperty AbProviderId = new MapiProperty("", "PR_AB_PROVIDER_ID", 0x36150102L);
    public static final MapiProperty AbProviders = new MapiProperty("", "PR_AB_PROVIDERS", 0x3D010102L);
    /**
     * The type half 0x1102 is 0x1000 | 0x0102, a multi-valued binary property, which is a list of
     * byte arrays, unlike AbSearchPathUpdate on the next line, which is a single binary value.
     */
    public static final MapiProperty AbSearchPath = new MapiProperty("", "PR_AB_SEARCH_PATH", 0x3D051102L);
    public static final MapiProperty AbSearchPathUpdate = new MapiProperty("", "PR_AB_SEARCH_PATH_UPDATE", 0x3D110102L);
    public static final MapiProperty AlternateRecipient = new MapiProperty("", "PR_ALTERNATE_RECIPIENT", 0x3A010102L);
    public static final MapiProperty AssocContentCount = new MapiProperty("", "PR_ASSOC_CONTENT_COUNT", 0x36170003L);
    public static final MapiProperty AttachmentX400Parameters = new MapiProperty("", "PR_ATTACHMENT_X400_PARAMETERS", 0x37000102L);
    /**
     * Small identifiers still fill a full 32-bit tag: 0x00030102 is 3 * 65536 + 0x0102 = 196608 +
     * 258 = 196866, with identifier 0x0003 and the binary type.
     */
    public static final MapiProperty AuthorizingUsers = new MapiProperty("", "PR_AUTHORIZING_USERS", 0x00030102L);
    public static final MapiProperty BodyCrc = new MapiProperty("", "PR_BODY_CRC", 0x0E1C0003L);
    public static final MapiProperty CommonViewsEntryId = new MapiProperty("", "PR_COMMON_VIEWS_ENTRYID", 0x35E60102L);

    /**
     * 0x101E marks a multi-valued 8-bit string, as in ProfileHomeServerAddrs.
     * ContactEmailAddresses uses the same type two lines below.
     */
    public static final MapiProperty ContactAddrtypes = new MapiProperty("", "PR_CONTACT_ADDRTYPES", 0x3A54101EL);
    public static final MapiProperty ContactDefaultAddressIndex = new MapiProperty("", "PR_CONTACT_DEFAULT_ADDRESS_INDEX", 0x3A550003L);
    public static final MapiProperty ContactEmailAddresses = new MapiProperty("", "PR_CONTACT_EMAIL_ADDRESSES", 0x3A56101EL);
    /**
     * 0x1102 is a multi-valued binary property, so this holds several entry identifiers rather
     * than one.
     */
    public static final MapiProperty ContactEntryIds = new MapiProperty("", "PR_CONTACT_ENTRYIDS", 0x3A531102L);
    /**
     * The low half 0x0048 is the MAPI class-identifier (GUID) type, the only tag of that type in
     * the class.
     */
    public static final MapiProperty ContactVersion = new MapiProperty("", "PR_CONTACT_VERSION", 0x3A520048L);
    public static final MapiProperty ContainerModifyVersion = new MapiProperty("", "PR_CONTAINER_MODIFY_VERSION", 0x36140014L);
    public static final MapiProperty ContentConfidentialityAlgorithmId = new MapiProperty("", "PR_CONTENT_CONFIDENTIALITY_ALGORITHM_ID", 0x00060102L);
    public static final MapiProperty ContentCorrelator = new MapiProperty("", "PR_CONTENT_CORRELATOR", 0x00070102L);
    /**
     * Lower-case hex digits such as 0x0008001eL and 0x000a000bL are the same values as their
     * upper-case forms, so tag comparison is unaffected by the mixed casing in this run.
     */
    public static final MapiProperty ContentIdentifier = new MapiProperty("", "PR_CONTENT_IDENTIFIER", 0x0008001eL);
    public static final MapiProperty ContentIntegrityCheck = new MapiProperty("", "PR_CONTENT_INTEGRITY_CHECK", 0x0C000102L);
    public static final MapiProperty ContentLength = new MapiProperty("", "PR_CONTENT_LENGTH", 0x00090003L);
    public static final MapiProperty ContentReturnRequested = new MapiProperty("", "PR_CONTENT_RETURN_REQUESTED", 0x000a000bL);
    /**
     * 0x1003 is 0x1000 | 0x0003, a multi-valued 32-bit integer property.
     */
    public static final MapiProperty ContentsSortOrder = new MapiProperty("", "PR_CONTENTS_SORT_ORDER", 0x360D1003L);
    public static final MapiProperty ControlFlags = new MapiProperty("", "PR_CONTROL_FLAGS", 0x3F000003L);
    public static final MapiProperty ControlId = new MapiProperty("", "PR_CONTROL_ID", 0x3F070102L);
    public static final MapiProperty ControlStructure = new MapiProperty("", "PR_CONTROL_STRUCTURE", 0x3F010102L);
    public static final MapiProperty ControlType = new MapiProperty("", "PR_CONTROL_TYPE", 0x3F020003L);
    public static final MapiProperty ConversationKey = new MapiProperty("", "PR_CONVERSATION_KEY", 0x000b0102L);
    public static final MapiProperty ConversionEits = new MapiProperty("", "PR_CONVERSION_EITS", 0x000c0102L);
    public static final MapiProperty ConversionProhibited = new MapiProperty("", "PR_CONVERSION_PROHIBITED", 0x3A03000BL);
    public static final MapiProperty ConversionWithLossProhibited = new MapiProperty("", "PR_CONVERSION_WITH_LOSS_PROHIBITED", 0x000d000bL);
    public static final MapiProperty ConvertedEits = new MapiProperty("", "PR_CONVERTED_EITS", 0x000e0102L);
    public static final MapiProperty Correlate = new MapiProperty("", "PR_CORRELATE", 0x0E0C000BL);
    public static final MapiProperty CorrelateMtsId = new MapiProperty("", "PR_CORRELATE_MTSID", 0x0E0D0102L);
    /**
     * Object type 0x000D, like DetailsTable below: the value is an interface opened through the
     * tag rather than a stored scalar.
     */
    public static final MapiProperty CreateTemplates = new MapiProperty("", "PR_CREATE_TEMPLATES", 0x3604000DL);
    /**
     * 64-bit integer type 0x0014, matching CurrentVersion on the next line and
     * ContainerModifyVersion above.
     */
    public static final MapiProperty CreationVersion = new MapiProperty("", "PR_CREATION_VERSION", 0x0E190014L);
    public static final MapiProperty CurrentVersion = new MapiProperty("", "PR_CURRENT_VERSION", 0x0E000014L);
    public static final MapiProperty DefCreateDl = new MapiProperty("", "PR_DEF_CREATE_DL", 0x36110102L);
    public static final MapiProperty DefCreateMailuser = new MapiProperty("", "PR_DEF_CREATE_MAILUSER", 0x36120102L);
    public static final MapiProperty DefaultProfile = new MapiProperty("", "PR_DEFAULT_PROFILE", 0x3D04000BL);
    public static final MapiProperty DefaultStore = new MapiProperty("", "PR_DEFAULT_STORE", 0x3400000BL);
    public static final MapiProperty DefaultViewEntryId = new MapiProperty("", "PR_DEFAULT_VIEW_ENTRYID", 0x36160102L);
    public static final MapiProperty Delegation = new MapiProperty("", "PR_DELEGATION", 0x007E0102L);
    public static final MapiProperty DeliveryPoint = new MapiProperty("", "PR_DELIVERY_POINT", 0x0C070003L);
    public static final MapiProperty Deltax = new MapiProperty("", "PR_DELTAX", 0x3F030003L);
    public static final MapiProperty Deltay = new MapiProperty("", "PR_DELTAY", 0x3F040003L);
    public static final MapiProperty DetailsTable = new MapiProperty("", "PR_DETAILS_TABLE", 0x3605000DL);
    public static final MapiProperty DiscVal = new MapiProperty("", "PR_DISC_VAL", 0x004A000BL);
    public static final MapiProperty DiscardReason = new MapiProperty("", "PR_DISCARD_REASON", 0x00110003L);
    public static final MapiProperty DiscloseRecipients = new MapiProperty("", "PR_DISCLOSE_RECIPIENTS", 0x3A04000BL);
    public static final MapiProperty DisclosureOfRecipients = new MapiProperty("", "PR_DISCLOSURE_OF_RECIPIENTS", 0x0012000BL);
    public static final MapiProperty DiscreteValues = new MapiProperty("", "PR_DISCRETE_VALUES", 0x0E0E000BL);
    public static final MapiProperty DlExpansionHistory = new MapiProperty("", "PR_DL_EXPANSION_HISTORY", 0x00130102L);
    public static final MapiProperty DlExpansionProhibited = new MapiProperty("", "PR_DL_EXPANSION_PROHIBITED", 0x0014000BL);
    public static final MapiProperty ExplicitConversion = new MapiProperty("", "PR_EXPLICIT_CONVERSION", 0x0C010003L);
    /**
     * The last constant in the class, with identifier 0x3D08 and the binary type 0x0102.
     */
    public static final MapiProperty FilteringHooks = new MapiProperty("", "PR_FILTERING_HOOKS", 0x3D080102L);
}
