package com.belvovio.metadata.internal.rtf2;

/** 
 Contains definition of a page inside virtual document.
 
*/
public class PageRef {
    private int index;
    private DocumentContext owner;
    private LayoutDocument parentDocument;

    /**
     * The index is stored as given, with no range check; the page argument is not stored.
     */
    PageRef(DocumentContext owner, LayoutPage page, LayoutDocument parentDocument, int index)
    {
        this.owner = owner;
        this.parentDocument = parentDocument;
        this.index = index;
    }

    /** 
     Gets the index of the page.
     
    */
    public int getIndex()
    {
        return index;
    }
}
