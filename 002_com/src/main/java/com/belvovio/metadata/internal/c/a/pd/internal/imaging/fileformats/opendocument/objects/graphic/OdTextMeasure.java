/*
 * Adds a text string and an integer kind to a styled shape.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdTextMeasure extends OdStyledObject {
    public OdTextMeasure(OdObject parent) {
        super(parent);
    }

    private String text;

    /**
     * Final, unlike the kind accessors, so subclasses cannot override how the text is read or set.
     */
    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    /**
     * Stored without any range check and 0 until setKind is called.
     */
    private int kind;

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }
}
