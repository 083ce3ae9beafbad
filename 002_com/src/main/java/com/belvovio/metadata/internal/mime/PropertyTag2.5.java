/*
 * Declares a fixed catalog of MAPI property constants whose tag names begin with PR_EMS_AB_ and
 * run alphabetically from OFF_LINE_AB_SERVER_O to X25_LEASED_LINE_PORT. Each constant is one
 * shared MapiProperty built at class initialization from three arguments: an empty string, the tag
 * name and a long tag number. The class is final and declared Iterable over MapiPropertyEntry, so
 * callers can either read a static field by name or loop over entries with for-each. It declares
 * no mutable fields of its own; every field is a public static final reference assigned once, in
 * declaration order.
 */
package com.belvovio.metadata.internal.mime;

/**
 * Provides access to Mapi property tags
 */
public final class PropertyTag2 implements Iterable<MapiPropertyEntry>
{
	/**
	 * The number must be a long literal with an L suffix because 2163867661 is above
	 * Integer.MAX_VALUE (2147483647). Narrowing it with (int) would give 2163867661 - 4294967296 =
	 * -2131099635. A value read as a signed 32-bit int from a stream therefore has to be widened
	 * with & 0xFFFFFFFFL before it is compared with these constants. Plain widening sign-extends
	 * the negative int, so it would never equal the positive long.
	 */
	public static final MapiProperty emsAbOffLineAbServerO = new MapiProperty("", "PR_EMS_AB_OFF_LINE_AB_SERVER_O", 2163867661L);

	/**
	 * The name string matches the Java field name: the PR_ prefix plus the field name in upper
	 * snake case. Only the string exists at run time, so when you add or rename a constant, keep
	 * the string and the field in step by hand.
	 */
	public static final MapiProperty emsAbOffLineAbStyle = new MapiProperty("", "PR_EMS_AB_OFF_LINE_AB_STYLE", 2163933187L);

	public static final MapiProperty emsAbOidType = new MapiProperty("", "PR_EMS_AB_OID_TYPE", 2163998723L);

	public static final MapiProperty emsAbOmObjectClass = new MapiProperty("", "PR_EMS_AB_OM_OBJECT_CLASS", 2164064514L);

	public static final MapiProperty emsAbOmSyntax = new MapiProperty("", "PR_EMS_AB_OM_SYNTAX", 2164129795L);

	public static final MapiProperty emsAbOofReplyToOriginator = new MapiProperty("", "PR_EMS_AB_OOF_REPLY_TO_ORIGINATOR", 2164195339L);

	public static final MapiProperty emsAbOpenRetryInterval = new MapiProperty("", "PR_EMS_AB_OPEN_RETRY_INTERVAL", 2164260867L);

	/**
	 * Declaration order follows the names, not the numbers, and no constant is computed from
	 * another. Each literal here stands on its own.
	 */
	public static final MapiProperty emsAbOrganizationName = new MapiProperty("", "PR_EMS_AB_ORGANIZATION_NAME", 2164330526L);

	public static final MapiProperty emsAbOrganizationalUnitName = new MapiProperty("", "PR_EMS_AB_ORGANIZATIONAL_UNIT_NAME", 2164396062L);

	public static final MapiProperty emsAbOriginalDisplayTable = new MapiProperty("", "PR_EMS_AB_ORIGINAL_DISPLAY_TABLE", 2164457730L);

	public static final MapiProperty emsAbOriginalDisplayTableMsdos = new MapiProperty("", "PR_EMS_AB_ORIGINAL_DISPLAY_TABLE_MSDOS", 2164523266L);

	/**
	 * The declaration order is not ascending by number. This value, 4026531853, sits between
	 * 2164523266 above it and 2173501698 below it. A binary search or merge over the fields in
	 * declaration order would skip entries like this one, so any lookup by number needs its own
	 * index or a sort first.
	 */
	public static final MapiProperty emsAbOtherRecips = new MapiProperty("", "PR_EMS_AB_OTHER_RECIPS", 4026531853L);

	public static final MapiProperty emsAbOutboundHost = new MapiProperty("", "PR_EMS_AB_OUTBOUND_HOST", 2173501698L);

	public static final MapiProperty emsAbOutboundHostType = new MapiProperty("", "PR_EMS_AB_OUTBOUND_HOST_TYPE", 2175795211L);

