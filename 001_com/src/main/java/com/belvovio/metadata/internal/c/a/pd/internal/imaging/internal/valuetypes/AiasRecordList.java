/*
 * Holds AiasRecord items in a CollectionBase, with typed accessors that cast on reads and pass
 * values straight to the base on writes. The getItem override routes the untyped accessor through
 * the same cast. writeElements writes the same block shape as the AEAS list, but under the XAIAS
 * tag, and there is no index scan here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.CollectionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class AiasRecordList extends CollectionBase {
    public AiasRecord get_Item(int index) {
        return (AiasRecord) super.getItem(index);
    }

    public void set_Item(int index, AiasRecord value) {
        super.setItem(index, value);
    }

    public int add(AiasRecord value) {
        return super.add(value);
    }

    public boolean contains(AiasRecord value) {
        return super.contains(value);
    }

    public int indexOf(AiasRecord value) {
        return super.indexOf(value);
    }

    public void insert(int index, AiasRecord value) {
        super.insert(index, value);
    }

    public void remove(AiasRecord value) {
        super.remove(value);
    }

    public void copyTo(AiasRecord[] value, int arrayIndex) {
        super.copyTo(SystemArray.wrap((Object) value), arrayIndex);
    }

    /**
     * An empty list writes nothing at all. Otherwise it writes XAIAS and a space, then each record
     * in order through NodeSerializer, then '|' to close the block.
     */
    void writeElements(TextBuilder sb) {
        if (size() == 0) {
            return;
        }

        sb.append("XAIAS ");
        for (int i = 0; i < size(); i++) {
            NodeSerializer.write(get_Item(i), sb);
        }
        sb.append('|');
    }

    @Override
    public Object getItem(int index) {
        return get_Item(index);
    }
}
