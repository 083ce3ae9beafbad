/*
 * Finds backward matches for a Brotli-style encoder using a hash table of earlier input positions.
 * store records a position in the table at a slot picked by hashing the data at that position,
 * plus a sweep offset. findLongestMatch tries three sources in order: the most recent distance,
 * the bucket slots for the current hash, then the static dictionary. It writes the best length,
 * length code, distance and score into slot 0 of four caller-supplied lists. The string-keyed
 * getters, setters and invokeMethod expose the same fields and three methods by name through
 * OptionBag, and initialize must run before store or findLongestMatch because the table is built
 * there.
 */
package com.belvovio.metadata.internal.brotli.state;

class BucketHasher extends OptionBag {
    public int bucketBits;
    public int bucketSweep;
    public boolean useDictionary;
    /**
     * Always 1 << bucketBits after initialize, e.g. bucketBits 14 gives 16384.
     */
    public int bucketSize;
    /**
     * Holds absolute (unmasked) input positions, so a backward distance is just curIx minus a
     * stored value.
     */
    public int[] buckets;
    /**
     * These two counters throttle dictionary probing in findLongestMatch and are cleared by reset.
     */
    public int numDictLookups;
    public int numDictMatches;

    /**
     * Leaves every field at its Java default with buckets null, so initialize (or setValue on
     * "buckets_") has to supply a table before any store or search.
     */
    public BucketHasher(DecoderParams decoderParams) {
    }

    public BucketHasher(int bucketBits, int bucketSweep, boolean useDictionary) {
        initialize(this, bucketBits, bucketSweep, useDictionary);
    }

    public static void initialize(BucketHasher pInstance, int bucketBits, int bucketSweep, boolean useDictionary) {
        pInstance.bucketBits = bucketBits;
        pInstance.bucketSweep = bucketSweep;
        pInstance.useDictionary = useDictionary;
        pInstance.bucketSize = 1 << bucketBits;
        // bucketSweep extra slots past bucketSize let key + offset stay inside the array for any
        // key below bucketSize; bucketBits 14 with sweep 4 allocates 16388 ints.
        pInstance.buckets = new int[pInstance.bucketSize + bucketSweep];
        // Also zeroes the dictionary counters, so a re-initialized instance starts with dictionary
        // lookups allowed.
        pInstance.reset();
    }

    /**
     * Reached from initialize and by name through invokeMethod "Reset"; clearing both counters
     * resets the 1-in-128 success rule used for dictionary probing.
     */
    public void reset() {
        ArrayTools.fill(buckets, 0, 0, buckets.length);
        numDictLookups = 0;
        numDictMatches = 0;
    }

    public void store(int[] data, int mask, int ix) {
        // The hash reads the masked ring-buffer index, but the unmasked ix is what gets stored.
        int key = FormatStrings.hashBytes(bucketBits, data, ix & mask);
        // Wiping out the bottom 3 bits to align the ix on an 8 byte boundary.
        int off = (ix >> 3) % bucketSweep;
        // For non-negative ix with sweep 4, ix 100 gives 100 >> 3 = 12 and 12 % 4 = 0, so slot key
        // + 0; ix 108 gives 13 % 4 = 1. Consecutive 8-byte blocks therefore rotate through the
        // sweep slots and overwrite the oldest entry.
        buckets[key + off] = ix;
    }

