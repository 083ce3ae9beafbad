/*
 * Writes a tree of ApsNode objects as nested elements under one root element named Aps. The shared
 * context picks the serializer for each node. Each node's element stays open while its children
 * are written depth first, and is then closed, so children nest inside their parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;

public class ApsTreeWriter {
    private SerializationContext writer;
    public static final String ROOT_NAME = "Aps";

    public ApsTreeWriter(SerializationContext writer) {
        this.writer = writer;
    }

    public void writeRoot(ApsNode node) {
        this.writer.getWriter().writeStartElement(ROOT_NAME);
        this.writeNode(node);
        // Resources gathered while the tree was written, such as image bytes, are flushed only
        // after the whole tree is done and before the root element is closed.
        this.writer.getResources().flush();
        this.writer.getWriter().writeEndElement();
    }

    /**
     * The context must also be a SerializerBase, because it is cast to one to find the serializer
     * for the node.
     */
    public void writeNode(ApsNode node) {
        ((SerializerBase) this.writer).findSerializer(node).writeElement(node, this.writer);
        ContainerNode container = ValueConverter.castTo(node, ContainerNode.class);
        if (container != null) {
            this.writeChildList(container);
        }

        this.writer.getWriter().closeElement();
    }

    private void writeChildList(ContainerNode container) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            this.writeNode(container.getChild(i));
        }

    }
}
