/*
 * Translates a two-number chroma subsampling pair into a YCbCr label and back. The constructor
 * fills a map whose key packs the pair as first * 10 + second. interpretValue validates the pair
 * and looks up its label. encodeValue searches the same map by label and unpacks the key.
 * getOutputValueRange exposes the labels of that map as the allowed output values.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import java.util.Iterator;

/**
 * A value interpreter that converts raw subsampling values to normalized text.
 */
class SubsamplingInterpreter extends ValueInterpreter implements IEnumValueInterpreter {

    @Override
    public MetadataPropertyType getInterpretedValueType() {
        return MetadataPropertyType.String;
    }

    @Override
    public final IReadOnlyList<String> getOutputValueRange() {
        return SeriesCollection2.toReadOnlyList(subsamplingNames.hEH());
    }

    /**
     * Instance field initializers run before the constructor body, so the map exists when the
     * constructor adds the eight entries. For example, {2, 1} is stored under key 21 with label
     * YCbCr4:2:2.
     */
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> subsamplingNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    SubsamplingInterpreter() {
        addSubsampling(new int[]{1, 1}, "YCbCr4:4:4");
        addSubsampling(new int[]{1, 2}, "YCbCr4:4:0");
        addSubsampling(new int[]{1, 4}, "YCbCr4:4:1");
        addSubsampling(new int[]{2, 1}, "YCbCr4:2:2");
        addSubsampling(new int[]{2, 2}, "YCbCr4:2:0");
        addSubsampling(new int[]{2, 4}, "YCbCr4:2:1");
        addSubsampling(new int[]{4, 1}, "YCbCr4:1:1");
        addSubsampling(new int[]{4, 2}, "YCbCr4:1:0");
    }

    /**
     * Interprets the raw value to normalized text.
     *
     * @param rawValue The value to interpret.
     * @return The interpreted value.
     */
    @Override
    PropertyValue interpretValue(PropertyValue rawValue) {
        final int[] raw = org.apache.commons.lang3.ArrayUtils.toPrimitive(rawValue.toArray(Integer.class));

        // Each part must be 1..9 so that it occupies one decimal digit of the key. Null, an array
        // of the wrong length, or an out-of-range part all yield null.
        if (raw == null || raw.length != 2 || raw[0] > 9 || raw[1] > 9 || raw[0] < 1 || raw[1] < 1)
            return null;

        // {2, 2} gives key 22, which maps to YCbCr4:2:0. An in-range pair such as {3, 3} gives 33,
        // which has no entry, so the method falls through to null.
        int key = toKey(raw);
        if (subsamplingNames.containsKey(key))
            return new PropertyValue(subsamplingNames.get_Item(key));

        return null;
    }

    /**
     * Converts the text value to subsampling.
     *
     * @param value The value to encode.
     * @return The encoded value.
     */
    @Override
    PropertyValue encodeValue(PropertyValue value) {
        final String name = com.belvovio.metadata.internal.c.a.ms.lang.c.k(value.getRawValue(), String.class);

        // When name is null nothing is searched and null is returned.
        if (name != null) {
            Iterator iter = subsamplingNames.hEI();
            try {
                while (iter.hasNext()) {
                    k item = (k) iter.next();
                    // The map is searched in iteration order and the first entry whose label
                    // matches wins. Its key is split back into a pair, for example YCbCr4:1:1 ->
                    // 41 -> {4, 1}.
                    if (au.dk(name, (String) item.getValue()))
                        return new PropertyValue(toSubsamplingPair(((Integer) item.getKey()).intValue()));
                }
            } finally {
                // Release the enumerator if it is disposable
                if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iter, com.belvovio.metadata.internal.c.a.ms.e.R.class))
                    ((com.belvovio.metadata.internal.c.a.ms.e.R) iter).dispose();
            }
        }

        return null;
    }

    private int toKey(int[] subsamplingPair) {
        // The packing round-trips only while both parts are single digits, which interpretValue
        // enforces on input.
        return subsamplingPair[0] * 10 + subsamplingPair[1];
    }

    private int[] toSubsamplingPair(int key) {
        // Inverse of toKey: 42 -> {4, 2}.
        return new int[]{key / 10, key % 10};
    }

    private void addSubsampling(int[] subsamplingPair, String name) {
        subsamplingNames.addItem(toKey(subsamplingPair), name);
    }
}
