/*
 * Math delimiter node holding a list of enclosed elements and a DelimiterSettings object. The
 * opening character code, growth, hidden, alignment, length, properties and empty queries all read
 * through to those settings.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;

public final class MathDelimiter extends MathNodeBase implements IMathDelimiter {
    private ElementCollection elements;
    private DelimiterSettings properties;

    public final ElementCollection getElements() {
        return elements;
    }

    private void setElements(ElementCollection value) {
        elements = value;
    }

    public final int getOpeningCharCode() {
        return properties.getOpeningCode();
    }

    public final boolean isGrowing() {
        return properties.isGrowing();
    }

    public final boolean isHidden() {
        return properties.isHidden();
    }

    public final int getAlignment() {
        return properties.getAlignment();
    }

    public final long getLength() {
        return properties.getLength();
    }

    final FillFormatHolder getPropertiesInternal() {
        return properties.getPropertiesInternal();
    }

    final boolean isEmpty() {
        return properties.isEmpty();
    }

    MathDelimiter(Enumerable<FieldElement> elements, StyleProvider owner) {
        // A null collection is rejected up front. The elements are then copied into a new
        // MathElementList, and, unlike in MathBlock, no parents are set on them.
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        setElements(new MathElementList(elements));
        // Without an owner, the settings are built with their parameterless constructor.
        properties = (owner != null) ? new DelimiterSettings(owner) : new DelimiterSettings();
    }

    @Override
    public final FieldElement[] getChildren() {
        // Returns the shared empty array when there are no elements, and otherwise a fresh copy in
        // list order.
        if (getElements().getCount() == 0) {
            return emptyElements;
        }

        FieldElement[] items = new FieldElement[getElements().getCount()];
        getElements().copyTo(items, 0);
        return items;
    }

}
