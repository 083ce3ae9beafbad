/*
 * Holds an ordered list of sized nodes as one scene node, so a visitor passed to it reaches the
 * items in insertion order. addElement appends to that list, and both iteration methods walk the
 * same list.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.drawing2.ElementVisitor;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;

public class ElementCollection extends SceneNode implements IGenericEnumerable<SizedNode> {
    public ElementCollection() {
        setItems(new List());
    }

    private List<SizedNode> items;

    /**
     * Returns the live list rather than a copy, so callers that add or remove through it change
     * what accept and the iterators see.
     */
    public List<SizedNode> getItems() {
        return items;
    }

    private void setItems(List<SizedNode> value) {
        items = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // The collection does no work of its own here; only its items receive the visitor.
        for (SizedNode item : getItems()) {
            item.accept(visitor);
        }
    }

    public void addElement(SizedNode element)

    {
        getItems().addItem(element);
    }

    @Override
    public IGenericEnumerator<SizedNode> iterator() {
        return getItems().iterator();
    }

    public IEnumerator getEnumerator() {
        return getItems().iterator();
    }
}
