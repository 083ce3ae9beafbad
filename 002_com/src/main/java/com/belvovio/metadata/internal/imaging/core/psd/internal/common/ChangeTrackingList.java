/*
 * A list of ChangeItem entries that tells an optional listener about items added through
 * addAndNotify, and that equals another list only if both have the same runtime type and hold
 * equal items in the same order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

@ApiMirror
public class ChangeTrackingList extends GenericList<ChangeItem> {
    public Binding changeListener;

    /**
     * The item is stored before the listener runs, so the listener already finds it in the list;
     * items added by calling addItem directly raise no notification.
     */
    public final void addAndNotify(ChangeItem item) {
        super.addItem(item);
        if (changeListener != null) {
            changeListener.onItemAdded(item);
        }
    }

    /**
     * Checks sizes first, then compares each position with equals; two empty lists count as equal.
     */
    protected final boolean contentsEqual(ChangeTrackingList other) {
        if (this.size() != other.size()) {
            return false;
        }
        for (int i = 0; i < this.size(); i++) {
            if (!this.get_Item(i).equals(other.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Requires identical runtime types, so a subclass instance never equals a plain
        // ChangeTrackingList even when the items match.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.contentsEqual((ChangeTrackingList) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
