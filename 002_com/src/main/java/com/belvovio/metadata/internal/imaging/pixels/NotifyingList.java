package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.ParentReference;
import com.belvovio.metadata.internal.core.graphics.imaging.system.TypeAttribute;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

@TypeAttribute
public class NotifyingList extends ObjectList {
    @ParentReference
    public ItemObserver owner;

    /**
     * Adds the item, then tells the owner if one is attached. The list holds the item before
     * onItemAdded runs.
     */
    public final void addNotifying(ServiceSettings item) {
        super.addItem(item);
        if (this.owner != null) {
            this.owner.onItemAdded(item);
        }

    }

    @Override
    public void addItem(Object item) {
        // Every add goes through the notifying path, so an item that is not a ServiceSettings
        // fails the cast.
        addNotifying((ServiceSettings) item);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof NotifyingList)) {
            return false;
        } else {
            NotifyingList other = (NotifyingList) obj;
            return AnnotationTypeMatcher.areEqual(this.owner, other.owner);
        }
    }

    @Override
    public int hashCode() {
        return this.owner == null ? 0 : this.owner.hashCode();
    }
}
