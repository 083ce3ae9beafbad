package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.engine.css.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDisplayBaseProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the play-during property.
 */
public class PlayDuring extends CssDisplayBaseProperty {
    /**
     * These keywords are the ones accepted for each token in the list; the map does not limit how
     * many tokens there are or their order.
     */
    private static final KeywordMap<CssValue> playModeKeywords = new KeywordMap<>();

    static {
        playModeKeywords.add("mix", CssKeywords.MIX);
        playModeKeywords.add("repeat", CssKeywords.REPEAT);
        playModeKeywords.add("auto", CssKeywords.AUTO);
        playModeKeywords.add("none", CssKeywords.NONE);
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "play-during";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 214;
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
        // The initial value is wrapped in a list so that it has the same shape as what parseValue
        // returns.
        return new CssValueList(CssKeywords.AUTO);
    }

    /**
     * Gets the keyword map for the given property.
     */
    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return playModeKeywords;
    }

    /**
     * Parses the token and all tokens following it into a list of values.
     */
    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // Every token from this one to the end of the chain is parsed by the superclass. If any
        // token fails, the whole declaration fails.
        ItemList<CssValue> values = new ItemList<>();
        // A do-while is used so the first token is always parsed, and the list is never empty. The
        // token must therefore not be null.
        do {
            values.addItem(super.parseValue(token, context));
            token = token.getNext();
        }
        while (token != null);
        return new CssValueList(values);
    }
}
