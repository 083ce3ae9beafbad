/*
 * Talks to the purchase HTTP API: it builds requests, signs them with an HMAC keyed by the
 * configured private key, and turns XML responses into Product, SubscriptionList and pricing-plan
 * objects. sendPut, fetchItem and fetchList each assign the shared request field, add auth data to
 * it, send it, read the whole body and check the status; the two GET calls also verify the
 * response nonce and signature before parsing. Because of this shared field, addAuthHeaders and
 * createNonce only work after request has been assigned. The parsers walk child nodes by name,
 * ignore names they do not know, and dispose each enumerator that is Disposable.
 */
package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

import com.belvovio.metadata.internal.core.ported.runtime.internal.lang.Guid;
import com.belvovio.metadata.internal.core.ported.runtime.internal.lang.Matrix2;
import com.belvovio.metadata.internal.core.ported.runtime.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.ported.runtime.internal.net.BlobFunction;
import com.belvovio.metadata.internal.core.ported.runtime.internal.net.WebRequestFactory;
import com.belvovio.metadata.internal.core.ported.runtime.internal.net.WebResponse;
import com.belvovio.metadata.internal.core.ported.runtime.internal.text.EncodingType;
import com.belvovio.metadata.internal.core.ported.runtime.internal.typing.Operators;
import com.belvovio.metadata.internal.core.ported.runtime.internal.xml.XmlConvert;
import com.belvovio.metadata.internal.core.ported.runtime.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.core.ported.runtime.internal.xml.XmlElement;
import com.belvovio.metadata.internal.core.ported.runtime.internal.xml.XmlNode;
import com.belvovio.metadata.internal.core.ported.runtime.internal.xml.XmlResolver;
import com.belvovio.metadata.internal.core.ported.runtime.system.Disposable;
import com.belvovio.metadata.internal.core.ported.runtime.system.io.Stream2;
import com.belvovio.metadata.internal.core.ported.runtime.system.io.StreamReader;
import com.belvovio.metadata.internal.core.ported.runtime.system.io.StreamWriter;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Api client.
 */
class ApiClient {
    /**
     * Supplies the environment, keys and response format; read on every call and never replaced.
     */
    private final ClientConfig config;
    /**
     * Holds the request of the current sendPut, fetchItem or fetchList; addAuthHeaders and
     * createNonce write headers to it, so it must be assigned first, and it is null before the
     * first such call.
     */
    private BlobFunction request; // set during making request

    public ApiClient(ClientConfig config) {
        this.config = config;
    }

    public ApiEnvironment getEnvironment() {
        return this.config.getEnvironment();
    }

    public String getPublicKey() {
        return this.config.getPublicKey();
    }

    public String getPrivateKey() {
        return this.config.getPrivateKey();
    }

    /**
     * Add authorization info to a request
     *
     * @param content message content
     */
    protected void addAuthHeaders(String content) {

        // both - public and private keys must not be null or empty
        if (StringConcat.isNullOrEmpty(getPublicKey()) || StringConcat.isNullOrEmpty(getPrivateKey())) {
            // Without both keys the request goes out with no signature headers rather than
            // failing.
            return;
        }

        // The signature is an HMAC keyed by the private key over the normalized content, the same
        // string sendPut then writes as the body.
        String signature = Signer.computeSignature(content, getPrivateKey());
        request.getHeaders().set("signature", signature);
        request.getHeaders().set("clientkey", getPublicKey());
    }

    protected String signUrl(String url) {

        // both - public and private keys must not be null or empty
        if (StringConcat.isNullOrEmpty(getPublicKey()) || StringConcat.isNullOrEmpty(getPrivateKey())) {
            // The URL is returned unchanged when either key is missing.
            return url;
        }

        // Adds clientkey, then a signature over the URL including clientkey; a URL with no '?'
        // gets '?clientkey=PK&signature=S', one that already has a query gets
        // '&clientkey=PK&signature=S'.
        return Signer.appendSignedParams(url, getPublicKey(), getPrivateKey());
    }

    protected String signBytes(byte[] message) {

        // both - public and private keys must not be null or empty
        if (StringConcat.isNullOrEmpty(getPublicKey()) || StringConcat.isNullOrEmpty(getPrivateKey())) {
            // Returns an empty string when a key is missing, so verifySignature then accepts only
            // an empty signature header.
            return StringConcat.EMPTY;
        }

        return Signer.computeSignatureBytes(message, getPrivateKey());
    }

    /**
     * Create request to make against API callee.
     */
    public BlobFunction createRequest(String url) {
        BlobFunction req = (BlobFunction) WebRequestFactory.create(url);
        // 3600000 ms is one hour.
        req.setTimeout(3600000);
        // ClientConfig fixes the format to Xml, so both headers are application/xml; the JSON
        // branch needs another format value.
        String contentType = config.getFormat() == ResponseFormat.Xml ? "application/xml" : "application/json";
        req.setContentType(contentType);
        req.setAccept(contentType);
        req.setDefaults(RequestDefaults.get());

        return req;
    }