	public static final MapiProperty emsAbOutboundNewsfeed = new MapiProperty("", "PR_EMS_AB_OUTBOUND_NEWSFEED", 2174025758L);

	public static final MapiProperty emsAbOutboundSites = new MapiProperty("", "PR_EMS_AB_OUTBOUND_SITES", 2164592670L);

	/**
	 * This _O constant sits right after its base name but has the smaller number: 2164592670 -
	 * 2164588557 = 4113. The two values differ, so a table keyed by number can hold both without a
	 * collision.
	 */
	public static final MapiProperty emsAbOutboundSitesO = new MapiProperty("", "PR_EMS_AB_OUTBOUND_SITES_O", 2164588557L);

	public static final MapiProperty emsAbOutgoingMsgSizeLimit = new MapiProperty("", "PR_EMS_AB_OUTGOING_MSG_SIZE_LIMIT", 2173632515L);

	public static final MapiProperty emsAbOverrideNntpContentFormat = new MapiProperty("", "PR_EMS_AB_OVERRIDE_NNTP_CONTENT_FORMAT", 2177237003L);

	public static final MapiProperty emsAbOwaServer = new MapiProperty("", "PR_EMS_AB_OWA_SERVER", 2355494942L);

	/**
	 * P_SELECTOR and P_SELECTOR_INBOUND are exactly 65536 apart (2164719874 - 2164654338). The
	 * same step shows up in other name families below. That does not hold for all neighbours,
	 * though, so copy each literal rather than adding 65536 to the line above.
	 */
	public static final MapiProperty emsAbPSelector = new MapiProperty("", "PR_EMS_AB_P_SELECTOR", 2164654338L);

	public static final MapiProperty emsAbPSelectorInbound = new MapiProperty("", "PR_EMS_AB_P_SELECTOR_INBOUND", 2164719874L);

	public static final MapiProperty emsAbPerMsgDialogDisplayTable = new MapiProperty("", "PR_EMS_AB_PER_MSG_DIALOG_DISPLAY_TABLE", 2164785410L);

	public static final MapiProperty emsAbPerRecipDialogDisplayTable = new MapiProperty("", "PR_EMS_AB_PER_RECIP_DIALOG_DISPLAY_TABLE", 2164850946L);

	/**
	 * These two neighbours differ by 65281, not 65536 (2164981763 - 2164916482). This is one
	 * reason a value cannot be derived from the constant declared before it.
	 */
	public static final MapiProperty emsAbPeriodRepSyncTimes = new MapiProperty("", "PR_EMS_AB_PERIOD_REP_SYNC_TIMES", 2164916482L);

	public static final MapiProperty emsAbPeriodReplStagger = new MapiProperty("", "PR_EMS_AB_PERIOD_REPL_STAGGER", 2164981763L);

	public static final MapiProperty emsAbPersonalTitle = new MapiProperty("", "PR_EMS_AB_PERSONAL_TITLE", 2355822622L);

	/**
	 * PfContacts and its _O partner differ by 4113 (2151157790 - 2151153677), the same gap seen
	 * between OutboundSites and its _O form.
	 */
	public static final MapiProperty emsAbPfContacts = new MapiProperty("", "PR_EMS_AB_PF_CONTACTS", 2151157790L);

	public static final MapiProperty emsAbPfContactsO = new MapiProperty("", "PR_EMS_AB_PF_CONTACTS_O", 2151153677L);

	public static final MapiProperty emsAbPopCharacterSet = new MapiProperty("", "PR_EMS_AB_POP_CHARACTER_SET", 2172190750L);

	public static final MapiProperty emsAbPopContentFormat = new MapiProperty("", "PR_EMS_AB_POP_CONTENT_FORMAT", 2172059678L);

	public static final MapiProperty emsAbPortNumber = new MapiProperty("", "PR_EMS_AB_PORT_NUMBER", 2176122883L);

	public static final MapiProperty emsAbPostalAddress = new MapiProperty("", "PR_EMS_AB_POSTAL_ADDRESS", 2165051650L);

	public static final MapiProperty emsAbPreferredDeliveryMethod = new MapiProperty("", "PR_EMS_AB_PREFERRED_DELIVERY_METHOD", 2165116931L);

	public static final MapiProperty emsAbPreserveInternetContent = new MapiProperty("", "PR_EMS_AB_PRESERVE_INTERNET_CONTENT", 2351038475L);

