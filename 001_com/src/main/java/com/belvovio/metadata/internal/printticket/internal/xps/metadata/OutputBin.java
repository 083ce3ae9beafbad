package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Specify the output bin to send the job to.
 */
public final class OutputBin extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.BinType implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public OutputBin(BinType.BinTypeOption ... suboptions)
    {
        // Options are added in the given order.
        super("psk:JobOutputBin", suboptions);
    }
}
