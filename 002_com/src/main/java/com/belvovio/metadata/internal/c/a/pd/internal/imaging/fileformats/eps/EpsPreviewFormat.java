/*
 * Integer constants 0 to 3 that name EPS preview formats. The static block registers them with the
 * Enum helper as name-value pairs when the class initializes, and the private constructor keeps
 * the class to its constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.eps;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EpsPreviewFormat extends Enum {
    public static final int Default = 0;
    public static final int TIFF = 1;
    public static final int WMF = 2;
    public static final int PhotoshopThumbnail = 3;

    static {
        Enum.register(new SimpleEnum(EpsPreviewFormat.class, Integer.class) {
            {
                addConstant("Default", EpsPreviewFormat.Default);
                addConstant("TIFF", EpsPreviewFormat.TIFF);
                addConstant("WMF", EpsPreviewFormat.WMF);
                addConstant("PhotoshopThumbnail", EpsPreviewFormat.PhotoshopThumbnail);
            }
        });
    }

    private EpsPreviewFormat() {
    }
}
