package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The option shall represent the order of the presentation of pages on the page sheet.
 */
public final class NUpAllDocuments extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PresentationDirection implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public NUpAllDocuments(PresentationDirectionType ... suboptions)
    {
        super("psk:JobNUpAllDocumentsContiguously", suboptions);
    }
    
    /**
     * Specify the number of pages to be placed on each side of the sheet.
     * 
     * @param pagesPerSheet The number of pages, must be positive.
     */
    public NUpAllDocuments withPagesPerSheet(int pagesPerSheet)
    {
        // Zero and negative values are rejected.
        if (pagesPerSheet <= 0)
            throw new IllegalArgumentException(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.format("Invalid value: {0}.", new Object[]{pagesPerSheet}));
        
        // Each call adds another option, so calling it twice leaves two PagesPerSheet entries.
        addChildren(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement("psk:PagesPerSheet", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.IntegerValue(pagesPerSheet))));
        return this;
    }
}
