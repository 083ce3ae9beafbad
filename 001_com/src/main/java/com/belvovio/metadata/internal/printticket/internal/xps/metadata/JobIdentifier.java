package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The class contains the print job identifier.
 */
public final class JobIdentifier extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.IdentifierValue
{
    public JobIdentifier(String id)
    {
        // Written under the psk:JobID element name.
        super("psk:JobID", id);
    }
}
