/*
 * Resolves one border side's value from a shorthand list. It finds which side suffix the
 * property's name contains, picks that side's entry and converts the entry through the property
 * definition.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyDefinition;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyValue;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.ValueResolverBase;
import com.belvovio.metadata.internal.core.api.resources.ms.System.IntegerConverter;

public class BorderSideResolver extends ValueResolverBase {
    @Override
    protected PropertyValue resolveComponent(int propertyId, PropertyValue value, PropertyDefinition property,
                                                 ComputedStyle style) {
        final String borderInfo = LayoutBase.getPropertyName(propertyId);
        PropertyValue resolvedValue = null;
        int borderStyleValue = value.getValues().size();

        // picks the side's entry the way the CSS box shorthands repeat their values
        if (IntegerConverter.indexOfString(borderInfo, "-top") >= 0) {
            resolvedValue = itemAt(value, 0);
        } else if (IntegerConverter.indexOfString(borderInfo, "-right") >= 0) {
            resolvedValue = itemAt(value, borderStyleValue > 1 ? 1 : 0);
        } else if (IntegerConverter.indexOfString(borderInfo, "-bottom") >= 0) {
            resolvedValue = itemAt(value, borderStyleValue > 2 ? 2 : 0);
        } else if (IntegerConverter.indexOfString(borderInfo, "-left") >= 0) {
            // Left falls back to the right entry when there is no fourth. With three entries, 3 is
            // not above 3 but is above 1, so index 1 is taken. With one entry, index 0 is taken.
            resolvedValue = itemAt(value, borderStyleValue > 3 ? 3 : (borderStyleValue > 1 ? 1 : 0));
        }

        // A name containing none of the four suffixes leaves the value null, and null is returned
        // without conversion.
        if (resolvedValue != null) {
            return property.convert(style, resolvedValue, null);
        }

        return resolvedValue;
    }
}
