/*
 * Holds an ordered list of border entries, each pairing a style with an integer position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class BorderCollection {
    private List<Entry> borders;

    public BorderCollection() {
        borders = new List<>();
    }

    /**
     * Returns the field itself, so callers add and read entries directly.
     */
    public List<Entry> getBorders() {
        return borders;
    }

    /**
     * Entry is immutable: its style and position are set only by the constructor.
     */
    public static class Entry {
        public Entry(BorderStyle style, int position) {
            this.style = style;
            this.position = position;
        }

        private BorderStyle style;

        public BorderStyle getStyle() {
            return style;
        }

        private int position;

        public int getPosition() {
            return position;
        }
    }
}
