/*
 * Identifies name-table entries by explicit raw IDs rather than by position. Lookups by raw value
 * and by name are built in the static block.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum OpenTypeName implements IEnumValue {
    CopyrightNotice(0),
    FontFamilyName(1),
    FontSubfamilyName(2),
    UniqueFontIdentifier(3),
    FullFontName(4),
    VersionString(5),
    PostScriptName(6),
    Trademark(7),
    ManufacturerName(8),
    Designer(9),
    Description(10),
    UrlVendor(11),
    UrlDesigner(12),
    LicenseDescription(13),
    LicenseInfoUrl(14),
    /**
     * ID 15 is skipped, so getByRawValue(15) returns null, as does any value below 0 or above 25.
     */
    TypographicFamily(16),
    TypographicSubfamily(17),
    CompatibleFull(18),
    SampleText(19),
    PostScriptCidFindfont(20),
    WwsFamilyName(21),
    WwsSubfamilyName(22),
    LightBackgroundPalette(23),
    DarkBackgroundPalette(24),
    VariationsPostScriptNamePrefix(25);

    public static OpenTypeName getByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return OpenTypeName.values()[0];
    }

    public Object[] getAllValues() {
        return OpenTypeName.values();
    }

    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    public IEnumValue getEnumValueByName(String s) {
        return valuesByName.get(s);
    }

    private OpenTypeName(int rawValue) {
        this.rawValue = rawValue;
    }

    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedShort;
    }

    public int getRawValue() {
        return rawValue;
    }

    private static final HashMap<Integer, OpenTypeName> valuesByRawValue = new HashMap<Integer, OpenTypeName>();
    private static final HashMap<String, OpenTypeName> valuesByName = new HashMap<String, OpenTypeName>();

    static {
        // The maps are filled here, after every constant has been constructed, because an enum
        // constructor cannot touch these static maps.
        for (OpenTypeName enumValue : OpenTypeName.values()) {
            valuesByRawValue.put(enumValue.rawValue, enumValue);
            valuesByName.put(enumValue.name(), enumValue);
        }
    }

    /**
     * The raw value comes from the constructor argument, not ordinal(). Because of the gap at 15,
     * constants from TypographicFamily on have a raw value one above their ordinal:
     * TypographicFamily has ordinal 15 and raw value 16.
     */
    private final int rawValue;
}