    // Looks for the longest backward match at curIx: first at the last used distance, then in the
    // hash bucket, then in the static dictionary. Results are written to the given lists.
    public boolean findLongestMatch(int[] data, int ringBufferMask, int[] distanceCache, int curIx, int maxLength,
                                    int maxBackward, ItemDictionary<Object> bestLenRef, ItemDictionary<Object> bestLenCodeRef,
                                    ItemDictionary<Object> bestDistanceRef, ItemDictionary<Object> bestScoreRef) {
        // The incoming best length is the bar a candidate must clear; the lists are only written
        // when something is accepted.
        int bestLenIn = TypeConverter.toInt(bestLenRef.get(0));
        int curIxMasked = curIx & ringBufferMask;
        // A candidate can only beat the current best if it agrees at index bestLen, so this one
        // element is compared before the full length scan.
        int compareChar = data[curIxMasked + bestLenIn];
        double bestScore = TypeConverter.toDouble(bestScoreRef.get(0));
        int bestLen = bestLenIn;
        // Slot 0 of the distance cache is the most recent distance, which is tried first because
        // lastDistanceScore rates it separately from ordinary matches.
        int cachedBackward = distanceCache[0];
        int prevIx = curIx - cachedBackward;
        boolean isMatchFound = false;
        // Unsigned comparison curIx > prevIx.
        int curIxNegative = curIx < 0 ? 1 : 0;
        // When the signs differ, curIx is the larger unsigned value exactly when it is the
        // negative one; otherwise a normal compare is used. With curIx 10 and cached distance 4,
        // prevIx is 6 and the test passes; a cached distance of 0 makes prevIx equal curIx and
        // skips this step.
        if (curIxNegative != (prevIx < 0 ? 1 : 0) ? curIxNegative != 0 : curIx > prevIx) {
            int prevIxMasked = prevIx & ringBufferMask;
            if (compareChar == data[prevIxMasked + bestLenIn]) {
                int len = MatchLengthFinder.findMatchLength(data, prevIxMasked, data, curIxMasked, maxLength);
                // Matches shorter than 4 are ignored on every path.
                if (len >= 4) {
                    bestScore = FormatStrings.lastDistanceScore(len, 0);
                    bestLen = len;
                    bestLenRef.set(0, len);
                    bestLenCodeRef.set(0, len);
                    bestDistanceRef.set(0, cachedBackward);
                    bestScoreRef.set(0, bestScore);
                    // Moving compareChar to the byte just past the new best means later candidates
                    // must extend beyond it to pass the cheap filter.
                    compareChar = data[curIxMasked + len];
                    // With a single sweep slot, a last-distance hit ends the search at once and
                    // the bucket is never probed.
                    if (this.bucketSweep == 1) {
                        return true;
                    }
                    isMatchFound = true;
                }
            }
        }
        int key = FormatStrings.hashBytes(bucketBits, data, curIxMasked);
        if (this.bucketSweep == 1) {
            int candidateIx = this.buckets[key];
            int backward = curIx - candidateIx;
            int prevIxMasked = candidateIx & ringBufferMask;
            // Comparing at bestLenIn is consistent here because a successful last-distance match
            // has already returned on this path.
            if (compareChar != data[prevIxMasked + bestLenIn]) {
                return false;
            }
            // A distance of 0 points at the current position itself, and anything past maxBackward
            // lies outside the usable window.
            if (backward == 0 || backward > maxBackward) {
                return false;
            }
            int len = MatchLengthFinder.findMatchLength(data, prevIxMasked, data, curIxMasked, maxLength);
            if (len >= 4) {
                bestLenRef.set(0, len);
                bestLenCodeRef.set(0, len);
                bestDistanceRef.set(0, backward);
                // Unlike the sweep path, this single-slot path does not compare against the
                // incoming best score before replacing the result.
                bestScoreRef.set(0, FormatStrings.matchScore(len, backward));
                return true;
            }
        } else {
            int[] bucket = this.buckets;
            // The sweep reads bucketSweep consecutive slots starting at key, the same slots store
            // spreads positions across.
            int bucketIndex = 0 + key;
            int i = 0;
            int sweep = this.bucketSweep;
            while (i < sweep) {
                i++;
                int candidateIx = bucket[bucketIndex++];
                int backward = curIx - candidateIx;
                int prevIxMasked = candidateIx & ringBufferMask;
                // Uses the running bestLen, so after one candidate is accepted the filter tightens
                // for the rest.
                if (compareChar != data[prevIxMasked + bestLen] || backward == 0 || backward > maxBackward) {
                    continue;
                }
                int len = MatchLengthFinder.findMatchLength(data, prevIxMasked, data, curIxMasked, maxLength);
                if (len >= 4) {
                    double score = FormatStrings.matchScore(len, backward);
                    // Strict less-than keeps the earlier candidate on equal scores.
                    if (bestScore < score) {
                        bestScore = score;
                        bestLen = len;
                        bestLenRef.set(0, len);
                        bestLenCodeRef.set(0, len);
                        bestDistanceRef.set(0, backward);
                        bestScoreRef.set(0, score);
                        compareChar = data[curIxMasked + len];
                        isMatchFound = true;
                    }
                }
            }
        }
        // The dictionary is probed only if no match was found and matches are at least lookups /
        // 128; the first probe always passes (0 >= 0), while after 256 lookups at least 2 wins are
        // needed to keep probing.
        if (this.useDictionary && !isMatchFound && numDictMatches >= numDictLookups >> 7) {
            numDictLookups++;
            // A 14-bit hash shifted left one bit always lands on an even index of the table.
            int dictKey = FormatStrings.hashBytes(14, data, curIxMasked) << 1;
            int dictEntry = TypeConverter.toInt(StaticDictionaryHash.table.get(dictKey));
            // Unsigned comparison dictEntry > 0.
            int dictEntryNegative = dictEntry < 0 ? 1 : 0;
            // Negative entries take the first branch, which is true, and the rest use dictEntry >
            // 0, so any nonzero entry proceeds.
            if (dictEntryNegative != 0 ? dictEntryNegative != 0 : dictEntry > 0) {
                // The low 5 bits give the word length and the remaining bits its index among words
                // of that length; an entry of 101 gives length 5 and index 3.
                int len = dictEntry & 0x1f;
                int dist = dictEntry >>> 5;
                // Words of one length sit back to back, so the word starts at that length's base
                // offset plus length * index.
                int offset = TypeConverter.toInt(StaticDictionary.offsetsByLength.get(len)) + len * dist;
                // The whole word must match the input, not just a prefix.
                if (len <= maxLength && MatchLengthFinder.findMatchLength(data, curIxMasked, StaticDictionary.data, offset, len) == len) {
                    // Dictionary references are given distances beyond the window: maxBackward
                    // 1000 and index 3 yield 1004.
                    int backward = maxBackward + dist + 1;
                    double score = FormatStrings.matchScore(len, backward);
                    if (bestScore < score) {
                        // Only dictionary results that win on score count as matches for the
                        // throttle above.
                        numDictMatches++;
                        bestLenRef.set(0, len);
                        bestLenCodeRef.set(0, len);
                        bestDistanceRef.set(0, backward);
                        bestScoreRef.set(0, score);
                        return true;
                    }
                }
            }
        }
        // True if either the last-distance or bucket step accepted something.
        return isMatchFound;
    }

