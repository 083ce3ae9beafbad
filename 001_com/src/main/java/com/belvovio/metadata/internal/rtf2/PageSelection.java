package com.belvovio.metadata.internal.rtf2;

/** 
 Represents page selection rules.
 
*/
public final class PageSelection {
    private PageSelector backend;

    /** 
     Initializes new instance of this class as "select all pages".
     
    */
    public static PageSelection createAll()
    {
        // Integer.MAX_VALUE as the end is the open bound that PageRange.clampTo cuts to the last
        // page of the document.
        return new PageSelection(0, new PageRange(0, Integer.MAX_VALUE));
    }

    /** 
     Initializes new instance of this class.
     
    */
    public PageSelection(int specialVal)
    {
        // This path uses AllPagesSelector, while createAll uses a range selector over 0 to
        // Integer.MAX_VALUE.
        backend = new AllPagesSelector(specialVal);
    }

    /** 
     Initializes new instance of this class using array of ranges.
     
     @param ranges Page ranges to select.
    */
    private PageSelection(int nullVal, PageRange... ranges)
    {
        // The ranges array is passed straight to RangePageSelector.
        backend = new RangePageSelector(nullVal, ranges);
    }

    final PageSelector getBackend()
    {
        return backend;
    }
}
