/*
 * Base for shapes that carry a graphic style object and a bounding rectangle; paths, polygons,
 * rectangles and text items extend it and add their own fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.OdGraphicStyle;

public class OdStyledObject extends OdGraphicObject {
    public OdStyledObject(OdObject parent) {
        super(parent);
    }

    /**
     * Null until setStyle is called.
     */
    private OdGraphicStyle _style;

    public OdGraphicStyle getStyle() {
        return _style;
    }

    public void setStyle(OdGraphicStyle value) {
        _style = value;
    }

    /**
     * Starts as a default RectangleF, so getRectangle works before any set; both accessors pass
     * the value through Clone rather than handing over the field or argument itself, and
     * setRectangle(null) throws a NullPointerException at value.Clone().
     */
    private RectangleF _rectangle = new RectangleF();

    public RectangleF getRectangle() {
        return _rectangle.Clone();
    }

    public void setRectangle(RectangleF value) {
        _rectangle = value.Clone();
    }
}
