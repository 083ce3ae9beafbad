/*
 * Keeps AeasRecord items in a CollectionBase and gives typed access to them. Reads cast to
 * AeasRecord, and writes pass values straight to the base. The getItem override sends the untyped
 * accessor through that cast too, so anything else stored through the base fails with a
 * ClassCastException when it is read. writeElements turns the list into a tagged text block, and
 * findFirstValidIndex scans the records for the first usable index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.CollectionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class AeasRecordList extends CollectionBase {
    public AeasRecord get_Item(int index) {
        return (AeasRecord) super.getItem(index);
    }

    public void set_Item(int index, AeasRecord value) {
        super.setItem(index, value);
    }

    public int add(AeasRecord value) {
        return super.add(value);
    }

    public boolean contains(AeasRecord value) {
        return super.contains(value);
    }

    public int indexOf(AeasRecord value) {
        return super.indexOf(value);
    }

    public void insert(int index, AeasRecord value) {
        super.insert(index, value);
    }

    public void remove(AeasRecord value) {
        super.remove(value);
    }

    public void copyTo(AeasRecord[] value, int arrayIndex) {
        super.copyTo(SystemArray.wrap((Object) value), arrayIndex);
    }

    /**
     * An empty list writes nothing, not even the tag. Otherwise it writes XAEAS and a space, then
     * each record in list order through NodeSerializer, then a closing '|'.
     */
    void writeElements(TextBuilder sb) {
        if (size() == 0) {
            return;
        }

        sb.append("XAEAS ");
        for (int i = 0; i < size(); i++) {
            NodeSerializer.write(get_Item(i), sb);
        }
        sb.append('|');
    }

    /**
     * Returns the getIndex of the first record whose index is 0 or more. It returns -1 when the
     * list is empty or every index is negative, so a result of 0 means a valid index.
     */
    int findFirstValidIndex() {
        for (AeasRecord record : (Iterable<AeasRecord>) this) {
            if (record.getIndex() >= 0) {
                return record.getIndex();
            }
        }
        return -1;
    }

    @Override
    public Object getItem(int index) {
        return get_Item(index);
    }
}
