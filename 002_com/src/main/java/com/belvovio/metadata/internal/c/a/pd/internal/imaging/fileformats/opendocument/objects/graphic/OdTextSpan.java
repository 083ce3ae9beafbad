/*
 * Carries a span's text alongside the style and rectangle from OdStyledObject; the text starts
 * null, and its final accessors cannot be overridden.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdTextSpan extends OdStyledObject {
    private String text;

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public OdTextSpan(OdObject parent) {
        super(parent);
    }
}