	public static final MapiProperty emsAbPrmd = new MapiProperty("", "PR_EMS_AB_PRMD", 2165178398L);

	public static final MapiProperty emsAbPromoExpiration = new MapiProperty("", "PR_EMS_AB_PROMO_EXPIRATION", 2176974912L);

	public static final MapiProperty emsAbProtocolSettings = new MapiProperty("", "PR_EMS_AB_PROTOCOL_SETTINGS", 2176192542L);

	public static final MapiProperty emsAbProxyGenerationEnabled = new MapiProperty("", "PR_EMS_AB_PROXY_GENERATION_ENABLED", 2175860747L);

	public static final MapiProperty emsAbProxyGeneratorDll = new MapiProperty("", "PR_EMS_AB_PROXY_GENERATOR_DLL", 2165243934L);

	public static final MapiProperty emsAbPublicDelegatesBl = new MapiProperty("", "PR_EMS_AB_PUBLIC_DELEGATES_BL", 2165313566L);

	public static final MapiProperty emsAbPublicDelegatesBlO = new MapiProperty("", "PR_EMS_AB_PUBLIC_DELEGATES_BL_O", 2165309453L);

	public static final MapiProperty emsAbQuotaNotificationSchedule = new MapiProperty("", "PR_EMS_AB_QUOTA_NOTIFICATION_SCHEDULE", 2165375234L);

	public static final MapiProperty emsAbQuotaNotificationStyle = new MapiProperty("", "PR_EMS_AB_QUOTA_NOTIFICATION_STYLE", 2165440515L);

	public static final MapiProperty emsAbRangeLower = new MapiProperty("", "PR_EMS_AB_RANGE_LOWER", 2165506051L);

	public static final MapiProperty emsAbRangeUpper = new MapiProperty("", "PR_EMS_AB_RANGE_UPPER", 2165571587L);

	/**
	 * The RAS group is sorted by name only. RasAccount is 2175598622, while RasCallbackNumber on
	 * the next line is the much smaller 2165637150, so related names do not mean adjacent numbers.
	 */
	public static final MapiProperty emsAbRasAccount = new MapiProperty("", "PR_EMS_AB_RAS_ACCOUNT", 2175598622L);

	public static final MapiProperty emsAbRasCallbackNumber = new MapiProperty("", "PR_EMS_AB_RAS_CALLBACK_NUMBER", 2165637150L);

	public static final MapiProperty emsAbRasPassword = new MapiProperty("", "PR_EMS_AB_RAS_PASSWORD", 2175664386L);

	public static final MapiProperty emsAbRasPhoneNumber = new MapiProperty("", "PR_EMS_AB_RAS_PHONE_NUMBER", 2165702686L);

	public static final MapiProperty emsAbRasPhonebookEntryName = new MapiProperty("", "PR_EMS_AB_RAS_PHONEBOOK_ENTRY_NAME", 2165768222L);

	public static final MapiProperty emsAbRasRemoteSrvrName = new MapiProperty("", "PR_EMS_AB_RAS_REMOTE_SRVR_NAME", 2165833758L);

	public static final MapiProperty emsAbReferralList = new MapiProperty("", "PR_EMS_AB_REFERRAL_LIST", 2174947358L);

	public static final MapiProperty emsAbRegisteredAddress = new MapiProperty("", "PR_EMS_AB_REGISTERED_ADDRESS", 2165903618L);

	public static final MapiProperty emsAbRemoteBridgeHead = new MapiProperty("", "PR_EMS_AB_REMOTE_BRIDGE_HEAD", 2165964830L);

	public static final MapiProperty emsAbRemoteBridgeHeadAddress = new MapiProperty("", "PR_EMS_AB_REMOTE_BRIDGE_HEAD_ADDRESS", 2166030366L);

	public static final MapiProperty emsAbRemoteOutBhServer = new MapiProperty("", "PR_EMS_AB_REMOTE_OUT_BH_SERVER", 2166095902L);

	/**
	 * This _O value is only 17 below its base (2166095902 - 2166095885), not 4113. RemoteSite,
	 * ResponsibleLocalDxa, RidServer and SiteFolderServer show the same 17 gap. A typo in the last
	 * two digits could silently reuse a partner's number, and nothing in this class checks for
	 * that.
	 */
	public static final MapiProperty emsAbRemoteOutBhServerO = new MapiProperty("", "PR_EMS_AB_REMOTE_OUT_BH_SERVER_O", 2166095885L);

