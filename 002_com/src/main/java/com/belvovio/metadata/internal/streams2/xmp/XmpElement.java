package com.belvovio.metadata.internal.streams2.xmp;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.arrays.Comparers;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.KeyValue;

import java.util.Iterator;

/**
 * Generic xml element
 */
public abstract class XmpElement {
    /**
     * Contains element attribute dictionary.
     */
    protected final ItemMap<String, String> attributes;

    /**
     * Initializes a new instance of the XmpElement class.
     */
    protected XmpElement() {
        // Keys are compared ordinally, so "Key" and "key" are distinct attributes.
        this.attributes = new ItemMap<String, String>(Comparers.ordinalComparer());
    }

    /**
     * Add attribute to dictionary
     *
     * @param key   Attribute key
     * @param value Attribute value
     */
    public void addAttribute(String key, String value) {
        // Adding an existing key replaces its value rather than adding a duplicate.
        if (!attributes.containsKey(key))
            attributes.addItem(key, value);
        else
            attributes.set_Item(key, value);
    }

    /**
     * Searches attribute
     *
     * @param key Attribute key
     * @return Attribute value, or null if it isn't found
     */
    public String getAttribute(String key) {
        // Returns null for an absent key, so a stored null and a missing key look the same.
        if (!this.attributes.containsKey(key)) {
            return null;
        }

        return this.attributes.get_Item(key);
    }

    /**
     * Compares current object to another XmpElementBase
     *
     * @param otherElement an XmpElementBase value to compare
     * @return true if current element equals otherElement
     */
    public boolean attributesEqual(XmpElement otherElement) {
        if (otherElement == null) {
            return false;
        }

        // Fast path when both maps hold the same entries.
        if (AnnotationTypeMatcher.sameEntries(this.attributes, otherElement.attributes)) {
            return true;
        }

        // With equal sizes, checking every key of this map against the other is enough to prove
        // equality.
        if (this.attributes.size() != otherElement.attributes.size()) {
            return false;
        }

        if (this.attributes.size() == 0) {
            return true;
        }

        Iterator iterator = this.attributes.entries();
        try {
            while (iterator.hasNext()) {
                KeyValue<String, String> pair = (KeyValue<String, String>) iterator.next();
                if (!otherElement.attributes.containsKey(pair.getKey())) {
                    return false;
                }

                // Values are compared with comparison mode 5; hashCode folds case on keys and
                // values so that case-insensitively equal elements hash alike.
                if (!StringHelper.equalsComparison(
                        pair.getValue(), otherElement.attributes.get_Item(pair.getKey()), (short) 5)) {
                    return false;
                }
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return true;
    }

    /**
     * Compares current object to another object
     *
     * @param o another objedct to compare
     * @return true if current element equals object o
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof XmpElement)) {
            return false;
        }

        return this.attributesEqual((XmpElement) o);
    }

    /**
     * Sum of per-entry hashes, so the result does not depend on iteration order.
     */
    @Override
    public int hashCode() {
        final int prime = 13;
        int result = prime;
        Iterator iterator = this.attributes.entries();
        try {
            while (iterator.hasNext()) {
                KeyValue<String, String> pair = (KeyValue<String, String>) iterator.next();
                result += StringHelper.foldCase(pair.getKey()).hashCode() + StringHelper.foldCase(pair.getValue()).hashCode();
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A fixed type constant is added so an empty element still has a non-trivial hash.
        result = result + "XmpElementBase".hashCode();

        return result;
    }
}
