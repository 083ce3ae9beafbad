/*
 * Wraps a purchase API client with URL building for product, subscription and subscription-item
 * requests. Every URL is rooted at the base path read once from the client's environment at
 * construction. Each method formats a path from the base path and its arguments and hands it to a
 * single client call. getSubscriptions also joins the statuses and may replace the site based on
 * the public key's prefix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

class SubscriptionClient {
	private final PurchaseApiClient client;
	private final String basePath;

	public SubscriptionClient(PurchaseApiClient client) {
		this.client = client;
		// The base path string is captured here, so later changes to the client's environment are
		// not seen by this instance.
		this.basePath = client.getEnvironment().getBasePath();
	}

	public ProductRecord getProduct(long productId) {
		return client.getProduct(StringHelper.format("{0}/products/{1}", new Object[] { basePath, productId }));
	}

	public SubscriptionPage getSubscriptions(String site, ObjectList<String> status, Integer pageNumber, Integer pageSize, String publicKey, String privateKey) {
		String statuses = joinStatuses(status);
        // publicKey must be non-null. Lowercasing makes the prefix checks case-insensitive.
        String pk = publicKey.toLowerCase();
        // The first matching prefix wins and replaces the caller's site, and with no match the
        // passed site is kept. The longer prefix is tested before the shorter one it begins with,
        // since otherwise it could never match.
        if(pk.startsWith("asposeforcloud")) site = "asposeforcloud";
        else if(pk.startsWith("groupdocsforcloud2")) site = "groupdocsforcloud2";
        else if(pk.startsWith("conholdateforcloud")) site = "conholdateforcloud";
        else if(pk.startsWith("conholdate")) site = "conholdate";

        // Example: base path B, site s, statuses a|b, page 1 and size 10 give
        // B/subscriptions/site-s?status=a|b&pageNumber=1&pageSize=10, followed by both keys as
        // given.
        return client.getSubscriptions(StringHelper.format(
                "{0}/subscriptions/site-{1}?status={2}&pageNumber={3}&pageSize={4}&publicApiKey={5}&privateApiKey={6}",
                new Object[] { basePath, site, statuses, pageNumber, pageSize, publicKey, privateKey }));
    }

    /**
     * Joins the entries with "|" and puts no separator before the first. A null or empty list
     * gives an empty string, and [active, paused] yields active|paused.
     */
    private static String joinStatuses(ObjectList<String> status) {
        final StringBuilder builder = new StringBuilder(200);
        if (status != null) {
            status.forEach(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer<String>() {
                @Override
                public void accept(String e) {
                    if (builder.length() > 0) builder.append("|");
                    builder.append(e);
                }
            });
        }
        return builder.toString();
	}

	public void updateItems(long subscriptionId, SubscriptionItemList items) {
		// Sends the whole list with a PUT to the same items path that getItems reads.
		client.sendPut(StringHelper.format("{0}/subscriptions/{1}/items", new Object[] { basePath, subscriptionId }), items);
	}

	public SubscriptionItemList getItems(long subscriptionId) {
		return client.getSubscriptionItems(StringHelper.format("{0}/subscriptions/{1}/items", new Object[] { basePath, subscriptionId }));
	}
}
