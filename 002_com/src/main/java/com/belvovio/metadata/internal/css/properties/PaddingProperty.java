/*
 * Expands the padding shorthand into the four padding-* longhands. The value is split into tokens,
 * filled out to four by repeating earlier ones, and passed to the sink in top, right, bottom, left
 * order with the shorthand's important flag.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.vendor.html.core.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;

public class PaddingProperty extends CssShorthandProperty {

    @Override
    public String getName() {
        return "padding";
    }

    @Override
    public int getId() {
        return 198;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void apply(CssContext context, CssDeclarationSink sink, CssToken value, boolean important) {
        Collection2<CssToken> values = CssTokenUtils.split(value);
        // Missing sides are filled by appending to the split list. One value is copied three
        // times. Two values append the first and then the second, so bottom mirrors top and left
        // mirrors right. Three values append the second as left, so 1px 2px 3px becomes 1px 2px
        // 3px 2px.
        switch (values.size()) {
            case 1:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;
            case 2:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;
            case 3:
                values.addItem(values.get_Item(1));
                break;
        }
        // More than four tokens is rejected by naming the fifth, before any longhand reaches the
        // sink.
        if (values.size() > 4) {
            throw unexpectedToken(values.get_Item(4));
        }
        // List positions 0 to 3 map to top, right, bottom and left.
        sink.add("padding-top", values.get_Item(0), important);
        sink.add("padding-right", values.get_Item(1), important);
        sink.add("padding-bottom", values.get_Item(2), important);
        sink.add("padding-left", values.get_Item(3), important);
    }
}
