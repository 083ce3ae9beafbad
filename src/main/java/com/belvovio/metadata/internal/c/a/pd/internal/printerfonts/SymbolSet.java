/*
 * Symbol sets, each pairing an int code with a display label. There is no lookup by code here, so
 * callers matching a code must scan values(). Codes are unique among the ten constants, e.g.
 * Unicode is 0x024E and Roman-8 is 0x00e3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum SymbolSet {
    ROMAN8         (0x00e3, "Roman-8"),
    LATIN1         (0x000e, "ISO8859/1 Latin 1"),
    LATIN2         (0x004e, "ISO8859/2 Latin 2"),
    LATIN5         (0x00ae, "ISO8859/9 Latin 5"),
    PC8_CODE_PAGE  (0x0155, "PC-8 Code Page 437"),
    ISO69          (0x0026, "ISO69: French"),
    ISO6           (0x0015, "ISO6 ASCII"),
    LEGAL          (0x0035, "LEGAL"),
    UNICODE        (0x024E, "Unicode"),
    WINDOWS31_LATIN1(0x0275, "Windows 3.1 Latin 1");

    int code;
    String label;
    private SymbolSet(int code,String label)
    {
        this.code=code;
        this.label=label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
