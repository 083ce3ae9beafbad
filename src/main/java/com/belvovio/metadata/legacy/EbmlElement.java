package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

/**
 * An EBML element read from a stream. A master element holds its child elements.
 */
class EbmlElement {
    private final EbmlElementDefinition definition;
    private final GenericList<EbmlElement> children = new GenericList<EbmlElement>();
    private long size;
    private long headerSize;

    EbmlElement(EbmlElementDefinition definition) {
        this.definition = definition;
    }

    final long getId() {
        return definition.getId();
    }

    final String getName() {
        return definition.getName();
    }

    final int getDataType() {
        return definition.getDataType();
    }

    final long getSize() {
        return size;
    }

    final void setSize(long size) {
        this.size = size;
    }

    final long getHeaderSize() {
        return headerSize;
    }

    final void setHeaderSize(long headerSize) {
        this.headerSize = headerSize;
    }

    final GenericList<EbmlElement> getChildren() {
        return children;
    }

    /**
     * Gets the first child with the ID, or null.
     */
    final EbmlElement findChild(long id) {
        for (EbmlElement child : children) {
            if (child.getId() == id) {
                return child;
            }
        }
        return null;
    }
}
