/*
 * Maps each character position to the style run that covers it. The constructor expands the
 * reader's run lengths into one run number per position and keeps each run's RenderState in run
 * order. Lookups go through getIndex, and getItem falls back to the first state when a position
 * lies past the end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.RenderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextLayoutReader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ItemIndex {
    private IntSet indices;
    private ObjectList<RenderState> items;

    public ItemIndex(TextLayoutReader reader) {
        this.indices = new IntSet();
        this.items = new ObjectList<>();
        buildIndex(reader);
    }

    public ItemIndex() {
    }

    public RenderState getItem(int index) {
        index = getIndex(index);
        if (index < 0) {
            return this.items.get_Item(0);
        }
        return this.items.get_Item(index);
    }

    public int getIndex(int index) {
        if (this.items == null || index >= this.indices.count()) {
            return -1;
        }
        return this.indices.get(index);
    }

    private void buildIndex(TextLayoutReader reader) {
        ObjectList sizes = reader.getStyleRunIndices();
        int count = sizes.size();
        for (int i = 0; i < count; i++) {
            int runLength = ((Integer) sizes.get_Item(i)).intValue();
            RenderState state = reader.getStyleSheet(i);
            this.items.addItem(state);
            // Run lengths [3, 2] yield indices [0, 0, 0, 1, 1]. A run of length 0 still adds its
            // state but no positions.
            for (int j = 0; j < runLength; j++) {
                this.indices.add(i);
            }
        }
    }
}
