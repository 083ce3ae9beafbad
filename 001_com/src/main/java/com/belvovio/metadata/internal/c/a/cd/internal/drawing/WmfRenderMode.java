package com.belvovio.metadata.internal.c.a.cd.internal.drawing;

import com.belvovio.metadata.internal.shaded.imaging.core.system.Enum;

/**
 * Integer constants selecting how a WMF is rendered, registered under names for name lookup.
 */
public final class WmfRenderMode extends Enum
{
    /** Rendering should be done using WMF records. */
    public static final int WMF_RECORDS_ONLY = 0;

    /** Rendering should be done using embedded EMF chunk. */
    public static final int EMBEDDED_EMF_ONLY = 1;

    /** Rendering should be done using both WMF records and embedded EMF chunk. */
    public static final int BOTH = 2;

    /** Rendering should be done using auto selection of the most appropriate renderer. */
    public static final int AUTO = 3;

    private WmfRenderMode()
    {
    }


    static
    {
        // Registers the display names against the constant values; adding a mode needs both a
        // constant and a matching entry here.
        Enum.register(new Enum.SimpleEnum(WmfRenderMode.class, /*Underlying type*/Integer.class)
        {
            {
                addConstant("WmfRecordsOnly", WmfRenderMode.WMF_RECORDS_ONLY);
                addConstant("EmbeddedEmfOnly", WmfRenderMode.EMBEDDED_EMF_ONLY);
                addConstant("Both", WmfRenderMode.BOTH);
                addConstant("Auto", WmfRenderMode.AUTO);
            }
        });
    }

}
