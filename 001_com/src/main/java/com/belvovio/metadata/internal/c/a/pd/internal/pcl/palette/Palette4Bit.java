/*
 * Holds a fixed four-entry palette of white, black, red and green as a ColorPalette whose
 * getColorCount reports 2, the number of index bits that address four entries. The colors can be
 * replaced wholesale, and clone and equals work from the color array and that bit value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette;
import com.belvovio.metadata.internal.pcl.document.Color;

import java.util.Arrays;

public class Palette4Bit extends ColorPalette {
        /**
         * Fixed at 2 and returned by getColorCount; equals also compares it, though every instance
         * holds the same value.
         */
        private final int bits = 2;
        /**
         * Default entries in index order 0 to 3; setColors swaps the whole array reference without
         * checking its length.
         */
        private Color[] colors = new Color[]{
                new Color(255,255,255),        //White
                new Color(0,0,0),        //Black
                new Color(255,0,0),        //Red
                new Color(0,255,0),        //Green
        };


        /**
         * Gets the colors.
         *
         * @return The colors.
         */
        @Override
        public Color[] getColors(){
            // Returns the live array, so writes into it change this palette.
            return colors;
        }

        /**
         * Sets the colors.
         *
         * @param colors The colors.
         */
        @Override
        public void setColors(Color[] colors){
            this.colors=colors;
        }


        /**
         * Gets the bit depth of this palette.
         *
         * @return The bit depth.
         */
        @Override
        public int getColorCount() {
            return bits;
        }


        @Override
        public Object clone() {
            // A fresh instance starts with the four default colors before copyTo runs on it.
            Palette4Bit clone = new Palette4Bit();
            copyTo(clone);
            return clone;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (getClass() != obj.getClass())
                return false;
            Palette4Bit other = (Palette4Bit) obj;
            // Arrays.equals compares entries pairwise with Color.equals, so distinct arrays
            // holding equal colors in the same order still match.
            if (Arrays.equals(colors, other.colors) && bits == other.bits)
                return true;
            return false;
        }

}
