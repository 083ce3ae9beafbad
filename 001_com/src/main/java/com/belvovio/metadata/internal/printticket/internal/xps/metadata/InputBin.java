package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Use the following feature to use a specific media input bin.
 */
public final class InputBin extends MediaInputOption implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * Initialize input bin feature. Can have optional list of the media input options.
     */
    public InputBin(MediaInputOption.InputBinFeature ... suboptions)
    {
        // The base constructor inserts the default property ahead of these suboptions.
        super("psk:JobInputBin", suboptions);
    }
}
