/*
 * Matches an attribute that either equals the selector value or starts with it directly followed
 * by a hyphen, and renders as [name|="value"].
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class AttributeDashMatchSelector extends Descriptor {

    public AttributeDashMatchSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    @Override
    public String getText() {
        return StringHelper.concatObjects(Character.valueOf('['), this.getLocalName(), "|=\"", this.getValue(), "\"]");
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        if (!hasAttribute(element)) {
            return false;
        }

        String value = this.getAttributeValue(element);

        // A shorter attribute value can neither equal the selector value nor start with it.
        if (value.length() < this.getValue().length()) {
            return false;
        }

        // With equal lengths, only exact equality can match.
        if (value.length() == this.getValue().length()) {
            return StringHelper.equalsNullSafe(value, this.getValue());
        }
        else if (StringHelper.indexOf(value, this.getValue()) == 0) {
            // The attribute is longer and starts with the selector value, so the character just
            // past it must be '-'. For "en-US" against "en", index 2 holds '-', which matches. For
            // "english", index 2 is 'g', which fails.
            return value.charAt(this.getValue().length()) == '-';
        }

        return false;
    }
}
