/*
 * Keeps a map from tag number to one typed TIFF value plus an integer group id, and offers typed
 * getters and setters over it. Each setter wraps its argument in the matching value class and
 * passes it to Entry.store. Store keys the map by the value's own raw tag, so a second store for
 * the same tag replaces the first. The group id comes from the order argument, or is derived when
 * order is -1. getValues reads a group, or everything with -1; setValues with -1 replaces the
 * whole map. Getters return their default or null when a tag is missing or held under a different
 * value class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.SignedRational;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffDataType2;
import com.belvovio.metadata.internal.tiff.value.IntArrayTag;
import com.belvovio.metadata.internal.tiff.value.RationalArrayTag;
import com.belvovio.metadata.internal.tiff.value.SampleArrayTag;
import com.belvovio.metadata.internal.tiff.value.StringTag;
import com.belvovio.metadata.internal.tiff.value.TiffByteArrayValue;
import com.belvovio.metadata.internal.tiff.value.TiffLongArrayValue;
import com.belvovio.metadata.internal.tiff.value.TiffSignedRationalArrayValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Subclasses reach every operation through protected methods; the public constructor starts with
 * an empty map.
 */
public class TagValueCache {
    /**
     * One stored tag: its TiffDataType2 value and the group id it was filed under. Store always
     * builds a new Entry rather than changing an existing one.
     */
    private static class Entry {
        private int id;

        public int getId() {
            return this.id;
        }

        private void setId(int value) {
            this.id = value;
        }

        private TiffDataType2 value;

        public TiffDataType2 getValue() {
            return this.value;
        }

        private void setValue(TiffDataType2 value) {
            this.value = value;
        }

        /**
         * Unwraps the contents held by the stored value; null when no value is held.
         */
        public Object getRawValue() {
            Object result = null;
            if (getValue() != null) {
                result = getValue().getValue();
            }

            return result;
        }

        public static void store(Dictionary2<Integer, Entry> entries, TiffDataType2 value, int order) {
            // The null check comes before getRawTag, so a null value fails with the argument name
            // instead of a plain NullPointerException.
            if (value == null)
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3("value");

            // The raw tag is both the map key and the lookup for a derived group. For example,
            // re-storing tag 271 with order -1 while 271 is filed under group 3 keeps group 3, so
            // overwriting a value does not move it between groups.
            int tagId = value.getRawTag();
            // -1: reuse the stored entry's id, else the tag's known default, else 0
            if (order == -1) {
                if (entries.containsKey(tagId)) {
                    order = entries.get_Item(tagId).getId();
                } else if (TagDefaults.knownTags.containsKey(tagId)) {
                    order = TagDefaults.knownTags.get_Item(tagId).intValue();
                } else {
                    order = 0;
                }
            }

            Entry entry = new Entry();
            entry.setValue(value);
            entry.setId(order);
            // Replaces any entry already under this tag, so the map never holds two values for one
            // tag.
            entries.set_Item(value.getRawTag(), entry);
        }

        @Override
        public String toString() {
            // Text comes from ValueConverter's String conversion of the raw contents, so its
            // format follows that converter's rules.
            return ValueConverter.castTo(getRawValue(), String.class);
        }
    }

    public TagValueCache() {
        this.entries = new Dictionary2();
    }

    /**
     * Keyed by raw tag number; final and created in the constructor, so every method works on the
     * same map for the life of the object.
     */
    private final Dictionary2<Integer, Entry> entries;

    protected boolean hasEntry(int id) {
        return entries.containsKey(id);
    }

    protected void removeEntry(int id) {
        // Checks presence first, so removing a tag that was never stored does nothing here.
        if (entries.containsKey(id)) {
            entries.removeItemByKey(id);
        }
    }

