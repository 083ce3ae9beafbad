/*
 * Holds StoreRecord items and counts two lists as equal only when they have the same runtime type,
 * the same count and the identical record object at each index.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.shared.runtime.net.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.shared.runtime.net.system.collections.Generic.List;

public class RecordList extends List<StoreRecord> implements Equatable<RecordList> {
    public boolean isSameAs(RecordList other)
    {
        if (ObjectUtils.referenceEquals(other, null)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        // A subclass instance never equals a plain RecordList, even with the same items.
        if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) return false;

        if (size() == other.size())
        {
            for (int i = 0; i < size(); i++)
            {
                // Compares by reference, so separate records with equal content make the lists
                // differ.
                if (this.get_Item(i) != other.get_Item(i))
                {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecordList)
            return isSameAs((RecordList)obj);
        // Anything that is not a RecordList falls back to the base list equality.
        return super.equals(obj);
    }
}