    @Override
    public double setNumber(String name, double value, boolean strict) {
        switch (name) {
            case "num_dict_matches_":
                numDictMatches = (int) value;
                return value;
            case "kBucketSweep":
                bucketSweep = (int) value;
                return value;
            case "kBucketBits":
                bucketBits = (int) value;
                return value;
            case "kBucketSize":
                bucketSize = (int) value;
                return value;
            case "num_dict_lookups_":
                numDictLookups = (int) value;
                return value;
            default:
                break;
        }
        return super.setNumber(name, value, strict);
    }

    @Override
    public Object setValue(String name, Object value, boolean strict) {
        // "buckets_" stores the given array itself as the table, and unknown names go to the
        // superclass.
        switch (name) {
            case "num_dict_matches_":
                numDictMatches = TypeConverter.toInt(value);
                return value;
            case "buckets_":
                buckets = (int[]) value;
                return value;
            case "kBucketSweep":
                bucketSweep = TypeConverter.toInt(value);
                return value;
            case "kBucketBits":
                bucketBits = TypeConverter.toInt(value);
                return value;
            case "kBucketSize":
                bucketSize = TypeConverter.toInt(value);
                return value;
            case "num_dict_lookups_":
                numDictLookups = TypeConverter.toInt(value);
                return value;
            case "kUseDictionary":
                useDictionary = TypeConverter.toBoolean(value);
                return value;
            default:
                break;
        }
        return super.setValue(name, value, strict);
    }

    @Override
    public Object getValue(String name, boolean strict, boolean quiet, boolean bound) {
        switch (name) {
            case "num_dict_matches_":
                return numDictMatches;
            case "buckets_":
                return buckets;
            case "kBucketSweep":
                return bucketSweep;
            case "FindLongestMatch":
                return new BoundMethod(this, "FindLongestMatch");
            case "kBucketBits":
                return bucketBits;
            case "kBucketSize":
                return bucketSize;
            case "num_dict_lookups_":
                return numDictLookups;
            case "Reset":
                return new BoundMethod(this, "Reset");
            case "Store":
                return new BoundMethod(this, "Store");
            case "kUseDictionary":
                return useDictionary;
            default:
                break;
        }
        return super.getValue(name, strict, quiet, bound);
    }

    @Override
    public double getNumber(String name, boolean strict, boolean quiet) {
        switch (name) {
            case "num_dict_matches_":
                return numDictMatches;
            case "kBucketSweep":
                return bucketSweep;
            case "kBucketBits":
                return bucketBits;
            case "kBucketSize":
                return bucketSize;
            case "num_dict_lookups_":
                return numDictLookups;
            default:
                break;
        }
        return super.getNumber(name, strict, quiet);
    }

    @Override
    public Object invokeMethod(String name, ItemDictionary arguments) {
        boolean unhandled = true;
        switch (name) {
            case "FindLongestMatch":
                // Returns the boxed boolean directly, so the unhandled flag is never consulted for
                // this case.
                return findLongestMatch((int[]) arguments.get(0), TypeConverter.toInt(arguments.get(1)),
                        (int[]) arguments.get(2), TypeConverter.toInt(arguments.get(3)),
                        TypeConverter.toInt(arguments.get(4)), TypeConverter.toInt(arguments.get(5)),
                        (ItemDictionary) arguments.get(6), (ItemDictionary) arguments.get(7),
                        (ItemDictionary) arguments.get(8), (ItemDictionary) arguments.get(9));
            case "Reset":
                unhandled = false;
                reset();
                break;
            case "Store":
                unhandled = false;
                store((int[]) arguments.get(0), TypeConverter.toInt(arguments.get(1)), TypeConverter.toInt(arguments.get(2)));
                break;
            default:
                break;
        }
        // Reset and Store clear the flag and return null; any other name is left to OptionBag.
        if (unhandled) {
            return super.invokeMethod(name, arguments);
        }
        return null;
    }

    @Override
    public void collectMemberNames(ItemDictionary<String> names) {
        names.add("num_dict_matches_");
        names.add("num_dict_lookups_");
        names.add("buckets_");
        names.add("kBucketSize");
        names.add("kUseDictionary");
        names.add("kBucketSweep");
        names.add("kBucketBits");
        super.collectMemberNames(names);
    }
}