	public static final MapiProperty emsAbRemoteSite = new MapiProperty("", "PR_EMS_AB_REMOTE_SITE", 2166161438L);

	public static final MapiProperty emsAbRemoteSiteO = new MapiProperty("", "PR_EMS_AB_REMOTE_SITE_O", 2166161421L);

	/**
	 * The numbers jump back down after this line: 2355232771 is followed by 2171076611. This is
	 * another place where name order and number order part ways.
	 */
	public static final MapiProperty emsAbReplicatedObjectVersion = new MapiProperty("", "PR_EMS_AB_REPLICATED_OBJECT_VERSION", 2355232771L);

	public static final MapiProperty emsAbReplicationMailMsgSize = new MapiProperty("", "PR_EMS_AB_REPLICATION_MAIL_MSG_SIZE", 2171076611L);

	public static final MapiProperty emsAbReplicationSensitivity = new MapiProperty("", "PR_EMS_AB_REPLICATION_SENSITIVITY", 2166226947L);

	public static final MapiProperty emsAbReplicationStagger = new MapiProperty("", "PR_EMS_AB_REPLICATION_STAGGER", 2166292483L);

	public static final MapiProperty emsAbReportToOriginator = new MapiProperty("", "PR_EMS_AB_REPORT_TO_ORIGINATOR", 2166358027L);

	public static final MapiProperty emsAbReportToOwner = new MapiProperty("", "PR_EMS_AB_REPORT_TO_OWNER", 2166423563L);

	public static final MapiProperty emsAbReqSeq = new MapiProperty("", "PR_EMS_AB_REQ_SEQ", 2166489091L);

	public static final MapiProperty emsAbRequireSsl = new MapiProperty("", "PR_EMS_AB_REQUIRE_SSL", 2351235083L);

	public static final MapiProperty emsAbResponsibleLocalDxa = new MapiProperty("", "PR_EMS_AB_RESPONSIBLE_LOCAL_DXA", 2166554654L);

	public static final MapiProperty emsAbResponsibleLocalDxaO = new MapiProperty("", "PR_EMS_AB_RESPONSIBLE_LOCAL_DXA_O", 2166554637L);

	public static final MapiProperty emsAbReturnExactMsgSize = new MapiProperty("", "PR_EMS_AB_RETURN_EXACT_MSG_SIZE", 2354184203L);

	public static final MapiProperty emsAbRidServer = new MapiProperty("", "PR_EMS_AB_RID_SERVER", 2166620190L);

	public static final MapiProperty emsAbRidServerO = new MapiProperty("", "PR_EMS_AB_RID_SERVER_O", 2166620173L);

	/**
	 * RoleOccupant's _O partner is 4113 lower (2166689822 - 2166685709). Across every base and _O
	 * pair in this class, the _O value is below its base by either 17 or 4113.
	 */
	public static final MapiProperty emsAbRoleOccupant = new MapiProperty("", "PR_EMS_AB_ROLE_OCCUPANT", 2166689822L);

	public static final MapiProperty emsAbRoleOccupantO = new MapiProperty("", "PR_EMS_AB_ROLE_OCCUPANT_O", 2166685709L);

	public static final MapiProperty emsAbRootNewsgroupsFolderId = new MapiProperty("", "PR_EMS_AB_ROOT_NEWSGROUPS_FOLDER_ID", 2175926530L);

	public static final MapiProperty emsAbRoutingList = new MapiProperty("", "PR_EMS_AB_ROUTING_LIST", 2166755358L);

	public static final MapiProperty emsAbRtsCheckpointSize = new MapiProperty("", "PR_EMS_AB_RTS_CHECKPOINT_SIZE", 2166816771L);

	public static final MapiProperty emsAbRtsRecoveryTimeout = new MapiProperty("", "PR_EMS_AB_RTS_RECOVERY_TIMEOUT", 2166882307L);

	public static final MapiProperty emsAbRtsWindowSize = new MapiProperty("", "PR_EMS_AB_RTS_WINDOW_SIZE", 2166947843L);

	public static final MapiProperty emsAbRunsOn = new MapiProperty("", "PR_EMS_AB_RUNS_ON", 2167017502L);

	public static final MapiProperty emsAbRunsOnO = new MapiProperty("", "PR_EMS_AB_RUNS_ON_O", 2167013389L);

