/*
 * Holds visible and selected flags for a Paragraph owner. Whenever either flag actually changes
 * value, it asks the owner to materialize itself, but only if the owner is a DelegatingObject.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.util.Logger2;

class SelectableState extends ObservableBase {
    private boolean visible;
    private boolean selected;

    private Paragraph owner;

    public SelectableState(Paragraph owner) {
        this.owner = owner;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        // Assigning the value the flag already holds does nothing, so the owner is not
        // materialized when nothing changed.
        if (!Logger2.valuesEqual(visible, value)) {
            visible = value;
            notifyChanged();
        }
    }

    final boolean getSelected() {
        return selected;
    }

    final void setSelected(boolean value) {
        if (!Logger2.valuesEqual(selected, value)) {
            selected = value;
            notifyChanged();
        }
    }

    /**
     * Any owner that is not a DelegatingObject, including a null owner, is left untouched.
     */
    private void notifyChanged() {
        if (TypeConverter.isInstanceOf(owner, DelegatingObject.class)) {
            ((DelegatingObject) owner).materialize();
        }
    }
}
