/*
 * Identifies a font by family, style, size and weight through a comma-separated key string that is
 * built lazily and cached, and that string drives ordering, hashing, equality and toString. The
 * fields are set only in the constructors, so the cached key and hash stay valid for the object's
 * lifetime.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontKey {
    public interface KeyFilter {
        public abstract boolean matches(FontKey key);
    }

    private String family;
    private String style;
    private int size;
    private int weight;
    private int variant;
    private String cachedKey;
    private final static String KEY_FORMAT = "{0},{1},{2},{3}";
    private boolean hashComputed;
    private int cachedHash;

    public FontKey(String family) {
        this.family = family;
    }

    public FontKey(String family, String style, int size, int weight) {
        this(family, style, size, weight, Disposable.DEFAULT_VARIANT);
    }

    public FontKey(String family, String style, int size, int weight, int variant) {
        this(family);
        this.style = style;
        this.size = size;
        this.weight = weight;
        this.variant = variant;
    }

    public String getFamily() {
        return family;
    }

    public String getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    public int getVariant() {
        return variant;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Variant is left out of the key, so keys that differ only in variant produce the same string.
     * For example, family Serif, style Bold, size 12 and weight 700 give Serif,Bold,12,700.
     */
    private String buildKey() {
        if (cachedKey == null)
            cachedKey = StringHelper.format(KEY_FORMAT, new Object[]{getFamily(), getStyle(),
                    ValueConverter.cloneIfCloneable(getSize()),
                    ValueConverter.cloneIfCloneable(getWeight())});
        return cachedKey;
    }

    public int compareKey(FontKey obj) {
        // Orders two keys by their key strings, using the current culture's comparison rules.
        return StringHelper.compareCurrentCulture(buildKey(), obj.buildKey());
    }

    @Override
    public int hashCode() {
        // Fast computation of hash
        if (!hashComputed) {
            // hashComputed guards the cache, so a hash that happens to be zero is not rebuilt on
            // every call.
            cachedHash = buildKey().hashCode();
            hashComputed = true;
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof FontKey))
            return false;
        FontKey wr = (FontKey) obj;
        if (this == wr)
            return true;

        // Two distinct FontKey objects count as equal exactly when the hash codes of their key
        // strings match.
        return this.hashCode() == wr.hashCode();
    }

    @Override
    public String toString() {
        return buildKey();
    }
}
