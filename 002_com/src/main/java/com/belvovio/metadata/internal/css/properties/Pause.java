package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.engine.css.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the pause properties (combined).
 */
public class Pause extends CssShorthandProperty {
    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "pause";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 207;
    }

    /**
     * @return If the property can be inherited.
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * @return The initial value for the property.
     */
    @Override
    public CssValue getInitialValue() {
        return CssKeywords.ZERO;
    }

    /**
     * Splits the value into pause-before and pause-after; a single value is used for both.
     */
    @Override
    public void setPauseValues(CssContext context, CssDeclarationSink sink, CssToken token, boolean important) {
        // More than two values is an error, and the exception names the third token.
        Collection2<CssToken> tokens = CssTokenUtils.splitTokens(token);

        if (tokens.size() > 2) {
            throw invalidValue(tokens.get_Item(2));
        }

        // If there is a single value, it is reused for both sides. For example, "pause: 20ms" sets
        // both pause-before and pause-after to 20ms.
        if (tokens.size() == 1) {
            tokens.addItem(tokens.get_Item(0));
        }

        // Index 0 always goes to pause-before and index 1 to pause-after. The order of the tokens
        // decides which side each value sets.
        setLonghand(sink, "pause-before", tokens.get_Item(0), important);
        setLonghand(sink, "pause-after", tokens.get_Item(1), important);
    }
}
