package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * A node cursor over one element declaration that tracks an occurrence index against the element's
 * min and max occurs.
 */
class NodeCloneable extends NodeCursor implements Cloneable {
    ElementDeclaration element;

    public NodeCloneable(ElementDeclaration element, NodeContext context) {
        super(context);
        this.element = element;
    }

    private String getName() {
        return this.element.getQualifiedName().getLocalName();
    }

    private String getNamespace() {
        return this.element.getQualifiedName().getNamespaceUri();
    }

    /// Save the node to the target collection.
    ///
    /// <param name="target">The target collection.</param>
    @Override
    public void writeTo(ItemList target) {
        // The clone is a shallow copy of this cursor, cast to ElementDeclaration. Its occurrence
        // bounds are then narrowed to the current index.
        ElementDeclaration clone = (ElementDeclaration) this.copy();
        Number min = Number.min(this.element.getMinOccurs(), Number.ofInt(this.getIndex()));
        // The min occurs is limited to the current index and floored at 0. For example, minOccurs
        // 3 at index 1 gives 1, and a negative minimum gives 0.
        clone.setMinOccurs(Number.greaterThan(min, Number.ofInt(0)) ? min : Number.ofInt(0));
        // An unbounded maximum stays unbounded and is written as text, because taking a min
        // against the index would make it finite.
        if (Number.equalsValue(this.element.getMaxOccurs(), Number.UNBOUNDED)) {
            clone.setMaxOccursText("unbounded");
        } else {
            clone.setMaxOccurs(Number.min(this.element.getMaxOccurs(), Number.ofInt(this.getIndex())));
        }

        target.add(clone);
    }

    /// Finds the element itself or one of its children by local name and namespace.
    ///
    /// <param name="localName">The local name of the child.</param>
    /// <param name="ns">The namespace of the child.</param>
    /// <returns>A node if found; otherwise, empty node.</returns>
    @Override
    public NodeCursor findChild(String localName, String ns) {
        // The element itself matches only when it is not local. After that, only its direct
        // children are searched, in list order, and the first match wins.
        if (StringHelper.equalsNullSafe(this.getName(), localName) && StringHelper.equalsNullSafe(this.getNamespace(), ns) && !this.element.isLocal()) {
            return this.enterChild(this.element);
        }

        for (int i = 0; i < this.element.getChildren().size(); i++) {
            ElementDeclaration child = (ElementDeclaration) this.element.getChildren().get_Item(i);
            if (StringHelper.equalsNullSafe(child.getQualifiedName().getLocalName(), localName) && StringHelper.equalsNullSafe(child.getQualifiedName().getNamespaceUri(), ns)) {
                {
                    return this.enterChild(child);
                }
            }
        }

        return NodeCursor.notFound();
    }

    /**
     * Moves the index past the current size and points the current node at the child. Going past
     * max occurs means not found, and landing exactly on max occurs returns a default node.
     */
    private NodeCursor enterChild(ElementDeclaration child) {
        // The index must be set before the max-occurs checks below, because both checks read it.
        this.setIndex(this.getSize() + 1);
        this.getCurrent().element = child;
        if (Number.greaterThan(Number.ofInt(this.getIndex()), this.element.getMaxOccurs())) {
            return NodeCursor.notFound();
        }

        if (Number.equalsValue(Number.ofInt(this.getIndex()), this.element.getMaxOccurs())) {
            return this.getCurrent().setNodeInfo((NodeInfo) NodeDefaults.defaultValue());
        }

        return this;
    }

    /// Gets a value indicating whether the node is terminal.
    ///
    /// <value><c>true</c> if the node is terminal; otherwise, <c>false</c>.</value>
    @Override
    public boolean isTerminal() {
        return this.isLeaf();
    }

    @Override
    boolean isLeaf() {
        // The node is a leaf while the index lies within the inclusive range minOccurs to
        // maxOccurs. For example, min 1, max 3 and index 2 gives true.
        return Number.lessOrEqual(this.element.getMinOccurs(), Number.ofInt(this.getIndex())) && Number.greaterOrEqual(this.element.getMaxOccurs(), Number.ofInt(this.getIndex()));
    }

    /// Creates a new object that is a copy of the current instance.
    ///
    /// <returns>
    /// A new object that is a copy of this instance.
    /// </returns>
    protected Object copy() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            // Cloneable is implemented, so this exception is not expected here. It is rethrown
            // unchecked so that callers don't have to handle it.
            throw new IllegalStateException(ex);
        }
    }
}
