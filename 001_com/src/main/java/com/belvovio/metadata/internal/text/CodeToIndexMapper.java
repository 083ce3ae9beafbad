/*
 * Picks one entry out of a multi-valued specified property, choosing the list position from a
 * fixed table of six property ids.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyDefinition;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyValue;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.ValueResolverBase;

public class CodeToIndexMapper extends ValueResolverBase {
    @Override
    public PropertyValue resolve(int propertyId, PropertyValue specified, PropertyDefinition defaultValue, ComputedStyle context) {
        // Position in the specified value's list. For example, property id 144 maps to entry 2 and
        // id 103 maps to entry 0.
        int arrayId;
        switch (propertyId) {
            case 101:
                arrayId = 1;
                break;
            case 144:
                arrayId = 2;
                break;
            case 106:
                arrayId = 3;
                break;
            case 107:
                arrayId = 4;
                break;
            case 108:
                arrayId = 5;
                break;
            case 103:
                arrayId = 0;
                break;
            default:
                arrayId = -1;
                break;
        }

        // The list item is returned as it is, with no conversion through the property definition.
        return (PropertyValue) specified.getValues().get_Item(arrayId);
    }
}