    // id -1 selects all entries
    protected TiffDataType2[] getValues(int id) {
        // Filters by group id, not by tag number. The result order follows the map's value
        // iteration.
        GenericList<TiffDataType2> tagList = new GenericList<TiffDataType2>();
        Iterator iterator = entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                if (id == -1 || entry.getId() == id) {
                    tagList.addItem(entry.getValue());
                }
            }
        } finally {
            // Runs even if the loop throws, disposing the iterator whenever it is Disposable.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Returns an empty array, not null, when nothing matches.
        return tagList.toArray(new TiffDataType2[0]);
    }

    protected void setValues(int id, TiffDataType2[] values) {
        // Only -1 clears the map first. With any other id, the values are merged under that group,
        // and entries already in the group but absent from values stay.
        if (id == -1) {
            entries.clear();
        }

        // A null array leaves the map cleared (id -1) or unchanged (any other id).
        if (values != null) {
            for (TiffDataType2 value : values) {
                // With id -1 the map was just cleared, so store derives each group from the known
                // defaults or 0. The stored-entry branch applies only if values repeats a tag.
                Entry.store(entries, value, id);
            }
        }
    }

    /**
     * Reads only the first element. It returns defaultValue when the tag is absent, holds another
     * value class, or holds an empty array.
     */
    protected long getLong(int id, long defaultValue) {
        long result = defaultValue;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, TiffLongArrayValue.class)) {
            TiffLongArrayValue longArray = (TiffLongArrayValue) tag;
            if (longArray.getValues().length > 0) {
                result = longArray.getValues()[0];
            }
        }

        return result;
    }

    protected void setLong(int id, long value, int order) {
        // Each single-value setter builds a fresh one-element array value, replacing whatever
        // class was stored under this tag before.
        TiffLongArrayValue longArray = new TiffLongArrayValue(id);
        longArray.setValues(new long[]{value});
        Entry.store(entries, longArray, order);
    }

    protected byte[] getBytes(int id) {
        byte[] result = null;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, TiffByteArrayValue.class)) {
            result = ((TiffByteArrayValue) tag).getValues();
        }

        return result;
    }

    protected void setBytes(int id, byte[] bytes, int order) {
        TiffByteArrayValue byteArray = new TiffByteArrayValue(id);
        byteArray.setValues(bytes);
        Entry.store(entries, byteArray, order);
    }

    /**
     * Same pattern as getLong, but it returns null instead of a default when there is no first
     * signed rational.
     */
    protected SignedRational getSignedRational(int id) {
        SignedRational result = null;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, TiffSignedRationalArrayValue.class)) {
            TiffSignedRationalArrayValue rationalArray = (TiffSignedRationalArrayValue) tag;
            if (rationalArray.getValues().length > 0) {
                result = rationalArray.getValues()[0];
            }
        }

        return result;
    }

    protected void setSignedRational(int id, SignedRational value, int order) {
        TiffSignedRationalArrayValue rationalArray = new TiffSignedRationalArrayValue(id);
        rationalArray.setValues(new SignedRational[]{value});
        Entry.store(entries, rationalArray, order);
    }

    /**
     * Returns the whole rational array. getRational below reads only its first element from the
     * same RationalArrayTag.
     */
    protected Rational[] getRationals(int id) {
        Rational[] result = null;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, RationalArrayTag.class)) {
            result = ((RationalArrayTag) tag).getValues();
        }

        return result;
    }

    protected void setRationals(int id, Rational[] values, int order) {
        RationalArrayTag rationalArray = new RationalArrayTag(id);
        rationalArray.setValues(values);
        Entry.store(entries, rationalArray, order);
    }

    protected Rational getRational(int id) {
        Rational result = null;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, RationalArrayTag.class)) {
            RationalArrayTag rationalArray = (RationalArrayTag) tag;
            if (rationalArray.getValues().length > 0) {
                result = rationalArray.getValues()[0];
            }
        }

        return result;
    }

    protected void setRational(int id, Rational value, int order) {
        RationalArrayTag rationalArray = new RationalArrayTag(id);
        rationalArray.setValues(new Rational[]{value});
        Entry.store(entries, rationalArray, order);
    }

    /**
     * Null when the tag is absent or stored as anything other than a StringTag.
     */
    protected String getString(int id) {
        String result = null;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, StringTag.class)) {
            result = ((StringTag) tag).getValues();
        }

        return result;
    }

    protected void setString(int id, String value, int order) {
        StringTag stringTag = new StringTag(id);
        stringTag.setValues(value);
        Entry.store(entries, stringTag, order);
    }

    /**
     * Reads bytes stored through setUndefined, which uses SampleArrayTag rather than the
     * TiffByteArrayValue that getBytes checks for.
     */
    protected byte[] getUndefined(int id) {
        byte[] result = null;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, SampleArrayTag.class)) {
            result = ((SampleArrayTag) tag).getValues();
        }

        return result;
    }

    protected void setUndefined(int id, byte[] bytes, int order) {
        SampleArrayTag sampleArray = new SampleArrayTag(id);
        sampleArray.setValues(bytes);
        Entry.store(entries, sampleArray, order);
    }

    /**
     * Shares IntArrayTag with getInts and setInts. For example, after setInts(id, {3, 5}),
     * getInt(id, 0) returns 3.
     */
    protected int getInt(int id, int defaultValue) {
        int result = defaultValue;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, IntArrayTag.class)) {
            IntArrayTag intArray = (IntArrayTag) tag;
            if (intArray.getValues().length > 0) {
                result = intArray.getValues()[0];
            }
        }

        return result;
    }

    protected void setInt(int id, int value, int order) {
        IntArrayTag intArray = new IntArrayTag(id);
        intArray.setValues(new int[]{value});
        Entry.store(entries, intArray, order);
    }

    protected int[] getInts(int id) {
        int[] result = null;
        TiffDataType2 tag = getValue(id);
        if (ValueConverter.isInstanceOf(tag, IntArrayTag.class)) {
            result = ((IntArrayTag) tag).getValues();
        }

        return result;
    }

    protected void setInts(int id, int[] values, int order) {
        IntArrayTag intArray = new IntArrayTag(id);
        intArray.setValues(values);
        Entry.store(entries, intArray, order);
    }

    /**
     * Base lookup behind every typed getter; null when the tag is absent.
     */
    protected TiffDataType2 getValue(int id) {
        TiffDataType2 result = null;
        if (entries.containsKey(id)) {
            result = entries.get_Item(id).getValue();
        }

        return result;
    }

    /**
     * Stores a value built elsewhere. Its own raw tag decides the key, and order -1 derives the
     * group as store does.
     */
    protected void setValue(TiffDataType2 value, int order) {
        Entry.store(entries, value, order);
    }
}
