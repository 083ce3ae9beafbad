/*
 * Sends signed HTTP requests to the purchase API and turns its XML replies into record objects.
 * Each public call builds a request with createRequest and stores it in the shared request field.
 * addAuthParams and buildNonce write headers to that field, so they must run after it is assigned
 * and before the response is read. The GET calls sign the URL, add a nonce header, read the whole
 * UTF-8 body, check the status, and then require the reply to echo the nonce and carry a matching
 * signature before parsing. Parsing walks child nodes by name and ignores names it does not know.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.LoaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.ImageHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.ValueConverter2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.UriResolverBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Purchase API client.
 */
class PurchaseApiClient {

    /**
     * Holds the request of the call in progress. Every public call replaces it, and the
     * header-writing helpers act on whatever request it holds at that moment.
     */
    private LoaderFactory request;
    private final ClientSettings settings;

    public PurchaseApiClient(ClientSettings settings) {
        this.settings = settings;
    }

    public ApiEnvironment getEnvironment() {
        return settings.getEnvironment();
    }

    public String getClientKey() {
        return settings.getClientKey();
    }

    public String getSecret() {
        return settings.getSecret();
    }

    /**
     * Signs the body text, lowercased inside computeHmac, and places the signature and the client
     * key in the request headers. If the key or the secret is null or empty it adds nothing, and
     * the request goes out unsigned.
     */
    protected void addAuthParams(String text) {
        if (StringHelper.isNullOrEmpty(getClientKey()) || StringHelper.isNullOrEmpty(getSecret())) {
            return;
        }

        String hash = SignatureUtil.computeHmac(text, getSecret());
        request.getHeaders().put(SignatureUtil.SIGNATURE_PARAM, hash);
        request.getHeaders().put(SignatureUtil.CLIENT_KEY_PARAM, getClientKey());
    }

    /**
     * Without both a key and a secret the URL is returned unchanged. Otherwise buildSignedUrl
     * appends the clientkey parameter and a signature over the resulting URL.
     */
    protected String signUrl(String text) {
        if (StringHelper.isNullOrEmpty(getClientKey()) || StringHelper.isNullOrEmpty(getSecret())) {
            return text;
        }

        return SignatureUtil.buildSignedUrl(text, getClientKey(), getSecret());
    }

    /**
     * Returns an empty string when credentials are missing. verifyResponse has already rejected an
     * empty reply signature by then, so an empty result here always makes its comparison fail with
     * 401.
     */
    protected String signBytes(byte[] data) {
        if (StringHelper.isNullOrEmpty(getClientKey()) || StringHelper.isNullOrEmpty(getSecret())) {
            return StringHelper.empty;
        }

        return SignatureUtil.computeHmacOfBytes(data, getSecret());
    }

    /**
     * The request is returned, not stored; callers assign it to the request field themselves.
     */
    public LoaderFactory createRequest(String uri) {
        LoaderFactory request = (LoaderFactory)(WebRequest.create(uri));
        // Timeout of 3,600,000 ms, which is one hour.
        request.setTimeout(3600000);
        String format = settings.getFormat() == DataFormat.Xml ? "application/xml" : "application/json";
        request.setAccept(format);
        request.setContentType(format);
        request.setUserAgent(MeteredDescriptor.getDescription());
        return request;
    }

    /**
     * Only status 200 or 201 passes. Any other status, for example 404, throws ApiException
     * carrying that status and the body text that was read.
     */
    public static void checkResponse(ImageHandle response, String text) {
        if (response.getStatusCode() != 200 && response.getStatusCode() != 201) {
            throw new ApiException(response.getStatusCode(), text);
        }
    }

    /**
     * Serialises the list to XML, signs that exact text into the headers, writes it as the PUT
     * body, then reads the whole reply. The status is checked only after the reply is read; no
     * nonce or reply signature is verified on this path.
     */
    public void sendPut(String uri, SubscriptionItemList list) {
        request = createRequest(uri);
        request.setMethod("PUT");
        String xml = list.toXml();

        // Headers are added before the output stream is taken, so they are set before any body is
        // written.
        addAuthParams(xml);
        StreamWriter2 writer = new StreamWriter2(request.getOutputStream());
        try {
            writer.write(xml);
            writer.flush();
            writer.close();
        } finally {
            writer.close();
        }

        // The reply is read to its end before checking, so a failing status can report the
        // server's body text.
        ImageHandle response = (ImageHandle)(request.getResponse());
        LineReader reader = new LineReader(response.getInputStream(), CodePageEncoding.getUtf8());
        String text;
        try {
            text = reader.readToEnd();
        } finally {
            reader.close();
        }

        checkResponse(response, text);
    }

