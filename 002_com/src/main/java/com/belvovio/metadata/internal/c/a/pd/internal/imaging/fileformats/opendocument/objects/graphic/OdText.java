/*
 * Holds one text string; it extends OdObject directly and, declaring no constructor, relies on
 * OdObject's no-argument one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdText extends OdObject {
    private String _text;

    public String getText() {
        return _text;
    }

    public void setText(String value) {
        _text = value;
    }
}