	/**
	 * S_SELECTOR and S_SELECTOR_INBOUND are 65536 apart (2167144706 - 2167079170), just like the
	 * P_ and T_ selector pairs.
	 */
	public static final MapiProperty emsAbSSelector = new MapiProperty("", "PR_EMS_AB_S_SELECTOR", 2167079170L);

	public static final MapiProperty emsAbSSelectorInbound = new MapiProperty("", "PR_EMS_AB_S_SELECTOR_INBOUND", 2167144706L);

	public static final MapiProperty emsAbSchemaFlags = new MapiProperty("", "PR_EMS_AB_SCHEMA_FLAGS", 2171797507L);

	public static final MapiProperty emsAbSchemaVersion = new MapiProperty("", "PR_EMS_AB_SCHEMA_VERSION", 2172391427L);

	public static final MapiProperty emsAbSearchFlags = new MapiProperty("", "PR_EMS_AB_SEARCH_FLAGS", 2167209987L);

	public static final MapiProperty emsAbSearchGuide = new MapiProperty("", "PR_EMS_AB_SEARCH_GUIDE", 2167279874L);

	public static final MapiProperty emsAbSecurityPolicy = new MapiProperty("", "PR_EMS_AB_SECURITY_POLICY", 2353467650L);

	public static final MapiProperty emsAbSecurityProtocol = new MapiProperty("", "PR_EMS_AB_SECURITY_PROTOCOL", 2151092482L);

	public static final MapiProperty emsAbSeeAlso = new MapiProperty("", "PR_EMS_AB_SEE_ALSO", 2167345182L);

	public static final MapiProperty emsAbSeeAlsoO = new MapiProperty("", "PR_EMS_AB_SEE_ALSO_O", 2167341069L);

	public static final MapiProperty emsAbSendEmailMessage = new MapiProperty("", "PR_EMS_AB_SEND_EMAIL_MESSAGE", 2352021515L);

	public static final MapiProperty emsAbSendTnef = new MapiProperty("", "PR_EMS_AB_SEND_TNEF", 2173763595L);

	public static final MapiProperty emsAbSerialNumber = new MapiProperty("", "PR_EMS_AB_SERIAL_NUMBER", 2167410718L);

	/**
	 * 4294836254 is the largest value here, 131042 below 2^32 (4294967296). It still fits in an
	 * unsigned 32-bit field, like every other value in the class.
	 */
	public static final MapiProperty emsAbServer = new MapiProperty("", "PR_EMS_AB_SERVER", 4294836254L);

	public static final MapiProperty emsAbServiceActionFirst = new MapiProperty("", "PR_EMS_AB_SERVICE_ACTION_FIRST", 2167472131L);

	public static final MapiProperty emsAbServiceActionOther = new MapiProperty("", "PR_EMS_AB_SERVICE_ACTION_OTHER", 2167537667L);

	public static final MapiProperty emsAbServiceActionSecond = new MapiProperty("", "PR_EMS_AB_SERVICE_ACTION_SECOND", 2167603203L);

	public static final MapiProperty emsAbServiceRestartDelay = new MapiProperty("", "PR_EMS_AB_SERVICE_RESTART_DELAY", 2167668739L);

	public static final MapiProperty emsAbServiceRestartMessage = new MapiProperty("", "PR_EMS_AB_SERVICE_RESTART_MESSAGE", 2167734302L);

	public static final MapiProperty emsAbSessionDisconnectTimer = new MapiProperty("", "PR_EMS_AB_SESSION_DISCONNECT_TIMER", 2167799811L);

	public static final MapiProperty emsAbSiteAffinity = new MapiProperty("", "PR_EMS_AB_SITE_AFFINITY", 2167869470L);

	public static final MapiProperty emsAbSiteFolderGuid = new MapiProperty("", "PR_EMS_AB_SITE_FOLDER_GUID", 2170945794L);

	public static final MapiProperty emsAbSiteFolderServer = new MapiProperty("", "PR_EMS_AB_SITE_FOLDER_SERVER", 2171011102L);

	public static final MapiProperty emsAbSiteFolderServerO = new MapiProperty("", "PR_EMS_AB_SITE_FOLDER_SERVER_O", 2171011085L);

	public static final MapiProperty emsAbSiteProxySpace = new MapiProperty("", "PR_EMS_AB_SITE_PROXY_SPACE", 2167935006L);