    /**
     * Forms the nonce from the current time in MMddyyhhmm pattern and the string form of the
     * ByteFormatter instance, joined by a comma. It adds the nonce as a header on the current
     * request and returns the joined string at index 0 and the two-part array at index 1. It must
     * be called after the request field is assigned.
     */
    private Object[] buildNonce() {
        ByteFormatter bf1 = ByteFormatter.getInstance();
        DateTimeValue date1 = DateTimeValue.now();
        String timeVal = date1.format("MMddyyhhmm");
        String[] nonce = { timeVal, bf1.toString() };
        String nonceString = StringHelper.join(",", nonce);
        request.getHeaders().add("nonce", nonceString);
        return new Object[] { nonceString, nonce };
    }

    /**
     * Every failed check throws ApiException with status 401. The reply's nonce header must equal
     * the one sent, and its signature header must be non-empty. The expected signature is the HMAC
     * of the UTF-8 body followed by each non-empty nonce part in order. For example, body "<a/>"
     * (4 bytes) with parts "x" and "yz" is signed as the 7 bytes "<a/>xyz".
     */
    private void verifyResponse(ImageHandle response, String nonce, String[] values, String content) {
        String nonceCheck = response.getHeader("nonce");
        if (nonceCheck == null || !nonceCheck.equals(nonce)) {
            throw new ApiException(401, "not allowed");
        }

        String sig = response.getHeader("signature");
        if (StringHelper.isNullOrEmpty(sig)) {
            throw new ApiException(401, "not allowed");
        }

        byte[] contentBytes = CodePageEncoding.getUtf8().getBytes(content);
        if (contentBytes == null) {
            throw new ApiException(401, "not allowed");
        }

        // Null or empty parts are skipped and add no bytes to the signed data.
        for (String v : values) {
            if (StringHelper.isNullOrEmpty(v)) {
                continue;
            }

            byte[] vBytes = CodePageEncoding.getUtf8().getBytes(v);

            // the buffer grows by the value's length and the value's bytes are written at its end
            int offset = contentBytes.length;
            // Growing the array by copyOf and then writing at the old length appends the part
            // without touching earlier bytes.
            contentBytes = Arrays.copyOf(contentBytes, offset + vBytes.length);
            System.arraycopy(vBytes, 0, contentBytes, offset, vBytes.length);
        }

        // These bytes are signed as they are; unlike computeHmac, no lowercasing happens here.
        String computedSig = signBytes(contentBytes);
        if (!computedSig.equals(sig)) {
            throw new ApiException(401, "not allowed");
        }
    }

    /**
     * Steps run in a fixed order: create the request from the signed URL, set GET, add the nonce
     * header, fetch the response, read and close the body, check the status, verify the nonce and
     * signature, then parse. If the document has no root, the result is null rather than an empty
     * record.
     */
    public ProductRecord getProduct(String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");
        Object[] nonceValues = buildNonce();
        String nonce = (String)(nonceValues[0]);
        // The second slot holds the nonce parts that verifyResponse appends to the body before
        // checking the signature.
        String[] vals = (String[])((String[])(nonceValues[1]));

        ImageHandle response = (ImageHandle)(request.getResponse());

        DataStream stream = response.getInputStream();
        LineReader reader = new LineReader(stream, CodePageEncoding.getUtf8());
        String contents = reader.readToEnd();
        // The reader and stream are closed before the status check, so they are already released
        // if the check throws.
        reader.close();
        stream.close();

        checkResponse(response, contents);
        verifyResponse(response, nonce, vals, contents);

        XmlParser parser = new XmlParser();
        parser.setResolver((UriResolverBase)(null));
        parser.parse(contents);

        XmlElement root = parser.getRoot();
        ProductRecord product = null;
        if (root != null) {
            product = parseProduct(root);
        }

        return product;
    }

