/*
 * Keeps a catalog of property descriptors as public static fields and, while the class
 * initializes, collects them by reflection into a shared registry; each PropertyTag2 instance then
 * works from its own list built from that registry. Lookups by numeric id, or by alternate name
 * plus type and effective type code, scan that list from the front and return the first match or
 * null. A package-visible map ties seven of the descriptors to Exchange enum type specs. Static
 * initialization runs in a fixed order: the field initializers, then collection into the registry,
 * then the shared instance, then the type map.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Iterator;
import com.belvovio.metadata.internal.external.mail.mime.internal.base.StringHelper;
import com.belvovio.metadata.internal.external.mail.mime.internal.base.TypeKey;
import com.belvovio.metadata.internal.external.mail.mime.internal.base.TypeSpec;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.external.mail.mime.internal.reflection.FieldBase;
import com.belvovio.metadata.internal.external.mail.mime.microsoft.schemas.exchange.services._2006.types.BusyStatusType;
import com.belvovio.metadata.internal.external.mail.mime.microsoft.schemas.exchange.services._2006.types.FileUnderType;
import com.belvovio.metadata.internal.external.mail.mime.microsoft.schemas.exchange.services._2006.types.ImportanceType;
import com.belvovio.metadata.internal.external.mail.mime.microsoft.schemas.exchange.services._2006.types.PostalAddressIdType;
import com.belvovio.metadata.internal.external.mail.mime.microsoft.schemas.exchange.services._2006.types.ResponseStatusType;
import com.belvovio.metadata.internal.external.mail.mime.microsoft.schemas.exchange.services._2006.types.TaskAcceptanceStateType;
import com.belvovio.metadata.internal.external.mail.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.external.mail.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.system.collections.generic.List2;

/**
 * Implementing Iterable lets callers walk an instance's descriptors with a for-each loop; that
 * walk uses the same list the lookup methods scan.
 */
