/*
 * Maps one source keyword onto the values of up to four properties: ids 111, 202, 203 and 207. It
 * looks at the keyword id first and the property id second. Keywords 97, 179, 218 and 219 each
 * give a fixed keyword per property, while keyword 93 only sets NO_WRAP on property 207. Any pair
 * not listed returns null, and the base class's inherit handling is not used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.resolvers;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CssValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssKeywordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyResolver;

public class WhiteSpaceHandler extends InheritResolver {

    @Override
    public Value resolve(int propertyId, Value value, CssValueConverter context, PropertyResolver resolver) {
        switch (value.getKeywordId()) {
            // Keyword 93 affects only property 207. For other properties it breaks to the final
            // null.
            case 93:
                if (propertyId == 207) {
                    return CssKeywordFactory.create(93, "NO_WRAP");
                }

                break;

            case 97:
                // Keyword 97 is the only one that sets property 202 to TRUE and property 203 to
                // IGNORE_IF_SURROUNDING_LINEFEED.
                switch (propertyId) {
                    case 111:
                        return CssKeywordFactory.create(147, "TREAT_AS_SPACE");

                    case 202:
                        return CssKeywordFactory.create(149, "TRUE");

                    case 203:
                        return CssKeywordFactory.create(63, "IGNORE_IF_SURROUNDING_LINEFEED");

                    case 207:
                        return CssKeywordFactory.create(161, "WRAP");

                    default:
                        return null;
                }

            case 179:
                // Keywords 179 and 218 give the same results except for property 207, which is
                // NO_WRAP here and WRAP under 218.
                switch (propertyId) {
                    case 111:
                    case 203:
                        return CssKeywordFactory.create(108, "PRESERVE");

                    case 202:
                        return CssKeywordFactory.create(48, "FALSE");

                    case 207:
                        return CssKeywordFactory.create(93, "NO_WRAP");

                    default:
                        return null;
                }

            case 218:
                switch (propertyId) {
                    case 111:
                    case 203:
                        return CssKeywordFactory.create(108, "PRESERVE");

                    case 202:
                        return CssKeywordFactory.create(48, "FALSE");

                    case 207:
                        return CssKeywordFactory.create(161, "WRAP");

                    default:
                        return null;
                }

            case 219:
                // Keyword 219 sets only properties 111 and 207, so properties 202 and 203 get
                // null.
                switch (propertyId) {
                    case 111:
                        return CssKeywordFactory.create(108, "PRESERVE");

                    case 207:
                        return CssKeywordFactory.create(161, "WRAP");

                    default:
                        return null;
                }
        }

        return null;
    }
}
