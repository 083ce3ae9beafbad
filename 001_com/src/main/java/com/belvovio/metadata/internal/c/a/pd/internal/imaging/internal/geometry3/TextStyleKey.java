/*
 * Identifies a text style by a rectangle, a name, a default-name flag and three ints (mode, scope,
 * rank), with equality and hashing over all six so it can serve as a lookup key. The name
 * constructor gives mode 0, scope 0 and rank -1; the rank constructor gives mode 1, scope 7, a
 * null name and the default flag set; withScope starts from the rank form and then sets the given
 * scope and rank -1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

/// Text style key
public class TextStyleKey
{
    /**
     * Final and filled by copyTo, so the constructors write the caller's rectangle values into
     * this instance instead of keeping the caller's object.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2 key = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2.Empty.copy();
    private boolean isDefaultName;
    private String name;
    private int mode = 0;
    private int scope = 0;
    private int rank = 0;

    /**
     * Compares all six fields, the name null-safely; equals calls it only after checking that both
     * objects have the same runtime type.
     */
    protected boolean equalsFields(TextStyleKey other)
    {
        return key.equals(other.key) &&
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.BooleanConverter.areEqual(isDefaultName, other.isDefaultName) &&
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.equalsNullSafe(name, other.name) &&
                mode == other.mode && scope == other.scope && rank == other.rank;
    }

    /**
     * Determines whether specified TextStyleKeys are equal.
     *
     * @param a First TextStyleKey
     * @param b Second TextStyleKey
     * @return true if specified objects are equal; otherwise false.
     */
    public static boolean areEqual(TextStyleKey a, TextStyleKey b)
    {
        // Same reference, including both null, is equal; the checks below make exactly one null
        // unequal, and otherwise equals decides.
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.referenceEquals(a, b))
        {
            return true;
        }

        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.referenceEquals(a, null) &&
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.referenceEquals(b, null))
        {
            return true;
        }

        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.referenceEquals(a, null) || com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.referenceEquals(null, b))
        {
            return false;
        }

        return a.equals(b);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public boolean equals(Object other)
    {
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.referenceEquals(null, other)) return false;
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.referenceEquals(this, other)) return true;
        // Requires the exact same runtime type, so a subclass instance never equals a plain
        // TextStyleKey even with matching fields.
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.getType(other) != com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.getType(this)) return false;
        return equalsFields((TextStyleKey) other);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public int hashCode()
    {
        // Folds in the same six fields used by equalsFields, multiplying by 397 and XORing each
        // in, so equal keys always hash alike; a null name contributes 0.
        int result = key.hashCode();
        result = (result * 397) ^ com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.BooleanConverter.hashOf(isDefaultName);
        result = (result * 397) ^ ((name != null) ? name.hashCode() : 0);
        result = (result * 397) ^ mode;
        result = (result * 397) ^ scope;
        result = (result * 397) ^ rank;
        return result;
    }

    /**
     * Sets the default-name flag exactly when TextHelper reports the font name as prefixed.
     */
    public TextStyleKey(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2 key, String fontName)
    {
        key.copyTo(this.key);
        // A prefixed name is stored without its first character
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.TextHelper.isPrefixedName(fontName))
        {
            isDefaultName = true;
            name = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.substringFrom(fontName, 1);
        }
        else
        {
            isDefaultName = false;
            name = fontName;
        }

        mode = 0;
        scope = 0;
        rank = -1;
    }

    /// Defines default font using mode and scope.
    ///
    /// @param key   Key.
    /// @param scope Scope.
    /// @return Text style key.
    public static TextStyleKey withScope(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2 key, int scope)
    {
        // Builds through the rank constructor with rank 0, then overrides its scope of 7 and sets
        // rank to -1; mode 1, the default flag and the null name are kept.
        TextStyleKey defaultStyle = new TextStyleKey(key, 0);
        defaultStyle.mode = 1;
        defaultStyle.scope = scope;
        defaultStyle.isDefaultName = true;
        defaultStyle.rank = -1;
        return defaultStyle;
    }

    /**
     * Leaves name null; two keys from this constructor are equal exactly when rectangle and rank
     * match.
     */
    public TextStyleKey(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2 key, int rank)
    {
        this.mode = 1;
        this.scope = 7;
        key.copyTo(this.key);
        this.isDefaultName = true;
        this.rank = rank;
    }

    /**
     * Gets key
     *
     * @return The key
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2 getKey()
    {
        return key;
    }

    /// Gets flag of default font.
    public boolean isDefaultName()
    {
        return isDefaultName;
    }

    /**
     * Gets text style name.
     *
     * @return The text style name.
     */
    public String getName()
    {
        return name;
    }

    public int getMode()
    {
        return mode;
    }

    public int getScope()
    {
        return scope;
    }

    public int getRank()
    {
        return rank;
    }
}
