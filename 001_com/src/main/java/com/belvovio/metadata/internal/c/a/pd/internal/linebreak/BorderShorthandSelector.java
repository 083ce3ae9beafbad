/*
 * Picks the component of a multi-valued shorthand that applies to one side of a side-specific
 * property, then resolves it through the supplied resolver; missing values fall back to earlier
 * ones, as CSS box shorthands do.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.ValueResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.ValueSelector;

public class BorderShorthandSelector extends ValueSelector {

    @Override
    protected CssValue select(int propertyId, CssValue value, ValueResolver converter, ParseContext context) {
        String prop = PropertyNames.getName(propertyId);
        CssValue result = null;
        int len = value.getValues().size();

        if (StringHelper.indexOf(prop, "-top") >= 0) {
            result = selectValue(value, 0);
        } else if (StringHelper.indexOf(prop, "-right") >= 0) {
            result = selectValue(value, len > 0x1 ? 0x1 : 0x0);
        } else if (StringHelper.indexOf(prop, "-bottom") >= 0) {
            result = selectValue(value, len > 0x2 ? 0x2 : 0x0);
        } else if (StringHelper.indexOf(prop, "-left") >= 0) {
            // Left falls back to right, then to top: with three values it takes index 1, with one
            // value index 0.
            result = selectValue(value, len > 0x3 ? 0x3 : (len > 0x1 ? 0x1 : 0x0));
        }

        // Property names without a side suffix leave result null, which is returned unresolved.
        if (result != null) {
            result = converter.resolve(context, result, null);
        }

        return result;
    }
}
