package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

import java.util.ArrayList;

/**
 * Subscription list.
 */
class SubscriptionList extends ArrayList<BitOrFunction> {
}