	/**
	 * Within each SMIME_ALG family, the _NA and _OTHER entries are 65536 apart: 2352222238 -
	 * 2352156702 for the list pair, and 2352349214 - 2352283678 for the selected pair.
	 */
	public static final MapiProperty emsAbSmimeAlgListNa = new MapiProperty("", "PR_EMS_AB_SMIME_ALG_LIST_NA", 2352156702L);

	public static final MapiProperty emsAbSmimeAlgListOther = new MapiProperty("", "PR_EMS_AB_SMIME_ALG_LIST_OTHER", 2352222238L);

	public static final MapiProperty emsAbSmimeAlgSelectedNa = new MapiProperty("", "PR_EMS_AB_SMIME_ALG_SELECTED_NA", 2352283678L);

	public static final MapiProperty emsAbSmimeAlgSelectedOther = new MapiProperty("", "PR_EMS_AB_SMIME_ALG_SELECTED_OTHER", 2352349214L);

	public static final MapiProperty emsAbSpaceLastComputed = new MapiProperty("", "PR_EMS_AB_SPACE_LAST_COMPUTED", 2167996480L);

	public static final MapiProperty emsAbStreetAddress = new MapiProperty("", "PR_EMS_AB_STREET_ADDRESS", 2168061982L);

	public static final MapiProperty emsAbSubRefs = new MapiProperty("", "PR_EMS_AB_SUB_REFS", 2168131614L);

	public static final MapiProperty emsAbSubRefsO = new MapiProperty("", "PR_EMS_AB_SUB_REFS_O", 2168127501L);

	public static final MapiProperty emsAbSubSite = new MapiProperty("", "PR_EMS_AB_SUB_SITE", 2172321822L);

	public static final MapiProperty emsAbSubmissionContLength = new MapiProperty("", "PR_EMS_AB_SUBMISSION_CONT_LENGTH", 2168193027L);

	public static final MapiProperty emsAbSupportSmimeSignatures = new MapiProperty("", "PR_EMS_AB_SUPPORT_SMIME_SIGNATURES", 2353528843L);

	public static final MapiProperty emsAbSupportedAlgorithms = new MapiProperty("", "PR_EMS_AB_SUPPORTED_ALGORITHMS", 2354381058L);

	public static final MapiProperty emsAbSupportedApplicationContext = new MapiProperty("", "PR_EMS_AB_SUPPORTED_APPLICATION_CONTEXT", 2168262914L);

	public static final MapiProperty emsAbSupportingStack = new MapiProperty("", "PR_EMS_AB_SUPPORTING_STACK", 2168328222L);

	public static final MapiProperty emsAbSupportingStackBl = new MapiProperty("", "PR_EMS_AB_SUPPORTING_STACK_BL", 2168393758L);

	public static final MapiProperty emsAbSupportingStackBlO = new MapiProperty("", "PR_EMS_AB_SUPPORTING_STACK_BL_O", 2168389645L);

	public static final MapiProperty emsAbSupportingStackO = new MapiProperty("", "PR_EMS_AB_SUPPORTING_STACK_O", 2168324109L);

	public static final MapiProperty emsAbTSelector = new MapiProperty("", "PR_EMS_AB_T_SELECTOR", 2168455426L);

	public static final MapiProperty emsAbTSelectorInbound = new MapiProperty("", "PR_EMS_AB_T_SELECTOR_INBOUND", 2168520962L);

	public static final MapiProperty emsAbTargetMtas = new MapiProperty("", "PR_EMS_AB_TARGET_MTAS", 2168590366L);

	/**
	 * 2148667422 is the smallest value in the class, 1183774 above 2^31 (2147483648). So every
	 * constant here has the top bit of a 32-bit word set, and each one would turn negative if
	 * narrowed to int.
	 */
	public static final MapiProperty emsAbTelephoneNumber = new MapiProperty("", "PR_EMS_AB_TELEPHONE_NUMBER", 2148667422L);

	public static final MapiProperty emsAbTelephonePersonalPager = new MapiProperty("", "PR_EMS_AB_TELEPHONE_PERSONAL_PAGER", 2355626014L);

	public static final MapiProperty emsAbTeletexTerminalIdentifier = new MapiProperty("", "PR_EMS_AB_TELETEX_TERMINAL_IDENTIFIER", 2168656130L);

	public static final MapiProperty emsAbTempAssocThreshold = new MapiProperty("", "PR_EMS_AB_TEMP_ASSOC_THRESHOLD", 2168717315L);

