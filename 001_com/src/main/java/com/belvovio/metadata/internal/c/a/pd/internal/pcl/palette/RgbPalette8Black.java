/*
 * Eight-entry palette starting with black, then red, green, yellow, blue, magenta, cyan and white,
 * whose count reports the bit depth of 3. clone starts from a new default instance and passes it
 * to copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;

/**
 * RGB palette 8 with black.
 */
public class RgbPalette8Black  extends ColorPalette2 {
    private final int bitDepth = 3;

    /**
     * Indices run 0 to 7, exactly the 2^3 values a 3-bit index can hold, so every entry is
     * reachable.
     */
    private Color2[] colors =
        new Color2[] {
            /* Black 0 */      new Color2(0x00, 0x00, 0x00),

            /* Red 1 */        new Color2(0xff, 0x00, 0x00),
            /* Green 2 */      new Color2(0x00, 0xff, 0x00),
            /* Yellow 3 */     new Color2(0xff, 0xff, 0x00),
            /* Blue 4 */       new Color2(0x00, 0x00, 0xff),
            /* Magenta 5 */    new Color2(0xff, 0x00, 0xff),
            /* Cyan 6 */       new Color2(0x00, 0xff, 0xff),
            /* White 7 */      new Color2(0xff, 0xff, 0xff),
        };

    @Override
    public Color2[] getColors() { return colors; }
    @Override
    public void setColors( Color2[] colors ) { this.colors = colors; }

    @Override
    public int getColorCount() { return bitDepth; }

    @Override
    public Object clone() {
        RgbPalette8Black copy = new RgbPalette8Black();
        this.copyTo( copy );
        return copy;
    }
}
