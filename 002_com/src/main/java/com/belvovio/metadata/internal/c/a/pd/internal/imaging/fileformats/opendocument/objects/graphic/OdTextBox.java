/*
 * Represents a text box by its bounding rectangle only. It extends OdGraphicObject rather than
 * OdStyledObject, so it has no style and repeats the rectangle field and its Clone-based accessors
 * itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdTextBox extends OdGraphicObject {
    public OdTextBox(OdObject parent) {
        super(parent);
    }

    private RectangleF _rectangle = new RectangleF();

    public RectangleF getRectangle() {
        return _rectangle.Clone();
    }

    public void setRectangle(RectangleF value) {
        _rectangle = value.Clone();
    }
}
