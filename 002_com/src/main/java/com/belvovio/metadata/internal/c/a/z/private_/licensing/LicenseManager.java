/*
 * Reports metered product usage to a remote licensing service and tracks how failed reports affect
 * the shared LicenseManager singleton. A check runs on a background thread. validateUsage reads
 * the amount and count held by UsageTracker, fetches the license responses for the configured
 * product and version, optionally refines the product through a second product-info request, and
 * posts one usage record per matching subscription as XML. All three requests fill decoded URL
 * templates and go through ServiceClient with the instance's host, key and secret; both reads
 * parse their XML replies with DOM. Failure windows and counters live in UsageTracker under its
 * two locks, and repeated failure, or an unrecognised reply, swaps the singleton for a fresh
 * instance.
 */
package com.belvovio.metadata.internal.c.a.z.private_.licensing;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds the service credentials chosen at construction and the product name and version that gate
 * validateUsage; one instance is current at a time, reachable through getInstance.
 */
final class LicenseManager {
    /**
     * Created eagerly at class load, so getInstance returns a non-null instance until setInstance
     * is passed null.
     */
    private static LicenseManager instance = new LicenseManager();
    /**
     * Not set by the constructor; while productName or version is null, validateUsage returns at
     * once.
     */
    private String productName;
    private String version;

    /**
     * getStatus reports 1 only when this value equals 256; with the initial 4096 it reports 0 and
     * checkInBackground starts no thread.
     */
    private int bufferSize = 4096;
    private int maxBufferSize = 4096;
    private String host;
    private String apiKey;
    private String secret;
    /**
     * Fallback returned by stripSignature for empty or too-short input; the constructor overwrites
     * it when Settings.secondaryMode is set.
     */
    private String defaultSignature = StringDecoder.decode(new byte[]{});

    // 1 day in milliseconds
    private final long oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * validateUsage resets the singleton only after more than this many failures, and only once
     * the first of them is older than retryWindowMillis.
     */
    private final int maxFailures = 10;
    // retryWindow in milliseconds
    private final long retryWindowMillis = 24 * 60 * 60 * 1000;
    private String lastValue = null;

    static LicenseManager getInstance() {
        return instance;
    }

    /**
     * Replacing the singleton first runs a background check on the outgoing instance, so it gets
     * one more validateUsage pass with its own product name and version. Passing the current
     * instance again returns early, so no check is started on the instance being kept.
     */
    static void setInstance(LicenseManager value) {
        if (instance == value) {
            return;
        }
        if (instance != null) {
            instance.checkInBackground();
        }
        instance = value;

    }

    /**
     * Picks one host, API key and secret set according to Settings.primaryMode; every
     * ServiceClient built in this class uses these three fields.
     */
    public LicenseManager() {
        if (Settings.primaryMode) {
            host = StringDecoder.decode(new byte[]{});
            apiKey = StringDecoder.decode(new byte[]{});
            secret = StringDecoder.decode(new byte[]{});
        } else {
            host = StringDecoder.decode(new byte[]{});
            apiKey = StringDecoder.decode(new byte[]{});
            secret = StringDecoder.decode(new byte[]{});
        }
        if (Settings.secondaryMode)
            defaultSignature = StringDecoder.decode(new byte[]{});
    }

