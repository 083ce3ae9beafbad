/*
 * A value key made of a font name and a size: equality and hash use only these two public fields,
 * and copy, clone and Clone each return a new StyleKey holding the same pair.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.hashing.HashCodes;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class StyleKey extends ChartRendererBase {
    public String fontName;
    public int size;

    public StyleKey() {
    }

    public void copyTo(StyleKey dest) {
        dest.fontName = this.fontName;
        dest.size = this.size;
    }

    public StyleKey copy() {
        StyleKey dest = new StyleKey();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(StyleKey other) {

        return ObjectUtil.areEqual(other.fontName, fontName) && other.size == size;
    }

    @Override
    public int hashCode() {

        // Changing fontName or size after the key is stored in a hashed collection changes this
        // hash and breaks its lookup.
        return HashCodes.combine(fontName, size);
    }

    @Override
    public boolean equals(Object obj) {

        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        // An instance of any StyleKey subclass with the same pair counts as equal.
        if (!(obj instanceof StyleKey))
            return false;
        return matches((StyleKey) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
