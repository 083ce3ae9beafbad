/*
 * Holds an ordered list of nested descriptor entries and writes them as a reference: the type key,
 * an item count, and then each item's own save output in list order. setItems replaces the whole
 * list and getItems returns an array built from it, so callers change the items only through
 * setItems. Items may be any OSTypeStructure subtype, since each one serializes itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public final class ReferenceStructure extends OSTypeStructure {
    /**
     * Type key. getKey and saveBody use the same literal, so all three must stay equal.
     */
    public static final int STRUCTURE_KEY = 1868720672;
    /**
     * A final list that setItems clears and refills. It is never replaced, so getItems always
     * reflects the latest contents.
     */
    private final List<OSTypeStructure> items = new List();

    public ReferenceStructure(ClassID name) {
        super(name);
    }

    @Override
    public int getKey() {
        return 1868720672;
    }

    public OSTypeStructure[] getItems() {
        return this.items.toArray(new OSTypeStructure[0]);
    }

    /**
     * A null array leaves the list empty instead of failing.
     */
    public void setItems(OSTypeStructure[] value) {
        this.items.clear();
        if (value != null) {
            this.items.addRange(ArrayConverter.toEnumerable(value));
        }

    }

    @Override
    public int getLength() {
        throw new NotImplementedException();
    }

    @Override
    protected void saveBody(StreamContainer container) {
        container.write(ByteConverter.toBytes(1868720672));
        if (this.getItems() != null) {
            // The count goes first, and then each item's bytes follow in list order, so two items
            // give a count of 2 followed by both bodies.
            container.write(ByteConverter.toBytes(this.getItems().length));
            // Fetches the array once for the loop instead of rebuilding it on every iteration.
            OSTypeStructure[] itemArray = this.getItems();
            int count = itemArray.length;

            for (int index = 0; index < count; ++index) {
                OSTypeStructure item = itemArray[index];
                // Each item serializes itself through its own save method, so nested references
                // recurse naturally.
                item.save(container);
            }
        } else {
            // zero item count when there are no items
            container.write(new byte[4]);
        }

    }
}
