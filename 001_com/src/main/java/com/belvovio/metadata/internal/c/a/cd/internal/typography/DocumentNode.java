/*
 * Root node of the data tree, holding the document's resources and objects and exposing both to
 * DataTreeSerializer as property descriptors.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.DocumentObjects;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.textlayout.DocumentResources;

/**
 Document node.

 */
public final class DocumentNode extends DataNode {
    private DocumentResources privatedocumentResources;

    /**
     Resources.

     Gets the resources.

     @return The resources.
     */
    public final DocumentResources getDocumentResources() {
        return privatedocumentResources;
    }

    public final void setDocumentResources(DocumentResources value) {
        privatedocumentResources = value;
    }

    private DocumentObjects privatedocumentObjects;

    /**
     Objects.

     Gets the objects.

     @return The objects.
     */
    public final DocumentObjects getDocumentObjects() {
        return privatedocumentObjects;
    }

    public final void setDocumentObjects(DocumentObjects value) {
        privatedocumentObjects = value;
    }

    /**
     * Each descriptor pairs a getter and setter with the value type that createNode builds from a
     * nested dictionary, and with two names: the readable one at level 0 and the numeric key at
     * level 1. Descriptor order matters to findKeyIndex, which scans members in order.
     */
    public DocumentNode() {
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        // Read by toDictionary; a null value leaves the key out.
                        return DocumentNode.this.getDocumentResources();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        // Receives whatever convertValue produced for the DocumentResources type.
                        DocumentNode.this.setDocumentResources((DocumentResources) value);
                    }
                },
                TypeConverter.getTypeInfo(DocumentResources.class),
                "DocumentResources",
                "0"));
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        return DocumentNode.this.getDocumentObjects();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        DocumentNode.this.setDocumentObjects((DocumentObjects) value);
                    }
                },
                TypeConverter.getTypeInfo(DocumentObjects.class),
                "DocumentObjects",
                "1"));
    }
}
