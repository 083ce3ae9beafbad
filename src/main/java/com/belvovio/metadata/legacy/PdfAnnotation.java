package com.belvovio.metadata.legacy;

/**
 Represents an annotation in PDF document.
*/
@Deprecated
public class PdfAnnotation {
    /**
     * All fields stay null, and pageIndex stays 0, until set.
     */
    private String contents;
    private String name;
    /**
     * Zero-based. The setter is package-private, so only code in this package assigns it.
     */
    private int pageIndex;

    /**
     Gets text contents of annotation.
    */
    public final String getContents() {
        return contents;
    }
    public final void setContents(String value) {
        contents = value;
    }

    /**
     Gets annotation name.
    */
    public final String getName() {
        return name;
    }
    public final void setName(String value) {
        name = value;
    }

    /**
     Gets zero-based index of page that contains annotation.
    */
    public final int getPageIndex() {
        return pageIndex;
    }
    final void setPageIndex(int value) {
        pageIndex = value;
    }
}