	public static final MapiProperty emsAbTombstoneLifetime = new MapiProperty("", "PR_EMS_AB_TOMBSTONE_LIFETIME", 2168782851L);

	public static final MapiProperty emsAbTrackingLogPathName = new MapiProperty("", "PR_EMS_AB_TRACKING_LOG_PATH_NAME", 2168848414L);

	public static final MapiProperty emsAbTransRetryMins = new MapiProperty("", "PR_EMS_AB_TRANS_RETRY_MINS", 2168913923L);

	public static final MapiProperty emsAbTransTimeoutMins = new MapiProperty("", "PR_EMS_AB_TRANS_TIMEOUT_MINS", 2168979459L);

	/**
	 * TRANS_RETRY_MINS, TRANS_TIMEOUT_MINS, TRANSFER_RETRY_INTERVAL and the three TRANSFER_TIMEOUT
	 * entries climb in 65536 steps, from 2168913923 to 2169241603. The alphabetical order happens
	 * to match the numeric order here, but that is not true of the class as a whole.
	 */
	public static final MapiProperty emsAbTransferRetryInterval = new MapiProperty("", "PR_EMS_AB_TRANSFER_RETRY_INTERVAL", 2169044995L);

	public static final MapiProperty emsAbTransferTimeoutNonUrgent = new MapiProperty("", "PR_EMS_AB_TRANSFER_TIMEOUT_NON_URGENT", 2169110531L);

	public static final MapiProperty emsAbTransferTimeoutNormal = new MapiProperty("", "PR_EMS_AB_TRANSFER_TIMEOUT_NORMAL", 2169176067L);

	public static final MapiProperty emsAbTransferTimeoutUrgent = new MapiProperty("", "PR_EMS_AB_TRANSFER_TIMEOUT_URGENT", 2169241603L);

	public static final MapiProperty emsAbTranslationTableUsed = new MapiProperty("", "PR_EMS_AB_TRANSLATION_TABLE_USED", 2169307139L);

	public static final MapiProperty emsAbTransportExpeditedData = new MapiProperty("", "PR_EMS_AB_TRANSPORT_EXPEDITED_DATA", 2169372683L);

	public static final MapiProperty emsAbTrustLevel = new MapiProperty("", "PR_EMS_AB_TRUST_LEVEL", 2169438211L);

	public static final MapiProperty emsAbTurnRequestThreshold = new MapiProperty("", "PR_EMS_AB_TURN_REQUEST_THRESHOLD", 2169503747L);

	public static final MapiProperty emsAbTwoWayAlternateFacility = new MapiProperty("", "PR_EMS_AB_TWO_WAY_ALTERNATE_FACILITY", 2169569291L);

	public static final MapiProperty emsAbType = new MapiProperty("", "PR_EMS_AB_TYPE", 2352480286L);

	public static final MapiProperty emsAbUnauthOrigBl = new MapiProperty("", "PR_EMS_AB_UNAUTH_ORIG_BL", 2169638942L);

	/**
	 * UnauthOrigBl's _O partner is another 4113 gap (2169638942 - 2169634829).
	 */
	public static final MapiProperty emsAbUnauthOrigBlO = new MapiProperty("", "PR_EMS_AB_UNAUTH_ORIG_BL_O", 2169634829L);

	public static final MapiProperty emsAbUseServerValues = new MapiProperty("", "PR_EMS_AB_USE_SERVER_VALUES", 2172518411L);

	public static final MapiProperty emsAbUseSiteValues = new MapiProperty("", "PR_EMS_AB_USE_SITE_VALUES", 2172846091L);

	public static final MapiProperty emsAbUsenetSiteName = new MapiProperty("", "PR_EMS_AB_USENET_SITE_NAME", 2173239326L);

	public static final MapiProperty emsAbUserPassword = new MapiProperty("", "PR_EMS_AB_USER_PASSWORD", 2169704706L);

	public static final MapiProperty emsAbUsnChanged = new MapiProperty("", "PR_EMS_AB_USN_CHANGED", 2150170627L);

	public static final MapiProperty emsAbUsnCreated = new MapiProperty("", "PR_EMS_AB_USN_CREATED", 2169765891L);

	public static final MapiProperty emsAbUsnDsaLastObjRemoved = new MapiProperty("", "PR_EMS_AB_USN_DSA_LAST_OBJ_REMOVED", 2169831427L);

