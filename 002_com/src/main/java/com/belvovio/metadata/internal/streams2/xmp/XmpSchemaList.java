package com.belvovio.metadata.internal.streams2.xmp;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.enumerators.Enumerator;
import com.belvovio.metadata.internal.streams2.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.TypedEnumerator;

import java.util.Iterator;

/**
 * Contains XmpPackage list.
 */
public final class XmpSchemaList implements Enumerable<XmpSchema> {
    /**
     * Contains packages list
     */
    private final ObjectList<XmpSchema> schemas;

    /**
     * Initializes a new instance of the XmpSchemaList class.
     */
    public XmpSchemaList() {
        this.schemas = new ObjectList<XmpSchema>();
    }

    /**
     * Add package to list. Duplication allowed.
     *
     * @param pkg Xmp package
     */
    public void add(XmpSchema pkg) {
        // No duplicate check here; uniqueness by namespace is enforced by XmpMetadata.addSchema.
        this.schemas.addItem(pkg);
    }

    /**
     * Converts package list to array
     *
     * @return XMP package array
     */
    public XmpSchema[] toArray() {
        return this.schemas.toArray(new XmpSchema[0]);
    }

    /**
     * Searches the package by namespace uri
     *
     * @param namespaceUri Namespace uri is being searched
     * @return Found package
     */
    public XmpSchema findByNamespaceUri(String namespaceUri) {
        Iterator iterator = this.schemas.getIterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema pkg = (XmpSchema) iterator.next();
                // First schema whose namespace URI matches under comparison mode 5 is returned, or
                // null when none does.
                if (StringHelper.equalsComparison(pkg.getNamespaceUri(), namespaceUri, (short) 5)) {
                    return pkg;
                }
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Returns the iterator by packages
     *
     * @return Packages iterator
     */
    public ObjectList.ListEnumerator<XmpSchema> schemaIterator() {
        // Returns a live iterator over the internal list, not a copy.
        return this.schemas.getIterator();
    }

    @Override
    public TypedEnumerator getTypedEnumerator() {
        return this.schemaIterator();
    }

    @Override
    public Enumerator getEnumerator() {
        return this.schemaIterator();
    }

    @Override
    public Iterator<XmpSchema> iterator() {
        return this.schemaIterator();
    }
}