    /**
     * Runs the license check in the background.
     */
    public void checkInBackground() {
        // getStatus reads the installed singleton, not this object, so whether a thread starts
        // depends on whichever instance is current.
        if (getStatus() == 0) {
            return;
        }

        // Each call starts a new thread; runSafely swallows every Throwable, so no failure reaches
        // the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runSafely();
            }
        }).start();
    }

    /**
     * Looks only at the first response and returns true when its lowercased message contains any
     * of three decoded markers; a null or empty list, or a null message, gives false.
     */
    private boolean hasKnownMessage(List<LicenseResponse> response) {
        boolean result = false;
        if (response != null && response.size() > 0) {
            String message = response.get(0).getMessage();
            if (message != null) {
                String messageLower = message.toLowerCase();
                if (messageLower.contains(StringDecoder.decode(new byte[]{})) || messageLower.contains(StringDecoder.decode(new byte[]{})) || messageLower.contains(StringDecoder.decode(new byte[]{}))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Requests information about the licenses of a product.
     *
     * @param product Product name
     * @param version Product version
     * @return The parsed responses, or null when the service returned no content.
     */
    private List<LicenseResponse> fetchLicenses(String product, String version) {
        List<LicenseResponse> response = null;

        // Each request builds a fresh client from the credentials chosen in the constructor.
        ServiceClient client = ServiceClient.create(new ServiceEndpoint(this.host, this.apiKey), this.secret, false);

        // The template is normalised by two replacements before its placeholders are filled;
        // replaceAll treats its first argument as a regular expression, unlike replace.
        String url = StringDecoder.decode(new byte[]{});
        url = url.replace(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        url = url.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[0]));

        String method = StringDecoder.decode(new byte[]{});

        Map<String, String> headers = new HashMap<String, String>();


        Map<String, String> params = new HashMap<String, String>();


        // The lowercased product name goes through stripSignature, so the signature placeholder
        // receives the name minus its last 32 characters.
        String resourcePath = product.toLowerCase();
        String signature = stripSignature(resourcePath);

        // Each value is URL-encoded through ServiceClient before substitution, and replace fills
        // every occurrence of a placeholder.
        url = url.replace(StringDecoder.decode(new byte[]{}), ServiceClient.encodeValue(signature));
        url = url.replace(StringDecoder.decode(new byte[]{}), ServiceClient.encodeValue(product));
        url = url.replace(StringDecoder.decode(new byte[]{}), ServiceClient.encodeValue(version));
        url = url.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[0]));

        String responseContent = client.send(url, method, headers, null, params);

        // Null or empty content yields null rather than an empty list; validateUsage then treats
        // it as an unrecognised reply through hasKnownMessage.
        if (responseContent == null || responseContent.length() == 0) {
            return null;
        }

        try {
            DocumentBuilderFactory factory = null;
            DocumentBuilder studentBuilder = null;
            Document doc = null;

            StringReader strReader = new StringReader(responseContent);
            InputSource inputSrc = new InputSource(strReader);
            factory = DocumentBuilderFactory.newInstance();
            // Makes the parser apply its secure-processing limits while reading the server reply.
            factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            studentBuilder = factory.newDocumentBuilder();

            doc = studentBuilder.parse(inputSrc);
            Element root = doc.getDocumentElement();

            response = new ArrayList<LicenseResponse>();
            if (root != null) {
                // Every child node of the root, whitespace text nodes included, becomes one
                // LicenseResponse in document order.
                NodeList nl = root.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    response.add(parseResponse(nl.item(i)));
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a NumberFormatException from parseResponse, is rethrown
            // as LicenseException 1006 carrying the raw reply and the cause message; validateUsage
            // counts that as a failure.
            throw new LicenseException(1006, (responseContent + StringDecoder.decode(new byte[]{})) + e.getMessage());
        }

        return response;
    }

    /**
     * Example: a 40-character string returns its first 8 characters. A string of exactly 32
     * characters gives startIndex 0 and falls back to defaultSignature, as do null and empty
     * input.
     */
    private String stripSignature(String url) {
        if (url == null || url.isEmpty()) {
            return defaultSignature;
        }
        // drop the trailing 32 characters
        int startIndex = url.length() - 32;
        if (startIndex <= 0)
            return defaultSignature;
        return url.substring(0, startIndex);
    }

    /**
     * Returns 1 when the current instance carries the 256 marker, otherwise 0.
     */
    static int getStatus() {
        // Null-safe: with no instance installed, the status is 0.
        boolean isMarked = instance != null && instance.bufferSize == 256;
        return isMarked ? 1 : 0;
    }

    /**
     * Fetches the full product listing for a product id. A null id leaves its placeholder
     * unfilled, but the request is still sent. Returns null for an empty reply or a document
     * without a root.
     */
    private ProductInfo fetchProductInfo(Long productId) throws LicenseException {
        ProductInfo response = null;

        ServiceClient client = ServiceClient.create(new ServiceEndpoint(this.host, this.apiKey), this.secret, false);

        String url = StringDecoder.decode(new byte[]{});
        url = url.replace(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        url = url.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[0]));

        String method = StringDecoder.decode(new byte[]{});

        Map<String, String> headers = new HashMap<String, String>();


        Map<String, String> params = new HashMap<String, String>();

        if (productId != null)
            url = url.replace(StringDecoder.decode(new byte[]{}), ServiceClient.encodeLong(productId));
        url = url.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[0]));
        String responseContent = client.send(url, method, headers, null, params);
        if (responseContent == null || responseContent.length() == 0) {
            return null;
        }

        try {
            DocumentBuilderFactory factory = null;
            DocumentBuilder studentBuilder = null;
            Document doc = null;

            StringReader strReader = new StringReader(responseContent);
            InputSource inputSrc = new InputSource(strReader);
            factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            studentBuilder = factory.newDocumentBuilder();

            doc = studentBuilder.parse(inputSrc);
            Element root = doc.getDocumentElement();

            if (root != null) {
                response = parseProductInfo(root);
            }
        } catch (Exception e) {
            throw new LicenseException(1006, (responseContent + StringDecoder.decode(new byte[]{})) + e.getMessage());
        }

        return response;
    }

    /**
     * Runs one usage-report cycle and updates the shared failure bookkeeping in UsageTracker. It
     * returns without touching that bookkeeping when no product is set, nothing has been tracked,
     * or the reply is unrecognised.
     */
    void validateUsage() {
        // stays set unless the usage report succeeds
        boolean isSubscriptionErrorOccured = true;
        // Set when this cycle should count toward the retry window; it stays false for a server
        // error still inside its one-day grace period.
        boolean isFailureOccured = false;
        // True only when the request path finished without an escaping exception; a caught
        // reportUsage failure still counts as completed.
        boolean isRequestCompleted = false;

        if (productName == null || version == null) {
            return;
        }

        BigDecimal amount = UsageTracker.getInstance().getAmount();
        long count = UsageTracker.getInstance().getCount();
        // compareTo ignores scale, so an amount of 0.00 is treated as zero here, where equals
        // would not.
        if (amount.compareTo(BigDecimal.ZERO) == 0 && count == 0) {
            return;
        }

        try {
            List<LicenseResponse> response = fetchLicenses(productName, version);

            // An unrecognised or null reply installs a fresh instance whose productName and
            // version are null, so later cycles on it return at the first check. This return also
            // skips the write-back and counters below.
            if (!hasKnownMessage(response)) {
                setInstance(new LicenseManager());
                return;
            }

            // Guards each step of the chain, so an empty list, empty items or a missing product
            // skip reporting but still mark the request completed.
            if (response != null && response.size() > 0 && response.get(0).getItems() != null && response.get(0).getItems().size() > 0 && response.get(0).getItems().get(0).getProduct() != null) {
                Product product = response.get(0).getItems().get(0).getProduct();

                // Get more full information about products by product id. (provides data with all products in subscription)
                ProductInfo productInfo = fetchProductInfo(product.getProductId());
                if (productInfo != null) {
                    // Swaps in the matching product from the full listing so its subscriptions are
                    // used; with no reply or no match, the product from the first response stays.
                    for (Product prod : productInfo.getProducts()) {
                        if (prod.getId() == product.getId()) {
                            product = prod;
                            break;
                        }
                    }
                }

                List<Subscription> subscriptions = new ArrayList<Subscription>();
                // Keeps a subscription when the amount is positive and its type matches the amount
                // type, or when the count is positive and its type matches the count type; the
                // else-if lets each subscription enter at most once.
                for (Subscription subscription : product.getSubscriptions()) {
                    if (amount.compareTo(BigDecimal.ZERO) > 0 && StringDecoder.decode(new byte[]{}).equals(subscription.getType())) {
                        subscriptions.add(subscription);
                    } else if (count > 0 && StringDecoder.decode(new byte[]{}).equals(subscription.getType())) {
                        subscriptions.add(subscription);
                    }
                }

                if (subscriptions.size() > 0 && (amount.compareTo(BigDecimal.ZERO) > 0 || count > 0)) {
                    List<UsageRecord> usageData = new ArrayList<UsageRecord>();
                    for (Subscription subscription : subscriptions) {
                        // An amount-type subscription is reported with the tracked amount and a
                        // count-type one with the count as a BigDecimal, e.g. count 7 becomes
                        // amount 7. Both take the code from the first response and are flagged as
                        // sent.
                        if (StringDecoder.decode(new byte[]{}).equals(subscription.getType())) {
                            UsageRecord record = new UsageRecord();
                            record.setSubscriptionId(subscription.getId());
                            record.setAmount(amount);
                            record.setCode(response.get(0).getCode());
                            record.setSent(true);
                            usageData.add(record);
                        } else if (StringDecoder.decode(new byte[]{}).equals(subscription.getType())) {
                            UsageRecord record = new UsageRecord();
                            record.setSubscriptionId(subscription.getId());
                            record.setAmount(BigDecimal.valueOf(count));
                            record.setCode(response.get(0).getCode());
                            record.setSent(true);
                            usageData.add(record);
                        }
                    }
                    try {
                        // Only a successful send clears isSubscriptionErrorOccured; an exception
                        // here counts as a failure but still lets the bookkeeping below run.
                        reportUsage(response.get(0).getCode(), usageData);
                        isSubscriptionErrorOccured = false;
                    } catch (Exception e) {
                        isFailureOccured = true;
                    }
                }
            }
            isRequestCompleted = true;
        } catch (LicenseException e) {
            // A 500 only starts or continues the server-error clock. It counts as a failure once
            // serverErrorSince is more than a day old, e.g. first 500 at time t, another at t plus
            // 25 hours.
            if (e.getErrorCode() == 500) {
                boolean isTimeoutElapsed = false;
                UsageTracker.getInstance().timeLock.lock();
                try {
                    if (UsageTracker.getInstance().serverErrorSince == -1) {
                        UsageTracker.getInstance().serverErrorSince = System.currentTimeMillis();
                    }
                    long timeElapsed = System.currentTimeMillis() - UsageTracker.getInstance().serverErrorSince;
                    if (timeElapsed > oneDayMillis) {
                        isTimeoutElapsed = true;
                    }
                } finally {
                    UsageTracker.getInstance().timeLock.unlock();
                }
                if (isTimeoutElapsed) {
                    isFailureOccured = true;
                }
            } else {
                isFailureOccured = true;
            }
        } catch (Exception e) {
            isFailureOccured = true;
        }

        // Runs whenever the report did not succeed, including cycles where no subscription
        // matched, and hands the amount and count read at the start back to UsageTracker.
        if (isSubscriptionErrorOccured) {
            UsageTracker.getInstance().setAmount(amount, false);
            UsageTracker.getInstance().setCount(count, false);
        }

        // failureSince marks the first failure of the current streak and failureCount its length.
        // E.g. the eleventh failure arriving more than 86,400,000 ms after the first passes both
        // tests (11 > 10) and replaces the singleton.
        if (isFailureOccured) {
            // countLock guards failureSince and failureCount, since each background check runs on
            // its own thread.
            UsageTracker.getInstance().countLock.lock();
            try {
                if (UsageTracker.getInstance().failureSince == -1) {
                    UsageTracker.getInstance().failureSince = System.currentTimeMillis();
                }

                UsageTracker.getInstance().failureCount++;

                long timeElapsed = System.currentTimeMillis() - UsageTracker.getInstance().failureSince;
                // Check when all problems are out of retryWindow
                if (timeElapsed > retryWindowMillis && UsageTracker.getInstance().failureCount > maxFailures) {
                    setInstance(new LicenseManager());
                }
            } finally {
                UsageTracker.getInstance().countLock.unlock();
            }
        } else {
            //Cleaning
            UsageTracker.getInstance().countLock.lock();
            // Any cycle not counted as a failure ends the streak, including a 500 still within its
            // grace day.
            try {
                UsageTracker.getInstance().failureSince = -1;
                UsageTracker.getInstance().failureCount = 0;
            } finally {
                UsageTracker.getInstance().countLock.unlock();
            }
        }

        // The server-error clock resets only after a completed request, so a run of 500s keeps its
        // original start time.
        if (isRequestCompleted) {
            //Cleaning
            UsageTracker.getInstance().timeLock.lock();
            try {
                UsageTracker.getInstance().serverErrorSince = -1;
            } finally {
                UsageTracker.getInstance().timeLock.unlock();
            }
        }
    }

    /**
     * Entry point of the background thread; the catch-all stops LicenseException and any other
     * Throwable escaping validateUsage from ending the thread uncaught.
     */
    private void runSafely() {
        try {
            validateUsage();
        } catch (Throwable ex) {
            // failures are ignored in the background thread
        }
    }

    /**
     * Posts the records as an XML body built by buildUsageXml. The reply is ignored, and any
     * exception from send propagates to validateUsage, where it counts as a failure.
     */
    private void reportUsage(Long productId, List<UsageRecord> records) throws LicenseException {
        ServiceClient client = ServiceClient.create(new ServiceEndpoint(this.host, this.apiKey), this.secret, false);

        String url = StringDecoder.decode(new byte[]{});
        url = url.replace(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        url = url.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[0]));

        String method = StringDecoder.decode(new byte[]{});

        Map<String, String> headers = new HashMap<String, String>();


        Map<String, String> params = new HashMap<String, String>();

        // Receives the code from the first license response, which validateUsage passes in as
        // productId.
        url = url.replace(StringDecoder.decode(new byte[]{}), ServiceClient.encodeLong(productId));
        url = url.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[0]));

        String contentBody = buildUsageXml(records);

        client.send(url, method, headers, contentBody, params);
    }

    /**
     * Maps one response node by child element name: a list container whose children each become a
     * ResponseItem, a numeric code, and a message. Unmatched children, such as whitespace text,
     * are skipped, and a non-numeric value throws NumberFormatException up to fetchLicenses.
     */
    private LicenseResponse parseResponse(Node node) {
        LicenseResponse item = new LicenseResponse();

        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node subNode = nl.item(i);
            if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                NodeList nl2 = subNode.getChildNodes();
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node subNode2 = nl2.item(j);
                    // An item is added for every child of the container, text nodes included,
                    // before its fields are read, so an item may carry no id or product.
                    ResponseItem respItem = new ResponseItem();
                    item.getItems().add(respItem);

                    NodeList nl3 = subNode2.getChildNodes();
                    for (int k = 0; k < nl3.getLength(); k++) {
                        Node subNode3 = nl3.item(k);
                        if (StringDecoder.decode(new byte[]{}).equals(subNode3.getNodeName())) {
                            respItem.setId(Long.parseLong(subNode3.getTextContent()));
                        } else if (StringDecoder.decode(new byte[]{}).equals(subNode3.getNodeName())) {
                            respItem.setProduct(parseProduct(subNode3));
                        }
                    }
                }
            } else if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                item.setCode(Long.parseLong(subNode.getTextContent()));
            } else if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                item.setMessage(subNode.getTextContent());
            }
        }

        return item;
    }

    /**
     * Reads an id, a name and a product list; each child of the list node, text nodes included, is
     * passed to parseProduct.
     */
    private ProductInfo parseProductInfo(Node node) {
        ProductInfo item = new ProductInfo();

        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node subNode = nl.item(i);
            if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                item.setId(Long.parseLong(subNode.getTextContent()));
            } else if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                item.setName(subNode.getTextContent());
            } else if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                NodeList nl2 = subNode.getChildNodes();
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node subNode2 = nl2.item(j);
                    item.getProducts().add(parseProduct(subNode2));
                }
            }
        }

        return item;
    }

    /**
     * Reads id, name, productId and a subscription list whose children each become a Subscription
     * with an id and a type string; validateUsage compares that type with its decoded type
     * constants.
     */
    private Product parseProduct(Node node) {
        Product item = new Product();

        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node subNode = nl.item(i);
            if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                item.setId(Long.parseLong(subNode.getTextContent()));
            } else if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                item.setName(subNode.getTextContent());
            } else if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                item.setProductId(Long.parseLong(subNode.getTextContent()));
            } else if (StringDecoder.decode(new byte[]{}).equals(subNode.getNodeName())) {
                NodeList nl2 = subNode.getChildNodes();
                for (int j = 0; j < nl2.getLength(); j++) {
                    Node subNode2 = nl2.item(j);
                    Subscription subscription = new Subscription();
                    item.getSubscriptions().add(subscription);

                    NodeList nl3 = subNode2.getChildNodes();
                    for (int k = 0; k < nl3.getLength(); k++) {
                        Node subNode3 = nl3.item(k);
                        if (StringDecoder.decode(new byte[]{}).equals(subNode3.getNodeName())) {
                            subscription.setId(Long.parseLong(subNode3.getTextContent()));
                        } else if (StringDecoder.decode(new byte[]{}).equals(subNode3.getNodeName())) {
                            subscription.setType(subNode3.getTextContent());
                        }
                    }
                }
            }
        }

        return item;
    }

    /**
     * Writes a fixed header and then one element per record. Product name, version and label
     * appear only when non-null; code, subscription id, amount and sent flag are always written,
     * and a null amount uses a decoded fallback text.
     */
    private String buildUsageXml(List<UsageRecord> records) {
        StringBuilder xml = new StringBuilder();
        xml.append(StringDecoder.decode(new byte[]{}));
        xml.append(StringDecoder.decode(new byte[]{}));
        // An empty list produces only the header and closing text.
        for (UsageRecord record : records) {
            xml.append(StringDecoder.decode(new byte[]{}));

            if (record.getProductName() != null)
                xml.append(StringDecoder.decode(new byte[]{}) + record.getProductName() + StringDecoder.decode(new byte[]{}));

            xml.append(StringDecoder.decode(new byte[]{}) + String.valueOf(record.getCode()) + StringDecoder.decode(new byte[]{}));

            if (record.getVersion() != null)
                xml.append(StringDecoder.decode(new byte[]{}) + record.getVersion() + StringDecoder.decode(new byte[]{}));

            xml.append(StringDecoder.decode(new byte[]{}) + String.valueOf(record.getSubscriptionId()) + StringDecoder.decode(new byte[]{}));
            // Locale.US keeps the amount formatting independent of the JVM default locale, whose
            // decimal separator may be a comma.
            xml.append(StringDecoder.decode(new byte[]{}) + (record.getAmount() == null ? StringDecoder.decode(new byte[]{}) : String.format(Locale.US, StringDecoder.decode(new byte[]{}), record.getAmount())) + StringDecoder.decode(new byte[]{}));
            xml.append(StringDecoder.decode(new byte[]{}) + String.valueOf(record.isSent()) + StringDecoder.decode(new byte[]{}));

            if (record.getLabel() != null)
                xml.append(StringDecoder.decode(new byte[]{}) + record.getLabel() + StringDecoder.decode(new byte[]{}));

            xml.append(StringDecoder.decode(new byte[]{}));
            xml.append(StringDecoder.decode(new byte[]{}));
        }
        xml.append(StringDecoder.decode(new byte[]{}));

        return xml.toString();
    }
}
