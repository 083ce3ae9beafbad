/*
 * Read-only record of a part's index, name and content type. The values are set once in the
 * constructor, taken as given without checks, and have no setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

public class PartInfo {
    private int index;
    private String name;
    private String contentType;

    public PartInfo(int index, String name, String contentType) {
        this.index = index;
        this.name = name;
        this.contentType = contentType;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }
}
