/*
 * Pairs each font attribute with a short text code; getAll returns a fresh array, and byName
 * throws IllegalArgumentException for an unknown name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontAttribute {
    BitmapResolution("BR"),
    GalleyCharacter("GC"),
    GlobalTrueType("GT"),
    VerticalExclude("VE"),
    VendorInformation("VI"),
    VerticalRotation("VR"),
    VerticalTransformation("VT"),
    /**
     * Its code is built from two raw bytes using the platform default charset.
     */
    Null(new String(new byte[]{(byte) 0xFF, (byte) 0xFF}));

    private String code;

    public static FontAttribute[] getAll() {
        return FontAttribute.values().clone();
    }

    public static FontAttribute byName(String name) {
        return FontAttribute.valueOf(FontAttribute.class, name);
    }

    FontAttribute(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
