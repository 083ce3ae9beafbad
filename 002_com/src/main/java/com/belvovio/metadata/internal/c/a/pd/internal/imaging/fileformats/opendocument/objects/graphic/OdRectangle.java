/*
 * Adds a corner radius to a styled shape; the radius is a float that starts at 0 and is stored
 * without any range check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdRectangle extends OdStyledObject {
    public OdRectangle(OdObject parent) {
        super(parent);
    }

    private float cornerRadius;

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float value) {
        cornerRadius = value;
    }
}
