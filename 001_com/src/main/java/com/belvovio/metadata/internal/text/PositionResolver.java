/*
 * Maps a position keyword to its resolved keyword value for two attribute ids, returning null for
 * any other id or for an unmatched keyword.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.internal.properties.KeywordValue;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyDefinition;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyValue;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.ValueResolver;

public class PositionResolver implements ValueResolver {
    @Override
    public final PropertyValue resolve(int attrId, PropertyValue value, PropertyDefinition property, ComputedStyle style) {
        int valueType = value.getKeyword();
        // For id 1, each keyword keeps its own code, except 136, which is folded together with 110
        // into the RELATIVE value.
        if (attrId == 1) {
            switch (valueType) {
                case 110:
                case 136:
                    return KeywordValue.of(110, "RELATIVE");
                case 1:
                    return KeywordValue.of(1, "ABSOLUTE");
                case 206:
                    return KeywordValue.of(206, "ABSOLUTERELATIVE");
                case 215:
                    return KeywordValue.of(215, "INLINEABSOLUTE");
                case 51:
                    return KeywordValue.of(51, "FIXED");
            }
        }

        // For id 203, keywords 1, 51 and 136 all collapse to the STATIC value with code 136, so
        // keyword 51 gives STATIC rather than FIXED.
        if (attrId == 203) {
            switch (valueType) {
                case 110:
                    return KeywordValue.of(110, "RELATIVE");
                case 206:
                    return KeywordValue.of(206, "ABSOLUTERELATIVE");
                case 215:
                    return KeywordValue.of(215, "INLINEABSOLUTE");
                case 1:
                case 51:
                case 136:
                    return KeywordValue.of(136, "STATIC");
            }
        }

        // Reached for any other attribute id, or for a keyword outside that id's cases.
        return null;
    }
}
