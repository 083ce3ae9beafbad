/*
 * Element node with the given name whose content is the value wrapped in a StringValue.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public class StringValueProperty extends ElementNode {

    StringValueProperty(String name, String value) {
        super(name, new StringValue(value));
    }
}
