/*
 * Maps each position of a styled text to the StyleSheet of the run it falls in. populate reads the
 * run lengths and style sheets from a TextStyleReader and writes the run number once per position,
 * so later lookups are a single table read.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.imaging.internal.text.StyleSheet;
import com.belvovio.metadata.internal.imaging.internal.text.TextStyleReader;
import com.belvovio.metadata.internal.imaging.internal.lists.IntList;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ObjectList;

public class LayerIndexMap {
    private IntList indexTable;
    private ObjectList<StyleSheet> layers;

    public LayerIndexMap(TextStyleReader reader) {
        this.indexTable = new IntList();
        this.layers = new ObjectList();
        this.populate(reader);
    }

    public LayerIndexMap() {}

    /**
     * Positions past the table give -1 and fall back to the first style. For example, runs of
     * length 3 and 2 give the table 0,0,0,1,1, so position 4 maps to style 1 and position 7 to
     * style 0.
     */
    public StyleSheet getLayer(int index) {
        int layerIndex = this.getLayerIndex(index);
        return layerIndex < 0 ? this.layers.get_Item(0) : this.layers.get_Item(layerIndex);
    }

    public int getLayerIndex(int index) {
        return this.layers != null && index < this.indexTable.getSize() ? this.indexTable.at(index) : -1;
    }

    private void populate(TextStyleReader reader) {
        ObjectList styleRuins = reader.getStyleRunLengths();
        int count = styleRuins.size();

        for (int i = 0; i < count; ++i) {
            int runLength = (Integer) styleRuins.get_Item(i);
            StyleSheet layer = reader.getStyleSheet(i);
            this.layers.addItem(layer);

            for (int j = 0; j < runLength; ++j) {
                this.indexTable.append(i);
            }
        }

    }
}
