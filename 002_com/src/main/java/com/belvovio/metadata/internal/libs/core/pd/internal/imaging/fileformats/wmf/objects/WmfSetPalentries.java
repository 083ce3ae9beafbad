/*
 * Pairs an EmfLogPalette with an int start value; both are stored and returned as given, with no
 * copying or range check.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogPalette;

public class WmfSetPalentries extends WmfObject {
    private EmfLogPalette logPalette;

    public EmfLogPalette getLogPalette() {
        return this.logPalette;
    }

    public void setLogPalette(EmfLogPalette value) {
        this.logPalette = value;
    }

    /**
     * Defaults to 0 until setStart is called.
     */
    private int start;

    public int getStart() {
        return this.start;
    }

    public void setStart(int value) {
        this.start = value;
    }
}
