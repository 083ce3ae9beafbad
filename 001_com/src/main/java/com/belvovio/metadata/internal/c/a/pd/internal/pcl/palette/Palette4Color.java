/*
 * Four-entry palette ordered black, red, green, white, with a count of 2 returned as a literal.
 * clone starts from a new default instance and passes it to copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;

/**
 * Represents a 4-Color palette ( black, red, green, white )
 */
public class Palette4Color extends ColorPalette2 {
    private final int bitDepth = 2;

     private Color2[] colors =
        new Color2[] {
            /* Black 0 */      new Color2(0x00, 0x00, 0x00),
            /* Red 1 */        new Color2(0xff, 0x00, 0x00),
            /* Green 2 */      new Color2(0x00, 0xff, 0x00),
            /* White 3 */      new Color2(0xff, 0xff, 0xff),
        };

    @Override
    public Color2[] getColors() { return colors; }
    @Override
    public void setColors( Color2[] colors ) { this.colors = colors; }

    /**
     * Matches bitDepth; with 2 bits, indices 0 to 3 cover the four entries.
     */
    @Override
    public int getColorCount() { return 2; }

    @Override
    public Object clone() {
        Palette4Color copy = new Palette4Color();
        this.copyTo( copy );
        return copy;
    }
}