public final class PropertyTag2 implements Iterable<MapiPropertyEntry> {
    /**
     * Each RecordSpec here gets a name, an alternate name, a long id, the value 3 and a
     * property-set GUID from PropertySetGuids. Appointment, address and task GUIDs separate ids
     * that come from different sets.
     */
    public static final RecordSpec busyStatus = new RecordSpec("PidLidBusyStatus", "dispidBusyStatus", 33285L, 3,
            PropertySetGuids.appointment.getGuid());
    public static final RecordSpec fileUnderId = new RecordSpec("PidLidFileUnderId", "dispidFileUnderId", 32774L, 3,
            PropertySetGuids.address.getGuid());
    public static final RecordSpec IntendedBusyStatus = new RecordSpec("PidLidIntendedBusyStatus", "dispidIntendedBusyStatus", 33316L, 3,
            PropertySetGuids.appointment.getGuid());
    public static final RecordSpec PostalAddressId = new RecordSpec("PidLidPostalAddressId", "dispidPostalAddressId", 32802L, 3,
            PropertySetGuids.address.getGuid());
    public static final RecordSpec ResponseStatus = new RecordSpec("PidLidResponseStatus", "dispidResponseStatus", 33304L, 3,
            PropertySetGuids.appointment.getGuid());
    public static final RecordSpec taskAcceptanceState = new RecordSpec("PidLidTaskAcceptanceState", "dispidTaskDelegValue", 33066L, 3,
            PropertySetGuids.task.getGuid());
    /**
     * importance is the only MapiProperty built with the four-argument constructor and a non-empty
     * first name; every other MapiProperty below passes "" and a single long.
     */
    public static final MapiProperty importance = new MapiProperty("PidTagImportance", "PR_IMPORTANCE", 23, 3);
    /**
     * These MapiProperty fields are picked up by collectProperties only because they are public,
     * static and declared with exactly the MapiProperty type; a new descriptor needs all three to
     * be registered.
     */
    public static final MapiProperty finderEntryId = new MapiProperty("", "PR_FINDER_ENTRYID", 904331522L);
    public static final MapiProperty formCategory = new MapiProperty("", "PR_FORM_CATEGORY", 855900190L);
    public static final MapiProperty formCategorySub = new MapiProperty("", "PR_FORM_CATEGORY_SUB", 855965726L);
    public static final MapiProperty formClsid = new MapiProperty("", "PR_FORM_CLSID", 855769160L);
    public static final MapiProperty formContactName = new MapiProperty("", "PR_FORM_CONTACT_NAME", 855834654L);
    public static final MapiProperty formDesignerGuid = new MapiProperty("", "PR_FORM_DESIGNER_GUID", 856227912L);
    public static final MapiProperty formDesignerName = new MapiProperty("", "PR_FORM_DESIGNER_NAME", 856162334L);
    public static final MapiProperty formHidden = new MapiProperty("", "PR_FORM_HIDDEN", 856096779L);
    public static final MapiProperty formHostMap = new MapiProperty("", "PR_FORM_HOST_MAP", 856035331L);
    public static final MapiProperty formMessageBehavior = new MapiProperty("", "PR_FORM_MESSAGE_BEHAVIOR", 856293379L);
    public static final MapiProperty formVersion = new MapiProperty("", "PR_FORM_VERSION", 855703582L);
    public static final MapiProperty headerFolderEntryId = new MapiProperty("", "PR_HEADER_FOLDER_ENTRYID", 1040843010L);
    public static final MapiProperty icon = new MapiProperty("", "PR_ICON", 268239106L);
    public static final MapiProperty identityDisplay = new MapiProperty("", "PR_IDENTITY_DISPLAY", 1040187422L);
    public static final MapiProperty identityEntryId = new MapiProperty("", "PR_IDENTITY_ENTRYID", 1040253186L);
    public static final MapiProperty identitySearchKey = new MapiProperty("", "PR_IDENTITY_SEARCH_KEY", 1040515330L);
    public static final MapiProperty implicitConversionProhibited = new MapiProperty("", "PR_IMPLICIT_CONVERSION_PROHIBITED", 1441803L);
    public static final MapiProperty incompleteCopy = new MapiProperty("", "PR_INCOMPLETE_COPY", 3473419L);
    public static final MapiProperty internetApproved = new MapiProperty("", "PR_INTERNET_APPROVED", 271581214L);
    public static final MapiProperty internetArticleNumber = new MapiProperty("", "PR_INTERNET_ARTICLE_NUMBER", 237174787L);
    public static final MapiProperty internetControl = new MapiProperty("", "PR_INTERNET_CONTROL", 271646750L);
    public static final MapiProperty internetDistribution = new MapiProperty("", "PR_INTERNET_DISTRIBUTION", 271712286L);
    public static final MapiProperty internetFollowupTo = new MapiProperty("", "PR_INTERNET_FOLLOWUP_TO", 271777822L);
    public static final MapiProperty internetLines = new MapiProperty("", "PR_INTERNET_LINES", 271843331L);
    public static final MapiProperty internetNewsgroups = new MapiProperty("", "PR_INTERNET_NEWSGROUPS", 271974430L);
    public static final MapiProperty internetNntpPath = new MapiProperty("", "PR_INTERNET_NNTP_PATH", 272105502L);
    public static final MapiProperty internetOrganization = new MapiProperty("", "PR_INTERNET_ORGANIZATION", 272039966L);
    public static final MapiProperty internetPrecedence = new MapiProperty("", "PR_INTERNET_PRECEDENCE", 272695326L);
    public static final MapiProperty ipmId = new MapiProperty("", "PR_IPM_ID", 1573122L);
    public static final MapiProperty ipmOutboxEntryId = new MapiProperty("", "PR_IPM_OUTBOX_ENTRYID", 904003842L);
    public static final MapiProperty ipmOutboxSearchKey = new MapiProperty("", "PR_IPM_OUTBOX_SEARCH_KEY", 873529602L);
    public static final MapiProperty ipmReturnRequested = new MapiProperty("", "PR_IPM_RETURN_REQUESTED", 201457675L);
    public static final MapiProperty ipmSentmailEntryId = new MapiProperty("", "PR_IPM_SENTMAIL_ENTRYID", 904134914L);
    public static final MapiProperty ipmSentmailSearchKey = new MapiProperty("", "PR_IPM_SENTMAIL_SEARCH_KEY", 873660674L);
    public static final MapiProperty ipmSubtreeEntryId = new MapiProperty("", "PR_IPM_SUBTREE_ENTRYID", 903872770L);
    public static final MapiProperty ipmSubtreeSearchKey = new MapiProperty("", "PR_IPM_SUBTREE_SEARCH_KEY", 873464066L);
    public static final MapiProperty ipmWastebasketEntryId = new MapiProperty("", "PR_IPM_WASTEBASKET_ENTRYID", 904069378L);
    public static final MapiProperty ipmWastebasketSearchKey = new MapiProperty("", "PR_IPM_WASTEBASKET_SEARCH_KEY", 873595138L);
    public static final MapiProperty languages = new MapiProperty("", "PR_LANGUAGES", 3080222L);
    public static final MapiProperty latestDeliveryTime = new MapiProperty("", "PR_LATEST_DELIVERY_TIME", 1638464L);
    public static final MapiProperty mailPermission = new MapiProperty("", "PR_MAIL_PERMISSION", 973996043L);
    public static final MapiProperty mdbProvider = new MapiProperty("", "PR_MDB_PROVIDER", 873726210L);
    public static final MapiProperty messageDeliveryId = new MapiProperty("", "PR_MESSAGE_DELIVERY_ID", 1769730L);
    public static final MapiProperty messageDownloadTime = new MapiProperty("", "PR_MESSAGE_DOWNLOAD_TIME", 236453891L);
    public static final MapiProperty messageSecurityLabel = new MapiProperty("", "PR_MESSAGE_SECURITY_LABEL", 1966338L);
    public static final MapiProperty messageToken = new MapiProperty("", "PR_MESSAGE_TOKEN", 201523458L);
    public static final MapiProperty miniIcon = new MapiProperty("", "PR_MINI_ICON", 268173570L);
    public static final MapiProperty modifyVersion = new MapiProperty("", "PR_MODIFY_VERSION", 236584980L);
    public static final MapiProperty newsgroupName = new MapiProperty("", "PR_NEWSGROUP_NAME", 237240350L);
    public static final MapiProperty nntpXref = new MapiProperty("", "PR_NNTP_XREF", 272629790L);
    public static final MapiProperty nonReceiptReason = new MapiProperty("", "PR_NON_RECEIPT_REASON", 4063235L);
    public static final MapiProperty obsoletedIpms = new MapiProperty("", "PR_OBSOLETED_IPMS", 2031874L);
    public static final MapiProperty originCheck = new MapiProperty("", "PR_ORIGIN_CHECK", 2556162L);
    public static final MapiProperty originalAuthorAddrtype = new MapiProperty("", "PR_ORIGINAL_AUTHOR_ADDRTYPE", 7929886L);
    public static final MapiProperty originalAuthorEmailAddress = new MapiProperty("", "PR_ORIGINAL_AUTHOR_EMAIL_ADDRESS",
            7995422L);
    public static final MapiProperty originalAuthorSearchKey = new MapiProperty("", "PR_ORIGINAL_AUTHOR_SEARCH_KEY", 5636354L);
    public static final MapiProperty originalDisplayName = new MapiProperty("", "PR_ORIGINAL_DISPLAY_NAME", 974323742L);
    public static final MapiProperty originalEits = new MapiProperty("", "PR_ORIGINAL_EITS", 2162946L);
    public static final MapiProperty originalSearchKey = new MapiProperty("", "PR_ORIGINAL_SEARCH_KEY", 974389506L);
    public static final MapiProperty originallyIntendedRecipAddrtype = new MapiProperty("", "PR_ORIGINALLY_INTENDED_RECIP_ADDRTYPE",
            8060958L);
    public static final MapiProperty originallyIntendedRecipEmailAddress = new MapiProperty("",
            "PR_ORIGINALLY_INTENDED_RECIP_EMAIL_ADDRESS", 8126494L);
    public static final MapiProperty originallyIntendedRecipEntryId = new MapiProperty("",
            "PR_ORIGINALLY_INTENDED_RECIP_ENTRYID", 269615362L);
    public static final MapiProperty originallyIntendedRecipientName = new MapiProperty("",
            "PR_ORIGINALLY_INTENDED_RECIPIENT_NAME", 2097410L);
    public static final MapiProperty originatingMtaCertificate = new MapiProperty("", "PR_ORIGINATING_MTA_CERTIFICATE", 237306114L);
    public static final MapiProperty originatorAndDlExpansionHistory =
            new MapiProperty("", "PR_ORIGINATOR_AND_DL_EXPANSION_HISTORY", 268566786L);
    public static final MapiProperty originatorCertificate = new MapiProperty("", "PR_ORIGINATOR_CERTIFICATE", 2228482L);
    public static final MapiProperty originatorRequestedAlternateRecipient =
            new MapiProperty("", "PR_ORIGINATOR_REQUESTED_ALTERNATE_RECIPIENT", 201916674L);
    public static final MapiProperty originatorReturnAddress = new MapiProperty("", "PR_ORIGINATOR_RETURN_ADDRESS", 2359554L);
    public static final MapiProperty ownStoreEntryId = new MapiProperty("", "PR_OWN_STORE_ENTRYID", 1040580866L);
    public static final MapiProperty parentDisplay = new MapiProperty("", "PR_PARENT_DISPLAY", 235208734L);
    public static final MapiProperty physicalDeliveryBureauFaxDelivery =
            new MapiProperty("", "PR_PHYSICAL_DELIVERY_BUREAU_FAX_DELIVERY", 201981963L);
    public static final MapiProperty physicalDeliveryMode = new MapiProperty("", "PR_PHYSICAL_DELIVERY_MODE", 202047491L);
    public static final MapiProperty physicalDeliveryReportRequest = new MapiProperty("", "PR_PHYSICAL_DELIVERY_REPORT_REQUEST",
            202113027L);
    public static final MapiProperty physicalForwardingAddress = new MapiProperty("", "PR_PHYSICAL_FORWARDING_ADDRESS", 202178818L);
    public static final MapiProperty physicalForwardingAddressRequested =
            new MapiProperty("", "PR_PHYSICAL_FORWARDING_ADDRESS_REQUESTED", 202244107L);
    public static final MapiProperty physicalForwardingProhibited = new MapiProperty("", "PR_PHYSICAL_FORWARDING_PROHIBITED", 202309643L);
    public static final MapiProperty physicalRenditionAttributes = new MapiProperty("", "PR_PHYSICAL_RENDITION_ATTRIBUTES", 202375426L);
    public static final MapiProperty postFolderEntries = new MapiProperty("", "PR_POST_FOLDER_ENTRIES", 272302338L);
    public static final MapiProperty postFolderNames = new MapiProperty("", "PR_POST_FOLDER_NAMES", 272367646L);
    public static final MapiProperty postReplyDenied = new MapiProperty("", "PR_POST_REPLY_DENIED", 272564482L);
    public static final MapiProperty postReplyFolderEntries = new MapiProperty("", "PR_POST_REPLY_FOLDER_ENTRIES", 272433410L);
    public static final MapiProperty postReplyFolderNames = new MapiProperty("", "PR_POST_REPLY_FOLDER_NAMES", 272498718L);
    public static final MapiProperty preprocess = new MapiProperty("", "PR_PREPROCESS", 237109259L);
    public static final MapiProperty primaryCapability = new MapiProperty("", "PR_PRIMARY_CAPABILITY", 956563714L);
    public static final MapiProperty profileName = new MapiProperty("", "PR_PROFILE_NAME", 1024589854L);
    public static final MapiProperty proofOfDelivery = new MapiProperty("", "PR_PROOF_OF_DELIVERY", 202440962L);
    public static final MapiProperty proofOfDeliveryRequested = new MapiProperty("", "PR_PROOF_OF_DELIVERY_REQUESTED", 202506251L);
    public static final MapiProperty proofOfSubmission = new MapiProperty("", "PR_PROOF_OF_SUBMISSION", 237371650L);
    public static final MapiProperty proofOfSubmissionRequested = new MapiProperty("", "PR_PROOF_OF_SUBMISSION_REQUESTED", 2621451L);
    public static final MapiProperty providerDisplay = new MapiProperty("", "PR_PROVIDER_DISPLAY", 805699614L);
    public static final MapiProperty providerDllName = new MapiProperty("", "PR_PROVIDER_DLL_NAME", 805961758L);
    public static final MapiProperty providerOrdinal = new MapiProperty("", "PR_PROVIDER_ORDINAL", 806158339L);
    public static final MapiProperty providerSubmitTime = new MapiProperty("", "PR_PROVIDER_SUBMIT_TIME", 4718656L);
    public static final MapiProperty providerUid = new MapiProperty("", "PR_PROVIDER_UID", 806093058L);
    public static final MapiProperty receiveFolderSettings = new MapiProperty("", "PR_RECEIVE_FOLDER_SETTINGS", 873791501L);
    public static final MapiProperty recipientCertificate = new MapiProperty("", "PR_RECIPIENT_CERTIFICATE", 202572034L);
    public static final MapiProperty recipientNumberForAdvice = new MapiProperty("", "PR_RECIPIENT_NUMBER_FOR_ADVICE", 202637342L);
    public static final MapiProperty recipientStatus = new MapiProperty("", "PR_RECIPIENT_STATUS", 236257283L);
    public static final MapiProperty redirectionHistory = new MapiProperty("", "PR_REDIRECTION_HISTORY", 2883842L);
    public static final MapiProperty registeredMailType = new MapiProperty("", "PR_REGISTERED_MAIL_TYPE", 202768387L);
    public static final MapiProperty relatedIpms = new MapiProperty("", "PR_RELATED_IPMS", 2949378L);
    public static final MapiProperty remoteProgress = new MapiProperty("", "PR_REMOTE_PROGRESS", 1040908291L);
    public static final MapiProperty remoteProgressText = new MapiProperty("", "PR_REMOTE_PROGRESS_TEXT", 1040973854L);
    public static final MapiProperty remoteValidateOk = new MapiProperty("", "PR_REMOTE_VALIDATE_OK", 1041039371L);
    public static final MapiProperty reportingDlName = new MapiProperty("", "PR_REPORTING_DL_NAME", 268632322L);
    public static final MapiProperty reportingMtaCertificate = new MapiProperty("", "PR_REPORTING_MTA_CERTIFICATE", 268697858L);
    public static final MapiProperty requestedDeliveryMethod = new MapiProperty("", "PR_REQUESTED_DELIVERY_METHOD", 202899459L);
    public static final MapiProperty resourceFlags = new MapiProperty("", "PR_RESOURCE_FLAGS", 805896195L);
    public static final MapiProperty resourceMethods = new MapiProperty("", "PR_RESOURCE_METHODS", 1040318467L);
    public static final MapiProperty resourcePath = new MapiProperty("", "PR_RESOURCE_PATH", 1040646174L);
    public static final MapiProperty resourceType = new MapiProperty("", "PR_RESOURCE_TYPE", 1040384003L);
    public static final MapiProperty returnedIpm = new MapiProperty("", "PR_RETURNED_IPM", 3342347L);
    public static final MapiProperty rtfSyncBodyCount = new MapiProperty("", "PR_RTF_SYNC_BODY_COUNT", 268894211L);
    public static final MapiProperty rtfSyncBodyCrc = new MapiProperty("", "PR_RTF_SYNC_BODY_CRC", 268828675L);
    public static final MapiProperty rtfSyncBodyTag = new MapiProperty("", "PR_RTF_SYNC_BODY_TAG", 268959774L);
    public static final MapiProperty rtfSyncPrefixCount = new MapiProperty("", "PR_RTF_SYNC_PREFIX_COUNT", 269484035L);
    public static final MapiProperty rtfSyncTrailingCount = new MapiProperty("", "PR_RTF_SYNC_TRAILING_COUNT", 269549571L);
    public static final MapiProperty search = new MapiProperty("", "PR_SEARCH", 906428429L);
    public static final MapiProperty security = new MapiProperty("", "PR_SECURITY", 3407875L);
    public static final MapiProperty sentmailEntryId = new MapiProperty("", "PR_SENTMAIL_ENTRYID", 235536642L);
    public static final MapiProperty serviceDeleteFiles = new MapiProperty("", "PR_SERVICE_DELETE_FILES", 1024462878L);
    public static final MapiProperty serviceDllName = new MapiProperty("", "PR_SERVICE_DLL_NAME", 1024065566L);
    public static final MapiProperty serviceEntryName = new MapiProperty("", "PR_SERVICE_ENTRY_NAME", 1024131102L);
    public static final MapiProperty serviceExtraUids = new MapiProperty("", "PR_SERVICE_EXTRA_UIDS", 1024262402L);
    public static final MapiProperty serviceName = new MapiProperty("", "PR_SERVICE_NAME", 1024000030L);
    public static final MapiProperty serviceSupportFiles = new MapiProperty("", "PR_SERVICE_SUPPORT_FILES", 1024397342L);
    public static final MapiProperty serviceUid = new MapiProperty("", "PR_SERVICE_UID", 1024196866L);
    public static final MapiProperty services = new MapiProperty("", "PR_SERVICES", 1024327938L);
    public static final MapiProperty spoolerStatus = new MapiProperty("", "PR_SPOOLER_STATUS", 235929603L);
    public static final MapiProperty status = new MapiProperty("", "PR_STATUS", 906690563L);
    public static final MapiProperty statusCode = new MapiProperty("", "PR_STATUS_CODE", 1040449539L);
    public static final MapiProperty statusString = new MapiProperty("", "PR_STATUS_STRING", 1040711710L);
    public static final MapiProperty storeProviders = new MapiProperty("", "PR_STORE_PROVIDERS", 1023410434L);
    public static final MapiProperty storeRecordKey = new MapiProperty("", "PR_STORE_RECORD_KEY", 268042498L);
    public static final MapiProperty subjectIpm = new MapiProperty("", "PR_SUBJECT_IPM", 3670274L);
    public static final MapiProperty submitFlags = new MapiProperty("", "PR_SUBMIT_FLAGS", 236191747L);
    public static final MapiProperty supersedes = new MapiProperty("", "PR_SUPERSEDES", 272236574L);
    public static final MapiProperty transportKey = new MapiProperty("", "PR_TRANSPORT_KEY", 236322819L);
    public static final MapiProperty transportProviders = new MapiProperty("", "PR_TRANSPORT_PROVIDERS", 1023541506L);
    public static final MapiProperty transportStatus = new MapiProperty("", "PR_TRANSPORT_STATUS", 235995139L);
    public static final MapiProperty typeOfMtsUser = new MapiProperty("", "PR_TYPE_OF_MTS_USER", 203161603L);
    public static final MapiProperty validFolderMask = new MapiProperty("", "PR_VALID_FOLDER_MASK", 903806979L);
    public static final MapiProperty viewsEntryId = new MapiProperty("", "PR_VIEWS_ENTRYID", 904200450L);
    public static final MapiProperty x400ContentType = new MapiProperty("", "PR_X400_CONTENT_TYPE", 3932418L);
    public static final MapiProperty x400DeferredDeliveryCancel =
            new MapiProperty("", "PR_X400_DEFERRED_DELIVERY_CANCEL", 1040777227L);
    public static final MapiProperty xpos = new MapiProperty("", "PR_XPOS", 1057292291L);
    public static final MapiProperty ypos = new MapiProperty("", "PR_YPOS", 1057357827L);
    /**
     * Blank final assigned in the static block, after collectProperties has run, so its list is
     * built from a registry that is already filled.
     */
    private static final PropertyTag2 instance;
    /**
     * Shared source list for every instance; entries are added only during static initialization,
     * in the order getFields reports the fields.
     */
    private static final List2<MapiPropertyEntry> registry = new List2<MapiPropertyEntry>();
    /**
     * Associates particular descriptors with the TypeSpec of an Exchange enum type; the keys are
     * the same objects that sit in the registry, so callers must look up with those static fields.
     */
    static final Dictionary2<MapiPropertyEntry, TypeSpec> typeMap = new Dictionary2<MapiPropertyEntry, TypeSpec>();
    /**
     * Nested map from a descriptor to a per-TypeSpec ObjectToBytesConverter.
     */
    static final Dictionary2<MapiPropertyEntry, Dictionary2<TypeSpec, ObjectToBytesConverter>> valueTypeMap =
            new Dictionary2<MapiPropertyEntry, Dictionary2<TypeSpec, ObjectToBytesConverter>>();
    /**
     * Per-instance list that findTag, ofStringCodePage, ofLongCodePage and iteration all read;
     * because each scan stops at the first hit, its order decides which entry wins when several
     * match.
     */
    private final List2<MapiPropertyEntry> properties;

