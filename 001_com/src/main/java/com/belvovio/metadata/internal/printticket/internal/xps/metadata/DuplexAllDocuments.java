package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The print feature enables 1 or 2 sides of printing on the print medium.
 */
public final class DuplexAllDocuments extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.DuplexOptions implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * Create DuplexAllDocumentsContiguously feature with given list of options.
     * @param suboptions Optional list of options.
     */
    public DuplexAllDocuments(DuplexItem ... suboptions)
    {
        // Written as psk:JobDuplexAllDocumentsContiguously, not under the class name.
        super("psk:JobDuplexAllDocumentsContiguously", suboptions);
    }
}
