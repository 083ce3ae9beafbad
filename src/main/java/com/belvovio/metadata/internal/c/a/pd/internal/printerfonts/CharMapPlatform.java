/*
 * Two platform constants, each with a fixed int code read through getCode: MSL is 1, Unicode is 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum CharMapPlatform {
    MSL(0x0001),
    Unicode(0x0003);

    private int code;

    CharMapPlatform(int code) {
        this.code = code;

    }

    public int getCode() {
        return code;
    }
}