    static {
        // Must come first: the registry has to be filled before any PropertyTag2 is constructed,
        // or the shared instance would start with an empty list and every lookup on it would
        // return null.
        collectProperties();
        // Built only after collection, so it holds every registered descriptor.
        instance = new PropertyTag2();

        // busyStatus and IntendedBusyStatus both map to BusyStatusType, so two keys share one
        // TypeSpec; the remaining five each get their own enum type.
        typeMap.addItem(importance, NumberUtil.getTypeInfo(ImportanceType.class));
        typeMap.addItem(busyStatus, NumberUtil.getTypeInfo(BusyStatusType.class));
        typeMap.addItem(IntendedBusyStatus, NumberUtil.getTypeInfo(BusyStatusType.class));
        typeMap.addItem(ResponseStatus, NumberUtil.getTypeInfo(ResponseStatusType.class));
        typeMap.addItem(fileUnderId, NumberUtil.getTypeInfo(FileUnderType.class));
        typeMap.addItem(PostalAddressId, NumberUtil.getTypeInfo(PostalAddressIdType.class));
        typeMap.addItem(taskAcceptanceState, NumberUtil.getTypeInfo(TaskAcceptanceStateType.class));
    }

    // Registers every public static property field declared on this class.
    private static void collectProperties() {
        MapiPropertyEntry item;
        // Reflection over this class's own fields; anything declared with one of the four accepted
        // types is a candidate, and the private instance field and the non-public collections fall
        // out at the next test.
        for (FieldBase f : NumberUtil.getTypeInfo(PropertyTag2.class).getFields()) {
            // The declared type is compared for exact equality with each of the four TypeSpecs, so
            // a field declared with any other type, even a related one, is skipped. For example,
            // busyStatus is declared as RecordSpec and matches the second comparison.
            if (f.isPublic() && f.isStatic() && (f.getFieldType() == NumberUtil
                    .getTypeInfo(MapiPropertyEntry.class) || f.getFieldType() == NumberUtil.getTypeInfo(RecordSpec.class) || f
                    .getFieldType() == NumberUtil.getTypeInfo(MapiProperty.class) || f.getFieldType() == NumberUtil
                    .getTypeInfo(RecordSpecAlt.class))) {
                // getValue(null) reads a static field without an instance. Field initializers
                // declared above this block have already run, so each value read here is the
                // constructed object; a field declared below the static block would still be null
                // at this point.
                item = (MapiPropertyEntry) f.getValue(null);
                registry.addItem(item);
            }

        }
    }

