/*
 * Layout for a group of named nodes read from a Rectangle2. The constructor copies the rectangle's
 * nodes and names into parallel arrays sized by getCount, and takes the namespace and name from
 * the rectangle. matches compares two such layouts field by field. writeTypes always writes count,
 * names, tags and node info, ignoring its flag. writeValues iterates the object it is given rather
 * than the stored arrays.
 */
package com.belvovio.metadata.internal.core.common.shared.internal.serialization;

import com.belvovio.metadata.internal.core.common.shared.internal.items.ClipShape;
import com.belvovio.metadata.internal.core.common.shared.internal.items.Rectangle2;
import com.belvovio.metadata.internal.core.common.shared.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.core.common.shared.ms.System.Node;
import com.belvovio.metadata.internal.core.common.shared.ms.System.IntegerConverter;

class NamedLayoutOptions extends LayoutBase {
    /**
     * Parallel with names: index i of each array belongs to the same entry.
     */
    private Node[] nodes;
    private String[] names;

    public NamedLayoutOptions(Node node, Rectangle2 rectangle) {
        this.nodes = new Node[rectangle.getCount()];
        this.names = new String[rectangle.getCount()];
        ClipShape clipShape = rectangle.getIterator();
        // If the iterator yields more entries than getCount reported, the stores below throw
        // ArrayIndexOutOfBoundsException.
        int index = 0;

        while (clipShape.hasNext()) {
            this.nodes[index] = clipShape.getNode();
            this.names[index] = clipShape.getName();
            ++index;
        }

        this.namespace = rectangle.getNamespace();
        this.name = rectangle.getName();
    }

    @Override
    public boolean matches(LayoutBase layoutBase) {
        if (!(layoutBase instanceof NamedLayoutOptions)) {
            return false;
        } else {
            NamedLayoutOptions other = (NamedLayoutOptions) layoutBase;
            // Cheap checks run first, so differing lengths fail before any string is compared.
            if (this.nodes.length != other.nodes.length) {
                return false;
            } else if (!IntegerConverter.areEqual(this.namespace, other.namespace)) {
                return false;
            } else if (!IntegerConverter.areEqual(this.name, other.name)) {
                return false;
            } else {
                for (int i = 0; i < this.nodes.length; ++i) {
                    // Nodes compare by identity and names through areEqual, position by position.
                    // The same entries in a different order do not match.
                    if (this.nodes[i] != other.nodes[i]) {
                        return false;
                    }

                    if (!IntegerConverter.areEqual(this.names[i], other.names[i])) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public void writeOwners(BlobFunction blobFunction, BinaryWriter binaryWriter) {
        Node[] nodeArray = this.nodes;
        int length = nodeArray.length;

        for (int i = 0; i < length; ++i) {
            Node current;
            // Walk down to the innermost node before writing its owner.
            for (current = nodeArray[i]; current.hasChild(); current = current.getChild()) {
            }

            blobFunction.writeOwner(binaryWriter, current.getOwner());
        }

    }

    @Override
    public void writeTypes(final BlobFunction blobFunction, final BinaryWriter binaryWriter, final boolean b) {
        // The boolean is not read here, so tags and node info are written even when it is false.
        binaryWriter.writeInt(this.nodes.length);
        for (final String entryName : this.names) {
            binaryWriter.writeString(entryName);
        }
        for (final Node node : this.nodes) {
            BlobFunction.writeTag(binaryWriter, node);
        }
        for (final Node node2 : this.nodes) {
            blobFunction.writeNodeInfo(binaryWriter, node2);
        }
    }

    @Override
    public void writeValues(BlobFunction blobFunction, BinaryWriter binaryWriter, Object o) {
        // o must be a Rectangle2, or the cast throws ClassCastException. Values are written in
        // iterator order, which lines up with the names from writeTypes when o holds the same
        // entries in the same order.
        ClipShape clipShape = ((Rectangle2) o).getIterator();

        while (clipShape.hasNext()) {
            blobFunction.writeValue(binaryWriter, clipShape.getNode(), clipShape.getValue());
        }

    }

    @Override
    public boolean isGroup() {
        // Unlike LayoutOptions, this layout reports itself as a group.
        return true;
    }
}
