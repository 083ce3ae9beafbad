/*
 * A WMF escape record that adds one piece of PostScript text to the base record's byte count and
 * data, and does not check it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.objects.escaperecords;

public class WmfEscapePostScript extends WmfEscapeRecordBase {
    private String postScriptPart;

    public final String getPostScriptPart() {
        return this.postScriptPart;
    }

    public final void setPostScriptPart(String value) {
        this.postScriptPart = value;
    }
}
