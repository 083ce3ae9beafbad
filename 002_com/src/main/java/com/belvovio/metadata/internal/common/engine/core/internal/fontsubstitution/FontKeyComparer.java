/*
 * Defines equality and hashing for FontKey values by their flags, their name and the size read
 * through TableReader.getSize, so that font keys can be used in hashed collections. A single
 * shared INSTANCE is exposed, and every public entry point ends in either areKeysEqual or hashKey.
 * Their null handling matches: null equals only null, and null hashes to 0.
 */
package com.belvovio.metadata.internal.common.engine.core.internal.fontsubstitution;

import com.belvovio.metadata.internal.common.engine.core.Collections.Generic.Arrays2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.engine.core.internal.text.fonts.FontKey;
import com.belvovio.metadata.internal.common.engine.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.common.engine.core.ms.System.Int32Helper;
import com.belvovio.metadata.internal.common.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.common.engine.core.ms.System.StringHelper;

public class FontKeyComparer implements Arrays2 {
    public static final FontKeyComparer INSTANCE = new FontKeyComparer();

    /**
     * Two null keys are equal and exactly one null makes them unequal, so only pairs of non-null
     * keys reach the field comparison.
     */
    public final boolean areKeysEqual(FontKey key1, FontKey key2) {
        if (key1 == null && key2 == null) {
            return true;
        }

        if (key1 == null | key2 == null) {
            return false;
        }

        return fieldsEqual(key1, key2);
    }

    /**
     * Flags, name and size are mixed by multiplying by 397 and XOR-ing. Keys that fieldsEqual
     * treats as equal compare the same three values, so they always get the same hash.
     */
    public final int hashKey(FontKey key) {
        if (ObjectUtil.referenceEquals(key, null)) {
            return 0;
        }

        return (Int32Helper.hashOf(key.flags) * 397 ^ key.name.hashCode()) * 397 ^ EnumHelper2.hashOf(TableReader.getSize(key));
    }

    private boolean fieldsEqual(FontKey key1, FontKey key2) {
        return key1.flags == key2.flags
                && StringHelper.stringEquals(key1.name, key2.name)
                && TableReader.getSize(key1) == TableReader.getSize(key2);
    }

    public boolean isEqualKey(FontKey key1, FontKey key2) {
        return areKeysEqual(key1, key2);
    }

    public int computeHash(FontKey key) {
        return hashKey(key);
    }

    @Override
    public boolean equals(Object key1, Object key2) {
        return isEqualKey(TypeConverter.castTo(key1, FontKey.class), TypeConverter.castTo(key2, FontKey.class));
    }

    @Override
    public int hashCode(Object key) {
        return hashKey(TypeConverter.castTo(key, FontKey.class));
    }

    /**
     * Unlike hashCode(Object) and equals(Object, Object), the typed variants use a plain Java
     * cast, so an argument that is not a FontKey throws ClassCastException here.
     */
    @Override
    public int hashCodeT(Object key) {
        return computeHash((FontKey) key);
    }

    @Override
    public boolean equalsT(Object key1, Object key2) {
        return isEqualKey((FontKey) key1, (FontKey) key2);
    }
}
