/*
 * A fixed set of embedding permission values kept as named instances with raw values, each
 * registered in two lookup maps. Unlike OpenTypeFlags, a lookup miss returns null rather than
 * building a new instance. Equality and hashing depend only on the raw value.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public final class OpenTypeLicensingRights implements IEnumValue {
    public static final OpenTypeLicensingRights None;
    public static final OpenTypeLicensingRights UsagePermissionsMask;
    public static final OpenTypeLicensingRights InstallableEmbedding;
    public static final OpenTypeLicensingRights RestrictedLicenseEmbedding;
    public static final OpenTypeLicensingRights PreviewAndPrintEmbedding;
    public static final OpenTypeLicensingRights EditableEmbedding;
    public static final OpenTypeLicensingRights NoSubsetting;
    public static final OpenTypeLicensingRights BitmapEmbeddingOnly;

    public static OpenTypeLicensingRights getByRawValue(int rawValue) {
        // Only exactly registered values resolve. For example, 5 (1 | 4) or 0x0104 (NoSubsetting
        // with PreviewAndPrintEmbedding) yields null.
        return valuesByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return None;
    }

    public Object[] getAllValues() {
        // The order is the HashMap's iteration order, not declaration order.
        return valuesByName.values().toArray();
    }

    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    public IEnumValue getEnumValueByName(String name) {
        return valuesByName.get(name);
    }

    private OpenTypeLicensingRights(final String name, int rawValue) {
        this.name = name;
        this.rawValue = rawValue;
    }

    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedShort;
    }

    public int getRawValue() {
        return rawValue;
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof OpenTypeLicensingRights)) {
            return false;
        }

        OpenTypeLicensingRights style = (OpenTypeLicensingRights) obj;
        return (style.rawValue == rawValue);
    }

    @Override
    public int hashCode() {
        // The hash is 141 plus the raw value, which stays consistent with equals.
        return 47 * 3 + rawValue;
    }

    private static void register(final OpenTypeLicensingRights value) {
        valuesByRawValue.put(value.rawValue, value);
        valuesByName.put(value.name(), value);
    }

    /**
     * These maps must exist before register runs in the static block below, and textual order
     * guarantees that.
     */
    private static final HashMap<Integer, OpenTypeLicensingRights> valuesByRawValue = new HashMap<Integer, OpenTypeLicensingRights>();
    private static final HashMap<String, OpenTypeLicensingRights> valuesByName = new HashMap<String, OpenTypeLicensingRights>();

    static {
        register(None = new OpenTypeLicensingRights("None", 0));
        // 0xf is 1 | 2 | 4 | 8, the four bits used by the next four constants. It shares bits with
        // them but has its own raw-value entry.
        register(UsagePermissionsMask = new OpenTypeLicensingRights("UsagePermissionsMask", 0xf));
        register(InstallableEmbedding = new OpenTypeLicensingRights("InstallableEmbedding", 1 << 0));
        register(RestrictedLicenseEmbedding = new OpenTypeLicensingRights("RestrictedLicenseEmbedding", 1 << 1));
        register(PreviewAndPrintEmbedding = new OpenTypeLicensingRights("PreviewAndPrintEmbedding", 1 << 2));
        register(EditableEmbedding = new OpenTypeLicensingRights("EditableEmbedding", 1 << 3));
        // Bits 8 and 9 lie outside the low four bits covered by UsagePermissionsMask.
        register(NoSubsetting = new OpenTypeLicensingRights("NoSubsetting", 1 << 8));
        register(BitmapEmbeddingOnly = new OpenTypeLicensingRights("BitmapEmbeddingOnly", 1 << 9));
    }

    private final String name;
    private final int rawValue;
}
