/*
 * Integer constants choosing the render mode for WMF record playback, registered by name with the
 * shared Enum registry in the static block so each value maps back to its name; the private
 * constructor blocks instantiation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfRenderMode extends Enum {
    public static final int WmfRecordsOnly = 0;
    public static final int EmbeddedEmfOnly = 1;
    public static final int Both = 2;
    public static final int Auto = 3;

    private WmfRenderMode() {
    }

    static {
        Enum.register(new Enum.SimpleEnum(WmfRenderMode.class, Integer.class) {
            {
                lI("WmfRecordsOnly", (long) WmfRecordsOnly);
                lI("EmbeddedEmfOnly", (long) EmbeddedEmfOnly);
                lI("Both", (long) Both);
                lI("Auto", (long) Auto);
            }
        });
    }
}
