/*
 * Defines integer codes 0 to 4 for layer name sources and registers them with Enum under matching
 * names, so the codes and names can be converted both ways. Unknown (4) is the code
 * LnsrResource.getValue returns when the stored name matches no entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.SimpleEnum;

/** Values for LNSR */
public final class LnsrResourceType extends Enum {
    public final static int Rend = 0;
    public final static int Cont = 1;
    public final static int Bgnd = 2;
    public final static int Layr = 3;
    public final static int Unknown = 4;

    static {
        Enum.register(new SimpleEnum(LnsrResourceType.class, Integer.class) {
            {
                addValue("Rend", 0L);
                addValue("Cont", 1L);
                addValue("Bgnd", 2L);
                addValue("Layr", 3L);
                addValue("Unknown", 4L);
            }
        });
    }

    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private LnsrResourceType() {
    }
}
