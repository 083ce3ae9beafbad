/*
 * Declares only a constructor, so it carries exactly the data of OdCurveTo and differs from it
 * only by its type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdShortCurveTo extends OdCurveTo {
    public OdShortCurveTo(OdObject parent) {
        super(parent);
    }
}
