/*
 * Defines one block of MAPI property tag constants as public static final MapiProperty fields.
 * Each is built from an empty first argument, a PR_ style name and a numeric tag held in a long.
 * All fields are created once, in declaration order, when the class is initialized, and a tag is
 * reached by naming its field. Fields run in alphabetical order of their Java names, not of their
 * tag values, so neighbouring fields can hold distant IDs. The class is final and declared
 * Iterable over MapiPropertyEntry, so it can be used wherever such an Iterable is expected.
 */
package com.belvovio.metadata.internal.mime;

// Static MAPI property tag constants, mostly Exchange directory (EMS AB and DXA) attributes.
public final class PropertyTag2 implements Iterable<MapiPropertyEntry>
{
	/**
	 * In the standard MAPI tag layout, the high 16 bits are the property ID and the low 16 bits
	 * are the property type. Here 1714290701 is 0x662E000D, which is ID 0x662E with type 0x000D,
	 * the object type. The contents synchronizer below is 1714225165, or 0x662D000D, so the two
	 * share a type and sit on neighbouring IDs.
	 */
	public static final MapiProperty collector = new MapiProperty("", "PR_COLLECTOR", 1714290701L);
	/**
	 * 1723269123 is 0x66B70003. Type 0x0003 is the 32-bit integer type, which the other COUNT
	 * constants in this block also carry in their low word.
	 */
	public static final MapiProperty contactCount = new MapiProperty("", "PR_CONTACT_COUNT", 1723269123L);
	/**
	 * 1717960962 is 0x66660102. Type 0x0102 marks a binary value, which is also the type of the
	 * ENTRYID constants further down.
	 */
	public static final MapiProperty contentSearchKey = new MapiProperty("", "PR_CONTENT_SEARCH_KEY", 1717960962L);
	public static final MapiProperty contentsSynchronizer = new MapiProperty("", "PR_CONTENTS_SYNCHRONIZER", 1714225165L);
	/**
	 * 1721565204 is 0x669D0014, and type 0x0014 is the 64-bit integer type. The three EXTENDED
	 * size constants use this type on consecutive IDs 0x669B, 0x669C and 0x669D, with the normal
	 * message size in the middle.
	 */
	public static final MapiProperty deletedAssocMessageSizeExtended = new MapiProperty("", "PR_DELETED_ASSOC_MESSAGE_SIZE_EXTENDED", 1721565204L);
	public static final MapiProperty deletedAssocMsgCount = new MapiProperty("", "PR_DELETED_ASSOC_MSG_COUNT", 1715666947L);
	/**
	 * The folder count is 1715535875 (0x66410003) and the message count is 1715470339
	 * (0x66400003). Name order therefore lists the higher ID first here.
	 */
	public static final MapiProperty deletedFolderCount = new MapiProperty("", "PR_DELETED_FOLDER_COUNT", 1715535875L);
	public static final MapiProperty deletedMessageSizeExtended = new MapiProperty("", "PR_DELETED_MESSAGE_SIZE_EXTENDED", 1721434132L);
	public static final MapiProperty deletedMsgCount = new MapiProperty("", "PR_DELETED_MSG_COUNT", 1715470339L);
	public static final MapiProperty deletedNormalMessageSizeExtended = new MapiProperty("", "PR_DELETED_NORMAL_MESSAGE_SIZE_EXTENDED", 1721499668L);
	/**
	 * 1071906827 is 0x3FE4000B, and type 0x000B is the boolean type. The full-fidelity flag below
	 * shares that type, while the Winsock flag is 0x0003, an integer.
	 */
	public static final MapiProperty designInProgress = new MapiProperty("", "PR_DESIGN_IN_PROGRESS", 1071906827L);
	public static final MapiProperty disableFullFidelity = new MapiProperty("", "PR_DISABLE_FULL_FIDELITY", 284295179L);
	public static final MapiProperty disableWinsock = new MapiProperty("", "PR_DISABLE_WINSOCK", 1712848899L);
	public static final MapiProperty dlReportFlags = new MapiProperty("", "PR_DL_REPORT_FLAGS", 1071316995L);
	public static final MapiProperty eformsForLocaleEntryid = new MapiProperty("", "PR_EFORMS_FOR_LOCALE_ENTRYID", 1713635586L);
	public static final MapiProperty eformsLocaleId = new MapiProperty("", "PR_EFORMS_LOCALE_ID", 1072234499L);
	public static final MapiProperty eformsRegistryEntryid = new MapiProperty("", "PR_EFORMS_REGISTRY_ENTRYID", 1713438978L);
	/**
	 * From this constant on, every tag is at or above 2^31 = 2147483648, past Integer.MAX_VALUE
	 * (2147483647). The long literal keeps these values positive. For example, 2151940099 is
	 * 0x80440003, which is ID 0x8044 with an integer type.
	 */
	public static final MapiProperty emsAbAccessCategory = new MapiProperty("", "PR_EMS_AB_ACCESS_CATEGORY", 2151940099L);
	public static final MapiProperty emsAbActivationSchedule = new MapiProperty("", "PR_EMS_AB_ACTIVATION_SCHEDULE", 2152005890L);
	public static final MapiProperty emsAbActivationStyle = new MapiProperty("", "PR_EMS_AB_ACTIVATION_STYLE", 2152071171L);
	/**
	 * 2148991234 is 0x80170102, a binary value. The MSDOS variant keeps the binary type but sits
	 * on the unrelated ID 0x8047, so variants of one name need not share or neighbour an ID.
	 */
	public static final MapiProperty emsAbAddressEntryDisplayTable = new MapiProperty("", "PR_EMS_AB_ADDRESS_ENTRY_DISPLAY_TABLE", 2148991234L);
	public static final MapiProperty emsAbAddressEntryDisplayTableMsdos = new MapiProperty("", "PR_EMS_AB_ADDRESS_ENTRY_DISPLAY_TABLE_MSDOS", 2152136962L);
	public static final MapiProperty emsAbAddressSyntax = new MapiProperty("", "PR_EMS_AB_ADDRESS_SYNTAX", 2149056770L);
	/**
	 * 2152202270 is 0x8048001E. Type 0x001E is the 8-bit string type, also carried by the ADMD and
	 * admin name and description constants that follow on IDs 0x8049 onward.
	 */
	public static final MapiProperty emsAbAddressType = new MapiProperty("", "PR_EMS_AB_ADDRESS_TYPE", 2152202270L);
	public static final MapiProperty emsAbAdmd = new MapiProperty("", "PR_EMS_AB_ADMD", 2152267806L);
	public static final MapiProperty emsAbAdminDescription = new MapiProperty("", "PR_EMS_AB_ADMIN_DESCRIPTION", 2152333342L);
	public static final MapiProperty emsAbAdminDisplayName = new MapiProperty("", "PR_EMS_AB_ADMIN_DISPLAY_NAME", 2152398878L);
	public static final MapiProperty emsAbAdminExtensionDll = new MapiProperty("", "PR_EMS_AB_ADMIN_EXTENSION_DLL", 2152464414L);
	public static final MapiProperty emsAbAliasedObjectName = new MapiProperty("", "PR_EMS_AB_ALIASED_OBJECT_NAME", 2152529950L);
	/**
	 * For the _O pairs, 2152529950 is 0x804D001E and 2152529933 is 0x804D000D. The two share ID
	 * 0x804D and differ by 17, the gap between string type 0x001E and object type 0x000D. Each _O
	 * constant here repeats its partner's ID with type 0x000D.
	 */
	public static final MapiProperty emsAbAliasedObjectNameO = new MapiProperty("", "PR_EMS_AB_ALIASED_OBJECT_NAME_O", 2152529933L);
	public static final MapiProperty emsAbAltRecipient = new MapiProperty("", "PR_EMS_AB_ALT_RECIPIENT", 2152595486L);
	/**
	 * 2152665118 is 0x804F101E. The 0x1000 bit in the type word marks a multi-valued property, so
	 * 0x101E is a list of 8-bit strings. Its _O partner 2152661005 drops to 0x000D, which is 4113
	 * lower.
	 */
	public static final MapiProperty emsAbAltRecipientBl = new MapiProperty("", "PR_EMS_AB_ALT_RECIPIENT_BL", 2152665118L);
	public static final MapiProperty emsAbAltRecipientBlO = new MapiProperty("", "PR_EMS_AB_ALT_RECIPIENT_BL_O", 2152661005L);
	public static final MapiProperty emsAbAltRecipientO = new MapiProperty("", "PR_EMS_AB_ALT_RECIPIENT_O", 2152595469L);
	public static final MapiProperty emsAbAncestorId = new MapiProperty("", "PR_EMS_AB_ANCESTOR_ID", 2152726786L);
	public static final MapiProperty emsAbAnonymousAccess = new MapiProperty("", "PR_EMS_AB_ANONYMOUS_ACCESS", 2173108235L);
	/**
	 * 2351300638 is 0x8C26001E. IDs in the 0x8C range appear between 0x80 range ones only because
	 * the fields follow name order.
	 */
	public static final MapiProperty emsAbAnonymousAccount = new MapiProperty("", "PR_EMS_AB_ANONYMOUS_ACCOUNT", 2351300638L);
	/**
	 * 2150039810 is 0x80270102, a binary value.
	 */
	public static final MapiProperty emsAbAssocNtAccount = new MapiProperty("", "PR_EMS_AB_ASSOC_NT_ACCOUNT", 2150039810L);
	public static final MapiProperty emsAbAssocProtocolCfgNntp = new MapiProperty("", "PR_EMS_AB_ASSOC_PROTOCOL_CFG_NNTP", 2175074334L);
	public static final MapiProperty emsAbAssocProtocolCfgNntpO = new MapiProperty("", "PR_EMS_AB_ASSOC_PROTOCOL_CFG_NNTP_O", 2175074317L);
	public static final MapiProperty emsAbAssocRemoteDxa = new MapiProperty("", "PR_EMS_AB_ASSOC_REMOTE_DXA", 2152796190L);
	public static final MapiProperty emsAbAssocRemoteDxaO = new MapiProperty("", "PR_EMS_AB_ASSOC_REMOTE_DXA_O", 2152792077L);
	public static final MapiProperty emsAbAssociationLifetime = new MapiProperty("", "PR_EMS_AB_ASSOCIATION_LIFETIME", 2152857603L);
	public static final MapiProperty emsAbAttributeCertificate = new MapiProperty("", "PR_EMS_AB_ATTRIBUTE_CERTIFICATE", 2353336578L);
	public static final MapiProperty emsAbAuthOrigBl = new MapiProperty("", "PR_EMS_AB_AUTH_ORIG_BL", 2152927262L);
	public static final MapiProperty emsAbAuthOrigBlO = new MapiProperty("", "PR_EMS_AB_AUTH_ORIG_BL_O", 2152923149L);
	public static final MapiProperty emsAbAuthenticationToUse = new MapiProperty("", "PR_EMS_AB_AUTHENTICATION_TO_USE", 2174353438L);
	/**
	 * 2149978370 is 0x80261102, where 0x1102 is binary 0x0102 with the multi-valued bit set.
	 */
	public static final MapiProperty emsAbAuthorityRevocationList = new MapiProperty("", "PR_EMS_AB_AUTHORITY_REVOCATION_LIST", 2149978370L);
	public static final MapiProperty emsAbAuthorizedDomain = new MapiProperty("", "PR_EMS_AB_AUTHORIZED_DOMAIN", 2152988702L);
	public static final MapiProperty emsAbAuthorizedPassword = new MapiProperty("", "PR_EMS_AB_AUTHORIZED_PASSWORD", 2153054466L);
	public static final MapiProperty emsAbAuthorizedPasswordConfirm = new MapiProperty("", "PR_EMS_AB_AUTHORIZED_PASSWORD_CONFIRM", 2173829378L);
	public static final MapiProperty emsAbAuthorizedUser = new MapiProperty("", "PR_EMS_AB_AUTHORIZED_USER", 2153119774L);
	public static final MapiProperty emsAbAutoreply = new MapiProperty("", "PR_EMS_AB_AUTOREPLY", 2148204555L);
	public static final MapiProperty emsAbAutoreplyMessage = new MapiProperty("", "PR_EMS_AB_AUTOREPLY_MESSAGE", 2148139038L);
	public static final MapiProperty emsAbAutoreplySubject = new MapiProperty("", "PR_EMS_AB_AUTOREPLY_SUBJECT", 2151546910L);
	public static final MapiProperty emsAbAvailableAuthorizationPackages = new MapiProperty("", "PR_EMS_AB_AVAILABLE_AUTHORIZATION_PACKAGES", 2172719134L);
	public static final MapiProperty emsAbAvailableDistributions = new MapiProperty("", "PR_EMS_AB_AVAILABLE_DISTRIBUTIONS", 2173370398L);
	public static final MapiProperty emsAbBridgeheadServers = new MapiProperty("", "PR_EMS_AB_BRIDGEHEAD_SERVERS", 2171867166L);
	public static final MapiProperty emsAbBridgeheadServersO = new MapiProperty("", "PR_EMS_AB_BRIDGEHEAD_SERVERS_O", 2171863053L);
	public static final MapiProperty emsAbBusinessCategory = new MapiProperty("", "PR_EMS_AB_BUSINESS_CATEGORY", 2153189406L);
	public static final MapiProperty emsAbBusinessRoles = new MapiProperty("", "PR_EMS_AB_BUSINESS_ROLES", 2149777666L);
	/**
	 * 2147684610 is 0x80031102, a multi-valued binary on one of the lowest IDs in the 0x80 range.
	 */
	public static final MapiProperty emsAbCaCertificate = new MapiProperty("", "PR_EMS_AB_CA_CERTIFICATE", 2147684610L);
	/**
	 * The eight CAN_CREATE_PF constants use IDs 0x8058 to 0x805B. Each ID holds a 0x101E string
	 * list and its _O object twin, for example 2153254942 (0x8058101E) and 2153250829
	 * (0x8058000D).
	 */
	public static final MapiProperty emsAbCanCreatePf = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF", 2153254942L);
	public static final MapiProperty emsAbCanCreatePfBl = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF_BL", 2153320478L);
	public static final MapiProperty emsAbCanCreatePfBlO = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF_BL_O", 2153316365L);
	public static final MapiProperty emsAbCanCreatePfDl = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF_DL", 2153386014L);
	public static final MapiProperty emsAbCanCreatePfDlBl = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF_DL_BL", 2153451550L);
	public static final MapiProperty emsAbCanCreatePfDlBlO = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF_DL_BL_O", 2153447437L);
	public static final MapiProperty emsAbCanCreatePfDlO = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF_DL_O", 2153381901L);
	public static final MapiProperty emsAbCanCreatePfO = new MapiProperty("", "PR_EMS_AB_CAN_CREATE_PF_O", 2153250829L);
	/**
	 * The CAN_NOT_CREATE_PF group repeats the same layout on the next four IDs, 0x805C to 0x805F.
	 * For example, 2153517086 is 0x805C101E.
	 */
	public static final MapiProperty emsAbCanNotCreatePf = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF", 2153517086L);
	public static final MapiProperty emsAbCanNotCreatePfBl = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF_BL", 2153582622L);
	public static final MapiProperty emsAbCanNotCreatePfBlO = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF_BL_O", 2153578509L);
	public static final MapiProperty emsAbCanNotCreatePfDl = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF_DL", 2153648158L);
	public static final MapiProperty emsAbCanNotCreatePfDlBl = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF_DL_BL", 2153713694L);
	public static final MapiProperty emsAbCanNotCreatePfDlBlO = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF_DL_BL_O", 2153709581L);
	public static final MapiProperty emsAbCanNotCreatePfDlO = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF_DL_O", 2153644045L);
	public static final MapiProperty emsAbCanNotCreatePfO = new MapiProperty("", "PR_EMS_AB_CAN_NOT_CREATE_PF_O", 2153512973L);
	public static final MapiProperty emsAbCanPreserveDns = new MapiProperty("", "PR_EMS_AB_CAN_PRESERVE_DNS", 2153775115L);
	/**
	 * 2351366402 is 0x8C270102, a binary value in the 0x8C range like the anonymous account.
	 */
	public static final MapiProperty emsAbCertificateChainV3 = new MapiProperty("", "PR_EMS_AB_CERTIFICATE_CHAIN_V3", 2351366402L);
	public static final MapiProperty emsAbCertificateRevocationList = new MapiProperty("", "PR_EMS_AB_CERTIFICATE_REVOCATION_LIST", 2148925698L);
	/**
	 * The V1 list at 2351497474 (0x8C290102) has a higher ID than the V3 list below at 2351431938
	 * (0x8C280102). Name order and ID order disagree here.
	 */
	public static final MapiProperty emsAbCertificateRevocationListV1 = new MapiProperty("", "PR_EMS_AB_CERTIFICATE_REVOCATION_LIST_V1", 2351497474L);
	public static final MapiProperty emsAbCertificateRevocationListV3 = new MapiProperty("", "PR_EMS_AB_CERTIFICATE_REVOCATION_LIST_V3", 2351431938L);
	public static final MapiProperty emsAbCharacterSet = new MapiProperty("", "PR_EMS_AB_CHARACTER_SET", 2172977182L);
	public static final MapiProperty emsAbCharacterSetList = new MapiProperty("", "PR_EMS_AB_CHARACTER_SET_LIST", 2172784670L);
	/**
	 * 4294447134 is 0xFFF8101E, a multi-valued string. It is near the 32-bit maximum 4294967295
	 * and is the largest tag in the class, so narrowing it to a Java int would make it negative.
	 */
	public static final MapiProperty emsAbChildRdns = new MapiProperty("", "PR_EMS_AB_CHILD_RDNS", 4294447134L);
	public static final MapiProperty emsAbClientAccessEnabled = new MapiProperty("", "PR_EMS_AB_CLIENT_ACCESS_ENABLED", 2351169547L);
	public static final MapiProperty emsAbClockAlertOffset = new MapiProperty("", "PR_EMS_AB_CLOCK_ALERT_OFFSET", 2153840643L);
	public static final MapiProperty emsAbClockAlertRepair = new MapiProperty("", "PR_EMS_AB_CLOCK_ALERT_REPAIR", 2153906187L);
	public static final MapiProperty emsAbClockWarningOffset = new MapiProperty("", "PR_EMS_AB_CLOCK_WARNING_OFFSET", 2153971715L);
	public static final MapiProperty emsAbClockWarningRepair = new MapiProperty("", "PR_EMS_AB_CLOCK_WARNING_REPAIR", 2154037259L);
	public static final MapiProperty emsAbCompromisedKeyList = new MapiProperty("", "PR_EMS_AB_COMPROMISED_KEY_LIST", 2177106178L);
	public static final MapiProperty emsAbComputerName = new MapiProperty("", "PR_EMS_AB_COMPUTER_NAME", 2154102814L);
	public static final MapiProperty emsAbConnectedDomains = new MapiProperty("", "PR_EMS_AB_CONNECTED_DOMAINS", 2154172446L);
	public static final MapiProperty emsAbConnectionListFilter = new MapiProperty("", "PR_EMS_AB_CONNECTION_LIST_FILTER", 2172649730L);
	public static final MapiProperty emsAbConnectionListFilterType = new MapiProperty("", "PR_EMS_AB_CONNECTION_LIST_FILTER_TYPE", 2176057347L);
	public static final MapiProperty emsAbConnectionType = new MapiProperty("", "PR_EMS_AB_CONNECTION_TYPE", 2175991819L);
	public static final MapiProperty emsAbContainerInfo = new MapiProperty("", "PR_EMS_AB_CONTAINER_INFO", 2154233859L);
	public static final MapiProperty emsAbContentType = new MapiProperty("", "PR_EMS_AB_CONTENT_TYPE", 2173042691L);
	public static final MapiProperty emsAbControlMsgFolderId = new MapiProperty("", "PR_EMS_AB_CONTROL_MSG_FOLDER_ID", 2173174018L);
	public static final MapiProperty emsAbControlMsgRules = new MapiProperty("", "PR_EMS_AB_CONTROL_MSG_RULES", 2173305090L);
	public static final MapiProperty emsAbCost = new MapiProperty("", "PR_EMS_AB_COST", 2154299395L);
	public static final MapiProperty emsAbCountryName = new MapiProperty("", "PR_EMS_AB_COUNTRY_NAME", 2154364958L);
	public static final MapiProperty emsAbCrossCertificateCrl = new MapiProperty("", "PR_EMS_AB_CROSS_CERTIFICATE_CRL", 2351960322L);
	public static final MapiProperty emsAbCrossCertificatePair = new MapiProperty("", "PR_EMS_AB_CROSS_CERTIFICATE_PAIR", 2149912834L);
	/**
	 * 2352414731 is 0x8C37000B, a boolean in the 0x8C range.
	 */
	public static final MapiProperty emsAbDefaultMessageFormat = new MapiProperty("", "PR_EMS_AB_DEFAULT_MESSAGE_FORMAT", 2352414731L);
	public static final MapiProperty emsAbDelegateUser = new MapiProperty("", "PR_EMS_AB_DELEGATE_USER", 2353594379L);
	public static final MapiProperty emsAbDelivEits = new MapiProperty("", "PR_EMS_AB_DELIV_EITS", 2154500354L);
	public static final MapiProperty emsAbDelivExtContTypes = new MapiProperty("", "PR_EMS_AB_DELIV_EXT_CONT_TYPES", 2154565890L);
	public static final MapiProperty emsAbDeliverAndRedirect = new MapiProperty("", "PR_EMS_AB_DELIVER_AND_REDIRECT", 2154627083L);
	public static final MapiProperty emsAbDeliveryMechanism = new MapiProperty("", "PR_EMS_AB_DELIVERY_MECHANISM", 2154692611L);
	public static final MapiProperty emsAbDeltaRevocationList = new MapiProperty("", "PR_EMS_AB_DELTA_REVOCATION_LIST", 2353402114L);
	public static final MapiProperty emsAbDescription = new MapiProperty("", "PR_EMS_AB_DESCRIPTION", 2154762270L);
	public static final MapiProperty emsAbDestinationIndicator = new MapiProperty("", "PR_EMS_AB_DESTINATION_INDICATOR", 2154827806L);
	public static final MapiProperty emsAbDiagnosticRegKey = new MapiProperty("", "PR_EMS_AB_DIAGNOSTIC_REG_KEY", 2154889246L);
	public static final MapiProperty emsAbDisableDeferredCommit = new MapiProperty("", "PR_EMS_AB_DISABLE_DEFERRED_COMMIT", 2351104011L);
	public static final MapiProperty emsAbDisabledGatewayProxy = new MapiProperty("", "PR_EMS_AB_DISABLED_GATEWAY_PROXY", 2177044510L);
	/**
	 * 2147549195 is 0x8001000B, the lowest EMS AB tag in the class and a boolean.
	 */
	public static final MapiProperty emsAbDisplayNameOverride = new MapiProperty("", "PR_EMS_AB_DISPLAY_NAME_OVERRIDE", 2147549195L);
	public static final MapiProperty emsAbDisplayNameSuffix = new MapiProperty("", "PR_EMS_AB_DISPLAY_NAME_SUFFIX", 2353266718L);
	public static final MapiProperty emsAbDlMemRejectPermsBl = new MapiProperty("", "PR_EMS_AB_DL_MEM_REJECT_PERMS_BL", 2154958878L);
	public static final MapiProperty emsAbDlMemRejectPermsBlO = new MapiProperty("", "PR_EMS_AB_DL_MEM_REJECT_PERMS_BL_O", 2154954765L);
	/**
	 * 2155090178 is 0x80741102, a multi-valued binary.
	 */
	public static final MapiProperty emsAbDlMemberRule = new MapiProperty("", "PR_EMS_AB_DL_MEMBER_RULE", 2155090178L);
	public static final MapiProperty emsAbDmdName = new MapiProperty("", "PR_EMS_AB_DMD_NAME", 2354446366L);
	public static final MapiProperty emsAbDoOabVersion = new MapiProperty("", "PR_EMS_AB_DO_OAB_VERSION", 2352611331L);
	public static final MapiProperty emsAbDomainDefAltRecip = new MapiProperty("", "PR_EMS_AB_DOMAIN_DEF_ALT_RECIP", 2155151390L);
	public static final MapiProperty emsAbDomainDefAltRecipO = new MapiProperty("", "PR_EMS_AB_DOMAIN_DEF_ALT_RECIP_O", 2155151373L);
	public static final MapiProperty emsAbDomainName = new MapiProperty("", "PR_EMS_AB_DOMAIN_NAME", 2155216926L);
	public static final MapiProperty emsAbDsaSignature = new MapiProperty("", "PR_EMS_AB_DSA_SIGNATURE", 2155282690L);
	public static final MapiProperty emsAbDxaAdminCopy = new MapiProperty("", "PR_EMS_AB_DXA_ADMIN_COPY", 2155347979L);
	public static final MapiProperty emsAbDxaAdminForward = new MapiProperty("", "PR_EMS_AB_DXA_ADMIN_FORWARD", 2155413515L);
	public static final MapiProperty emsAbDxaAdminUpdate = new MapiProperty("", "PR_EMS_AB_DXA_ADMIN_UPDATE", 2155479043L);
	public static final MapiProperty emsAbDxaAppendReqcn = new MapiProperty("", "PR_EMS_AB_DXA_APPEND_REQCN", 2155544587L);
	public static final MapiProperty emsAbDxaConfContainerList = new MapiProperty("", "PR_EMS_AB_DXA_CONF_CONTAINER_LIST", 2155614238L);
	public static final MapiProperty emsAbDxaConfContainerListO = new MapiProperty("", "PR_EMS_AB_DXA_CONF_CONTAINER_LIST_O", 2155610125L);
	/**
	 * 2155675712 is 0x807D0040. Type 0x0040 is the MAPI system time type, also used by the
	 * SEQ_TIME and timestamp constants below.
	 */
	public static final MapiProperty emsAbDxaConfReqTime = new MapiProperty("", "PR_EMS_AB_DXA_CONF_REQ_TIME", 2155675712L);
	public static final MapiProperty emsAbDxaConfSeq = new MapiProperty("", "PR_EMS_AB_DXA_CONF_SEQ", 2155741214L);
	public static final MapiProperty emsAbDxaConfSeqUsn = new MapiProperty("", "PR_EMS_AB_DXA_CONF_SEQ_USN", 2155806723L);
	public static final MapiProperty emsAbDxaExchangeOptions = new MapiProperty("", "PR_EMS_AB_DXA_EXCHANGE_OPTIONS", 2155872259L);
	public static final MapiProperty emsAbDxaExportNow = new MapiProperty("", "PR_EMS_AB_DXA_EXPORT_NOW", 2155937803L);
	public static final MapiProperty emsAbDxaFlags = new MapiProperty("", "PR_EMS_AB_DXA_FLAGS", 2156003331L);
	/**
	 * The DXA sequence constants come in triples on consecutive IDs. IMP_SEQ is 0x8083001E
	 * (string), IMP_SEQ_TIME is 0x80840040 (time) and IMP_SEQ_USN is 0x80850003 (integer).
	 */
	public static final MapiProperty emsAbDxaImpSeq = new MapiProperty("", "PR_EMS_AB_DXA_IMP_SEQ", 2156068894L);
	public static final MapiProperty emsAbDxaImpSeqTime = new MapiProperty("", "PR_EMS_AB_DXA_IMP_SEQ_TIME", 2156134464L);
	public static final MapiProperty emsAbDxaImpSeqUsn = new MapiProperty("", "PR_EMS_AB_DXA_IMP_SEQ_USN", 2156199939L);
	public static final MapiProperty emsAbDxaImportNow = new MapiProperty("", "PR_EMS_AB_DXA_IMPORT_NOW", 2156265483L);
	public static final MapiProperty emsAbDxaInTemplateMap = new MapiProperty("", "PR_EMS_AB_DXA_IN_TEMPLATE_MAP", 2156335134L);
	public static final MapiProperty emsAbDxaLocalAdmin = new MapiProperty("", "PR_EMS_AB_DXA_LOCAL_ADMIN", 2156396574L);
	/**
	 * 2156396557 is 0x8088000D. It pairs with the local admin string 2156396574 (0x8088001E) by
	 * the 17 gap.
	 */
	public static final MapiProperty emsAbDxaLocalAdminO = new MapiProperty("", "PR_EMS_AB_DXA_LOCAL_ADMIN_O", 2156396557L);
	public static final MapiProperty emsAbDxaLoggingLevel = new MapiProperty("", "PR_EMS_AB_DXA_LOGGING_LEVEL", 2156462083L);
	public static final MapiProperty emsAbDxaNativeAddressType = new MapiProperty("", "PR_EMS_AB_DXA_NATIVE_ADDRESS_TYPE", 2156527646L);
	public static final MapiProperty emsAbDxaOutTemplateMap = new MapiProperty("", "PR_EMS_AB_DXA_OUT_TEMPLATE_MAP", 2156597278L);
	public static final MapiProperty emsAbDxaPassword = new MapiProperty("", "PR_EMS_AB_DXA_PASSWORD", 2156658718L);
	public static final MapiProperty emsAbDxaPrevExchangeOptions = new MapiProperty("", "PR_EMS_AB_DXA_PREV_EXCHANGE_OPTIONS", 2156724227L);
	public static final MapiProperty emsAbDxaPrevExportNativeOnly = new MapiProperty("", "PR_EMS_AB_DXA_PREV_EXPORT_NATIVE_ONLY", 2156789771L);
	public static final MapiProperty emsAbDxaPrevInExchangeSensitivity = new MapiProperty("", "PR_EMS_AB_DXA_PREV_IN_EXCHANGE_SENSITIVITY", 2156855299L);
	public static final MapiProperty emsAbDxaPrevRemoteEntries = new MapiProperty("", "PR_EMS_AB_DXA_PREV_REMOTE_ENTRIES", 2156920862L);
	public static final MapiProperty emsAbDxaPrevRemoteEntriesO = new MapiProperty("", "PR_EMS_AB_DXA_PREV_REMOTE_ENTRIES_O", 2156920845L);
	public static final MapiProperty emsAbDxaPrevReplicationSensitivity = new MapiProperty("", "PR_EMS_AB_DXA_PREV_REPLICATION_SENSITIVITY", 2156986371L);
	public static final MapiProperty emsAbDxaPrevTemplateOptions = new MapiProperty("", "PR_EMS_AB_DXA_PREV_TEMPLATE_OPTIONS", 2157051907L);
	public static final MapiProperty emsAbDxaPrevTypes = new MapiProperty("", "PR_EMS_AB_DXA_PREV_TYPES", 2157117443L);
	public static final MapiProperty emsAbDxaRecipientCp = new MapiProperty("", "PR_EMS_AB_DXA_RECIPIENT_CP", 2157183006L);
	public static final MapiProperty emsAbDxaRemoteClient = new MapiProperty("", "PR_EMS_AB_DXA_REMOTE_CLIENT", 2157248542L);
	public static final MapiProperty emsAbDxaRemoteClientO = new MapiProperty("", "PR_EMS_AB_DXA_REMOTE_CLIENT_O", 2157248525L);
	/**
	 * REQ_SEQ, REQ_SEQ_TIME and REQ_SEQ_USN use IDs 0x8096 to 0x8098 with types 0x001E, 0x0040 and
	 * 0x0003. This is the same string, time, integer order as the IMP_SEQ triple.
	 */
	public static final MapiProperty emsAbDxaReqSeq = new MapiProperty("", "PR_EMS_AB_DXA_REQ_SEQ", 2157314078L);
	public static final MapiProperty emsAbDxaReqSeqTime = new MapiProperty("", "PR_EMS_AB_DXA_REQ_SEQ_TIME", 2157379648L);
	public static final MapiProperty emsAbDxaReqSeqUsn = new MapiProperty("", "PR_EMS_AB_DXA_REQ_SEQ_USN", 2157445123L);
	public static final MapiProperty emsAbDxaReqname = new MapiProperty("", "PR_EMS_AB_DXA_REQNAME", 2157510686L);
	/**
	 * SVR_SEQ, SVR_SEQ_TIME and SVR_SEQ_USN continue the pattern on IDs 0x809A to 0x809C. For
	 * example, 2157576222 is 0x809A001E.
	 */
	public static final MapiProperty emsAbDxaSvrSeq = new MapiProperty("", "PR_EMS_AB_DXA_SVR_SEQ", 2157576222L);
	public static final MapiProperty emsAbDxaSvrSeqTime = new MapiProperty("", "PR_EMS_AB_DXA_SVR_SEQ_TIME", 2157641792L);
	public static final MapiProperty emsAbDxaSvrSeqUsn = new MapiProperty("", "PR_EMS_AB_DXA_SVR_SEQ_USN", 2157707267L);
	public static final MapiProperty emsAbDxaTask = new MapiProperty("", "PR_EMS_AB_DXA_TASK", 2157772803L);
	public static final MapiProperty emsAbDxaTemplateOptions = new MapiProperty("", "PR_EMS_AB_DXA_TEMPLATE_OPTIONS", 2157838339L);
	/**
	 * 2157903936 is 0x809F0040, a time value like the SEQ_TIME constants.
	 */
	public static final MapiProperty emsAbDxaTemplateTimestamp = new MapiProperty("", "PR_EMS_AB_DXA_TEMPLATE_TIMESTAMP", 2157903936L);
	/**
	 * 2157969411 is 0x80A00003, an integer one ID below the unconfirmed container list.
	 */
	public static final MapiProperty emsAbDxaTypes = new MapiProperty("", "PR_EMS_AB_DXA_TYPES", 2157969411L);
	/**
	 * 2158039070 is 0x80A1101E and its _O twin 2158034957 is 0x80A1000D, 4113 lower. 0x80A1 is the
	 * highest ID among the DXA constants.
	 */
	public static final MapiProperty emsAbDxaUnconfContainerList = new MapiProperty("", "PR_EMS_AB_DXA_UNCONF_CONTAINER_LIST", 2158039070L);
	public static final MapiProperty emsAbDxaUnconfContainerListO = new MapiProperty("", "PR_EMS_AB_DXA_UNCONF_CONTAINER_LIST_O", 2158034957L);

}
