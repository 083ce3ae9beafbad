package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Represents the spreadsheet format.
 */
public enum SpreadsheetFormat implements IEnumValue {
    /**
     * Unknown spreadsheet format.
     */
    Unknown, /**
     * Excel 97-2003 Workbook format.
     */
    Xls, /**
     * Excel 2007 Binary Workbook format.
     */
    Xlsb, /**
     * Excel 2007 Workbook format.
     */
    Xlsx, /**
     * Excel 2007 Macro-enabled Workbook format.
     */
    Xlsm, /**
     * Excel 2007 Template format.
     */
    Xltx, /**
     * Excel 2007 Macro-enabled Template format.
     */
    Xltm, /**
     * ODS - OpenDocument Spreadsheet format.
     */
    Ods, /**
     * Excel 97-2003 Template format.
     */
    Xlt,;
    private static final HashMap<Integer, SpreadsheetFormat> byRawValue = new HashMap<Integer, SpreadsheetFormat>();
    private static final HashMap<String, SpreadsheetFormat> byName = new HashMap<String, SpreadsheetFormat>();
    private final int rawValue;

    SpreadsheetFormat() {
        // The raw value equals the ordinal. Reordering the constants or inserting one in the
        // middle changes the raw values that getByRawValue and getEnumValueByRawValue accept.
        this.rawValue = ordinal();
    }

    static {
        // The lookup maps are filled here, after every constant exists, because an enum
        // constructor cannot reach the class's static maps.
        for (SpreadsheetFormat type : SpreadsheetFormat.values()) {
            byRawValue.put(type.rawValue, type);
            byName.put(type.name(), type);
        }
    }

    /**
     * @param rawValue int.
     * @return SpreadsheetFormat.
     */
    public static SpreadsheetFormat getByRawValue(int rawValue) {
        // This returns null for any raw value outside 0 to 8.
        return byRawValue.get(rawValue);
    }

    /**
     * @return SpreadsheetFormat.
     */
    public static IEnumValue getFirst() {
        // This always returns Unknown, since it is declared first.
        return values()[0];
    }

    /**
     * Returns enum array.
     *
     * @return IEnumValue array.
     */
    @Override
    public Object[] getAllValues() {
        return values();
    }

    /**
     * Returns enum value by value.
     *
     * @param rawValue int.
     * @return IEnumValue
     */
    @Override
    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return byRawValue.get(rawValue);
    }

    /**
     * @param name String.
     * @return IEnumValue
     */
    @Override
    public IEnumValue getEnumValueByName(String name) {
        // The lookup uses the exact constant name, such as "Xlsx", and is case-sensitive through
        // HashMap. An unknown name yields null.
        return byName.get(name);
    }

    /**
     * @return RawIntegerType
     */
    @Override
    public RawIntegerType getRawValueType() {
        return RawIntegerType.SignedInt;
    }

    /**
     * @return enum int value.
     */
    @Override
    public int getRawValue() {
        return rawValue;
    }
}
