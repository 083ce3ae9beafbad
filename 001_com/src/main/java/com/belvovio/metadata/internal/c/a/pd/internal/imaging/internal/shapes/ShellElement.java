/*
 * Represents a shell that gathers face elements through attribute references. It keeps its own
 * attribute set apart from the base one. visitChildren walks the base attributes and looks each up
 * in the given dictionary; for each entry that is exactly a FaceEntity it records the attribute in
 * the own set and lets that face collect its children into this shell. equals then compares the
 * base data, the own set, and the children and segments lists in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 A shell made of faces.
 **/
public class ShellElement extends ShapeElement {

    /**
     Gets the attributes.
     **/
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet attributes = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet();

    /**
     * Returns the shell's own attribute set, separate from the base set that getAttributes
     * returns.
     */
    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet getAttributes2() {
        return this.attributes;
    }

    public final void setAttributes2(
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet value) {
        this.attributes = value;
    }

    /**
     Gets or sets the children.
     **/
    private ObjectList<ShapeElement> children = new ObjectList<ShapeElement>();

    public final ObjectList<ShapeElement> getChildren() {
        return this.children;
    }

    public final void setChildren(ObjectList<ShapeElement> value) {
        this.children = value;
    }

    /**
     Gets or sets the segments.
     **/
    private ObjectList<ShapeElement> segments = new ObjectList<ShapeElement>();

    public final ObjectList<ShapeElement> getSegments() {
        return this.segments;
    }

    public final void setSegments(ObjectList<ShapeElement> value) {
        this.segments = value;
    }

    /**
     Gets the type name.
     **/
    @Override
    public String getTypeName() {
        return "shell";
    }

    /**
     Visits the children.
     <param name="lookup">The lookup.</param>
     **/
    public final void visitChildren(
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2<ShapeElement> lookup) {
        // Walks the base attributes while matches go into the separate own set, so the loop never
        // changes the set it iterates.
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet.SegmentIterator enumerator = getAttributes().iterator();
        try {
            while (enumerator.moveNext()) {
                final int attribute = enumerator.current();
                if (lookup.containsKey(attribute)) {
                    final ShapeElement elem = lookup.getValue(attribute);
                    // Compares exact types, so subclasses of FaceEntity are skipped.
                    if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils.typeOf(
                            elem) == ValueConverter.getTypeDescriptor(FaceEntity.class)) {
                        // Records the attribute before the face adds its children, and passes this
                        // shell as their target.
                        attributes.add(attribute);
                        ((FaceEntity) elem).collectChildren(lookup, this);
                    }
                }
            }
        } finally {
            // Disposes the iterator if it supports it, even when a face throws.
            if (ValueConverter.isInstanceOf(enumerator,
                    com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable) enumerator).dispose();
            }
        }
    }

    /**
     Compares elements by value, not by instance.
     <param name="otherObject">The other object.</param>
     <returns></returns>
     **/
    @Override
    public boolean equals(Object otherObject) {
        if (!super.equals(otherObject)) {
            return false;
        }
        final ShellElement otherShellElement = ValueConverter.tryCast(otherObject, ShellElement.class);
        if (otherShellElement == null) {
            return false;
        }
        // Lists compare item by item in order, so children or segments in another order make the
        // shells unequal.
        return attributesEqual(this.attributes, otherShellElement.attributes)
                && listsEqual(this.children, otherShellElement.children)
                && listsEqual(this.segments, otherShellElement.segments);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
