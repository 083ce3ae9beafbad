package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * This class describes the print feature that allows the roll to be cut at the end of the job.
 */
public final class RollCutAtEndOfJob extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.CutOptions implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public RollCutAtEndOfJob(CutOptions.CutItem ... suboptions)
    {
        // Cut options are added in the given order.
        super("psk:JobRollCutAtEndOfJob", suboptions);
    }
}
