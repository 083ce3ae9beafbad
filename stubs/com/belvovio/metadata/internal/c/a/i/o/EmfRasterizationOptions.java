/*
 * Stand-in for the imaging engine's EMF rasterization options (the engine stands nowhere in the
 * tree), which the WMF options (B) extend: the background colour and page size that a metafile is
 * drawn with. No metafile is drawn here: V gives a blank image of the background colour.
 */
package com.belvovio.metadata.internal.c.a.i.o;

import com.belvovio.metadata.internal.c.a.i.Color;

public class EmfRasterizationOptions {
    private Color backgroundColor;
    private float pageWidth;
    private float pageHeight;

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color value) {
        backgroundColor = value;
    }

    public void setPageWidth(float value) {
        pageWidth = value;
    }

    public void setPageHeight(float value) {
        pageHeight = value;
    }
}