    /**
     * Check status of the response
     *
     * @param response api response
     * @param content  response content
     * @throws ApiException when the status code is neither 200 nor 201
     */
    public static void checkStatus(WebResponse response, String content) {

        // expected codes, no exception
        if (response.getStatusCode() == 200 || response.getStatusCode() == 201) {
            // Only 200 and 201 pass; any other code, including other 2xx codes such as 204, throws
            // with the body as message.
            return;
        }

        // otherwise throw API exception

        throw new ApiException(response.getStatusCode(), content);
    }

    public void sendPut(String url, Canvas2 items) {

        // Assigned before addAuthHeaders, which writes its headers to this field.
        request = createRequest(url);
        request.setMethod("PUT");

        String itemContent = items.getContent();
        // Signs the same string that is written below, so the signature matches the body; the
        // headers are set before the request stream is opened.
        addAuthHeaders(itemContent);

        StreamWriter writer = new StreamWriter(request.getRequestStream());
        try {
            writer.write(itemContent);
            writer.flush();
            writer.close();
        } finally {
            writer.close();
        }

        // The whole response body is read even for error codes, so checkStatus can put it in the
        // ApiException message.
        WebResponse response = (WebResponse) request.getResponse();
        String responseContent;
        StreamReader reader = new StreamReader(response.getResponseStream(),
                EncodingType.getDefault());

        try {
            responseContent = reader.readToEnd();
        } finally {
            reader.close();
        }

        checkStatus(response, responseContent);
    }

    private Object[] createNonce() {

        // create the nonce
        Guid g = Guid.newGuid();

        // Pattern MMddyyhhmm gives month, day, two-digit year, 12-hour hour and minute, with no
        // seconds.
        String ts = Matrix2.now().format("MMddyyhhmm");
        String[] hashKeyParts = new String[]{ts, g.toString()};
        // The nonce is the timestamp and the GUID joined by a comma: timestamp T and GUID G give
        // "T,G".
        String nonce = StringConcat.join(",", hashKeyParts);
        // verifySignature later requires the response to carry this exact value in its nonce
        // header.
        request.getHeaders().add("nonce", nonce);
        // Returns the nonce and its two parts as an untyped pair; callers cast element 0 to String
        // and element 1 to String[].
        return new Object[]{nonce, hashKeyParts};
    }

    private void verifySignature(WebResponse response, String nonce, String[] hashKeyParts, String fetchedItemResult) {
        // verify the signature
        boolean verified;
        // A missing or different nonce header fails with 401 before any hashing.
        String responseNonce = response.getHeader("nonce");
        if (responseNonce == null || !responseNonce.equals(nonce)) {
            throw new ApiException(401, "not allowed");
        }

        String responseSignature = response.getHeader("signature");
        if (responseSignature == null) {
            throw new ApiException(401, "not allowed");
        }
        // The source to sign starts as the response body encoded with the default encoding.
        byte[] signatureSource = EncodingType.getDefault().getBytes(fetchedItemResult);
        if (signatureSource == null) {
            throw new ApiException(401, "not allowed");
        }
        for (String nonceKey : hashKeyParts) {
            // Null or empty nonce parts add nothing to the source.
            if (StringConcat.isNullOrEmpty(nonceKey)) {
                continue;
            }
            byte[] clientKeyPart = EncodingType.getDefault().getBytes(nonceKey);
            // The buffer is lengthened by the part's byte count and the part's bytes are copied
            // into it.
            signatureSource = Arrays.copyOf(signatureSource, signatureSource.length + clientKeyPart.length);
            System.arraycopy(clientKeyPart, 0, signatureSource, 0, clientKeyPart.length);
        }
        // The expected signature is recomputed locally with the private key and must equal the
        // header text exactly.
        String verificationSignature = signBytes(signatureSource);
        verified = verificationSignature.equals(responseSignature);
        if (!verified) {
            throw new ApiException(401, "not allowed");
        }
    }

