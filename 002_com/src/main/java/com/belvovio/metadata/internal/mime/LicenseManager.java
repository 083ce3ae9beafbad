/*
 * Meters usage against a remote license service. refreshLicense reads the amount and count held in
 * UsageTracker and asks the server for the product's license list through fetchLicenseXml. It may
 * then refine the first listed item through fetchLicenseInfo, and it posts usage for matching
 * features with sendUsageReport. All three request methods fill placeholders in a path template
 * with encoded values and send it through RequestSigner.sign, using the serverUrl, clientId and
 * clientSecret chosen by the constructor. XML replies are parsed with DOM into LicenseEntry,
 * LicenseInfo and LicenseItem objects, while the shared instance and the timers and counters in
 * UsageTracker are updated under that tracker's two locks.
 */
package com.belvovio.metadata.internal.mime;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class LicenseManager {
    /**
     * The shared object read by getInstance and by both buffer checks. refreshLicense can replace
     * it with a new LicenseManager, and callers that still hold the old reference keep using the
     * old object. A new instance starts with null productName and productVersion, so its
     * refreshLicense returns at once while those fields stay null.
     */
    static LicenseManager instance = new LicenseManager();
    static LicenseManager getInstance() {
        return instance;
    }
    /**
     * Both this field and productVersion must be non-null before refreshLicense does any work.
     * productName also picks the product header in fetchLicenseXml.
     */
    private String productName;
    private String productVersion;
    /**
     * Starts at 4096. smallBufferFlag and hasSmallBuffer test it for exactly 256.
     */
    private int bufferSize = 4096;
    /**
     * These initial values for serverUrl, clientId and clientSecret are always overwritten by the
     * constructor. fallbackUrl keeps its initial value unless BuildConfig.useFallback is set.
     */
    private String serverUrl = StringDecoder.decode(new byte[] {});
    private String clientId = StringDecoder.decode(new byte[] {});
    private String clientSecret = StringDecoder.decode(new byte[] {});
    private String fallbackUrl = StringDecoder.decode(new byte[] {});
    /**
     * 86,400,000 ms is 24 × 3600 × 1000, the same one-day window that refreshLicense writes out as
     * 24 * 3600 * 1000.
     */
    private final long checkTimeoutMillis = 86400000L;
    private final int maxFailureCount = 10;
    private final long failureTimeoutMillis = 86400000L;
    
    /**
     * Picks the sandbox or the production server and credentials according to
     * BuildConfig.useSandbox. fetchLicenseXml later uses fallbackUrl as its default product
     * header.
     */
    public LicenseManager() {
        if (BuildConfig.useSandbox) {
            serverUrl = StringDecoder.decode(new byte[] {});
            clientId = StringDecoder.decode(new byte[] {});
            clientSecret = StringDecoder.decode(new byte[] {});
        } else {
            serverUrl = StringDecoder.decode(new byte[] {});
            clientId = StringDecoder.decode(new byte[] {});
            clientSecret = StringDecoder.decode(new byte[] {});
        }
        
        // If fallback enabled.
        if (BuildConfig.useFallback) {
            fallbackUrl = StringDecoder.decode(new byte[] {});
        }
    }
    
    /**
     * Looks only at the message of the first entry. A null or empty list, or a null message, gives
     * false, and refreshLicense then replaces the shared instance.
     */
    private boolean isValidResponse(List<LicenseEntry> entries) {
        if (entries != null && entries.size() > 0) {
            String message = entries.get(0).getMessage();
            if (message != null) {
                // The message is lowercased before the substring tests, so its original case does
                // not matter. Any one of the three markers is enough.
                message = message.toLowerCase();
                if (message.indexOf(StringDecoder.decode(new byte[] {}))!= -1 ||
                		message.indexOf(StringDecoder.decode(new byte[] {}))!= -1 ||
                		message.indexOf(StringDecoder.decode(new byte[] {}))!= -1) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Requests the license list for one product and version and turns each child of the reply's
     * root into a LicenseEntry. It returns null when the reply is null or empty. productName must
     * be non-null because it is lowercased; refreshLicense checks this before calling.
     */
    private List<LicenseEntry> fetchLicenseXml(String productName, String productVersion) throws Exception {
        CredentialPair credentialPair = new CredentialPair(serverUrl, clientId);
        RequestSigner requestSigner = RequestSigner.create(credentialPair, clientSecret, false);
        // The template goes through one fixed replace and then a regex replaceAll that removes
        // every match, before any product values are put in.
        String paths = StringDecoder.decode(new byte[] {});
        paths = paths.replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        paths = paths.replaceAll(StringDecoder.decode(new byte[] {}), "");
        String body = StringDecoder.decode(new byte[] {});
        Map<String, String> query = new HashMap<String, String>();
        Map<String, String[]> headers = new HashMap<String, String[]>();

        // fallbackUrl is the header used when productName matches none of the four prefixes. In
        // the else-if chain the first prefix that matches wins.
        String productHeader = fallbackUrl;
        // the product header depends on the product name prefix
        String lowerProductName = productName.toLowerCase();
        if (lowerProductName.startsWith(StringDecoder.decode(new byte[] {}))) {
            productHeader = StringDecoder.decode(new byte[] {});
        } else if (lowerProductName.startsWith(StringDecoder.decode(new byte[] {}))) {
            productHeader = StringDecoder.decode(new byte[] {});
        } else if (lowerProductName.startsWith(StringDecoder.decode(new byte[] {}))) {
            productHeader = StringDecoder.decode(new byte[] {});
        } else if (lowerProductName.startsWith(StringDecoder.decode(new byte[] {}))) {
            productHeader = StringDecoder.decode(new byte[] {});
        }

        // Header, name and version are each passed through RequestSigner.encode before
        // substitution. The final replaceAll then removes every match of its pattern from the
        // finished path.
        paths = paths.replace(StringDecoder.decode(new byte[] {}), RequestSigner.encode(productHeader));
        paths = paths.replace(StringDecoder.decode(new byte[] {}), RequestSigner.encode(productName));
        paths = paths.replace(StringDecoder.decode(new byte[] {}), RequestSigner.encode(productVersion));
        paths = paths.replaceAll(StringDecoder.decode(new byte[] {}), "");
        // The fourth argument, which sendUsageReport fills with a body, is null here. The returned
        // string is the reply text.
        String response = requestSigner.sign(paths, body, query, null, headers);
        if (response == null || response.length() == 0) {
            return null;
        }

        try {
            StringReader reader = new StringReader(response);
            InputSource inputSource = new InputSource(reader);
            // A new factory is made on each call with secure processing turned on, so the JAXP
            // processing limits apply to the server's XML.
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            documentFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();

            Document document = documentBuilder.parse(inputSource);
            Element root = document.getDocumentElement();
            List<LicenseEntry> result = new ArrayList<LicenseEntry>();

            if (root != null) {
                NodeList nodes = root.getChildNodes();
                // Each child node of the root becomes one LicenseEntry, in document order.
                // refreshLicense reads only the first one.
                for (int i = 0; i < nodes.getLength(); i++) {
                    LicenseEntry entry = parseLicenseEntry(nodes.item(i));
                    result.add(entry);
                }
            }

            return result;
        } catch (Exception e) {
            // Any failure while parsing, including a NumberFormatException from an id field, is
            // wrapped as code 1006 with the raw reply as its argument. refreshLicense treats this
            // like any other non-500 error.
            throw new LicenseException(1006, new String[] { response }, StringDecoder.decode(new byte[] {}) + e.getMessage(), e);    
        }
    }

    // 1 when the buffer size is 256, otherwise 0
    static int smallBufferFlag() {
        // Reads the shared instance, not this object. After a reset the new instance's bufferSize
        // is 4096 again, so this returns 0.
        return instance != null && instance.bufferSize == 256 ? 1 : 0;
    }

    /**
     * The boolean form of smallBufferFlag, with the same test on the shared instance.
     */
    static boolean hasSmallBuffer() {
        return instance != null && instance.bufferSize == 256;
    }

    /**
     * Fetches the details of one license. When licenseId is null, no id is put into the path. An
     * empty reply gives null; otherwise the whole root element is parsed by parseLicenseInfo, and
     * parse errors become LicenseException 1006.
     */
    private LicenseInfo fetchLicenseInfo(Long licenseId) throws Exception {
        CredentialPair credentialPair = new CredentialPair(serverUrl, clientId);
        RequestSigner requestSigner = RequestSigner.create(credentialPair, clientSecret, false);
        String paths = StringDecoder.decode(new byte[] {});
        paths = paths.replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        paths = paths.replaceAll(StringDecoder.decode(new byte[] {}), "");
        String body = StringDecoder.decode(new byte[] {});
        Map<String, String> query = new HashMap<String, String>();
        Map<String, String[]> headers = new HashMap<String, String[]>();
        if (licenseId != null) {
            paths = paths.replace(StringDecoder.decode(new byte[] {}), RequestSigner.encodeId(licenseId));
        }
        paths = paths.replaceAll(StringDecoder.decode(new byte[] {}), "");
        String response = requestSigner.sign(paths, body, query, null, headers);
        if (response == null || response.length() == 0) {
            return null;
        }

        try {
            StringReader reader = new StringReader(response);
            InputSource inputSource = new InputSource(reader);
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            documentFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();

            Document document = documentBuilder.parse(inputSource);
            Element root = document.getDocumentElement();
            LicenseInfo result = null;

            // A null root leaves result null, and refreshLicense treats that the same as having no
            // details.
            if (root != null) {
                result = parseLicenseInfo(root);
            }

            return result;
        } catch (Exception e) {
            throw new LicenseException(1006, new String[] { response }, StringDecoder.decode(new byte[] {}) + e.getMessage(), e);    
        }
    }

    /**
     * Reports the accumulated usage once per call and keeps the UsageTracker bookkeeping in step.
     * Usage is recorded again unless the POST succeeded, and failures are counted under
     * failureLock. The check window under checkLock is cleared after any run that reaches the end
     * of the try block.
     */
    void refreshLicense() {
        if (productName == null || productVersion == null) {
            return;
        }

        double amount = UsageTracker.getInstance().getAmount();
        long count = UsageTracker.getInstance().getCount();
        // With both values at zero there is nothing to report. Returning here skips every network
        // call and leaves all counters as they are.
        if (amount == 0 && count == 0) {
            return;
        }

        // rollback starts as true, and only a normal return from sendUsageReport clears it. Any
        // exception, or a run that never posts, puts the usage back.
        boolean rollback = true;
        boolean failed = false;
        boolean succeded = false;

        try {
            // list of licenses
            List<LicenseEntry> entries = fetchLicenseXml(productName, productVersion);
            // the message of the first entry must contain one of the expected markers
            if (!isValidResponse(entries)) {
                // An unrecognized reply swaps the shared instance for a new one. The return skips
                // the rollback and the failure and check bookkeeping below.
                instance = new LicenseManager();
                return;
            }
            
            // These guards make sure the first entry has a payload with an item before indexing
            // into it. If any guard fails, nothing is posted, but succeded still becomes true.
            if (entries != null && entries.size() > 0 && entries.get(0).getEntries() != null && 
                entries.get(0).getEntries().size() > 0 && entries.get(0).getEntries().get(0).getItem() != null) {
                // getting first license
                LicenseItem item = entries.get(0).getEntries().get(0).getItem();
                
                // license info
                LicenseInfo licenseInfo = fetchLicenseInfo(item.getLicenseId());
                // When details are available, the item whose id matches the listed item replaces
                // it. Without a match, the listed item is kept.
                if (licenseInfo != null) {
                    // updating licenseItem 
                    for (LicenseItem everyItem : licenseInfo.getItems()) {
                        if (everyItem.getId().longValue() == item.getId().longValue()) {
                            item = everyItem;
                            break;
                        }
                    }
                }

                List<LicenseFeature> features = new ArrayList<LicenseFeature>();
                for (LicenseFeature feature : item.getFeatures()) {
                    // && binds tighter than ||, so each name test is paired with its own positive
                    // check. For example, amount 2.5 and count 0 keep only the feature named for
                    // amount.
                    if (amount > 0 && feature.getName().equals(StringDecoder.decode(new byte[] {})) ||
                        count > 0 && feature.getName().equals(StringDecoder.decode(new byte[] {}))) {
                        features.add(feature);
                    }
                }

                // if features contained in usage, and counts sent
                if (features != null && features.size() > 0 && (amount > 0 || count > 0)) {
                    // Each kept feature produces one active UsageRecord charged to the first
                    // entry's license id. The amount feature carries the amount and the count
                    // feature carries count cast to double. continue stops an amount feature from
                    // also being tested against the count name.
                    List<UsageRecord> usage = new ArrayList<UsageRecord>();
                    for (LicenseFeature feature : features) {
                        if (feature.getName().equals(StringDecoder.decode(new byte[] {}))) {
                            UsageRecord consumedAmount = new UsageRecord();
                            consumedAmount.setFeatureId(feature.getId());
                            consumedAmount.setQuantity(amount);
                            consumedAmount.setLicenseId(entries.get(0).getLicenseId());
                            consumedAmount.setActive(true);
                            usage.add(consumedAmount);
                            continue;
                        }
                        if (feature.getName().equals(StringDecoder.decode(new byte[] {}))) {
                            UsageRecord consumedCount = new UsageRecord();
                            consumedCount.setFeatureId(feature.getId());
                            consumedCount.setQuantity((double)count);
                            consumedCount.setLicenseId(entries.get(0).getLicenseId());
                            consumedCount.setActive(true);
                            usage.add(consumedCount);
                        }
                    }

                    // send POST
                    try {
                        // An exception here is caught locally, so it marks a failure but does not
                        // stop succeded from being set. The check window is therefore still
                        // cleared.
                        sendUsageReport(entries.get(0).getLicenseId(), usage);
                        rollback = false;
                    } catch (Exception e) {
                        failed = true;
                    }
                }
            }

            // we were able to request usage report
            succeded = true;
        } catch (LicenseException exception) {
            int statusCode = exception.getErrorCode();
            // A 500 counts as a failure only once the first 500 in the current window is more than
            // a day old. For example, a first 500 at time T and another at T+25h give 90,000,000 >
            // 86,400,000, so the second one fails. Usage is rolled back either way.
            if (statusCode == 500) {
                boolean isExpired = false;
                UsageTracker.getInstance().checkLock.lock();
                try {
                    // -1 means no window is open. The first 500 opens one, and a run that sets
                    // succeded closes it again.
                    if (UsageTracker.getInstance().firstCheckTime == -1) {
                        UsageTracker.getInstance().firstCheckTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - UsageTracker.getInstance().firstCheckTime > 24 * 3600 * 1000) {
                        // we could not check usage statistics for last 24 hours therefore we consider this as failure
                        isExpired = true;
                    }
                } finally {
                    UsageTracker.getInstance().checkLock.unlock();
                }

                if (isExpired) {
                    failed = true;
                }
            } else {
                failed = true;
            }
        }
        catch (Exception e) {
            failed = true;
        } 

        if (rollback) {
            // usage statistics were not sent, so add the usages back
            UsageTracker.getInstance().recordUsage(amount, false);
            UsageTracker.getInstance().recordUsage(count, false);
        }

        if (failed) {
            UsageTracker.getInstance().failureLock.lock();
            try {
                // The failure window starts at the first failure. The instance is replaced only
                // when both conditions hold: an 11th failure 25 hours after the first triggers it,
                // but 11 failures within one hour only raise the count.
                if (UsageTracker.getInstance().firstFailureTime == -1) {
                    UsageTracker.getInstance().firstFailureTime = System.currentTimeMillis();
                }

                UsageTracker.getInstance().failureCount++;
                if (System.currentTimeMillis() - UsageTracker.getInstance().firstFailureTime > 24 * 3600 * 1000 &&
                    UsageTracker.getInstance().failureCount > 10) {
                    // too many failures over more than 24 hours: reset the instance
                    instance = new LicenseManager();
                }
            } finally {
                UsageTracker.getInstance().failureLock.unlock();
            }
        }
        else {
            // Any run without a failure clears the window and the count. This includes a 500 that
            // is still inside its one-day grace period.
            UsageTracker.getInstance().failureLock.lock();
            try {
                UsageTracker.getInstance().firstFailureTime = -1;
                UsageTracker.getInstance().failureCount = 0;
            } finally {
                UsageTracker.getInstance().failureLock.unlock();
            }
        }

        // succeded is set only when the try block finishes, which happens even if the POST failed.
        // Any exception thrown out of the block keeps the check window open.
        if (succeded) {
            UsageTracker.getInstance().checkLock.lock();
            try {
                UsageTracker.getInstance().firstCheckTime = -1;
            } finally {
                UsageTracker.getInstance().checkLock.unlock();
            }
        }
    }

    /**
     * Posts the usage list for one license id, with the body from buildRequestBody as the fourth
     * sign argument. The reply is ignored, so only an exception signals failure.
     */
    private void sendUsageReport(Long licenseId, List<UsageRecord> usage) throws Exception {
        CredentialPair credentialPair = new CredentialPair(serverUrl, clientId);
        RequestSigner requestSigner = RequestSigner.create(credentialPair, clientSecret, false);
        String paths = StringDecoder.decode(new byte[] {});
        paths = paths.replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        paths = paths.replaceAll(StringDecoder.decode(new byte[] {}), "");
        String body = StringDecoder.decode(new byte[] {});
        Map<String, String> query = new HashMap<String, String>();
        Map<String, String[]> headers = new HashMap<String, String[]>();

        paths = paths.replace(StringDecoder.decode(new byte[] {}), RequestSigner.encodeId(licenseId));
        paths = paths.replaceAll(StringDecoder.decode(new byte[] {}), "");
        requestSigner.sign(paths, body, query, buildRequestBody(usage), headers);
    }

    /**
     * Reads one entry node. One child yields an EntryPayload for each of its own children, each
     * filled with an id and a LicenseItem; other children set the license id or the message.
     * Unknown children are skipped.
     */
    private LicenseEntry parseLicenseEntry(Node root) {
        LicenseEntry result = new LicenseEntry();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                NodeList payloadNodes = node.getChildNodes();
                for (int j = 0; j < payloadNodes.getLength(); j++) {
                    Node entryNode = payloadNodes.item(j);
                    EntryPayload payload = new EntryPayload();
                    // The payload is added before its fields are read, so there is one payload per
                    // child node, whether it gets filled or not.
                    result.getEntries().add(payload);
                    NodeList entryNodes = entryNode.getChildNodes();
                    for (int k = 0; k < entryNodes.getLength(); k++) {
                        Node entryPayloadNode = entryNodes.item(k);
                        if (entryPayloadNode.getNodeName().equals("")) {
                            // Non-numeric text throws NumberFormatException, which fetchLicenseXml
                            // turns into LicenseException 1006.
                            payload.setId(Long.parseLong(entryPayloadNode.getTextContent()));
                        } else if (entryPayloadNode.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                            payload.setItem(parseLicenseItem(entryPayloadNode));
                        }
                    }
                }
            } else if (node.getNodeName().equals("")) {
                result.setLicenseId(Long.parseLong(node.getTextContent()));
            } else if (node.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                result.setMessage(node.getTextContent());
            }
        }

        return result;
    }

    /**
     * Maps the root's children to id, name and an item list, each item parsed by parseLicenseItem.
     * A repeated id or name child overwrites the earlier value.
     */
    private LicenseInfo parseLicenseInfo(Node root) {
        LicenseInfo result = new LicenseInfo();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals("")) {
                result.setId(Long.parseLong(node.getTextContent()));
            } else if (node.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                result.setName(node.getTextContent());
            } else if (node.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                NodeList payloadNodes = node.getChildNodes();
                for (int j = 0; j < payloadNodes.getLength(); j++) {
                    Node itemNode = payloadNodes.item(j);
                    result.getItems().add(parseLicenseItem(itemNode));
                }
            }
        }

        return result;
    }

    /**
     * Fills id, name, duration and features, appending each feature before its id and name
     * children are read. Both parseLicenseEntry and parseLicenseInfo use this method, so both
     * replies must share the same item layout.
     */
    private LicenseItem parseLicenseItem(Node root) {
        LicenseItem result = new LicenseItem();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals("")) {
                result.setId(Long.parseLong(node.getTextContent()));
            } else if (node.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                result.setName(node.getTextContent());
            } else if (node.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                // Duration text must parse as a long, just like the ids.
                result.setDuration(Long.parseLong(node.getTextContent()));
            } else if (node.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                NodeList payloadNodes = node.getChildNodes();
                for (int j = 0; j < payloadNodes.getLength(); j++) {
                    Node featureNode = payloadNodes.item(j);
                    LicenseFeature feature = new LicenseFeature();
                    result.getFeatures().add(feature);
                    NodeList entryNodes = featureNode.getChildNodes();
                    for (int k = 0; k < entryNodes.getLength(); k++) {
                        Node featureEntryNode = entryNodes.item(k);
                        if (featureEntryNode.getNodeName().equals("")) {
                            feature.setId(Long.parseLong(featureEntryNode.getTextContent()));
                        } else if (featureEntryNode.getNodeName().equals(StringDecoder.decode(new byte[] {}))) {
                            feature.setName(featureEntryNode.getTextContent());
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Serializes usage records into one request body: a fixed header, then each record wrapped in
     * a fixed opening and closing, and finally a fixed trailer. featureName, label and tag are
     * written only when non-null, while timestamp, featureId and active are always written.
     */
    private String buildRequestBody(List<UsageRecord> usage) {
        StringBuilder body = new StringBuilder();
        body.append(StringDecoder.decode(new byte[] {}));
        body.append(StringDecoder.decode(new byte[] {}));

        for (UsageRecord entry : usage) {
            body.append(StringDecoder.decode(new byte[] {}));
            if (entry.getFeatureName() != null) {
                body.append(StringDecoder.decode(new byte[] {}) + entry.getFeatureName() + StringDecoder.decode(new byte[] {}));
            }
            body.append(StringDecoder.decode(new byte[] {}) + String.valueOf(entry.getTimestamp()) + StringDecoder.decode(new byte[] {}));
            if (entry.getLabel() != null) {
                body.append(StringDecoder.decode(new byte[] {}) + entry.getLabel() + StringDecoder.decode(new byte[] {}));
            }
            body.append(StringDecoder.decode(new byte[] {}) + String.valueOf(entry.getFeatureId()) + StringDecoder.decode(new byte[] {}));
            // A null value writes a fixed replacement instead of calling String.format. Locale.US
            // keeps the formatting independent of the JVM's default locale.
            body.append(StringDecoder.decode(new byte[] {}) + (entry.getValue() == null ? StringDecoder.decode(new byte[] {}) : String.format(Locale.US, "", entry.getValue())) + StringDecoder.decode(new byte[] {}));
            body.append(StringDecoder.decode(new byte[] {}) + String.valueOf(entry.isActive()) + StringDecoder.decode(new byte[] {}));
            if (entry.getTag() != null) {
                body.append(StringDecoder.decode(new byte[] {}) + entry.getTag() + StringDecoder.decode(new byte[] {}));
            }

            body.append(StringDecoder.decode(new byte[] {}));
            body.append(StringDecoder.decode(new byte[] {}));
        }

        // The trailer closes the body after the last record. An empty usage list gives only the
        // header and the trailer.
        body.append(StringDecoder.decode(new byte[] {}));

        return body.toString();
    }
}