    /**
     * Package-private, so code outside the package obtains instances through create().
     */
    PropertyTag2() {
        // Holds registry's monitor while reading it, which excludes any other code that
        // synchronizes on registry during the read.
        synchronized (registry) {
            // The new instance gets a separate List2 built from registry rather than the registry
            // reference itself.
            properties = new List2<MapiPropertyEntry>(registry);
        }
    }

    /**
     * Returns a new instance on every call instead of the static one, each with its own list built
     * from the registry.
     */
    public static PropertyTag2 create() {
        return new PropertyTag2();
    }

    /**
     * Each call gives a fresh enumerator positioned before the first entry, so separate loops do
     * not share a position.
     */
    public final IEnumerator<MapiPropertyEntry> entries() {
        return properties.newEnumerator();
    }

    /**
     * Returns the first MapiProperty in list order whose getId equals id, or null when none does.
     * RecordSpec and RecordSpecAlt entries take part only if the cast to MapiProperty accepts
     * them.
     */
    public final MapiProperty findTag(final long id) {
        for (MapiPropertyEntry entry : properties) {
            // Whenever the cast yields null, the entry is passed over rather than compared.
            MapiProperty tag = NumberUtil.cast(entry, MapiProperty.class);
            // The null test has to come before getId; with && the comparison is never reached for
            // a null tag, so entries of another kind cannot cause a NullPointerException here.
            if (tag != null && tag.getId() == id) {
                return tag;
            }
        }
        // null means no match; callers must check for it before use.
        return null;
    }