    public Product fetchItem(String fetchItemUrl) {

        // The signed URL must be built before createRequest, because the request keeps the URL it
        // was created with.
        fetchItemUrl = signUrl(fetchItemUrl);
        request = createRequest(fetchItemUrl);
        request.setMethod("GET");
        // Runs after createRequest because it adds the nonce header to request.
        Object[] nonceVariables = createNonce();

        String nonce = (String) nonceVariables[0];
        String[] hashKeyParts = (String[]) nonceVariables[1];

        // The body is read fully and closed before checkStatus and verifySignature run; a bad
        // status throws first, so error responses never reach signature checking.
        WebResponse response = (WebResponse) request.getResponse();
        Stream2 responseStream = response.getResponseStream();
        StreamReader reader = new StreamReader(responseStream,
                EncodingType.getDefault());
        String fetchedItemResult = reader.readToEnd();
        reader.close();
        responseStream.close();

        // check status
        checkStatus(response, fetchedItemResult);

        // validate the nonce and signature
        verifySignature(response, nonce, hashKeyParts, fetchedItemResult);

        // load the response content in the xml document, get the root node
        XmlDocument doc = new XmlDocument();
        doc.setXmlResolver((XmlResolver) null);
        doc.loadXml(fetchedItemResult);
        XmlElement rootNode = doc.getDocumentElement();
        // A document with no root element yields null rather than an empty Product.
        Product product = (rootNode != null) ? parseProduct(rootNode) : null;

        return product;
    }

    public SubscriptionList fetchList(String fetchSubscriptionsUrl) {

        fetchSubscriptionsUrl = signUrl(fetchSubscriptionsUrl);
        request = createRequest(fetchSubscriptionsUrl);
        request.setMethod("GET");
        Object[] nonceVariables = createNonce();

        String nonce = (String) nonceVariables[0];
        String[] hashKeyParts = (String[]) nonceVariables[1];

        WebResponse response = (WebResponse) request.getResponse();
        Stream2 responseStream = response.getResponseStream();
        StreamReader reader = new StreamReader(responseStream,
                EncodingType.getDefault());
        String fetchedSubscriptionsDocument = reader.readToEnd();
        reader.close();
        responseStream.close();

        // check status
        checkStatus(response, fetchedSubscriptionsDocument);

        // validate the nonce and signature
        verifySignature(response, nonce, hashKeyParts, fetchedSubscriptionsDocument);

        // load the response content in the xml document, get node for subscription list
        XmlDocument doc = new XmlDocument();
        doc.setXmlResolver((XmlResolver) null);
        doc.loadXml(fetchedSubscriptionsDocument);
        XmlNode rootNode = doc.getDocumentElement();

        // An empty list is returned when the document has no root element.
        SubscriptionList result = new SubscriptionList();

        if (rootNode != null) {

            Iterator en = rootNode.getChildNodes().getEnumerator();
            try {
                while (en.hasNext()) {
                    XmlNode subscriptionListNode = (XmlNode) en.next();
                    // Every child node of the root is parsed as one subscription, kept in document
                    // order.
                    BitOrFunction subscriptionDescriptor = parseSubscription(subscriptionListNode);
                    result.add(subscriptionDescriptor);
                }
            } finally {
                // Disposes the enumerator only if it implements Disposable, and also when parsing
                // throws.
                if (Operators.is(en, Disposable.class)) {
                    ((Disposable) en).dispose();
                }
            }
        }

        return result;
    }

    /**
     * Reads the Id, FilteredStatus and SubscriptionPricingPlans children of one subscription node;
     * other child names are ignored, and a repeated Id overwrites the earlier one.
     */
    private static BitOrFunction parseSubscription(XmlNode subscriptionNode) {

        BitOrFunction subscription = new BitOrFunction();

        Iterator en1 = subscriptionNode.getChildNodes().getEnumerator();
        try {
            while (en1.hasNext()) {
                XmlNode subscriptionProperyNode = (XmlNode) en1.next();
                if ("SubscriptionPricingPlans".equals(subscriptionProperyNode.getName())) {
                    Iterator en2 = subscriptionProperyNode.getChildNodes().getEnumerator();
                    try {
                        while (en2.hasNext()) {
                            XmlNode plan = (XmlNode) en2.next();
                            SubscriptionPlan subscriptionPlan = new SubscriptionPlan();
                            // Added before its properties are read, so a plan with no Id or
                            // ProductPricingPlan child still appears with default fields.
                            subscription.getPricingPlans().add(subscriptionPlan); // add it to the list
                            // get plan properties
                            Iterator en3 = plan.getChildNodes().getEnumerator();
                            try {
                                while (en3.hasNext()) {
                                    XmlNode planProperyNode = (XmlNode) en3.next();
                                    if ("Id".equals(planProperyNode.getName())) // parse plan id
                                    {
                                        subscriptionPlan.setId(XmlConvert.toLong(planProperyNode
                                                .getInnerText()));
                                    } else if ("ProductPricingPlan".equals(planProperyNode.getName())) {
                                        // A nested product plan goes through the same parser as
                                        // the pricing plans of a product.
                                        Atan2Function productPlan = parsePricingPlan(planProperyNode);
                                        subscriptionPlan.setProductPricingPlan(productPlan);
                                    }

                                }
                            } finally {
                                if (Operators.is(en3, Disposable.class)) {
                                    ((Disposable) en3).dispose();
                                }
                            }
                        }
                    } finally {
                        if (Operators.is(en2, Disposable.class)) {
                            ((Disposable) en2).dispose();
                        }
                    }
                } else if ("Id".equals(subscriptionProperyNode.getName())) // get subscription id
                {
                    // get subscription id
                    subscription.setId(XmlConvert.toLong(subscriptionProperyNode
                            .getInnerText()));
                } else if ("FilteredStatus".equals(subscriptionProperyNode.getName())) // get subscription filtered status
                {
                    // Stored as raw text, with no conversion.
                    subscription.setFilteredStatus(subscriptionProperyNode.getInnerText());
                }

            }
        } finally {
            if (Operators.is(en1, Disposable.class)) {
                ((Disposable) en1).dispose();
            }
        }

        return subscription;
    }

