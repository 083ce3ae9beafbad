/*
 * Base for XML elements that keep named string values in a dictionary whose keys compare without
 * regard to case. setValue and getValue read and write that shared dictionary, valuesEqual, equals
 * and hashCode compare or fold its entries, and copyFrom and copy duplicate it into another
 * instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CaseInsensitiveComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.Copyable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.environment;

import java.util.Iterator;

public abstract class XmpElementBase implements Copyable<XmpElementBase> {
    /**
     * Protected so subclasses can iterate it directly; "Rdf" and "rdf" address the same entry
     * because of the case-insensitive comparer.
     */
    protected final Dictionary2<String, String> values;

    protected XmpElementBase() {
        this.values = new Dictionary2<String, String>(CaseInsensitiveComparer.getDefault());
    }

    public void setValue(String name, String value) {
        // New keys are added and existing ones have their value replaced, so each key, ignoring
        // case, holds at most one entry.
        if (!this.values.containsKey(name))
            this.values.addItem(name, value);
        else
            this.values.set_Item(name, value);
    }

    public String getValue(String name) {
        // Returns null both for a missing key and for a key stored with a null value.
        if (!this.values.containsKey(name))
            return null;
        return this.values.get_Item(name);
    }

    public void clearValues() {
        this.values.clear();
    }

    public boolean valuesEqual(XmpElementBase other) {
        if (other == null)
            return false;
        // Two elements sharing one dictionary instance are equal without comparing entries.
        if (ObjectUtils.referenceEquals(this.values, other.values))
            return true;
        // Keys are unique, so equal sizes plus every key of this being found in other with a
        // matching value means both hold the same keys; {a:1, b:2} and {A:1, b:2} pass the key
        // checks.
        if (this.values.size() == other.values.size()) {
            if (this.values.size() == 0)
                return true;
            {
                Iterator<DictionaryEntry2<String, String>> iterator = this.values.iterator();
                try {
                    while (iterator.hasNext()) {
                        DictionaryEntry2<String, String> entry = iterator.next();
                        if (!other.values.containsKey(entry.getKey()))
                            return false;
                        String otherVal = other.values.get_Item(entry.getKey());
                        if (!StringHelper.equalsWithComparisonNullSafe(entry.getValue(), otherVal, (short) 5))
                            return false;
                    }
                } finally {
                    if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
            return true;
        }
        // Different entry counts are never equal.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Only the dictionaries are compared, so instances of different subclasses with matching
        // values are equal.
        if (!(obj instanceof XmpElementBase))
            return false;
        return this.valuesEqual((XmpElementBase) obj);
    }

    @Override
    public int hashCode() {
        // Lowercased key and value hashes are summed, so entry order does not change the result
        // and keys differing only in case hash alike; the int sum may wrap on overflow.
        int hash = 13;
        {
            Iterator<DictionaryEntry2<String, String>> iterator = this.values.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, String> entry = iterator.next();
                    hash += StringHelper.toLowerCurrent(entry.getKey()).hashCode() +
                            StringHelper.toLowerCurrent(entry.getValue()).hashCode();
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        // A fixed string hash is added after the loop, so an empty element hashes to 13 plus that
        // value.
        return hash + "XmpElementBase".hashCode();
    }

    public void copyFrom(XmpElementBase other) {
        // Cleared first so the result holds exactly the other element's entries and none of its
        // own.
        this.values.clear();
        {
            Iterator<DictionaryEntry2<String, String>> iterator = other.values.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, String> entry = iterator.next();
                    this.values.addItem(entry.getKey(), entry.getValue());
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
    }

    public final XmpElementBase copy() {
        XmpElementBase copy;
        try {
            // The runtime class is created through its no-argument constructor, so each subclass
            // copied this way needs an accessible one; failures are rethrown wrapped in
            // environment before copyFrom fills the new instance.
            copy = (XmpElementBase) getClass().newInstance();
        } catch (InstantiationException e) {
            throw new environment(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new environment(e.getMessage(), e);
        }

        copy.copyFrom(this);
        return copy;
    }
}
