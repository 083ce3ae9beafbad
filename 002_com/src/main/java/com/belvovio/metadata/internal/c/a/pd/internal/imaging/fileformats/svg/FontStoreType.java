/*
 * Font storage codes 0 to 2, registered by name with the Enum base; the default
 * SvgResourceKeeperCallback puts 0, None, into FontStoringArgs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class FontStoreType extends Enum {
    public static final int None = 0;
    public static final int Stream = 1;
    public static final int Embedded = 2;

    private FontStoreType() {
    }

    static {
        register(new SimpleEnum(FontStoreType.class, Integer.class) {
            {
                this.lI("None", 0L);
                this.lI("Stream", 1L);
                this.lI("Embedded", 2L);
            }
        });
    }
}