    /**
     * Builds a Product from its Id, Name and PricingPlans children; other child names are ignored.
     */
    private static Product parseProduct(XmlNode productNode) {

        Product product = new Product();

        Iterator en = productNode.getChildNodes().getEnumerator();
        try {
            while (en.hasNext()) {
                XmlNode productProperyNode = (XmlNode) en.next();

                if ("Id".equals(productProperyNode.getName())) // parse product id
                {
                    product.setId(XmlConvert.toLong(productProperyNode.getInnerText()));
                } else if ("Name".equals(productProperyNode.getName())) // parse product name
                {
                    product.setName(productProperyNode.getInnerText());
                } else if ("PricingPlans".equals(productProperyNode.getName())) // product pricing plans
                {
                    Iterator en2 = productProperyNode.getChildNodes().getEnumerator();
                    try {
                        while (en2.hasNext()) {
                            XmlNode planNode = (XmlNode) en2.next();
                            // Each child of PricingPlans becomes one plan, appended in document
                            // order.
                            Atan2Function pricingPlan = parsePricingPlan(planNode);
                            product.getPricingPlans().add(pricingPlan);
                        }
                    } finally {
                        if (Operators.is(en2, Disposable.class)) {
                            ((Disposable) en2).dispose();
                        }
                    }
                }

            }
        } finally {
            if (Operators.is(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }

        return product;
    }

    /**
     * Fills a plan from its Id, Name, ProductId and ProductItemsList children; each
     * ProductItemsList child becomes a ProductItem that reads only Id and Name.
     */
    private static Atan2Function parsePricingPlan(XmlNode productPlanNode) {

        Atan2Function plan = new Atan2Function();

        Iterator productDescEnum = productPlanNode.getChildNodes().getEnumerator();
        try {
            while (productDescEnum.hasNext()) {
                XmlNode productPlanPeroryNode = (XmlNode) productDescEnum.next();
                if ("Id".equals(productPlanPeroryNode.getName())) // parse plan id
                {
                    plan.setId(XmlConvert.toLong(productPlanPeroryNode.getInnerText()));

                } else if ("Name".equals(productPlanPeroryNode.getName())) // get plan name
                {
                    plan.setName(productPlanPeroryNode.getInnerText());

                } else if ("ProductId".equals(productPlanPeroryNode.getName())) // parse the product Id
                {
                    long productId = XmlConvert.toLong(productPlanPeroryNode.getInnerText());
                    plan.setProductId(productId);
                } else if ("ProductItemsList".equals(productPlanPeroryNode.getName())) // parse product items
                {
                    Iterator productItemsEnum = productPlanPeroryNode.getChildNodes().getEnumerator();
                    try {
                        while (productItemsEnum.hasNext()) {
                            XmlNode productItemXmlElement = (XmlNode) productItemsEnum.next();
                            ProductItem item = new ProductItem();
                            // The item is listed before its fields are set, so an item with no Id
                            // or Name child is kept with defaults.
                            plan.getProductItems().add(item);

                            Iterator productItemEnum = productItemXmlElement.getChildNodes().getEnumerator();
                            try {
                                while (productItemEnum.hasNext()) {
                                    XmlNode productItemPropertyNode = (XmlNode) productItemEnum.next();
                                    if ("Id".equals(productItemPropertyNode.getName())) // parse product item id
                                    {
                                        item.setId(XmlConvert.toLong(productItemPropertyNode
                                                .getInnerText()));

                                    } else if ("Name".equals(productItemPropertyNode.getName())) // parse product item name
                                    {
                                        item.setName(productItemPropertyNode.getInnerText());

                                    }
                                }
                            } finally {
                                if (Operators.is(productItemEnum, Disposable.class)) {
                                    ((Disposable) productItemEnum).dispose();
                                }
                            }
                        }
                    } finally {
                        if (Operators.is(productItemsEnum, Disposable.class)) {
                            ((Disposable) productItemsEnum).dispose();
                        }
                    }

                }
            }
        } finally {
            if (Operators.is(productDescEnum, Disposable.class)) {
                ((Disposable) productDescEnum).dispose();
            }
        }

        return plan;
    }
}
