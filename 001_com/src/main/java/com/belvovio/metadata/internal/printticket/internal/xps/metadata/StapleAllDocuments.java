/*
 * Job-wide stapling feature. It passes the given staple items to StapleOptions under
 * psk:JobStapleAllDocuments and adds no behaviour of its own.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Specify options for stapling output.
 */
public final class StapleAllDocuments extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.StapleOptions implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public StapleAllDocuments(StapleItem ... suboptions)
    {
        super("psk:JobStapleAllDocuments", suboptions);
    }
}
