/*
 * Matches when one of the space-separated words of the named attribute equals the selector value,
 * and renders as [name~="value"].
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class AttributeWordSelector extends Descriptor {

    public AttributeWordSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    @Override
    public String getText() {
        return StringHelper.concatObjects(Character.valueOf('['), this.getLocalName(),  "~=\"", this.getValue(), "\"]");
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        // A null or empty selector value never matches.
        if (StringHelper.isNullOrEmpty(this.getValue())) {
            return false;
        }

        // A selector value that contains a space can never equal one word of the split attribute,
        // so it is rejected up front.
        if (StringHelper.indexOfChar(this.getValue(), ' ') != -1) {
            return false;
        }

        if (!hasAttribute(element)) {
            return false;
        }

        // The attribute value is split on the space character only. For "a b c" against the value
        // "b", the second piece matches.
        String[] values = StringHelper.splitByCharsComparison(this.getAttributeValue(element), new char[]{' '}, (short) 1);

        for (String value : values) {
            if (StringHelper.equalsNullSafe(value, this.getValue())) {
                return true;
            }
        }

        return false;
    }
}
