/*
 * Exposes the GDI image attributes already held inside an imaging ImageAttributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdiimaging.GdiImageAttributes;

public final class ImageAttributesExtensions {
    private ImageAttributesExtensions() {
    }

    public static GdiImageAttributes toGdiImageAttributes(ImageAttributes iA) {
        GdiImageAttributes newIA = null;
        if (iA != null) {
            // Returns the object stored in the field, not a copy, so changes to it affect the
            // source attributes; null input gives null.
            newIA = iA.gdiImageAttributes;
        }
        return newIA;
    }
}
