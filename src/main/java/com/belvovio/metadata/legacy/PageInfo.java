package com.belvovio.metadata.legacy;

/**
 Holds geometrical information about page.
*/
@Deprecated
public class PageInfo {
    private DimensionInfo size;

    /**
     * The default page is 0 by 0.
     */
    public PageInfo() {
        this(0, 0);
    }

    /*internal*/ PageInfo(int pageWidth, int pageHeight) {
        // The size is always set here and setSize is private, so getSize never returns null.
        setSize(new DimensionInfo(pageWidth, pageHeight));
    }

    /**
     Gets the page size.
     @return Page size.
    */
    public final DimensionInfo getSize() {
        return size;
    }

    private void setSize(DimensionInfo size) {
        this.size = size;
    }
}
