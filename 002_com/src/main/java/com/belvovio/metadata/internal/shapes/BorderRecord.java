/*
 * Builds the 12-byte body of a border record: the constructor fills default bytes, and each setter
 * overwrites them from a BorderFormat. Bytes 0–2 hold the RGB of the border color, byte 4 the
 * style, bytes 6–7 the weight, byte 8 a flag byte whose bit 0 follows isAuto, and byte 10 a
 * palette index resolved through the shared ColorPalette. All setters write into the same array,
 * so a byte a setter does not touch keeps its value from the constructor or an earlier call.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.model.shapes.graphics.colors.ColorComponents;

class BorderRecord extends BiffRecord {
    /**
     * Resolves non-system border colors to the palette index written into byte 10.
     */
    private ColorPalette paletteMap;
    private BorderFormat border;

    /**
     * Defaults are weight bytes 0xFF 0xFF (what the setters write for weight -1), flags 9 and
     * index 77, the same pair the setters write for an auto system color.
     */
    BorderRecord(ColorPalette paletteMap) {
        this.paletteMap = paletteMap;
        super.setRecordType(4103); //0x1007
        super.setDataLength(12);
        super.data = new byte[12];
        super.data[6] = (byte) 255;
        super.data[7] = (byte) 255;
        super.data[8] = 9;
        super.data[10] = 77;
    }

    /**
     * Marks the border absent with style 5, flags 8 and index 77; the color and weight bytes are
     * left unchanged.
     */
    void setNoBorder() {
        super.data[4] = 5;
        super.data[8] = 8;
        super.data[10] = (byte) 77;
    }

    /**
     * An invisible border returns early with fixed bytes. Otherwise the color is resolved one of
     * three ways: a non-system color gets its RGB plus its exact palette index, or the nearest
     * index if there is no exact match; an auto system color gets black, index 77 and flags 9; any
     * other system color gets an index derived from defaultColorIndex. Style, weight and the auto
     * bit are then written for every visible border.
     */
    void setBorderWithColorIndex(BorderFormat value, int defaultColorIndex) {
        this.border = value;
        if (!this.border.isVisible()) {
            super.data[4] = 5;
            super.data[6] = (byte) 255;
            super.data[7] = (byte) 255;
            super.data[8] = 8;
            super.data[10] = (byte) 77;
            return;
        }

        if (!ColorComponents.isSystemColor(this.border.getColor())) {
            int colorIndex = paletteMap.findColorIndex(this.border.getColor());
            if (colorIndex != -1) {
                super.data[0] = ColorComponents.getRed(this.border.getColor());
                super.data[1] = ColorComponents.getGreen(this.border.getColor());
                super.data[2] = ColorComponents.getBlue(this.border.getColor());
                super.data[10] = (byte) colorIndex;
                super.data[8] = 0;
            } else {
                DrawingColor color = this.border.getColor();
                int originalIndex = paletteMap.findNearestColorIndex(color);
                super.data[0] = ColorComponents.getRed(this.border.getColor());
                super.data[1] = ColorComponents.getGreen(this.border.getColor());
                super.data[2] = ColorComponents.getBlue(this.border.getColor());
                super.data[10] = (byte) originalIndex;
                super.data[8] = 0;
            }
        } else if (value.isAuto()) {
            super.data[0] = 0;
            super.data[1] = 0;
            super.data[2] = 0;
            super.data[10] = 77;
            super.data[8] = 9;
        } else {
            // Shifts the default index by 32 and wraps within 56 entries; for example 30 gives (30
            // + 32) % 56 = 6.
            int colorIndex = (defaultColorIndex + 32) % 56;
            super.data[10] = (byte) colorIndex;
            super.data[8] = 0;
        }

        super.data[4] = (byte) this.border.getStyle();

        // A weight of -1 is stored as 0xFF 0xFF, as in the constructor; any other weight goes into
        // byte 6 truncated to its low 8 bits, with byte 7 zeroed.
        if (this.border.getWeight() == -1) {
            super.data[6] = (byte) 255;
            super.data[7] = (byte) 255;
        } else {
            super.data[6] = (byte) this.border.getWeight();
            super.data[7] = 0;
        }

        // (byte) 254 has every bit set except bit 0, so the else branch clears only the auto bit
        // and keeps the other flag bits.
        if (this.border.isAuto())
            super.data[8] |= 1;
        else
            super.data[8] &= (byte) 254;
    }

    /**
     * Unlike setBorderWithColorIndex, an invisible border does not return early: color, weight and
     * the auto bit are still written, and only the style is forced to 5. When doubleFlag is set
     * the flag byte is replaced by 4, and the final auto-bit step then turns it into 4 or 5.
     */
    void setBorderWithFlag(BorderFormat value, boolean doubleFlag) {
        this.border = value;

        if (!ColorComponents.isSystemColor(this.border.getColor())) {
            DrawingColor color = this.border.getColor();
            int colorIndex = paletteMap.findColorIndex(color);
            if (colorIndex != -1) {
                super.data[0] = ColorComponents.getRed(this.border.getColor());
                super.data[1] = ColorComponents.getGreen(this.border.getColor());
                super.data[2] = ColorComponents.getBlue(this.border.getColor());
                super.data[10] = (byte) colorIndex;
                // Keeps only the low three flag bits before the optional override to 4.
                super.data[8] &= 7;
                if (doubleFlag)
                    super.data[8] = 4;
            } else {
                int nextColorIndex = paletteMap.findNearestColorIndex(color);
                // If no nearest index is found either, the color and index bytes keep their
                // earlier values.
                if (nextColorIndex != -1) {
                    super.data[0] = ColorComponents.getRed(this.border.getColor());
                    super.data[1] = ColorComponents.getGreen(this.border.getColor());
                    super.data[2] = ColorComponents.getBlue(this.border.getColor());
                    super.data[10] = (byte) nextColorIndex;
                    super.data[8] &= 7;

                    if (doubleFlag)
                        super.data[8] = 4;
                }
            }
        } else {
            // Every system color, auto or not, gets black, index 77 and flags 9 here; this method
            // has no default-index branch.
            super.data[0] = 0;
            super.data[1] = 0;
            super.data[2] = 0;
            super.data[10] = 77;
            super.data[8] = 9;
        }

        super.data[4] = (byte) this.border.getStyle();

        if (!this.border.isVisible()) {
            super.data[4] = 5;
            if (doubleFlag)
                super.data[8] = 4;
        }

        // Any non-zero style, including the 5 forced just above, sets the flag byte to 4 when
        // doubleFlag is set.
        if (super.data[4] != 0 && doubleFlag)
            super.data[8] = 4;

        if (this.border.getWeight() == -1) {
            super.data[6] = (byte) 255;
            super.data[7] = (byte) 255;
        } else {
            super.data[6] = (byte) this.border.getWeight();
            super.data[7] = 0;
        }

        if (this.border.isAuto())
            super.data[8] |= 1;
        else
            super.data[8] &= (byte) 254;
    }
}