	public static final MapiProperty emsAbUsnIntersite = new MapiProperty("", "PR_EMS_AB_USN_INTERSITE", 2172256259L);

	public static final MapiProperty emsAbUsnLastObjRem = new MapiProperty("", "PR_EMS_AB_USN_LAST_OBJ_REM", 2169896963L);

	public static final MapiProperty emsAbUsnSource = new MapiProperty("", "PR_EMS_AB_USN_SOURCE", 2169962499L);

	/**
	 * VIEW_CONTAINER_1 to _3 step by 65536: 2176778270, then 2176843806, then 2176909342.
	 */
	public static final MapiProperty emsAbViewContainer1 = new MapiProperty("", "PR_EMS_AB_VIEW_CONTAINER_1", 2176778270L);

	public static final MapiProperty emsAbViewContainer2 = new MapiProperty("", "PR_EMS_AB_VIEW_CONTAINER_2", 2176843806L);

	public static final MapiProperty emsAbViewContainer3 = new MapiProperty("", "PR_EMS_AB_VIEW_CONTAINER_3", 2176909342L);

	public static final MapiProperty emsAbViewDefinition = new MapiProperty("", "PR_EMS_AB_VIEW_DEFINITION", 2350584066L);

	public static final MapiProperty emsAbViewFlags = new MapiProperty("", "PR_EMS_AB_VIEW_FLAGS", 2350383107L);

	/**
	 * VIEW_SITE is exactly 65536 below VIEW_CONTAINER_1 (2176778270 - 2176712734), yet it is
	 * declared after the containers because SITE sorts after CONTAINER by name.
	 */
	public static final MapiProperty emsAbViewSite = new MapiProperty("", "PR_EMS_AB_VIEW_SITE", 2176712734L);

	public static final MapiProperty emsAbVoiceMailFlags = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_FLAGS", 2353008898L);

	public static final MapiProperty emsAbVoiceMailGreetings = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_GREETINGS", 2352943134L);

	public static final MapiProperty emsAbVoiceMailPassword = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_PASSWORD", 2352807966L);

	public static final MapiProperty emsAbVoiceMailRecordedName = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_RECORDED_NAME", 2352873730L);

	public static final MapiProperty emsAbVoiceMailRecordingLength = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_RECORDING_LENGTH", 2353205251L);

	public static final MapiProperty emsAbVoiceMailSpeed = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_SPEED", 2353135619L);

	public static final MapiProperty emsAbVoiceMailSystemGuid = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_SYSTEM_GUID", 2352677122L);

	public static final MapiProperty emsAbVoiceMailUserId = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_USER_ID", 2352742430L);

	public static final MapiProperty emsAbVoiceMailVolume = new MapiProperty("", "PR_EMS_AB_VOICE_MAIL_VOLUME", 2353070083L);

	public static final MapiProperty emsAbWwwHomePage = new MapiProperty("", "PR_EMS_AB_WWW_HOME_PAGE", 2171928606L);

	public static final MapiProperty emsAbX121Address = new MapiProperty("", "PR_EMS_AB_X121_ADDRESS", 2170032158L);

	/**
	 * The four X25 data entries and the leased-line port run in 65536 steps, from 2170093826 up to
	 * 2170355970.
	 */
	public static final MapiProperty emsAbX25CallUserDataIncoming = new MapiProperty("", "PR_EMS_AB_X25_CALL_USER_DATA_INCOMING", 2170093826L);

	public static final MapiProperty emsAbX25CallUserDataOutgoing = new MapiProperty("", "PR_EMS_AB_X25_CALL_USER_DATA_OUTGOING", 2170159362L);

	public static final MapiProperty emsAbX25FacilitiesDataIncoming = new MapiProperty("", "PR_EMS_AB_X25_FACILITIES_DATA_INCOMING", 2170224898L);

	public static final MapiProperty emsAbX25FacilitiesDataOutgoing = new MapiProperty("", "PR_EMS_AB_X25_FACILITIES_DATA_OUTGOING", 2170290434L);

	/**
	 * A new constant goes into its alphabetical slot, built from an empty first argument, a
	 * PR_EMS_AB_ name string and a long literal. Its number must not repeat one already present,
	 * because a repeat would make two names map to the same value.
	 */
	public static final MapiProperty emsAbX25LeasedLinePort = new MapiProperty("", "PR_EMS_AB_X25_LEASED_LINE_PORT", 2170355970L);

}
