/*
 * Eight-entry palette with white at index 0 and black at index 1, followed by red, green, yellow,
 * blue, magenta and cyan; its count reports the bit depth of 3. clone starts from a new default
 * instance and passes it to copyTo. Equality compares the color arrays element by element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;
import java.util.Arrays;

/**
 * RGB palette 8 with white.
 */
public class RgbPalette8White extends ColorPalette2 {
    private final int bitDepth = 3;

    /**
     * Same eight colors as the black-first palette, but with white first and black second, so most
     * indices map to different colors in the two palettes; a 3-bit index covers all eight.
     */
    private Color2[] colors =
        new Color2[] {
            /* White 0 */      new Color2(0xff, 0xff, 0xff),

            /* Black 1 */      new Color2(0x00, 0x00, 0x00),
            /* Red 2 */        new Color2(0xff, 0x00, 0x00),
            /* Green 3 */      new Color2(0x00, 0xff, 0x00),
            /* Yellow 4 */     new Color2(0xff, 0xff, 0x00),
            /* Blue 5 */       new Color2(0x00, 0x00, 0xff),
            /* Magenta 6 */    new Color2(0xff, 0x00, 0xff),
            /* Cyan 7 */       new Color2(0x00, 0xff, 0xff),
        };

    @Override
    public Color2[] getColors() { return colors; }
    @Override
    public void setColors( Color2[] colors ) { this.colors = colors; }

    @Override
    public int getColorCount() { return bitDepth; }

    @Override
    public Object clone() {
        RgbPalette8White copy = new RgbPalette8White();
        this.copyTo( copy );
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final RgbPalette8White other = (RgbPalette8White)obj;
        if (!Arrays.equals(this.colors, other.colors)
            || this.bitDepth != other.bitDepth) {
            return false;
        }

        return true;
    }
}
