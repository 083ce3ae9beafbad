/*
 * Holds the tab stop floats and the character range array of a string format. Both arrays are
 * stored and returned by reference and may be null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusStringFormatData
        extends EmfPlusStructureObjectType {
    private float[] tabStops;
    private EmfPlusCharacterRange[] charRange;

    public float[] getTabStops() {
        return tabStops;
    }

    public void setTabStops(float[] tabStops) {
        this.tabStops = tabStops;
    }

    public EmfPlusCharacterRange[] getCharRange() {
        return charRange;
    }

    public void setCharRange(EmfPlusCharacterRange[] charRange) {
        this.charRange = charRange;
    }
}
