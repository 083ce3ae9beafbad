package com.belvovio.metadata.internal.c.a.pd.internal.resolvers;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CssValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyResolver;

/**
 * Base class for the CSS property resolvers to handle the <code>inherit</code> value of CSS properties.
 */
public abstract class InheritResolver {

    /**
     * Resolves <code>inherit</code> CSS value.
     */
    public Value resolve(int propertyId, Value value, CssValueConverter context, PropertyResolver resolver) {
        // A single inherit keyword takes the inherited value
        if (value.getComponents().size() == 1) {
            // Only a value with exactly one component is checked. A list that contains inherit
            // among other items passes through unchanged.
            String keyword = ((Value) value.getComponents().get_Item(0)).getText();
            // The match is ordinal and case-sensitive, so "INHERIT" is not treated as inherit.
            // Null text falls through.
            if (keyword != null && StringHelper.isEqualOrdinal(keyword, "inherit")) {
                return resolver.getInherited(propertyId);
            }
        }

        return value;
    }
}