    /**
     * Follows the same request and verify sequence as getProduct. Each child of the root becomes
     * one SubscriptionRecord, added in document order. A missing root gives an empty page, not
     * null.
     */
    public SubscriptionPage getSubscriptions(String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");
        Object[] nonceValues = buildNonce();
        String nonce = (String)(nonceValues[0]);
        String[] vals = (String[])((String[])(nonceValues[1]));

        ImageHandle response = (ImageHandle)(request.getResponse());
        DataStream stream = response.getInputStream();
        LineReader reader = new LineReader(stream, CodePageEncoding.getUtf8());
        String contents = reader.readToEnd();
        reader.close();
        stream.close();

        checkResponse(response, contents);
        verifyResponse(response, nonce, vals, contents);

        XmlParser parser = new XmlParser();
        parser.setResolver((UriResolverBase)(null));
        parser.parse(contents);

        XmlNode root = parser.getRoot();
        SubscriptionPage result = new SubscriptionPage();
        if (root != null) {
            Iterator<XmlNode> iterator = root.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    result.add(parseSubscription(iterator.next()));
                }
            } finally {
                // Each iterator is disposed only when it implements Disposable; every parse loop
                // in this class follows the same pattern.
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable)(iterator)).dispose();
                }   
            }
        }

        return result;
    }

    /**
     * Same request and verify sequence as the other GET calls. A missing root yields an empty list
     * rather than null.
     */
    public SubscriptionItemList getSubscriptionItems(String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");
        Object[] nonceValues = buildNonce();
        String nonce = (String)(nonceValues[0]);
        String[] vals = (String[])((String[])(nonceValues[1]));

        ImageHandle response = (ImageHandle)(request.getResponse());
        DataStream stream = response.getInputStream();
        LineReader reader = new LineReader(stream, CodePageEncoding.getUtf8());
        String contents = reader.readToEnd();
        reader.close();
        stream.close();

        checkResponse(response, contents);
        verifyResponse(response, nonce, vals, contents);

        XmlParser parser = new XmlParser();
        parser.setResolver((UriResolverBase)(null));
        parser.parse(contents);

        XmlElement root = parser.getRoot();
        SubscriptionItemList result;
        if (root != null) {
            result = parseSubscriptionItems(root);
        } else {
            result = new SubscriptionItemList();
        }

        return result;
    }

    /**
     * Reads the Id and FilteredStatus fields into the record; any other field name is skipped.
     */
    private static SubscriptionRecord parseSubscription(XmlNode node) {
        SubscriptionRecord subscriptionRecord = new SubscriptionRecord();
        Iterator<XmlNode> subscriptionIterator = node.getChildren().iterator();
        try {
            while (subscriptionIterator.hasNext()) {
                XmlNode field = subscriptionIterator.next();
                // Each child of SubscriptionPricingPlans becomes an ItemChange, reading its Id and
                // its ProductPricingPlan through parsePricingPlan.
                if ("SubscriptionPricingPlans".equals(field.getName())) {
                    // SubscriptionPricingPlan items
                    Iterator<XmlNode> changeIterator = field.getChildren().iterator();
                    try {
                        while (changeIterator.hasNext()) {
                            XmlNode item = changeIterator.next();
                            ItemChange change = new ItemChange();
                            // The change is added before its fields are read, so a plan node with
                            // no matching children still appears, holding default values.
                            subscriptionRecord.getChanges().add(change);
                            Iterator<XmlNode> itemIterator = item.getChildren().iterator();
                            try {
                                while (itemIterator.hasNext()) {
                                    XmlNode sub = itemIterator.next();
                                    if ("Id".equals(sub.getName())) {
                                        change.setChangeId(ValueConverter2.parseLong(sub.getValue()));
                                    } else if ("ProductPricingPlan".equals(sub.getName())) {
                                        change.setItem(parsePricingPlan(sub));
                                    }
                                }
                            } finally {
                                if (ValueConverter.isEnumeratorOf(itemIterator, Disposable.class)) {
                                    ((Disposable)(itemIterator)).dispose();
                                }  
                            }
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(changeIterator, Disposable.class)) {
                            ((Disposable)(changeIterator)).dispose();
                        }  
                    }
                } else if ("Id".equals(field.getName())) {
                    subscriptionRecord.setSubscriptionId(ValueConverter2.parseLong(field.getValue()));
                } else if ("FilteredStatus".equals(field.getName())) {
                    subscriptionRecord.setLabel(field.getValue());
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(subscriptionIterator, Disposable.class)) {
                ((Disposable)(subscriptionIterator)).dispose();
            }  
        }

        return subscriptionRecord;
    }

    /**
     * Sets the product's id and name. Each child of PricingPlans is parsed by parsePricingPlan and
     * appended in document order.
     */
    private static ProductRecord parseProduct(XmlNode node) {
        ProductRecord productRecord = new ProductRecord();
        Iterator<XmlNode> productIterator = node.getChildren().iterator();
        try {
            while (productIterator.hasNext()) {
                XmlNode field = productIterator.next();
                if ("Id".equals(field.getName())) {
                    productRecord.setProductId(ValueConverter2.parseLong(field.getValue()));
                } else if ("Name".equals(field.getName())) {
                    productRecord.setProductName(field.getValue());
                } else if ("PricingPlans".equals(field.getName())) {
                    Iterator<XmlNode> planIterator = field.getChildren().iterator();
                    try {
                        while (planIterator.hasNext()) {
                            XmlNode item = planIterator.next();
                            ItemRecord planRecord = parsePricingPlan(item);
                            productRecord.getItems().add(planRecord);
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(planIterator, Disposable.class)) {
                            ((Disposable)(planIterator)).dispose();
                        }  
                    }
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(productIterator, Disposable.class)) {
                ((Disposable)(productIterator)).dispose();
            }  
        }

        return productRecord;
    }

    /**
     * Stores the node's Id with setQuantity and its ProductId with setExpiry, and keeps Name as
     * the name. Each child of ProductItemsList becomes a PlanRecord holding its Id and Name.
     */
    private static ItemRecord parsePricingPlan(XmlNode item) {
        ItemRecord itemRecord = new ItemRecord();
        Iterator<XmlNode> changeIterator = item.getChildren().iterator();
        try {
            while (changeIterator.hasNext()) {
                XmlNode sub = changeIterator.next();
                if ("Id".equals(sub.getName())) {
                    itemRecord.setQuantity(ValueConverter2.parseLong(sub.getValue()));
                } else if ("Name".equals(sub.getName())) {
                    itemRecord.setName(sub.getValue());
                } else if ("ProductId".equals(sub.getName())) {
                    itemRecord.setExpiry(ValueConverter2.parseLong(sub.getValue()));
                } else if ("ProductItemsList".equals(sub.getName())) {
                    Iterator<XmlNode> productIterator = sub.getChildren().iterator();
                    try {
                        while (productIterator.hasNext()) {
                            XmlNode subItem = productIterator.next();
                            PlanRecord planRecord = new PlanRecord();
                            // As with changes, the plan record is added before it is filled, so an
                            // entry with no matching fields still counts.
                            itemRecord.getPlans().add(planRecord);
                            Iterator<XmlNode> fieldIterator = subItem.getChildren().iterator();
                            try {
                                while (fieldIterator.hasNext()) {
                                    XmlNode field = fieldIterator.next();
                                    if ("Id".equals(field.getName())) {
                                        planRecord.setPlanId(ValueConverter2.parseLong(field.getValue()));
                                    } else if ("Name".equals(field.getName())) {
                                        planRecord.setPlanName(field.getValue());
                                    }
                                }
                            } finally {
                                if (ValueConverter.isEnumeratorOf(fieldIterator, Disposable.class)) {
                                    ((Disposable)(fieldIterator)).dispose();
                                }  
                            }
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(productIterator, Disposable.class)) {
                            ((Disposable)(productIterator)).dispose();
                        }  
                    }
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(changeIterator, Disposable.class)) {
                ((Disposable)(changeIterator)).dispose();
            }  
        }

        return itemRecord;
    }

    /**
     * Each child of the list node becomes a SubscriptionItem, added before its fields are read.
     * Seven field names are recognised; any other name is ignored.
     */
    private static SubscriptionItemList parseSubscriptionItems(XmlNode itemList) {
        SubscriptionItemList result = new SubscriptionItemList();
        Iterator<XmlNode> itemIterator = itemList.getChildren().iterator();
        try {
            while (itemIterator.hasNext()) {
                XmlNode item = itemIterator.next();
                SubscriptionItem subItem = new SubscriptionItem();
                result.add(subItem);
                Iterator<XmlNode> subItemIterator = item.getChildren().iterator();
                try {
                    while (subItemIterator.hasNext()) {
                        XmlNode sub = subItemIterator.next();
                        if ("SubscriptionId".equals(sub.getName())) {
                            subItem.setSubscriptionId(ValueConverter2.parseLong(sub.getValue()));
                        } else if ("ProductItemId".equals(sub.getName())) {
                            subItem.setProductItemId(ValueConverter2.parseLong(sub.getValue()));
                        } else if ("Quantity".equals(sub.getName())) {
                            // BigDecimal keeps the decimal text exactly, so "2.50" keeps scale 2.
                            // Text that is not a decimal number throws NumberFormatException.
                            subItem.setQuantity(new BigDecimal(sub.getValue()));
                        } else if ("UpdateDescription".equals(sub.getName())) {
                            subItem.setUpdateDescription(sub.getValue());
                        } else if ("Name".equals(sub.getName())) {
                            subItem.setName(sub.getValue());
                        } else if ("UnitName".equals(sub.getName())) {
                            subItem.setUnitName(sub.getValue());
                        } else if ("IsQuantityAccumulated".equals(sub.getName())) {
                            subItem.setQuantityAccumulated(ValueConverter2.parseBoolean(sub.getValue()));
                        }
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(subItemIterator, Disposable.class)) {
                        ((Disposable)(subItemIterator)).dispose();
                    }  
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(itemIterator, Disposable.class)) {
                ((Disposable)(itemIterator)).dispose();
            }  
        }

        return result;
    }
}
