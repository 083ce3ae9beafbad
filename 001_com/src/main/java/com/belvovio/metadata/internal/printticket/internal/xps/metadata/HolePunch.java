package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The option shall force the hole punch of each document in the job.
 */
public final class HolePunch extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionCollection implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public HolePunch(OptionCollection.OptionItem ... suboptions)
    {
        // Options are added as given, with no default property inserted first.
        super("psk:JobHolePunch", suboptions);
    }
}
