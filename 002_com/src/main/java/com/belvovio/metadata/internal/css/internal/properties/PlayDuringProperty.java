/*
 * Describes play-during with a table of four keywords. Its parse runs the inherited single-value
 * parse from CssFontPropertyBase on each node of the chain and wraps the results, in order, in one
 * CssValueList.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.css.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssFontPropertyBase;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.html.engine.system.collections.Generic.ObjectList;

public class PlayDuringProperty extends CssFontPropertyBase {
    /**
     * Keys are lowercase keyword texts. The map is static, filled once by the static block and
     * shared by every instance through getKeywords.
     */
    private static ColorMap<CssValue> playDuringKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "play-during";
    }


    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.PLAY_DURING;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return playDuringKeywords;
    }

    // Parses every value of the chain into one list.
    @Override
    public CssValue parse(ValueNode value, CssEnvironment environment) {
        ObjectList<CssValue> values = new ObjectList<CssValue>();
        // The first node is parsed before its next link is read, so value must not be null. An
        // error from any node's parse stops the loop, and no list is returned.
        do {
            values.addItem(super.parse(value, environment));
        }
        while ((value = value.getNext()) != null);
        return new CssValueList(values);
    }

    static {
        playDuringKeywords.put("mix", CssKeywordValues.MIX);
        playDuringKeywords.put("repeat", CssKeywordValues.REPEAT);
        playDuringKeywords.put("auto", CssKeywordValues.AUTO);
        playDuringKeywords.put("none", CssKeywordValues.NONE);
    }
}
