/*
 * Matches an element whose named attribute is present and equal to the selector value, and renders
 * as [name="value"].
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class AttributeEqualsSelector extends Descriptor {

    public AttributeEqualsSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    @Override
    public String getText() {
        return StringHelper.concatObjects(Character.valueOf('['), getLocalName(), "=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        // Presence is checked separately, so an absent attribute never matches, whatever the
        // selector value is.
        if (!hasAttribute(element)) {
            return false;
        }
        String value = this.getAttributeValue(element);
        return StringHelper.equalsNullSafe(this.getValue(), value);
    }
}
