/*
 * Declares a fixed set of public constant MapiProperty objects, one per address-book attribute.
 * Each is built from an empty first argument, a PR_EMS_AB_ name string and a 32-bit MAPI property
 * tag held in a long. The constants are created once when the class is initialized, and code that
 * reads them shares the same instances; nothing in the shown class reassigns them. Each tag
 * follows the MAPI layout: the upper 16 bits hold the property identifier and the lower 16 bits
 * hold the property type. Names ending in _O map to fields suffixed Alt, and each of these reuses
 * its partner's identifier with type 0x000d.
 */
package com.belvovio.metadata.internal.mime;

/// <summary>
/// Named MAPI property tags for address-book attributes.
/// </summary>
public final class PropertyTag2 implements Iterable<MapiPropertyEntry>
{
    /**
     * Tag 0x8c67001e splits into identifier 0x8c67 (tag >>> 16) and type 0x001e (tag & 0xffff).
     * The same split works for each entry below. The L suffix makes this a long literal worth
     * 2355560478. The same digits written as an int literal would be negative, because bit 31 is
     * set, so keep the suffix when adding entries.
     */
    public static final MapiProperty employeeNumber = new MapiProperty("", "PR_EMS_AB_EMPLOYEE_NUMBER", 0x8c67001eL);
    public static final MapiProperty employeeType = new MapiProperty("", "PR_EMS_AB_EMPLOYEE_TYPE", 0x8c69001eL);
    /**
     * This entry and the next share type 0x000b and differ only in the identifier word. Code that
     * groups these constants by type can compare the low 16 bits alone, for example 0x8c32000b &
     * 0xffff = 0x000b.
     */
    public static final MapiProperty enableCompatibility = new MapiProperty("", "PR_EMS_AB_ENABLE_COMPATIBILITY", 0x8c32000bL);
    public static final MapiProperty enabled = new MapiProperty("", "PR_EMS_AB_ENABLED", 0x8c21000bL);
    /**
     * Type 0x101e is 0x001e with the MAPI multi-valued bit 0x1000 set. This entry therefore holds
     * a list of the element type that employeeNumber holds singly. Clearing the bit (0x8184101e &
     * ~0x1000 = 0x8184001e) gives the single-valued tag with the same identifier.
     */
    public static final MapiProperty enabledAuthorizationPackages = new MapiProperty("", "PR_EMS_AB_ENABLED_AUTHORIZATION_PACKAGES", 0x8184101eL);
    public static final MapiProperty enabledProtocolCfg = new MapiProperty("", "PR_EMS_AB_ENABLED_PROTOCOL_CFG", 0x81a8000bL);
    /**
     * Type 0x0003 here is shared by the counter-like entries further down, such as
     * garbageCollPeriod and instanceType. A type check on the low word treats them alike whatever
     * their identifier.
     */
    public static final MapiProperty enabledProtocols = new MapiProperty("", "PR_EMS_AB_ENABLED_PROTOCOLS", 0x817f0003L);
    public static final MapiProperty encapsulationMethod = new MapiProperty("", "PR_EMS_AB_ENCAPSULATION_METHOD", 0x80a20003L);
    public static final MapiProperty encrypt = new MapiProperty("", "PR_EMS_AB_ENCRYPT", 0x80a3000bL);
    public static final MapiProperty encryptAlgListNa = new MapiProperty("", "PR_EMS_AB_ENCRYPT_ALG_LIST_NA", 0x8040101eL);
    public static final MapiProperty encryptAlgListOther = new MapiProperty("", "PR_EMS_AB_ENCRYPT_ALG_LIST_OTHER", 0x8041101eL);
    public static final MapiProperty encryptAlgSelectedNa = new MapiProperty("", "PR_EMS_AB_ENCRYPT_ALG_SELECTED_NA", 0x8043001eL);
    /**
     * Declaration order follows the name strings, not the tag values. Identifier 0x803d here comes
     * after 0x8043 on the line above, so scanning these fields in order does not give ascending
     * tags.
     */
    public static final MapiProperty encryptAlgSelectedOther = new MapiProperty("", "PR_EMS_AB_ENCRYPT_ALG_SELECTED_OTHER", 0x803d001eL);
    public static final MapiProperty expandDlsLocally = new MapiProperty("", "PR_EMS_AB_EXPAND_DLS_LOCALLY", 0x80a4000bL);
    /**
     * Type 0x0040 appears only here and in gwartLastModified. Both identifiers (0x8028 and 0x80b4)
     * lie in the same range as the other entries.
     */
    public static final MapiProperty expirationTime = new MapiProperty("", "PR_EMS_AB_EXPIRATION_TIME", 0x80280040L);
    /**
     * Multi-valued partner of exportContainersAlt. Both share identifier 0x80a5, and only the type
     * word tells them apart.
     */
    public static final MapiProperty exportContainers = new MapiProperty("", "PR_EMS_AB_EXPORT_CONTAINERS", 0x80a5101eL);
    /**
     * Shares identifier 0x80a5 with exportContainers but has type 0x000d instead of 0x101e, so the
     * full tags 0x80a5101e and 0x80a5000d differ. Keying on the whole tag keeps the two apart;
     * keying on the identifier alone would merge them. The name string keeps the _O suffix while
     * the field uses Alt.
     */
    public static final MapiProperty exportContainersAlt = new MapiProperty("", "PR_EMS_AB_EXPORT_CONTAINERS_O", 0x80a5000dL);
    public static final MapiProperty exportCustomRecipients = new MapiProperty("", "PR_EMS_AB_EXPORT_CUSTOM_RECIPIENTS", 0x80a6000bL);
    public static final MapiProperty extendedCharsAllowed = new MapiProperty("", "PR_EMS_AB_EXTENDED_CHARS_ALLOWED", 0x80a7000bL);
    /**
     * Type 0x1102 is 0x0102 with the multi-valued bit 0x1000 set. Compare fileVersion two lines
     * down, which carries the single-valued 0x0102.
     */
    public static final MapiProperty extensionData = new MapiProperty("", "PR_EMS_AB_EXTENSION_DATA", 0x80a81102L);
    public static final MapiProperty extensionName = new MapiProperty("", "PR_EMS_AB_EXTENSION_NAME", 0x80a9101eL);
    public static final MapiProperty extensionNameInherited = new MapiProperty("", "PR_EMS_AB_EXTENSION_NAME_INHERITED", 0x80aa101eL);
    public static final MapiProperty facsimileTelephoneNumber = new MapiProperty("", "PR_EMS_AB_FACSIMILE_TELEPHONE_NUMBER", 0x80ab1102L);
    public static final MapiProperty fileVersion = new MapiProperty("", "PR_EMS_AB_FILE_VERSION", 0x80ac0102L);
    public static final MapiProperty filterLocalAddresses = new MapiProperty("", "PR_EMS_AB_FILTER_LOCAL_ADDRESSES", 0x80ad000bL);
    public static final MapiProperty foldersContainer = new MapiProperty("", "PR_EMS_AB_FOLDERS_CONTAINER", 0x80ae001eL);
    /**
     * The partner foldersContainer is single-valued (0x001e), while exportContainers above is
     * multi-valued (0x101e). An Alt entry can therefore pair with either form, and only the shared
     * identifier (here 0x80ae) links them.
     */
    public static final MapiProperty foldersContainerAlt = new MapiProperty("", "PR_EMS_AB_FOLDERS_CONTAINER_O", 0x80ae000dL);
    public static final MapiProperty formData = new MapiProperty("", "PR_EMS_AB_FORM_DATA", 0x8c650102L);
    public static final MapiProperty forwardingAddress = new MapiProperty("", "PR_EMS_AB_FORWARDING_ADDRESS", 0x8c64001eL);
    public static final MapiProperty garbageCollPeriod = new MapiProperty("", "PR_EMS_AB_GARBAGE_COLL_PERIOD", 0x80af0003L);
    public static final MapiProperty gatewayLocalCred = new MapiProperty("", "PR_EMS_AB_GATEWAY_LOCAL_CRED", 0x80b0001eL);
    public static final MapiProperty gatewayLocalDesig = new MapiProperty("", "PR_EMS_AB_GATEWAY_LOCAL_DESIG", 0x80b1001eL);
    public static final MapiProperty gatewayProxy = new MapiProperty("", "PR_EMS_AB_GATEWAY_PROXY", 0x80b2101eL);
    public static final MapiProperty gatewayRoutingTree = new MapiProperty("", "PR_EMS_AB_GATEWAY_ROUTING_TREE", 0x80b30102L);
    public static final MapiProperty generationQualifier = new MapiProperty("", "PR_EMS_AB_GENERATION_QUALIFIER", 0x8c53001eL);
    /**
     * The four numbered group-by entries use consecutive identifiers 0x81b7 through 0x81ba, in
     * step with their numeric suffix 1 to 4, all with type 0x001e.
     */
    public static final MapiProperty groupByAttr1 = new MapiProperty("", "PR_EMS_AB_GROUP_BY_ATTR_1", 0x81b7001eL);
    public static final MapiProperty groupByAttr2 = new MapiProperty("", "PR_EMS_AB_GROUP_BY_ATTR_2", 0x81b8001eL);
    public static final MapiProperty groupByAttr3 = new MapiProperty("", "PR_EMS_AB_GROUP_BY_ATTR_3", 0x81b9001eL);
    public static final MapiProperty groupByAttr4 = new MapiProperty("", "PR_EMS_AB_GROUP_BY_ATTR_4", 0x81ba001eL);
    public static final MapiProperty groupByAttrValueDn = new MapiProperty("", "PR_EMS_AB_GROUP_BY_ATTR_VALUE_DN", 0x8c1a001eL);
    /**
     * Identifier 0x8c1a matches groupByAttrValueDn on the line above. The next entry, declared
     * later, has the lower identifier 0x8c19, so the name order and the tag order diverge again
     * here.
     */
    public static final MapiProperty groupByAttrValueDnAlt = new MapiProperty("", "PR_EMS_AB_GROUP_BY_ATTR_VALUE_DN_O", 0x8c1a000dL);
    public static final MapiProperty groupByAttrValueStr = new MapiProperty("", "PR_EMS_AB_GROUP_BY_ATTR_VALUE_STR", 0x8c19001eL);
    public static final MapiProperty gwartLastModified = new MapiProperty("", "PR_EMS_AB_GWART_LAST_MODIFIED", 0x80b40040L);
    public static final MapiProperty hasFullReplicaNcs = new MapiProperty("", "PR_EMS_AB_HAS_FULL_REPLICA_NCS", 0x80b5101eL);
    public static final MapiProperty hasFullReplicaNcsAlt = new MapiProperty("", "PR_EMS_AB_HAS_FULL_REPLICA_NCS_O", 0x80b5000dL);
    public static final MapiProperty hasMasterNcs = new MapiProperty("", "PR_EMS_AB_HAS_MASTER_NCS", 0x80b6101eL);
    public static final MapiProperty hasMasterNcsAlt = new MapiProperty("", "PR_EMS_AB_HAS_MASTER_NCS_O", 0x80b6000dL);
    /**
     * The 16 and 32 suffixes do not line up with the tags. This entry has identifier 0x803a and
     * helpData32 has 0x8010, not neighbouring values, though both use type 0x0102.
     */
    public static final MapiProperty helpData16 = new MapiProperty("", "PR_EMS_AB_HELP_DATA16", 0x803a0102L);
    public static final MapiProperty helpData32 = new MapiProperty("", "PR_EMS_AB_HELP_DATA32", 0x80100102L);
    public static final MapiProperty helpFileName = new MapiProperty("", "PR_EMS_AB_HELP_FILE_NAME", 0x803b001eL);
    public static final MapiProperty heuristics = new MapiProperty("", "PR_EMS_AB_HEURISTICS", 0x80b70003L);
    public static final MapiProperty hideDlMembership = new MapiProperty("", "PR_EMS_AB_HIDE_DL_MEMBERSHIP", 0x80b8000bL);
    public static final MapiProperty hideFromAddressBook = new MapiProperty("", "PR_EMS_AB_HIDE_FROM_ADDRESS_BOOK", 0x80b9000bL);
    /**
     * Identifier 0xfff9 lies outside the 0x8007 to 0x8c6c span of the other entries, as does
     * objectOid's 0xfffa. A check for identifiers between 0x8000 and 0x8cff would miss exactly
     * these two.
     */
    public static final MapiProperty hierarchyPath = new MapiProperty("", "PR_EMS_AB_HIERARCHY_PATH", 0xfff9001eL);
    /**
     * Multi-valued (0x101e) partner of homeMdbBlAlt on the next line. Both carry identifier
     * 0x8014.
     */
    public static final MapiProperty homeMdbBl = new MapiProperty("", "PR_EMS_AB_HOME_MDB_BL", 0x8014101eL);
    public static final MapiProperty homeMdbBlAlt = new MapiProperty("", "PR_EMS_AB_HOME_MDB_BL_O", 0x8014000dL);
    /**
     * Here the base entry is single-valued (0x001e) and the Alt on the next line reuses identifier
     * 0x8007 with type 0x000d. The same pattern repeats for homePublicServer at 0x803f.
     */
    public static final MapiProperty homeMta = new MapiProperty("", "PR_EMS_AB_HOME_MTA", 0x8007001eL);
    public static final MapiProperty homeMtaAlt = new MapiProperty("", "PR_EMS_AB_HOME_MTA_O", 0x8007000dL);
    public static final MapiProperty homePublicServer = new MapiProperty("", "PR_EMS_AB_HOME_PUBLIC_SERVER", 0x803f001eL);
    public static final MapiProperty homePublicServerAlt = new MapiProperty("", "PR_EMS_AB_HOME_PUBLIC_SERVER_O", 0x803f000dL);
    public static final MapiProperty houseIdentifier = new MapiProperty("", "PR_EMS_AB_HOUSE_IDENTIFIER", 0x8c54001eL);
    public static final MapiProperty httpPubAbAttributes = new MapiProperty("", "PR_EMS_AB_HTTP_PUB_AB_ATTRIBUTES", 0x81a9101eL);
    public static final MapiProperty httpPubGal = new MapiProperty("", "PR_EMS_AB_HTTP_PUB_GAL", 0x819b000bL);
    public static final MapiProperty httpPubGalLimit = new MapiProperty("", "PR_EMS_AB_HTTP_PUB_GAL_LIMIT", 0x819c0003L);
    /**
     * Type 0x1102 again: multi-valued 0x0102, like extensionData and facsimileTelephoneNumber.
     */
    public static final MapiProperty httpPubPf = new MapiProperty("", "PR_EMS_AB_HTTP_PUB_PF", 0x819e1102L);
    public static final MapiProperty httpServers = new MapiProperty("", "PR_EMS_AB_HTTP_SERVERS", 0x81ab101eL);
    public static final MapiProperty importContainer = new MapiProperty("", "PR_EMS_AB_IMPORT_CONTAINER", 0x80ba001eL);
    public static final MapiProperty importContainerAlt = new MapiProperty("", "PR_EMS_AB_IMPORT_CONTAINER_O", 0x80ba000dL);
    public static final MapiProperty importSensitivity = new MapiProperty("", "PR_EMS_AB_IMPORT_SENSITIVITY", 0x80bb0003L);
    public static final MapiProperty importedFrom = new MapiProperty("", "PR_EMS_AB_IMPORTED_FROM", 0x8042001eL);
    public static final MapiProperty inboundAcceptAll = new MapiProperty("", "PR_EMS_AB_INBOUND_ACCEPT_ALL", 0x8c20000bL);
    /**
     * Pair with inboundDnAlt at identifier 0x8c1e. The neighbouring inboundNewsfeedType at 0x8c1f
     * uses type 0x000b, so adjacent identifiers do not imply a shared type.
     */
    public static final MapiProperty inboundDn = new MapiProperty("", "PR_EMS_AB_INBOUND_DN", 0x8c1e001eL);
    public static final MapiProperty inboundDnAlt = new MapiProperty("", "PR_EMS_AB_INBOUND_DN_O", 0x8c1e000dL);
    public static final MapiProperty inboundHost = new MapiProperty("", "PR_EMS_AB_INBOUND_HOST", 0x818e101eL);
    public static final MapiProperty inboundNewsfeed = new MapiProperty("", "PR_EMS_AB_INBOUND_NEWSFEED", 0x8193001eL);
    public static final MapiProperty inboundNewsfeedType = new MapiProperty("", "PR_EMS_AB_INBOUND_NEWSFEED_TYPE", 0x8c1f000bL);
    public static final MapiProperty inboundSites = new MapiProperty("", "PR_EMS_AB_INBOUND_SITES", 0x80bc101eL);
    public static final MapiProperty inboundSitesAlt = new MapiProperty("", "PR_EMS_AB_INBOUND_SITES_O", 0x80bc000dL);
    public static final MapiProperty incomingMsgSizeLimit = new MapiProperty("", "PR_EMS_AB_INCOMING_MSG_SIZE_LIMIT", 0x81900003L);
    public static final MapiProperty incomingPassword = new MapiProperty("", "PR_EMS_AB_INCOMING_PASSWORD", 0x81af0102L);
    /**
     * The field name follows the name string's INSADMIN spelling as one word. Its Alt partner on
     * the next line shares identifier 0x81c5.
     */
    public static final MapiProperty insadmin = new MapiProperty("", "PR_EMS_AB_INSADMIN", 0x81c5001eL);
    public static final MapiProperty insadminAlt = new MapiProperty("", "PR_EMS_AB_INSADMIN_O", 0x81c5000dL);
    public static final MapiProperty instanceType = new MapiProperty("", "PR_EMS_AB_INSTANCE_TYPE", 0x80bd0003L);
    public static final MapiProperty internationalIsdnNumber = new MapiProperty("", "PR_EMS_AB_INTERNATIONAL_ISDN_NUMBER", 0x80be101eL);
    public static final MapiProperty invocationId = new MapiProperty("", "PR_EMS_AB_INVOCATION_ID", 0x80bf0102L);
    public static final MapiProperty isDeleted = new MapiProperty("", "PR_EMS_AB_IS_DELETED", 0x80c0000bL);
    public static final MapiProperty isSingleValued = new MapiProperty("", "PR_EMS_AB_IS_SINGLE_VALUED", 0x80c1000bL);
    /**
     * Type 0x1102, multi-valued 0x0102, identifier 0x80c2.
     */
    public static final MapiProperty kccStatus = new MapiProperty("", "PR_EMS_AB_KCC_STATUS", 0x80c21102L);
    public static final MapiProperty kmServer = new MapiProperty("", "PR_EMS_AB_KM_SERVER", 0x800d001eL);
    public static final MapiProperty kmServerAlt = new MapiProperty("", "PR_EMS_AB_KM_SERVER_O", 0x800d000dL);
    public static final MapiProperty knowledgeInformation = new MapiProperty("", "PR_EMS_AB_KNOWLEDGE_INFORMATION", 0x80c3101eL);
    /**
     * The name string is LABELEDURI with no underscore, while the field splits it as labeledUri.
     * Any lookup by name must use the string exactly as written here, not one rebuilt from the
     * field name.
     */
    public static final MapiProperty labeledUri = new MapiProperty("", "PR_EMS_AB_LABELEDURI", 0x8c51001eL);
    public static final MapiProperty language = new MapiProperty("", "PR_EMS_AB_LANGUAGE", 0x81780003L);
    /**
     * Identifier 0x8c6c is the highest among the 0x80xx to 0x8cxx entries. Only hierarchyPath and
     * objectOid sit higher.
     */
    public static final MapiProperty languageIso639 = new MapiProperty("", "PR_EMS_AB_LANGUAGE_ISO639", 0x8c6c001eL);
    public static final MapiProperty ldapDisplayName = new MapiProperty("", "PR_EMS_AB_LDAP_DISPLAY_NAME", 0x8171101eL);
    public static final MapiProperty ldapSearchCfg = new MapiProperty("", "PR_EMS_AB_LDAP_SEARCH_CFG", 0x8c1d0003L);
    public static final MapiProperty lineWrap = new MapiProperty("", "PR_EMS_AB_LINE_WRAP", 0x80c40003L);
    public static final MapiProperty linkId = new MapiProperty("", "PR_EMS_AB_LINK_ID", 0x80c50003L);
    public static final MapiProperty listPublicFolders = new MapiProperty("", "PR_EMS_AB_LIST_PUBLIC_FOLDERS", 0x8c50000bL);
    public static final MapiProperty localBridgeHead = new MapiProperty("", "PR_EMS_AB_LOCAL_BRIDGE_HEAD", 0x80c6001eL);
    public static final MapiProperty localBridgeHeadAddress = new MapiProperty("", "PR_EMS_AB_LOCAL_BRIDGE_HEAD_ADDRESS", 0x80c7001eL);
    public static final MapiProperty localInitialTurn = new MapiProperty("", "PR_EMS_AB_LOCAL_INITIAL_TURN", 0x80c8000bL);
    public static final MapiProperty localScope = new MapiProperty("", "PR_EMS_AB_LOCAL_SCOPE", 0x80c9101eL);
    /**
     * Alt partner of localScope with identifier 0x80c9. The base is multi-valued (0x101e) and this
     * one is 0x000d.
     */
    public static final MapiProperty localScopeAlt = new MapiProperty("", "PR_EMS_AB_LOCAL_SCOPE_O", 0x80c9000dL);
    public static final MapiProperty logFilename = new MapiProperty("", "PR_EMS_AB_LOG_FILENAME", 0x80ca001eL);
    public static final MapiProperty logRolloverInterval = new MapiProperty("", "PR_EMS_AB_LOG_ROLLOVER_INTERVAL", 0x80cb0003L);
    public static final MapiProperty mailDrop = new MapiProperty("", "PR_EMS_AB_MAIL_DROP", 0x8c63001eL);
    public static final MapiProperty maintainAutoreplyHistory = new MapiProperty("", "PR_EMS_AB_MAINTAIN_AUTOREPLY_HISTORY", 0x80cc000bL);
    /**
     * The two mapi-prefixed entries use consecutive identifiers 0x80cd and 0x80ce, both of type
     * 0x0003.
     */
    public static final MapiProperty mapiDisplayType = new MapiProperty("", "PR_EMS_AB_MAPI_DISPLAY_TYPE", 0x80cd0003L);
    public static final MapiProperty mapiId = new MapiProperty("", "PR_EMS_AB_MAPI_ID", 0x80ce0003L);
    public static final MapiProperty maximumObjectId = new MapiProperty("", "PR_EMS_AB_MAXIMUM_OBJECT_ID", 0x81690102L);
    /**
     * The mdb entries from here down take consecutive identifiers 0x80cf to 0x80d3 with type
     * 0x0003, then mdbUseDefaults switches to 0x000b at 0x80d4.
     */
    public static final MapiProperty mdbBackoffInterval = new MapiProperty("", "PR_EMS_AB_MDB_BACKOFF_INTERVAL", 0x80cf0003L);
    public static final MapiProperty mdbMsgTimeOutPeriod = new MapiProperty("", "PR_EMS_AB_MDB_MSG_TIME_OUT_PERIOD", 0x80d00003L);
    public static final MapiProperty mdbOverQuotaLimit = new MapiProperty("", "PR_EMS_AB_MDB_OVER_QUOTA_LIMIT", 0x80d10003L);
    public static final MapiProperty mdbStorageQuota = new MapiProperty("", "PR_EMS_AB_MDB_STORAGE_QUOTA", 0x80d20003L);
    public static final MapiProperty mdbUnreadLimit = new MapiProperty("", "PR_EMS_AB_MDB_UNREAD_LIMIT", 0x80d30003L);
    public static final MapiProperty mdbUseDefaults = new MapiProperty("", "PR_EMS_AB_MDB_USE_DEFAULTS", 0x80d4000bL);
    public static final MapiProperty messageTrackingEnabled = new MapiProperty("", "PR_EMS_AB_MESSAGE_TRACKING_ENABLED", 0x80d5000bL);
    public static final MapiProperty mimeTypes = new MapiProperty("", "PR_EMS_AB_MIME_TYPES", 0x8c1c0102L);
    public static final MapiProperty moderated = new MapiProperty("", "PR_EMS_AB_MODERATED", 0x81ac000bL);
    public static final MapiProperty moderator = new MapiProperty("", "PR_EMS_AB_MODERATOR", 0x8199001eL);
    public static final MapiProperty monitorClock = new MapiProperty("", "PR_EMS_AB_MONITOR_CLOCK", 0x80d6000bL);
    public static final MapiProperty monitorServers = new MapiProperty("", "PR_EMS_AB_MONITOR_SERVERS", 0x80d7000bL);
    public static final MapiProperty monitorServices = new MapiProperty("", "PR_EMS_AB_MONITOR_SERVICES", 0x80d8000bL);
    /**
     * The monitored and monitoring groups keep the pairing rule: each base at 0x80d9, 0x80da,
     * 0x80e0, 0x80e1, 0x80e9 and 0x80ea has an Alt with the same identifier and type 0x000d.
     */
    public static final MapiProperty monitoredConfigurations = new MapiProperty("", "PR_EMS_AB_MONITORED_CONFIGURATIONS", 0x80d9101eL);
    public static final MapiProperty monitoredConfigurationsAlt = new MapiProperty("", "PR_EMS_AB_MONITORED_CONFIGURATIONS_O", 0x80d9000dL);
    public static final MapiProperty monitoredServers = new MapiProperty("", "PR_EMS_AB_MONITORED_SERVERS", 0x80da101eL);
    public static final MapiProperty monitoredServersAlt = new MapiProperty("", "PR_EMS_AB_MONITORED_SERVERS_O", 0x80da000dL);
    public static final MapiProperty monitoredServices = new MapiProperty("", "PR_EMS_AB_MONITORED_SERVICES", 0x80db101eL);
    /**
     * Each delay or interval entry in this group is followed by a units entry at the next
     * identifier. For example, 0x80dc pairs with 0x80dd, and 0x80e3 pairs with 0x80e4, all of type
     * 0x0003.
     */
    public static final MapiProperty monitoringAlertDelay = new MapiProperty("", "PR_EMS_AB_MONITORING_ALERT_DELAY", 0x80dc0003L);
    public static final MapiProperty monitoringAlertUnits = new MapiProperty("", "PR_EMS_AB_MONITORING_ALERT_UNITS", 0x80dd0003L);
    public static final MapiProperty monitoringAvailabilityStyle = new MapiProperty("", "PR_EMS_AB_MONITORING_AVAILABILITY_STYLE", 0x80de0003L);
    public static final MapiProperty monitoringAvailabilityWindow = new MapiProperty("", "PR_EMS_AB_MONITORING_AVAILABILITY_WINDOW", 0x80df0102L);
    public static final MapiProperty monitoringCachedViaMail = new MapiProperty("", "PR_EMS_AB_MONITORING_CACHED_VIA_MAIL", 0x80e0101eL);
    public static final MapiProperty monitoringCachedViaMailAlt = new MapiProperty("", "PR_EMS_AB_MONITORING_CACHED_VIA_MAIL_O", 0x80e0000dL);
    public static final MapiProperty monitoringCachedViaRpc = new MapiProperty("", "PR_EMS_AB_MONITORING_CACHED_VIA_RPC", 0x80e1101eL);
    public static final MapiProperty monitoringCachedViaRpcAlt = new MapiProperty("", "PR_EMS_AB_MONITORING_CACHED_VIA_RPC_O", 0x80e1000dL);
    public static final MapiProperty monitoringEscalationProcedure = new MapiProperty("", "PR_EMS_AB_MONITORING_ESCALATION_PROCEDURE", 0x80e21102L);
    public static final MapiProperty monitoringHotsitePollInterval = new MapiProperty("", "PR_EMS_AB_MONITORING_HOTSITE_POLL_INTERVAL", 0x80e30003L);
    public static final MapiProperty monitoringHotsitePollUnits = new MapiProperty("", "PR_EMS_AB_MONITORING_HOTSITE_POLL_UNITS", 0x80e40003L);
    public static final MapiProperty monitoringMailUpdateInterval = new MapiProperty("", "PR_EMS_AB_MONITORING_MAIL_UPDATE_INTERVAL", 0x80e50003L);
    public static final MapiProperty monitoringMailUpdateUnits = new MapiProperty("", "PR_EMS_AB_MONITORING_MAIL_UPDATE_UNITS", 0x80e60003L);
    public static final MapiProperty monitoringNormalPollInterval = new MapiProperty("", "PR_EMS_AB_MONITORING_NORMAL_POLL_INTERVAL", 0x80e70003L);
    public static final MapiProperty monitoringNormalPollUnits = new MapiProperty("", "PR_EMS_AB_MONITORING_NORMAL_POLL_UNITS", 0x80e80003L);
    public static final MapiProperty monitoringRecipients = new MapiProperty("", "PR_EMS_AB_MONITORING_RECIPIENTS", 0x80e9101eL);
    /**
     * The NDR pair at identifier 0x80ea sits between monitoringRecipients (0x80e9) and its Alt two
     * lines down, because the name strings sort _NDR before _O. Pair each base with its Alt by
     * identifier, not by adjacency.
     */
    public static final MapiProperty monitoringRecipientsNdr = new MapiProperty("", "PR_EMS_AB_MONITORING_RECIPIENTS_NDR", 0x80ea101eL);
    public static final MapiProperty monitoringRecipientsNdrAlt = new MapiProperty("", "PR_EMS_AB_MONITORING_RECIPIENTS_NDR_O", 0x80ea000dL);
    /**
     * Same identifier 0x80e9 as monitoringRecipients, declared after the NDR pair. Its tag
     * 0x80e9000d differs from the base 0x80e9101e only in the type word.
     */
    public static final MapiProperty monitoringRecipientsAlt = new MapiProperty("", "PR_EMS_AB_MONITORING_RECIPIENTS_O", 0x80e9000dL);
    public static final MapiProperty monitoringRpcUpdateInterval = new MapiProperty("", "PR_EMS_AB_MONITORING_RPC_UPDATE_INTERVAL", 0x80eb0003L);
    public static final MapiProperty monitoringRpcUpdateUnits = new MapiProperty("", "PR_EMS_AB_MONITORING_RPC_UPDATE_UNITS", 0x80ec0003L);
    public static final MapiProperty monitoringWarningDelay = new MapiProperty("", "PR_EMS_AB_MONITORING_WARNING_DELAY", 0x80ed0003L);
    public static final MapiProperty monitoringWarningUnits = new MapiProperty("", "PR_EMS_AB_MONITORING_WARNING_UNITS", 0x80ee0003L);
    public static final MapiProperty mtaLocalCred = new MapiProperty("", "PR_EMS_AB_MTA_LOCAL_CRED", 0x80ef001eL);
    public static final MapiProperty mtaLocalDesig = new MapiProperty("", "PR_EMS_AB_MTA_LOCAL_DESIG", 0x80f0001eL);
    public static final MapiProperty nAddress = new MapiProperty("", "PR_EMS_AB_N_ADDRESS", 0x80f10102L);
    public static final MapiProperty nAddressType = new MapiProperty("", "PR_EMS_AB_N_ADDRESS_TYPE", 0x80f20003L);
    public static final MapiProperty newsfeedType = new MapiProperty("", "PR_EMS_AB_NEWSFEED_TYPE", 0x81940003L);
    public static final MapiProperty newsgroup = new MapiProperty("", "PR_EMS_AB_NEWSGROUP", 0x8198001eL);
    public static final MapiProperty newsgroupList = new MapiProperty("", "PR_EMS_AB_NEWSGROUP_LIST", 0x81960102L);
    public static final MapiProperty nntpCharacterSet = new MapiProperty("", "PR_EMS_AB_NNTP_CHARACTER_SET", 0x817d001eL);
    public static final MapiProperty nntpContentFormat = new MapiProperty("", "PR_EMS_AB_NNTP_CONTENT_FORMAT", 0x8176001eL);
    public static final MapiProperty nntpDistributions = new MapiProperty("", "PR_EMS_AB_NNTP_DISTRIBUTIONS", 0x8197101eL);
    /**
     * Identifier 0x81a4 is unrelated to nntpDistributions at 0x8197 despite the shared name
     * prefix, and the type is 0x000b rather than 0x101e.
     */
    public static final MapiProperty nntpDistributionsFlag = new MapiProperty("", "PR_EMS_AB_NNTP_DISTRIBUTIONS_FLAG", 0x81a4000bL);
    public static final MapiProperty nntpNewsfeeds = new MapiProperty("", "PR_EMS_AB_NNTP_NEWSFEEDS", 0x81a6101eL);
    /**
     * Alt partner of nntpNewsfeeds at identifier 0x81a6. The base is multi-valued (0x101e).
     */
    public static final MapiProperty nntpNewsfeedsAlt = new MapiProperty("", "PR_EMS_AB_NNTP_NEWSFEEDS_O", 0x81a6000dL);
    public static final MapiProperty ntMachineName = new MapiProperty("", "PR_EMS_AB_NT_MACHINE_NAME", 0x80f3001eL);
    public static final MapiProperty ntSecurityDescriptor = new MapiProperty("", "PR_EMS_AB_NT_SECURITY_DESCRIPTOR", 0x80130102L);
    public static final MapiProperty numOfOpenRetries = new MapiProperty("", "PR_EMS_AB_NUM_OF_OPEN_RETRIES", 0x80f40003L);
    public static final MapiProperty numOfTransferRetries = new MapiProperty("", "PR_EMS_AB_NUM_OF_TRANSFER_RETRIES", 0x80f50003L);
    public static final MapiProperty objViewContainers = new MapiProperty("", "PR_EMS_AB_OBJ_VIEW_CONTAINERS", 0x81c7101eL);
    public static final MapiProperty objViewContainersAlt = new MapiProperty("", "PR_EMS_AB_OBJ_VIEW_CONTAINERS_O", 0x81c7000dL);
    public static final MapiProperty objectClassCategory = new MapiProperty("", "PR_EMS_AB_OBJECT_CLASS_CATEGORY", 0x80f60003L);
    /**
     * Identifier 0xfffa sits next to hierarchyPath's 0xfff9, outside the range used by the other
     * entries. The type is 0x0102.
     */
    public static final MapiProperty objectOid = new MapiProperty("", "PR_EMS_AB_OBJECT_OID", 0xfffa0102L);
    public static final MapiProperty objectVersion = new MapiProperty("", "PR_EMS_AB_OBJECT_VERSION", 0x80f70003L);
    public static final MapiProperty offLineAbContainers = new MapiProperty("", "PR_EMS_AB_OFF_LINE_AB_CONTAINERS", 0x80f8101eL);
    /**
     * Alt partner of offLineAbContainers at identifier 0x80f8. The base is multi-valued (0x101e).
     */
    public static final MapiProperty offLineAbContainersAlt = new MapiProperty("", "PR_EMS_AB_OFF_LINE_AB_CONTAINERS_O", 0x80f8000dL);
    public static final MapiProperty offLineAbSchedule = new MapiProperty("", "PR_EMS_AB_OFF_LINE_AB_SCHEDULE", 0x80f90102L);
    /**
     * Last constant: identifier 0x80fa, type 0x001e. New entries should keep the name-string order
     * and the long suffix used above.
     */
    public static final MapiProperty offLineAbServer = new MapiProperty("", "PR_EMS_AB_OFF_LINE_AB_SERVER", 0x80fa001eL);

}