    /**
     * Finds a RecordSpecAlt by alternate name, type and effective type code; all three have to
     * agree, and the first entry in list order that satisfies them is returned.
     */
    RecordSpecAlt ofStringCodePage(String name, int codePage, TypeKey type) {
        for (MapiPropertyEntry entry : properties) {
            // Entries that are not of the RecordSpecAlt kind give null here and are skipped by the
            // first condition.
            RecordSpecAlt tag = NumberUtil.cast(entry, RecordSpecAlt.class);
            // Checks run from cheapest to most specific. For example, an entry whose type and
            // alternate name match but whose effective type code differs from codePage fails at
            // the third test, and the scan moves on.
            if (tag != null && TypeKey.isSameType(tag.getType(), type) && tag.getEffectiveTypeCode() == codePage && StringHelper
                    .equalsOrdinal(tag.getAlternateName(), name)) {
                return tag;
            }
        }
        // Reached when no entry satisfied every condition, including when the list is empty.
        return null;
    }

    /**
     * Same scan as ofStringCodePage, but it matches RecordSpec entries on the numeric id instead
     * of an alternate name, still requiring the same type and an effective type code equal to
     * codePage.
     */
    RecordSpec ofLongCodePage(long id, int codePage, TypeKey type) {
        for (MapiPropertyEntry entry : properties) {
            RecordSpec tag = NumberUtil.cast(entry, RecordSpec.class);
            // The null test guards the getters that follow, and the id is checked last. So two
            // RecordSpec entries with the same id but different effective type codes are told
            // apart by codePage, and only the one that matches is returned.
            if (tag != null && TypeKey.isSameType(tag.getType(), type) && tag.getEffectiveTypeCode() == codePage && tag.getId() == id) {
                return tag;
            }
        }
        // null when nothing matched, including on an empty list.
        return null;
    }

    @Override
    public Iterator<MapiPropertyEntry> iterator() {
        // Delegates to entries(), so each for-each loop gets its own enumerator over the
        // instance's list.
        return entries();
    }
}
