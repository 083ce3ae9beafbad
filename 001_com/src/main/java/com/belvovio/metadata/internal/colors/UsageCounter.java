/*
 * Counts how often content nodes occur against a limit. Five fixed buckets hold the default
 * reference, empty, true, false and error nodes, and unresolved references are folded into the
 * default reference bucket. Other nodes are tallied only in total and, after select, in
 * unbucketed. getDominantKey reports the bucket with the highest count.
 */
package com.belvovio.metadata.internal.colors;

import java.util.HashMap;

class UsageCounter {
    private int limit;
    private int total;
    // Negative while counts go to the selected bucket.
    private int unbucketed;
    private Bucket referenceBucket;
    private Bucket currentBucket;
    private HashMap buckets;

    public UsageCounter(int limit) {
        this.limit = limit;
        this.total = 0;
        this.unbucketed = 0;
        this.referenceBucket = new Bucket();
        this.buckets = new HashMap(8);
        this.buckets.put(ReferenceNode.DEFAULT, this.referenceBucket);
        this.buckets.put(NodeConstants.EMPTY, new Bucket());
        this.buckets.put(BooleanNode.TRUE, new Bucket());
        this.buckets.put(BooleanNode.FALSE, new Bucket());
        this.buckets.put(ErrorNode.ERROR, new Bucket());
    }

    public boolean isReached() {
        // A limit of 0 or less counts as reached before anything is counted.
        return this.total >= this.limit;
    }

    public int getLimit() {
        return this.limit;
    }

    public ContentNode select(ContentNode contentNode) {
        this.currentBucket = (Bucket) this.buckets.get(contentNode);
        // A bucketed node sets unbucketed to -1, the sentinel that sends increment and add to that
        // bucket.
        if (this.currentBucket != null) {
            this.unbucketed = -1;
        } else if (contentNode.isReference() && ((ReferenceNode) contentNode).isUnresolved()) {
            this.currentBucket = this.referenceBucket;
            // Callers receive the default reference in place of the unresolved one.
            return ReferenceNode.DEFAULT;
        } else if (this.unbucketed < 0) {
            // An ordinary node has no bucket, so later increments go to unbucketed again.
            this.unbucketed = 0;
        }
        return contentNode;
    }

    public void increment() {
        this.total++;
        if (this.unbucketed < 0) {
            this.currentBucket.count++;
        } else {
            this.unbucketed++;
        }
    }

    public void add(int amount) {
        this.total += amount;
        if (this.unbucketed < 0) {
            this.currentBucket.count += amount;
        } else {
            this.unbucketed += amount;
        }
    }

    public ContentNode count(ContentNode contentNode) {
        this.total++;
        Object obj = this.buckets.get(contentNode);
        if (obj != null) {
            ((Bucket) obj).count++;
        } else if (contentNode.isReference() && ((ReferenceNode) contentNode).isUnresolved()) {
            this.referenceBucket.count++;
            return ReferenceNode.DEFAULT;
        }
        return contentNode;
    }

    public int getCount(ContentNode contentNode) {
        Object obj = this.buckets.get(contentNode);
        return obj != null ? ((Bucket) obj).count : 0;
    }

    public ContentNode getDominantKey() {
        ContentNode contentNode = null;
        Bucket bucket;
        // The starting candidate is the selected bucket with a null key, or the empty bucket when
        // nothing bucketed is selected. A bucket replaces the candidate only with a strictly
        // higher count, so ties keep whichever came first in HashMap order. With true at 3, false
        // at 5 and nothing selected, false is returned.
        if (this.unbucketed < 0) {
            bucket = this.currentBucket;
        } else {
            contentNode = NodeConstants.EMPTY;
            bucket = (Bucket) this.buckets.get(contentNode);
        }
        for (Object next : this.buckets.keySet()) {
            Bucket bucket2 = (Bucket) this.buckets.get(next);
            if (bucket2.count > bucket.count) {
                contentNode = (ContentNode) next;
                bucket = bucket2;
            }
        }
        return contentNode;
    }
}
