package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

import com.belvovio.metadata.internal.core.ported.runtime.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.ported.runtime.internal.lang.Visitor;
import com.belvovio.metadata.internal.core.ported.runtime.system.collections.Generic.ObjectList;

class SubscriptionApi {
    private final ApiClient client;
    private final String baseUrl;

    public SubscriptionApi(ApiClient client) {
        this.client = client;
        // The base URL is read once, so the environment is fixed for the life of this object.
        this.baseUrl = client.getEnvironment().getBaseUrl();
    }

    /**
     * Get product by id.
     *
     * @param productID product id
     * @return product
     */
    public Product getProduct(long productID) {

        String url = StringConcat.format("{0}/products/{1}", new Object[]{baseUrl, productID});
        return client.fetchItem(url);
    }

    /**
     * Get subscriptions by site id
     *
     * @param siteID      product Site Id, used when none can be taken from the public key
     * @param statusList  status filter list of SubscriptionStatus entries
     * @param pageNumber  page number in paged list
     * @param pageSize    page size
     * @param publicKey   public API key; the part before its last 32 characters is used as site id
     * @param privateKey  private API key, passed as query parameter
     * @return               subscription list
     */
    public SubscriptionList getSubscriptions(String siteID, ObjectList<String> statusList, Integer pageNumber, Integer pageSize, String publicKey, String privateKey) {

        String statusParam = joinStatuses(statusList);
        // The site id comes from the public key when it is longer than 32 characters. Otherwise
        // siteID is used.
        String id = trimPrivateKey(publicKey);
        if (id == null) {
            id = siteID;
        }

        String url = StringConcat.format("{0}/subscriptions/site-{1}?status={2}&pageNumber={3}&pageSize={4}&publicApiKey={5}&privateApiKey={6}",
                new Object[]{baseUrl, id, statusParam, pageNumber, pageSize, publicKey, privateKey});
        // The GET is signed and its response signature is checked inside fetchList.
        return client.fetchList(url);
    }

    /**
     * Joins the statuses with "|", so "Active" and "Expired" give "Active|Expired". A null or
     * empty list gives an empty string.
     */
    private static String joinStatuses(ObjectList<String> statusList) {

        final StringBuilder result = new StringBuilder(200);
        if (statusList != null) {
            statusList.forEach(new Visitor<String>() {
                @Override
                public void visit(String status) {

                    if (result.length() > 0) {
                        result.append("|");
                    }

                    result.append(status);
                }
            });
        }

        return result.toString();
    }

    /**
     * Drops the last 32 characters. A 40-character key yields its first 8. A null, empty or
     * too-short key yields null.
     */
    private static String trimPrivateKey(String publicKey) {

        if (StringConcat.isNullOrEmpty(publicKey)) {
            return null;
        }

        int privateKeyLen = 32;

        int len = publicKey.length() - privateKeyLen;
        if (len <= 0) {
            return null;
        }

        return StringConcat.substring(publicKey, 0, len);
    }

    public void addItems(long subscriptionId, Canvas2 items) {

        String url = StringConcat.format("{0}/subscriptions/{1}/items", new Object[]{baseUrl, subscriptionId});
        client.sendPut(url, items);
    }
}
