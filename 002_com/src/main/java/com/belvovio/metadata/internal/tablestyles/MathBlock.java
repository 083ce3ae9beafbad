/*
 * Container math node that keeps an ordered list of elements and acts as their parent. Adding or
 * attaching an element sets its parent to this block, and clear detaches every element. Each
 * mutating call then notifies the block's own parent through notifyParentChanged. addElement
 * accepts only non-container elements, while appendElement of another block moves that block's
 * elements here. The block's own parent can be set once and must be reset before another one is
 * set.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.NonGenericEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.cg.Operators;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

public final class MathBlock extends MathNodeBase implements DocumentContext {

    @Override
    public final int getCount() {
        return elements.getCount();
    }

    @Override
    public final FieldElement[] getChildren() {
        // Returns a fresh copy, so changes to the array don't affect the block. An empty block
        // returns the shared empty array.
        if (elements.getCount() == 0) {
            return emptyElements;
        }

        FieldElement[] items = new FieldElement[elements.getCount()];
        elements.copyTo(items, 0);
        return items;
    }

    private final MathElementList elements;
    private IMathParent parent;

    @Override
    public final LabelOwner getOwnerPart() {
        return parent;
    }

    public MathBlock() {
        elements = new MathElementList();
    }

    MathBlock(int capacity) {
        elements = new MathElementList(capacity);
    }

    /**
     * Unlike addElement, the constructors do not reject container elements and notify no parent,
     * since a new block has none.
     */
    public MathBlock(FieldElement element) {
        if (element == null) {
            throw new ArgumentNullException("mathElement");
        }

        ((MathNodeBase) element).setParent(this);
        elements = new MathElementList();
        elements.add(element);
    }

    /**
     * Detaches the element from any earlier parent before adopting it, so an element that already
     * has a parent can be moved into a new block.
     */
    MathBlock(FieldElement mathElement, boolean noChildren) {
        if (mathElement == null) {
            throw new ArgumentNullException("mathElement");
        }

        ((MathNodeBase) mathElement).clearParent();
        ((MathNodeBase) mathElement).setParent(this);
        elements = new MathElementList();
        elements.add(mathElement);
    }

    public MathBlock(Enumerable<FieldElement> mathElements) {
        if (mathElements == null) {
            throw new ArgumentNullException("mathElements");
        }

        // Parents are set while iterating the source, and then the list is built from the same
        // enumerable. The source is therefore enumerated twice and must yield the same elements
        // both times.
        Iterator iterator = mathElements.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((MathNodeBase) (FieldElement) iterator.next()).setParent(this);
            }
        } finally {
            if (Operators.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        elements = new MathElementList(mathElements);
    }

    @Override
    public final void addElement(FieldElement element) {
        // A MathBlock reports isContainer as true, so a block cannot be added here as a child of
        // another block.
        if (((MathNodeBase) element).isContainer()) {
            throw new InvalidOperationException2(
                    "Only simple elements that are not containers are allowed as child elements");
        }

        ((MathNodeBase) element).setParent(this);
        elements.add(element);
        notifyParentChanged();
    }

    @Override
    public final void clear() {
        // Parents are cleared before the list is emptied, while the elements can still be reached.
        Iterator iterator = elements.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((MathNodeBase) (FieldElement) iterator.next()).clearParent();
            }
        } finally {
            if (Operators.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        elements.clear();
        notifyParentChanged();
    }

    @Override
    public final void copyTo(FieldElement[] outArr, int index) {
        elements.copyTo(outArr, index);
    }

    @Override
    public final Enumerator<FieldElement> getEnumerator() {
        return elements.getEnumerator();
    }

    @Override
    public DocumentContext appendElement(FieldElement mathElement) {
        // Passing a block moves all of its elements here and returns this block. Any other element
        // goes through addElement and its container check.
        if (Operators.is(mathElement, DocumentContext.class)) {
            return addAllFrom((DocumentContext) mathElement);
        } else {
            addElement(mathElement);
            return this;
        }

    }

    public final DocumentContext addAllFrom(DocumentContext block) {
        // Take a snapshot first, because clear() empties the source and clears each item's parent;
        // only then are the items appended and re-parented here. Example: appending a block
        // holding a and b to one holding x leaves x, a, b here and the source empty.
        FieldElement[] items = new FieldElement[block.getCount()];
        block.copyTo(items, 0);
        block.clear();
        for (FieldElement item : items) {
            elements.add(item);
            ((MathNodeBase) item).setParent(this);
        }

        notifyParentChanged();
        return this;
    }

    @Override
    boolean isContainer() {
        return true;
    }

    final void setParent(IMathParent value) {
        // Changing the parent requires resetParent first, and null is rejected here so that
        // resetting goes through that method.
        if (parent != null) {
            throw new InvalidParagraphOperationException(
                    "It is not possible to set a new math block parent without removing the old one.");
        }

        if (value == null) {
            throw new ArgumentNullException("parentImmediate",
                    "To set the value to null you need to call the method ResetParent");
        }

        parent = value;
    }

    final void resetParent() {
        parent = null;
    }

    final void notifyParentChanged() {
        // Nothing is notified while the block has no parent or its parent is not an IMathParent.
        IMathParent mathParent = Operators.as(this.getOwnerPart(), IMathParent.class);
        if (mathParent != null) {
            mathParent.notifyChanged();
        }
    }

    @Override
    public NonGenericEnumerator getEnumeratorNonGeneric() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

}
