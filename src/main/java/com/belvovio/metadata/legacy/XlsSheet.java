/*
 * Holds a worksheet's name and index; the setters are package-private, so code outside this
 * package can only read these values.
 */
package com.belvovio.metadata.legacy;

/**
 * Represents an Excel worksheet
 */
@Deprecated
public final class XlsSheet {
    private String name;

    /**
     * Gets sheet name
     */
    public final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    private int sheetIndex;

    /**
     * Gets sheet index
     */
    public final int getSheetIndex() {
        return this.sheetIndex;
    }

    final void setSheetIndex(int value) {
        this.sheetIndex = value;
    }
}
