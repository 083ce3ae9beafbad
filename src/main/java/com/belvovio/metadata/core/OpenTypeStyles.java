/*
 * Style flags modelled as a class rather than an enum, so that values outside the named set can
 * exist. Named styles are registered in two lookup maps at class load, and getByRawValue creates
 * an unnamed instance for any other value. Equality and hashing go by raw value alone, so
 * instances built at different times compare equal.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Font style flags.
 *
 */
public final class OpenTypeStyles implements IEnumValue {

    /**
     * Regular.
     */
    public static final OpenTypeStyles Regular;
    /**
     * Bold.
     */
    public static final OpenTypeStyles Bold;
    /**
     * Italic.
     */
    public static final OpenTypeStyles Italic;
    /**
     * Underline.
     */
    public static final OpenTypeStyles Underline;
    /**
     * Outline.
     */
    public static final OpenTypeStyles Outline;
    /**
     * Shadow.
     */
    public static final OpenTypeStyles Shadow;
    /**
     * Condensed.
     */
    public static final OpenTypeStyles Condensed;
    /**
     * Extended.
     */
    public static final OpenTypeStyles Extended;

    private final String name;
    private final int rawValue;
    private static final HashMap<Integer, OpenTypeStyles> stylesByRawValue = new HashMap<Integer, OpenTypeStyles>();
    private static final HashMap<String, OpenTypeStyles> stylesByName = new HashMap<String, OpenTypeStyles>();

    static {
        // Regular is 0, with no bits set. Bold and Italic are 1 and 2, and each later style
        // doubles, so every named style except Regular sets exactly one bit.
        register(Regular = new OpenTypeStyles("Regular", 0));
        register(Bold = new OpenTypeStyles("Bold", 1));
        register(Italic = new OpenTypeStyles("Italic", 2));
        register(Underline = new OpenTypeStyles("Underline", 1 << 2));
        register(Outline = new OpenTypeStyles("Outline", 1 << 3));
        // Shadow is bit 4: 16.
        register(Shadow = new OpenTypeStyles("Shadow", 1 << 4));

        // Condensed and Extended are bits 5 and 6: 32 and 64. All eight values fit the
        // unsigned byte raw type.
        register(Condensed = new OpenTypeStyles("Condensed", 1 << 5));
        register(Extended = new OpenTypeStyles("Extended", 1 << 6));
    }

    /**
     * Keys by rawValue and by name(), which returns the name field, so a later style with the same
     * value or name would overwrite an earlier entry.
     */
    private static void register(OpenTypeStyles style) {
        stylesByRawValue.put(style.rawValue, style);
        stylesByName.put(style.name(), style);
    }

    /**
     * Returns {@link OpenTypeStyles} corresponding to the specified raw value.
     * @param rawValue Underlying raw value.
     * @return The style corresponding to the specified raw value.
     */
    public static OpenTypeStyles getByRawValue(int rawValue) {
        // A combination such as Bold plus Italic, 3, is not registered, so a new instance named
        // "3" with raw value 3 is returned. It is not added to the maps, so each call makes a
        // fresh instance.
        OpenTypeStyles structure = stylesByRawValue.get(rawValue);
        if (structure == null)
            structure = new OpenTypeStyles(Integer.toString(rawValue), rawValue);
        return structure;
    }

    public static IEnumValue getFirst() {
        return Regular;
    }

    @Override
    public Object[] getAllValues() {
        // Covers only the eight named styles, in the name map's iteration order rather than
        // declaration order.
        return stylesByName.values().toArray();
    }

    @Override
    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return getByRawValue(rawValue);
    }

    @Override
    public IEnumValue getEnumValueByName(String name) {
        // Falls back to parsing the name as a decimal number, so "3" gives the same result as
        // getByRawValue(3). Text that is neither a name nor an integer gives null.
        OpenTypeStyles value = stylesByName.get(name);
        if (value == null) {
            try {
                value = getByRawValue(Integer.parseInt(name));
            } catch (NumberFormatException nfex) {
                value = null;
            }
        }
        return value;
    }

    private OpenTypeStyles(String name, int rawValue) {
        this.name = name;
        this.rawValue = rawValue;
    }

    @Override
    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedByte;
    }

    @Override
    public int getRawValue() {
        return rawValue;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OpenTypeStyles)) return false;
        return ((OpenTypeStyles) other).rawValue == rawValue;
    }

    @Override
    public int hashCode() {
        // Uses only rawValue, matching equals; for example, Bold gives 47 * 3 + 1 = 142.
        int hash = 3;
        hash = 47 * hash + this.rawValue;
        return hash;
    }
}
