/*
 * Turns a list of one or two length values into a LengthPair.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.api.resources.internal.errors.PropertyValueException;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.LengthPair;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyDefinition;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyValue;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.ValueResolverBase;

public class SingleOrPairBuilder extends ValueResolverBase {
    @Override
    protected PropertyValue resolveComponent(int propertyId, PropertyValue inheritedList, PropertyDefinition defaultValue, ComputedStyle context) {
        GenericList list = inheritedList.getValues();
        // One entry builds a pair from that single value through the one-argument constructor; two
        // entries give the first and second values in list order.
        if (list != null) {
            if (list.size() == 1) {
                PropertyValue first = (PropertyValue) list.get_Item(0);
                return new LengthPair(first);
            } else if (list.size() == 2) {
                PropertyValue first = (PropertyValue) list.get_Item(0);
                PropertyValue second = (PropertyValue) list.get_Item(1);
                return new LengthPair(first, second);
            }
        }

        // A null list, an empty list and a list of three or more entries all end here with a
        // PropertyValueException, so callers must be ready for it.
        throw new PropertyValueException(
                "list with 1 or 2 length values expected");
    }
}
