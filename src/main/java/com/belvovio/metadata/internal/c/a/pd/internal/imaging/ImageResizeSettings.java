/*
 * Plain mutable holder for five integer resize settings; the constructor sets their defaults and
 * the setters store any value as given, with no range checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

public class ImageResizeSettings {

    private int entriesCount;
    private int mode;
    private int filterType;
    private int colorQuantizationMethod;
    private int colorCompareMethod;

    public ImageResizeSettings() {
        // A new instance starts with these values; each setter below replaces one of them.
        mode = 9;
        filterType = 2;
        colorQuantizationMethod = 1;
        colorCompareMethod = 0;
        // Default for entriesCount is 256.
        entriesCount = 256;
    }

    public int getEntriesCount() {
        return entriesCount;
    }

    public void setEntriesCount(int entriesCount) {
        // Zero or negative counts are stored unchanged.
        this.entriesCount = entriesCount;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getColorQuantizationMethod() {
        return colorQuantizationMethod;
    }

    public void setColorQuantizationMethod(int colorQuantizationMethod) {
        this.colorQuantizationMethod = colorQuantizationMethod;
    }

    public int getColorCompareMethod() {
        return colorCompareMethod;
    }

    public void setColorCompareMethod(int colorCompareMethod) {
        this.colorCompareMethod = colorCompareMethod;
    }
}
