/*
 * Defines move-to, whose static map holds the keywords normal and here. parse accepts only a term
 * of type 35 and returns either the matching keyword constant or a new identifier value built from
 * the raw text. Every other term type is rejected. The same map is exposed through getValueMap, so
 * code reading the keyword set sees exactly what parse matches.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.core.internal.primitives.CssIdentifierFactory;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.css.engine.core.internal.environment.CssEnvironment;

public class MoveToProperty extends CssInheritedPropertyBase {
    /**
     * Filled once in the static block and shared by every instance; parse looks keys up only after
     * normalizing the input.
     */
    private static final ColorMap<CssValue> valueMap = new ColorMap<>();

    static {
        valueMap.put("normal", CssKeywordValues.NORMAL);
        valueMap.put("here", CssKeywordValues.HERE);
    }

    @Override
    public String getName() {
        return "move-to";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.MOVE_TO;
    }

    @Override
    public ColorMap<CssValue> getValueMap() {
        return valueMap;
    }

    @Override
    public CssValue parse(ValueNode input, CssEnvironment environment) {
        // Known keywords map to constants, any other identifier becomes an identifier value
        if (input.getTermType() == 35) {
            // The lookup key is the normalized identifier, so the input must normalize to exactly
            // normal or here to hit a constant.
            CssValue value = valueMap.get(StringHelper.normalize(input.getIdentifier()));
            // A miss keeps the unnormalized spelling, so a name such as chapterEnd becomes an
            // identifier value with that exact text.
            return value != null ? value : CssIdentifierFactory.create(input.getIdentifier());
        } else {
            // Numbers and every other non-35 term type throw instead of falling back to an
            // identifier.
            throw invalidTermType(input.getTermType());
        }
    }
}
