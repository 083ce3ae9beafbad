/*
 * Maps keyword 234 to the WRAP keyword when the property id is 207. Every other keyword or
 * property gives null, and the base class's inherit handling is not used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.resolvers;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CssValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssKeywordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyResolver;

public class WrapHandler extends InheritResolver {

    @Override
    public Value resolve(int propertyId, Value value, CssValueConverter context, PropertyResolver resolver) {
        // WRAP is created with id 161, the same id WhiteSpaceHandler uses when it creates WRAP.
        switch (value.getKeywordId()) {
            case 234:
                switch (propertyId) {
                    case 207:
                        return CssKeywordFactory.create(161, "WRAP");
                    default:
                        return null;
                }
        }

        return null;
    }
}
