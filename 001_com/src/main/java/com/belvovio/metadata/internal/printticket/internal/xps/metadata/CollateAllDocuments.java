package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The option shall force collating output.
 */
public final class CollateAllDocuments extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ItemDictionary implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    
    /**
     * Create CollateAllDocuments feature with given list of options.
     * @param suboptions Optional list of options.
     */
    public CollateAllDocuments(ItemDictionary.CollateItem... suboptions)
    {
        // Options are added in the order given; unlike most features, no default property is
        // inserted first.
        super("psk:JobCollateAllDocuments", suboptions);
    }
}
