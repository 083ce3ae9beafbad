package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The class contains the print job name.
 */
public final class JobName2 extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValueProperty
{
    public JobName2(String name)
    {
        // Written under the psk:JobName element name.
        super("psk:JobName", name);
    }
}
