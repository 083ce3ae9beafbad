/*
 * Carries one paragraph's text together with the inherited style and rectangle; the text is null
 * until setText runs, and its accessors are final.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdTextParagraph extends OdStyledObject {
    public OdTextParagraph(OdObject parent) {
        super(parent);
    }

    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }
}
