/*
 * Serializes an object through a layout built from slots that ItemFactory derives from a node and
 * its source context. The three write methods walk the same slots array in the same order:
 * writeTypes writes the count and names, then tags and node info only when asked, and writeValues
 * pairs each slot's node with the value at the same index. Each slot is cast to Atan2Function to
 * reach its node.
 */
package com.belvovio.metadata.internal.core.common.shared.internal.serialization;

import com.belvovio.metadata.internal.core.common.shared.internal.slots.Slot;
import com.belvovio.metadata.internal.core.common.shared.internal.slots.Atan2Function;
import com.belvovio.metadata.internal.core.common.shared.internal.items.ItemFactory;
import com.belvovio.metadata.internal.core.common.shared.internal.items.Source;
import com.belvovio.metadata.internal.core.common.shared.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.core.common.shared.ms.System.Node;

class ArrayLayoutOptions extends LayoutOptions {
    /**
     * Built once in the constructor; its order fixes the order of names, tags, node info and
     * values in the output.
     */
    private Slot[] slots;

    public ArrayLayoutOptions(Node node, Source source) {
        super(node);
        this.slots = ItemFactory.create(node, source.getContext());
    }

    @Override
    public void writeOwners(BlobFunction blobFunction, BinaryWriter binaryWriter) {
        for (final Slot slot : this.slots) {
            Node node = ((Atan2Function) slot).getNode();
            // Walk down to the innermost node before writing its owner.
            while (node.hasChild()) {
                node = node.getChild();
            }
            blobFunction.writeOwner(binaryWriter, node.getOwner());
        }
    }

    @Override
    public void writeTypes(final BlobFunction blobFunction, final BinaryWriter binaryWriter, final boolean b) {
        // The count comes first so a reader knows how many names follow; when b is false only the
        // count and the names are written.
        binaryWriter.writeInt(this.slots.length);
        for (final Slot slot : this.slots) {
            binaryWriter.writeString(slot.getName());
        }
        if (b) {
            for (final Slot slot2 : this.slots) {
                BlobFunction.writeTag(binaryWriter, ((Atan2Function) slot2).getNode());
            }
            for (final Slot slot3 : this.slots) {
                blobFunction.writeNodeInfo(binaryWriter, ((Atan2Function) slot3).getNode());
            }
        }
    }

    @Override
    public void writeValues(BlobFunction blobFunction, BinaryWriter binaryWriter, Object o) {
        // values[i] is written with the node of slots[i], so this relies on getValues returning
        // values in slot order. The loop runs to values.length, not the slot count.
        final Object[] values = ItemFactory.getValues(o, this.slots);
        for (int i = 0; i < values.length; ++i) {
            blobFunction.writeValue(binaryWriter, ((Atan2Function) this.slots[i]).getNode(), values[i]);
        }
    }
}
